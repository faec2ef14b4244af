/*
 * Shows the staff activity fees for the visit record kept in the application object, loaded from a
 * remote service, and lets the user open, add, delete and inspect them. In onCreate the layout,
 * legends and profile header are bound, then ReferentialLoadTask fetches the filter data. With no
 * "from" extra, that data fills the period spinner, and each selection (plus month chips and the
 * month-year picker) rebuilds searchType and searchMonth and runs FeesLoadTask. With the extra
 * present, RejectedFeesLoadTask runs instead and the filters stay hidden. Both load tasks replace
 * the shared feeList, which the row adapter shows and the click handlers index through position
 * tags on row views. Leaving through back clears the offline staff activity cache and its files
 * folder.
 */
package com.talbeno.android.employee.staff_activity_fees;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.StaffActivityFeeListData;
import com.talbeno.android.Model.StaffActivityFilterType;
import com.talbeno.android.Model.StaffActivityReferentialData;
import com.talbeno.android.Model.StaffActivityVendors;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.card.MaterialCardView;

import app.audit.AuditLogTask;
import app.db.AppDatabaseHelper;
import app.db.OfflineSyncStore;
import app.model.LegendItem;
import app.model.MonthItem;
import app.model.NamedCount;
import app.model.VisitRecord;
import app.net.ServiceClient;
import app.net.ResponseParser;
import app.ui2.ProfileViewBinder;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.MonthYearPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Implements three callbacks: connectivity changes update the wifi icon, spinner selection sets
 * the search type and reloads, and the month-year picker supplies a new month and year.
 */
public class StaffFeesListingActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener, AdapterView.OnItemSelectedListener, MonthYearPicker.OnMonthYearSelectedListener {

    private TextView headerText, titleText, monthLabel, monthText;
    private Spinner periodSpinner;
    private AppUtils appUtils;
    private UpdateReceiver updateReceiver = null;
    private RecyclerView feeRecycler, monthRecycler, legendList;
    private ImageButton connectionButton;
    private ViewGroup emptyView, contentContainer, monthContainer;
    private ConstraintLayout filterLayout;
    private LinearLayout spinnerLayout;
    private MonthYearPicker monthPicker;
    private ImageView addButton, monthPickerButton, legendsToggle;
    private View headerView;

    /**
     * Click handlers read rows from this field by the position stored in view tags, so they rely
     * on it matching the list the current FeeListAdapter was built from.
     */
    private ArrayList<StaffActivityFeeListData> feeList;
    private FeeListAdapter feeAdapter;
    /**
     * Starts false and is flipped by onViewlegendsClick, which also swaps the toggle icon and the
     * legend strip's visibility.
     */
    private boolean legendsVisible = false;
    private VisitRecord visitRecord;
    private StaffActivityReferentialData referentialData;
    /**
     * searchMonth is built as year + "-" + month number + "-01" when filter 3 is active and set to
     * "" for other filters; source is non-null only when the intent carried a "from" extra, which
     * switches the screen to rejected-fee mode.
     */
    private String searchMonth, source;
    /**
     * Holds the filter ID of the selected spinner entry and is sent as pSearchType; the value 3
     * turns on month selection in onItemSelected.
     */
    private int searchType = 0;
    /**
     * Created only when filter 3 is chosen; onMonthPickerClick falls back to today's month code
     * while this is still null.
     */
    private MonthAdapter monthAdapter;

