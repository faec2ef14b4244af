/*
 * Small UI helpers: initials builds up to two letters from a name, and showMessageDialog shows a
 * single-button alert on the shared customdialog layout. showRenameDialog in ChannelDialogs uses
 * the alert to report an empty name.
 */
package app.chat2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.R;

import app.sync.AppUtils;

public class DialogHelper {
    Context context;
    public DialogHelper(Context context) {
        this.context = context;
    }
    /**
     * Splits on single spaces, skips the empty pieces that repeated spaces produce, and takes the
     * first character of the first two non-empty words, keeping their case. For example, "Ann  Lee
     * Park" splits to Ann, "", Lee, Park and gives "AL". A null or empty name gives "".
     */
    public String initials(String name) {
        String initials = "";
        if (name != null && !name.isEmpty()) {
            String[] strArray = name.split(" ");
            for (String s : strArray) {
                if (initials.length() == 2) {
                    break;
                }
                if (s.isEmpty()) {
                    continue;
                }
                initials += s.charAt(0);
            }
        }
        return initials;
    }
    /**
     * Hides both btnNo and btnCancel so only btnOk remains, and it just closes the dialog. The
     * message goes through fromHtml. If building the dialog throws, the exception is printed and
     * nothing is shown.
     */
    public void showMessageDialog(String message){
        try {
             Dialog alertDialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
            alertDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(com.talbeno.android.digitalagency.R.layout.customdialog);


            TextView textViewTitle = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewTitle);
            TextView textViewMessage = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewMessage);
            TextView buttonOK = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnOk);

            alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnNo).setVisibility(View.GONE);
            alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnCancel).setVisibility(View.GONE);

            textViewTitle.setText(context.getString(com.talbeno.android.digitalagency.R.string.alert_title));
            AppUtils appUtils1 = new AppUtils();
            textViewMessage.setText(appUtils1.fromHtml(message));
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
