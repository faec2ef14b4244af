/*
 * Shows an employee's mileage entries in a list, in one of two modes. In the normal mode the list
 * is filtered by a search type picked from a spinner. When the launching intent carries a "from"
 * extra, the screen instead shows a rejected-only list and hides the filter. Startup loads
 * referential data through MileageReferentialTask; its onLoaded callback either fills the spinner,
 * whose selection then runs MileageListTask, or runs RejectedListTask directly. Both list tasks
 * post an XML request and, on a non-empty result, replace transportationList and rebuild the row
 * adapter. Deleting runs confirmDelete, refreshTransportation, MileageAddEditTask validation,
 * onMileageValidated and DeleteTransportationTask in turn, and the last one reloads the list for
 * the current mode.
 */
package com.talbeno.android.employee.mileage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.mileage.adapter.MileageListAdapter;
import app.audit.AuditLogTask;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.MonthYearPicker;
import app.db.AppDatabaseHelper;
import app.dialog.DialogCallback;
import app.model.LegendItem;
import app.model.MonthItem;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.net.ServiceClient;
import app.ui2.ProfileViewBinder;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.Model.MileageDateValidationReturn;
import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.Model.MileageSearchType;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.card.MaterialCardView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Serves as the callback target for every background task and dialog it starts. Referential data
 * arrives in onLoaded and delete validation in onMileageValidated. The dialog's positive answer
 * arrives in refreshTransportation, month-picker choices in onSelected and spinner picks in
 * onItemSelected.
 */