    /**
     * Builds an audit model with the visit's service code, the given staff activity ID (0 for list
     * loads), the patient name, a VIEW action and the caller's label, then runs it through
     * AuditLogTask with a fresh database helper. Any exception is printed and swallowed, so a
     * failed audit never stops the list or delete flow.
     */
    private void logAuditView(int staffActivityID, String actionLabel) {
        try {
            AuditLogTask auditLogTask = new AuditLogTask();
            AuditLogCommonModel auditLogCommonModel = auditLogTask.buildModel(
                    visitRecord.serviceCode == 0 ? 0 : visitRecord.serviceCode,
                    0,
                    0,
                    0,
                    staffActivityID,
                    visitRecord.patientName,
                    "VIEW",
                    "STAFF_ACTIVITY_FEE",
                    "STAFF_ACTIVITY_FEE",
                    actionLabel
            );
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            // The first AuditLogTask instance is used only to build the model; this second
            // instance, which carries the activity, helper and model, is the one executed.
            auditLogTask = new AuditLogTask(StaffFeesListingActivity.this, appDatabaseHelper, auditLogCommonModel);
            auditLogTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Steps run in order: orientation lock and layout, the optional "from" extra, view binding,
     * legends, the visit and profile header, mode-specific filter visibility, and last the
     * referential load whose result starts the first fee load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            appUtils = new AppUtils();
            // Called before setContentView so the orientation is fixed before the layout is
            // inflated.
            appUtils.lockPortraitIfNotTablet(StaffFeesListingActivity.this);
            setContentView(R.layout.activity_stafffeeslist);
            // Only whether the "from" value is null matters afterwards; its content is never
            // compared.
            if (this.getIntent().getExtras() != null) {
                source = this.getIntent().getExtras().getString("from");
            }
            // Must run before anything below touches a view field, since every view reference in
            // the class is assigned here.
            bindViews();
            headerText.setText(getString(R.string.staff_fees_list));
            setupLegends();
            // An empty instance keeps referentialData non-null until ReferentialLoadTask replaces
            // it; onAddClick and onStaffActivityFeeItemClick pass this field on to the detail
            // screen.
            referentialData = new StaffActivityReferentialData();

            GlobalData data = (GlobalData) getApplicationContext();
            visitRecord = data.getVisitRecord();
            appUtils.bindServiceRecord(
                    findViewById(R.id.textViewDate),
                    findViewById(R.id.textViewClientName),
                    data.getVisitRecord()
            );
            RecyclerView.LayoutManager recylerViewLayoutManager = new LinearLayoutManager(StaffFeesListingActivity.this);
            feeRecycler.setLayoutManager(recylerViewLayoutManager);

            ImageView profileImage = findViewById(R.id.imageViewUser);
            TextView profileNameText = findViewById(R.id.textViewIndividualName);
            TextView profileCaseText = findViewById(R.id.textViewJobTitle);
            ProfileViewBinder binder = new ProfileViewBinder();
            // Locale.US keeps the uppercase form of the patient ID the same whatever the device
            // language, since locale-aware case mapping changes some letters.
            String clientCodeDisplay = visitRecord.patientId.toUpperCase(Locale.US);
            binder.bindProfile(
                    profileImage,
                    profileNameText,
                    profileCaseText,
                    clientCodeDisplay,
                    visitRecord.caseNumber,
                    visitRecord.category
            );

            // Attached in both modes; onMonthPickerClick does nothing while monthText is empty,
            // which is the case until filter 3 is chosen.
            monthPickerButton.setOnClickListener(view -> onMonthPickerClick(view));
            // In normal mode the spinner listener is set, so every selection change reloads fees;
            // in rejected mode the spinner gets neither listener nor adapter, and loads come only
            // from ReferentialLoadTask and onActivityResult.
            if (source == null) {
                filterLayout.setVisibility(LinearLayout.VISIBLE);
                addButton.setVisibility(ImageView.VISIBLE);
                periodSpinner.setOnItemSelectedListener(StaffFeesListingActivity.this);
            } else {
                titleText.setText(getString(R.string.staff_fees_rejected_list));
                filterLayout.setVisibility(LinearLayout.GONE);
                addButton.setVisibility(ImageView.GONE);
            }
            // This is the first network call; the first fee load is chained from its onPostExecute
            // rather than started here.
            new ReferentialLoadTask().execute();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the load task that matches the screen mode; used after a delete the server accepted.
     */
    private void loadFees() {
        if (source != null) {
            new RejectedFeesLoadTask().execute();
        } else {
            new FeesLoadTask().execute();
        }
    }

    /**
     * Every lookup must find its view in activity_stafffeeslist; a missing ID leaves that field
     * null rather than throwing here.
     */
    private void bindViews() {
        try {
            filterLayout = findViewById(R.id.linearFilterLayout);
            addButton = findViewById(R.id.imgAdd);
            headerText = findViewById(R.id.head_TextView);
            titleText = findViewById(R.id.textViewTitle);
            monthContainer = findViewById(R.id.vgMonth);
            monthText = findViewById(R.id.monthchosen_textview);
            periodSpinner = findViewById(R.id.period_spinner);
            monthPickerButton = findViewById(R.id.imageBtn);
            connectionButton = findViewById(R.id.imageButtonConnection);
            feeRecycler = findViewById(R.id.staffactivity_recyclerview);
            emptyView = findViewById(R.id.emptyRecordsView);
            contentContainer = findViewById(R.id.linearContainer);
            legendList = findViewById(R.id.recyclerViewLegends);
            legendsToggle = findViewById(R.id.imageViewLegends);
            headerView = findViewById(R.id.viewHeader);
            monthRecycler = findViewById(R.id.recyclerViewMonth);
            monthLabel = findViewById(R.id.month_label);
            spinnerLayout = findViewById(R.id.spinnerlayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the offline staff activity list and its attachments, then deletes the
     * staffactivityfiles folder under the app-specific external files directory.
     * getExternalFilesDir(null) can return null when shared storage is unavailable; the resulting
     * exception is caught and printed, and the folder is left in place.
     */
    private void clearStaffCache() {
        try {
            OfflineSyncStore offlineSyncStore = new OfflineSyncStore(StaffFeesListingActivity.this);
            offlineSyncStore.clearStaffActivityList(0, true);
            offlineSyncStore.clearStaffAttachments();
            File dir = getExternalFilesDir(null);
            String stringDirectory = dir.toString() + "/staffactivityfiles";
            File directory = new File(stringDirectory);
            deleteRecursive(directory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries: for
     * staffactivityfiles holding one file, the file goes first and then the folder. Only the
     * top-level delete result is returned; failures on children are ignored.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        boolean result = false;
        try {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            result = fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null on success and an error text on failure; onPostExecute uses that to choose
     * between an alert and the next load.
     */
    private class ReferentialLoadTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Void... params) {
            try {
                ServiceClient requestHandler = new ServiceClient(getApplicationContext());
                LinkedHashMap<String, String> requestArgs = new LinkedHashMap();
                // The visit record's priority value is sent as the UserID, inside a list wrapper
                // with one input element.
                String requestParams = "<StaffActReferentailInputList>" +
                        "<StaffActReferentailInput>" +
                        "<UserID>" + visitRecord.priority + "</UserID>" +
                        "</StaffActReferentailInput>" +
                        "</StaffActReferentailInputList>";
                requestArgs.put("pXML", requestParams);
                String URL_METHOD_NAME = "get_StaffActivityReferentialList_Mobile";
                // Replaces the placeholder set in onCreate; a null result is reported in
                // onPostExecute as missing referential data.
                referentialData = requestHandler.getStaffActivityReferentialData(URL_METHOD_NAME, requestArgs);
                return null;
            } catch (Exception e) {
                // getMessage() can be null, so the exception itself is described in that case.
                // FeesLoadTask returns getMessage() directly instead.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The progress dialog from onPreExecute is dismissed before any alert or follow-up
                // load, so the next task's dialog is not stacked on top of it.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result != null)
                    new AppUtils().showAlertWithAction(StaffFeesListingActivity.this, getString(R.string.alert_title), result, "Ok");
                else {
                    if (referentialData != null) {
                        // Rejected mode needs no filters, so the rejected list loads at once; in
                        // normal mode nothing loads here directly.
                        if (source != null) {
                            new RejectedFeesLoadTask().execute();
                        } else if (referentialData.getStaffActivityFilterList() != null) {
                            // Setting the adapter makes the spinner report its initial selection,
                            // position 0, to onItemSelected, which starts the first FeesLoadTask
                            // in normal mode. A null filter list means no spinner entries and no
                            // load.
                            FilterSpinnerAdapter spinnerAdapter = new FilterSpinnerAdapter(referentialData.getStaffActivityFilterList());
                            periodSpinner.setAdapter(spinnerAdapter);
                        }
                    } else {
                        new AppUtils().showAlertWithAction(StaffFeesListingActivity.this, getString(R.string.alert_title), "Missing referential data", "Ok");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The arguments after the message are indeterminate=false and cancelable=false, so
                // the user cannot dismiss the dialog with back while the request runs.
                progressDialog = ProgressDialog.show(StaffFeesListingActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows each filter's getFilter text; positions line up one to one with referentialData's
     * filter list, which onItemSelected relies on to turn a position into a filter ID.
     */
    private class FilterSpinnerAdapter extends BaseAdapter {
        private ArrayList<StaffActivityFilterType> filters;
        private LayoutInflater layoutInflater = null;

        FilterSpinnerAdapter(ArrayList<StaffActivityFilterType> fltrs) {
            filters = fltrs;
            layoutInflater = (LayoutInflater) StaffFeesListingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return filters.size();
        }

        @Override
        public Object getItem(int position) {
            return filters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View listView, ViewGroup parent) {
            try {
                // Reuses the recycled row view when one is passed in; BaseAdapter's default
                // drop-down view also comes from this method, so the closed spinner and its list
                // share one layout.
                if (listView == null) {
                    listView = layoutInflater.inflate(R.layout.encounterspinner_items, parent, false);
                }

                TextView label = (TextView) listView.findViewById(R.id.cust_view);
                label.setText(filters.get(position).getFilter());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listView;
        }
    }

    /**
     * Sends the user ID together with the current searchType and searchMonth, so the fields must
     * be set before execute; onItemSelected, selectMonth and onSelected all update them first.
     */
    private class FeesLoadTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        int count = 0;

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // feeList is replaced on the background thread as soon as the task starts, while
                // the adapter still holds the previous list until onPostExecute.
                feeList = new ArrayList<>();
                ServiceClient requestHandler = new ServiceClient(getApplicationContext());
                LinkedHashMap<String, String> requestArgs = new LinkedHashMap();
                String requestParams = "<StaffActivityInputList><StaffActivityInput><pUserID>" + visitRecord.priority + "</pUserID><pSearchType>" + searchType + "</pSearchType><pSearchMonth>" + searchMonth + "</pSearchMonth></StaffActivityInput></StaffActivityInputList>";
                requestArgs.put("pXML", requestParams);
                String URL_METHOD_NAME = "get_SDS_StaffActivity_Mobile";
                // The service result becomes the shared list; a null result is treated the same as
                // an empty one when the UI is updated.
                feeList = requestHandler.getStaffActivityFeeList(URL_METHOD_NAME, requestArgs);
                return null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On error only an alert is shown; the recycler, empty view and previous adapter
                // are left as they were.
                if (result != null)
                    appUtils.showAlertWithAction(StaffFeesListingActivity.this, getString(R.string.alert_title), result, "Ok");
                else {
                    // The content area is made visible after the first successful load, whether or
                    // not that load found rows.
                    contentContainer.setVisibility(View.VISIBLE);
                    if (feeList != null && feeList.size() > 0) {
                        feeRecycler.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // A new adapter is built on each non-empty load, so the positions later
                        // stored in row tags index the same list that feeList now refers to.
                        feeAdapter = new FeeListAdapter(feeList);
                        feeRecycler.setAdapter(feeAdapter);
                    } else {
                        feeRecycler.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        feeRecycler.setAdapter(feeAdapter);
                    }
                    // Each successful list load writes one audit entry with staff activity ID 0.
                    logAuditView(0, "Staff Activity Fees List Screen");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(StaffFeesListingActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as FeesLoadTask, but it calls the rejected-list method with only the user ID;
     * filter type and month are not sent.
     */
    private class RejectedFeesLoadTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        int count = 0;

        @Override
        protected String doInBackground(Integer... params) {
            try {
                feeList = new ArrayList<>();
                ServiceClient requestHandler = new ServiceClient(getApplicationContext());
                LinkedHashMap<String, String> requestArgs = new LinkedHashMap();
                String requestParams = "<StaffActivityInputList><StaffActivityInput><pUserID>" +
                        visitRecord.priority +
                        "</pUserID></StaffActivityInput></StaffActivityInputList>";
                requestArgs.put("pXML", requestParams);
                String URL_METHOD_NAME = "get_SDS_StaffActivityRejecteList_Mobile";
                feeList = requestHandler.getStaffActivityFeeList(URL_METHOD_NAME, requestArgs);
                return null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result != null)
                    appUtils.showAlertWithAction(StaffFeesListingActivity.this, getString(R.string.alert_title), result, "Ok");
                else {
                    contentContainer.setVisibility(View.VISIBLE);
                    if (feeList != null && feeList.size() > 0) {
                        feeRecycler.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        feeAdapter = new FeeListAdapter(feeList);
                        feeRecycler.setAdapter(feeAdapter);
                    } else {
                        feeRecycler.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        feeRecycler.setAdapter(feeAdapter);
                    }
                    logAuditView(0, "Staff Activity Fees List Screen");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(StaffFeesListingActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows arrive grouped by date: a row flagged as header shows the date band, and activityCount
     * numbers the rows inside each group.
     */
    private class FeeListAdapter extends RecyclerView.Adapter<FeeListAdapter.FeeViewHolder> {
        private ArrayList<StaffActivityFeeListData> fees;
        int activityCount = 0;

        FeeListAdapter(ArrayList<StaffActivityFeeListData> f) {
            fees = f;
        }

        @Override
        public FeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            try {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.staffactivityfee_listrow, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                itemView = null;
            }
            return new FeeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FeeViewHolder holder, int position) {
            try {
                StaffActivityFeeListData item = fees.get(position);
                if (item.isHeader()) {
                    // The counter is reset on a header and incremented for every bound row, so
                    // binding header, row, row in sequence gives "Activity 1", "Activity 2",
                    // "Activity 3". Because the count lives on the adapter, each number depends on
                    // the order in which rows are bound.
                    activityCount = 0;
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.dateText.setText(item.getActivityDate());
                } else {
                    holder.headerLayout.setVisibility(View.GONE);
                }
                activityCount++;
                holder.statusTitle.setText("Activity " + activityCount);
                holder.paidToText.setText(item.getDisplayName());
                holder.descriptionText.setText(item.getDescription());
                // The amount is shown exactly as the model returns it, with a "$" in front and no
                // number formatting.
                holder.amountText.setText("$" + item.getAmount());
                holder.deleteButton.setTag(position);
                // The status is compared case-insensitively against string resources and the first
                // match picks the icon; getStatus must not be null, or the exception is caught and
                // the rest of this row's binding is skipped.
                String status = item.getStatus();
                holder.statusIcon.setVisibility(View.VISIBLE);
                if (status.toUpperCase().equalsIgnoreCase(getString(R.string.parent_reviewed_uppercase))) {
                    holder.statusIcon.setImageResource(R.drawable.ic_legend_parent_reviewed);
                } else if (status.toUpperCase().equalsIgnoreCase(getString(R.string.mileage_approved_uppercase))) {
                    holder.statusIcon.setImageResource(R.drawable.ic_legend_approved);
                } else if (status.toUpperCase().equalsIgnoreCase(getString(R.string.mileage_rejected_uppercase))) {
                    holder.statusIcon.setImageResource(R.drawable.ic_legend_rejected);
                } else if (status.toUpperCase().equalsIgnoreCase(getString(R.string.previously_rejected_uppercase))) {
                    holder.statusIcon.setImageResource(R.drawable.ic_legend_previosly_rejected);
                } else if (status.toUpperCase().equalsIgnoreCase(getString(R.string.invoice_generated_uppercase))) {
                    holder.statusIcon.setImageResource(R.drawable.ic_legend_invoice_generated);
                } else if (status.toUpperCase().equalsIgnoreCase(getString(R.string.document_attached_uppercase))) {
                    holder.statusIcon.setImageResource(R.drawable.ic_legend_document_attached);
                } else if (status.toUpperCase().equalsIgnoreCase(getString(R.string.exported_uppercase))) {
                    holder.statusIcon.setImageResource(R.drawable.ic_legend_export);
                } else if (status.toUpperCase().equalsIgnoreCase(getString(R.string.paid))) {
                    holder.statusIcon.setImageResource(R.drawable.ic_legend_paid);
                } else {
                    // Rows with an unknown status hide the icon. Each bind makes it visible again
                    // first, so a recycled holder shows it for rows whose status is known.
                    holder.statusIcon.setVisibility(View.GONE);
                }
                // INVISIBLE rather than GONE keeps the button's space, so rows with and without a
                // parent comment keep the same layout.
                if (item.getParentComment() != null && !item.getParentComment().equalsIgnoreCase("")) {
                    holder.commentButton.setVisibility(View.VISIBLE);
                } else {
                    holder.commentButton.setVisibility(View.INVISIBLE);
                }
                // Each clickable part carries the adapter position, which onDeleteClick,
                // onCommentClick, onStaffFeeStatusClick and onStaffActivityFeeItemClick read back
                // to index feeList.
                holder.commentButton.setTag(position);
                holder.statusIcon.setTag(position);
                holder.statusTitle.setTag(position);
                holder.rowView.setTag(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return fees.size();
        }

        class FeeViewHolder extends RecyclerView.ViewHolder {

            private TextView dateText, descriptionText, amountText, paidToText, commentButton, statusTitle;
            private ViewGroup headerLayout;
            private ImageView statusIcon;
            private ImageButton deleteButton;
            private View rowView;

            FeeViewHolder(View v) {
                super(v);
                try {
                    dateText = v.findViewById(R.id.textviewDate);
                    descriptionText = v.findViewById(R.id.description_text);
                    amountText = v.findViewById(R.id.amount_text);
                    headerLayout = v.findViewById(R.id.listhead_layout);
                    paidToText = v.findViewById(R.id.paidto_text);
                    statusIcon = v.findViewById(R.id.staff_fee_status);
                    commentButton = v.findViewById(R.id.comment_button);
                    deleteButton = v.findViewById(R.id.delete_btn);
                    statusTitle = v.findViewById(R.id.textViewStatusTitle);
                    rowView = v;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends one delete request by fee ID; if the request throws, the delete XML is stored offline
     * and null is returned, which onPostExecute reads as an offline delete.
     */
    private class DeleteFeeTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog progressDialog = null;
        private NamedCount response;
        int feeId;
        AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);

        @Override
        protected String doInBackground(Integer... params) {
            // params[0] is the ID that deleteFee passes to execute; it is kept in a field for the
            // audit entry in onPostExecute.
            feeId = params[0];
            OfflineSyncStore offlineSyncStore = new OfflineSyncStore(getApplicationContext());
            String requestXml = null;
            try {
                ResponseParser requestHandler = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> requestArgs = new LinkedHashMap();
                requestXml = "<DelStaffActivityInput>" +
                        "<StaffActivityID>" + feeId + "</StaffActivityID>" +
                        "</DelStaffActivityInput>";
                String requestParams = "<DelStaffActivityInputList>" + requestXml + "</DelStaffActivityInputList>";
                requestArgs.put("pXML", requestParams);
                String URL_METHOD_NAME = "del_SDS_StaffActivity_Mobile";
                // The response's name carries the outcome and its description the message; the
                // description becomes the task result.
                response = requestHandler.getResultStatus(URL_METHOD_NAME, requestArgs);
                String status = response.description;
                // The cached local row for this ID is cleared as soon as the server answers,
                // whatever the response says.
                offlineSyncStore.clearStaffActivityList(feeId, false);
                return status;
            } catch (Exception e) {
                // On failure the local row is still cleared and the request XML is saved, so the
                // delete is kept for a later upload; response stays null.
                offlineSyncStore.clearStaffActivityList(feeId, false);
                offlineSyncStore.saveStaffActivityDeleteXml(feeId, requestXml);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed outside the try so the dialog closes even if the branching below throws.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // Cases: a non-empty description shows that text in a dialog whatever the name
                // says; an empty description with name "Success" shows a toast and reloads; an
                // empty description with another name shows the empty description; a null response
                // (offline queue) shows the toast and finishes the screen.
                if (result == null || result.isEmpty()) {
                    if (response != null) {
                        if (response.name
                                .equalsIgnoreCase("Success")) {
                            Toast.makeText(StaffFeesListingActivity.this, "Staff Activity fee deleted successfully", Toast.LENGTH_SHORT).show();
                            loadFees();
                        } else {
                            appUtils.showOkDialog(StaffFeesListingActivity.this, getString(R.string.alert_title), response.description, "Ok");
                        }
                    } else {
                        Toast.makeText(StaffFeesListingActivity.this, "Staff Activity fee deleted successfully", Toast.LENGTH_SHORT).show();
                        StaffFeesListingActivity.this.finish();
                    }
                    // Audited for every path that reaches this branch, including the offline and
                    // the non-success cases, with the fee ID.
                    logAuditView(feeId, "Staff Activity Fees Delete Screen");
                } else {
                    appUtils.showOkDialog(StaffFeesListingActivity.this, getString(R.string.alert_title), result, "Ok");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(StaffFeesListingActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Requires a network connection; opens the detail screen in new-entry mode with the
     * referential data and the spinner position, using request code 1 so onActivityResult handles
     * the return.
     */
    public void onAddClick(View v) {
        try {
            if (!appUtils.isNetworkAvailable(getApplicationContext())) {
                appUtils.showOkDialog(StaffFeesListingActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            } else {
                int selectedPositionSpinner = periodSpinner.getSelectedItemPosition();
                Intent mileageIntent = new Intent(StaffFeesListingActivity.this, StaffFeesDetailScreenActivity.class);
                mileageIntent.putExtra("REFERENTIALDATA", referentialData);
                mileageIntent.putExtra("ISNEW", true);
                mileageIntent.putExtra("PERIODSELECTEDPOSITION", selectedPositionSpinner);
                StaffFeesListingActivity.this.startActivityForResult(mileageIntent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These four helpers only dismiss the given dialog; the View argument comes from the click
     * lambdas and is not read.
     */
    private static void dismissDialog(Dialog commentsDialog, View v) {
        commentsDialog.dismiss();
    }

    private static void dismissDialogYes(Dialog commentsDialog, View v) {
        commentsDialog.dismiss();
    }

    private static void dismissDialogNo(Dialog commentsDialog, View v) {
        commentsDialog.dismiss();
    }

    private static void dismissRejectedDialog(Dialog commentsDialog, View v) {
        commentsDialog.dismiss();
    }

    /**
     * finish() only schedules the close, so clearStaffCache still runs in this call after it.
     */
    public void onBackClick(View v) {
        try {
            ((GlobalData) getApplicationContext()).currentActivity = null;
            this.finish();
            clearStaffCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * super.onBackPressed() already finishes the activity; the explicit finish repeats that, and
     * the same cleanup as onBackClick follows in this call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            ((GlobalData) getApplicationContext()).currentActivity = null;
            this.finish();
            clearStaffCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The comment status picks the dialog icon; 0 means no icon is set and the layout's own image
     * stays. The dialog opens only when the row has a non-empty parent comment, and a null comment
     * status throws and is caught.
     */
    public void onCommentClick(View v) {
        try {
            int position = (Integer) v.getTag();
            String itemStatus = feeList.get(position).getCommentStatus();
            int imageToSet = 0;
            if (itemStatus.toUpperCase().equalsIgnoreCase(getString(R.string.staff_acknowledged_uppercase))) {
                imageToSet = R.drawable.ic_legend_staff_aknowledgement;
            } else if (itemStatus.toUpperCase().equalsIgnoreCase(getString(R.string.view_comments_uppercase))) {
                imageToSet = R.drawable.ic_legend_view_comment;
            }
            if (feeList.get(position).getParentComment() != null && !feeList.get(position).getParentComment().equalsIgnoreCase("")) {
                showCommentDialog(feeList.get(position).getParentComment(), "Comments", "Done", "Cancel", imageToSet, feeList.get(position).getCommentStatus());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A row whose getIsEdited is 0 only shows a not-authorized dialog; any other value opens a
     * yes/no confirmation.
     */
    public void onDeleteClick(View v) {
        try {
            int position = (Integer) v.getTag();
            int feeId = feeList.get(position).getStaffActivityID();
            if (feeList.get(position).getIsEdited() == 0) {
                new AppUtils().showOkDialog(StaffFeesListingActivity.this, getString(R.string.alert_title), "You are not authorized to delete this staff activity fee data", "Ok");
            } else {
                Dialog deleteFeeDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
                LinearLayout no = deleteFeeDialog.findViewById(R.id.linearLayoutNo);
                LinearLayout yes = deleteFeeDialog.findViewById(R.id.linearLayouYes);
                TextView title = deleteFeeDialog.findViewById(R.id.textViewTitle);
                TextView message = deleteFeeDialog.findViewById(R.id.textViewMessage);
                TextView yesText = deleteFeeDialog.findViewById(R.id.textViewYes);
                TextView noText = deleteFeeDialog.findViewById(R.id.textViewNo);
                title.setText(getString(R.string.alert_title));
                message.setText("Do you want to delete this staff activity fee data?");
                yesText.setText("Yes");
                noText.setText("No");
                // The fee ID is read now and captured by the lambda, so the delete targets this
                // row even if feeList is replaced before the user taps Yes.
                yes.setOnClickListener(view -> deleteFee(deleteFeeDialog, feeId, view));
                no.setOnClickListener(view -> dismissDialog(deleteFeeDialog, view));
                deleteFeeDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paired with onResume, which sets currentActivity; clearing it here keeps the application
     * object from holding a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GlobalData) getApplicationContext()).currentActivity = null;
    }

    /**
     * CLEAR_TOP removes activities above an existing home instance, so this screen closes without
     * the clearStaffCache step that the back paths run.
     */
    public void onHomeClick(View v) {
        try {
            Intent homeIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onLogoutClick(View v) {
        try {
            appUtils.confirmLogout(StaffFeesListingActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only detaches this activity as listener; onStart creates a new receiver and attaches it
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    /**
     * The upload task runs unless the user profile exists and its address field equals today's
     * slash date; a null profile also triggers the upload.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (((GlobalData) getApplicationContext()).getUserProfile() != null &&
                    ((GlobalData) getApplicationContext()).getUserProfile().address.equals(appUtils.getTodaySlashDate())) {

            } else {
                appUtils.runUploadTask(StaffFeesListingActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * Requires a network connection; builds a vendor object from the row's paid-to ID and display
     * name and sends it with the row, referential data and spinner position to the detail screen
     * under request code 1.
     */
    public void onStaffActivityFeeItemClick(View v) {
        try {
            if (!appUtils.isNetworkAvailable(StaffFeesListingActivity.this)) {
                appUtils.showOkDialog(StaffFeesListingActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            } else {
                // In rejected mode the spinner has no adapter, so this position is
                // AdapterView.INVALID_POSITION (-1).
                int selectedPositionSpinner = periodSpinner.getSelectedItemPosition();
                int position = (Integer) v.getTag();
                StaffActivityVendors vendorData = new StaffActivityVendors();
                vendorData.setVendorID(feeList.get(position).getPaidtoID());
                vendorData.setDisplayName(feeList.get(position).getDisplayName());
                Intent mileageIntent = new Intent(StaffFeesListingActivity.this, StaffFeesDetailScreenActivity.class);
                mileageIntent.putExtra("StaffActivityFeeData", feeList.get(position));
                mileageIntent.putExtra("REFERENTIALDATA", referentialData);
                mileageIntent.putExtra("PERIODSELECTEDPOSITION", selectedPositionSpinner);
                mileageIntent.putExtra("VENDORDATA", vendorData);
                StaffFeesListingActivity.this.startActivityForResult(mileageIntent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only rows whose status matches the rejected string open the reason dialog; every other
     * status does nothing when tapped.
     */
    public void onStaffFeeStatusClick(View v) {
        try {
            int position = (Integer) v.getTag();
            if (feeList.get(position).getStatus() != null &&
                    feeList.get(position).getStatus().toUpperCase().equalsIgnoreCase(getString(R.string.mileage_rejected_uppercase))) {
                showRejectedReason(feeList.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wifi icon is set from the current network state right away, so it is correct before the
     * first connectivity callback arrives.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(appUtils.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks are ignored while the button reference is null.
     */
    @Override
    public void onConnectionChanged(Boolean availability) {
        try {
            if (connectionButton != null)
                connectionButton.setImageResource(availability ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result code 1 from the detail screen reloads the list in the current mode. Any other code,
     * including RESULT_CANCELED (0) and RESULT_OK (-1), clears currentActivity and closes this
     * screen. The request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (resultCode == 1) {
                if (source != null) {
                    new RejectedFeesLoadTask().execute();
                } else {
                    new FeesLoadTask().execute();
                }
            } else {
                ((GlobalData) getApplicationContext()).currentActivity = null;
                this.finish();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onViewlegendsClick(View v) {
        try {
            if (legendsVisible) {
                legendsVisible = false;
                legendsToggle.setImageResource(R.drawable.ic_show_legends_new);
                legendList.setVisibility(View.GONE);
            } else {
                legendsVisible = true;
                legendsToggle.setImageResource(R.drawable.ic_hide_legent_new);
                legendList.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ten entries are shown in this fixed order; the icons match those used for row statuses, plus
     * the view-comments and staff-acknowledged icons used in the comment dialog.
     */
    private void setupLegends() {
        try {
            ArrayList<LegendItem> legends = new ArrayList<>();
            legends.add(new LegendItem(R.drawable.ic_legend_parent_reviewed, getString(R.string.parent_reviewed)));
            legends.add(new LegendItem(R.drawable.ic_legend_approved, getString(R.string.mileage_approved)));
            legends.add(new LegendItem(R.drawable.ic_legend_invoice_generated, getString(R.string.invoice_generated)));
            legends.add(new LegendItem(R.drawable.ic_legend_rejected, getString(R.string.mileage_rejected)));
            legends.add(new LegendItem(R.drawable.ic_legend_previosly_rejected, getString(R.string.previously_rejected)));
            legends.add(new LegendItem(R.drawable.ic_legend_view_comment, getString(R.string.view_comments)));
            legends.add(new LegendItem(R.drawable.ic_legend_staff_aknowledgement, getString(R.string.staff_acknowledged)));
            legends.add(new LegendItem(R.drawable.ic_legend_document_attached, getString(R.string.document_attached)));
            legends.add(new LegendItem(R.drawable.ic_legend_export, getString(R.string.exported)));
            legends.add(new LegendItem(R.drawable.ic_legend_paid, getString(R.string.paid)));
            LegendAdapter legendAdapter = new LegendAdapter(this, legends);
            // One span in the horizontal orientation gives a single row that scrolls sideways.
            legendList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            legendList.setAdapter(legendAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position indexes referentialData's filter list, the same list given to
     * FilterSpinnerAdapter; with a null or empty list nothing is updated or loaded.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (referentialData != null && referentialData.getStaffActivityFilterList() != null && !referentialData.getStaffActivityFilterList().isEmpty()) {
                searchType = referentialData.getStaffActivityFilterList().get(position).getFilterID();
                if (searchType == 3) {
                    monthRecycler.setVisibility(View.VISIBLE);
                    monthLabel.setVisibility(View.VISIBLE);
                    monthContainer.setVisibility(View.VISIBLE);
                    spinnerLayout.setBackgroundResource(R.drawable.drawable_corner_mileage_white);
                    monthContainer.setBackgroundResource(R.drawable.drawable_corner_mileage_orange);
                    monthPickerButton.setColorFilter(ContextCompat.getColor(StaffFeesListingActivity.this, R.color.orange_color), PorterDuff.Mode.SRC_IN);
                    LinearLayoutManager rowLayoutManager = new LinearLayoutManager(StaffFeesListingActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    monthRecycler.setLayoutManager(rowLayoutManager);
                    // The date string is split on "/" and expected to have at least three parts:
                    // part 0 is the month code compared against the short names in buildMonthList,
                    // and part 2 is the year.
                    String[] splittedDates = appUtils.getTodayMonthSlashDate().split("/");
                    String selectedMonth = splittedDates[0].toUpperCase(Locale.getDefault());
                    ArrayList<MonthItem> months = buildMonthList();
                    for (int i = 0; i < months.size(); i++) {
                        if (months.get(i).getShortName().equals(selectedMonth)) {
                            months.get(i).setSelected(true);
                            // Scrolls to the month before the selected one so it is not flush with
                            // the left edge: MAR at index 2 scrolls to index 1, and JAN at index 0
                            // stays at 0.
                            rowLayoutManager.scrollToPosition(i == 0 ? i : (i - 1));
                        } else {
                            months.get(i).setSelected(false);
                        }
                    }
                    monthAdapter = new MonthAdapter(this, months);
                    monthRecycler.setAdapter(monthAdapter);
                    // monthText holds only the year; it is parsed back to an int whenever
                    // searchMonth is rebuilt.
                    monthText.setText(splittedDates[2]);
                    // The picker is created here so that selectMonth and onSelected can call
                    // monthToNumber; a month chip can only be tapped after this has run.
                    monthPicker = new MonthYearPicker(this, Integer.parseInt(monthText.getText().toString().trim()), selectedMonth.trim(), false, true);
                    String selectedMonthNumber = monthPicker.monthToNumber(selectedMonth.trim());
                    searchMonth = Integer.parseInt(monthText.getText().toString().trim()) + "-" + selectedMonthNumber + "-01";
                } else {
                    monthText.setText("");
                    monthContainer.setVisibility(View.GONE);
                    monthRecycler.setVisibility(View.GONE);
                    monthLabel.setVisibility(View.GONE);
                    searchMonth = "";
                    spinnerLayout.setBackgroundResource(R.drawable.drawable_corner_mileage_orange);
                    monthContainer.setBackgroundResource(R.drawable.drawable_corner_mileage_white);
                    monthPickerButton.setColorFilter(ContextCompat.getColor(StaffFeesListingActivity.this, R.color.text_hint_grey), PorterDuff.Mode.SRC_IN);
                }
                // Each selection change reloads with the searchType and searchMonth set just
                // above.
                new FeesLoadTask().execute();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The short names must match the uppercased month code from getTodayMonthSlashDate and the
     * codes monthToNumber accepts, or no chip is marked selected.
     */
    private ArrayList<MonthItem> buildMonthList() {
        ArrayList<MonthItem> months = new ArrayList<>();
        months.add(new MonthItem(false, "January", "JAN"));
        months.add(new MonthItem(false, "February", "FEB"));
        months.add(new MonthItem(false, "March", "MAR"));
        months.add(new MonthItem(false, "April", "APR"));
        months.add(new MonthItem(false, "May", "MAY"));
        months.add(new MonthItem(false, "June", "JUN"));
        months.add(new MonthItem(false, "July", "JUL"));
        months.add(new MonthItem(false, "August", "AUG"));
        months.add(new MonthItem(false, "September", "SEP"));
        months.add(new MonthItem(false, "October", "OCT"));
        months.add(new MonthItem(false, "November", "NOV"));
        months.add(new MonthItem(false, "December", "DEC"));
        return months;
    }

    /**
     * Shows the twelve months as cards and reloads fees when one is tapped; the stored context and
     * inflater are not used, since views are inflated from the parent's context.
     */
    public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {

        private ArrayList<MonthItem> months = null;
        private LayoutInflater layoutInflater = null;
        private Context context;

        public MonthAdapter(Context context, ArrayList<MonthItem> months) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.months = months;
            this.context = context;
        }

        @Override
        public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            try {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_month, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                itemView = null;
            }
            return new MonthViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MonthAdapter.MonthViewHolder holder, final int position) {
            MonthItem currentItem = months.get(position);
            holder.label.setText(currentItem.getFullName());
            if (currentItem.isSelected()) {
                // The selected month's card and text get the first color pair, all other cards the
                // second, so the highlight follows the selected flag on each rebind.
                holder.card.setCardBackgroundColor(Color.parseColor("#FD9800"));
                holder.label.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.card.setCardBackgroundColor(Color.parseColor("#F0F0F0"));
                holder.label.setTextColor(Color.parseColor("#000000"));
            }

            // The listener captures the bind-time position; the month list always has twelve items
            // in a fixed order, so that position stays valid.
            holder.card.setOnClickListener((view) -> {
                selectMonth(position, currentItem, view);
            });
        }

        /**
         * Marks the tapped month, redraws all cards, rebuilds searchMonth from the year in
         * monthText and the tapped month's number, then reloads; monthPicker must already exist,
         * which onItemSelected ensures.
         */
        private void selectMonth(int position, MonthItem item, View v) {
            // Mark only the tapped month as selected
            for (int i = 0; i < months.size(); i++) {
                months.get(i).setSelected((i == position) ? true : false);
            }
            // A full refresh is needed because the previously selected card also has to lose its
            // highlight.
            notifyDataSetChanged();
            String selectedMonthNumber = monthPicker.monthToNumber(item.getShortName());
            searchMonth = Integer.parseInt(monthText.getText().toString().trim()) + "-" + selectedMonthNumber + "-01";
            new FeesLoadTask().execute();
        }

        /**
         * Returns the short name of the first selected month, or "" when none is selected.
         */
        public String getSelectedCode() {
            for (int i = 0; i < months.size(); i++) {
                if (months.get(i).isSelected()) {
                    return months.get(i).getShortName();
                }
            }
            return "";
        }

        @Override
        public int getItemCount() {
            return months.size();
        }

        class MonthViewHolder extends RecyclerView.ViewHolder {
            TextView label;
            MaterialCardView card;

            MonthViewHolder(View v) {
                super(v);
                try {
                    label = v.findViewById(R.id.textViewMonth);
                    card = v.findViewById(R.id.cardView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing while monthText is empty; otherwise opens a new picker seeded with the shown
     * year and the selected month code.
     */
    private void onMonthPickerClick(View view) {
        try {
            if (!monthText.getText().toString().equalsIgnoreCase("")) {
                String selectedMonth = monthAdapter != null ? monthAdapter.getSelectedCode()
                        : appUtils.getTodayMonthSlashDate().split("/")[0].toUpperCase(Locale.getDefault());
                monthPicker = new MonthYearPicker(this, Integer.parseInt(monthText.getText().toString().trim()), selectedMonth.trim(), false, true);
                monthPicker.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker's string is split on "/", with part 0 as the month name passed to monthToNumber
     * and part 1 as the year shown in monthText; searchMonth is rebuilt from both before the
     * reload.
     */
    @Override
    public void onSelected(String year, int monthNum) {
        try {
            String[] yearParams = year.trim().split("/");
            monthText.setText(yearParams[1].trim());
            String selectedMonth = monthPicker.monthToNumber(yearParams[0].trim());
            searchMonth = Integer.parseInt(monthText.getText().toString().trim()) + "-" + selectedMonth + "-01";
            new FeesLoadTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The confirmation is dismissed first so only the task's progress dialog remains on screen
     * during the request.
     */
    private void deleteFee(Dialog deleteFeeDialog, int feeId, View v) {
        deleteFeeDialog.dismiss();
        new DeleteFeeTask().execute(feeId);
    }

    /**
     * An empty title or button text hides that view, and the message is rendered as HTML. The yes
     * button is always hidden afterwards, so only the no button, labelled by the caller, closes
     * the dialog.
     */
    private void showCommentDialog(String message, String title, String yesText, String noText, int imageToSet, String status) {
        try {
            Dialog commentsDialog = AppUtils.createCustomDialog(StaffFeesListingActivity.this, R.layout.dialog_custom_mileage_comments);
            TextView titleText = commentsDialog.findViewById(R.id.textViewTitle);
            TextView messageText = commentsDialog.findViewById(R.id.textViewMessage);
            TextView yesTextView = commentsDialog.findViewById(R.id.textViewYes);
            TextView noTextView = commentsDialog.findViewById(R.id.textViewNo);
            TextView commentsStatus = commentsDialog.findViewById(R.id.textViewCommentsStatus);
            ImageView commentImage = commentsDialog.findViewById(R.id.imageViewCommentStatus);
            if (title.isEmpty()) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(title);
            }
            messageText.setText(AppUtils.fromHtml(message));
            if (yesText.isEmpty()) {
                yesTextView.setVisibility(View.GONE);
            } else {
                yesTextView.setText(yesText);
            }
            if (noText.isEmpty()) {
                noTextView.setVisibility(View.GONE);
            } else {
                noTextView.setText(noText);
            }
            yesTextView.setVisibility(View.GONE);
            if (imageToSet != 0) {
                commentImage.setImageResource(imageToSet);
            }
            if (status != null && !status.isEmpty()) {
                commentsStatus.setText(status);
            }
            yesTextView.setOnClickListener(view -> dismissDialogYes(commentsDialog, view));
            noTextView.setOnClickListener(view -> dismissDialogNo(commentsDialog, view));
            commentsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the row has a rejected-by value, the reason label and text are shown and rejected-by is
     * filled in; otherwise the reason label and text are hidden. The dialog cannot be cancelled,
     * so only its cancel button closes it.
     */
    private void showRejectedReason(StaffActivityFeeListData item) {
        try {
            Dialog commentsDialog = AppUtils.createCustomDialog(StaffFeesListingActivity.this, R.layout.dialog_rejected_reason_new);
            TextView rejectedReasonValue = commentsDialog.findViewById(R.id.txtRejectedReason);
            TextView rejectedByValue = commentsDialog.findViewById(R.id.txtRejectedBy);
            if (item.getRejectedBy() != null && !item.getRejectedBy().equalsIgnoreCase("")) {
                commentsDialog.findViewById(R.id.labelRejectedReason).setVisibility(View.VISIBLE);
                commentsDialog.findViewById(R.id.txtRejectedReason).setVisibility(View.VISIBLE);
                rejectedByValue.setText(item.getRejectedBy());
            } else {
                commentsDialog.findViewById(R.id.labelRejectedReason).setVisibility(View.GONE);
                commentsDialog.findViewById(R.id.txtRejectedReason).setVisibility(View.GONE);
            }
            rejectedReasonValue.setText(item.getRejectedReason());

            View cancelButton = commentsDialog.findViewById(R.id.commentsCancelButton);
            cancelButton.setOnClickListener(view -> dismissRejectedDialog(commentsDialog, view));
            commentsDialog.setCancelable(false);
            commentsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each legend's label and icon into a cell of the horizontal legend strip.
     */
    private class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.LegendViewHolder> {

        private ArrayList<LegendItem> items = null;
        private LayoutInflater layoutInflater = null;
        private Context context;

        public LegendAdapter(Context context, ArrayList<LegendItem> items) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.context = context;
        }

        @Override
        public LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            try {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_legends, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                itemView = null;
            }
            return new LegendViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(LegendAdapter.LegendViewHolder holder, final int position) {
            LegendItem currentItem = items.get(position);
            // A null entry leaves the holder's previous text and icon in place.
            if (currentItem != null) {
                holder.text.setText(currentItem.label);
                holder.icon.setImageResource(currentItem.iconRes);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class LegendViewHolder extends RecyclerView.ViewHolder {
            TextView text;
            ImageView icon;

            LegendViewHolder(View v) {
                super(v);
                try {
                    text = v.findViewById(R.id.legent_text);
                    icon = v.findViewById(R.id.legent_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
