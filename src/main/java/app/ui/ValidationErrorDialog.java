/*
 * Shows a validation result in an untitled dialog, with the validation message on top, a list of
 * affected client names below and an OK button that closes it. showValidationDialog builds and
 * shows the dialog, and any exception while building it is printed instead of shown.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.Model.FOBIndividualValidation;
import com.talbeno.android.Model.FOBIndividualValidationReturn;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;
import java.util.List;

public class ValidationErrorDialog {
    private Context context;
    private FOBIndividualValidation validation;

    public ValidationErrorDialog(Context context, FOBIndividualValidation validation) {
        this.context = context;
        this.validation = validation;
    }

    public void showValidationDialog() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_fob_individual_exception);

            // Sizes the window relative to the screen. On a 1080 by 1920 pixel display this gives
            // 972 by 1152, with the int cast dropping any fraction.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
            int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.60);
            dialog.getWindow().setLayout(width, height);

            ListView lv = (ListView) dialog.findViewById(R.id.clientListView);
            Button ok = (Button) dialog.findViewById(R.id.btnOk);
            // This ID is taken from the com.karumi.dexter R class rather than the app's own. If
            // the dialog layout has no view with this ID, setText throws and the catch below keeps
            // the dialog from showing.
            TextView message = (TextView) dialog.findViewById(com.karumi.dexter.R.id.action_text);
            message.setText(validation.getValidationMessage());

            // With no client list, the ListView gets no adapter and stays empty.
            if (validation.getReturnClientList() != null) {
                ArrayList<FOBIndividualValidationReturn> clientList = validation.getReturnClientList();

                List<String> names = new ArrayList<String>();
                for (int i = 0; i < clientList.size(); i++) {
                    names.add(clientList.get(i).getClientName());
                }

                // The names are copied into an array because this ArrayAdapter constructor takes
                // one. Each row shows a name in the TextView of list_row.
                String items[] = new String[names.size()];
                items = names.toArray(items);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        context.getApplicationContext(),
                        R.layout.list_row,
                        R.id.TextView,
                        items
                );
                lv.setAdapter(adapter);
            }

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
