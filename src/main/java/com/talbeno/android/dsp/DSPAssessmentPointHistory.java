/*
 * Shows the point history of one staff assessment: the referral from the Intent fills the header,
 * and a background task loads the history rows into a RecyclerView. onCreate makes the same
 * today's-session check as the summary screen and hands off to the upload task when it fails. Its
 * percentage chart is built from the referral's genre value. The background task writes the shared
 * historyItems field, then the main thread either shows an alert or binds that list through
 * HistoryAdapter. As on the summary screen, the connectivity listener is attached in onStart and
 * detached in onPause to keep the Wi-Fi icon current.
 */
package com.talbeno.android.dsp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.Preview;
import app.model.TextSpan;
import app.model.UserProfile;

import app.sync.AutoLogoutActivity;
import app.sync.AppUtils;

import app.net.ResponseParser;

import dsp.assessment.ui.PercentagePieView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DSPAssessmentPointHistory extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    private Preview referral = null;
    private RecyclerView historyList = null;
    /**
     * Filled by LoadHistoryTask.doInBackground and read on the main thread in onPostExecute and by
     * HistoryAdapter when it binds rows.
     */
    private ArrayList<TextSpan> historyItems;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * These must be set before LoadHistoryTask starts, because they are placed in the request XML.
     */
    private String startDate, endDate;

    /**
     * Phones only: the percent row fills the screen width and its children are pushed to the END
     * edge. Tablets keep the sizes set in the layout XML.
     */
    private void adjustPercentLayout() {
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            LinearLayout percentLinearLayout = (LinearLayout) findViewById(R.id.percentlayout);
            ViewGroup.LayoutParams params = percentLinearLayout.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;

            percentLinearLayout.setGravity(Gravity.END);
            percentLinearLayout.setLayoutParams(params);
        }
    }

    public void StaffAssistance_Back_Click(View view) {
        finish();
    }

    /**
     * Unlike the summary screen, this version has no null or empty guard. Empty text draws a 0 pie
     * labelled "% Positive", and null becomes the text "null", which fails the parse after the
     * chart area is cleared. Only NumberFormatException is caught here, so any other failure goes
     * up to onCreate's catch.
     */
    public void showPercentChart(String points) {

        try {
            LinearLayout percentLayout = (LinearLayout) findViewById(R.id.pi_relative);

            percentLayout.removeAllViews();
            PercentagePieView pv = null;
            pv = new PercentagePieView(this, !String.valueOf(points).equals("") ? Float.parseFloat(String.valueOf(points)) : 0, R.dimen.pi_chartwidth);
            percentLayout.addView(pv);

            TextView percentTextView = (TextView) findViewById(R.id.percent_value);
            percentTextView.setText(points + "% Positive");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle sis) {
        // The whole setup is in one try block, so an exception at any step is logged and the steps
        // after it are skipped.
        try {
            super.onCreate(sis);
            AppUtils appUtils = new AppUtils();
            appUtils.lockPortraitIfNotTablet(this);
            setContentView(R.layout.dsp_assistance_history);
            GlobalData gd = (GlobalData) getApplicationContext();
            try {
                // A missing or outdated session is sent to the upload task instead
                UserProfile profile = gd.getUserProfile();
                if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    // This returns from onCreate, so no history is loaded and connectionButton
                    // stays null.
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String employeeInfo = gd.getLoginInfo().userDetails;
            String[] empinfo = employeeInfo.split(",");
            CustomTextView employeeName = (CustomTextView) findViewById(R.id.logout_CustomerName);
            // The second comma-separated field of userDetails is used as the employee name.
            employeeName.setText(empinfo[1]);
            TextView logoutDate = (TextView) findViewById(R.id.logout_Date);
            logoutDate.setText(new AppUtils().getTodayDayMonthYear());
            // The referral must be present in the Intent; caption, artist and album fill the name,
            // goal and competency views.
            referral = getIntent().getParcelableExtra(Preview.class.toString());
            TextView staffName = (TextView) findViewById(R.id.dsp_assistance_name);
            staffName.setText(referral.caption);
            TextView staffJob = (TextView) findViewById(R.id.dsp_assistance_goal);
            staffJob.setText(referral.artist);
            TextView staffAgency = (TextView) findViewById(R.id.dsp_assistance_competency);
            staffAgency.setText(referral.album);
            historyList = findViewById(R.id.history_list_view);
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            showPercentChart(referral.genre);
            // The dates are read before execute() so that doInBackground finds them set.
            startDate = getIntent().getStringExtra("StartDate");
            endDate = getIntent().getStringExtra("EndDate");
            new LoadHistoryTask().execute();
            adjustPercentLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onHomeClick(View view) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(DSPAssessmentPointHistory.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                updateReceiver.setListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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

    @Override
    public void onConnectionChanged(Boolean connect) {
        if (connectionButton != null) {
            connectionButton.setImageResource(connect ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Runs the history request off the main thread while a non-cancelable progress dialog is
     * shown. It returns null on success or the exception message on failure, and onPostExecute
     * uses that value to choose which result to show.
     */
    private class LoadHistoryTask extends AsyncTask<Integer, Void, String> {
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(DSPAssessmentPointHistory.this, "",
                        getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Integer... integers) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestData = new LinkedHashMap<>();
            try {
                // The request is one XML input block built from the referral's width, year and
                // track fields and the raw Intent dates.
                requestData.put("pXML", "" +
                        "<StaffAssessmentInputList>" +
                        "<StaffAssessmentInput>" +
                        "<EmployeeID>" + referral.width + "</EmployeeID>" +
                        "<GoalID>" + referral.year + "</GoalID>" +
                        "<CompetencyID>" + referral.track + "</CompetencyID>" +
                        "<FromDate>" + startDate + "</FromDate>" +
                        "<ToDate>" + endDate + "</ToDate>" +
                        "</StaffAssessmentInput>" +
                        "</StaffAssessmentInputList>");
                // The result is stored in the activity field and not returned, because the return
                // value is used only for the error message.
                historyItems = parser.getStaffAssessmentPointHistory("get_DSP_StaffAssessmentDetail_Mobile", requestData);
                return null;
            } catch (Exception ex) {
                return ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (errorMessage != null) {
                    new AppUtils().showTitledAlert(DSPAssessmentPointHistory.this, getString(R.string.alert_title), errorMessage);
                } else if (historyItems == null || historyItems.size() <= 0) {
                    new AppUtils().showFinishAlert(DSPAssessmentPointHistory.this,
                            getString(R.string.alert_title), getString(R.string.dsp_history_empty_text));
                } else {
                    HistoryAdapter adapter = new HistoryAdapter(historyItems);
                    // The layout manager is attached only when there are rows to show; in the
                    // other two cases the list gets no adapter.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    historyList.setLayoutManager(layoutManager);
                    historyList.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds each TextSpan to one history row: text is the date, label is the owner, startIndex is
     * the points value and endIndex picks the sign style.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        private List<TextSpan> items;
        private LayoutInflater inflater = null;

        HistoryAdapter(List<TextSpan> items) {
            this.items = items;
            inflater = (LayoutInflater) DSPAssessmentPointHistory.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            // This is only built with a non-empty list, so items is never null here.
            return items.size();
        }

        @Override
        public long getItemId(int arg0) {

            // The item id is simply the row position.
            return arg0;
        }

        @NonNull
        @Override
        public HistoryAdapter.HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.dsp_assessment_history_list_row, parent, false);
            return new HistoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryAdapter.HistoryViewHolder holder, int position) {
            try {
                if (items != null && items.size() > 0) {
                    holder.dateText.setText(historyItems.get(position).text);
                    holder.ownerText.setText(historyItems.get(position).label);
                    if (historyItems.get(position).endIndex == 1) {
                        holder.pointText.setText("+" + String.valueOf(historyItems.get(position).startIndex));
                        holder.pointLayout.setBackgroundResource(R.drawable.dsp_greencircle);
                    } else {
                        holder.pointText.setText(String.valueOf(historyItems.get(position).startIndex));
                        holder.pointLayout.setBackgroundResource(R.drawable.dsp_redcircle);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up the row's views once when the row is inflated, so binding does not search the
         * view tree again.
         */
        class HistoryViewHolder extends RecyclerView.ViewHolder {
            TextView dateText, pointText, ownerText;
            View itemView;
            RelativeLayout pointLayout;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                try {
                    pointText = itemView.findViewById(R.id.point_textview);
                    ownerText = itemView.findViewById(R.id.owner_text);
                    dateText = itemView.findViewById(R.id.date_text);
                    pointLayout = itemView.findViewById(R.id.point_layout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.itemView = itemView;
            }
        }
    }
}
