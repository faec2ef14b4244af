/*
 * Shows the detail rows of one service for one client on a given summary date. The launching
 * intent supplies ServiceID, ClientID and SummaryDate for the request, ClientName and
 * ServiceDisplayDate for the header, a TherapyInfo for the program name, and IsEdited to lock the
 * home button. onCreate checks the session, fills the header in its phone or tablet form, and
 * starts SummaryDetailTask. That task fetches the rows in the background into summaryItems and
 * hands them to a ServiceDetailHelper adapter. onDestroy cancels the task and removes its dialog,
 * while onStart, onPause and onConnectionChanged keep the connection icon current.
 */
package com.talbeno.android.monthly_summary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.PersonName;
import app.model.TherapyInfo;
import app.model.UserSession;
import net.WebServiceClient;
import app.pdf.ServiceDetailHelper;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class SummayDetailServiceActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {
    private ListView summaryListView = null;
    /**
     * Filled by SummaryDetailTask on the background thread and read in its onPostExecute on the UI
     * thread.
     */
    private ArrayList<PersonName> summaryItems = null;
    private ServiceDetailHelper summaryAdapter = null;
    private TextView dateText = null;
    private Boolean isTablet = false;
    GlobalData appData = null;
    private ImageButton homeButton = null;
    private TherapyInfo programInfo = null;
    private TextView programText;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Kept so that onDestroy can cancel the fetch and dismiss its progress dialog.
     */
    private SummaryDetailTask summaryTask = null;

    @Override
    public void onBackPressed() {
        SummayDetailServiceActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            UserSession currentSession = globalData.getUserSession();
            // A missing session, or one whose address is not today's slash-formatted date, starts
            // an upload task and returns before any layout is set.
            if (currentSession == null || !(currentSession.address.equals(new AppUtils().getTodaySlashDate()))) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            new AppUtils().lockPortraitIfNotTablet(this);
            isTablet = this.getResources().getBoolean(R.bool.isTablet);
            setContentView(R.layout.summary_service_detail_screen);
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getLoggedInEmployee());
            connectionButton = findViewById(R.id.imageButtonConnection);
            TextView customerNameText = (TextView) findViewById(R.id.summary_service_customerNameText);
            // ClientName must be present: a missing extra throws here, and the catch below acts
            // further only when there is no session.
            customerNameText.setText(getIntent().getStringExtra("ClientName").toUpperCase(Locale.getDefault()));
            programInfo = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
            // Phones show program and date in their own views; tablets reveal a separate
            // description row that holds both.
            if (!isTablet) {
                programText = (TextView) findViewById(R.id.summary_service_customerprogramText);
                programText.setVisibility(View.VISIBLE);
                // String.valueOf turns a null program name into the text "null" instead of
                // throwing, unlike the ClientName and ServiceDisplayDate extras.
                programText.setText(String.valueOf(programInfo.programName).toUpperCase(Locale.getDefault()));
                dateText = (TextView) findViewById(R.id.summary_service_dateText);
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(getIntent().getStringExtra("ServiceDisplayDate").toUpperCase(Locale.getDefault()));
            } else {
                RelativeLayout summarydateLayout = (RelativeLayout) findViewById(R.id.summaryuser_service_descriptionTab);
                summarydateLayout.setVisibility(View.VISIBLE);
                TextView tabDateText = (TextView) findViewById(R.id.summary_service_dateTextTab);
                tabDateText.setText(getIntent().getStringExtra("ServiceDisplayDate").toUpperCase(Locale.getDefault()));
                TextView tabProgramText = (TextView) findViewById(R.id.summary_service_customerprogramTextTab);
                tabProgramText.setText(String.valueOf(programInfo.programName).toUpperCase(Locale.getDefault()));
            }
            summaryListView = (ListView) findViewById(R.id.summarymonth_ListView);
            summaryTask = new SummaryDetailTask();
            summaryTask.execute();

            homeButton = (ImageButton) findViewById(R.id.redirect_HomeButton);
            // When IsEdited is set, the home icon is drawn disabled and onHomeClick ignores taps.
            if (getIntent().getBooleanExtra("IsEdited", false)) {
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            }

        } catch (Exception ex) {
            // Any setup failure is logged, and if the session is gone by now an upload task is
            // also started.
            GlobalData globalData1 = (GlobalData) getApplicationContext();
            if (globalData1.getUserSession() == null) {
                new AppUtils().runUploadTask(this);
            }
            ex.printStackTrace();
        }
    }

    public void onHomeClick(View v) {
        try {
            if (!getIntent().getBooleanExtra("IsEdited", false)) {
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching stops icon updates while paused; onStart attaches this screen again to a new
        // receiver.
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserSession currentSession = globalData.getUserSession();
            if (currentSession == null || !(currentSession.address.equals(new AppUtils().getTodaySlashDate()))) {
                new AppUtils().runUploadTask(this);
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
            // The icon shows the network state at start; onConnectionChanged keeps it current
            // while the listener is attached.
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSummaryServiceBack_Click(View v) {
        SummayDetailServiceActivity.this.finish();
    }

    public class SummaryDetailTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Integer... params) {
            String result = null;
            app.net.ResponseParser webServiceClient = new app.net.ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
            LinkedHashMap<String, String> request_params = new LinkedHashMap<String, String>();
            // A missing ServiceID or ClientID extra becomes 0, and a missing SummaryDate is
            // concatenated as the text null.
            request_params.put("pXML", "<ClientListParameters>" + " <ClientsParameters>" + "<MSC_HPServiceID>" + getIntent().getIntExtra("ServiceID", 0) + "</MSC_HPServiceID>" +
                    "<ClientID>" + getIntent().getIntExtra("ClientID", 0) + "</ClientID>" + "<ChecklistDate>" + getIntent().getStringExtra("SummaryDate") + "</ChecklistDate>" +
                    "</ClientsParameters>" + "</ClientListParameters>");
            try {
                // Any exception ends the task with its message, which onPostExecute shows as an
                // alert instead of the list.
                summaryItems = webServiceClient.parseMonthlySummaries("get_Detail_Service_MonthlySummary_Mobile", request_params);
            } catch (Exception ex) {
                result = ex.getMessage();
                return result;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // AsyncTask does not call onPostExecute after cancel, so a dialog reaching this point
            // was not dismissed by onDestroy.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null) {
                new AppUtils().showFinishAlert(SummayDetailServiceActivity.this,
                        getString(R.string.alert_title), error);
                return;
            }
            try {
                // A null or empty result shows the empty-service alert; otherwise the subheading
                // row is revealed and the adapter is built.
                if (summaryItems != null && summaryItems.size() > 0) {
                    LinearLayout head = (LinearLayout) findViewById(R.id.summaryview_subhead);
                    head.setVisibility(View.VISIBLE);
                    summaryAdapter = new ServiceDetailHelper(SummayDetailServiceActivity.this, summaryItems);
                    summaryListView.setAdapter(summaryAdapter);
                } else {
                    new AppUtils().showFinishAlert(SummayDetailServiceActivity.this,
                            getString(R.string.alert_title), getString(R.string.EmptySummaryService));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable (last argument false), so it stays until onPostExecute or onDestroy
            // dismisses it.
            progressDialog = ProgressDialog.show(SummayDetailServiceActivity.this, "", SummayDetailServiceActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }
    }

    @Override
    protected void onDestroy() {
        if (summaryTask != null) {
            // cancel(true) interrupts the background thread and makes AsyncTask call onCancelled
            // instead of onPostExecute, so the dialog has to be dismissed here or it would outlive
            // the activity's window.
            summaryTask.cancel(true);
            if (summaryTask.progressDialog != null && summaryTask.progressDialog.isShowing()) {
                summaryTask.progressDialog.dismiss();
            }
            summaryTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionChanged(Boolean status) {
        // connectionButton is null if onCreate returned before binding it.
        if (connectionButton != null) {
            connectionButton.setImageResource(status ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

}
