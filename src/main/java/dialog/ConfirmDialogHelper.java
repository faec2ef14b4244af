/*
 * Builds a dialog from the shared custom layout through AppUtils, fills in the title, message and
 * Yes/No labels, and wires the two buttons. The listener given at construction receives the
 * continue call, and the view passed to showConfirm is held by the Yes handler until it is
 * pressed. The title string always comes from the construction context, even when the dialog is
 * built on another one.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;
import listener.ResultListener;

/**
 * Yes/No confirmation before an action goes on (e.g. stopping a SEMP individual with no services):
 * Yes hands the view that started it back to the listener, No only closes the dialog.
 */
public class ConfirmDialogHelper {

    private final Context context;
    private final ResultListener listener;

    public ConfirmDialogHelper(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The dialog is not cancellable; it ends only through Yes or No. */
    public void showConfirm(String message, View view, Context dialogContext) {
        // A null dialogContext falls back to the context given at construction.
        Dialog dialog = AppUtils.createCustomDialog(dialogContext != null ? dialogContext : context, R.layout.dialog_custom);
        dialog.setCancelable(false);
        LinearLayout noLayout = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout yesLayout = dialog.findViewById(R.id.linearLayouYes);
        ((TextView) dialog.findViewById(R.id.textViewTitle)).setText(context.getString(R.string.alert_title));
        ((TextView) dialog.findViewById(R.id.textViewMessage)).setText(message);
        ((TextView) dialog.findViewById(R.id.textViewYes)).setText("Yes");
        ((TextView) dialog.findViewById(R.id.textViewNo)).setText("No");
        yesLayout.setOnClickListener(v -> {
            // Dismissing first means the dialog is already gone when the listener acts on the
            // view.
            dialog.dismiss();
            listener.onServiceDocDialogContinueClick(view);
        });
        // No only closes the dialog; the listener is never called.
        noLayout.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
