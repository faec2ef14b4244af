/*
 * Loads the managers of the logged-in employee for a therapy passed in the starting intent, shows
 * them in a RecyclerView grouped under header rows by label with a prefix search box, and opens
 * PomsIndividualList with the individuals of the manager the user taps. onCreate reads the therapy
 * details and starts LoadCaseManagersTask. Its background step fills the shared caseManagers and
 * managerResponse fields, and its UI step builds the grouped list and the adapter or, when no
 * managers come back, goes straight to the employee's own individuals. Rows are Grade objects
 * whose active flag marks a header, and the position tag set while binding lets the click handlers
 * find the tapped Grade; ManagerCaseloadTask then sends the second request for one chosen manager.
 * The lifecycle methods re-check the profile date, keep the connection icon current and clear the
 * search on stop.
 */
package com.talbeno.android.poms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.TherapyClientDetails;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.Category3;
import app.model.CaseManagerResponse;
import app.model.Grade;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity is also the connectivity listener: onStart hands itself to a fresh UpdateReceiver
 * and onConnectionChanged swaps the wifi icon.
 */
public class PomsCaseManagerList extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    private RecyclerView recyclerView = null;
    /**
     * Grade rows copied from managerResponse.chapters; null or empty means the employee has no
     * managers, and the individual fallback runs instead. Written on the background thread and
     * read in onPostExecute.
     */
    private ArrayList<Grade> caseManagers = null;
    private Boolean isTablet = false; // depends on the device: mobile or tablet
    /**
     * Null until LoadCaseManagersTask finds at least one manager, so the text watcher and click
     * handlers check it before use.
     */
    private CaseManagerAdapter adapter = null;
    private EditText searchEditText = null;
    /**
     * Kept so onPostExecute can pass its count to the adapter as the mode that decides whether the
     * own-caseload button shows.
     */
    private CaseManagerResponse managerResponse = null;
    /**
     * Read from the starting intent in onCreate; both tasks read TherapyID from it, so it has to
     * be set before LoadCaseManagersTask starts.
     */
    private TherapyClientDetails therapyDetails = null;
    private GlobalData globalData;
    private ImageButton connectionButton = null;
    /**
     * Created anew in each onStart and detached in onPause.
     */
    private UpdateReceiver updateReceiver = null;

    /**
     * Fetches the current caseload of one manager on a worker thread and, on success, opens
     * PomsIndividualList for it; a failure message is returned from doInBackground instead of
     * being thrown.
     */
    private class ManagerCaseloadTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        private ArrayList<Category3> individuals = null;
        /**
         * The row or header whose rank is sent as EmployeeID and whose name and rank are passed on
         * to the next screen.
         */
        Grade manager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(PomsCaseManagerList.this,
                    "",
                    getString(R.string.progressDialog_mgs), false, false);
        }


        ManagerCaseloadTask(Grade lead) {
            manager = lead;
        }


        @Override
        protected String doInBackground(Integer... params) {

            try {
                ResponseParser loader = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> request = new LinkedHashMap<>();

                // Request body built by plain string appends; rank and TherapyID go in as their
                // text, and department, district and site are fixed at 0 together with the CURRENT
                // status and the MYCASELOAD view.
                StringBuilder managerDetailsXML = new StringBuilder();
                managerDetailsXML.append("<POMsIndividualInputList><POMsIndividualInput>");
                managerDetailsXML.append("<EmployeeID>");
                managerDetailsXML.append(manager.rank);
                managerDetailsXML.append("</EmployeeID>");
                managerDetailsXML.append("<Status>CURRENT</Status>");
                managerDetailsXML.append("<TherapyID>");
                managerDetailsXML.append(therapyDetails.TherapyID);
                managerDetailsXML.append("</TherapyID>");
                managerDetailsXML.append("<DepartmentID>0</DepartmentID><DistrictID>0</DistrictID><SiteID>0</SiteID><ViewType>MYCASELOAD</ViewType></POMsIndividualInput></POMsIndividualInputList>");

                // The whole XML travels as the single pXML parameter of the named service call.
                request.put("pXML", managerDetailsXML.toString());

                individuals = loader.getIndividuals("get_POMS_IndividualList_Mobile",
                        request);

            } catch (Exception ex) {
                // Any failure becomes the message shown by onPostExecute. If the exception has no
                // message, onPostExecute sees null and, with individuals still null, shows the
                // empty-list alert.
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errMsg) {
            super.onPostExecute(errMsg);
            if (progressDialog.isShowing()) //check if dialog is showing.
            {
                progressDialog.dismiss(); //dismiss the dialog.
            }

            if (errMsg != null) {
                new AppUtils().showTitledAlert(PomsCaseManagerList.this, getString(R.string.alert_title), errMsg);
            } else {
                // Only null is treated as no data; an empty but non-null list still opens the next
                // screen.
                if (individuals != null) {
                    // show the individuals under the selected manager
                    Intent i = new Intent(getApplicationContext(), PomsIndividualList.class);
                    i.putParcelableArrayListExtra("lstIndividuals", individuals);
                    i.putExtra("EmployeeName", manager.name);
                    i.putExtra("EmployeeID", manager.rank);
                    i.putExtra(TherapyClientDetails.class.toString(), therapyDetails);
                    // Started with request code 1, and this screen is not finished, so it stays
                    // open beneath the individual list.
                    startActivityForResult(i, 1);

                } else {
                    new AppUtils().showTitledAlert(PomsCaseManagerList.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                }
            }
        }
    }


    /**
     * Runs from onCreate. It asks for the managers of the logged-in employee for this therapy and,
     * if there are none, also asks for that employee's own individuals in the same background
     * pass.
     */
    public class LoadCaseManagersTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        TextView tabTextView = null;
        /**
         * Filled only by the fallback request when no managers came back.
         */
        ArrayList<Category3> individuals = null;

        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser loader = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            try {
                StringBuilder managerDetailsXML = new StringBuilder();
                managerDetailsXML.append("<CaseManagerList><CaseManagers>");

                managerDetailsXML.append("<EmployeeID>");
                // employeeId comes from the global user profile, which onCreate checked for null
                // before starting this task.
                managerDetailsXML.append(String.valueOf(globalData.getUserProfile().employeeId));
                managerDetailsXML.append("</EmployeeID>");

                managerDetailsXML.append("<TherapyID>");
                managerDetailsXML.append(therapyDetails.TherapyID);
                managerDetailsXML.append("</TherapyID>");

                managerDetailsXML.append("<EmployeeTypeGroupName>");
                managerDetailsXML.append(therapyDetails.EmployeeTypeGroupName);
                managerDetailsXML.append("</EmployeeTypeGroupName>");

                managerDetailsXML.append("</CaseManagers></CaseManagerList>");

                request.put("pXML", managerDetailsXML.toString());

                // Stores the whole response in the field so onPostExecute can read its count
                // later.
                managerResponse = loader.loadCaseLoad("get_Manager_SuperVisor_POMS_Mobile", request);
                // Copies chapters into a new list; a null chapters list leaves caseManagers null,
                // which sends the code into the fallback below.
                caseManagers = managerResponse.chapters == null ? null : new ArrayList<Grade>(managerResponse.chapters);

            } catch (Exception e) {
                // Returning here skips the fallback; onPostExecute then shows the message through
                // showFinishAlert.
                return e.getMessage();
            }

            // get individuals of the logged in employee
            if (caseManagers == null || caseManagers.size() == 0) {
                // Same request body as ManagerCaseloadTask, built field by field, with the
                // logged-in employee's ID in place of a manager's rank.
                try {
                    StringBuilder individualXML = new StringBuilder();
                    individualXML.append("<POMsIndividualInputList><POMsIndividualInput>");
                    individualXML.append("<EmployeeID>");
                    individualXML.append(String.valueOf(globalData.getUserProfile().employeeId));
                    individualXML.append("</EmployeeID>");
                    individualXML.append("<Status>");
                    individualXML.append("CURRENT");
                    individualXML.append("</Status>");

                    individualXML.append("<TherapyID>");
                    individualXML.append(therapyDetails.TherapyID);
                    individualXML.append("</TherapyID>");

                    individualXML.append("<DepartmentID>");
                    individualXML.append(0);
                    individualXML.append("</DepartmentID>");

                    individualXML.append("<DistrictID>");
                    individualXML.append(0);
                    individualXML.append("</DistrictID>");

                    individualXML.append("<SiteID>");
                    individualXML.append(0);
                    individualXML.append("</SiteID>");

                    individualXML.append("<ViewType>");
                    individualXML.append("MYCASELOAD");
                    individualXML.append("</ViewType>");
                    individualXML.append("</POMsIndividualInput></POMsIndividualInputList>");

                    // put replaces the earlier pXML entry in the same map, so only this body is
                    // sent.
                    request.put("pXML", individualXML.toString());

                    individuals = loader.getIndividuals("get_POMS_IndividualList_Mobile", request);

                } catch (Exception ex) {
                    return ex.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errMsg) {
            super.onPostExecute(errMsg);
            // If dismissing fails with IllegalArgumentException, nothing below runs, so no alert
            // or view update is tried on a screen whose window is gone.
            try {
                if (progressDialog.isShowing()) {//dismiss the progress dialog
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the window of this screen no longer exists
                return;
            }
            if (errMsg != null) {
                // A request failure shows its alert through showFinishAlert, not through the
                // titled alert that ManagerCaseloadTask uses.
                new AppUtils().showFinishAlert(PomsCaseManagerList.this, getString(R.string.alert_title), errMsg);
            } else {
                try {
                    // Managers take priority: individuals are only loaded when there are no
                    // managers, so at most one of these two branches can have data.
                    if (caseManagers != null && caseManagers.size() > 0) {
                        findViewById(R.id.individual_search_relativeLayout).setVisibility(View.VISIBLE); //show search box
                        ArrayList<Grade> groupedlist = buildGroupedList(caseManagers);//build grouped listview
                        // managerResponse.count becomes the adapter mode; only mode 1 can show the
                        // caseload button on a header.
                        adapter = new CaseManagerAdapter(groupedlist, managerResponse.count);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                        // Tablet and phone layouts have separate text views for the therapy type,
                        // and isTablet picks which one to fill.
                        if (isTablet) {
                            tabTextView = findViewById(R.id.customerprogramTextTab);
                        } else {
                            tabTextView = findViewById(R.id.customerprogramTextMob);
                        }
                        tabTextView.setText(therapyDetails.TherapyType);
                        tabTextView.setVisibility(View.VISIBLE);
                    } else if (individuals != null && individuals.size() > 0) {
                        // redirect to Individual Screen, when the logged in employee has only individuals and no case managers
                        Intent i = new Intent(getApplicationContext(), PomsIndividualList.class);
                        // Only the list and the therapy details are passed; the EmployeeName and
                        // EmployeeID extras that ManagerCaseloadTask adds are left out.
                        i.putParcelableArrayListExtra("lstIndividuals", individuals);
                        i.putExtra(TherapyClientDetails.class.toString(), therapyDetails);
                        startActivityForResult(i, 1);
                        // This screen is finished right after the start, so it is not left beneath
                        // the individual list.
                        finish();
                    } else {
                        new AppUtils().showFinishAlert(PomsCaseManagerList.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
                    }
                } catch (Exception e) {
                    // Any failure while building the list is only logged, leaving the screen
                    // without rows.
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background requests and dismissed in onPostExecute.
            progressDialog = ProgressDialog.show(PomsCaseManagerList.this,
                    "",
                    getString(R.string.progressDialog_mgs), false, false);

        }
    }

    //Arranges data in grouped order with role headers and the managers under them
    private ArrayList<Grade> buildGroupedList(List<Grade> gradeList) {
        // The input must be non-empty: get(0) on an empty list throws, and the catch then returns
        // the empty result. Header rows are new Grade objects with active set to true. The first
        // one takes the label and code of the first item; later ones take only the label. Example:
        // labels A, A, B produce header A (with the first item's code), item 1, item 2, header B,
        // item 3.
        ArrayList<Grade> groupedList = new ArrayList<>();
        try {
            Grade header = new Grade();
            header.active = true;
            header.label = gradeList.get(0).label;
            header.code = gradeList.get(0).code;
            groupedList.add(header);

            int headIndex = 0;
            for (int i = 0; i < gradeList.size(); i++) {
                // Labels are compared with the first item of the current group, so a header
                // appears at every change of label; unsorted input such as A, B, A gives three
                // headers.
                if (!gradeList.get(headIndex).label.equals(gradeList.get(i).label)) {
                    header = new Grade();
                    headIndex = i;
                    header.active = true;
                    header.label = gradeList.get(i).label;
                    groupedList.add(header);

                    groupedList.add(gradeList.get(i));

                } else {
                    groupedList.add(gradeList.get(i));
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return groupedList;
    }

    /* Adapter class*/
    public class CaseManagerAdapter extends RecyclerView.Adapter<CaseManagerAdapter.RowViewHolder> implements Filterable {
        /**
         * The full grouped list with headers; the filter searches it but does not change the list.
         */
        private List<Grade> allItems = null;
        /**
         * What the RecyclerView shows; it starts as the same list as allItems and is replaced by
         * each filter result.
         */
        private List<Grade> displayedItems = new ArrayList<>();
        private LayoutInflater inflater = null;
        /**
         * Set from managerResponse.count; 1 enables the caseload button on the header whose label
         * matches the user's name.
         */
        private int mode = 0;
        private ManagerFilter filter = null;
        private Boolean filterActive = null; // when filtering is on

        /**
         * Holds either header views or row views, chosen by viewType, so only one set of view
         * fields is filled in a given holder.
         */
        class RowViewHolder extends RecyclerView.ViewHolder {
            TextView rowText; // manager row
            TextView headerText; // header row, e.g. Regional
            ImageView headerImage;
            View rowView;

            RowViewHolder(View view, int viewType) {
                super(view);
                if (viewType == 0) //For all records (1,2,3,....)
                {
                    rowText = itemView.findViewById(R.id.msc_manager_list_text);
                } else  //Special Header(Regional,Area,)
                {
                    headerText = itemView.findViewById(R.id.msc_head_list_Text);
                    headerImage = itemView.findViewById(R.id.msc_head_list_Image);
                }
                // The whole row view; its tag is set to the adapter position on each bind, for the
                // click handler.
                rowView = view;
            }
        }

        /**
         * The list is kept by reference for both allItems and displayedItems, not copied.
         */
        CaseManagerAdapter(List<Grade> individuals, int mode) {
            this.allItems = individuals;
            this.displayedItems = individuals;
            inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            this.mode = mode;
        }

        // Groups filtered rows under role headers; only the first header carries a code
        private ArrayList<Grade> buildFilteredGroups(List<Grade> gradeList) {
            // Same grouping as buildGroupedList, applied to the filter result, which holds no
            // headers; the first header takes the code of the first matching item. Example:
            // matches with labels A and B yield header A, the A matches, header B, the B matches.
            ArrayList<Grade> groupedList = new ArrayList<>();
            try {
                Grade header = new Grade();
                header.active = true;
                // As in buildGroupedList, only this first header copies the code.
                header.label = gradeList.get(0).label;
                header.code = gradeList.get(0).code;
                groupedList.add(header);

                int headIndex = 0;
                for (int i = 0; i < gradeList.size(); i++) {
                    if (!gradeList.get(headIndex).label.equals(gradeList.get(i).label)) {
                        header = new Grade();
                        header.active = true;
                        header.label = gradeList.get(i).label;
                        groupedList.add(header);
                        groupedList.add(gradeList.get(i));
                        headIndex = i;
                    } else {
                        groupedList.add(gradeList.get(i));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return groupedList;
        }

        @Override
        public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // manager row layout, or header layout for Regional, Area etc
            View view = inflater.inflate((viewType == 0) ? R.layout.poms_manager_list_row : R.layout.poms_head_list_item, parent, false);
            return new RowViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(RowViewHolder holder, int position) {
            // The active flag marks a header and agrees with getItemViewType, so headerText and
            // headerImage exist in this holder; for other rows only rowText does.
            if (displayedItems.get(position).active) {
                holder.headerText.setText(displayedItems.get(position).label.toUpperCase(Locale.US)); //populate the header = region,area etc
                if (mode == 1   // show the caseload button on the user's own header
                        && ((GlobalData) getApplicationContext()).getUserProfile().userName.equalsIgnoreCase(displayedItems.get(position).label)) {
                    holder.headerImage.setVisibility(View.VISIBLE);
                    holder.headerImage.setBackgroundResource(R.drawable.mycaseload_selector);
                } else {
                    // Set to GONE explicitly because a recycled holder may have shown the image
                    // for another header.
                    holder.headerImage.setVisibility(View.GONE);
                }
                holder.headerImage.setTag(displayedItems.get(position));
            } else {
                // getName() is used for manager rows and label for headers, both uppercased with
                // the US locale.
                holder.rowText.setText(displayedItems.get(position).getName().toUpperCase(Locale.US));   //populate the inner list
            }
            // Stored as an Integer; onCaseManagerRowClick reads it back through toString and
            // Integer.valueOf. The position refers to displayedItems, so while a search is on it
            // points into the filtered list.
            holder.rowView.setTag(Integer.valueOf(position));
        }

        @Override
        public int getItemCount() {
            return displayedItems.size();
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused for every search.
            if (filter == null)
                filter = new ManagerFilter();
            return filter;
        }

        @Override
        public int getItemViewType(int position) {
            Grade t = displayedItems.get(position);
            return t.active ? 1 : 0; //return 1 for header rows
        }

        /**
         * Reads from displayedItems, so positions from bound views, and item 0 used by
         * onMSCCaseloadClick, refer to the list currently shown.
         */
        public Grade getItem(int position) {
            return displayedItems.get(position);
        }

        private class ManagerFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                filterActive = false;
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<Grade> filterList = new ArrayList<>();
                    for (int i = 0; i < allItems.size(); i++) {
                        if (!allItems.get(i).active)
                            if (allItems.get(i).getName().toUpperCase(Locale.US).startsWith(constraint.toString())) {  //check the name starts with the search text
                                filterList.add(allItems.get(i));
                            }
                    }
                    // count is one more than the number of matches, but publishResults reads only
                    // values.
                    results.count = filterList.size() + 1;
                    results.values = filterList;

                    // Set on the worker thread and read by publishResults on the UI thread, to
                    // know that values holds an ungrouped match list.
                    filterActive = true;
                } else {
                    results.count = allItems.size();
                    results.values = allItems;
                }
                return results;
            }

            //Invoked in the UI thread to publish the filtering result in the user interface.
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // For an empty search this is allItems again, which restores the full grouped
                // list.
                displayedItems = (ArrayList<Grade>) results.values;
                if (filterActive) {

                    if (allItems.size() > displayedItems.size())//total records > displayed(searched) records
                    {
                        if (displayedItems.size() == 0) //displayed records = 0
                        {
                            // A header row labelled No record found is shown alone when nothing
                            // matches; it goes into the new match list, so allItems is untouched.
                            Grade shout = new Grade();
                            shout.active = true;
                            shout.label = "No record found";
                            shout.name="";
                            displayedItems.add(0, shout);
                        } else {
                            // Matches are regrouped under their label headers before display.
                            displayedItems = buildFilteredGroups(displayedItems);
                        }
                    }

                }
                // Full refresh, since the length and the row types of the list may all change.
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Sets up the screen and starts LoadCaseManagersTask; any exception is only logged, and the
     * steps after it are not done.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.poms_supervisormanager_sceen);
            isTablet = getResources().getBoolean(R.bool.isTablet); // check whether the device is tablet or not
            globalData = (GlobalData) getApplicationContext();
            try {
                UserProfile profile = globalData.getUserProfile();
                // With no profile, or with an address field that differs from today's date string,
                // the upload task runs and setup stops here, so no views, watcher or load task are
                // set up on this visit.
                if ((profile == null) || (!profile.address.equals(new AppUtils().getTodaySlashDate()))) {
                    new AppUtils().runUploadTask(PomsCaseManagerList.this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            connectionButton = findViewById(R.id.imageButtonConnection);
            // userDetails must hold at least two comma-separated parts, and the second is shown as
            // the user name; with fewer, the read throws and the outer catch skips the rest of
            // setup.
            String[] arr = globalData.getBillingInfo().userDetails.split(",");
            //Update the labels
            TextView dateText = findViewById(R.id.logout_Date);
            dateText.setText(new AppUtils().getTodayDayMonthYear());
            CustomTextView userText = findViewById(R.id.logout_CustomerName);
            userText.setText(arr[1]);

            // The key is the class's toString text, the same key the tasks use when passing the
            // details on.
            therapyDetails = (TherapyClientDetails) getIntent().getSerializableExtra(TherapyClientDetails.class.toString());

            //Filter functionality
            searchEditText = findViewById(R.id.individual_search_edittext);

            TextWatcher filterTextWatcher = new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Trims and uppercases before filtering, to match the uppercase prefix compare in
                // ManagerFilter; typing before the managers load does nothing.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adapter != null) {
                        adapter.getFilter().
                                filter(s.toString().trim().
                                        toUpperCase(Locale.US));
                    }
                }
            };
            searchEditText.addTextChangedListener(filterTextWatcher);

            recyclerView = (RecyclerView) findViewById(R.id.managerlistview);
            // Started last, after recyclerView is found, because onPostExecute sets its layout
            // manager and adapter.
            new LoadCaseManagersTask().execute(); //Get all Case Managers of the employee

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    page onClick related methods
    public void onHomeClick(View v) {
        try {
            //Redirect to home screen & will close all the opened forms
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP removes the screens above an existing home screen in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(PomsCaseManagerList.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onCancelButton_Click(View v) {
        // Clearing the text triggers onTextChanged with an empty string, which restores the full
        // list.
        searchEditText.setText(null);
    }

    public void onMSCCaseloadClick(View v) {
        try {
            // Uses item 0, the first header and the only header given a code. Its label and code
            // are copied into name and rank on the same object, so the header itself is changed,
            // and that Grade is sent as the manager whose caseload is loaded. While a search is
            // on, item 0 is the first row of the filtered list.
            if (adapter != null && adapter.getItem(0) != null) {
                Grade self = adapter.getItem(0);
                self.name = adapter.getItem(0).label;
                self.rank = adapter.getItem(0).code;
                new ManagerCaseloadTask(self).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onCaseManagerRowClick(View v) {
        try {
            // Row views carry their position as a tag from onBindViewHolder; a view without one
            // throws, and the catch only logs it.
            int pos = Integer.valueOf(v.getTag().toString()); //position of the row clicked
            Grade lead = adapter.getItem(pos); //getting the object w.r.t position
            if (lead != null) {
                if (!lead.active) //lead.active = true for Regional,Area etc
                {
                    // Only non-header rows start a load; taps on headers do nothing.
                    new ManagerCaseloadTask(lead).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this activity from the receiver so connection changes no longer reach the
        // paused screen.
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile profile = globalData.getUserProfile();
            // Same daily check as in onCreate, run again when the user returns to this stopped
            // screen; here the screen stays open after the upload starts.
            if ((profile == null) || (!profile.address.equals(new AppUtils().getTodaySlashDate()))) {
                new AppUtils().runUploadTask(PomsCaseManagerList.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the application-wide pendingData on every resume.
        globalData.pendingData = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver for each start; the icon is set from the current network state first,
            // and later changes arrive through onConnectionChanged.
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(PomsCaseManagerList.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Clearing the search also resets the filter through the text watcher, so the full
            // list shows when the user comes back.
            searchEditText.setText(null);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard using the search box's window token.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean enabled) {
        // connectionButton stays null when onCreate returned early or failed before finding it.
        if (connectionButton != null) {
            connectionButton.setImageResource(enabled ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    public void onManager_Back_Click(View view) {
        try {
            // Same as back: the screen just finishes.
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
