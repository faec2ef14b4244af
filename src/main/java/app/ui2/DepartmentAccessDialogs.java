/*
 * Builds and shows modal dialogs that either list departments or warn that no department is
 * accessible, then passes the user's choice back to the host. There are two builders for each kind
 * of content. One set uses AppUtils.createCustomDialog with tappable text views or layouts as
 * buttons. The other uses a plain Dialog sized to a fraction of the screen. Each button dismisses
 * the dialog and then calls either onDialogDismissed or onDialogRefresh on the listener obtained
 * by casting the Context. Department names are drawn by the inner DepartmentAdapter, which
 * recycles row views. Every show method catches and prints its exceptions, so a failure while
 * building a dialog never reaches the caller.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import java.util.ArrayList;

import app.listener.DepartmentDialogListener;

/**
 * DepartmentAccessDialogs
 *
 * Department-related dialogs: department lists, blocked departments
 * and the no-accessible-department prompt.
 *
 * All callbacks are routed to the hosting Context via DepartmentDialogListener.
 */
public class DepartmentAccessDialogs {

    private Context context;
    /**
     * Refers to the same object as context, so the hosting Context must implement
     * DepartmentDialogListener.
     */
    private DepartmentDialogListener callback;

    public DepartmentAccessDialogs(Context context) {
        this.context = context;
        // If the Context does not implement the listener, this cast throws ClassCastException at
        // construction. It is not caught here, so the problem shows up before any dialog is built.
        this.callback = (DepartmentDialogListener) context;
    }

