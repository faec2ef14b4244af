/*
 * Shows a header and body text passed as the "headerText" and "ViewText" extras in the
 * methodfull_view layout, and closes on the back click.
 */
package com.talbeno.android.digitalagency;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

@SuppressWarnings("unused")
public class EnlargeViewActivity extends AutoLogoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.methodfull_view);

        TextView txtHeader = (TextView) findViewById(R.id.methods_head_TextView);
        TextView txtFullview = (TextView) findViewById(R.id.methudfullTextView);
        // The caller must supply extras; if getExtras returns null, the getString calls below
        // throw. A missing key just yields null text.
        Bundle bundle = getIntent().getExtras();
        String fullHeader = bundle.getString("headerText");
        String fullViewText = bundle.getString("ViewText");
        txtHeader.setText(fullHeader);
        txtFullview.setText(fullViewText);

    }

    /******** Exit activity on back press and return to previous activity ***************/
    public void onback_Click(View v) {
        // Only finishes, returning to the previous activity.
        finish();

    }

}
