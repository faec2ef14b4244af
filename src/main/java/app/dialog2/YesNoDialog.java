/*
 * Shows a Yes/No dialog with an HTML message and routes the answer to a ServiceDeliveryCallbacks
 * listener. Yes reports onPageAction with the caller's view and position. No reports
 * onMissingValuesResult with the fromWarning flag. These arguments are not used while building the
 * dialog; they are only captured by the click handlers.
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

import delivery.ServiceDeliveryCallbacks;

public class YesNoDialog {

    private ServiceDeliveryCallbacks listener;

    public YesNoDialog(ServiceDeliveryCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Same conversion as AlertDialogs.toSpanned: the legacy HTML mode on API 24 and later, the
     * single-argument parser below that.
     */
    public static Spanned toSpanned(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public void showYesNo(Context context, String msg, View view, int pos, boolean fromWarning) {
        Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_custom);
        LinearLayout llNoService = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout llOkService = dialog.findViewById(R.id.linearLayouYes);
        TextView tvTitle = dialog.findViewById(R.id.textViewTitle);
        TextView tvmessage = dialog.findViewById(R.id.textViewMessage);
        TextView tvOk = dialog.findViewById(R.id.textViewYes);
        TextView tvcancel = dialog.findViewById(R.id.textViewNo);
        // Unlike AlertDialogs.showServiceDoc, this dialog keeps the cancelable setting from
        // AppUtils.createCustomDialog.
        tvTitle.setText(R.string.alert_title);
        tvmessage.setText(toSpanned(msg));
        tvOk.setText("Yes");
        tvcancel.setText("No");
        llOkService.setOnClickListener(v -> onYesClick(dialog, view, pos, v));
        llNoService.setOnClickListener(v -> onNoClick(dialog, fromWarning, v));
        dialog.show();
    }

    private void onNoClick(Dialog dialog, boolean fromWarning, View v) {
        // The dialog closes before the listener runs, so the listener can open another dialog
        // without stacking.
        dialog.dismiss();
        listener.onMissingValuesResult(fromWarning);
    }

    private void onYesClick(Dialog dialog, View view, int pos, View v) {
        dialog.dismiss();
        listener.onPageAction(view,pos);
    }
}
