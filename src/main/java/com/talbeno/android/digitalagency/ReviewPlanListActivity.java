/*
 * Shows plan documents awaiting staff review, grouped under header rows. Two spinners filter the
 * list by header name and by review status, and a radio group switches between a caseload list and
 * a full list. Data comes from LoadPlanReviewTask when the screen is not opened from home and from
 * LoadStaffDashboardTask otherwise; both pass their results through groupByName and cache them in
 * caseloadDocs or fullViewDocs. Every filter reads those cached grouped lists and hands a new list
 * to ReviewListAdapter. Tapping a row's button confirms and saves a review through SaveReviewTask,
 * which then reloads the list with the task chosen at start; tapping the row itself opens the
 * document. Entries whose getActive is true act as header rows throughout, and getRank values 0, 1
 * and 2 drive both the status icon and the status filters.
 */
package com.talbeno.android.digitalagency;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.PDFViewWithActionButtonActivity;

import adapter3.DocumentOpenTask;

import app.model.BillingInfo;
import app.model.Person;
import app.model.Record2;
import app.model.ServiceResult;
import app.model.UserSession;

import app.net.ResponseParser;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Both onCreate and onRestart check the stored session and hand control to the upload task when
 * the session is missing or its address differs from getTodaySlashDate().
 */
public class ReviewPlanListActivity extends AutoLogoutActivity {

    private RecyclerView reviewRecycler;
    /**
     * Filters create this adapter on first use and afterwards reuse it through updateItems; each
     * completed load task replaces it with a new instance.
     */
    private ReviewListAdapter reviewAdapter;

    /**
     * Grouped full-view list including header entries, filled only by LoadStaffDashboardTask while
     * viewMode is 2; it stays null until then, and the radio listener reads that to decide whether
     * to fetch.
     */
    private ArrayList<Person> fullViewDocs;
    /**
     * Grouped caseload list including header entries, set by LoadPlanReviewTask or by
     * LoadStaffDashboardTask in viewMode 1; the filters only read it.
     */
    private ArrayList<Person> caseloadDocs;
    /**
     * Application object cast to GlobalData; it supplies the session, the login user and the
     * selected therapy.
     */
    GlobalData globalData = null;
    private Spinner sortSpinner = null;
    /**
     * Holds the names from filterNames, while sortSpinner holds the review statuses.
     */
    private Spinner planTypeSpinner = null;
    /**
     * Labels for planTypeSpinner, with "All" at position 0 followed by the header names. The name
     * listener indexes this list with the spinner position, so it must be the same list that was
     * given to the spinner's adapter.
     */
    private ArrayList<String> filterNames;
    /**
     * Each flag stays false until its spinner's first selection callback, which is skipped so that
     * attaching an adapter does not start a filter pass; every later callback refilters.
     */
    private boolean nameSpinnerReady = false;
    private boolean sortSpinnerReady = false;
    private TextView emptyText;
    /**
     * Read from a boolean resource and passed to ReviewListAdapter, where it selects the detail
     * row layout with its header strip.
     */
    private boolean isTablet;
    /**
     * Its priority is sent as the user id in both load requests, and its patientName is sent as
     * the reviewer in SaveReviewTask.
     */
    private BillingInfo loginUser = null;
    /**
     * Chooses which load task runs at start and on every reload; onBackButton_Click also returns
     * it to the caller.
     */
    private boolean callFromHome = false;
    /**
     * Re-read from the intent before each LoadPlanReviewTask and placed unchanged in the
     * ClientList element of the request.
     */
    private String clientList = "";
    private int therapyId;
    /**
     * Sent as ReviewMandatoryFlag 1 or 0 and handed back to the caller on back. It is read from
     * the intent only when the screen is not opened from home, so it stays false otherwise.
     */
    private boolean mandatoryFound=false;
    /**
     * Set by a row tap so that onRequestPermissionsResult can open the same document once the
     * permission result arrives.
     */
    private Person selectedDoc;
    private RadioGroup viewTypeGroup;
    /**
     * Taken from the intent under the key Record2.class.toString(). Its name is shown upper-cased
     * as the title, and its code is sent as the plan type in both load requests.
     */
    private Record2 planInfo;


    private int viewMode = 1;   // 1= CaseLoad, 2= FullView

    /**
     * Cleared by LoadStaffDashboardTask.onPreExecute in full-view mode, so choosing the full-view
     * radio fetches at most once while fullViewDocs is empty; after a fetch that returns nothing,
     * later choices only show the empty state.
     */
    private boolean allowFullViewLoad = true;

