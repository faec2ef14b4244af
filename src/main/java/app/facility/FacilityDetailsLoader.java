/*
 * Loads staff activity facility details in the background and reports them to the hosting screen,
 * which must implement UserSession because the context is cast to it. A progress dialog covers the
 * request; onPostExecute dismisses it and calls either onLoadError or onFacilitiesLoaded.
 */
package app.facility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.Model.StaffActivityFacility;
import com.talbeno.android.digitalagency.R;

import app.net.ServiceClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.listener.UserSession;

public class FacilityDetailsLoader extends AsyncTask<String,Void,String> {

    private UserSession listener;
    private Context context;
    ProgressDialog progressDialog=null;
    private ArrayList<StaffActivityFacility> facilities;

    public FacilityDetailsLoader(Context context){
        this.context=context;
        listener= (UserSession) context;
    }

    @Override
    protected String doInBackground(String... params) {
        ServiceClient serviceClient = new ServiceClient(context);

        LinkedHashMap<String, String> children = new LinkedHashMap<String, String>();
        try {
            // The first execute argument is sent as the pXML parameter; an exception message
            // returned from here reaches onLoadError.
            children.put("pXML", params[0]);

            facilities=serviceClient.getStaffActivityFacilities("get_StaffActivity_FacilityDetails_Mobile",children);

        } catch (Exception exception) {
            return exception.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        super.onPostExecute(s);

        try {

            if(progressDialog.isShowing())
                progressDialog.dismiss();

            if(s!=null)
                listener.onLoadError(s);
            else {

                // A call that did not throw can still carry a server error on the first facility's
                // return message, which is reported as a load error instead of data; a null or
                // empty list is passed to onFacilitiesLoaded as it is.
                if (facilities != null && !facilities.isEmpty() && facilities.get(0).getCommonReturnMessage() != null
                        && facilities.get(0).getCommonReturnMessage().getErrorMsg() != null)
                    listener.onLoadError(facilities.get(0).getCommonReturnMessage().getErrorMsg());
                else
                    listener.onFacilitiesLoaded(facilities);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        try {
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
