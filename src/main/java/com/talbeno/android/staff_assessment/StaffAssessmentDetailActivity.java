/*
 * Hosts the feedback and history fragments for one case manager and switches between them with a
 * two-entry spinner. Choosing Feedback swaps in a StaffAssessmentFragment. Choosing History needs
 * the network, and if the feedback fragment holds pending points it first asks whether to save
 * them. onAttachFragment reads each fragment's tag to record which one is shown, keep a reference
 * to the feedback fragment and restyle the background. Back navigation applies the same
 * pending-points check, and onStart and onPause attach and detach the connectivity listener that
 * drives the connection icon.
 */
package com.talbeno.android.staff_assessment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Category;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import java.util.ArrayList;

import adapter3.SectionListView;

import app.individual.StaffAssessmentHistoryFragment;

public class StaffAssessmentDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener
{
    private Boolean initialDirty = false;
    /**
     * Reset to false when the user chooses YES in the save dialog.
     */
    private Boolean dirty = initialDirty;
    // Spinner adapter that shows no text in the collapsed spinner view
    private static class OptionSpinnerAdapter<T> extends ArrayAdapter<String> {
        public OptionSpinnerAdapter(Context context, int res, String[] objects) {
            super(context, res, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText("");
            return view;
        }
    }
    /**
     * loadHistoryFlag is passed straight to SaveTask. loadFeedbackFlag is true when the dialog
     * comes from switching to History: NO then opens History and CANCEL resets the spinner. When
     * it is false, as from the back button, NO closes the screen.
     */
    public void showSaveChangesDialog(final int parentPanel, final boolean loadHistoryFlag, final boolean loadFeedbackFlag) {
        try {
            AlertDialog.Builder alertDialog =new AlertDialog.Builder(StaffAssessmentDetailActivity.this);
            TextView titleTextView = new TextView(this);
            titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleTextView.setText(getString(R.string.alert_title));
            titleTextView.setTextSize(20);
            alertDialog.setCustomTitle(titleTextView);
            alertDialog.setMessage("Would you like to save your changes ?");
            // Not cancelable, so the user must pick one of the three buttons to dismiss it.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        StaffAssessmentDetailActivity.this.dirty = false;
                        // SaveTask is an inner class of the attached feedback fragment and
                        // receives both flags; what happens after saving is decided there.
                        feedbackFragment.new SaveTask(loadHistoryFlag, loadFeedbackFlag).execute();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });
            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (loadFeedbackFlag) {

                            // Discarding changes on the spinner path still opens History, with
                            // referentialItems passed as the "ReferentialData" argument.
                            StaffAssessmentHistoryFragment assessmentHistoryFragment = new StaffAssessmentHistoryFragment();
                            Bundle bundle1 = new Bundle();
                            bundle1.putParcelableArrayList("ReferentialData", referentialItems);
                            assessmentHistoryFragment.setArguments(bundle1);
                            FragmentTransaction transaction1 = getSupportFragmentManager()
                                    .beginTransaction();
                            transaction1.replace(R.id.fragment_container,
                                    assessmentHistoryFragment, "History");
                            transaction1.commit();

                        } else {
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
            alertDialog.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (loadFeedbackFlag) {
                            // Setting the adapter again returns the spinner to its first entry,
                            // Feedback, matching the fragment that stays on screen.
                            optionSpinner.setAdapter(spinnerAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Public and never assigned in this class, so it holds whatever outside code sets, or null,
     * when handed to the history fragment.
     */
    public ArrayList<Category> referentialItems = null;
    private SectionListView pendingData = null;
    private Spinner optionSpinner;
    private ImageButton homeButton;
    private ConstraintLayout baseLayout;
    /**
     * Set by onAttachFragment when a fragment tagged "FeedBack" attaches. Its pendingPoints decide
     * whether leaving the fragment prompts.
     */
    private StaffAssessmentFragment feedbackFragment = null;
    /**
     * Together with historyShown, records which fragment attached last; onAttachFragment always
     * sets one flag true and the other false.
     */
    private boolean feedbackShown = false;
    private boolean historyShown = false;
    private UpdateReceiver updateReceiver = null;
    private ImageButton connectionButton;
    private OptionSpinnerAdapter<String> spinnerAdapter = null;
    public void showFeedbackFragment()
    {
        try
        {
            // Choosing Feedback while it is already shown does nothing.
            if(!feedbackShown)
            {
                // This local shadows the field of the same name. The field is filled only once
                // onAttachFragment sees the "FeedBack" tag.
                Fragment feedbackFragment = new StaffAssessmentFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, feedbackFragment, "FeedBack");
                transaction.commit();
                homeButton.setBackgroundResource(R.drawable.ic_home_new);
                homeButton.setClickable(true);

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showHistoryFragment()
    {
        try
        {
            // When offline, the alert is shown and the spinner is reset below, so the selector
            // does not stay on History.
            if (new AppUtils().isNetworkAvailable(getApplicationContext()))
            {
                if (!historyShown) {
                    if (feedbackShown) {
                        // For example, three pending points open the dialog with loadHistoryFlag
                        // false and loadFeedbackFlag true. An empty or null list switches to
                        // History at once.
                        if (feedbackFragment.pendingPoints != null && feedbackFragment.pendingPoints.size() > 0) {
                            showSaveChangesDialog(2, false, true);
                        } else {
                            StaffAssessmentHistoryFragment assessmentHistoryFragment = new StaffAssessmentHistoryFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("ReferentialData", referentialItems);
                            assessmentHistoryFragment.setArguments(bundle);
                            FragmentTransaction transaction = getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.replace(R.id.fragment_container,
                                    assessmentHistoryFragment, "History");
                            transaction.commit();
                        }
                    } else {
                        StaffAssessmentHistoryFragment assessmentHistoryFragment = new StaffAssessmentHistoryFragment();

                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("ReferentialData", referentialItems);
                        assessmentHistoryFragment.setArguments(bundle);
                        FragmentTransaction transaction = getSupportFragmentManager()
                                .beginTransaction();
                        transaction.replace(R.id.fragment_container,
                                assessmentHistoryFragment, "History");
                        transaction.commit();

                    }

                }
                // Runs even when History was already shown, re-enabling the home button each time.
                homeButton.setBackgroundResource(R.drawable.ic_home_new);
                homeButton.setClickable(true);
            }
            else
                {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                optionSpinner.setAdapter(spinnerAdapter);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void StaffAssistanc_History_Back_Click(View v)
    {
        finish();
    }
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try
        {
            // The tags compared here are the ones given to replace() in this class: "FeedBack" and
            // "History".
            if (fragment.getTag().toString().equals("FeedBack"))
            {
                feedbackFragment = (StaffAssessmentFragment) fragment;
                feedbackShown = true;
                historyShown = false;
                // The feedback view uses the offline background colour and the history view the
                // online one.
                baseLayout.setBackgroundResource(R.color.new_offline_background);
                connectionButton.setVisibility(View.VISIBLE);
            }
            else if (fragment.getTag().toString().equals("History"))
            {
                historyShown = true;
                feedbackShown = false;
                baseLayout.setBackgroundResource(R.color.bottom_bar_online_color);
                connectionButton.setVisibility(View.VISIBLE);

            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onBackPressed()
    {
        try
        {
            if (feedbackShown) {
                if (feedbackFragment.pendingPoints != null && feedbackFragment.pendingPoints.size() > 0) {
                    // From back, the flags are reversed: YES saves with loadHistoryFlag true, and
                    // NO closes the screen.
                    showSaveChangesDialog(2, true, false);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.staff_assistance_detail_basescreen);
        final GlobalData globalData = (GlobalData)getApplicationContext();
        try
        {
            {
                UserSession repos = globalData.getUserSession();
                // Same date check as the list screen; on mismatch the upload runs and no views are
                // bound.
                if (repos == null || !repos.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Header binding and view lookups happen only after the date check passes.
        new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.staff_ClientNameText), globalData.getServiceRecord());
        homeButton = ((ImageButton) findViewById(R.id.staff_HomeButton));
        optionSpinner = ((Spinner) findViewById(R.id.optionspinner));
        baseLayout = (ConstraintLayout) findViewById(R.id.logout_base);
        connectionButton = (ImageButton)findViewById(R.id.session_ConnectionImageButton);
        ArrayList<CharSequence> spinnerValues = new ArrayList<CharSequence>();
        spinnerValues.add("Feedback");
        spinnerValues.add("History");
        try {
            // Entry order defines the positions used in the switch below: 0 is Feedback and 1 is
            // History.
            spinnerAdapter = new OptionSpinnerAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Feedback", "History"});
            optionSpinner.setAdapter(spinnerAdapter);
            // A Spinner reports its initial selection through onItemSelected after layout, so
            // Feedback is shown when the screen first appears.
            optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            showFeedbackFragment();
                            break;
                        case 1:
                            showHistoryFragment();
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }
    public void onHome_Click(View v)
    {
        try{

            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

        }
        catch(Exception e)

        { e.printStackTrace();}
    }
    public void onLogout_Click(View v)
    {
        // Not wrapped in try/catch, unlike the list screen's logout handler.
        new AppUtils().confirmLogout(this);

    }
    protected void onPause()
    {
        super.onPause();
        if (updateReceiver != null) {
            // Clears the listener so that connection callbacks stop while paused.
            updateReceiver.setListener(null);
        }
    }
    // Included for sync process.
    protected void onRestart()
    {
        super.onRestart();
        try
        {

            // If date changes then Upload process starts
            {
                UserSession repos = ((GlobalData) this.getApplicationContext()).getUserSession();
                // On return to this screen, a missing session or a date other than today starts
                // the upload.
                if (repos == null || !repos.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            }

        }
        catch(Exception e)

        { e.printStackTrace();}
    }

    protected void onStart()
    {
        super.onStart();
        try
        {

            // A new receiver on each start. The icon reflects connectivity at that moment until a
            // change is reported.
            updateReceiver = new UpdateReceiver();
            int drawableResourceId = new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new;
            connectionButton.setBackgroundResource(drawableResourceId);
            updateReceiver.setListener(this);
        }
        catch(Exception e)

        {e.printStackTrace();}
    }

    //Update Wifi image when network changes
//UpdateReceiver is attached in onStart and detached in onPause so that it runs only on the current screen.
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // connectionButton is null if onCreate returned before binding views.
        if (connectionButton != null) {
            int drawableResourceId = isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new;
            connectionButton.setBackgroundResource(drawableResourceId);
        }
    }

}
