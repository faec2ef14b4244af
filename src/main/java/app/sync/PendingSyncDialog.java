/*
 * Builds a numbered list of modules that have unsynced records and offers to retry the upload or
 * discard the data. showPendingDataDialog checks each LoginContext counter in a fixed order. For
 * service delivery, SEMP notes and monthly summaries, it adds a status read from the local
 * database. It then shows the list as HTML in an AlertDialog. totalCount sums the same twenty
 * counters.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.db.AppDatabaseHelper;
import app.model.LoginContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a dialog listing modules that have pending (unsynced) data.
 * Gives the user two options:
 *   - "Retry data"  → runs OfflineSyncTask2 to re-attempt uploading
 *   - "Clear data"  → runs UnsyncedDeleteTask to discard pending data
 *
 * Usage:
 *   new PendingSyncDialog(context).showPendingDataDialog(summary);
 */
public class PendingSyncDialog {

    /**
     * Must be an Activity for the dialog to appear, since showPendingDataDialog casts it.
     */
    private final Context context;

    public PendingSyncDialog(Context context) {
        this.context = context;
    }

    /** Returns the total number of pending records across all modules. */
    public int totalCount(LoginContext s) {
        // Sums every module counter; pendingData.serviceCount through t must each be a pending count.
        return s.serviceCount + s.busLogCount + s.documentSignCount
                + s.sempCount + s.meetingCount
                + s.signatureCount + s.mscCount + s.medicalCount
                + s.mapCount + s.encounterCount + s.incidentCount
                + s.dspCount + s.staffAssessmentCount + s.staffActivityCount
                + s.adlCount + s.pomsCount + s.serviceDocCount
                + s.agreementCount + s.fobCount + s.auditLogCount;
    }

    /**
     * A module appears only when its counter is above zero. When every counter is zero, the dialog
     * still opens and shows just the heading.
     */
    public void showPendingDataDialog(LoginContext pendingData) {
        List<String> pendingList = new ArrayList<>();

        // Three modules open a fresh database helper, version 74, to fetch a status text that is
        // appended after the module name.
        if (pendingData.serviceCount > 0) {
            String status = new AppDatabaseHelper(context.getApplicationContext(),
                    74).getPendingEntriesSummary();
            pendingList.add("Service Delivery - " + status);
        }
        if (pendingData.busLogCount > 0) pendingList.add("Transportation");
        if (pendingData.sempCount > 0) {
            String summaryStatus = new AppDatabaseHelper(context.getApplicationContext(),
                    74).getPendingSyncSummary();
            pendingList.add("SEMP Note -" + summaryStatus);
        }
        if (pendingData.meetingCount > 0) pendingList.add("Meeting");
        if (pendingData.mscCount > 0) pendingList.add("MSC Note");
        if (pendingData.documentSignCount > 0) {
            String saveStatus = new AppDatabaseHelper(context.getApplicationContext(),
                    74).getSummarySaveStatus();
            pendingList.add("Monthly summary - " + saveStatus);
        }
        if (pendingData.signatureCount > 0) pendingList.add("Documents");
        if (pendingData.encounterCount > 0) pendingList.add("Medical Encounter");
        if (pendingData.medicalCount > 0) pendingList.add("Medical History");
        if (pendingData.mapCount > 0) pendingList.add("GPS tracking");
        if (pendingData.incidentCount > 0) pendingList.add("Incidents");
        if (pendingData.dspCount > 0) pendingList.add("DSP Evaluation");
        if (pendingData.staffAssessmentCount > 0) pendingList.add("Staff Assessment");
        if (pendingData.staffActivityCount > 0) pendingList.add("Employee");
        if (pendingData.adlCount > 0) pendingList.add("ADL");
        if (pendingData.pomsCount > 0) pendingList.add("POMs");
        if (pendingData.serviceDocCount > 0) pendingList.add("Broker Documentation");
        if (pendingData.agreementCount > 0) pendingList.add("Broker Agreement");
        if (pendingData.fobCount > 0) pendingList.add("FOB");
        if (pendingData.auditLogCount > 0) pendingList.add("Audit Log");

        // Numbers the entries from 1 with HTML line breaks; for example, Transportation and ADL
        // give "1)Transportation<br>2)ADL<br>".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pendingList.size(); i++) {
            sb.append((i + 1) + ")" + pendingList.get(i) + "<br>");
        }
        // Takes the whole builder content, the same as toString().
        String content = sb.substring(0, sb.length());

        try {
            // A context that is not an Activity makes this cast throw; the catch prints the error
            // and no dialog appears.
            Activity activity = (Activity) context;
            AlertDialog.Builder dlg = new AlertDialog.Builder(context);
            TextView myMsg = new TextView(context);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setPadding(8, 8, 8, 8);
            myMsg.setText(context.getString(R.string.alert_title));
            myMsg.setTextSize(20);
            dlg.setCustomTitle(myMsg);
            // Html.fromHtml turns the <br> tags into line breaks inside the message.
            dlg.setMessage(Html.fromHtml("There are some data to be updated to the server in the following module <br> <br>" + content));
            dlg.setPositiveButton("Retry data", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The Activity is cast to OfflineSyncTask.SyncCompleteListener and passed to
                    // the retry task along with the pending counts.
                    new OfflineSyncTask(pendingData, activity, Boolean.FALSE, (OfflineSyncTask.SyncCompleteListener) activity).execute();
                }
            });
            dlg.setNegativeButton("Clear data", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Discarding starts UnsyncedDeleteTask directly, with no further confirmation
                    // in this dialog.
                    new UnsyncedDeleteTask(activity, Boolean.FALSE).execute();
                }
            });
            // Cancel has no listener, so it only closes the dialog and leaves pending data
            // untouched.
            dlg.setNeutralButton("Cancel", null);
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
