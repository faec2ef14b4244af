/*
 * Shows the live progress of a telehealth call as a chain of five circle images joined by twenty
 * connector lines in groups of five, driven by a background poll of the server's call log.
 * onCreate checks the stored user profile against today's date, reads the call and client service
 * group ids from the intent, binds the views and calls startPolling, which schedules
 * CallStatusPollTask on a Timer and shows a non-cancelable wait dialog. Each poll result is posted
 * to the main thread and passed to updateCallStatus, which walks the entries in order, colours the
 * chain and records the latest stage in currentStatus. A CALL_ENDED or FAULT entry, or an empty
 * result, cancels the timer and sets which of the call-again and continue controls is enabled.
 * onPause and onStop stop polling while the screen is hidden, and onResume starts it again.
 */
package com.talbeno.android.telehealth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.ListQuery;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_delivery.SessionActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the connectivity listener so that UpdateReceiver can call onConnectionChanged to swap
 * the network icon.
 */
public class CallProgressActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    private View connectorLine1, connectorLine2, connectorLine3, connectorLine4, connectorLine5;
    private View connectorLine6, connectorLine7, connectorLine8, connectorLine9, connectorLine10;
    private View connectorLine11, connectorLine12, connectorLine13, connectorLine14, connectorLine15;
    private View connectorLine16, connectorLine17, connectorLine18, connectorLine19, connectorLine20;
    private TextView headTextView, continueWithSameText, callAgainText;
    /**
     * circleImage1 to circleImage4 follow the four dialing and connected statuses in order;
     * circleImage5 is ticked on CALL_ENDED, or turns red on a fault after CONNECTED_INDIVIDUAL.
     */
    private ImageView circleImage1, circleImage2, circleImage3, circleImage4, circleImage5, arrowIcon,callAgainIcon,continueWithSameIcon;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * timer's background thread run on the UI thread, where views may be changed.
     */
    private final Handler mainHandler = new Handler();
    private Handler handler = null;
    private Boolean isTablet = false;
    /**
     * Non-null only while polling; every stop path cancels it and sets it to null, and onPause and
     * onStop test for null to know whether polling was running.
     */
    private Timer pollTimer;
    /**
     * Set when onPause or onStop stop a running timer and read by onResume. It stays false after
     * CALL_ENDED, FAULT or an empty result, because those paths null the timer first, so polling
     * is not restarted then.
     */
    private boolean pollPaused = false;
    /**
     * A new task is made on each start, since a TimerTask cannot be scheduled a second time.
     */
    private CallStatusPollTask pollTask;
    /**
     * Shown by startPolling and dismissed on CONNECTED_INDIVIDUAL, CALL_ENDED, FAULT, an empty
     * poll result, onPause, onStop and onBackClick.
     */
    private ProgressDialog progressDialog;
    /**
     * Their clickable flags serve as the enabled state that the enable methods test.
     */
    private LinearLayout callAgainLayout,continueWithSameLayout;
    /**
     * Read from the IS_RESPITE_PROGRAM extra; the value 1 hides the continue layout, any other
     * value leaves it shown.
     */
    private int isRespiteProgram=0;
    /**
     * Sent with clientServiceGroupId in every poll request; both stay 0 when the intent carries no
     * extras.
     */
    private int callId;
    private int clientServiceGroupId=0;
    /**
     * Last stage matched by updateCallStatus: empty before any match, then DIALING_STAFF,
     * CONNECTED_STAFF, DIALING_INDIVIDUAL, CONNECTED_INDIVIDUAL or CALL_ENDED. FAULT is never
     * stored, and the CALL_ENDED and FAULT branches read this value to decide how much of the
     * chain to colour.
     */
    private String currentStatus = "";
    /**
     * Stays null if onCreate returns before bindViews, which onConnectionChanged checks for.
     */
    private ImageButton connectionButton = null;
    /**
     * Replaced with a new instance on each onStart; onPause clears its listener so callbacks stop
     * reaching this activity.
     */
    private UpdateReceiver updateReceiver = null;

    /**
     * Sets up the screen and starts the first poll, unless the stored profile is stale.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.call_progess_screen);
        Resources resource = getResources();
        isTablet = resource.getBoolean(R.bool.isTablet);
        try {
            handler = new Handler();
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile profile = globalData.getUserProfile();

            // The profile's address field is compared with today's date string from
            // getTodaySlashDate; a missing profile or any other value runs the upload task and
            // returns at once, so the views are not bound and polling never starts in that case.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }

            // getExtras is checked first because getInt is called on it directly; CALLID and
            // CLIENTSERVICE_GROUPID default to 0 when absent, and a missing IS_RESPITE_PROGRAM
            // also reads as 0.
            if (getIntent() != null && getIntent().getExtras() != null) {
                isRespiteProgram = getIntent().getExtras().getInt("IS_RESPITE_PROGRAM");
                callId = getIntent().getIntExtra("CALLID", 0);
                clientServiceGroupId = getIntent().getIntExtra("CLIENTSERVICE_GROUPID", 0);
            }
            // bindViews must run before the header, button and polling calls below, since they all
            // use the view fields it fills.
            bindViews();
            headTextView.setText(getString(R.string.telehealth_call_status));
            // Call-again starts disabled and is enabled only by a FAULT entry or an empty poll
            // result.
            disableCallAgainButton();
            // The first poll runs two seconds after this call, and the wait dialog is shown
            // meanwhile.
            startPolling();

            // Hands the visit record held in GlobalData to bindServiceRecord along with the date
            // view and the customer name view.
            VisitRecord visitRecord = globalData.getVisitRecord();
            View view = (View) findViewById(R.id.logout_Date);
            TextView customerNameTextView = (TextView) findViewById(R.id.logout_CustomerName);
            new AppUtils().bindServiceRecord(view, customerNameTextView, visitRecord);

            // The continue layout is hidden outright, not only disabled, so
            // enableContinueWithSameButton later changes its state and colour while it stays gone.
            if(isRespiteProgram==1){
                continueWithSameLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCallStatus(final ArrayList arrCallStatus) {
        // A null list leaves the screen unchanged; the poll task sends null and empty lists to its
        // own branch instead.
        if (arrCallStatus != null) {
            // The try wraps the whole loop, so one exception, such as from a null description,
            // skips every remaining entry.
            try {
                for (int i = 0; i < arrCallStatus.size(); i++) {
                    // Stage one ticks only circle 1 and leaves every line as it is.
                    if (((ListQuery) arrCallStatus.get(i)).getDescription().equalsIgnoreCase("DIALING_STAFF")) {
                        circleImage1.setImageResource(R.drawable.ic_tick_selected);
                        disableCallAgainButton();
                        currentStatus = "DIALING_STAFF";
                    }
                    // Stage two ticks circles 1-2 and turns the first line group green.
                    if (((ListQuery) arrCallStatus.get(i)).getDescription().equalsIgnoreCase("CONNECTED_STAFF")) {
                        circleImage1.setImageResource(R.drawable.ic_tick_selected);
                        circleImage2.setImageResource(R.drawable.ic_tick_selected);
                        connectorLine1.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine2.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine3.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine4.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine5.setBackgroundResource(R.drawable.green_line_vertical);
                        disableCallAgainButton();
                        currentStatus = "CONNECTED_STAFF";
                    }
                    if (((ListQuery) arrCallStatus.get(i)).getDescription().equalsIgnoreCase("DIALING_INDIVIDUAL")) {
                        circleImage1.setImageResource(R.drawable.ic_tick_selected);
                        circleImage2.setImageResource(R.drawable.ic_tick_selected);
                        circleImage3.setImageResource(R.drawable.ic_tick_selected);
                        connectorLine1.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine2.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine3.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine4.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine5.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine6.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine7.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine8.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine9.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine10.setBackgroundResource(R.drawable.green_line_vertical);
                        disableCallAgainButton();
                        currentStatus = "DIALING_INDIVIDUAL";
                    }
                    // Reaching the individual closes the wait dialog. Polling continues so the
                    // end or fault status is still fetched, and the call-again and continue
                    // buttons are left as they are.
                    if (((ListQuery) arrCallStatus.get(i)).getDescription().equalsIgnoreCase("CONNECTED_INDIVIDUAL")) {
                        circleImage1.setImageResource(R.drawable.ic_tick_selected);
                        circleImage2.setImageResource(R.drawable.ic_tick_selected);
                        circleImage3.setImageResource(R.drawable.ic_tick_selected);
                        circleImage4.setImageResource(R.drawable.ic_tick_selected);
                        connectorLine1.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine2.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine3.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine4.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine5.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine6.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine7.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine8.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine9.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine10.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine11.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine12.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine13.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine14.setBackgroundResource(R.drawable.green_line_vertical);
                        connectorLine15.setBackgroundResource(R.drawable.green_line_vertical);
                        currentStatus = "CONNECTED_INDIVIDUAL";

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    if (((ListQuery) arrCallStatus.get(i)).getDescription().equalsIgnoreCase("CALL_ENDED")) {

                        // With no stage seen before the end, only circle 5 is ticked and every
                        // line keeps its colour.
                        if(currentStatus.equalsIgnoreCase("")){
                            circleImage5.setImageResource(R.drawable.ic_tick_selected);
                        }
                        if(currentStatus.equalsIgnoreCase("DIALING_STAFF")){
                            circleImage1.setImageResource(R.drawable.ic_tick_selected);
                            circleImage5.setImageResource(R.drawable.ic_tick_selected);
                            connectorLine1.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine2.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine3.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine4.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine5.setBackgroundResource(R.drawable.green_line_vertical);
                        }
                        if(currentStatus.equalsIgnoreCase("CONNECTED_STAFF")){
                            circleImage1.setImageResource(R.drawable.ic_tick_selected);
                            circleImage2.setImageResource(R.drawable.ic_tick_selected);
                            circleImage5.setImageResource(R.drawable.ic_tick_selected);
                            connectorLine1.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine2.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine3.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine4.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine5.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine6.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine7.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine8.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine9.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine10.setBackgroundResource(R.drawable.green_line_vertical);
                        }
                        if(currentStatus.equalsIgnoreCase("DIALING_INDIVIDUAL")){
                            circleImage1.setImageResource(R.drawable.ic_tick_selected);
                            circleImage2.setImageResource(R.drawable.ic_tick_selected);
                            circleImage3.setImageResource(R.drawable.ic_tick_selected);
                            circleImage5.setImageResource(R.drawable.ic_tick_selected);
                            connectorLine1.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine2.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine3.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine4.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine5.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine6.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine7.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine8.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine9.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine10.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine11.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine12.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine13.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine14.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine15.setBackgroundResource(R.drawable.green_line_vertical);
                        }
                        // After the individual was connected, every circle is ticked and all
                        // twenty lines turn green.
                        if(currentStatus.equalsIgnoreCase("CONNECTED_INDIVIDUAL")){
                            circleImage1.setImageResource(R.drawable.ic_tick_selected);
                            circleImage2.setImageResource(R.drawable.ic_tick_selected);
                            circleImage3.setImageResource(R.drawable.ic_tick_selected);
                            circleImage4.setImageResource(R.drawable.ic_tick_selected);
                            circleImage5.setImageResource(R.drawable.ic_tick_selected);
                            connectorLine1.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine2.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine3.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine4.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine5.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine6.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine7.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine8.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine9.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine10.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine11.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine12.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine13.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine14.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine15.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine16.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine17.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine18.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine19.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine20.setBackgroundResource(R.drawable.green_line_vertical);
                        }
                        // Stored only after the branches above, so they still see the prior stage;
                        // the end state enables continue and keeps call-again disabled.
                        currentStatus = "CALL_ENDED";
                        enableContinueWithSameButton();
                        disableCallAgainButton();
                        // Polling ends here for good: pollPaused is not set, so onResume does not
                        // restart it.
                        if (pollTimer != null) {
                            pollTimer.cancel();
                            pollTimer = null;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The dialog's OK button finishes the activity.
                        showCallEndedDialog();
                    }

                    if (((ListQuery) arrCallStatus.get(i)).getDescription().equalsIgnoreCase("FAULT")) {

                        // With no stage reached, circle 1 turns red and no line changes.
                        if(currentStatus.equalsIgnoreCase("")){
                            circleImage1.setImageResource(R.drawable.ic_progresscircle_red);
                        }
                        if(currentStatus.equalsIgnoreCase("DIALING_STAFF")){
                            circleImage1.setImageResource(R.drawable.ic_tick_selected);
                            circleImage2.setImageResource(R.drawable.ic_progresscircle_red);
                            connectorLine1.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine2.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine3.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine4.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine5.setBackgroundResource(R.drawable.red_line_vertical);
                        }
                        if(currentStatus.equalsIgnoreCase("CONNECTED_STAFF")){
                            circleImage1.setImageResource(R.drawable.ic_tick_selected);
                            circleImage2.setImageResource(R.drawable.ic_tick_selected);
                            circleImage3.setImageResource(R.drawable.ic_progresscircle_red);
                            connectorLine1.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine2.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine3.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine4.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine5.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine6.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine7.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine8.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine9.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine10.setBackgroundResource(R.drawable.red_line_vertical);
                        }
                        if(currentStatus.equalsIgnoreCase("DIALING_INDIVIDUAL")){
                            circleImage1.setImageResource(R.drawable.ic_tick_selected);
                            circleImage2.setImageResource(R.drawable.ic_tick_selected);
                            circleImage3.setImageResource(R.drawable.ic_tick_selected);
                            circleImage4.setImageResource(R.drawable.ic_progresscircle_red);
                            connectorLine1.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine2.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine3.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine4.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine5.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine6.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine7.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine8.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine9.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine10.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine11.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine12.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine13.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine14.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine15.setBackgroundResource(R.drawable.red_line_vertical);
                        }
                        if(currentStatus.equalsIgnoreCase("CONNECTED_INDIVIDUAL")){
                            circleImage1.setImageResource(R.drawable.ic_tick_selected);
                            circleImage2.setImageResource(R.drawable.ic_tick_selected);
                            circleImage3.setImageResource(R.drawable.ic_tick_selected);
                            circleImage4.setImageResource(R.drawable.ic_tick_selected);
                            circleImage5.setImageResource(R.drawable.ic_progresscircle_red);
                            connectorLine1.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine2.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine3.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine4.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine5.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine6.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine7.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine8.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine9.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine10.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine11.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine12.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine13.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine14.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine15.setBackgroundResource(R.drawable.green_line_vertical);
                            connectorLine16.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine17.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine18.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine19.setBackgroundResource(R.drawable.red_line_vertical);
                            connectorLine20.setBackgroundResource(R.drawable.red_line_vertical);
                        }
                        // The reverse of the end state: continue is disabled and call-again
                        // enabled.
                        disableContinueWithSameButton();
                        enableCallAgainButton();

                        // Polling stops and the wait dialog closes, but unlike CALL_ENDED no
                        // dialog is shown and the activity stays open.
                        if (pollTimer != null) {
                            pollTimer.cancel();
                            pollTimer = null;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Looks up by id, in the layout set in onCreate, every view the other methods use, so it must
     * run after setContentView. A failed cast throws, and the catch leaves all later fields null.
     */
    private void bindViews() {
        try {
            connectionButton = (ImageButton)findViewById(R.id.imageButtonConnection);
            headTextView = (TextView) findViewById(R.id.head_TextView);

            circleImage1 = (ImageView) findViewById(R.id.circle_1);
            circleImage2 = (ImageView) findViewById(R.id.circle_2);
            circleImage3 = (ImageView) findViewById(R.id.circle_3);
            circleImage4 = (ImageView) findViewById(R.id.circle_4);
            circleImage5 = (ImageView) findViewById(R.id.circle_5);


            // The twenty line ids map one to one onto connectorLine1 to connectorLine20, the order
            // in which the status branches colour them.
            connectorLine1 = findViewById(R.id.viewLine1);
            connectorLine2 = findViewById(R.id.viewLine2);
            connectorLine3 = findViewById(R.id.viewLine3);
            connectorLine4 = findViewById(R.id.viewLine4);
            connectorLine5 = findViewById(R.id.viewLine5);
            connectorLine6 = findViewById(R.id.viewLine6);
            connectorLine7 = findViewById(R.id.viewLine7);
            connectorLine8 = findViewById(R.id.viewLine8);
            connectorLine9 = findViewById(R.id.viewLine9);
            connectorLine10 = findViewById(R.id.viewLine10);
            connectorLine11 = findViewById(R.id.viewLine11);
            connectorLine12 = findViewById(R.id.viewLine12);
            connectorLine13 = findViewById(R.id.viewLine13);
            connectorLine14 = findViewById(R.id.viewLine14);
            connectorLine15 = findViewById(R.id.viewLine15);
            connectorLine16 = findViewById(R.id.viewLine16);
            connectorLine17 = findViewById(R.id.viewLine17);
            connectorLine18 = findViewById(R.id.viewLine18);
            connectorLine19 = findViewById(R.id.viewLine19);
            connectorLine20 = findViewById(R.id.viewLine20);

            callAgainLayout = (LinearLayout) findViewById(R.id.linearLayoutCallAgain);
            continueWithSameLayout = (LinearLayout) findViewById(R.id.linearLayoutContinueWithSame);
            callAgainText = (TextView) findViewById(R.id.textViewCallAgain);
            continueWithSameText = (TextView) findViewById(R.id.textViewContinueWithSame);
            arrowIcon = (ImageView) findViewById(R.id.imageViewArrow);
            callAgainIcon = (ImageView) findViewById(R.id.imageViewCallAgain);
            continueWithSameIcon = (ImageView) findViewById(R.id.imageViewContinueWithSame);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Greys the call-again control: the clickable flag is cleared, the text turns grey and the
     * icon is tinted with disable_color. Clearing the flag is what lets enableCallAgainButton act
     * again later.
     */
    private void disableCallAgainButton() {
        try {
            callAgainLayout.setClickable(false);
            callAgainText.setTextColor(Color.parseColor("#A5A4A4"));
            // SRC_IN keeps the icon's alpha and replaces its colours with the tint.
            callAgainIcon.setColorFilter(ContextCompat.getColor(this, R.color.disable_color), android.graphics.PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the clickable flag and fills the background with disable_color; the text and icon of
     * the continue control are not changed.
     */
    private void disableContinueWithSameButton() {
        try {
            continueWithSameLayout.setClickable(false);
            continueWithSameLayout.setBackground(ContextCompat.getDrawable(this, R.color.disable_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the layout is not clickable, so the repeated enables from later polls change
     * nothing; it sets black text and a green_color icon tint.
     */
    private void enableCallAgainButton() {
        try {
            if (!callAgainLayout.isClickable()) {
                callAgainLayout.setClickable(true);
                callAgainText.setTextColor(Color.parseColor("#000000"));
                callAgainIcon.setColorFilter(ContextCompat.getColor(this, R.color.green_color), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard as enableCallAgainButton, with an orange_color background; nothing changes when
     * the layout is already clickable.
     */
    private void enableContinueWithSameButton() {
        try {
            if (!continueWithSameLayout.isClickable()) {
                continueWithSameLayout.setClickable(true);
                continueWithSameLayout.setBackground(ContextCompat.getDrawable(this, R.color.orange_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is called from onCreate. onPause and onStop cancel the timer and set it to null, and
     * onResume starts it again if it was running when they stopped it.
     */
    private void startPolling() {
        // Any old timer is cancelled first, as a cancelled Timer cannot take new tasks, and any
        // old dialog is dismissed so two are never stacked.
        try {
            if (pollTimer != null) {
                pollTimer.cancel();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The Timer runs its task on its own background thread; results return to the UI
            // through mainHandler.
            pollTimer = new Timer();
            // A new task is needed because a TimerTask can be scheduled only once. The schedule
            // call below waits 2000 ms, then uses fixed-delay runs 5000 ms apart, so polls fall at
            // about 2, 7 and 12 seconds.
            pollTask = new CallStatusPollTask();
            // Poll every 5 seconds
            pollTimer.schedule(pollTask, 2000, 5000);

            // The user cannot cancel the dialog, so it stays until a status branch, an empty
            // result, onPause, onStop or onBackClick dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes SessionActivity.REQUEST_CODE_TRY_AGAIN as the result code, with a FUNCTION extra of
     * TRY_AGAIN, to a caller that started this screen for a result, then closes the screen.
     */
    public void OntryagainClick(View view) {
        try {
            Intent intent = new Intent();
            intent.putExtra("FUNCTION", "TRY_AGAIN");
            setResult(SessionActivity.REQUEST_CODE_TRY_AGAIN, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is dismissed before finish so it is not left attached to a closing activity.
     */
    private void closeAndFinish(Dialog dlg, View v) {
        dlg.dismiss();
        finish();
    }

    /**
     * Builds the alert from dialog_custom_alert through AppUtils.createCustomDialog and wires OK
     * to closeAndFinish. No result is set before finishing, so a caller waiting for one gets
     * RESULT_CANCELED.
     */
    public void showCallEndedDialog() {
        final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_alert);
        TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = (TextView) dialog.findViewById(R.id.textViewYes);
        textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText("Telehealth call has been end");
        textViewYes.setText("OK");
        textViewYes.setOnClickListener(v -> closeAndFinish(dialog, v));
        dialog.show();
    }

    /**
     * Stops polling and closes the wait dialog, then finishes without setting a result.
     */
    public void onBackClick(View view){
        try {
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPause runs before this and normally has already cancelled the timer, so this usually finds
     * it null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * One poll: builds the request XML, fetches the call log on the timer thread, then hands the
     * list to the main thread. As an inner class it reads callId, clientServiceGroupId and the
     * other activity fields directly.
     */
    class CallStatusPollTask extends TimerTask {
        /**
         * Kept on the task between runs; if the fetch throws, the previous run's list stays (null
         * on the first run) and is applied again below.
         */
        ArrayList<ListQuery> statusEntries=null;
        @Override
        public void run() {
            ResponseParser objResp = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> reqData = new LinkedHashMap<>();
            try {
                // Example: callId 42 and group 7 give TelehealthCallID 42 and ClientservicegroupID
                // 7 inside the TeleHealthCallLog element. Both values are ints, so they need no
                // XML escaping.
                String xml = "<TeleHealthCallLogInput><TeleHealthCallLog><TelehealthCallID>" + callId
                        + "</TelehealthCallID><ClientservicegroupID>" + clientServiceGroupId
                        + "</ClientservicegroupID></TeleHealthCallLog></TeleHealthCallLogInput>";
                reqData.put("pXML", xml);
                // This network call runs on the Timer thread, not the UI thread, so it does not
                // block the screen.
                statusEntries = objResp.getTelehealthCallLogs("get_TeleHealthSystemCallLog_Mobile", reqData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Views may be changed only on the main thread, so the result is handled in a runnable
            // posted through mainHandler, which reads statusEntries when it runs, not when posted.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null or empty list, including a failed first fetch, stops polling, closes
                    // the dialog and enables both controls.
                    if (statusEntries != null && statusEntries.size() > 0) {
                        updateCallStatus(statusEntries);
                    } else {
                        if (pollTimer != null) {
                            pollTimer.cancel();
                            pollTimer = null;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        enableCallAgainButton();
                        enableContinueWithSameButton();
                    }
                }
            });
        }
    }

    /**
     * Mirrors onPause; since onPause runs first and nulls the timer, this usually finds nothing to
     * stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (pollTimer != null) {
                pollPaused = true;
                pollTimer.cancel();
                pollTimer = null;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens HomescreenActivity with NEW_TASK and CLEAR_TOP; this activity does not call finish, so
     * it closes only if CLEAR_TOP removes it from above an existing home screen in the task.
     */
    public void onHomeClick(View view) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to AppUtils.confirmLogout with this activity as the context.
     */
    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // method to close this activity
    public void onPhoneCallClick(View view) { finish(); }

    /**
     * Repeats the profile date check from onCreate when the screen returns from the stopped state;
     * unlike onCreate it does not return early, so onStart and onResume still run and polling may
     * restart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile profile = globalData.getUserProfile();
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate()))
                new AppUtils().runUploadTask(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts polling only if onPause or onStop stopped a running timer; on the first resume
     * after onCreate the flag is false, so the poll started there is not doubled. Example: leaving
     * the screen during DIALING_STAFF stops the timer, and on return a new timer and wait dialog
     * start while currentStatus still holds DIALING_STAFF.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pollPaused) {
            // Cleared before restarting so a later resume without a pause does not start a second
            // timer.
            pollPaused = false;
            startPolling();
        }
    }

    /**
     * Stops polling while the screen is not in front and records that it was running, so onResume
     * can restart it; the receiver's listener is cleared so connectivity callbacks stop updating
     * the icon.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (pollTimer != null) {
                pollPaused = true;
                pollTimer.cancel();
                pollTimer = null;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (updateReceiver != null) {
                updateReceiver.setListener(null);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh UpdateReceiver, sets the network icon from the current state, and sets this
     * activity as the receiver's listener.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // method called from broadcast receiver when network state changed
    @Override
    public void onConnectionChanged(Boolean connectionStatus) {
        // The connectionStatus argument is not read; the icon follows a fresh isNetworkAvailable
        // check. The null check covers calls made before bindViews has run.
        if(connectionButton != null)
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }
}
