/*
 * Sends the same request as ApproveTask but with the unapprove element, stored procedure and
 * message. The progress dialog, error handling and closing on success all come from ApproveTask.
 */
package app.approval;

import android.app.Activity;

/**
 * Takes the approval back from one broker service log, so it can be edited again. On success the
 * screen closes and the documentation list reloads.
 */
public class UnapproveTask extends ApproveTask {

    public UnapproveTask(int brokerServiceLogId, Activity activity) {
        super(brokerServiceLogId, activity, "UnapproveServiceDocumentation", "upd_SDS_ServiceDocumentationUnapprove_Mobile",
                "Service documentation unapproved");
    }
}
