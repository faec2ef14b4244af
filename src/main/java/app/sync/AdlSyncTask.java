/*
 * Uploads offline ADL edits to the server in a fixed order: performed responses, service saves,
 * service deletes, vital saves, then vital deletes. Each local store is cleared only after the
 * server confirms it. The constructor raises the shared static syncInProgress flag and captures
 * the application's current activity. onPreExecute binds that activity to one callback by its
 * class name and shows a blocking progress dialog. doInBackground returns null, or an error
 * message that ends the run early, and onPostExecute resets the flag, dismisses the dialog and
 * notifies the bound callback.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.db.ChecklistRepository;
import app.model.ServiceResult;
import app.model.RangeParcel;
import app.model.Reservation;
import app.model.NamedCount;
import app.net.ServiceResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AdlSyncTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private ProgressDialog progressDialog;
    private TypeListCallback typeListCallback;
    private CategoryCallback categoryCallback;
    private ArrayList<Reservation> services;
    private ServicesCallback servicesCallback;
    private IndividualsCallback individualsCallback;
    /**
     * Public and static so any code can see whether a sync is running. It is set in the
     * constructor, not in onPreExecute, and reset only in onPostExecute, so a task that is built
     * but never executed leaves it true.
     */
    public static Boolean syncInProgress = false;
    private Activity activity;
    private GlobalData appData;

    private VitalListCallback vitalListCallback;
    private VitalDetailsCallback vitalDetailsCallback;
    /**
     * Holds the vital save response; the vital step sets it to null first, so callbacks only see a
     * list returned by this run.
     */
    private ArrayList<RangeParcel> vitals = new ArrayList<>();


    AdlSyncTask(Context context) {
        this.context = context;
        syncInProgress = true;
        // The application context must be a GlobalData instance or this cast throws. When
        // currentActivity is null, no callback is bound and no dialog is shown.
        activity = ((GlobalData) context.getApplicationContext()).currentActivity;
        appData = new GlobalData();
    }

    @Override
    protected String doInBackground(Void... params) {

        ChecklistRepository mCheckListDbh = new ChecklistRepository(context);

        AppUtils mAppUtils = new AppUtils();
        mAppUtils.loadServiceKey(context);

        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();

        String performXml = mCheckListDbh.getPerformXml();

        // A null result means no performed responses are pending, and this step is skipped.
        if (performXml != null) {

            // The stored fragment is wrapped in list and item elements before it is sent as pXML.
            requestParams.put("pXML", "<savADLResponseList><savADLResponse>" + performXml + "</savADLResponse></savADLResponseList>");
            ServiceResult returnStatus;

            try {
                ServiceResponseParser mResponseParser = new ServiceResponseParser(context);
                // Exceptions from this step are swallowed, so a failed upload keeps the local
                // records for the next sync and the later steps still run.
                returnStatus = mResponseParser.getReturnStatusAuthed("sav_ADL_Response_Mobile", requestParams, null);

                // Only a return status named "Success" clears the pending performs; any other
                // status leaves them for a retry.
                if (returnStatus != null && returnStatus.name.equals("Success")) {
                    mCheckListDbh.clearPerformSaves();
                }

            } catch (Exception e) {
                //Silent fail
            }
        }

        String serviceSaveXml = mCheckListDbh.getServiceSaveXml();
        if (serviceSaveXml != null) {
            // The same map and key are reused, so put replaces the pXML from the previous step and
            // only one pXML is sent.
            requestParams.put("pXML", serviceSaveXml);

            try {
                ServiceResponseParser mResponseParser = new ServiceResponseParser(context);
                services = mResponseParser.getAdlServiceList("sav_ADL_CheckListEntryServices_Mobile", requestParams, null);

                // Success is judged by a non-empty returned service list; the list is also kept in
                // services for servicesCallback.
                if (services != null && services.size() > 0) {
                    mCheckListDbh.clearServiceSaves();
                }

            } catch (Exception e) {
                // Returning here skips the delete and vital steps; the message is passed on to
                // onPostExecute.
                return e.getMessage();
            }
        }

        String serviceDeleteXml = mCheckListDbh.getServiceDeleteXml();

        if(serviceDeleteXml != null) {
            try {

                LinkedHashMap<String, String> requestParams2 = new LinkedHashMap<>();
                requestParams2.put("pXML", "<DelADLCheckListEntryParameterList>"+serviceDeleteXml+"</DelADLCheckListEntryParameterList>");
                ServiceResult returnStatus;
                ServiceResponseParser mResponseParser = new ServiceResponseParser(context);
                //Get Return Status
                returnStatus = mResponseParser.getOptionalReturnStatusAuthed("del_ADL_MSCCheckListEntry_Mobile", requestParams2, null);
                // Pending deletes stay stored unless the optional status comes back as "Success".
                if(returnStatus != null && returnStatus.name.equals("Success")){
                    //Remove local data.
                    mCheckListDbh.clearServiceDeletes();
                }



            } catch (Exception e) {
                return e.getMessage();
            }
        }


        // To save vital deatils offline
        AppDatabaseHelper mdatasource = new AppDatabaseHelper(context, 74);
        try {
            String pdetails = mdatasource.getAdlVitalXml();
            vitals=null;
            // A null or empty vital XML skips the upload and leaves vitals null.
            if (pdetails!=null && pdetails.length() > 0) {
                LinkedHashMap<String, String> requestParams2 = new LinkedHashMap<>();
                requestParams2.put("pXML", "<SaveMedVitalsList><SaveMedVitals>" + pdetails + "</SaveMedVitals></SaveMedVitalsList>");
                ServiceResponseParser mResponseParser = new ServiceResponseParser(context);
                vitals = mResponseParser.getMedicalResultsAuthed("sav_ADL_MedicalVital_Mobile",requestParams2, null);
                if (vitals != null && vitals.size() > 0) {
                    // The table is cleared only after the server sends back a non-empty vital
                    // list.
                    mdatasource.clearTable("Adl_vital_saveTbl");
                }
            }
        }catch (Exception e){
            // Vital save failures are printed, not returned, so the vital delete step still runs.
            e.printStackTrace();
        }

        //Delete the ADL vital.
        String vitalDelXml = mdatasource.getDeletedVitalXml();
        if(vitalDelXml!=null) {
            try {
                // An empty string sends nothing and leaves the delete table as it is.
                if (vitalDelXml.length() > 0) {
                    LinkedHashMap<String, String> deleteVitalParams = new LinkedHashMap<>();
                    deleteVitalParams.put("pXML", "<DeleteClientMedVitalList><DeleteClientMedVital>" + vitalDelXml + "</DeleteClientMedVital></DeleteClientMedVitalList>");
                    ServiceResponseParser responseParser = new ServiceResponseParser(context);
                    NamedCount returnMessage = responseParser.getReturnMessageAuthed("Del_ClientMedVitals", deleteVitalParams, null);
                    if (returnMessage != null && returnMessage.name.equals("Success")) {
                        //Remove local data.
                        mdatasource.clearTable("Adl_vital_deteleTbl");
                    }
                }
            }
                catch (Exception ex){
                    return ex.getMessage();
                }

        }

        // Null tells onPostExecute that no step returned a message.
        return null;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);
        // The flag is cleared before the callbacks so it is reset even if one of them throws.
        syncInProgress = false;
        try {
            if (this.progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Only the first non-null callback in this order is notified, and errorMessage is not
            // passed to any of them.
            if(typeListCallback != null)
                typeListCallback.onTypesUpdated();
            else if(categoryCallback != null)
                categoryCallback.onCategoriesUpdated();
            else if(individualsCallback != null)
                individualsCallback.onIndividualsUpdated();
            else if(vitalListCallback != null)
                vitalListCallback.onVitalsUpdated();
            else if(vitalDetailsCallback != null && vitals!=null){
                // When vitals is null this branch is skipped and the servicesCallback check is
                // tried next.
                vitalDetailsCallback.onVitalsLoaded(vitals);
            }
            else if(servicesCallback != null){
                // services is still null when no service saves were pending or their request
                // threw.
                servicesCallback.onServicesLoaded(services);
            }

        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (activity != null) {
                // Callbacks are matched by the activity's simple class name. The cast requires
                // that activity to implement the interface; if it does not, the exception is
                // caught below and the dialog is not shown.
                if (activity.getClass().getSimpleName().equals("ADL_TypeListActivity")) {
                    typeListCallback = (TypeListCallback) activity;
                } else if (activity.getClass().getSimpleName().equals("ADLCategoryListActivity")) {
                    categoryCallback = (CategoryCallback) activity;
                } else if (activity.getClass().getSimpleName().equals("ADLIndividualsActivity")) {
                    individualsCallback = (IndividualsCallback) activity;
                }

                // This is a second, separate chain, but because the class names differ, at most
                // one callback is set in total.
                if  (activity.getClass().getSimpleName().equals("ADLVitalListActivity")) {
                    vitalListCallback = (VitalListCallback) activity;
                }
                else if(activity.getClass().getSimpleName().equals("ADLVitalDetailsActivity")){
                    vitalDetailsCallback = (VitalDetailsCallback) activity;
                }
                else if(activity.getClass().getSimpleName().equals("AdlAddServicesActivity")) {
                    servicesCallback = (ServicesCallback) activity;
                }
                else if(activity.getClass().getSimpleName().equals("AdlServicesActivity")) {
                    servicesCallback = (ServicesCallback) activity;
                }
                // The dialog is not cancelable and is dismissed only in onPostExecute.
                progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.OfflineSynkingMgs), false, false);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface TypeListCallback {
        void onTypesUpdated();
    }
    public interface CategoryCallback {
        void onCategoriesUpdated();
    }
    public interface ServicesCallback {
        /**
         * Receives the list from the service save step, which may be null.
         */
        void onServicesLoaded(ArrayList<Reservation> services);
    }
    public interface IndividualsCallback {
        void onIndividualsUpdated();
    }
    public interface VitalListCallback {
        void onVitalsUpdated();
    }
    public interface VitalDetailsCallback {
        /**
         * Called only when the vital save step returned a non-null list.
         */
        void onVitalsLoaded(ArrayList<RangeParcel> vitals);
    }
}
