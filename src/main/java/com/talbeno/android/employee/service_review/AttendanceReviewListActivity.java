/*
 * Shows one therapy's staff review summaries, grouped under sticky date headers. onCreate checks
 * that a user profile is loaded and that its address field equals today's slash date; if not, it
 * starts the upload task and stops. Otherwise it fills the header from the global visit record and
 * starts LoadReviewsTask. That task posts an XML request built from the visit record and the
 * launching review, then flattens the returned groups into summaryItems, which SummaryAdapter
 * reads directly. Tapping a row opens the details screen for a result, and its return reloads the
 * list, while onStart and onConnectionChanged keep the connection icon in step with network
 * availability.
 */
package com.talbeno.android.employee.service_review;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.EmployeeServiceDuration;
import app.model.Group2;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import com.talbeno.android.Model.AttendanceReview;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.employee.ColorDividerDecoration;
import com.talbeno.android.employee.StickyHeaderDecoration;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class AttendanceReviewListActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {
    private RecyclerView recyclerView;
    private UpdateReceiver connectionReceiver;
    private ImageButton connectionButton;

    /**
     * Read from the "ATTENDANCE_PENDING" parcelable extra; LoadReviewsTask takes the therapy id
     * from it when building the request.
     */
    private AttendanceReview attendanceReview;
    /**
     * Assigned on the background thread by LoadReviewsTask and read on the main thread in
     * onPostExecute; null or empty makes the empty view show.
     */
    private ArrayList<Group2> reviewList = null;
    private Boolean initialFalse = false;
    /**
     * Stays true until the first non-empty load; it decides whether onPostExecute builds the
     * adapter or only notifies it.
     */
    private Boolean firstLoad = true;
    /**
     * Flattened rows backing SummaryAdapter; both the adapter and onListRowClick index into it by
     * adapter position.
     */
    private ArrayList<EmployeeServiceDuration> summaryItems = null;
    private SummaryAdapter summaryAdapter = null;
    /**
     * Starts from initialFalse and is replaced in onCreate by the isTablet boolean resource.
     */
    private Boolean isTablet = initialFalse;

    /**
     * Passed to startActivityForResult and matched in onActivityResult to trigger a reload.
     */
    private int detailsRequestCode = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_attendance_review_list);
        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
        // Chooses between the tablet and mobile row layouts in onCreateViewHolder.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        try {

            if (getIntent() != null && getIntent().getExtras() != null) {
                attendanceReview = getIntent().getExtras().getParcelable("ATTENDANCE_PENDING");
            }
            // The cast requires the application object to be a GlobalData.
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile user = globalData.getUserProfile();
            /*Check that a user is loaded and its stored date is today*/
            if (user == null || !user.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                // Returning here skips binding the views and loading the list.
                return;
            }
            /*Show details in header*/
            VisitRecord scheduleVisitsDetails = globalData.getVisitRecord();
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), scheduleVisitsDetails);
            connectionButton = findViewById(R.id.imageButtonConnection);
            TextView textViewClientName = findViewById(R.id.name_textview);
            // Upper-casing with Locale.US keeps the output independent of the device locale.
            textViewClientName.setText(scheduleVisitsDetails.patientId.toUpperCase(Locale.US));
            TextView caseNo =  findViewById(R.id.design_textview);
            caseNo.setText(scheduleVisitsDetails.caseNumber.toUpperCase(Locale.US));
            bindViews();
            // The request runs off the main thread; results come back through onPostExecute.
            new LoadReviewsTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        try {
            recyclerView = findViewById(R.id.service_list_recyclerview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LoadReviewsTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Integer... integers) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            GlobalData globalData = (GlobalData) getApplicationContext();
            try {
                // UserID is filled from the visit record's priority field and TherapyID from
                // attendanceReview; a missing extra or visit record throws here and lands in the
                // catch below.
                String strXML = "<StaffReviewInputList><StaffReviewInput><UserID>" + globalData.getVisitRecord().priority + "</UserID><TherapyID>" + attendanceReview.getTherapyId() + "</TherapyID></StaffReviewInput></StaffReviewInputList>";
                params.put("pXML", strXML);
                // The service name is passed along with a map whose only key is pXML.
                reviewList = responseParser.getTimeCaptureServices("get_EMP_StaffReviewList_Mobile", params);
                // Null signals success; any non-null return is treated by onPostExecute as an
                // error message.
                return null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            try {
                // progressDialog is created in onPreExecute, which runs before this on the main
                // thread.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (error != null) {
                    // On an error the alert is shown and the list views are left untouched.
                    new AppUtils().showFinishAlert(AttendanceReviewListActivity.this, getString(R.string.alert_title), error);
                    return;
                }
                View empty = findViewById(R.id.empty);
                // On a reload that comes back empty this leaves summaryItems empty rather than
                // holding stale rows.
                if (summaryItems != null)
                    summaryItems.clear();
                if (reviewList != null && reviewList.size() > 0) {
                    // The adapter reads the outer summaryItems field, so replacing the field and
                    // then notifying is enough on later loads.
                    summaryItems = flattenSummaries(reviewList);
                    if (firstLoad)
                        setUpRecyclerView();
                    else
                        summaryAdapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    // Set only after a non-empty result, so an empty first load leaves
                    // summaryAdapter null and the next non-empty load builds it.
                    firstLoad = false;
                } else {
                    recyclerView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
                // The container is revealed after every successful response, whether or not it had
                // rows.
                findViewById(R.id.visibility_layout).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The last two arguments make the dialog determinate and not cancelable, so the
                // user cannot dismiss it while the request runs.
                progressDialog = ProgressDialog.show(AttendanceReviewListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Supplies both the rows and the sticky headers from summaryItems, by the same position.
     */
    private class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.ItemViewHolder> implements StickyHeaderDecoration.StickyHeaderAdapter<SummaryAdapter.HeaderViewHolder> {
        private LayoutInflater inflater;
        String headerText = "";

        SummaryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int resId = isTablet ? R.layout.service_list_items_tablet : R.layout.service_list_items_mobile;
            View view = inflater.inflate(resId, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SummaryAdapter.ItemViewHolder holder, final int pos) {
            try {
                // Guards against binding while summaryItems is null or emptied by a reload.
                if (summaryItems != null && summaryItems.size() > 0) {
                    holder.programText.setText(summaryItems.get(pos).therapyType.toUpperCase(Locale.getDefault()));
                    // Html.fromHtml renders the bold labels; the employee duration is set but then
                    // hidden, so only the service duration shows.
                    holder.employeeDurationText.setText(Html.fromHtml("<b>Employee duration:</b>" + summaryItems.get(pos).employeeDuration));
                    holder.serviceDurationText.setText(Html.fromHtml("<b>Service duration:</b>" + summaryItems.get(pos).serviceDuration));
                    holder.employeeDurationText.setVisibility(View.GONE);
                    // The row's tag holds its position, which onListRowClick reads back to pick
                    // the item.
                    holder.rowLayout.setTag(pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Only called once setUpRecyclerView has run, which happens after summaryItems holds
            // at least one row.
            return summaryItems.size();
        }

        @Override
        public long getHeaderId(int position) {
            // Rows with the same groupIndex share one header; the value is the index of the source
            // Group2 in reviewList.
            return summaryItems.get(position).groupIndex;
        }

        @Override
        public SummaryAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.service_summary_head_list_item, parent, false);
            return new SummaryAdapter.HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(SummaryAdapter.HeaderViewHolder viewholder, int position) {
            try {
                // groupName holds the group's serviceDate, so each header shows a date.
                viewholder.headerDateText.setText(summaryItems.get(position).groupName);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView programText, serviceDurationText, employeeDurationText;
            RelativeLayout rowLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                try {
                    programText = itemView.findViewById(R.id.program);
                    employeeDurationText = itemView.findViewById(R.id.emp_duration_text);
                    serviceDurationText = itemView.findViewById(R.id.service_duration_text);
                    rowLayout = itemView.findViewById(R.id.row_layout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView headerDateText;

            HeaderViewHolder(View itemView) {
                super(itemView);
                try {
                    headerDateText = itemView.findViewById(R.id.service_date_head);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setUpRecyclerView() {
        try {

            summaryAdapter = new SummaryAdapter(this);
            // The divider is added before the sticky header decoration.
            ColorDividerDecoration divider = new ColorDividerDecoration.Builder(this)
                    .setHeightResource(R.dimen.default_divider_height)
                    .setHorizontalInsetsResource(R.dimen.default_divider_padding)
                    .setColorResource(R.color.sticky_background)
                    .build();
            RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(divider);
            StickyHeaderDecoration decor = new StickyHeaderDecoration(summaryAdapter);
            recyclerView.setAdapter(summaryAdapter);
            // Index 1 places the sticky header decoration after the divider in the decoration
            // order.
            recyclerView.addItemDecoration(decor, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Flattens the groups into one list, tagging each item with its group's index and name for the sticky headers.
    private ArrayList<EmployeeServiceDuration> flattenSummaries(List<Group2> list) {
        ArrayList<EmployeeServiceDuration> group = new ArrayList<>();
        try {
            // Holds the index of the most recent group whose date differed from the one before it;
            // the first pass compares group 0 with itself and takes the else branch.
            int prevgrpindex = 0;
            for (int i = 0; i < list.size(); i++) {
                String previousDate = list.get(prevgrpindex).serviceDate;
                String currentDate = list.get(i).serviceDate;
                // Both branches tag and append the same way, so each Group2 becomes its own header
                // group. For example groups dated A (2 items), A (1), B (1) give rows with
                // groupIndex 0, 0, 1, 2 and names A, A, A, B.
                if (!previousDate.equals(currentDate)) {
                    prevgrpindex = i;
                    for (int j = 0; j < list.get(i).durations.size(); j++) {
                        // The tags are written onto the EmployeeServiceDuration objects in place,
                        // so the items held in reviewList carry them too.
                        list.get(i).durations.get(j).groupIndex = i;
                        list.get(i).durations.get(j).groupName = list.get(i).serviceDate;
                        group.add(list.get(i).durations.get(j));
                    }
                } else {

                    for (int j = 0; j < list.get(i).durations.size(); j++) {
                        list.get(i).durations.get(j).groupIndex = i;
                        list.get(i).durations.get(j).groupName = list.get(i).serviceDate;
                        group.add(list.get(i).durations.get(j));
                    }
                }

            }
        } catch (Exception e) {
            // On an exception, for example a null serviceDate or durations list, the rows gathered
            // so far are still returned.
            e.printStackTrace();
        }
        return group;
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHomeClick(View view) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackButton_Click(View view) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onListRowClick(View view) {
        try {
            // The tag set in onBindViewHolder is an Integer, unboxed here to index summaryItems.
            int position = (int) view.getTag();
            // The chosen row goes to the details screen under "SummaryDetails", and its result
            // comes back through onActivityResult.
            startActivityForResult(new Intent(getApplicationContext(), AttendnaceReviewDetailsActivity.class).putExtra("SummaryDetails", summaryItems.get(position)), detailsRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancel, reloads the list from the service.
        if (requestCode == detailsRequestCode) {
            new LoadReviewsTask().execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the same right-side transition as onHomeClick and onBackButton_Click.
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (connectionReceiver != null) {
                // Detaching while paused stops connection callbacks from reaching this activity;
                // onStart attaches a fresh receiver.
                connectionReceiver.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile user = globalData.getUserProfile();
            /*Check that a user is loaded and its stored date is today*/
            if (user == null || !user.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is made on each start and given this activity as listener, which
            // onPause clears.
            connectionReceiver = new UpdateReceiver();
            // The icon shows the network state at the moment the activity becomes visible.
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            connectionReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null)
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }
}
