/*
 * Builds and shows three dialogs for service-delivery screens and sends the user's choices to the
 * DialogListener given at construction. showConfirmDialog shows a yes/no prompt whose Yes calls
 * onConfirmWithView or confirmScheduled, depending on needsListener, and then reports result 1; No
 * reports 0. showSessionDialog lists the session categories for a service and can ask the listener
 * to delete the session for a date and client list. showAttentionDialog lists calendar entries,
 * and its two buttons only close it.
 */
package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.GeoFenceReferentialData;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.CalendarEntry;

import app.sync.AppUtils;

import com.talbeno.android.medical_history.StringListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.serviceentry.CalendarEntryAdapter;

public class ServiceDeliveryDialogs {
    private GeoFenceReferentialData geoFence = null;
    private Context context;
    private GlobalData globalData;
    private DialogListener listener;

    public ServiceDeliveryDialogs(Context context, DialogListener listener) {
        this.context = context;
        // The application object must be GlobalData, or this cast throws when the class is
        // constructed.
        this.globalData = (GlobalData) context.getApplicationContext();
        this.listener = listener;
    }

    private void onYesClicked(Dialog dialog, boolean needsListener, View currentView, int calEntryJSONArrayIndex, Boolean isLongClick, Calendar pSelectedDate, String clinetList, boolean multiple, View v) {
        // Closed before the callbacks, so the dialog goes away even if a listener call throws.
        dialog.dismiss();
        try {
                // When needsListener is false the view-based confirmation gets the clicked view
                // and entry index; when it is true only the date, client list and multiple flag go
                // to confirmScheduled.
                if (!needsListener) {
                    listener.onConfirmWithView(currentView, calEntryJSONArrayIndex, isLongClick, pSelectedDate, clinetList);
                } else  {
                    listener.confirmScheduled(pSelectedDate, clinetList, multiple);
                }
                // Reached only when the callback above did not throw; exceptions are printed and
                // swallowed, so then no result is reported.
                listener.onDialogResult( 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void onNoClicked( Dialog dialog,View v) {
        // Reports 0 after closing, so the listener can tell a cancel from the 1 sent on Yes.
        dialog.dismiss();
        // Notify listener that user canceled
        listener.onDialogResult( 0);
    }
    /**
     * These two helpers only close the dialog and ignore the clicked view; they use no instance
     * state, so they are static.
     */
    private static void dismissDeleteDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissCancelDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public void showConfirmDialog(String message, View currentView, int calEntryJSONArrayIndex,
                                  Boolean isLongClick, boolean needsListener,
                                  Calendar pSelectedDate, String clientList, boolean multiple) {

        // Fetch geo-fence if available
        if (globalData.getReferentialData() != null && globalData.getReferentialData().geofence != null) {
            // Replaced only when referential data carries a geofence; otherwise the value from an
            // earlier call is kept.
            geoFence = globalData.getReferentialData().geofence;
        }

        // Custom yes/no confirmation dialog
        Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_custom);
        // These ids must exist in the dialog_custom layout, or findViewById returns null and the
        // setText calls below throw.
        LinearLayout noLayout = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout yesLayout = dialog.findViewById(R.id.linearLayouYes);
        TextView headerTextView = dialog.findViewById(R.id.textViewTitle);
        TextView messageTextView = dialog.findViewById(R.id.textViewMessage);

         TextView yesTextView = dialog.findViewById(R.id.textViewYes);
        TextView noTextView = dialog.findViewById(R.id.textViewNo);

        headerTextView.setText(R.string.alert_title);
        messageTextView.setText(message);
        yesTextView.setText("Yes");
        noTextView.setText("No");
        // Each lambda captures this call's arguments, so the Yes of every dialog acts on the
        // values it was opened with.
        yesLayout.setOnClickListener(v -> onYesClicked(dialog, needsListener, currentView, calEntryJSONArrayIndex, isLongClick, pSelectedDate, clientList, multiple, v));
        noLayout.setOnClickListener(v -> onNoClicked(dialog, v));

        dialog.show();
    }
    public void showSessionDialog(ArrayList<String> sessionCategories,
                                  String ServiceName, String AuthStatus,
                                  Calendar pSelectedDate, String clinetList) {
        // Built by hand with no title and a transparent window background, unlike the other two
        // dialogs, which use AppUtils.createCustomDialog.
        Dialog sessionDialog = new Dialog(context,R.style.Theme_appcompat_dialog);
        sessionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        sessionDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context,R.color.colorTransparent));
        sessionDialog.setContentView(R.layout.individualssession_new);
        TextView individualTextView = sessionDialog.findViewById(R.id.NoserviceIndividualTextView);
        ListView individualListView = sessionDialog.findViewById(R.id.NoserviceIndividualListView);
        TextView deleteButton = sessionDialog.findViewById(R.id.individualDeleteButton);
        TextView headTextView = sessionDialog.findViewById(R.id.txtHead);
        headTextView.setText(context.getString(R.string.alert_title));

        individualTextView.setText(ServiceName);
        individualListView.setAdapter(new StringListAdapter(sessionCategories, context));
        // AuthStatus must be non-null; any case of "stop" hides the delete button, so no delete
        // can be requested.
        if(AuthStatus.toUpperCase().equals("STOP"))
            deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionDialog.dismiss();
                // The dialog is dismissed before the listener is asked to delete the session for
                // the date and list captured when it opened.
                listener.onDeleteSession(pSelectedDate, clinetList);
            }
        });
        sessionDialog.findViewById(R.id.individualCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the session dialog and sends no result to the listener.
                sessionDialog.dismiss();
            }
        });

        sessionDialog.show();
    }
    public void showAttentionDialog(String title, boolean hideCancelButton, List<CalendarEntry> attentionEntries){
        try
        {
            // Reuses the session layout, but its list shows calendar entries through
            // CalendarEntryAdapter instead of strings.
            Dialog attentionDialog = AppUtils.createCustomDialog(context, R.layout.individualssession_new);
            TextView individualTextView = attentionDialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView individualListView = attentionDialog.findViewById(R.id.NoserviceIndividualListView);
            TextView deleteButton = attentionDialog.findViewById(R.id.individualDeleteButton);
            TextView cancelButton = attentionDialog.findViewById(R.id.individualCancelButton);
            List<Integer> list = new ArrayList<>();
            individualTextView.setText("Attention");
            // The title given by the caller replaces the text set on the line above.
            individualTextView.setText(title);
            individualListView.setAdapter(new CalendarEntryAdapter(attentionEntries, context));
            list.add(1);
            if(!hideCancelButton){
                cancelButton.setVisibility(View.INVISIBLE);
            }
            // Both buttons only close the dialog and tell the listener nothing.
            deleteButton.setOnClickListener(v -> dismissDeleteDialog(attentionDialog,v));
            cancelButton.setOnClickListener(v -> dismissCancelDialog(attentionDialog,v));
            attentionDialog.show();
        }catch (Exception ex){
            // Any failure while building the dialog is printed, and the dialog is not shown.
            ex.printStackTrace();
        }
    }

    // ----------------- Listener Interface -----------------
    interface DialogListener {
        /**
         * The third argument receives the multiple flag passed to showConfirmDialog.
         */
        void confirmScheduled(Calendar pSelectedDate, String clocList, boolean needsListner);
        void onDeleteSession(Calendar pSelectedDate, String clocList);
        /**
         * The last argument receives the clientList string passed to showConfirmDialog.
         */
        void onConfirmWithView(View currentView, int calEntryJSONArrayIndex, Boolean isLongClick, Calendar pSelectedDate, String categoryList);
        /**
         * Called with 1 after a Yes whose callback did not throw, and with 0 on No; the session
         * and attention dialogs never call it.
         */
        void onDialogResult(int i);

    }
}
