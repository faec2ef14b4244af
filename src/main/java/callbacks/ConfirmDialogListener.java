/*
 * Passes a delete result or an error from the delete tasks to the list screen through empty
 * default hooks.
 */
package callbacks;

import app.model.ServiceResult;
import app.model.ServiceResult;

/**
 * Result of the MFA delete tasks (DeleteMfaContactTask, DeleteMfaDeviceTask) to the list screen
 * that asked for it. The screens answer under their own names; the defaults hand the call on.
 */
public interface ConfirmDialogListener {

    /**
     * Only onDeleteResult and showMessage are reached from the two defaults; onDeleteResponse and
     * onLoadFailed run only when called by name.
     */
    default void onConfirmResult(ServiceResult result) {
        onDeleteResult(result);
    }

    default void onError(String message) {
        showMessage(message);
    }

    default void onDeleteResult(ServiceResult result) {}
    default void onDeleteResponse(ServiceResult result) {}
    default void showMessage(String message) {}
    default void onLoadFailed(String message) {}
}
