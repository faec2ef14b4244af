/*
 * Lets a screen react to the three dialog buttons; only the continue button passes on the clicked
 * View.
 */
package callbacks;

import android.view.View;

/**
 * Buttons of the caseload alert dialogs (app.dialog2.AlertDialogs): continue to the service
 * documentation, OK and Cancel.
 */
public interface CaseloadCallbacks {
    void onServiceDocDialogContinueClick(View view);

    void onAlertOkClick();

    void onAlertCancelClick();
}
