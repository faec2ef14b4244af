/*
 * Screen that inflates the NY-START program layout and titles its header "Individuals", after the
 * same session check the other NY-START screens use.
 */
package com.talbeno.android.ny_start;

import android.os.Bundle;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.UserProfile;

import app.sync.AutoLogoutActivity2;
import app.sync.AppUtils;

/**
 * Shows the NY-START individuals screen.
 */
public class NYStart_CaseManagerActivity extends AutoLogoutActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_nystart_program);
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            UserProfile userProfile = gd.getUserProfile();
            // A missing profile, or an address field that differs from today's date string, starts
            // runUploadTask and returns before the title is set. A thrown exception is only
            // printed, so the layout may show without its title.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(NYStart_CaseManagerActivity.this);
                return;
            }
            TextView txtDetailTitle = findViewById(R.id.txtHeader);
            txtDetailTitle.setText("Individuals");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
