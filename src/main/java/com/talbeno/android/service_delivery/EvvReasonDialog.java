/*
 * Shows a modal EVV reason dialog: a spinner of reason types from a GeofenceData item, headed by a
 * "Select" placeholder, plus a free-text reason and an acknowledgement checkbox. Done validates
 * the three inputs in order, and only when all pass does it hand the chosen type, text, checkbox
 * state and the caller's tag to the listener and then dismiss. Cancel dismisses without calling
 * the listener. The spinner adapter reads the same list that the placeholder was inserted into.
 */
package com.talbeno.android.service_delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.EvvReasonType;
import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import java.util.ArrayList;

public class EvvReasonDialog {

    private final Context context;
    private final EvvReasonListener listener;

    /**
     * Whenever this is called, isReasonAck is true, because validation returns early unless the
     * checkbox is checked.
     */
    public interface EvvReasonListener {
        void onReasonConfirmed(EvvReasonType reasonType, String reasonText, boolean isReasonAck, String tag);
    }

    public EvvReasonDialog(Context context, EvvReasonListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The tag is never inspected here; it is only handed back to the listener so the caller can
     * tell which action the reason belongs to.
     */
    public void showReasonDialog(GeofenceData item, String buttonAction, String tag) {
        try {
            Dialog dialog = new Dialog(context, R.style.Theme_appcompat_dialog);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
            dialog.setContentView(R.layout.dialog_mvv_reason);

            Spinner spinnerReason = dialog.findViewById(R.id.spinnerReasonType);
            EditText editReason = dialog.findViewById(R.id.editReason);
            TextView btnDone = dialog.findViewById(R.id.btnDone);
            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
            CheckBox checkReasonAck = dialog.findViewById(R.id.checkReasonAck);

            // The dialog is 90% of the screen width, truncated to an int; for example, 1080 px
            // gives 972 px.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
            dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Back presses and outside touches do not close it, so it closes only through Cancel
            // or a successful Done.
            dialog.setCancelable(false);

            txtMessage.setText(context.getString(R.string.evv_failed_warning));

            // An item with no list gets an empty local one, so the adapter always has a list;
            // a failure in getCount would happen during layout, outside the outer catch.
            ArrayList<EvvReasonType> reasonTypes = null;
            try {
                reasonTypes = item.getEvvReasonTypeArrayList();
                if (reasonTypes == null) {
                    reasonTypes = new ArrayList<>();
                }
                // Drop a placeholder left from an earlier showing before inserting a fresh one
                if (reasonTypes != null && !reasonTypes.isEmpty() && reasonTypes.get(0).getReasonTypeId() == 0) {
                    reasonTypes.remove(0);
                }
                // The placeholder has id 0, which is how it is recognised and removed on the next
                // showing, and a null internal name, which is how validation rejects it as a
                // choice.
                EvvReasonType evvReasonType = new EvvReasonType();
                evvReasonType.setReasonInternalName(null);
                evvReasonType.setReasonTypeId(0);
                evvReasonType.setReason("Select");
                // The placeholder is put into the item's own list, so it persists after the dialog
                // closes; the removal above keeps repeat showings from stacking "Select" rows. For
                // an item with no list, the placeholder goes into the empty local list only.
                reasonTypes.add(0, evvReasonType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter keeps this exact list reference, so it shows the placeholder followed by
            // the item's reasons.
            ReasonTypeAdapter adapter = new ReasonTypeAdapter(reasonTypes);
            spinnerReason.setAdapter(adapter);

            dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dismissDialog(dialog, v));
            btnDone.setOnClickListener(v -> validateAndSubmit(spinnerReason, editReason, checkReasonAck, tag, dialog, v));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void validateAndSubmit(Spinner spinnerReason, EditText editReason, CheckBox checkReasonAck, String tag, Dialog dialog, View v) {
        try {
            String message;
            // The spinner starts at position 0, so the placeholder is the selection until the user
            // picks another row.
            EvvReasonType selectedReasonType = (EvvReasonType) spinnerReason.getSelectedItem();

            // The context must be an Activity; if it is not, the cast throws, the catch below logs
            // it, and the dialog stays open.
            Activity activity = (Activity) context;
            String tittle = activity.getString(R.string.alert_title);

            // Checks run one at a time: each failure shows a single OK alert and returns with the
            // dialog still open. Any reason whose internal name is null is rejected here, not just
            // the placeholder.
            if (selectedReasonType.getReasonInternalName() == null) {
                message = "Please select reason type";
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(activity, tittle, message, "Ok");
                return;
            }

            // Only emptiness is checked, so a reason made of spaces passes.
            if (editReason.getText().toString().isEmpty()) {
                message = "Please enter change reason";
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(activity, tittle, message, "Ok");
                return;
            }

            if (!checkReasonAck.isChecked()) {
                message = "Please acknowledge \"I understand that making this modification will change the EVV status of this entry\"";
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(activity, tittle, message, "Ok");
                return;
            }

            String reasonText = editReason.getText().toString();
            // The listener runs before dismiss, so if it throws, the catch logs the error and the
            // dialog remains visible.
            listener.onReasonConfirmed(selectedReasonType, reasonText, checkReasonAck.isChecked(), tag);

            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ReasonTypeAdapter extends BaseAdapter {
        private final ArrayList<EvvReasonType> reasonTypes;
        private final LayoutInflater inflater;

        private ReasonTypeAdapter(ArrayList<EvvReasonType> reasonTypes) {
            this.reasonTypes = reasonTypes;
            // The inflater is taken from the application context rather than the activity.
            inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return reasonTypes.size();
        }

        @Override
        public Object getItem(int i) {
            return reasonTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        /**
         * BaseAdapter's default drop-down view delegates to this method, so the closed spinner and
         * its drop-down rows look the same.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView txtParent = null;
            try {
                // A row view recycled by the spinner is reused, and only its text is reset.
                if (view == null)
                    view = inflater.inflate(R.layout.msc_spinnertext, null);
                txtParent = (TextView) view;
                txtParent.setText(reasonTypes.get(i).getReason());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return txtParent;
        }
    }
}
