/*
 * Shows the detail screen for one service summary. onCreate checks the app session against today's
 * date, reads the summary and client id from the launching intent, fills the header and profile
 * views, and then observes a TherapyViewModel fetch through handleDetailResponse. On success, two
 * RecyclerViews are filled: ServiceSummaryAdapter builds one card per client, with nested
 * session-time and service rows inflated by hand, and PunchInOutAdapter lists punch in and out
 * times. The connectivity icon is set in onStart and refreshed through onConnectionChanged, and
 * the listener is cleared in onPause. bindViews has to run in onCreate before the lifecycle
 * methods and response handler touch the views.
 */
package com.talbeno.android.service_summary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.EmpServiceSummaryAllResult;
import com.talbeno.android.data.pojo.EmpTimeCapture;
import com.talbeno.android.data.pojo.EmpTimeCaptureService;
import com.talbeno.android.data.pojo.ServiceSummaryAll;
import com.talbeno.android.data.pojo.ServiceSummaryDetailResponse;
import com.talbeno.android.data.pojo.ServiceSummaryDurationResponse;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;

import app.model.UserSession;
import app.model.VisitRecord;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.ui2.ProfileViewBinder;

import viewmodel.TherapyViewModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements ConnectivityListener so the UpdateReceiver created in onStart can call back into
 * onConnectionChanged.
 */
