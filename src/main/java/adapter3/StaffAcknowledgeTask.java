/*
 * Sends one staff acknowledgement to the server in the background. On success it hands the caller
 * a replacement list item recording who acknowledged it and when. The progress dialog is created
 * in the constructor, shown in onPreExecute and dismissed in onPostExecute. doInBackground builds
 * an XML payload from the item's code and the logged-in user and session ids, and returns either
 * null or an exception message. onPostExecute turns that result into a call to onAcknowledged or
 * onFailure.
 */
package adapter3;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.model.ListItem;
import app.model.StatusResult;
import app.net.ResponseParser;
import app.sync.AppUtils;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.LinkedHashMap;

public class StaffAcknowledgeTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private ProgressDialog progressDialog;
    private AcknowledgeListener listener;
    private StatusResult response;
    private ListItem item;
    private int position;

    public StaffAcknowledgeTask(Context context, AcknowledgeListener listener, ListItem item, int position) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    @Override
    protected String doInBackground(Void... params) {

        String outPut = null;
        String userNameFromlist = ((GlobalData)context.getApplicationContext()).getLoginInfo().fullName;
        String[] arrOfStr = userNameFromlist.split(",");

        StringBuilder staffComment = new StringBuilder();
        staffComment.append("<StaffAcknowledgeList>");
        staffComment.append("<StaffAcknowledge>");
        staffComment.append("<BrokerServiceLogID>" + item.getCode() + "</BrokerServiceLogID>");
        staffComment.append("<UserID >" + ((GlobalData)context.getApplicationContext()).getLoginInfo().userId + "</UserID >");
        staffComment.append("<SysUserID>" + ((GlobalData)context.getApplicationContext()).getSessionInfo().sysUserId + "</SysUserID>");
        staffComment.append("</StaffAcknowledge>");
        staffComment.append("</StaffAcknowledgeList>");
        String strPostBatchWiseTasks = staffComment.toString();

        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("pXML", strPostBatchWiseTasks);

        try {
            if (strPostBatchWiseTasks != null && !strPostBatchWiseTasks.equalsIgnoreCase("")) {
                String strServiceName = "Sav_SDS_StaffAcknowledge_Mobile";

                ResponseParser client = new ResponseParser(context);

                LinkedHashMap<String, String> keyValue = new LinkedHashMap<>();

                keyValue.put("pXML", strPostBatchWiseTasks);

                response = client.getReturnStatusAlt(strServiceName, keyValue);
            }
        } catch (Exception e) {
            // Returning the message makes onPostExecute report it through onFailure instead of
            // reading response.
            return e.getMessage();
        }
        return outPut;
    }

    @Override
    protected void onPostExecute(String output) {
        super.onPostExecute(output);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (output == null) {
                // The name is compared without regard to case, so "Success" and "SUCCESS" both
                // count. Any other result passes the server's category to onFailure.
                if (response.name != null && response.name.toUpperCase().equalsIgnoreCase("SUCCESS")) {
                    // A new item is sent back instead of the original. It keeps the same code and
                    // detail, with the title set to the reordered name and the subtitle to the
                    // current date and time, which AcknowledgeDialog later shows as the
                    // acknowledger.
                    ListItem item = new ListItem();
                    item.setCode(this.item.getCode());
                    String user = ((GlobalData)context.getApplicationContext()).getLoginInfo().fullName;
                    String[] arrOfStr = user.split(",");
                    // The full name is expected in the form "Last,First", so "B,A" gives the title
                    // "A B". Without a comma, arrOfStr[1] throws, the catch prints the exception
                    // and neither callback runs.
                    item.setTitle(arrOfStr[1]+" "+arrOfStr[0]);
                    item.setSubtitle(new AppUtils().getNowDateTimeAmPm());
                    item.setDetail(this.item.getDetail());
                    listener.onAcknowledged(item, position);
                } else {
                    listener.onFailure(response.category);
                }
            } else {
                listener.onFailure(output);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
        progressDialog.show();
    }

    public interface AcknowledgeListener {
        /**
         * Receives the replacement item and the unchanged position, so the caller can update that
         * row. onFailure receives either an exception message or the server's category.
         */
        void onAcknowledged(ListItem item, int postion);
        void onFailure(String message);
    }
}
