/*
 * Shows a staff member's attendance review for one therapy group and lets the user submit it.
 * onCreate first checks that the stored session belongs to today; if so, it fills the header from
 * the global user info and the "SummaryDetails" intent extra, then starts LoadSummaryTask. That
 * task sends an XML request off the main thread, stores the parsed result in reviewDetails and
 * fills two RecyclerViews through SummaryAdapter and PunchListAdapter. The review button starts
 * SubmitReviewTask, which reads the time-capture entries from that same reviewDetails, so it
 * depends on the load having finished. onStart and onPause attach and detach this activity as the
 * connectivity listener that swaps the Wi-Fi icon.
 */
package com.talbeno.android.employee.service_review;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AttendnaceReviewDetails;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.DetailRecord;
import app.model.EmployeeServiceDuration;
import app.model.KeyValue2;
import app.model.Range;
import app.model.ServiceResult;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.net.ResponseParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Attendance review details activity.
 **/
public class AttendnaceReviewDetailsActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    private RecyclerView serviceListRecyclerView;
    private RecyclerView punchListRecyclerView;
    /**
     * Written by LoadSummaryTask on its background thread, then read in its onPostExecute, by the
     * adapters it builds and by SubmitReviewTask; it stays null until a load completes without
     * throwing.
     */
    private AttendnaceReviewDetails reviewDetails = null;
    private TextView reviewButton;
    /**
     * Assigned only in the today-session branch of onCreate; in the upload branch it is never set.
     */
    private BillingInfo userInfo;
    /**
     * Parcelable extra from the launching intent; its therapy type, group name and employee
     * duration fill the header, and its therapyId and group name also go into the summary request.
     */
    private EmployeeServiceDuration summaryDetails = null;
    private ImageButton connectionButton;
    /**
     * A fresh receiver is created in every onStart, and its listener is cleared in onPause.
     */
    private UpdateReceiver updateReceiver;

    /**
     * Finding all views
     */
    private void bindViews() {
        // Must run after setContentView because findViewById searches the inflated layout;
        // onCreate calls it only in the today-session branch, so in the other branch these fields
        // remain null.
        try {
            connectionButton = findViewById(R.id.imageButtonConnection);
            serviceListRecyclerView = findViewById(R.id.service_list_recycler_view);
            punchListRecyclerView = findViewById(R.id.punch_in_out_list);
            reviewButton = findViewById(R.id.reviewBtn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * back button click
     *
     * @param v reference to view
     */
    public void onBackButton_Click(View v) {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Initializes the activity.
     */
    protected void onCreate(Bundle bundle) {
        // The portrait lock and setContentView happen before the session check, so the layout is
        // in place whichever branch runs.
        super.onCreate(bundle);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.attendance_review_details_list);
        try {
            GlobalData global = (GlobalData) getApplicationContext();

            UserSession userSession = global.getUserSession();
            // A missing session, or one whose address field differs from today's date in slash
            // form, means the screen is not populated and the upload task runs instead; the null
            // test comes first so address is read only on a non-null session.
            if (userSession == null || !userSession.address.equals(
                    new AppUtils().getTodaySlashDate()))
            {
                new AppUtils().runUploadTask(this);
            } else {
                userInfo = global.getUserInfo();

                AppUtils appUtils = new AppUtils();
                appUtils.bindServiceRecord(findViewById(R.id.logout_Date),
                        findViewById(R.id.logout_CustomerName), userInfo);

                // The extra is read before the header lines below dereference it, because three of
                // them take their text from it.
                summaryDetails = getIntent().getParcelableExtra("SummaryDetails");
                bindViews();
                ((TextView) findViewById(R.id.name_textview)).setText(userInfo.patientId.toUpperCase(Locale.US));
                ((TextView) findViewById(R.id.design_textview)).setText(userInfo.caseNumber.toUpperCase(Locale.US));
                ((TextView) findViewById(R.id.program_textview)).setText(summaryDetails.therapyType.toUpperCase(Locale.US));
                ((TextView) findViewById(R.id.date_textview)).setText(summaryDetails.groupName);
                // The employee duration is appended unchanged after the label, so a value of 45
                // shows as "Employee Duration: 45".
                String durationText = "Employee Duration: " + summaryDetails.employeeDuration;
                ((TextView) findViewById(R.id.employee_textview)).setText(durationText);
                // The summary load starts only after bindViews, because onPostExecute writes into
                // the recycler view fields it sets.
                LoadSummaryTask loadSummaryTask = new LoadSummaryTask();
                loadSummaryTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
        Home screen click
     */
    public void onHomeClick(View v) {
        try {
            Intent homeIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP finishes any activities stacked above an existing home screen in the task
            // and brings that instance forward instead of adding another one on top.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * logout from application
     *
     * @param v reference to view
     */
    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(AttendnaceReviewDetailsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if(updateReceiver!=null) {
                // Detaching the listener stops connectivity callbacks from touching the icon while
                // the screen is paused; onStart sets it again with a new receiver.
                updateReceiver.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData global = (GlobalData) getApplicationContext();

            UserSession userSession = global.getUserSession();
            // Repeats onCreate's session check when the user returns to a stopped screen, so an
            // out-of-date session triggers the upload task again.
            if (userSession == null || !userSession.address.equals(
                    new AppUtils().getTodaySlashDate()))
            {
                new AppUtils().runUploadTask(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onReviewClick(View v) {
        // A new task is built on every click because an AsyncTask instance can be executed only
        // once.
        SubmitReviewTask reviewTask = new SubmitReviewTask();
        reviewTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            // The icon is set from the current network state at start, since the listener only
            // reports later changes.
            if(new AppUtils().isNetworkAvailable(getApplicationContext())){
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            }else{
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean mode) {
        // Guards against the upload branch of onCreate, where bindViews never ran and the button
        // is null; the mode argument is ignored and the network state is queried again.
        if(connectionButton!=null){
            if(new AppUtils().isNetworkAvailable(getApplicationContext())){
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            }else{
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
        }
    }


    /**
     * This handles the async task for fetching the staff review summary
     */
    private class LoadSummaryTask extends AsyncTask<Integer, Void, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser serviceResponseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> hashMapRequestKeyValues = new LinkedHashMap<>();
            GlobalData global = (GlobalData) getApplicationContext();
            try {
                // With a user priority of 12 and therapyId 5, the body is the
                // InputServiceSummaryList wrapper around one InputServiceSummary holding
                // <UserID>12</UserID>, <TherapyID>5</TherapyID> and the group name inside <Date>.
                String text_request = "<InputServiceSummaryList>" +
                        "<InputServiceSummary><UserID>" +
                        global.getUserInfo().priority + "</UserID>" +
                        "<TherapyID>" + summaryDetails.therapyId + "</TherapyID>" +
                        "<Date>" + summaryDetails.groupName + "</Date></InputServiceSummary></InputServiceSummaryList>";

                hashMapRequestKeyValues.put("pXML", text_request);
                String methodName = "get_EMP_StaffReviewSummary_Mobile";
                // The parsed result goes straight into the activity field; a null return from this
                // method signals success to onPostExecute, and any exception's message is returned
                // instead.
                reviewDetails = serviceResponseParser.parseAttendanceReview(methodName, hashMapRequestKeyValues);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A non-null result carries the exception message, which is shown in the finish
                // alert instead of the lists.
                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showFinishAlert(AttendnaceReviewDetailsActivity.this,
                            getString(R.string.alert_title),
                            result);

                } else {
                    // With no error but no parsed details, nothing is made visible and the lists
                    // keep their initial state.
                    if (reviewDetails != null) {
                        findViewById(R.id.visibility_layout).setVisibility(View.VISIBLE);
                        // Adding service details
                        if (reviewDetails.getSummaryDetails() != null && reviewDetails.getSummaryDetails().size() > 0) {
                            SummaryAdapter summaryAdapter = new SummaryAdapter(reviewDetails.getSummaryDetails());
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                            serviceListRecyclerView.setLayoutManager(layoutManager);
                            serviceListRecyclerView.setAdapter(summaryAdapter);
                            serviceListRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            serviceListRecyclerView.setVisibility(View.GONE);
                            findViewById(R.id.empty).setVisibility(View.VISIBLE);
                        }
                        // Adding attendance details
                        if (reviewDetails.getPunchList() != null && reviewDetails.getPunchList().size() > 0) {
                            PunchListAdapter punchListAdapter = new PunchListAdapter(reviewDetails.getPunchList());
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                            punchListRecyclerView.setLayoutManager(layoutManager);
                            punchListRecyclerView.setAdapter(punchListAdapter);
                        } else {
                            punchListRecyclerView.setVisibility(View.GONE);
                            findViewById(R.id.empty_punchin).setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The last two false arguments make the dialog indeterminate and not cancelable,
                // so it blocks the screen until onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(AttendnaceReviewDetailsActivity.this, "",
                        getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Attendance recyclerview adapter
     */
    private class PunchListAdapter extends RecyclerView.Adapter<PunchListAdapter.PunchViewHolder> {

        private List<KeyValue2> items;

        PunchListAdapter(List<KeyValue2> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // The list is never null here, because onPostExecute builds this adapter only for a
            // non-empty punch list.
            return items.size();
        }

        @Override
        public void onBindViewHolder(PunchViewHolder viewHolder, final int position) {
            try {
                KeyValue2 currentItem = items.get(position);
                // binding data to the view
                viewHolder.timeInView.setText(currentItem.label);
                viewHolder.timeOutView.setText(currentItem.value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public PunchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = null;
            try {
                // Passing the parent with attach set to false gives the row the parent's layout
                // params, while RecyclerView does the attaching itself.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.service_summary_time_list_item, viewGroup, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new PunchViewHolder(view);
        }


        class PunchViewHolder extends RecyclerView.ViewHolder {
            LayoutInflater inflater;
            TextView timeInView;
            TextView timeOutView;

            PunchViewHolder(View view) {
                super(view);
                try {
                    inflater = (LayoutInflater) AttendnaceReviewDetailsActivity.this
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    timeInView = view.findViewById(R.id.time_in_text);
                    timeOutView = view.findViewById(R.id.time_out_text);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Summary list adapter
     */
    private class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.SummaryViewHolder> {

        private List<DetailRecord> items;

        SummaryAdapter(List<DetailRecord> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(SummaryViewHolder viewHolder, final int position) {
            try {
                // The summary is upper-cased, and the name and kind fill the duration line, so a
                // name of 45 and a kind of 3 give "Service Duration: 45 Service Count: 3".
                DetailRecord currentItem = items.get(position);
                // binding data to the view
                viewHolder.individualText.setText(currentItem.summary.toUpperCase(Locale.US));
                String sessionText = "SESSION ID: " + currentItem.code;
                viewHolder.sessionText.setText(sessionText);
                String durationText = "Service Duration: " + currentItem.name +
                        " Service Count: " + currentItem.kind;
                viewHolder.durationText.setText(durationText);
                LayoutInflater inflater2 = (LayoutInflater) getApplicationContext()
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // Adding time in out to layout
                viewHolder.timeInOutList.removeAllViews();
                // The time header is shown only when there is at least one sub-item and is hidden
                // otherwise, so an empty list leaves no heading behind.
                if (currentItem.subItems != null && currentItem.subItems.size() > 0) {
                    viewHolder.timeInOutHead.setVisibility(View.VISIBLE);
                    for (int i = 0; i < currentItem.subItems.size(); i++) {
                        View view = inflater2.inflate(R.layout.service_summary_time_list_item, null);
                        LinearLayout linearLayout = view.findViewById(R.id.time_layout);
                        TextView timeInText = view.findViewById(R.id.time_in_text);
                        TextView timeOutText = view.findViewById(R.id.time_out_text);
                        // Each sub-item's name is shown as the time in and its unit as the time
                        // out, in the same row layout the punch list uses.
                        timeInText.setText(currentItem.subItems.get(i).name);
                        timeOutText.setText(currentItem.subItems.get(i).unit);
                        viewHolder.timeInOutList.addView(linearLayout);
                    }
                } else {
                    viewHolder.timeInOutHead.setVisibility(View.GONE);
                }
                // Adding services
                viewHolder.serviceList.removeAllViews();
                if (currentItem.extras != null && currentItem.extras.size() > 0) {
                    for (int j = 0; j < currentItem.extras.size(); j++) {
                        View view2 = inflater2.inflate(R.layout.row_session_service, null);
                        TextView serialNumText = view2.findViewById(R.id.txtSerialNo);
                        TextView serviceText = view2.findViewById(R.id.txtService);
                        // The serial number comes from major, so a major of 2 shows as "2. ".
                        serialNumText.setText(currentItem.extras.get(j).major + ". ");
                        String serviceCode = currentItem.extras.get(j).currency;
                        String serviceCue = currentItem.extras.get(j).unit;

                        // The cue is compared, ignoring case, first with the fully engaged text,
                        // then with the partially engaged text, and anything else takes the third
                        // color; for a code of A1 the result reads "A1 - " followed by the cue in
                        // the chosen color and a period.
                        if (serviceCue.equalsIgnoreCase(getString(R.string.service_cuetext_fully_engaged))) {
                            String htmlText = serviceCode + " - " +
                                    "<font color='" + getString(R.string.service_cuetext_fully_eng_color) + "'>" +
                                    serviceCue + "</font>.";

                            // Html.fromHtml turns the font tag into a colored span, so only the
                            // cue text is tinted and the code before it is not.
                            serviceText.setText(Html.fromHtml(htmlText));

                        } else if (serviceCue.equalsIgnoreCase(getString(R.string.service_cuetext_partially_engaged))) {
                            String htmlText = serviceCode + " - " +
                                    "<font color='" + getString(R.string.service_cuetext_partially_eng_color) + "'>" +
                                    serviceCue + "</font>.";
                            serviceText.setText(Html.fromHtml(htmlText));
                        } else {
                            String htmlText = serviceCode + " - <font color='" +
                                    getString(R.string.service_cuetext_other_eng_color) + "'>" +
                                    serviceCue + "</font>.";
                            serviceText.setText(Html.fromHtml(htmlText));
                        }
                        viewHolder.serviceList.addView(view2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public SummaryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = null;
            try {
                // The card layout is inflated against the parent without attaching it, as in the
                // punch adapter.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.service_summary_detail_items, viewGroup, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new SummaryViewHolder(view);
        }


        class SummaryViewHolder extends RecyclerView.ViewHolder {
            LayoutInflater inflater;
            TextView individualText, sessionText, durationText;
            LinearLayout timeInOutList, serviceList, timeInOutHead;

            SummaryViewHolder(View view) {
                super(view);
                try {
                    inflater = (LayoutInflater) AttendnaceReviewDetailsActivity.this
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    individualText = view.findViewById(R.id.individual_textview);
                    sessionText = view.findViewById(R.id.seesion_textview);
                    durationText = view.findViewById(R.id.duration_textview);
                    timeInOutList = view.findViewById(R.id.time_in_out_list);
                    serviceList = view.findViewById(R.id.service_list);
                    timeInOutHead = view.findViewById(R.id.time_in_out_head);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    class SubmitReviewTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog = null;
        /**
         * Set by doInBackground and read in onPostExecute; it stays null if the call throws.
         */
        ServiceResult response;

        protected String doInBackground(String... params) {
            try {
                ResponseParser responseParser = new ResponseParser(getApplicationContext());
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                GlobalData global = (GlobalData) getApplicationContext();
                String requestXLM = "";
                // Each Range entry adds one SavStaffReviewInput element, with max as
                // ClientServiceGroupID, average as BusclientLogID, min as ClientID and the current
                // user's sysUserId; two entries give two elements, and an empty list leaves the
                // wrapper with nothing inside.
                for (int i = 0; i < reviewDetails.getEmpTimeCaptureList().size(); i++) {
                    Range range = (Range) reviewDetails.getEmpTimeCaptureList().get(i);
                    requestXLM = requestXLM + "<SavStaffReviewInput>" +
                            "<ClientServiceGroupID>" + range.max + "</ClientServiceGroupID>" +
                            "<BusclientLogID>" + range.average + "</BusclientLogID>" +
                            "<ClientID>" + range.min + "</ClientID>" +
                            "<SysUserID>" + global.getCurrentUser().sysUserId + "</SysUserID></SavStaffReviewInput>";
                }
                // Sent under the same pXML key that the summary request uses, wrapped in a single
                // SavStaffReviewInputList element.
                linkedHashMap.put("pXML", "<SavStaffReviewInputList>" + requestXLM + "</SavStaffReviewInputList>");
                response = responseParser.getReturnMessage3("Sav_StaffReview_Mobile",
                        linkedHashMap);
            } catch (Exception e) {
                e.printStackTrace();
                return e.getMessage();
            } //end-catch
            return null;
        }

        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // The dialog can be null if its creation in onPreExecute threw and was caught there.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // A non-null string is the exception message from doInBackground; otherwise the
            // response name decides the outcome, compared with SUCCESS ignoring case.
            if (str != null) {
                new AppUtils().showAlert(AttendnaceReviewDetailsActivity.this, str);
            } else if (response != null) {
                String result = response.getName();
                if (result.toUpperCase().equalsIgnoreCase("SUCCESS")) {
                    Toast.makeText(AttendnaceReviewDetailsActivity.this, "Reviewed successfully", Toast.LENGTH_SHORT).show();
                    // On success the button is hidden and the screen closes, so the same entries
                    // are not submitted again from here.
                    reviewButton.setVisibility(View.GONE);
                    finish();
                } else {
                    // Any other name shows the response category as the alert text; when both the
                    // message and the response are null, nothing is shown.
                    new AppUtils().showAlert(AttendnaceReviewDetailsActivity.this, response.getCategory());
                }

            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Same blocking, non-cancelable dialog as the summary load, kept up until
                // onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(AttendnaceReviewDetailsActivity.this, "",
                        getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
