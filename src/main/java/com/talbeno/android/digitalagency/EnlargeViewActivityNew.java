/*
 * Shows the "headerText" and "ViewText" extras as a title and body in the methodfull_view_new
 * layout, and closes on the back click.
 */
package com.talbeno.android.digitalagency;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

@SuppressWarnings("unused")
public class EnlargeViewActivityNew extends AutoLogoutActivity {


    /******** Exit activity on back press and return to previous activity ***************/
    public void onBackClick(View v) {
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.methodfull_view_new);


        TextView txtTitle = (TextView) findViewById(R.id.textViewTitle);
        TextView txtData = (TextView) findViewById(R.id.textViewData);
        // The same extra keys as EnlargeViewActivity are read, but into a different layout and
        // view IDs; the intent must carry extras, or getExtras returns null.
        Bundle bundle = getIntent().getExtras();
        String fullHeader = bundle.getString("headerText");
        String fullViewText = bundle.getString("ViewText");
        txtTitle.setText(fullHeader);
        txtData.setText(fullViewText);

    }


}
