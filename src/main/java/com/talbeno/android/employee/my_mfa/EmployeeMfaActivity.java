/*
 * Hosts the employee MFA screen, swapping a contacts list and a devices list into one frame
 * layout. The radio group drives the swap through showFragmentForSelection, and the tab callbacks
 * do the same swap keyed by tab position; each choice also shows the add icon only for contacts.
 * onCreate checks the user session the same way the add-code screen does, binds the profile header
 * and service record, then checks the contacts button so the listener loads the first fragment.
 * onAddClick opens AddPrinoRelActivity only while the network is available, and onStart and
 * onPause attach and detach the activity on an UpdateReceiver that drives the connection icon.
 */
package com.talbeno.android.employee.my_mfa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import app.ui2.ProfileViewBinder;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import prinorel.MfaContactsFragment;
import prinorel.PrinoRelFragment;

public class EmployeeMfaActivity extends AutoLogoutActivity2 implements TabLayout.OnTabSelectedListener {
    private FrameLayout fragmentContainer;
    private TextView headTextView;
    private ImageButton connectionButton = null;
    private UpdateReceiver receiver = null;
    private RadioGroup radioGroup;
    private ImageView addImage;
    /**
     * Set to 1 when AddMfaFobCodeActivity returns here after a successful save; Bundle.getInt
     * gives 0 when the extra is absent.
     */
    private int isFromSave = 0;
    private GlobalData globalData;
    private AppUtils utils;
    /**
     * Maps the checked radio button to a new fragment: contacts shows the add icon and creates
     * MfaContactsFragment, while devices hides the icon and creates PrinoRelFragment.
     */
    private void showFragmentForSelection(RadioGroup group, int checkedId) {
        Fragment fragment = null;

        switch (checkedId) {
            case R.id.radioButtonMyContacts:
                addImage.setVisibility(View.VISIBLE);
                fragment = new prinorel.MfaContactsFragment();
                break;

            case R.id.radioButtonMyDevices:
                addImage.setVisibility(View.GONE);
                fragment = new prinorel.PrinoRelFragment();
                break;
        }

        // Replace removes whatever fragment the frame layout holds, so only one list is shown at a
        // time and each selection builds a fresh instance.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.simpleFrameLayout, fragment);
        ft.commit();
    }
    private void setupRadioGroupListener() {
        // The method reference matches RadioGroup.OnCheckedChangeListener, receiving the group and
        // the id of the newly checked button.
        radioGroup.setOnCheckedChangeListener(this::showFragmentForSelection);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = null;
        try {
            // Tab order is the reverse of the radio-button wording: position 0 shows devices
            // without the add icon, and position 1 shows contacts with it.
            int pos = tab.getPosition();

            switch (pos) {
                case 0:
                    addImage.setVisibility(View.GONE);
                    fragment = new PrinoRelFragment();
                    break;
                case 1:
                    addImage.setVisibility(View.VISIBLE);
                    fragment = new MfaContactsFragment();
                    break;
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.simpleFrameLayout, fragment);
            ft.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Fragment fragment = null;
        try {
            int pos = tab.getPosition();

            switch (pos) {
                case 0:
                    addImage.setVisibility(View.GONE);
                    fragment = new PrinoRelFragment();
                    break;
                case 1:
                    addImage.setVisibility(View.VISIBLE);
                    fragment = new MfaContactsFragment();
                    break;
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.simpleFrameLayout, fragment);
            // Reselecting a tab rebuilds the same fragment as onTabSelected, but with the open
            // transition animation.
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onAddClick(View v) {
        try {
            // The add screen is opened only while the network is available; otherwise the
            // no-internet message is shown and nothing is started.
            if (new AppUtils().isNetworkAvailable(this)) {
                Intent i = new Intent(EmployeeMfaActivity.this, AddPrinoRelActivity.class);
                startActivity(i);
            } else {
                new AppUtils().showOkDialog(EmployeeMfaActivity.this, getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText), "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick(View view) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            utils = new AppUtils();
            globalData = (GlobalData) getApplicationContext();
            UserSession us = globalData.getUserSession();
            // Same session guard as the add-code screen; the return skips setContentView and all
            // view lookups.
            if (us == null || !us.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(EmployeeMfaActivity.this);
                return;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            utils.lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_employee_mfa);

            // Get values from intent
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Only the IS_FROM_SAVE extra is read; any other extras are ignored here.
                this.isFromSave = extras.getInt("IS_FROM_SAVE");
            }

            fragmentContainer = findViewById(R.id.simpleFrameLayout);
            addImage = findViewById(R.id.imgAdd);
            radioGroup = findViewById(R.id.radioGroup);
            headTextView = findViewById(R.id.head_TextView);
            connectionButton = findViewById(R.id.imageButtonConnection);
            headTextView.setText("My MFA");
            // Populating Name and Job title
            ImageView mIndividualImage = findViewById(R.id.imageViewUser);
            TextView mIndividualText = findViewById(R.id.textViewIndividualName);
            TextView mTitileText = findViewById(R.id.textViewJobTitle);
            // Locale.US keeps the upper-casing of the patient id the same whatever the device
            // language is.
            new ProfileViewBinder().bindProfile(mIndividualImage, mIndividualText, mTitileText, globalData.getCurrentUser().patientId.toUpperCase(Locale.US), globalData.getCurrentUser().caseNumber, globalData.getCurrentUser().profilePhoto);

            View vDate = findViewById(R.id.logout_Date);
            View vCustomerName = findViewById(R.id.logout_CustomerName);
            utils.bindServiceRecord(vDate,vCustomerName,globalData.getCurrentUser());

            // The listener must be attached before the button is checked, because checking it
            // fires the listener that loads the initial contacts fragment.
            setupRadioGroupListener();
            // Initial fragment
            RadioButton rbContacts = radioGroup.findViewById(R.id.radioButtonMyContacts);
            // If the contacts button is already checked, the listener is not fired and no fragment
            // is loaded.
            rbContacts.setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHomeClick(View view) {
        try {
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class);
            // The intent is built from the application context, so NEW_TASK is required, and
            // CLEAR_TOP returns to an existing home screen instead of stacking another one.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void onLogoutClick(View view) {
        try {
            utils.confirmLogout(EmployeeMfaActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Connection Status Change
    @Override
    protected void onPause() {

        super.onPause();
        try {
            if (receiver != null) {
                receiver.setListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A fresh receiver is created on each start, and the icon is set from the current
            // network state before the listener is attached.
            receiver = new UpdateReceiver();
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
            receiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {

        // Guards against onCreate having returned before the connection button was looked up.
        if (connectionButton != null) {

            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
        }
    }
}
