/*
 * Opens the NY-START program screen and runs the same profile date check as the other NY-START
 * screens. When the check passes, it starts TherapyListTask with an XML request built from the
 * visit record held in GlobalData.
 */
package com.talbeno.android.ny_start;

import android.os.Bundle;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.UserProfile;
import app.model.VisitRecord;

import app.sync.AutoLogoutActivity2;
import app.sync.AppUtils;

import app.therapy.TherapyListTask;

public class NYStart_ProgramActivity extends AutoLogoutActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_nystart_program);
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            UserProfile userProfile = gd.getUserProfile();
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(NYStart_ProgramActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the check passed, and also when the check threw: that exception is printed
        // and execution falls through to here.
        new TherapyListTask(NYStart_ProgramActivity.this).execute(buildRequestXml());
    }

    /**
     * Wraps the record's priority value in pUserId, nested inside NYSTherapyParameter and
     * NYSTherapyParameterList. For example, priority 42 yields a pUserId element holding 42. If
     * reading the record throws, the exception is printed and the empty string is returned
     * instead.
     */
    private String buildRequestXml() {
        String requestXML = "";
        GlobalData gd = (GlobalData) getApplicationContext();
        VisitRecord selectedRecord = gd.getVisitRecord();
        try {
            requestXML = "<NYSTherapyParameterList><NYSTherapyParameter>"
                    + "<pUserId>" + selectedRecord.priority + "</pUserId>"
                    + "</NYSTherapyParameter></NYSTherapyParameterList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestXML;
    }
}
