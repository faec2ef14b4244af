/*
 * A text view that, on each tap, opens the staff dashboard list screen with the extra callFromHome
 * set to true when AppUtils reports a network, and otherwise shows a titled no-internet alert.
 */
package com.talbeno.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.StaffDashBoardListActivity;

import app.sync.AppUtils;

public class CustomTextView extends androidx.appcompat.widget.AppCompatTextView {

    public CustomTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cast requires that the view was inflated with an Activity as its context;
                // any other context type throws ClassCastException on the first tap.
                Activity activity = (Activity) context;

                if (new AppUtils().isNetworkAvailable(context.getApplicationContext())) {
                    activity.startActivity(new Intent(context, StaffDashBoardListActivity.class).putExtra("callFromHome", true));
                } else {
                    new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), context.getString(R.string.no_internetErrorText));

                }

            }
        });
    }
}
