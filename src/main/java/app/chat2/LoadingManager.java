package app.chat2;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Lazily created singleton with no locking. It holds one dialog reference at a time.
 */
public class LoadingManager {

    private static LoadingManager instance;

    public ProgressDialog dialog;

    public static LoadingManager getInstance() {
        if (null == instance) {
            instance = new LoadingManager();
        }
        return instance;
    }

    public void dismiss() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns false when no dialog was ever shown, because the null dialog throws and the
     * exception is caught.
     */
    public boolean isShowing() {
        try {

        return dialog.isShowing();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public void show(Context context) {
        try {
            // One dialog at a time: an earlier one closes first, so dismiss() always reaches the one showing.
            dismiss();
            dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait");
            // Back press cannot close it; dismiss() must be called.
            dialog.setCancelable(false);
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Shows the "Please wait" dialog on the given screen (same as show). */
    public void showLoading(Context context) {
        show(context);
    }

    /** Closes the dialog if it is showing (same as dismiss). */
    public void hideLoading() {
        dismiss();
    }

    /** Closes the dialog if it is showing (same as dismiss). */
    public void hide() {
        dismiss();
    }
}