    // Department List Display Dialog (New Style)
    public void showDepartmentListDialog(ArrayList<String> departmentList) {
        // A non-empty list is shown under the invalid-department message. A null or empty list
        // hides the ListView and shows the no-accessible-department text instead. Done dismisses
        // and asks for a refresh, while No dismisses and reports a dismissal.
        try {
            Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_department_access_new);

            // Views are looked up by id in the inflated layout. A missing id gives null, and the
            // NullPointerException on first use is caught below, so the dialog is never shown.
            ListView listView = dialog.findViewById(R.id.clientListView);
            TextView textViewTitle = dialog.findViewById(com.karumi.dexter.R.id.action_text);
            View textViewDone = dialog.findViewById(R.id.textViewDone);
            View textViewNo = dialog.findViewById(R.id.textViewNo);

            // Populate Department List
            if (departmentList != null && !departmentList.isEmpty()) {
                listView.setVisibility(View.VISIBLE);
                textViewTitle.setText(R.string.invalid_department_warning_message);
                DepartmentAdapter adapter = new DepartmentAdapter(departmentList);
                listView.setAdapter(adapter);

            } else {
                listView.setVisibility(View.GONE);
                textViewTitle.setText(context.getString(R.string.no_accessible_department_warning));
            }

            textViewNo.setOnClickListener(view -> {
                onNoButtonClicked(dialog, view);
            });

            textViewDone.setOnClickListener(view -> {
                onDoneRefreshClicked(dialog, view);
            });

            // show is called last so the dialog only appears once its content and click handlers
            // are in place.
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Department List Display Dialog
    public void showDepartmentAccessPrompt(ArrayList<String> departmentList) {
        // Same content as showDepartmentListDialog, but built on a plain Dialog with real Buttons.
        // Here each handler calls the listener before dismissing.
        try {
            Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView; Android throws if a window
            // feature is requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_department_access);

            // The window is 90% of the screen width and 60% of its height, truncated to int. On a
            // 1080×1920 display that gives 972×1152 pixels.
            dialog.getWindow().setLayout(
                    (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9),
                    (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6)
            );

            ListView listView = dialog.findViewById(R.id.clientListView);
            Button btnNo = dialog.findViewById(R.id.cancel_button);
            Button btnYes = dialog.findViewById(R.id.okBtn);
            TextView textViewTitle = dialog.findViewById(com.karumi.dexter.R.id.action_text);

            btnNo.setOnClickListener(view -> {
                callback.onDialogDismissed();
                dialog.dismiss();
            });
            // The labels are set in code, so they replace any text the layout gives these buttons.
            btnNo.setText("No");
            btnYes.setText("Yes");

            // Populate Department List
            if (departmentList != null && !departmentList.isEmpty()) {

                listView.setVisibility(View.VISIBLE);
                textViewTitle.setText(R.string.invalid_department_warning_message);
                DepartmentAdapter adapter = new DepartmentAdapter(departmentList);
                listView.setAdapter(adapter);

            } else {
                listView.setVisibility(View.GONE);
                textViewTitle.setText(context.getString(R.string.no_accessible_department_warning));

            }

            btnYes.setOnClickListener(view -> {
                callback.onDialogRefresh();
                dialog.dismiss();
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text-only prompt with no list. Yes dismisses and asks for a refresh; No dismisses and
     * reports a dismissal.
     */
    public void showNoAccessibleDepartmentNewDialog() {
        try {
            Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_no_accessible_department_new);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayouYes = dialog.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = dialog.findViewById(com.karumi.dexter.R.id.action_text);
            textViewNo.setText("No");
            textViewYes.setText("Yes");
            textViewTitle.setText(context.getString(R.string.no_accessible_department_warning));
            // The click handlers are attached to the LinearLayouts, not to the Yes/No text views
            // set above.
            linearLayouYes.setOnClickListener(view -> {
                onYesLayoutClicked(dialog, view);
            });

            linearLayoutNo.setOnClickListener(view -> {
                onNoLayoutClicked(dialog, view);
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain-Dialog version of the no-accessible-department prompt. The width is 90% of the screen,
     * and the height wraps the content instead of a fixed fraction.
     */
    public void showNoAccessibleDepartmentDialog() {
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_no_accessible_department);
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels*0.9), WindowManager.LayoutParams.WRAP_CONTENT);
            Button btnNo = dialog.findViewById(R.id.cancel_button);
            Button btnYes = dialog.findViewById(R.id.okBtn);
            btnNo.setOnClickListener(view -> {
                callback.onDialogDismissed();
                dialog.dismiss();
            });
            btnNo.setText("No");
            btnYes.setText("Yes");
            TextView textViewTitle = dialog.findViewById(com.karumi.dexter.R.id.action_text);
            textViewTitle.setText(context.getString(R.string.no_accessible_department_warning));
            btnYes.setOnClickListener(view -> {
                callback.onDialogRefresh();

                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Department Block Dialog
    public void showBlockedDepartmentDialog(ArrayList<String> departmentList) {
        // Block notice that always shows the list, with no empty-list branch. Both No and Done
        // only report a dismissal; neither asks for a refresh.
        try {
            Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_department_access_new);
            ListView listView = dialog.findViewById(R.id.clientListView);
            TextView textViewMessage = dialog.findViewById(com.karumi.dexter.R.id.action_text);
            textViewMessage.setText(context.getString(R.string.invalid_department_block_message));
            DepartmentAdapter adapter = new DepartmentAdapter(departmentList);
            listView.setAdapter(adapter);

            View textViewNo = dialog.findViewById(R.id.textViewNo);
            View textViewDone = dialog.findViewById(R.id.textViewDone);

            textViewNo.setOnClickListener(view -> {
                onNoClicked(dialog, view);
            });

            textViewDone.setOnClickListener(view -> {
                onDoneClicked(dialog, view);
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Department Block Dialog (OK button only)
    public void showBlockedDepartmentPrompt(ArrayList<String> departmentList) {
        // Reuses the access layout but hides its cancel button, so OK is the only visible action.
        // OK dismisses and then reports a dismissal.
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_department_access);

            dialog.getWindow().setLayout(
                    (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9),
                    (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6)
            );

            dialog.findViewById(R.id.cancel_button).setVisibility(View.GONE);
            dialog.findViewById(R.id.cancel_button).setOnClickListener(view -> {
                dialog.dismiss();
            });

            ListView listView = dialog.findViewById(R.id.clientListView);
            Button btnOk = dialog.findViewById(R.id.okBtn);
            TextView textViewMessage = dialog.findViewById(com.karumi.dexter.R.id.action_text);
            textViewMessage.setText(context.getString(R.string.invalid_department_block_message));
            DepartmentAdapter adapter = new DepartmentAdapter(departmentList);
            listView.setAdapter(adapter);

            btnOk.setOnClickListener(view -> {
                dialog.dismiss();
                callback.onDialogDismissed();
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Department List Adapter
     */
    private class DepartmentAdapter extends BaseAdapter {

        /**
         * Keeps the list reference exactly as the caller passed it.
         */
        private ArrayList<String> departmentList;
        private LayoutInflater inflater;

        DepartmentAdapter(ArrayList<String> list) {
            this.departmentList = list;
            // The inflater comes from the outer class's context, which is why this adapter is an
            // inner class and not a static one.
            this.inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count equals the list size, so the ListView asks for exactly one view per
            // department.
            return departmentList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated only when there is no recycled view to reuse. Its holder is stored
            // in the view's tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                // Passing the parent with attachToRoot false gives the row layout params that suit
                // the ListView without adding the row to it; the ListView adds the row itself.
                convertView = inflater.inflate(R.layout.row_department, parent, false);

                holder.nameText = convertView.findViewById(R.id.department_name);
                holder.divider = convertView.findViewById(R.id.view_divider);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (departmentList != null) {
                holder.nameText.setText(departmentList.get(position));

                // Hide divider for the last item
                if (position == departmentList.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Caches the row's views so getView can rebind a recycled row without searching its
         * hierarchy.
         */
        class ViewHolder {
            TextView nameText;
            View divider;
        }
    }

    /**
     * Each helper below dismisses the dialog before calling the listener. The Done-refresh and Yes
     * helpers call onDialogRefresh; the others call onDialogDismissed.
     */
    private void onNoClicked(Dialog dialog, View view) {
        dialog.dismiss();
        callback.onDialogDismissed();
    }

    private void onDoneClicked(Dialog dialog, View view) {
        dialog.dismiss();
        callback.onDialogDismissed();
    }

    private void onDoneRefreshClicked(Dialog dialog, View view) {
        dialog.dismiss();
        callback.onDialogRefresh();
    }
    private void onNoButtonClicked(Dialog dialog, View view){
        dialog.dismiss();
        callback.onDialogDismissed();
    }
    private void onYesLayoutClicked(Dialog dialog, View view){
        dialog.dismiss();
        callback.onDialogRefresh();
    }
    private void onNoLayoutClicked(Dialog dialog, View view){
        dialog.dismiss();
        callback.onDialogDismissed();
    }

}
