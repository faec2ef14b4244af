/*
 * Is built on the UI thread with the entries, the deleted entry ids and a context. onPreExecute
 * shows a non-cancelable progress dialog and reads the billing user; doInBackground checks each
 * completed entry locally and builds the request; onPostExecute closes the dialog and calls back.
 * A local failure is reported as a ServiceResult named Fail with the message in category, through
 * onValidationResult just like a server answer. A thrown exception reaches onValidationError with
 * its message.
 */
package com.talbeno.android.service_documentation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.AddressRecord;
import app.model.BillingInfo;
import app.model.Config;
import app.model.DurationDetail;
import app.model.Lookup;
import app.model.ServiceResult;
import app.net.ServiceXmlClient;
import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Checks the start/stop entries of a service documentation before it is saved or approved: every
 * entry must stop after it starts and no two entries may overlap; then the server checks the
 * entries against the individual's other services of that day (get_SDS_Plus_Validation_Mobile).
 * The outcome reaches the callback under the action that started the check.
 */
public class TimeValidationTask extends AsyncTask<Void, Void, String> {

    /**
     * The action is passed back with the result, so one callback can tell apart the checks started
     * for different actions.
     */
    public interface TimeValidationCallback {
        void onValidationResult(ServiceResult result, String action);

        void onValidationError(String message);
    }

    private final String action;
    private final String logDate;
    private final Config args;
    private final ArrayList<DurationDetail> durations;
    private final ArrayList<Integer> deletedIds;
    private final Lookup serviceType;
    private final AddressRecord individual;
    private final TimeValidationCallback callback;
    private final Context context;
    private ProgressDialog progressDialog;
    /**
     * Read on the UI thread in onPreExecute and used later in the request; when it is null,
     * BrokerID is sent as 0.
     */
    private BillingInfo user;
    /**
     * Set by doInBackground, either to a local Fail result or to the server's answer, and read in
     * onPostExecute.
     */
    private ServiceResult result;

    public TimeValidationTask(String action, String logDate, Config args, ArrayList<DurationDetail> durations,
                              ArrayList<Integer> deletedIds, Lookup serviceType, AddressRecord individual,
                              TimeValidationCallback callback, Context context) {
        this.action = action;
        this.logDate = logDate;
        this.args = args;
        this.durations = durations;
        this.deletedIds = deletedIds;
        this.serviceType = serviceType;
        this.individual = individual;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
        progressDialog.setCancelable(false);
        progressDialog.show();
        user = ((GlobalData) context.getApplicationContext()).getBillingInfo();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            AppUtils utils = new AppUtils();
            long totalMillis = 0;
            StringBuilder entries = new StringBuilder();
            for (int i = 0; i < durations.size(); i++) {
                DurationDetail d = durations.get(i);
                // Entries without a stop time are skipped: they are not checked, not counted in
                // the duration and not sent.
                if (d.endTime == null || d.endTime.trim().isEmpty()) {
                    continue;
                }
                Date start = utils.parseDateTimeEnglish(d.startTime);
                Date end = utils.parseDateTimeEnglish(d.endTime);
                // Equal times fail too, so 09:00 to 09:00 is rejected.
                if (!end.after(start)) {
                    result = fail("Stop time " + d.endTime + " must be after start time " + d.startTime);
                    return null;
                }
                // Only earlier entries are compared, so each pair is checked once; earlier entries
                // without a stop time are ignored.
                for (int j = 0; j < i; j++) {
                    DurationDetail other = durations.get(j);
                    if (other.endTime != null && !other.endTime.trim().isEmpty()
                            && ServiceDocumentationAddEditActivity.isDateRangeOverlapping(d.startTime, d.endTime, other.startTime, other.endTime)) {
                        result = fail("Duration " + d.startTime + " - " + d.endTime + " overlaps " + other.startTime + " - " + other.endTime);
                        return null;
                    }
                }
                // For example, 09:00 to 10:30 adds 5,400,000 ms, and the total is sent in seconds,
                // here 5400.
                totalMillis += end.getTime() - start.getTime();
                entries.append("<DurationDetail><BrokerServiceLogClientID>").append(d.durationId)
                        .append("</BrokerServiceLogClientID><StartTime>").append(d.startTime)
                        .append("</StartTime><EndTime>").append(d.endTime).append("</EndTime></DurationDetail>");
            }
            StringBuilder deleted = new StringBuilder();
            // Deleted ids go into their own list and are not checked locally.
            if (deletedIds != null) {
                for (int id : deletedIds) {
                    deleted.append("<DelDuration><BrokerServiceLogClientID>").append(id).append("</BrokerServiceLogClientID></DelDuration>");
                }
            }
            // ClientID comes from args.version, SiteID from args.key and TherapyID from
            // args.width; a missing service type sends SDSServiceTypeID 0.
            String pXml = "<ValidationInputList><Validationinput><ClientID>" + args.version + "</ClientID>"
                    + "<BrokerID>" + (user != null ? user.priority : 0) + "</BrokerID>"
                    + "<SDSServiceTypeID>" + (serviceType != null ? serviceType.id : 0) + "</SDSServiceTypeID>"
                    + "<LogDate>" + logDate + "</LogDate><SiteID>" + args.key + "</SiteID><TherapyID>" + args.width + "</TherapyID>"
                    + "<Duration>" + (totalMillis / 1000) + "</Duration><Action>" + action + "</Action>"
                    + "<DurationList>" + entries + "</DurationList><DelDurationList>" + deleted + "</DelDurationList>"
                    + "</Validationinput></ValidationInputList>";
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("pXML", pXml);
            // The server's answer becomes the result whatever its status; only a thrown exception
            // takes the error path.
            result = new ServiceXmlClient(context).callReturnStatusWithProceed("get_SDS_Plus_Validation_Mobile", params, true);
        } catch (Exception e) {
            // The message becomes the error passed to onValidationError, whereas the local fail
            // path returns null and so goes through onValidationResult.
            return e.getMessage();
        }
        return null;
    }

    private ServiceResult fail(String message) {
        ServiceResult r = new ServiceResult();
        r.name = "Fail";
        r.category = message;
        return r;
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        try {
            // The dialog is closed first, whatever the outcome.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null) {
                callback.onValidationError(error);
            } else {
                callback.onValidationResult(result, action);
            }
        } catch (Exception e) {
            // A failure while dismissing the dialog or inside the callback is only printed.
            e.printStackTrace();
        }
    }
}
