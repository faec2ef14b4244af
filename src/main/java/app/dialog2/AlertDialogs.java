/*
 * Builds two-button dialogs from the shared dialog_custom layout and passes the user's choice to a
 * CaseloadCallbacks listener. showServiceDoc shows a plain-text Yes/No prompt. Its Yes button
 * dismisses the dialog and hands the caller's view back to the listener, while No only dismisses.
 * showOkCancel parses its message as HTML through toSpanned and reports both Ok and Cancel to the
 * listener. The listener given to the constructor is read only when a reporting button is pressed.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import callbacks.CaseloadCallbacks;

public class AlertDialogs {

    private CaseloadCallbacks listener;

    public AlertDialogs(CaseloadCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Parses HTML into styled text. On API 24 (N) and later it uses the two-argument form with
     * FROM_HTML_MODE_LEGACY; older releases only offer the single-argument form.
     */
    public static Spanned toSpanned(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Any exception while building or showing the dialog is caught and printed, so the caller gets
     * neither a dialog nor a callback. The view argument is captured by the Yes handler and
     * returned to the listener unchanged.
     */
    public void showServiceDoc(String msg, View view, Context context) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_custom);
            // Back presses and outside touches do not close this prompt, so the user must choose
            // Yes or No.
            dialog.setCancelable(false);
            LinearLayout llNoService = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout llOkService = dialog.findViewById(R.id.linearLayouYes);
            TextView tvTitle = dialog.findViewById(R.id.textViewTitle);
            TextView tvmessage = dialog.findViewById(R.id.textViewMessage);
            TextView tvOk = dialog.findViewById(R.id.textViewYes);
            TextView tvcancel = dialog.findViewById(R.id.textViewNo);
            tvTitle.setText(context.getString(R.string.alert_title));
            // The message is shown as plain text, so HTML tags appear literally, unlike in
            // showOkCancel.
            tvmessage.setText(msg);
            tvOk.setText("Yes");
            tvcancel.setText("No");
            llOkService.setOnClickListener(v -> onServiceDocContinue(dialog, view, v));
            // No closes the dialog without telling the listener.
            llNoService.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onServiceDocContinue(Dialog dialog, View view, View v) {
        dialog.dismiss();
        listener.onServiceDocDialogContinueClick(view);
    }

    /**
     * Unlike showServiceDoc, nothing is caught here, so a failed layout or view lookup propagates
     * to the caller.
     */
    public void showOkCancel(Context context, String msg) {
        Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_custom);
        LinearLayout llNoService = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout llOkService = dialog.findViewById(R.id.linearLayouYes);
        TextView tvTitle = dialog.findViewById(R.id.textViewTitle);
        TextView tvmessage = dialog.findViewById(R.id.textViewMessage);
        TextView tvOk = dialog.findViewById(R.id.textViewYes);
        TextView tvcancel = dialog.findViewById(R.id.textViewNo);
        tvTitle.setText(R.string.alert_title);
        // The message is parsed as HTML; for example "<b>Save?</b>" shows bold text.
        tvmessage.setText(toSpanned(msg));
        tvOk.setText("Ok");
        tvcancel.setText("Cancel");
        llOkService.setOnClickListener(v -> onOkClick(dialog,v));
        llNoService.setOnClickListener(v -> onCancelClick(dialog, v));
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onCancelClick(Dialog dialog, View v) {
        // Dismissing before the callback means the dialog is already gone if the listener opens
        // another one.
        dialog.dismiss();
        listener.onAlertCancelClick();
    }

    private void onOkClick(Dialog dialog, View v) {
        dialog.dismiss();
        listener.onAlertOkClick();
    }
}
