/*
 * Shows the about_screen layout after AppUtils adjusts the orientation, and closes the activity
 * whenever onBackButton_Click receives a view.
 */
package com.talbeno.android.digitalagency;

import android.os.Bundle;
import android.view.View;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

public class AboutActivity extends AutoLogoutActivity {
    public void onBackButton_Click(View v) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (new AppUtils()).lockPortraitIfNotTablet(this);
        setContentView(R.layout.about_screen);
    }
}
