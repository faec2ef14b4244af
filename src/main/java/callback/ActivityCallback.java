/*
 * Lets the sign and authenticate dialogs and background tasks report to the screen that opened
 * them, whatever names that screen uses for its own handlers. Three entry points (message, cancel,
 * and confirm with a code) each call a fixed list of empty default hooks in order. A screen
 * therefore overrides only the hook it already has. The other defaults are standalone no-op
 * events, and no state is kept.
 */
package callback;

import app.model.ServiceResult;

/**
 * Callback of the sign/authenticate dialogs and background tasks to the screen that opened them:
 * a message to show, authentication cancelled, authentication confirmed (with the action code).
 * The screens answer these under their own method names; the defaults hand each call on to those
 * names (a screen overrides the one it uses).
 */
public interface ActivityCallback {

    /**
     * All eight hooks get the same text in this order; a screen that overrides showMessage itself
     * bypasses them unless it delegates back to this default.
     */
    default void showMessage(String message) {
        showAlert(message);
        showAlertMessage(message);
        showError(message);
        showErrorMessage(message);
        showServiceError(message);
        onError(message);
        onTaskError(message);
        onUpdateMessage(message);
    }

    /**
     * Reaches five no-argument hooks in order; with none of them overridden, the cancel has no
     * effect.
     */
    default void onAuthenticationCancelled() {
        onAuthCancel();
        onCancel();
        onCancelled();
        onClosed();
        onPopupClosed();
    }

    /**
     * Routed through onAuthenticationCancelled, so an override of that method also receives
     * eligibility cancels.
     */
    default void onEligibilityCancelled() {
        onAuthenticationCancelled();
    }

    /**
     * The code is passed unchanged and unchecked to all eight hooks in this order.
     */
    default void onAuthenticationConfirmed(int code) {
        onConfirm(code);
        onSignApprove(code);
        onSignRequest(code);
        onSignRequested(code);
        saveSignature(code);
        sendSignDocument(code);
        uploadSignature(code);
        onSubmitRequested(code);
    }

    default void showAlert(String message) {}
    default void showAlertMessage(String message) {}
    default void showError(String message) {}
    default void showErrorMessage(String message) {}
    default void showServiceError(String message) {}
    default void onError(String message) {}
    default void onTaskError(String message) {}
    default void onUpdateMessage(String message) {}
    default void onLoginSuccess(String userName) {}
    default void onAuthCancel() {}
    default void onCancel() {}
    default void onCancelled() {}
    default void onClosed() {}
    default void onPopupClosed() {}
    default void onConfirm(int code) {}
    default void onSignApprove(int code) {}
    default void onSignRequest(int code) {}
    default void onSignRequested(int code) {}
    default void saveSignature(int code) {}
    default void sendSignDocument(int code) {}
    default void uploadSignature(int code) {}
    default void onSubmitRequested(int code) {}
    default void loadEvaluationData(int id) {}
    default void onStaffListUpdated(int count) {}
    default void onSyncComplete() {}
    default void onDataLoaded() {}
    default void onDataRefresh() {}
    default void onSessionRefresh() {}
    default void onStatusRefresh() {}
    default void onSignatureSaved() {}
    default void onTaskSuccess(ServiceResult result) {}

    /** The not-eligible popup (app.telehealth.NotEligibleDialogs) was confirmed: go on with the screened individuals. */
    default void onEligibilityConfirmed(java.util.ArrayList<com.talbeno.android.Model.ServiceScreeningQuestions> questions,
                                        android.app.Dialog popup, int position, boolean sessionMode, boolean firstQuestionShown,
                                        java.util.Calendar sessionTime, String label) {}
}