public class Employee_MileageListActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener,
        MileageReferentialTask.TaskListener, AdapterView.OnItemSelectedListener,
        MonthYearPicker.OnMonthYearSelectedListener,
        MileageAddEditTask.MileageAddEditCallback, DialogCallback {

    private ImageButton connectionButton;
    private AppUtils utils;
    private UpdateReceiver receiver;
    private Spinner durationSpinner;
    private RecyclerView monthRecyclerView;
    private ImageView searchButton;
    private LinearLayout spinnerLayout;
    private ViewGroup monthContainer, containerLayout;
    private RecyclerView legendRecyclerView;
    private TextView monthLabel, selectedMonthText, headTextView, titleText, distanceTitle;
    private Animation show, hide;
    private ImageView addButton, legendToggleIcon;
    private View headerView;
    private RecyclerView historyRecyclerView;
    private ConstraintLayout filterLayout;
    /**
     * Sum of miles for the last non-empty load, rounded to at most two decimals by calcTotalMiles;
     * it is written into distanceTitle only in the normal mode.
     */
    private double totalMiles = 0.00D;
    private String pendingValue = null;
    /**
     * searchTypeId is the id of the spinner's current search type and is sent with every list
     * request; it stays 0 in the rejected mode because the spinner never gets an adapter there.
     * selectedPosition is the row awaiting delete confirmation, read later by
     * refreshTransportation.
     */
    private int searchTypeId, selectedPosition;
    /**
     * Set together with searchTypeId in onItemSelected; MileageListTask reads it after each
     * non-empty load, so it has to be set before that load completes.
     */
    private MileageSearchType selectedSearchType;
    private MileageListAdapter mileageAdapter;
    private Boolean isTablet = false;
    private boolean ready = false;
    /**
     * Month filter sent as SearchMonth, shaped year-month-01 in month mode and empty otherwise.
     * onItemSelected, onSelected and MonthAdapter.selectMonth each rewrite it just before starting
     * a reload.
     */
    private String searchMonth;
    /**
     * Rows currently loaded. Delete, detail and refresh read the clicked view's tag as an index
     * into this list.
     */
    private ArrayList<Employee_MileageList> transportationList;
    private MonthAdapter monthAdapter;
    private LinearLayout emptyRecordsView;
    /**
     * Created in month mode by onItemSelected and by the search button. Its monthToNumber turns a
     * short month name into the month part of searchMonth, so month selection needs it to exist
     * first.
     */
    private MonthYearPicker oMonthYearPicker;
    /**
     * Value of the "from" extra. Any non-null value switches the screen to the rejected list, with
     * the filter, add button and distance title hidden.
     */
    private String fromScreen;
    /**
     * Loaded once at startup. It supplies the spinner's search types and is handed to the add/edit
     * screen as the REFERENTIAL extra.
     */
    private MileageReferentialData referentialData;
    /**
     * Tracks whether the legend strip is shown; it starts false and only onViewlegendsClick flips
     * it.
     */
    private boolean isLegendsVisible = false;

    /**
     * Runs after setContentView in onCreate; every view field used by the rest of the screen is
     * filled here from activity_employeemileagelist.
     */
    private void bindViews() {
        try {
            filterLayout = findViewById(R.id.linearFilterLayout);
            addButton = findViewById(R.id.imgAdd);
            historyRecyclerView = findViewById(R.id.history_recyclerview);
            titleText = findViewById(R.id.textViewMileageTitle);
            distanceTitle = findViewById(R.id.textViewDistanceTitle);
            durationSpinner = findViewById(R.id.duration_spinner);
            connectionButton = findViewById(R.id.imageButtonConnection);
            emptyRecordsView = findViewById(R.id.emptyRecordsView);
            spinnerLayout = findViewById(R.id.spinnerlayout);
            monthContainer = findViewById(R.id.vgMonth);
            monthRecyclerView = findViewById(R.id.recyclerViewMonth);
            monthLabel = findViewById(R.id.month_label);
            selectedMonthText = findViewById(R.id.monthchosen_textview);
            searchButton = findViewById(R.id.imageBtn);
            legendRecyclerView = findViewById(R.id.legend_gridview);
            containerLayout = findViewById(R.id.linearContainer);
            legendToggleIcon = findViewById(R.id.imageViewLegends);
            headerView = findViewById(R.id.viewHeader);
            headTextView = findViewById(R.id.head_TextView);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Stores the row index first because the answer arrives later in refreshTransportation, which
     * reads selectedPosition rather than a captured value. Any answer other than the positive
     * button goes to onEmptyCallback, which does nothing, so the entry stays.
     */
    private void confirmDelete(int position) {
        try {
            selectedPosition = position;
            utils.showConfirmDialog(this,
                    getString(R.string.alert_title),
                    "Do you want to delete this transportation entry? ",
                    "Yes", "No", true, (d, which) -> { if (which == android.content.DialogInterface.BUTTON_POSITIVE) refreshTransportation(); else onEmptyCallback(); });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onEmptyCallback() {

    }

    /**
     * Positive-answer path of the delete dialog. Instead of deleting directly, it starts
     * MileageAddEditTask with the row's date, transportation id and therapy id. That task reports
     * back through onMileageValidated, which decides whether the delete goes ahead.
     */
    @Override
    public void refreshTransportation() {
        try {
            String transportationDate = transportationList.get(selectedPosition).getTransportationDate();
            int transportationId = transportationList.get(selectedPosition).getTransportationId();
            int therapyId = transportationList.get(selectedPosition).getTherapyId();
            new MileageAddEditTask(this,this, transportationDate, transportationId, selectedPosition, therapyId).execute();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On a failed request nothing happens: no row is removed and no dialog appears.
     */
    @Override
    public void onRequestFailed() {

    }
    /**
     * Turns the small HTML snippets used for the distance title into styled text. From API 24 the
     * two-argument form in legacy mode is used; older devices only have the one-argument form,
     * which parses the same way.
     */
    public static Spanned toSpanned(String value) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            return Html.fromHtml(value,Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(value);
        }
    }
    /**
     * Builds a fresh list of the twelve months in calendar order, none selected. The short names
     * are what onItemSelected matches against today's month text and what MonthAdapter reports as
     * the selection.
     */
    private ArrayList<MonthItem> buildMonthList() {
        ArrayList<MonthItem> list = new ArrayList<>();
        list.add(new MonthItem(false, "January", "JAN"));
        list.add(new MonthItem(false, "February", "FEB"));
        list.add(new MonthItem(false, "March", "MAR"));
        list.add(new MonthItem(false, "April", "APR"));
        list.add(new MonthItem(false, "May", "MAY"));
        list.add(new MonthItem(false, "June", "JUN"));
        list.add(new MonthItem(false, "July", "JUL"));
        list.add(new MonthItem(false, "August", "AUG"));
        list.add(new MonthItem(false, "September", "SEP"));
        list.add(new MonthItem(false, "October", "OCT"));
        list.add(new MonthItem(false, "November", "NOV"));
        list.add(new MonthItem(false, "December", "DEC"));
        return list;
    }

    /**
     * Adds up getMiles over the list and rounds the sum with DecimalFormat("#.##"), which keeps at
     * most two decimals. For example, 10.5 plus 2.256 gives 12.756, which formats as "12.76" and
     * parses back to 12.76; 7.0 formats as "7" and parses back to 7.0. An empty list gives 0.0,
     * and if formatting or parsing throws, the unrounded sum is returned.
     */
    private double calcTotalMiles(ArrayList<Employee_MileageList> list) {
        double total = 0;
        try {
            for (Employee_MileageList item : list) {
                total += item.getMiles();
            }
            // Format to 2 decimals
            DecimalFormat df = new DecimalFormat("#.##");
            total = Double.valueOf(df.format(total));
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * Writes an audit entry for the current visit. The service code and patient name come from the
     * global VisitRecord, recordId is the affected transportation id (0 for list views), and the
     * module labels are fixed to TRANSPORTATION and MILEAGE. AuditLogTask saves the entry through
     * a database helper, and any failure, such as a missing VisitRecord, is only printed.
     */
    private void logAudit(int recordId, String auditLogType, String screenName) {
        try {
            GlobalData globalData = (GlobalData) this.getApplicationContext();

            VisitRecord visitRecord = globalData.getVisitRecord();
            int nServiceCode = visitRecord.serviceCode;
            AuditLogTask auditLog = new AuditLogTask();
            AuditLogCommonModel model = auditLog.buildModel(
                    nServiceCode == 0 ? 0 : nServiceCode,
                    0,
                    0,
                    0,
                    recordId,
                    visitRecord.patientName,
                    auditLogType,
                    "TRANSPORTATION",
                    "MILEAGE",
                    screenName
            );
            AppDatabaseHelper db = new AppDatabaseHelper(this.getApplicationContext(), 74);
            new AuditLogTask(this, db, model).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the picker's choice as text split on "/": the part before the slash is a month
     * short name and the part after it is the year. The year goes into selectedMonthText,
     * searchMonth becomes year-monthNumber-01, and the list reloads from the first row. Text
     * without a slash throws on parts[1] and is only printed.
     */
    @Override
    public void onSelected(String selectedValue, int pos) {
        try {
            String[] parts = selectedValue.trim().split("/");
            selectedMonthText.setText(parts[1].trim());
            String month = oMonthYearPicker.monthToNumber(parts[0].trim());
            searchMonth = Integer.parseInt(selectedMonthText.getText().toString().trim()) + "-" + month + "-01";
            new MileageListTask(0, searchTypeId).execute();

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Only request code 100 with RESULT_OK triggers a reload. The add/edit screen returns a
     * POSITION extra, and the reload runs the task matching the current mode so the rejected list
     * stays rejected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== RESULT_OK && requestCode==100){
            try {
                int refreshPosition = data.getExtras().getInt("POSITION");
                if(fromScreen!=null) {
                    new RejectedListTask(refreshPosition, searchTypeId).execute();
                }
                else{
                    new MileageListTask(refreshPosition, searchTypeId).execute();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Opens the add/edit screen in add mode, passing the spinner's search id as DISTANCE_FLAG (0
     * when nothing is selected). Request code 100 ties the result to onActivityResult's reload,
     * and without a network only an alert is shown.
     */
    public void onAddClick(View v) {
        if (utils.isNetworkAvailable(this)) {
            MileageSearchType selected = (MileageSearchType) durationSpinner.getSelectedItem();
            int distanceFlag = selected!=null?selected.getSearchId():0;
            Intent i = new Intent(this, EmployeeMileageActivity.class);
            i.putExtra("EDITABLE", false);
            i.putExtra("DISTANCE_FLAG", distanceFlag);
            i.putExtra("REFERENTIAL", referentialData);
            startActivityForResult(i,100);
        } else {
            utils.showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
        }
    }

    /**
     * Back, home and the system back key all close the screen with the right-slide transition,
     * which mirrors the left-slide transition applied on entry.
     */
    public void onBackClick(View v) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    public void onCommentClick(View v) {

    }

    /**
     * Builds the screen only when the stored profile passes the date check below; otherwise it
     * starts the upload task and leaves lists, spinner and legends unconfigured. No list task is
     * started here, because the first load waits for referential data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_employeemileagelist);
        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);

        // A non-null "from" extra selects the rejected-list mode for the rest of this screen's
        // life.
        if(getIntent().getExtras()!=null){
            fromScreen = getIntent().getExtras().getString("from");
        }
        bindViews();
        isTablet = getResources().getBoolean(R.bool.isTablet);
        utils = new AppUtils();
        GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            UserProfile user = globalData.getUserProfile();
            // The profile's address field is compared with today's slash-date text. A null profile
            // or a different value starts the upload task instead of building the screen, the same
            // check onRestart repeats.
            if (user == null || !user.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            } else {
                headTextView.setText(getString(R.string.employee_Mileage_Head));
                LinearLayoutManager llm = new LinearLayoutManager(this);
                historyRecyclerView.setLayoutManager(llm);
                RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
                historyRecyclerView.setItemAnimator(itemAnimator);
                // Starts the referential-data load; its onLoaded callback drives the first list
                // load.
                new MileageReferentialTask(this, this).execute();
                VisitRecord visitRecord = globalData.getVisitRecord();
                AppUtils utility = new AppUtils();
                utility.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName),  visitRecord);
                ImageView profileImg = findViewById(R.id.imageViewUser);
                TextView indiduName = findViewById(R.id.textViewIndividualName);
                TextView prefferedTxt = findViewById(R.id.textViewJobTitle);
                // Fills the header with the visit's patient id in upper case, case number and
                // category. Locale.US keeps the upper-casing independent of the device language.
                new ProfileViewBinder().bindProfile(profileImg, indiduName, prefferedTxt,
                        visitRecord.patientId.toUpperCase(Locale.US), visitRecord.caseNumber, visitRecord.category);

                // Stays empty until the month search type is picked; non-month searches send it
                // empty.
                searchMonth = "";
                show = AnimationUtils.loadAnimation(this, R.anim.grid_show);
                hide = AnimationUtils.loadAnimation(this, R.anim.grid_hide);
                // Eleven fixed legend entries, each pairing a status icon with its label, shown in
                // a single-row horizontal strip that onViewlegendsClick shows or hides.
                ArrayList<LegendItem> legendList = new ArrayList<>();
                legendList.add(new LegendItem(R.drawable.ic_legend_parent_reviewed, getString(R.string.parent_reviewed)));
                legendList.add(new LegendItem(R.drawable.ic_legend_approved, getString(R.string.mileage_approved)));
                legendList.add(new LegendItem(R.drawable.ic_legend_invoice_generated, getString(R.string.invoice_generated)));
                legendList.add(new LegendItem(R.drawable.ic_legend_staffpay_generated, getString(R.string.staffpay_generated)));
                legendList.add(new LegendItem(R.drawable.ic_legend_rejected, getString(R.string.mileage_rejected)));
                legendList.add(new LegendItem(R.drawable.ic_legend_previosly_rejected, getString(R.string.previously_rejected)));
                legendList.add(new LegendItem(R.drawable.ic_legend_view_comment, getString(R.string.view_comments)));
                legendList.add(new LegendItem(R.drawable.ic_legend_staff_aknowledgement, getString(R.string.staff_acknowledged)));
                legendList.add(new LegendItem(R.drawable.ic_legend_document_attached, getString(R.string.document_attached)));
                legendList.add(new LegendItem(R.drawable.ic_legend_export, getString(R.string.exported)));
                legendList.add(new LegendItem(R.drawable.ic_legend_paid, getString(R.string.paid)));
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                legendRecyclerView.setLayoutManager(staggeredGridLayoutManager);
                LegendAdapter adapter = new LegendAdapter(this, legendList);
                legendRecyclerView.setAdapter(adapter);

                // The picker button only acts in month mode, where selectedMonthText holds a year.
                // It opens the picker at that year and at the currently selected month chip, or at
                // today's month if the chips were never built. The choice comes back through
                // onSelected.
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!selectedMonthText.getText().toString().equalsIgnoreCase("")) {

                                String selectedMonth = monthAdapter != null ? monthAdapter.getSelectedMonth() : utils.getTodayMonthSlashDate().split("/")[0].toUpperCase(Locale.getDefault());
                                oMonthYearPicker = new MonthYearPicker(Employee_MileageListActivity.this, Integer.parseInt(selectedMonthText.getText().toString().trim()), selectedMonth.trim(), false,true);
                                oMonthYearPicker.show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // Normal mode shows the filter, add button and distance total and listens to
                // spinner changes. Rejected mode hides them and never attaches the listener, so
                // only onLoaded starts its load.
                if(fromScreen==null) {
                    filterLayout.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.VISIBLE);
                    distanceTitle.setVisibility(View.VISIBLE);
                    durationSpinner.setOnItemSelectedListener(this);
                }
                else {
                    distanceTitle.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Pairs with onResume: dropping the app-wide currentActivity reference stops GlobalData from
     * pointing at a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GlobalData) getApplicationContext()).currentActivity = null;
    }
    /**
     * Opens the add/edit screen in edit mode for the tapped row. The view's tag is read as the row
     * index; the row object and the index are passed along, and the index comes back as POSITION
     * in onActivityResult. DISTANCE_FLAG falls back to 0 in the rejected mode, where the spinner
     * has no adapter and so no selection.
     */
    public void onDetailClick(View v) {
        if (utils.isNetworkAvailable(this)) {
            int position = (int) v.getTag();
            MileageSearchType selected = (MileageSearchType) durationSpinner.getSelectedItem();
            int distanceFlag = selected!=null?selected.getSearchId():0;
            Intent i = new Intent(this, EmployeeMileageActivity.class);
            i.putExtra("EDITABLE", true);
            i.putExtra("REFERENTIAL", referentialData);
            i.putExtra("TRANSPORTATIONLIST_ITEM", transportationList.get(position));
            i.putExtra("POSITION", position);
            i.putExtra("DISTANCE_FLAG", distanceFlag);
            startActivityForResult(i, 100);
        } else {
            utils.showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
        }
    }

    public void onHomeClick(View v) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores selections until referential data with at least one search type has loaded, because
     * the spinner index i is used directly as an index into that same list. A search id of 3
     * switches to month mode and any other id clears the month filter. Either way the list then
     * reloads from the first row.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if(referentialData!=null && referentialData.getSearchTypeArrayList()!=null && !referentialData.getSearchTypeArrayList().isEmpty()) {
            searchTypeId = referentialData.getSearchTypeArrayList().get(i).getSearchId();
            selectedSearchType = referentialData.getSearchTypeArrayList().get(i);
            if (searchTypeId == 3) {
                monthContainer.setVisibility(View.VISIBLE);
                monthRecyclerView.setVisibility(View.VISIBLE);
                monthLabel.setVisibility(View.VISIBLE);
                spinnerLayout.setBackgroundResource(R.drawable.drawable_corner_mileage_white);
                monthContainer.setBackgroundResource(R.drawable.drawable_corner_mileage_orange);
                searchButton.setColorFilter(  ContextCompat.getColor(this, R.color.orange_color),
                        android.graphics.PorterDuff.Mode.SRC_IN);
                // Today's date text is split on "/": part 0 is used as the month short name and
                // part 2 as the year.
                String date = utils.getTodayMonthSlashDate();
                String[] parts = date.split("/");
                final LinearLayoutManager oLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                monthRecyclerView.setLayoutManager(oLinearLayoutManager);
                String todayMonth = parts[0].toUpperCase(Locale.getDefault());
                ArrayList<MonthItem> months = buildMonthList();
                // Marks only today's month as selected and scrolls to the chip just before it, so
                // the selected chip is brought into view. For example, index 5 scrolls to 4, while
                // January at index 0 scrolls to 0 because there is no earlier chip.
                for (int idx = 0; idx < months.size(); idx++) {
                    if (months.get(idx).getShortName().equals(todayMonth)) {
                        months.get(idx).setSelected(true);
                        oLinearLayoutManager.scrollToPosition(idx == 0 ? idx : idx - 1);

                    } else months.get(idx).setSelected(false);
                }
                // A new adapter is built each time month mode is chosen, so the selection always
                // restarts at today's month.
                monthAdapter = new MonthAdapter(this, months);
                monthRecyclerView.setAdapter(monthAdapter);
                selectedMonthText.setText(parts[2]);
                // The picker has to exist before searchMonth is built, since monthToNumber is
                // called on it; later chip taps in MonthAdapter use it too.
                oMonthYearPicker = new MonthYearPicker(this, Integer.parseInt(selectedMonthText.getText().toString().trim()), todayMonth.trim(), false, true);
                String month = oMonthYearPicker.monthToNumber(todayMonth.trim());
                searchMonth = Integer.parseInt(selectedMonthText.getText().toString().trim()) + "-" + month + "-01";
            } else {
                // Leaving month mode blanks the year text, which also makes the picker button do
                // nothing, and sends an empty SearchMonth.
                selectedMonthText.setText("");
                monthContainer.setVisibility(View.GONE);
                monthRecyclerView.setVisibility(View.GONE);
                monthLabel.setVisibility(View.GONE);
                searchMonth = "";
                spinnerLayout.setBackgroundResource(R.drawable.drawable_corner_mileage_orange);
                monthContainer.setBackgroundResource(R.drawable.drawable_corner_mileage_white);
                searchButton.setColorFilter(ContextCompat.getColor(this, R.color.text_hint_grey),
                        android.graphics.PorterDuff.Mode.SRC_IN);

            }
            new MileageListTask(0, searchTypeId).execute();
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Logout goes through a confirmation in AppUtils rather than ending the session here.
     */
    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches this screen from the connectivity receiver so changes are not delivered while
     * paused. onStart attaches a newly created receiver when the screen becomes visible again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (receiver != null)
                receiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats onCreate's date check when the screen comes back from the background, starting the
     * upload task if the profile is missing or not from today; the views are left as they were.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile user = globalData.getUserProfile();
            if (user == null || !user.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes this screen as the app-wide current activity while it is in the foreground;
     * onDestroy clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = Employee_MileageListActivity.this;
    }

    /**
     * Creates a fresh connectivity receiver, sets the wifi icon from the current network state and
     * makes this screen its listener. onConnectionChanged keeps the icon in step afterwards.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {

            receiver = new UpdateReceiver();
            Boolean isOnline = new AppUtils().isNetworkAvailable(getApplicationContext());
            connectionButton.setImageResource(isOnline ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            receiver.setListener(Employee_MileageListActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Decides by the row's status text, compared without regard to case against string resources.
     * A rejected entry gets a cannot-delete message. Approved, exported, staff-pay-generated and
     * invoice-generated entries are ignored without any message, and any other status goes on to
     * the delete confirmation.
     */
    public void onTransportationDelete(View v) {
        try {
            int position = (int) v.getTag();
            if (transportationList.get(position).getMileageStatus().toUpperCase().equalsIgnoreCase(getString(R.string.mileage_rejected_uppercase))) {
                utils.showOkDialog(this, getString(R.string.alert_title),
                        "Can't delete the mileage in " + transportationList.get(position).getMileageStatus() + " status", "Ok");
            } else if (transportationList.get(position).getMileageStatus().toUpperCase().equalsIgnoreCase(getString(R.string.mileage_approved_uppercase)) ||
                    transportationList.get(position).getMileageStatus().toUpperCase().equalsIgnoreCase(getString(R.string.exported_uppercase)) ||
                    transportationList.get(position).getMileageStatus().toUpperCase().equalsIgnoreCase(getString(R.string.staffpay_generated_uppercase)) ||
                    transportationList.get(position).getMileageStatus().toUpperCase().equalsIgnoreCase(getString(R.string.invoice_generated_uppercase))) {

            } else {
                confirmDelete(position);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Flips isLegendsVisible and sets the toggle icon and the strip's visibility to match; the
     * first tap shows the strip.
     */
    public void onViewlegendsClick(View v) {
        try {
            if (isLegendsVisible) {
                isLegendsVisible = false;
                legendToggleIcon.setImageResource(R.drawable.ic_show_legends_new);
                legendRecyclerView.setVisibility(View.GONE);
            } else {
                isLegendsVisible = true;
                legendToggleIcon.setImageResource(R.drawable.ic_hide_legent_new);
                legendRecyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Ignores the passed flag and checks the network again itself before swapping the wifi icon;
     * the null check skips updates before the views are bound.
     */
    @Override
    public void onConnectionChanged(Boolean connected) {
        if (connectionButton != null) {
            Boolean isOnline = new AppUtils().isNetworkAvailable(getApplicationContext());
            connectionButton.setImageResource(isOnline ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    @Override
    public void onError() {

    }


    /**
     * Loads the normal-mode list for the current search type and month. The request string is
     * built on the background thread from the outer searchMonth, so the value set on the UI thread
     * before execute is the one sent.
     */
    private class MileageListTask extends AsyncTask<Void, Void, String> {
        ArrayList<Employee_MileageList> mileageList;
        private ProgressDialog progressDialog = null;
        /**
         * Copied in from the caller rather than read from the outer field, so the request carries
         * the search type that was in effect when the task was created.
         */
        int searchTypeId;
        int position;

        public MileageListTask(int position, int searchTypeId) {
            this.position = position;
            this.searchTypeId = searchTypeId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                GlobalData globalData = (GlobalData) getApplicationContext();
                // The UserID comes from the VisitRecord's priority field; the whole XML string is
                // sent as the single pXML parameter.
                String xml = "<TransportationList><Transportation><UserID>" + globalData.getVisitRecord().priority + "</UserID>" +
                        "<SearchType>" + searchTypeId + "</SearchType><SearchMonth>" + searchMonth + "</SearchMonth></Transportation></TransportationList>";
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", xml);
                mileageList = new ArrayList<>();
                ServiceClient serviceClient = new ServiceClient(getApplicationContext());
                mileageList = serviceClient.getEmployeeMileageList("get_Mileage_TransportationList_Mobile", params);

            }
            catch (Exception ex) {
                ex.printStackTrace();
                // Any exception becomes the returned message, which onPostExecute shows in a
                // dialog without touching the list.
                return ex.getMessage();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(Employee_MileageListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            progressDialog.show();
        }
        /**
         * Runs on the UI thread: it closes the progress dialog first, then either shows the error
         * or shows the rows.
         */
        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (errorMessage != null) {
                    new AppUtils().showAlertWithAction(
                            Employee_MileageListActivity.this,
                            getString(R.string.alert_title),
                            errorMessage,
                            "Ok");
                    return;
                }
                // Only a non-empty result replaces transportationList and builds a new
                // MileageListAdapter. An empty or null result shows the empty view and a zero
                // total, and transportationList keeps its previous rows while the list view is
                // hidden.
                if (mileageList!=null && !mileageList.isEmpty()) {
                    transportationList = mileageList;
                    LinearLayoutManager llm = new LinearLayoutManager(Employee_MileageListActivity.this);
                    historyRecyclerView.setLayoutManager(llm);
                    mileageAdapter = new MileageListAdapter(Employee_MileageListActivity.this, mileageList);
                    historyRecyclerView.setAdapter(mileageAdapter);
                    emptyRecordsView.setVisibility(View.GONE);
                    historyRecyclerView.setVisibility(View.VISIBLE);
                    totalMiles = calcTotalMiles(mileageList);

                    if(selectedSearchType.getSearchId() == 3) {
                        String selectedMonth = monthAdapter.getSelectedMonth();
                        String month = selectedMonthText.getText().toString();
                    }else {
                        String getText =selectedSearchType.getSearchType();
                    }

                    // The total is put in bold black inside the HTML; for example, 12.76 shows as
                    // "Total distance travelled : 12.76 Miles" with the number part emphasised.
                    distanceTitle.setText(toSpanned( "Total distance travelled : " + "<font color='black'> <b> " +totalMiles+" Miles"+ " </b> </font>"  ));

                }
                else {


                    distanceTitle.setText(toSpanned("Total distance travelled :" + "<font color='black'> <b> " + "0.00" + " Miles"+ " </b>  </font>" ));
                    emptyRecordsView.setVisibility(View.VISIBLE);
                    historyRecyclerView.setVisibility(View.GONE);
                }
                // Every completed load, empty or not, logs a VIEW audit with record id 0; error
                // results return earlier and log nothing.
                logAudit(0,"VIEW","Mileage List Screen");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rejected-mode counterpart of MileageListTask. It checks the network itself and returns the
     * no-internet text as the error, and its request carries only the UserID, with no search type
     * or month.
     */
    private class RejectedListTask extends AsyncTask<Void, Void, String> {
        ArrayList<Employee_MileageList> rejectedList;
        private ProgressDialog progressDialog = null;
        int searchTypeId;
        int position;

        public RejectedListTask(int position, int searchTypeId) {
            this.position = position;
            this.searchTypeId = searchTypeId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                AppUtils appUtils = new AppUtils();
                if(appUtils.isNetworkAvailable(Employee_MileageListActivity.this)) {
                    GlobalData globalData = (GlobalData) getApplicationContext();
                    String xml = "<TransportationList><Transportation><UserID>" + globalData.getVisitRecord().priority + "</UserID></Transportation></TransportationList>";
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("pXML", xml);
                    rejectedList = new ArrayList<>();
                    ServiceClient serviceClient = new ServiceClient(getApplicationContext());
                    rejectedList = serviceClient.getEmployeeMileageList("get_EMP_TransportationRejectedList_Mobile", params);
                }
                else{
                    return getString(R.string.no_internetErrorText);
                }

            }
            catch (Exception ex){
                ex.printStackTrace();
                return ex.getMessage();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(Employee_MileageListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            progressDialog.show();
        }
        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (errorMessage != null) {
                    new AppUtils().showAlertWithAction(
                            Employee_MileageListActivity.this,
                            getString(R.string.alert_title),
                            errorMessage,
                            "Ok");
                    return;
                }
                if (rejectedList!=null && !rejectedList.isEmpty()) {
                    transportationList = rejectedList;
                    LinearLayoutManager llm = new LinearLayoutManager(Employee_MileageListActivity.this);
                    historyRecyclerView.setLayoutManager(llm);
                    mileageAdapter = new MileageListAdapter(Employee_MileageListActivity.this, rejectedList);
                    historyRecyclerView.setAdapter(mileageAdapter);
                    emptyRecordsView.setVisibility(View.GONE);
                    historyRecyclerView.setVisibility(View.VISIBLE);
                    totalMiles = calcTotalMiles(rejectedList);
                    // The title changes to Mileage Rejection whether or not rows came back. The
                    // total is computed but not displayed, because the distance title is hidden in
                    // this mode.
                    titleText.setText("Mileage Rejection");

                }
                else {
                    titleText.setText("Mileage Rejection");
                    emptyRecordsView.setVisibility(View.VISIBLE);
                    historyRecyclerView.setVisibility(View.GONE);
                }
                logAudit(0,"VIEW","Mileage List Screen");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes one transportation entry on the server and, on success, reloads the list for the
     * current mode.
     */
    private class DeleteTransportationTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;
        int transportationId = 0;
        int position;
        private String response = null;
        /**
         * The id is read from transportationList when the task is created on the UI thread, so
         * position has to index the list as it stands at that moment.
         */
        public DeleteTransportationTask(int position) {
            this.transportationId = transportationList.get(position).getTransportationId();
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {

                // The request carries only the transportation id, sent as pXML to the delete
                // procedure.
                String xml="<DelEMPTransportationList><DelEMPTransportation>"+
                        "<TransportationID>"+transportationId+"</TransportationID>"+
                        "</DelEMPTransportation></DelEMPTransportationList>";

                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", xml);
                ResponseParser oResponseParser = new ResponseParser(getApplicationContext());
                response = oResponseParser.getReturnStatus2("del_EMP_Transportation_Mobile", params);



            } catch (Exception ex) {
                ex.printStackTrace();
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(Employee_MileageListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);

        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (errorMessage != null) {
                    utils.showOkDialog(Employee_MileageListActivity.this,
                            getString(R.string.alert_title), errorMessage, "Ok");
                    return;
                }
                // The delete counts only when the trimmed reply is exactly Success, with matching
                // case. A DELETE audit with the transportation id is then logged and the list
                // reloads; any other reply shows "Failed to delete!".
                if (response.trim().equals("Success")) {
                    logAudit(transportationId,"DELETE","Delete Mileage Screen");
                    if(fromScreen!=null) {
                        new RejectedListTask(position, searchTypeId).execute();
                    }
                    else{
                        new MileageListTask(position, searchTypeId).execute();
                    }
                } else {
                    utils.showOkDialog(Employee_MileageListActivity.this,
                            getString(R.string.alert_title),
                            "Failed to delete!", "Ok");

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Horizontal strip of month chips for month mode. Single selection is kept in the MonthItem
     * flags, and tapping a chip rewrites searchMonth and reloads.
     */
    public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {
        private ArrayList<MonthItem> months = null;
        private LayoutInflater inflater = null;
        private Context context;
        public MonthAdapter(Context context, ArrayList<MonthItem> months) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.months = months;
            this.context = context;
        }

        class MonthViewHolder extends RecyclerView.ViewHolder {
            TextView monthLabel;
            MaterialCardView monthCard;

            MonthViewHolder(View view) {
                super(view);
                try {
                    monthLabel = (TextView) view.findViewById(R.id.textViewMonth);
                    monthCard = (MaterialCardView) view.findViewById(R.id.cardView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return months.size();
        }

        /**
         * Returns the short name of the first selected month, or an empty string when none is
         * selected; the search button passes this to the picker.
         */
        public String getSelectedMonth() {
            for (int i = 0; i < months.size(); i++) {
                if (months.get(i).isSelected()) {
                    return months.get(i).getShortName();
                }
            }
            return "";
        }

        /**
         * Keeps exactly one chip selected by setting every flag from i == position, then redraws
         * all chips. It builds searchMonth from the year in selectedMonthText and monthToNumber of
         * the tapped short name, then reloads from the first row. This needs oMonthYearPicker,
         * which onItemSelected creates before this adapter exists.
         */
        private void selectMonth(int position, MonthItem month, View view) {
            for (int i = 0; i < months.size(); i++) {
                months.get(i).setSelected(i == position);
            }
            notifyDataSetChanged();
            String month1 = oMonthYearPicker.monthToNumber(month.getShortName());
            searchMonth = Integer.parseInt(selectedMonthText.getText().toString().trim()) + "-" + month1 + "-01";
            new MileageListTask(0, searchTypeId).execute();
        }
        /**
         * Selected chips get the highlight card and text colours; all others get the plain ones.
         * The click listener captures the bound position, which stays current because every
         * selection redraws all chips.
         */
        @Override
        public void onBindViewHolder(MonthViewHolder holder, int position) {
            final MonthItem month = months.get(position);
            holder.monthLabel.setText(month.getFullName());
            if (month.isSelected()) {
                holder.monthCard.setCardBackgroundColor(Color.parseColor("#FD9800"));
                holder.monthLabel.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.monthCard.setCardBackgroundColor(Color.parseColor("#F0F0F0"));
                holder.monthLabel.setTextColor(Color.parseColor("#000000"));
            }
            holder.monthCard.setOnClickListener(view -> selectMonth(position, month, view));
        }

        /**
         * Chips are inflated from item_month without attaching to the parent, since RecyclerView
         * adds the view itself.
         */
        @Override
        public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            try {
                LayoutInflater viewInflater = LayoutInflater.from(parent.getContext());
                view = viewInflater.inflate(R.layout.item_month, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new MonthViewHolder(view);
        }

    }
    /**
     * Read-only adapter for the legend strip; each item shows one status icon and its label.
     */
    public class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.LegendViewHolder> {

        private ArrayList<LegendItem> legends = null;
        private LayoutInflater inflater = null;
        private Context context;

        public LegendAdapter(Context context, ArrayList<LegendItem> legends) {
            super();
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.legends = legends;
            this.context = context;
        }

        class LegendViewHolder extends RecyclerView.ViewHolder {
            TextView legendText;
            ImageView legendIcon;

            LegendViewHolder(View itemView) {
                super(itemView);
                try {
                    legendText = itemView.findViewById(R.id.legent_text);
                    legendIcon = itemView.findViewById(R.id.legent_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return legends.size();
        }

        @Override
        public LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            try {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                itemView = layoutInflater.inflate(R.layout.item_legends, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new LegendViewHolder(itemView);
        }

        /**
         * A null entry leaves the holder's previous text and icon in place.
         */
        @Override
        public void onBindViewHolder(LegendViewHolder holder, int position) {
            LegendItem legend = legends.get(position);
            if (legend != null) {
                holder.legendText.setText(legend.label);
                holder.legendIcon.setImageResource(legend.iconRes);
            }
        }
    }

    /**
     * Spinner adapter over the referential search types. getItem returns the MileageSearchType
     * itself, which the add and detail handlers cast back, and getItemId is just the position.
     */
    private class SearchTypeAdapter extends BaseAdapter {
        private ArrayList<MileageSearchType> searchTypes;
        private LayoutInflater inflater = null;

        SearchTypeAdapter(ArrayList<MileageSearchType> searchTypes) {
            this.searchTypes = searchTypes;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return searchTypes.size();
        }

        @Override
        public Object getItem(int i) {
            return searchTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled view when one is given and only rebinds the label. BaseAdapter's
         * default drop-down view also comes from this method, so the open list uses the same
         * layout.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null)
                view = inflater.inflate(R.layout.encounterspinner_items, parent, false);

            TextView text = (TextView) view.findViewById(R.id.cust_view);

            try {
                text.setText(searchTypes.get(position).getSearchType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    /**
     * Result of the validation started in refreshTransportation. A reply whose status is not
     * SUCCESS, in any case, shows its error text and stops there. A SUCCESS reply, or no reply
     * object at all, goes on to delete the row at position.
     */
    @Override
    public void onMileageValidated(MileageDateValidationReturn data, int position) {
        if(data!=null){
            if(!data.getReturnStatus().toUpperCase().equalsIgnoreCase("SUCCESS")){
                utils.showOkDialog(this, getString(R.string.alert_title), data.getErrorMsg(), "Ok");
            }
            else{
                new DeleteTransportationTask(position).execute();
            }
        }
        else{
            new DeleteTransportationTask(position).execute();
        }
    }

    /**
     * Stores the referential data and starts the first load. In rejected mode RejectedListTask
     * runs at once, with searchTypeId still 0. In normal mode the spinner gets its adapter, and
     * the spinner's first selection reaches onItemSelected, which starts MileageListTask; a null
     * search-type list leaves the spinner empty and nothing loads.
     */
    @Override
    public void onLoaded(MileageReferentialData referentialData) {
        this.referentialData = referentialData;
        if(fromScreen!=null){
            new RejectedListTask(0, searchTypeId).execute();
        }
        else{
            if(referentialData.getSearchTypeArrayList()!=null ){
                durationSpinner.setAdapter(new SearchTypeAdapter(referentialData.getSearchTypeArrayList()));
            }
        }
    }
}
