/*
 * Holds what the approve and unapprove tasks share. xml builds the pXML payload for a given action
 * element, and report turns the task's outcome into one of three alerts. It has no state, so the
 * tasks call it from their background and main-thread steps alike.
 */
package app.approval;

import android.app.Activity;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.ServiceResult;
import app.sync.AppUtils;

/** Request and answer shared by the approve and unapprove tasks of a broker service log. */
final class ServiceLogAction {
    /**
     * Static helpers only, so no instance is ever made.
     */
    private ServiceLogAction() {
    }

    /**
     * Example: element "ApproveServiceDocumentation" and id 15 give an
     * ApproveServiceDocumentationList element wrapping one ApproveServiceDocumentation with
     * BrokerServiceLogID 15, the user ids and the user name. Commas are removed from the name and
     * characters such as & and < are HTML-escaped, so the name can't break the XML. The numeric
     * ids are inserted as they are.
     */
    static String xml(String element, int brokerServiceLogId, GlobalData gd) {
        return "<" + element + "List><" + element + ">"
                + "<BrokerServiceLogID>" + brokerServiceLogId + "</BrokerServiceLogID>"
                + "<UserID>" + gd.getUserInfo().userId + "</UserID>"
                + "<ApprovalUsername>" + android.text.TextUtils.htmlEncode(String.valueOf(gd.getUserInfo().userName).replace(",", "")) + "</ApprovalUsername>"
                + "<SysUserID>" + gd.getSessionInfo().sysUserId + "</SysUserID>"
                + "</" + element + "></" + element + "List>";
    }

    /** An error or a non-Success status is shown; Success closes the screen after the user's OK. */
    static void report(Activity activity, String error, ServiceResult result, String doneMessage) {
        AppUtils utils = new AppUtils();
        // A transport or parsing error comes first and is shown as it is, without looking at the
        // result.
        if (error != null) {
            utils.showTitledAlert(activity, activity.getString(R.string.alert_title), error);
        } else if (result == null || result.name == null || !result.name.equalsIgnoreCase("Success")) {
            // The status name is compared ignoring case, so "success" also counts. A failure shows
            // the server's category text when it has one, and a generic message otherwise.
            utils.showTitledAlert(activity, activity.getString(R.string.alert_title),
                    result != null && result.category != null && !result.category.isEmpty() ? result.category : activity.getString(R.string.unexpectederror));
        } else {
            utils.showFinishAlert(activity, activity.getString(R.string.alert_title), doneMessage);
        }
    }
}
