/*
 * Screen that shows the NY-START case note layout under a fixed header title, but only after
 * checking the session data held in GlobalData.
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
 * Shows the NY-START case note screen.
 */

public class NYStartDetailActivity extends AutoLogoutActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_nystart_detail);
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            UserProfile userProfile = gd.getUserProfile();
            // The screen proceeds only when a profile exists and its address field equals today's
            // date string from getTodaySlashDate. Otherwise runUploadTask is started and the
            // header is left unset. Any exception is printed and the inflated layout stays as it
            // is.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(NYStartDetailActivity.this);
                return;
            }
            TextView txtTitle = (TextView) findViewById(R.id.txtHeader);
            txtTitle.setText("NY-START Case Note");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
