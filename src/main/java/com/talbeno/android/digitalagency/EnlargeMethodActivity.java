/*
 * Shows the text from the "Method" extra in the methodfull_view layout, and closes when the back
 * control is clicked.
 */
package com.talbeno.android.digitalagency;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

@SuppressWarnings("unused")
public class EnlargeMethodActivity extends AutoLogoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.methodfull_view);

        TextView txtMethod = (TextView) findViewById(R.id.methudfullTextView);
        // getExtras returns null when the intent has no extras, so the caller must supply the
        // "Method" extra.
        Bundle bundle = getIntent().getExtras();
        String fullName = bundle.getString("Method");
        txtMethod.setText(fullName);

    }

    /******** Exit activity on back press and return to previous activity ***************/
    public void onback_Click(View v) {
        // Only finishes; the previous activity is shown again.
        finish();

    }

}
