/*
 * Saves non-documentation records for a set of calendar entries to the server on a background
 * thread, with a blocking progress dialog shown while it runs. The constructor used sets the mode:
 * service-delivery mode submits selectedClients, and SEMP mode submits clientList. doInBackground
 * builds one XML list with an element per entry and posts it as pXML. It returns a message only
 * when an exception is thrown, and leaves the parsed reply in serverResponse for onPostExecute. On
 * a SUCCESS reply the hosting activity gets onSaveList or onSaveSession; otherwise an alert shows
 * the error text or the reply's category.
 */
package com.talbeno.android.service_delivery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.semp_note.SempSessionActivity;

import app.model.CalendarEntry;
import app.model.ServiceResult;

import app.net.ResponseParser;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SaveNonDocumentationTask extends AsyncTask<String, Void, String> {
    Context context;
    ProgressDialog progressDialog;
    Activity activity;
    /**
     * Used by both modes: SEMP mode saves these entries, while service-delivery mode uses them as
     * the base list that saved entries are removed from.
     */
    private final ArrayList<CalendarEntry> clientList;

    private final ArrayList<CalendarEntry> otherClients;
    private final SaveResultListener listener;
    private ServiceResult serverResponse;
    private final int serviceGroupId;
    private final boolean flag;
    private Dialog dialog;
    private String remark;
    /**
     * Set by the constructors to either "SERVICE_DELIVERY" or "SEMP"; both doInBackground and
     * onPostExecute branch on it.
     */
    private String Mode = "";
    /**
     * Set only by the service-delivery constructor; it stays null in SEMP mode, which never reads
     * it.
     */
    private List<CalendarEntry>selectedClients;

    /**
     * Constructor for service delivery mode.
     */
    public SaveNonDocumentationTask(Context context,
                                    ArrayList<CalendarEntry> clientList, String remark,
                                    ArrayList<CalendarEntry> otherClients,
                                    boolean flag, int serviceGroupId,List<CalendarEntry> selectedClients) {
        this.context = context;
        // The context must be an Activity that also implements SaveResultListener, or one of the
        // casts here or at the listener assignment throws ClassCastException during construction.
        this.activity = (Activity) context;
        this.clientList = clientList;
        this.remark = remark;
        this.otherClients = otherClients;
        this.flag = flag;
        this.listener = (SaveResultListener) activity;
        this.serviceGroupId = serviceGroupId;
        this.Mode = "SERVICE_DELIVERY";
        this.selectedClients=selectedClients;
    }

    /**
     * Constructor for SEMP session mode.
     */
    public SaveNonDocumentationTask(SempSessionActivity context,
                                    ArrayList<CalendarEntry> clientList,
                                    Dialog dialog,
                                    ArrayList<CalendarEntry> otherClients,
                                    boolean flag, int serviceGroupId) {
        this.context = context;
        this.activity = (Activity) context;
        this.clientList = clientList;
        // SEMP mode carries this dialog instead of a remark, so remark and selectedClients stay
        // null and the dialog is handed back through onSaveSession.
        this.dialog = dialog;
        this.otherClients = otherClients;
        this.flag = flag;
        this.listener = (SaveResultListener) activity;
        this.serviceGroupId = serviceGroupId;
        this.Mode = "SEMP";
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Requires the application object to be GlobalData; the user and login ids are read
            // from it for every element built below.
            GlobalData globalData = (GlobalData) context.getApplicationContext();
            ResponseParser responseParser = new ResponseParser(context);
            LinkedHashMap<String, String> formModelHashMap = new LinkedHashMap<>();

            String nonDocXml = "";
            if(Mode.equalsIgnoreCase("SERVICE_DELIVERY")) {
                for (CalendarEntry client : this.selectedClients) {
                    // The client id comes from the entry's year field and the log id from its day
                    // field; an entry with year 512 and day 30 yields ClientID 512 and
                    // BusClientLogID 30.
                    int clientId = client.year;
                    int BusClientLogID = client.day;
                    // Each element has NonDocumentationID and Status fixed at 0. An empty
                    // selectedClients produces just the empty list wrapper below.
                    nonDocXml += "<SavNonDocumentationInfo>" +
                            "<NonDocumentationID>0</NonDocumentationID>" +
                            "<UserID>" + globalData.getUserInfo().userId + "</UserID>" +
                            "<BusClientLogID>" + BusClientLogID + "</BusClientLogID>" +
                            "<ClientServiceGroupID>" + this.serviceGroupId + "</ClientServiceGroupID>" +
                            "<ClientID>" + clientId + "</ClientID>" +
                            "<Status>0</Status>" +
                            "<SysUserID>" + globalData.getLoginInfo().sysUserId + "</SysUserID>" +
                            "</SavNonDocumentationInfo>";
                }

                nonDocXml = "<SavNonDocumentationInfoList>" + nonDocXml +
                        "</SavNonDocumentationInfoList>";

                formModelHashMap.put("pXML", nonDocXml);
                // The request runs synchronously on this worker thread; its reply is stored in the
                // field rather than returned, so onPostExecute can check it on the UI thread.
                serverResponse = responseParser.parseReturnMessageWithRecordId(
                        "sav_Bcl_NonDocumentationInfo_Mobile", formModelHashMap);
            }else{
                // Same XML as the branch above, built from clientList instead of selectedClients.
                for (CalendarEntry client : this.clientList) {
                    int clientId = client.year;
                    int BusClientLogID = client.day;
                    nonDocXml += "<SavNonDocumentationInfo>" +
                            "<NonDocumentationID>0</NonDocumentationID>" +
                            "<UserID>" + globalData.getUserInfo().userId + "</UserID>" +
                            "<BusClientLogID>" + BusClientLogID + "</BusClientLogID>" +
                            "<ClientServiceGroupID>" + this.serviceGroupId + "</ClientServiceGroupID>" +
                            "<ClientID>" + clientId + "</ClientID>" +
                            "<Status>0</Status>" +
                            "<SysUserID>" + globalData.getLoginInfo().sysUserId + "</SysUserID>" +
                            "</SavNonDocumentationInfo>";
                }

                nonDocXml = "<SavNonDocumentationInfoList>" + nonDocXml +
                        "</SavNonDocumentationInfoList>";

                formModelHashMap.put("pXML", nonDocXml);
                serverResponse = responseParser.parseReturnMessageWithRecordId(
                        "sav_Bcl_NonDocumentationInfo_Mobile", formModelHashMap);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception's message becomes the task result, which onPostExecute shows in an
            // alert instead of checking serverResponse.
            return ex.getMessage();
        }

        // Null means no exception was thrown; onPostExecute then decides success from the reply's
        // name.
        return null;
    }

    @Override
    protected void onPostExecute(String errorMessage) {
        super.onPostExecute(errorMessage);

        // Dismissed first so the progress dialog does not stay on top of the alert or the
        // listener's screen changes.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Three outcomes: an exception message, a reply named SUCCESS in any case, or any other
        // reply.
        if (errorMessage != null) {
            new AppUtils().showTitledAlert(activity,
                    context.getString(R.string.alert_title), errorMessage);

        } else if (serverResponse.getName().equalsIgnoreCase("SUCCESS")) {
            if(Mode.equalsIgnoreCase("SERVICE_DELIVERY")) {
                // Drop the saved clients from the current list

                ArrayList<CalendarEntry>currentClientList=new ArrayList<>(clientList);
                // Works on a copy so clientList itself is unchanged, and removes each saved entry
                // matched by year; with clientList years 4, 7, 9 and a selected year 7, the copy
                // ends up as 4, 9.
                for (CalendarEntry client : this.selectedClients) {
                for(int i=0;i<currentClientList.size();i++){
                if (currentClientList.get(i).year == client.year)
                    currentClientList.remove(i);
            }
            }

                // The remark, otherClients and flag given to the constructor are passed back
                // unchanged with the reduced list.
                listener.onSaveList(currentClientList,remark, otherClients, flag);

            }else {
                // SEMP mode
                listener.onSaveSession(clientList, dialog, otherClients, flag);
            }
        } else {
            // A reply that is not SUCCESS shows its category text as the alert message.
            new AppUtils().showTitledAlert(activity,
                    context.getString(R.string.alert_title),
                    serverResponse.getCategory());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The two false arguments make the progress dialog indeterminate-off and not cancelable,
        // so the user cannot dismiss it during the save.
        progressDialog = ProgressDialog.show(activity, "",
                activity.getString(R.string.progressDialog_mgs), false, false);
        progressDialog.show();
    }
    /**
     * Listener interface for activity callback.
     */
    public interface SaveResultListener {
        /**
         * Receives the service-delivery client list with the saved entries removed.
         */
        void onSaveList(List<CalendarEntry> clientList,
                        String remark,
                        List<CalendarEntry> otherClients,
                        boolean flag);

        /**
         * Receives the SEMP clientList unchanged, together with the dialog given to the SEMP
         * constructor.
         */
        void onSaveSession(ArrayList<CalendarEntry> clientList,
                           Dialog dialog,
                           ArrayList<CalendarEntry> otherClients,
                           boolean flag);

    }
}