    // Inserts a header entry before each run of items with the same client name
    private  ArrayList<Person>  groupByName(List<Person> planList){
        // Only consecutive entries with equal getCity values share a header, so the input order
        // decides the groups and a name that reappears after another name gets a second header.
        // Example: cities A, A, B give header A (index 0), A, A (index 1), header B (index 2), B.
        ArrayList<Person> list= new ArrayList<>();
        // An empty planList throws on get(0) and a null city throws on equals; either is caught
        // here and whatever was built so far is returned, so an empty input yields an empty list.
        try {
            int serviceHeader = 0;
            Person PersonItem = new Person();
            PersonItem.setActive(true);
            // A header carries the position of its run's first entry as index. That first entry
            // keeps the index it arrived with, while each later entry in the run gets its own
            // position.
            PersonItem.setIndex(serviceHeader);
            PersonItem.setCity(planList.get(0).getCity());// clientName
            list.add(PersonItem);
            list.add(planList.get(0));
            for (int i = 1; i < planList.size(); i++) {
                // Each entry is compared with the first entry of the current run, not with its
                // direct neighbour.
                if (!planList.get(serviceHeader).getCity().equals(planList.get(i).getCity()))// clientName
                {
                    serviceHeader = i;
                    PersonItem = new Person();
                    PersonItem.setActive(true);
                    PersonItem.setIndex(serviceHeader);
                    PersonItem.setCity(planList.get(i).getCity());//clientName
                    list.add(PersonItem);
                    list.add(planList.get(i));
                } else {
                    planList.get(i).setIndex(i);
                    list.add(planList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  list;
    }

    /**
     * Must run after setContentView and before any load task or listener touches these fields.
     */
    private void bindViews(){
        reviewRecycler    = findViewById(R.id.review_due_recyclerview);
        sortSpinner       = findViewById(R.id.sort_spinner_tablet);
        emptyText         = findViewById(R.id.empty);
        planTypeSpinner   = findViewById(R.id.sort_plan_type_spinner_tablet);
        viewTypeGroup     = findViewById(R.id.view_type_radio_group);
    }

    /**
     * Returns the getCity value of each header entry in list order, so a name split into two runs
     * appears twice; null input gives an empty list. Every caller then inserts "All" at position
     * 0.
     */
    private ArrayList<String> collectNames(ArrayList<Person> planItems) {
        ArrayList<String> list = new ArrayList<>();
        if (planItems != null) {
            for (int i = 0; i < planItems.size(); i++) {
                if (planItems.get(i).getActive())
                    list.add(planItems.get(i).getCity());
            }
        }
        return list;
    }

    /**
     * Asks for confirmation before saving. OK starts SaveReviewTask with status 2, the same rank
     * that the Reviewed filter and the reviewed icon use, and Cancel only closes the dialog.
     */
    private void confirmReview(final Person item){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView myMsg = new TextView(this);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setPadding(8, 8, 8, 8);
        myMsg.setText(R.string.alert_title);
        myMsg.setTextSize(20);
        builder.setCustomTitle(myMsg);
        String message = getResources().getString(R.string.staff_dashboard_confirmation_message);
        // The message resource is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SaveReviewTask saveReviewTask = new SaveReviewTask(item, 2);
                saveReviewTask.execute();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Narrows fullViewDocs first by name, then by status, and finally drops header entries left
     * without items. Headers pass the status step because getActive is checked there, and they
     * pass the name step because they carry their group's name. A status string other than the
     * three handled leaves the result empty.
     */
    private ArrayList<Person> filterFullViewByStatus(String reviewStatus, String clientName){
        ArrayList<Person> spinnerFiltered = new ArrayList<>();
        ArrayList<Person> myList = new ArrayList<>();
        ArrayList<Person> RemoveHeader = new ArrayList<>();

        // For "All" the cached list itself is used, not a copy; the steps below only read it.
        if (clientName.equalsIgnoreCase("All"))
            spinnerFiltered = fullViewDocs;
        else {
            for (int i=0; i<fullViewDocs.size(); i++) {
                if(fullViewDocs.get(i).getCity().equalsIgnoreCase(clientName)) // clientName
                    spinnerFiltered.add(fullViewDocs.get(i));
            }
        }
        if (reviewStatus.equalsIgnoreCase("Reviewed")) {
            for (int i=0; i<spinnerFiltered.size(); i++) {
                // Rank 2 counts as reviewed; header entries always pass here so that the final
                // loop can prune them.
                if (spinnerFiltered.get(i).getRank()==2 || spinnerFiltered.get(i).getActive())
                    myList.add(spinnerFiltered.get(i));
            }
        }else if (reviewStatus.equalsIgnoreCase("Not Reviewed")){
            for (int i=0; i<spinnerFiltered.size(); i++) {
                // Ranks 0 and 1 count as not reviewed. Any other rank is excluded here but still
                // appears under All Docs.
                if (spinnerFiltered.get(i).getRank()==0 || spinnerFiltered.get(i).getRank()==1 || spinnerFiltered.get(i).getActive())
                    myList.add(spinnerFiltered.get(i));
            }
        }
        else if (reviewStatus.equalsIgnoreCase("All Docs")) {
            myList = spinnerFiltered;
        }

        // Keep items, and headers only when an item follows them
        int size = myList.size();
        // Non-header entries are always kept; a header is kept only when it is not last and the
        // next entry is an item. Example: header A, header B, item b, header C becomes header B,
        // item b, because A is followed by a header and C is last.
        for (int i=0; i<size; i++) {
            if (!myList.get(i).getActive() || (i != size-1 && !myList.get(i+1).getActive()))
                RemoveHeader.add(myList.get(i));
        }
        return RemoveHeader;
    }

    /**
     * Applies the same two conditions as filterFullViewByStatus in the opposite order, status
     * first and then name, so both return the same entries for the same pair of selections. Each
     * spinner listener calls the method that takes its own selection first.
     */
    private ArrayList<Person> filterFullViewByName(String clientName, String reviewStatus){
        ArrayList<Person> nameFiltered = new ArrayList<>();
        ArrayList<Person> statusFiltered = new ArrayList<>();
        ArrayList<Person> RemoveHeader = new ArrayList<>();
        // All Docs takes the cached list unfiltered, while a status string that is not handled
        // below leaves statusFiltered, and so the result, empty.
        if (!reviewStatus.equalsIgnoreCase("All Docs")) {
            if (reviewStatus.equalsIgnoreCase("Reviewed")) {
                for (int i=0; i<fullViewDocs.size(); i++) {
                    if (fullViewDocs.get(i).getRank()==2 || fullViewDocs.get(i).getActive())
                        statusFiltered.add(fullViewDocs.get(i));
                }
            }else if (reviewStatus.equalsIgnoreCase("Not Reviewed")){
                for (int i=0; i<fullViewDocs.size(); i++) {
                    if (fullViewDocs.get(i).getRank()==0 || fullViewDocs.get(i).getRank()==1 || fullViewDocs.get(i).getActive())
                        statusFiltered.add(fullViewDocs.get(i));
                }
            }
            else if (reviewStatus.equalsIgnoreCase("All Docs")) {
                statusFiltered = fullViewDocs;
            }
        }
        else
        {
            statusFiltered = fullViewDocs;
        }

        for(int i=0;i<statusFiltered.size();i++)
        {
            // The name match ignores case, and "All" keeps every entry, headers included.
            if(statusFiltered.get(i).getCity().equalsIgnoreCase(clientName) || clientName.equalsIgnoreCase("All"))
                nameFiltered.add(statusFiltered.get(i));
        }
        // Keep items, and headers only when an item follows them
        int size = nameFiltered.size();
        for (int i=0; i<size; i++) {
            if (!nameFiltered.get(i).getActive() || (i != size-1 && !nameFiltered.get(i+1).getActive()))
                RemoveHeader.add(nameFiltered.get(i));
        }
        return RemoveHeader;
    }

    /**
     * Same steps as filterFullViewByStatus but reading caseloadDocs. It serves the status spinner
     * in viewMode 1, the caseload radio and both load tasks.
     */
    private ArrayList<Person> filterCaseloadByStatus(String reviewStatus, String clientName){
        ArrayList<Person> spinnerFiltered = new ArrayList<>();
        ArrayList<Person> myList = new ArrayList<>();
        ArrayList<Person> RemoveHeader = new ArrayList<>();

        if (clientName.equalsIgnoreCase("All"))
            spinnerFiltered = caseloadDocs;
        else {
            for (int i=0; i<caseloadDocs.size(); i++) {
                if(caseloadDocs.get(i).getCity().equalsIgnoreCase(clientName)) //clientName
                    spinnerFiltered.add(caseloadDocs.get(i));
            }
        }
        if (reviewStatus.equalsIgnoreCase("Reviewed")) {
            for (int i=0; i<spinnerFiltered.size(); i++) {
                if (spinnerFiltered.get(i).getRank()==2 || spinnerFiltered.get(i).getActive())
                    myList.add(spinnerFiltered.get(i));
            }
        }else if (reviewStatus.equalsIgnoreCase("Not Reviewed")){
            for (int i=0; i<spinnerFiltered.size(); i++) {
                if (spinnerFiltered.get(i).getRank()==0 || spinnerFiltered.get(i).getRank()==1 || spinnerFiltered.get(i).getActive())
                    myList.add(spinnerFiltered.get(i));
            }
        }
        else if (reviewStatus.equalsIgnoreCase("All Docs")) {
            myList = spinnerFiltered;
        }

        // Keep items, and headers only when an item follows them
        int size = myList.size();
        for (int i=0; i<size; i++) {
            if (!myList.get(i).getActive() || (i != size-1 && !myList.get(i+1).getActive()))
                RemoveHeader.add(myList.get(i));
        }
        return RemoveHeader;
    }

    /**
     * Caseload counterpart of filterFullViewByName; only the name spinner calls it, and only in
     * viewMode 1.
     */
    private ArrayList<Person> filterCaseloadByName(String clientName, String reviewStatus){
        ArrayList<Person> nameFiltered = new ArrayList<>();
        ArrayList<Person> statusFiltered = new ArrayList<>();
        ArrayList<Person> RemoveHeader = new ArrayList<>();
        if (!reviewStatus.equalsIgnoreCase("All Docs")) {
            if (reviewStatus.equalsIgnoreCase("Reviewed")) {
                for (int i=0; i<caseloadDocs.size(); i++) {
                    if (caseloadDocs.get(i).getRank()==2 || caseloadDocs.get(i).getActive())
                        statusFiltered.add(caseloadDocs.get(i));
                }
            }else if (reviewStatus.equalsIgnoreCase("Not Reviewed")){
                for (int i=0; i<caseloadDocs.size(); i++) {
                    if (caseloadDocs.get(i).getRank()==0 || caseloadDocs.get(i).getRank()==1 || caseloadDocs.get(i).getActive())
                        statusFiltered.add(caseloadDocs.get(i));
                }
            }
            else if (reviewStatus.equalsIgnoreCase("All Docs")) {
                statusFiltered = caseloadDocs;
            }
        }
        else
        {
            statusFiltered = caseloadDocs;
        }

        for(int i=0;i<statusFiltered.size();i++)
        {
            if(statusFiltered.get(i).getCity().equalsIgnoreCase(clientName) || clientName.equalsIgnoreCase("All"))//clientName
                nameFiltered.add(statusFiltered.get(i));
        }
        // Keep items, and headers only when an item follows them
        int size = nameFiltered.size();
        for (int i=0; i<size; i++) {
            if (!nameFiltered.get(i).getActive() || (i != size-1 && !nameFiltered.get(i+1).getActive()))
                RemoveHeader.add(nameFiltered.get(i));
        }
        return RemoveHeader;
    }

    /**
     * Shown after a storage denial when shouldShowRequestPermissionRationale returns false.
     * Tapping outside does not dismiss it; OK opens this app's details page in system settings,
     * and Cancel closes it.
     */
    public void showStoragePermissionDialog(int message){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        TextView myMsg = new TextView(this);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setPadding(8, 8, 8, 8);
        myMsg.setText(R.string.alert_title);
        myMsg.setTextSize(20);
        builder1.setCancelable(false);
        builder1.setCustomTitle(myMsg);
        // The argument is a string resource id, resolved here and then parsed as HTML.
        String sysMsg = getString(message);
        builder1.setMessage(Html.fromHtml(sysMsg));
        builder1.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The package: URI targets this app's own settings page; a failure to
                            // start it is caught and only logged.
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:"+getPackageName()));
                            startActivity(i);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
        builder1.setNeutralButton("Cancel", null);
        AlertDialog alertDialog = builder1.show();
        // The message view exists only after show(), so centring it must follow that call.
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * Request code 1 triggers the same reload as a successful save: the dashboard task when opened
     * from home, otherwise the plan review task with the client list re-read from the intent.
     * Other request codes are ignored, and exceptions are shown as a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode==1) {
                if(callFromHome){
                    new LoadStaffDashboardTask().execute();
                } else {
                    findViewById(R.id.review_sort_layout_tablet).setVisibility(View.GONE);
                    clientList = getIntent().getStringExtra("clientList");
                    new LoadPlanReviewTask().execute();
                }
            }
        }  catch(Exception e) {Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show(); }
    }

    /**
     * Returns callFromHome and the mandatory flag to the caller with RESULT_OK, then finishes.
     */
    public void onBackButton_Click(View v) {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("callFromHome", callFromHome);
            returnIntent.putExtra("isMandatoryFound", mandatoryFound);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets up in a fixed order: layout, session check, view lookup, intent extras, the first load,
     * then the listeners. Load results arrive on the main thread only after onCreate returns, so
     * the listeners are always attached before any result is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils AppUtil = new AppUtils();
        AppUtil.lockPortraitIfNotTablet(this);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.reviewdue_dialog);
        try {
            globalData = (GlobalData) getApplicationContext();
            UserSession userSession = globalData.getUserSession();
            // A missing session, or one whose address differs from today's slash date, hands
            // control to the upload task and stops setup here, leaving views unbound and no
            // listeners attached.
            if(userSession==null || !userSession.address.equals(new AppUtils().getTodaySlashDate())){
                new AppUtils().runUploadTask(this);
                return;
            }
            loginUser = ((GlobalData) getApplicationContext()).getLoginUser();
            bindViews();

            planInfo = getIntent().getParcelableExtra(Record2.class.toString());
            TextView nameTextView = findViewById(R.id.username_textview);
            nameTextView.setText(planInfo.getName().toUpperCase(Locale.US));

            callFromHome = getIntent().getBooleanExtra("callFromHome",false);
            therapyId = getIntent().getIntExtra("TherapyId",0);
            // A therapy id from the intent takes priority; the selected therapy's id is used
            // only when none was passed, before the plan request below reads it.
            if(globalData.getSelectedTherapy()!=null && therapyId==0)
                therapyId = globalData.getSelectedTherapy().code;
            // From home the radio group stays visible and the dashboard task loads the caseload
            // view first, because viewMode starts at 1. Otherwise the radio group and the sort bar
            // are hidden, and the plan review task loads with the intent's client list and
            // mandatory flag.
            if(callFromHome){
                new LoadStaffDashboardTask().execute();
            } else {
                viewTypeGroup.setVisibility(View.GONE);
                mandatoryFound = getIntent().getBooleanExtra("isMandatoryFound",false);
                findViewById(R.id.review_sort_layout_tablet).setVisibility(View.GONE);
                clientList = getIntent().getStringExtra("clientList");
                new LoadPlanReviewTask().execute();
            }

            // Status labels come from a string array resource. The filters compare them, ignoring
            // case, with Reviewed, Not Reviewed and All Docs, so the resource entries must use
            // those words.
            final ArrayList<String> statuses = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reviewStatus)));
            final NameSpinnerAdapter statusAdapter = new NameSpinnerAdapter(statuses);
            sortSpinner.setAdapter(statusAdapter);

            // Refilters the current view with the chosen status and the current name. An empty
            // result hides the list and shows the empty text without updating the adapter.
            sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    try {
                        if(sortSpinnerReady) {
                            ArrayList<Person> mFiltered = new ArrayList<>();
                            if(viewMode==1)
                                mFiltered = filterCaseloadByStatus(statuses.get(position), planTypeSpinner.getSelectedItem().toString());
                            else
                                mFiltered = filterFullViewByStatus(statuses.get(position), planTypeSpinner.getSelectedItem().toString());
                            if(mFiltered!=null && mFiltered.size()>0){
                                reviewRecycler.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                                findViewById(R.id.review_sort_layout_tablet).setVisibility(View.VISIBLE);
                                // No adapter exists yet if no load has produced items, so one is
                                // created on first use.
                                if (reviewAdapter==null) {
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                    reviewRecycler.setLayoutManager(mLayoutManager);
                                    reviewRecycler.setItemAnimator(new DefaultItemAnimator());
                                    reviewAdapter = new ReviewListAdapter(mFiltered, isTablet);
                                    reviewRecycler.setAdapter(reviewAdapter);
                                }else {
                                    reviewAdapter.updateItems(mFiltered);
                                }
                            }
                            else{
                                reviewRecycler.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                        // Set after the check, so that only the first callback is skipped.
                        sortSpinnerReady = true;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });

            // filterNames is indexed by the spinner position, which works because the spinner's
            // adapter was built from that same list with All at position 0.
            planTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    try {
                        if(nameSpinnerReady) {
                            ArrayList<Person> mFiltered = new ArrayList<>();
                            // The status text comes from NameSpinnerAdapter.getItem, which returns
                            // the label string itself.
                            if(viewMode==1)
                                mFiltered = filterCaseloadByName(filterNames.get(position), sortSpinner.getSelectedItem().toString());
                            else
                                mFiltered = filterFullViewByName(filterNames.get(position), sortSpinner.getSelectedItem().toString());

                            if(mFiltered!=null && mFiltered.size()>0){
                                reviewRecycler.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.GONE);
                                findViewById(R.id.review_sort_layout_tablet).setVisibility(View.VISIBLE);

                                if (reviewAdapter==null){
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                    reviewRecycler.setLayoutManager(mLayoutManager);
                                    reviewRecycler.setItemAnimator(new DefaultItemAnimator());
                                    reviewAdapter = new ReviewListAdapter(mFiltered, isTablet);
                                    reviewRecycler.setAdapter(reviewAdapter);
                                }else {
                                    reviewAdapter.updateItems(mFiltered);
                                }
                            }
                            else{
                                reviewRecycler.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                        nameSpinnerReady = true;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });
            // Switching the view rebuilds the name spinner from the chosen cached list and
            // refilters with the current status. Attaching the new adapter may also fire the name
            // listener, which refilters once more with the same pair.
            viewTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    ArrayList<Person> filteredList;
                    if(checkedId== R.id.caseload_radio){
                        viewMode=1;
                        // With no caseload data, only the list, the empty text and the sort bar
                        // are switched; the spinner keeps its old names.
                        if(caseloadDocs==null || caseloadDocs.isEmpty()){
                            reviewRecycler.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            findViewById(R.id.review_sort_layout_tablet).setVisibility(View.GONE);
                            return;
                        }
                        filterNames = new ArrayList<>();
                        filterNames=collectNames(caseloadDocs);
                        filterNames.add(0,"All");
                        NameSpinnerAdapter spinnerAdapter = new NameSpinnerAdapter(filterNames);
                        planTypeSpinner.setAdapter(spinnerAdapter);
                        // Right after setAdapter the spinner's selection is position 0, so this
                        // filters by All with the current status.
                        filteredList = filterCaseloadByStatus(sortSpinner.getSelectedItem().toString(),planTypeSpinner.getSelectedItem().toString());
                        if(reviewAdapter!=null) {
                            reviewAdapter.updateItems(filteredList);
                        }else {
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            reviewRecycler.setLayoutManager(mLayoutManager);
                            reviewRecycler.setItemAnimator(new DefaultItemAnimator());
                            reviewAdapter = new ReviewListAdapter(filteredList, isTablet);
                            reviewRecycler.setAdapter(reviewAdapter);
                        }
                        reviewRecycler.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        findViewById(R.id.review_sort_layout_tablet).setVisibility(View.VISIBLE);
                    }
                    else if(checkedId==R.id.all_view_radio)
                    {
                        viewMode=2;
                        // An empty full view triggers one fetch while allowFullViewLoad holds. The
                        // task then fills fullViewDocs and builds the list itself, because
                        // viewMode is already 2.
                        if(fullViewDocs==null || fullViewDocs.isEmpty()){
                            if (allowFullViewLoad) {
                                new LoadStaffDashboardTask().execute();
                                return;
                            }
                            // After that single fetch, an empty full view only shows the empty
                            // state.
                            reviewRecycler.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            findViewById(R.id.review_sort_layout_tablet).setVisibility(View.GONE);
                            return;
                        }
                        filterNames = new ArrayList<>();
                        filterNames=collectNames(fullViewDocs);
                        filterNames.add(0,"All");
                        NameSpinnerAdapter spinnerAdapter = new NameSpinnerAdapter(filterNames);
                        planTypeSpinner.setAdapter(spinnerAdapter);
                        filteredList = filterFullViewByStatus(sortSpinner.getSelectedItem().toString(),planTypeSpinner.getSelectedItem().toString());
                        if(reviewAdapter!=null) {
                            reviewAdapter.updateItems(filteredList);
                        }else {
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            reviewRecycler.setLayoutManager(mLayoutManager);
                            reviewRecycler.setItemAnimator(new DefaultItemAnimator());
                            reviewAdapter = new ReviewListAdapter(filteredList, isTablet);
                            reviewRecycler.setAdapter(reviewAdapter);
                        }
                        reviewRecycler.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        findViewById(R.id.review_sort_layout_tablet).setVisibility(View.VISIBLE);

                    }

                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * If a home screen is already in the task, CLEAR_TOP closes the activities above it, this one
     * included, instead of stacking a new home screen on top.
     */
    public void onHome_Click(View v){
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View v){
        try {
            new AppUtils().confirmLogout(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles only the storage request code. A grant opens selectedDoc, the row tapped before the
     * prompt, titled Review Plan. A denial with no rationale to show leads to
     * showStoragePermissionDialog, and any other denial does nothing. An empty grantResults array,
     * as on an interrupted prompt, throws on index 0 and is caught.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == PermissionChecker.storageRequestCode)
        {
            try {
                boolean storagePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!storagePermission) {
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        showStoragePermissionDialog(R.string.storagePermissionTurnOnText);
                    }
                }else {
                    new DocumentOpenTask(this,selectedDoc.getLevel(),selectedDoc
                            ,null, PDFViewWithActionButtonActivity.VIEW_TYPE,"Review Plan").execute();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Repeats the session check from onCreate each time the activity returns from being stopped;
     * the list is not reloaded here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession userSession = ((GlobalData) getApplicationContext()).getUserSession();
            if(userSession==null || !userSession.address.equals(new AppUtils().getTodaySlashDate())){
                new AppUtils().runUploadTask(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses view type 0 for header entries (getActive true) and 1 for items, and the whole item
     * list is replaced by updateItems. The adapter is the click listener for item rows, so tapping
     * a row opens the document while the read button inside it saves a review.
     */
    public class ReviewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private ArrayList<Person> items;
        /**
         * True on tablets; selects the detail row layout, whose header strip is toggled in
         * onBindViewHolder.
         */
        private final boolean detailLayout;
        private ReviewListAdapter(ArrayList<Person> serviceNotes, boolean detailLayout) {
            items = serviceNotes;
            this.detailLayout = detailLayout;
        }
        private boolean isHeaderAt(int pos) {
            return this.items.get(pos).getActive();
        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The values 0 and 1 must match the checks in onCreateViewHolder, which throws for any
         * other value.
         */
        @Override
        public int getItemViewType(int pos) {
            if (isHeaderAt(pos))
            {
                return 0;//TYPE_HEADER;
            }
            else
            {
                return 1;//TYPE_ITEM;
            }
        }

        /**
         * Binds name, date text and status icon from getName, getEmail and getRank. A rank outside
         * 0 to 2 hides the read button instead of setting an icon.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Person item = items.get(position);

            if(holder instanceof ReviewItemHolder)
            {
                if (detailLayout) {
                    // The strip shows only for items whose index is 0. groupByName sets the index
                    // of every item after a run's first, so whether a run's first item shows the
                    // strip depends on the index it arrived with.
                    if (item.getIndex() == 0) {
                        ((ReviewItemHolder) holder).headerLayout.setVisibility(View.VISIBLE);
                    } else {
                        ((ReviewItemHolder) holder).headerLayout.setVisibility(View.GONE);
                    }
                }
                ((ReviewItemHolder)holder).clientNameText.setText(item.getName());
                ((ReviewItemHolder)holder).dateText.setText(item.getEmail());
                if(item.getRank() == 0)
                    ((ReviewItemHolder)holder).statusIcon.setImageResource(R.drawable.notreviewd);
                else if(item.getRank() == 1)
                    ((ReviewItemHolder)holder).statusIcon.setImageResource(R.drawable.pdfviewd);
                else if(item.getRank() == 2)
                    ((ReviewItemHolder)holder).statusIcon.setImageResource(R.drawable.staffreviewed);
                else
                    ((ReviewItemHolder)holder).readButton.setVisibility(View.GONE);
                ((ReviewItemHolder)holder).readButton.setTag(R.id.pointrelativelayout, position);
                ((ReviewItemHolder)holder).readButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Saving a review needs the network; without it only an alert is
                            // shown.
                            if(new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                int index = (int) v.getTag(R.id.pointrelativelayout);
                                // A disabled button ignores the tap even though the listener stays
                                // attached.
                                if (((ReviewItemHolder) holder).readButton.isEnabled())
                                    confirmReview(items.get(index));
                            }else {
                                new AppUtils().showTitledAlert(ReviewPlanListActivity.this,getString(R.string.alert_title),
                                        getString(R.string.no_internetErrorText));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                ((ReviewItemHolder)holder).itemView.setTag(item);
            }
            else if(holder instanceof DateHeaderHolder)
            {
                ((DateHeaderHolder)holder).dateText.setText(item.getCity());//clientName
            }
        }

        /**
         * Runs for taps on an item row, whose tag is its Person. selectedDoc is saved first
         * because onRequestPermissionsResult opens selectedDoc after a grant. The document is
         * opened titled Document, with getLevel as its id.
         */
        @Override
        public void onClick(View v) {
            selectedDoc = (Person) v.getTag();
            PermissionChecker permissionChecker = new PermissionChecker(ReviewPlanListActivity.this);
            if(permissionChecker.checkStoragePermission()){
                new DocumentOpenTask(ReviewPlanListActivity.this
                        ,selectedDoc.getLevel(),selectedDoc
                        ,null, PDFViewWithActionButtonActivity.VIEW_TYPE,"Document").execute();
            }
        }

        /**
         * Only item rows get this adapter as their click listener; header rows do not react to
         * taps.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0/*TYPE_HEADER*/)
            {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_summary_head_list_item, parent, false);
                return new DateHeaderHolder(view);
            }
            else if (viewType == 1/*TYPE_ITEM*/){
                if (detailLayout) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviewplandetail_listrow, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_dashboard_review_plan_mobile, parent, false);
                }
                view.setOnClickListener(this);
                return new ReviewItemHolder(view);
            }
            throw new RuntimeException("No match for " + viewType + ".");
        }

        /**
         * Replaces the list reference and redraws every row at once.
         */
        public void updateItems(ArrayList<Person> items){
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * headerLayout is looked up only for the detail layout and stays null otherwise;
         * onBindViewHolder reads it only under the same condition.
         */
        class ReviewItemHolder extends RecyclerView.ViewHolder
        {
            TextView clientNameText, dateText;
            Button readButton;
            ImageView statusIcon;
            LinearLayout headerLayout;
            View itemView;

            private ReviewItemHolder(View itemView) {
                super(itemView);
                clientNameText = itemView.findViewById(R.id.clientname_textview);
                dateText = itemView.findViewById(R.id.date_textview);
                readButton = itemView.findViewById(R.id.read_imageView);
                statusIcon = itemView.findViewById(R.id.status_imageView);// status
                if(detailLayout)
                    headerLayout = itemView.findViewById(R.id.header_layout);// header
                this.itemView = itemView;
            }

        }
        /**
         * Used for header rows; its single text shows the group's name from getCity.
         */
        class DateHeaderHolder extends RecyclerView.ViewHolder
        {
            TextView dateText;

            private DateHeaderHolder(View itemView) {
                super(itemView);
                dateText = itemView.findViewById(R.id.service_date_head);
            }

        }
    }

    /**
     * Fetches caseload plans for a screen not opened from home, using the intent's client list,
     * therapy id and mandatory flag, and shows them filtered by the current status and All names.
     * It always stores into caseloadDocs, and viewMode stays 1 on this path because the radio
     * group is hidden.
     */
    public class LoadPlanReviewTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        ArrayList<Person> items = null;

        @Override
        protected String doInBackground(Integer... arg0) {

            ResponseParser ob1 = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            // ReviewMandatoryFlag is 1 when mandatoryFound is set and 0 otherwise.
            String loGXml = "<PlanReviewInputList>" +
                    " <PlanReviewInput>" +
                    "  <UserID>"+ loginUser.priority +"</UserID>" +
                    "  <PlanType>"+ planInfo.getCode()+"</PlanType>" +
                    "  <ClientList>"+clientList+"</ClientList>" +
                    "  <TherapyID>"+therapyId+"</TherapyID>" +
                    "  <ReviewMandatoryFlag>"+ (mandatoryFound ? 1 : 0) +"</ReviewMandatoryFlag>"+
                    " </PlanReviewInput>" +
                    "</PlanReviewInputList>";
            headers.put("pXML", loGXml);
            try {
                // A failed request leaves items null, which onPostExecute shows as the empty
                // state.
                items=ob1.parseStaffDashBoardPlans("get_StaffDashBoardPlanSD_Mobile",headers);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if(result != null){
                    new AppUtils().showFinishAlert(ReviewPlanListActivity.this,getString(R.string.alert_title), result);
                    return;
                }
                // The visibility layout is revealed on the first completed load, even when that
                // load finds nothing.
                findViewById(R.id.visibility_layout).setVisibility(View.VISIBLE);
                if(items == null || items.isEmpty()) {
                    reviewRecycler.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.empty)).setText("No Due Found");
                    return;
                }
                ArrayList<Person> documents;
                documents = groupByName(items);//clientName

                // The grouped list is cached before the spinner and the filter use it, because
                // filterCaseloadByStatus reads caseloadDocs.
                caseloadDocs = documents;
                filterNames = new ArrayList<>();
                filterNames=collectNames(documents);
                filterNames.add(0,"All");
                NameSpinnerAdapter spinnerAdapter = new NameSpinnerAdapter(filterNames);
                // setAdapter puts the name selection at All, so the filter below reads All
                // together with the current status.
                planTypeSpinner.setAdapter(spinnerAdapter);

                documents = filterCaseloadByStatus(sortSpinner.getSelectedItem().toString(),planTypeSpinner.getSelectedItem().toString());

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                reviewRecycler.setLayoutManager(mLayoutManager);
                reviewRecycler.setItemAnimator(new DefaultItemAnimator());
                // A fresh adapter replaces any earlier one, so a reload after a save shows the new
                // statuses.
                reviewAdapter = new ReviewListAdapter(documents, isTablet);
                reviewRecycler.setAdapter(reviewAdapter);
                reviewRecycler.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * The progress dialog cannot be cancelled, so it blocks input until onPostExecute
         * dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(ReviewPlanListActivity.this, "", getString(R.string.progressDialog_mgs), false,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches staff dashboard plans for the view chosen in onPreExecute, MYCASELOAD when viewMode
     * is 1 and FULLVIEW otherwise. It caches the grouped result as caseloadDocs or fullViewDocs to
     * match viewMode.
     */
    public class LoadStaffDashboardTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        ArrayList<Person> items = null;
        /**
         * Default only; onPreExecute overwrites it from viewMode before doInBackground builds the
         * request.
         */
        String viewType = "MYCASELOAD";

        @Override
        protected String doInBackground(Integer... arg0) {

            ResponseParser ob1 = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            String loGXml = "<StaffDashBoardInputList>" +
                    " <StaffDashBoardInput>" +
                    "  <pUserID>"+ loginUser.priority +"</pUserID>" +
                    "  <planType>"+ planInfo.getCode()+"</planType>" +
                    "  <ViewType>"+viewType+"</ViewType>" +
                    " </StaffDashBoardInput>" +
                    "</StaffDashBoardInputList>";
            headers.put("pXML", loGXml);
            try {
                items=ob1.parseStaffDashBoardPlans("get_StaffDashBoardPlan_Mobile",headers);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if(result != null){
                    new AppUtils().showFinishAlert(ReviewPlanListActivity.this,getString(R.string.alert_title), result);
                    return;
                }
                findViewById(R.id.visibility_layout).setVisibility(View.VISIBLE);
                // An empty response also hides the sort bar, so the filters cannot be used on an
                // empty view.
                if(items== null || items.isEmpty()){
                    reviewRecycler.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    findViewById(R.id.review_sort_layout_tablet).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.empty)).setText("No Due Found");
                    return;
                }
                ArrayList<Person> documents;
                // Both branches group the same way; only the cache that receives the result
                // differs.
                if(viewMode==1) {
                    documents = groupByName(items);//clientName
                    caseloadDocs = documents;
                }else {
                    documents = groupByName(items);
                    fullViewDocs = documents;
                }

                if(viewMode==1)
                {
                    filterNames=collectNames(documents);
                }
                else
                {
                    filterNames = collectNames(documents);
                }

                // All goes first, so position 0 means every name both in filterNames and in the
                // spinner.
                filterNames.add(0,"All");
                NameSpinnerAdapter spinnerAdapter = new NameSpinnerAdapter(filterNames);
                planTypeSpinner.setAdapter(spinnerAdapter);

                if(viewMode==1)
                {
                    documents = filterCaseloadByStatus(sortSpinner.getSelectedItem().toString(),planTypeSpinner.getSelectedItem().toString());
                }
                else
                {
                    documents = filterFullViewByStatus(sortSpinner.getSelectedItem().toString(),planTypeSpinner.getSelectedItem().toString());
                }
                // An empty filtered result, for example Reviewed with no rank-2 entries, shows No
                // Due Found and keeps the previous adapter.
                if(documents.isEmpty()){
                    reviewRecycler.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.empty)).setText("No Due Found");
                    return;
                }

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                reviewRecycler.setLayoutManager(mLayoutManager);
                reviewRecycler.setItemAnimator(new DefaultItemAnimator());
                reviewAdapter = new ReviewListAdapter(documents, isTablet);
                reviewRecycler.setAdapter(reviewAdapter);
                reviewRecycler.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                findViewById(R.id.review_sort_layout_tablet).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * viewType and allowFullViewLoad are set here on the main thread, so they reflect viewMode
         * at the moment the task starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(ReviewPlanListActivity.this, "", getString(R.string.progressDialog_mgs), false,false);

                if(viewMode==1) {
                    viewType = "MYCASELOAD";
                }else {
                    viewType = "FULLVIEW";
                    allowFullViewLoad = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Backs both spinners with plain string labels; getItem returns the label, which
     * getSelectedItem().toString() then hands to the filters.
     */
    public class NameSpinnerAdapter extends BaseAdapter {
        private final ArrayList<String> names;
        private final LayoutInflater inflater;
        private NameSpinnerAdapter(ArrayList<String> names){
            this.names = names;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int i) {
            return names.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids.
            return i;
        }

        /**
         * Reuses the given view when there is one; the inflated layout must contain a TextView
         * with id msc_cust_view.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            try {
                if(view==null)
                    view =  inflater.inflate(R.layout.msc_spinnertext, viewGroup, false);
                TextView title = view.findViewById(R.id.msc_cust_view);
                title.setText(names.get(i));

            }catch (Exception ex){ex.printStackTrace();}
            return view;
        }

    }

    /**
     * Saves one review of document with the given status and, on success, reloads the list the
     * same way the screen loaded it at start.
     */
    private class SaveReviewTask extends AsyncTask<String, Void, Void>
    {
        /**
         * Stays null if the request throws; onPostExecute treats that as a failure.
         */
        ServiceResult result = null;
        ProgressDialog progressDialog;
        ResponseParser apiClient= new ResponseParser(ReviewPlanListActivity.this);
        Person document;
        int reviewStatus;
        private SaveReviewTask(Person document, int reviewStatus){
            this.document=document;
            this.reviewStatus = reviewStatus;
        }

        @Override
        protected Void doInBackground(String... param)
        {
            LinkedHashMap<String, String> epilogHeader = new LinkedHashMap<>();
            // The review id is sent as 0 and the document id comes from getLevel. The reviewer is
            // the login user's patientName, the system user id is the session's firstName, and the
            // date comes from getTodayIsoDate.
            String epilogXML = "<SavDocumentNotesReviewList> " +
                    "<SavDocumentNotesReview> " +
                    "<DocumentNoteSav>  " +
                    "<DocumentNotesReviewID>0</DocumentNotesReviewID>  " +
                    "<DocumentNoteID>"+document.getLevel()+"</DocumentNoteID>  " +
                    "<ReviewedBy>"+ loginUser.patientName +"</ReviewedBy>  " +
                    "<ReviewedDate>"+ new AppUtils().getTodayIsoDate() +"</ReviewedDate>  " +
                    "<DocuementReviewStatus>"+reviewStatus+"</DocuementReviewStatus>  " +
                    "<SysUserId>"+ ((GlobalData)(getApplicationContext())).getUserSession().firstName +"</SysUserId>" +
                    " </DocumentNoteSav>" +
                    " </SavDocumentNotesReview></SavDocumentNotesReviewList>";
            epilogHeader.put("pXML", epilogXML);
            try {
                result = apiClient.parseReturnMessage7("sav_DocumentNotesReview_Mobile",epilogHeader);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result1)
        {
            super.onPostExecute(result1);
            try{
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only the exact name "Success" counts as saved; a null result from a failed call
                // shows the error alert.
                if(result != null && result.getName().equals("Success")){
                    // callFromHome decides which load runs, as in onCreate. The dashboard reload
                    // uses the current viewMode, so a full-view list stays in full view.
                    if(callFromHome){
                        new LoadStaffDashboardTask().execute();
                    }else {
                        // The sort bar is hidden again, as onCreate does on this path.
                        findViewById(R.id.review_sort_layout_tablet).setVisibility(View.GONE);
                        clientList = getIntent().getStringExtra("clientList");
                        new LoadPlanReviewTask().execute();
                    }
                }
                else{
                    new AppUtils().showAlert(ReviewPlanListActivity.this,getResources().getString(R.string.unexpectederror));
                }
            }catch (Exception ex){ex.printStackTrace();}
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Created before doInBackground starts, so onPostExecute can dismiss it.
            progressDialog = ProgressDialog.show(ReviewPlanListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