public class ServiceSummaryDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    /**
     * Visit record taken from GlobalData, set only when the session check in onCreate passes; it
     * feeds the date, customer and profile header.
     */
    private VisitRecord userInfo;
    /**
     * Parcelable read from the "SummaryDetails" intent extra; supplies the service date, therapy
     * id, therapy type and employee duration used by onCreate and the fetch.
     */
    private ServiceSummaryDurationResponse summaryDetails = null;
    /**
     * Stays null until bindViews runs, which is why onConnectionChanged checks it before use.
     */
    private ImageButton connectionButton = null;
    /**
     * Replaced with a new instance on every onStart; its listener is cleared in onPause.
     */
    private UpdateReceiver updateReceiver = null;
    private TextView headTextView;
    private RecyclerView serviceRecyclerView, punchRecyclerView;
    private TherapyViewModel viewModel;
    /**
     * Read from the "clientId" intent extra, defaulting to 0 when the extra is absent, and passed
     * as the third fetch argument.
     */
    private int clientId = 0;


    /**
     * Requires summaryDetails to be set. It observes with the activity as lifecycle owner, so
     * every emitted response, loading states included, goes to handleDetailResponse only while the
     * activity is active.
     */
    private void observeSummaryDetail() {
        viewModel.fetchTherapyByText(
                summaryDetails.getServiceDate(),
                summaryDetails.getTherapyID(),
                clientId
        ).observe(this, this::handleDetailResponse);
    }

    /**
     * Looks up the views that later methods write to; if any lookup throws, the remaining fields
     * stay null.
     */
    private void bindViews() {
        try {
            headTextView = findViewById(R.id.head_TextView);
            serviceRecyclerView = findViewById(R.id.service_list_recycler_view);
            punchRecyclerView = findViewById(R.id.punch_in_out_list);
            // Nested scrolling is turned off so both lists scroll with the enclosing layout rather
            // than on their own.
            serviceRecyclerView.setNestedScrollingEnabled(false);
            punchRecyclerView.setNestedScrollingEnabled(false);
            connectionButton = findViewById(R.id.imageButtonConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on the response status: LOADING shows the shared spinner, SUCCESS hides it and
     * fills the lists, and any other status hides it and either starts the upload task on a 401 or
     * shows the server message in an alert. A null response is ignored.
     */
    private void handleDetailResponse(ApiResponse response) {

        if (response == null) return;

        try {
            if (response.getStatus() == ResourceStatus.LOADING) {
                LoadingManager.getInstance().showLoading(ServiceSummaryDetailActivity.this);
            } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                LoadingManager.getInstance().hideLoading();
                ServiceSummaryDetailResponse serviceSummaryDetailResponse = (ServiceSummaryDetailResponse) response.getData();
                if (serviceSummaryDetailResponse != null) {
                    // The content container is revealed only once non-null data has arrived.
                    findViewById(R.id.visibility_layout).setVisibility(View.VISIBLE);
                    // A null or empty summary list hides the service list and shows the "empty"
                    // view in its place.
                    if( serviceSummaryDetailResponse.getEmpServiceSummaryAllResult() != null && serviceSummaryDetailResponse.getEmpServiceSummaryAllResult().size() > 0) {
                        ServiceSummaryAdapter adapter = new ServiceSummaryAdapter(serviceSummaryDetailResponse.getEmpServiceSummaryAllResult());
                        serviceRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        serviceRecyclerView.setAdapter(adapter);
                        serviceRecyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.empty).setVisibility(View.GONE);
                    }else{
                        serviceRecyclerView.setVisibility(View.GONE);
                        findViewById(R.id.empty).setVisibility(View.VISIBLE);
                    }

                    // A non-empty punch list gets its adapter but keeps the visibility it already
                    // has; an empty or null list hides the list and shows empty_punchin.
                    if( serviceSummaryDetailResponse.getEmpTimeCaptureList() != null && serviceSummaryDetailResponse.getEmpTimeCaptureList().size() > 0) {
                        PunchInOutAdapter punchAdapter = new PunchInOutAdapter(serviceSummaryDetailResponse.getEmpTimeCaptureList());
                        punchRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        punchRecyclerView.setAdapter(punchAdapter);
                    }else{
                        punchRecyclerView.setVisibility(View.GONE);
                        findViewById(R.id.empty_punchin).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A 401 takes the same runUploadTask path that onCreate uses when the session is
                // missing or stale.
                if (response.getStatusCode() == 401) {
                    LoadingManager.getInstance().hideLoading();
                    new AppUtils().runUploadTask(ServiceSummaryDetailActivity.this);
                } else {
                    LoadingManager.getInstance().hideLoading();
                    new AppUtils().showAlertWithAction(
                            ServiceSummaryDetailActivity.this,
                            getString(R.string.alert_title),
                            response.getMessage(),
                            "Ok"
                    );
                }
            }
        } catch (Exception e) {
            // A failed cast of getData() or any view error is only printed, so the screen keeps
            // its previous state.
            e.printStackTrace();
        }
    }


    /**
     * Produces one card per EmpServiceSummaryAllResult. Each card holds two LinearLayouts that are
     * cleared and refilled with inflated rows on every bind, rather than using nested adapters.
     */
    private class ServiceSummaryAdapter extends RecyclerView.Adapter<ServiceSummaryAdapter.ServiceSummaryViewHolder> {

        /**
         * Holds the list reference passed in; the only caller passes a non-null, non-empty list.
         */
        private ArrayList<EmpServiceSummaryAllResult> summaries;

        ServiceSummaryAdapter(ArrayList<EmpServiceSummaryAllResult> summaryList) {
            summaries = summaryList;
        }
        @Override
        public int getItemCount() {
            return summaries.size();
        }
        @Override
        public void onBindViewHolder(ServiceSummaryViewHolder holder, int position) {
            try {
                // The nested rows are inflated with the application context's inflater, not the
                // holder's own inflater field.
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                EmpServiceSummaryAllResult user = summaries.get(position);
                // Upper-casing uses Locale.US so the result does not change with the device locale
                // (for example, Turkish dotted and dotless i).
                holder.individualText.setText(user.getClientName().toUpperCase(Locale.US));
                holder.durationText.setText(user.getServiceDuration().trim());
                holder.sessionCountText.setText(String.valueOf(user.getServiceCount()));
                // Holders are recycled, so the old time rows must be removed first; otherwise rows
                // from a previously bound client would pile up.
                holder.timeInOutList.removeAllViews();
                // The time header is shown only when the client has at least one time entry;
                // otherwise it is hidden.
                if(user.getEmpTimeCaptureServiceList() != null && user.getEmpTimeCaptureServiceList().size() > 0) {
                    holder.timeInOutHeadLayout.setVisibility(View.VISIBLE);
                    for (int k = 0; k < user.getEmpTimeCaptureServiceList().size(); k++) {
                        @SuppressLint("InflateParams") View timeViewLayout = inflater.inflate(R.layout.item_punch_in_out_time, null);
                        ConstraintLayout timeLayout = timeViewLayout.findViewById(R.id.time_layout);
                        TextView timeInText = timeViewLayout.findViewById(R.id.time_in_text);
                        TextView timeOutText = timeViewLayout.findViewById(R.id.time_out_text);
                        TextView sessionId = timeViewLayout.findViewById(R.id.textViewSessionId);

                        sessionId.setVisibility(View.VISIBLE);

                        // Each element is cast to EmpTimeCaptureService, and each row shows its
                        // session id, start time and end time, with the session id made visible.
                        sessionId.setText(String.valueOf(((EmpTimeCaptureService) user.getEmpTimeCaptureServiceList().get(k)).getSessionID()));
                        timeInText.setText(((EmpTimeCaptureService) user.getEmpTimeCaptureServiceList().get(k)).getStartTime());
                        timeOutText.setText(((EmpTimeCaptureService) user.getEmpTimeCaptureServiceList().get(k)).getEndTime());
                        holder.timeInOutList.addView(timeLayout);
                    }
                }else{
                    holder.timeInOutHeadLayout.setVisibility(View.GONE);
                }
                // Cleared for the same recycling reason as the time list above.
                holder.serviceList.removeAllViews();
                if(user.getServiceSummaryAllList() != null && user.getServiceSummaryAllList().size() > 0) {
                    for (int j = 0; j < user.getServiceSummaryAllList().size(); j++) {

                        @SuppressLint("InflateParams") View child = inflater.inflate(R.layout.row_session_service_summary_new, null);
                        TextView sNo = child.findViewById(R.id.txtSerialNo);
                        TextView txtService = child.findViewById(R.id.txtService);
                        TextView txtCue = child.findViewById(R.id.txtCue);
                        View txtView = child.findViewById(R.id.view1);
                        // Serial numbers are 1-based: j = 0 shows "1." and j = 2 shows "3.".
                        int i = j + 1;
                        sNo.setText(String.format("%s.", i));

                        String serviceText = ((ServiceSummaryAll) user.getServiceSummaryAllList().get(j)).getServiceText();
                        String cueText = ((ServiceSummaryAll) user.getServiceSummaryAllList().get(j)).getCueText();
                        // Stays empty when cueText is null, so the cue view shows nothing for that
                        // row.
                        String cueCode = "";

                        // The cue is matched case-insensitively against two string resources, and
                        // any other value gets the third colour. For example, a cue equal to the
                        // fully-engaged resource becomes <font color='C'>cue</font>, where C is
                        // the service_cuetext_fully_eng_color string.
                        if (cueText != null) {
                            if (cueText.equalsIgnoreCase(getString(R.string.service_cuetext_fully_engaged))) {
                                cueCode = "<font color='" + getString(R.string.service_cuetext_fully_eng_color) + "'>" + cueText + "</font>";
                            } else if (cueText.equalsIgnoreCase(getString(R.string.service_cuetext_partially_engaged))) {
                                cueCode = "<font color='" + getString(R.string.service_cuetext_partially_eng_color) + "'>" + cueText + "</font>";
                            } else {
                                cueCode = "<font color='" + getString(R.string.service_cuetext_other_eng_color) + "'>" + cueText + "</font>";
                            }
                        }
                        // Service text goes through Html.fromHtml, so markup in the server text is
                        // rendered rather than shown literally.
                        txtService.setText(Html.fromHtml(serviceText));
                        txtCue.setText(Html.fromHtml(cueCode));
                        holder.serviceList.addView(child);
                        // The separator view is hidden only on the last row: with 3 services, j =
                        // 2 hides it.
                        if ((user.getServiceSummaryAllList().size() - 1) == j)
                            txtView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // An exception here leaves that one card partly bound and does not affect the
                // other cards.
                e.printStackTrace();
            }
        }

        @Override
        public ServiceSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            try {
                // attachToRoot is false because RecyclerView attaches item views itself; parent is
                // still passed so the layout params resolve.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.service_summary_detail_items_new, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ServiceSummaryViewHolder(view);
        }

        /**
         * Caches the card's view lookups once per holder so binding avoids repeated findViewById
         * calls.
         */
        class ServiceSummaryViewHolder extends RecyclerView.ViewHolder {
            private LayoutInflater inflater ;
            private TextView individualText;
            private TextView durationText;
            private TextView sessionCountText;
            private LinearLayout timeInOutList;
            private LinearLayout serviceList;
            private ConstraintLayout timeInOutHeadLayout;

            ServiceSummaryViewHolder(View itemView) {
                super(itemView);
                try
                {
                    // The inflater is taken from the activity, but onBindViewHolder uses its own
                    // inflater rather than this field.
                    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    individualText = itemView.findViewById(R.id.individual_textview);
                    durationText = itemView.findViewById(R.id.textViewDuration);
                    sessionCountText = itemView.findViewById(R.id.textViewSessionCount);
                    timeInOutList = itemView.findViewById(R.id.time_in_out_list);
                    serviceList = itemView.findViewById(R.id.service_list);
                    timeInOutHeadLayout = itemView.findViewById(R.id.time_in_out_head);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists the day's EmpTimeCapture entries with the same row layout used for the nested session
     * times inside summary cards.
     */
    private class PunchInOutAdapter extends RecyclerView.Adapter<PunchInOutAdapter.PunchInOutViewHolder> {

        private ArrayList<EmpTimeCapture> punchTimes;

        PunchInOutAdapter(ArrayList<EmpTimeCapture> punchTimeList) {
            punchTimes = punchTimeList;
        }

        @Override
        public int getItemCount() {
            // No null check; the only caller passes a non-null, non-empty list.
            return punchTimes.size();
        }

        @Override
        public void onBindViewHolder(PunchInOutViewHolder holder, int position) {
            try {
                // The session id is hidden here, whereas the nested summary rows show it, because
                // these entries carry only in and out times.
                holder.sessionIdText.setVisibility(View.GONE);
                holder.timeInText.setText(punchTimes.get(position).getInTime());
                holder.timeOutText.setText(punchTimes.get(position).getOutTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public PunchInOutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            try {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_punch_in_out_time, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new PunchInOutViewHolder(view);
        }

        /**
         * Caches the three text views of the shared time row layout.
         */
        class PunchInOutViewHolder extends RecyclerView.ViewHolder {
            private LayoutInflater inflater ;
            private TextView timeInText;
            private TextView timeOutText;
            private TextView sessionIdText;

            PunchInOutViewHolder(View itemView) {
                super(itemView);
                try
                {
                    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    timeInText = itemView.findViewById(R.id.time_in_text);
                    timeOutText = itemView.findViewById(R.id.time_out_text);
                    sessionIdText =  itemView.findViewById(R.id.textViewSessionId);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Has the public View-parameter signature that XML onClick handlers need; it closes this
     * screen.
     */
    public void onBackClick(View view) {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before setContentView so the layout is inflated for the final
        // orientation.
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.service_summary_details_list);
        // Scoped to this activity, so the view model and its fetch survive configuration changes.
        viewModel = new ViewModelProvider(this).get(TherapyViewModel.class);

        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserSession userSession = globalData.getUserSession();
            // A missing session or one not from today is not used
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                // The stale-session path skips all remaining setup, so summaryDetails, the views
                // and the fetch stay unset.
                new AppUtils().runUploadTask(this);
            }else {
                userInfo = globalData.getVisitRecord();
                AppUtils utils = new AppUtils();
                utils.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), userInfo);

                //---Get values passed in the intent---
                summaryDetails = getIntent().getParcelableExtra("SummaryDetails");
                // The default of 0 is used when the caller does not pass a client id.
                clientId = getIntent().getIntExtra("clientId",0);
                // Must run before the lines below, which use headTextView and the lists through
                // the response handler.
                bindViews();

                headTextView.setText(getString(R.string.summary_service_detail_Text));
                TextView programTextView = findViewById(R.id.program_textview);
                // Assumes the "SummaryDetails" extra was present; the therapy type is upper-cased
                // with Locale.US, as in the adapter.
                programTextView.setText(summaryDetails.getTherapyType().toUpperCase(Locale.US));
                TextView dateTextView = findViewById(R.id.date_textview);
                dateTextView.setText(summaryDetails.getServiceDate());
                TextView employeeTextView = findViewById(R.id.employee_textview);
                employeeTextView.setText(summaryDetails.getEmployeeDuration().trim());

                ImageView imageViewUser = (ImageView)findViewById(R.id.imageViewUser);
                TextView txtIndividualName = (TextView)findViewById(R.id.textViewIndividualName);
                TextView txtPrograms=(TextView)findViewById(R.id.textViewJobTitle);
                ProfileViewBinder profileViewBinder = new ProfileViewBinder();
                // The profile header gets the upper-cased patient id along with the case number
                // and category from the visit record.
                profileViewBinder.bindProfile(imageViewUser, txtIndividualName,txtPrograms, userInfo.patientId.toUpperCase(Locale.US),userInfo.caseNumber, userInfo.category);

                // The fetch starts last, after the header is filled and the list views are bound.
                observeSummaryDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NEW_TASK with CLEAR_TOP means that if HomescreenActivity is already in the task, the
     * activities above it, including this one, are removed.
     */
    public void onHomeClick(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            // Confirmation and the actual logout are handled by AppUtils.
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the listener stops connectivity callbacks from updating the icon while the screen
     * is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (null != updateReceiver) {
                updateReceiver.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the session date check when the user returns. For example, if the screen was opened
     * yesterday and resumed today, the stored date no longer matches and the upload task runs.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {

            GlobalData globalData = (GlobalData) getApplicationContext();
            UserSession userSession = globalData.getUserSession();
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new receiver is created on each start, the icon is set from the current network state, and
     * only then is the listener attached. This relies on connectionButton having been bound in
     * onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isConnected argument is ignored; the network state is queried again so the icon matches
     * what AppUtils reports right now.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null)
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
    }
}
