/*
 * Shows a dialog where the user ticks extra allowable activities to add to the ones already
 * selected. showPopup drops every activity whose type ID already appears in the selected list and
 * feeds the rest to an ActivityCheckAdapter. On Done, checked rows are appended to the caller's
 * selected list, and that same list is passed to the SelectionListener. If no activities remain
 * after filtering, a message dialog appears instead of the popup.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.Model.FobAllowableActivities;
import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import app.ui.ActivityCheckAdapter;

import java.util.ArrayList;

public class AllowableServicePopup {

    /**
     * Receives the caller's own selected list, now extended with the newly checked activities.
     */
    interface SelectionListener {
        void onActivitiesSelected(ArrayList<FobAllowableActivities> list);
    }

    private Context context;
    private boolean isTablet;
    private ArrayList<FobAllowableActivities> allowableActivities, selectedActivities;
    SelectionListener listener;

    public AllowableServicePopup(final Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The context given to the constructor must be an Activity, since it is cast for the message
     * dialogs. A failed cast or a null allowable list is caught and only logged, so no popup
     * appears.
     */
    public void showPopup(ArrayList<FobAllowableActivities> allowable, ArrayList<FobAllowableActivities> selected) {
        try {
            final Activity activity = (Activity) this.context;
            isTablet = this.context.getResources().getBoolean(R.bool.isTablet);
            this.allowableActivities = allowable;
            this.selectedActivities = selected;

            final Dialog dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.allowable_service_popup);
            ListView servicesView = (ListView) dialog.findViewById(R.id.allowable_Service_ListView);
            // Only phones get the header text set here.
            if (!isTablet) {
                ((TextView) dialog.findViewById(R.id.progressupdate_textView)).setText(this.context.getString(R.string.service_Delivery_Services));
            }

            // Working on a copy leaves the caller's allowable list unchanged. Example: allowable
            // type IDs 1, 2, 3 with 2 already selected leave 1 and 3 in the popup.
            final ArrayList<FobAllowableActivities> allowablesTemp = new ArrayList<>(allowable);
            if ((allowablesTemp != null && (!allowablesTemp.isEmpty())) && (selectedActivities != null && !selectedActivities.isEmpty())) {
                for (int i = 0; i < selectedActivities.size(); i++) {
                    for (int j = 0; j < allowablesTemp.size(); j++) {
                        if (allowablesTemp.get(j).getRTS_ActivityTypeID() == selectedActivities.get(i).getRTS_ActivityTypeID()) {
                            allowablesTemp.remove(j);
                        }
                    }
                }
            }
            // The adapter holds the filtered copy, and its rows are what Done reads back.
            final ActivityCheckAdapter adapter = new ActivityCheckAdapter(this.context, allowablesTemp);
            servicesView.setAdapter(adapter);
            dialog.findViewById(R.id.allowable_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.allowable_done_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //getting checked services
                    ArrayList<FobAllowableActivities> selected = adapter.getItem(0);
                    // The list read from the adapter carries each row's check flag. Checked rows
                    // are added to selectedActivities, which is the list the caller passed in.
                    Boolean isServiceChecked = false;
                    if (selected != null) {
                        for (int i = 0; i < selected.size(); i++) {
                            if (selected.get(i).getChecked()) {
                                selectedActivities.add(selected.get(i));
                                isServiceChecked = true;
                            }
                        }
                    }
                    // With nothing checked, the popup stays open and a message dialog is shown
                    // over it.
                    if (isServiceChecked) {
                        //call listener
                        listener.onActivitiesSelected(selectedActivities);
                        //dismiss the dialog
                        dialog.dismiss();
                    } else {
                        (new AppUtils()).showCustomDialog(activity, context.getString(R.string.no_allowable_service));
                    }
                }
            });

            // An empty filtered list means every allowable activity is already selected, so the
            // message replaces the popup.
            if (allowablesTemp.size() > 0)
                dialog.show();
            else
                (new AppUtils()).showCustomDialog(activity, this.context.getString(R.string.no_allowable_service));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
