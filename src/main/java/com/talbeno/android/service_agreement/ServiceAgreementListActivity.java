/*
 * Shows one client's service agreements as an expandable list grouped by category.
 * AgreementListLoader fetches them from the server into the shared agreements field and derives
 * the flags and dates passed to the add/edit screen. buildGroups, fillGroup and showAgreementList
 * then turn the list into titles, a title-to-rows map and an adapter. Adding or editing opens
 * ServiceAgreementAddEditActivity with request code 1, and its result is kept for the next load.
 * Connectivity changes arrive through an UpdateReceiver registered in onStart and removed in
 * onPause, and can reload the list or start an upload that reloads it through onListRefresh.
 */
package com.talbeno.android.service_agreement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.AddressRecord;
import app.model.AgreementCounter;
import app.model.AgreementInfo;
import app.model.Form;
import app.model.LegendItem;
import app.model.SelectionHolder;
import app.model.UserProfile;

import app.sync.AgreementUploadTask;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.net.ServiceXmlClient;

import app.db.ServiceDocStore;

import adapter3.LegendAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Receives connectivity changes from UpdateReceiver and refresh callbacks from
 * AgreementUploadTask; both paths can end in a new AgreementListLoader run.
 */
public class ServiceAgreementListActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener, AgreementUploadTask.ListRefreshListener {

    /**
     * Package-private so GroupAnimationListener can collapse and expand groups through the owner
     * adapter.
     */
    ExpandableListView expandableListView;   // list of agreements grouped by category

    private AddressRecord clientDetails;
    private AgreementInfo mainDetails;
    private Form supportDetails;
    private UpdateReceiver updateReceiver;
    // for list update.
    private ArrayList<AgreementCounter> agreements = null;
    /**
     * Result of the last add/edit screen; the loader uses it as a one-row fallback list when the
     * server request throws.
     */
    private AgreementCounter pendingAgreement = null;
    /**
     * Group titles in the order buildGroups finds them; an index here equals the group position in
     * the adapter and in onChildClick.
     */
    private ArrayList<String> agreementTypes = null;
    /**
     * Chooses the tablet or mobile row layouts and view IDs in AgreementListAdapter.getChildView.
     */
    private Boolean isTablet = false;
    /**
     * Only ever raised to 1, by the loader, when an agreement has service type Support Brokerage;
     * passed to the add/edit screen as IsSupportAdded.
     */
    private int supportAdded;
    /**
     * Reset to 0 at the start of each load and set to 1 when any agreement's status is Draft;
     * passed to the add/edit screen as DraftAdded.
     */
    private int draftAdded;
    /**
     * Dates of every loaded agreement, in list order. A row click removes the selected row's date
     * before passing the list on, and that removal lasts until the next load rebuilds the list.
     */
    private ArrayList<String> agreementDates = null;   // agreement dates
    /**
     * MM-dd-yyyy text from formatLatestDate; kept from an earlier load when the current one has no
     * approved agreement.
     */
    private String maximumApprovedDate; // latest approved agreement date

    private ImageButton connectionButton; // internet connection indicator
    private TextView noRecordsText;
    /**
     * Maps each category title to its agreements; rebuilt by buildGroups and shared with the
     * adapter and onChildClick.
     */
    HashMap<String, List<AgreementCounter>> agreementsByType;

    private void bindViews() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistType);
        connectionButton = (ImageButton) findViewById(R.id.servicedoc_ConnectionImageButton);
        noRecordsText = (TextView) findViewById(R.id.norecords_textview);
    } // Loads all the Id in one place

    // check draft agreement added or not for add new button.
    private boolean hasDraftAgreement() {
        // The scan stops at the first status equal to Draft, ignoring case; a null list counts as
        // having no draft.
        boolean isDraft = false;
        if (agreements != null) {
            for (int i = 0; i < agreements.size(); i++) {
                if (agreements.get(i).getStatus().equalsIgnoreCase("Draft")) {
                    isDraft = true;
                    break;
                }
            }
        }
        return isDraft;
    }

    // returns the latest date from the list
    private String formatLatestDate(List<String> dateStringList) {
        // Stays empty when any entry fails to parse, because the exception skips the format call.
        String latestDateString = "";
        try {
            List<Date> dateList = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
            for (int i = 0; i < dateStringList.size(); i++) {
                Date dateVal = sdf.parse(dateStringList.get(i));
                dateList.add(dateVal);
            }
            // Comparison is on parsed Date values, not on the text, so a later year wins even when
            // its month number is smaller. The caller passes only a non-empty list, which
            // Collections.max requires.
            latestDateString = sdf.format(Collections.max(dateList));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return latestDateString;
    }

    // agreement count from the local store, 0 on error
    private int getAgreementCount() {
        ServiceDocStore store = new ServiceDocStore(getApplicationContext());
        int totalCount = 0;
        try {
            // Any positive value makes the add-new click upload stored agreements instead of
            // opening the editor; an exception from the store leaves 0.
            totalCount = store.getAgreementId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return totalCount;
    }

    /**
     * Puts every agreement whose category matches the title, ignoring case, into agreementsByType
     * under that title, in list order; agreements and agreementsByType must already be set.
     */
    private void fillGroup(String category) {
        try {
            ArrayList<AgreementCounter> children = new ArrayList<AgreementCounter>();
            for (int pos = 0; pos < agreements.size(); pos++) {
                if (category.equalsIgnoreCase(agreements.get(pos).getCategory())) {
                    children.add(agreements.get(pos));
                }
            }
            agreementsByType.put(category, children);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // categories of agreement (to data binding)
    private void buildGroups() {
        try {
            // Both collections are replaced on each call, so titles from a previous load do not
            // linger.
            agreementTypes = new ArrayList<String>();
            agreementsByType = new HashMap<String, List<AgreementCounter>>();
            // get(0) throws on an empty list; the loader calls this only when agreements is
            // non-empty.
            agreementTypes.add(agreements.get(0).getCategory());
            int pos = 0;
            // A title is added whenever an agreement's category differs, case-sensitively, from
            // the last added title, and pos always indexes that last title; categories A, A, B, B
            // give titles [A, B].
            for (int i = 0; i < agreements.size(); i++) {
                if (!agreementTypes.get(pos).equals(agreements.get(i).getCategory())) {
                    agreementTypes.add(agreements.get(i).getCategory());
                    pos += 1;
                }
            }
            // Each title then gets its rows through fillGroup.
            for (int i = 0; i < agreementTypes.size(); i++) {
                fillGroup(agreementTypes.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // bind data to listview
    private void showAgreementList() {
        try {
            // The activity is passed both as owner, for the animated toggle, and as the context
            // used to inflate rows; each load replaces the previous adapter.
            AnimatedAgreementListAdapter listAdapter = new AnimatedAgreementListAdapter(this, this, agreementTypes, agreementsByType);
            expandableListView.setAdapter(listAdapter);
            expandableListView.expandGroup(0); // expand the first group by default
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListRefresh() {
        try {
            // Called back by AgreementUploadTask, which showServerUpdating starts with this
            // activity as its listener; fetches the list from the server again.
            new AgreementListLoader().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // add new agreement
    public void OnServiceAgreementAddNewClick(View view) {
        // new agreements can only be added while online
        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
            // agreements stored in the local store are uploaded first
            if (getAgreementCount() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                // Reached only when online and the local store reports a positive count; only the
                // upload starts here, and the editor is not opened on this path.
                showServerUpdating();
            } else if (!hasDraftAgreement()) {
                // Request code 1 routes the result to onActivityResult. IsNewlyAddedAgreement 1
                // marks an add, while a row click sends 0 with the selected agreement. CheckDate
                // is today's date from AppUtils here and the agreement's own date on edit.
                startActivityForResult(new Intent(this, ServiceAgreementAddEditActivity.class)
                                .putExtra("ClientDetails", clientDetails).putExtra("IsNewlyAddedAgreement", 1)
                                .putExtra("AgreementDateList", agreementDates).putExtra("CheckDate", new AppUtils().getCurrentDate())
                                .putExtra("IsSupportAdded", supportAdded).putExtra("DraftAdded", draftAdded)
                                .putExtra("MaximumApprovedDate", maximumApprovedDate)
                        , 1);
            } else {
                // Reached when online with nothing stored but a Draft agreement is already listed,
                // so a second new agreement is refused.
                new AppUtils().showAlertDialog(ServiceAgreementListActivity.this, getString(R.string.alert_title),
                        getString(R.string.agreement_unapproved_add_warning));
            }
        } else {
            new AppUtils().showAlertDialog(ServiceAgreementListActivity.this,getString(R.string.alert_title),
                    getString(R.string.no_internetErrorText));
        }
    }

    public void OnServiceAgreement_Back_Click(View view) {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result that carries data for request 1 keeps the edited agreement and its detail
        // objects. The keys are Class.toString() values such as "class app.model.Form", matching
        // the extras the row click sends back.
        if (requestCode == 1 && data != null) {
            pendingAgreement = data.getParcelableExtra(AgreementCounter.class.toString());   // add or edit final data
            supportDetails = data.getParcelableExtra( Form.class.toString());
            mainDetails = data.getParcelableExtra( AgreementInfo.class.toString());
        } else {
            // Any other result clears both, so a failing next load shows the no-records text
            // instead of old rows.
            agreements = null;
            pendingAgreement = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new AppUtils().applyScreenSettings(this);
        super.onCreate(savedInstanceState);
        new AppUtils().applyScreenSettings(this);
        // Read once here; the adapter uses it for every row it binds.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.serviceagreement_listscreen);

        try {
            GlobalData global = (GlobalData) getApplicationContext();
            new AppUtils().setLogoutHeader(findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName), global.getCurrentUser());
            UserProfile person = global.getUserProfile();
            // A missing profile, or one whose address differs from AppUtils' current address,
            // sends the user to login, and the return skips all view setup.
            if (person == null || !person.address.equals(new AppUtils().getCurrentAddress())) {
                new AppUtils().redirectToLogin(this);
                return;
            }
            bindViews();

            // Below code is used for int  the legend view and its data
            List<LegendItem> list = new ArrayList<>();
            // Legend entries pair each status icon with its label, matching the icons getChildView
            // sets.
            list.add(new LegendItem(R.drawable.draft_legent, "Draft"));
            list.add(new LegendItem(R.drawable.approved_legent, "Approved"));
            GridView gridView = (GridView) findViewById(R.id.legent_gridview);
            gridView.setAdapter(new LegendAdapter(list, this));    // set the adapter here

            // Client whose agreements are listed; the loader sends its stage value as ClientID,
            // and the add/edit screen receives it as ClientDetails.
            clientDetails = getIntent().getParcelableExtra("ClientDetails");
            if (clientDetails != null) {
                TextView tv = (TextView) findViewById(R.id.username_textview_mobile);
                tv.setText(clientDetails.name);
            }
            // Started before the listeners below are set; its onPostExecute runs on the main
            // thread, after onCreate has returned.
            new AgreementListLoader().execute();

            //for listview expand group.
            //listener is called before the group is collapsed or expanded.
            expandableListView.setOnGroupClickListener(new GroupClickListener(this));
            //called when a group is expanded
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                public void onGroupExpand(int groupPosition) {

                }
            });
            //called when a group is collapsed
            expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {

                }
            });

            // opens the selected agreement for editing
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                // Group and child positions index agreementTypes and agreementsByType, which match
                // the adapter because the adapter was built from the same objects.
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // drop the selected agreement's date from the date list
                    if(agreementDates!=null && agreementDates.size()>0){
                        // Removes matches of the selected row's date, ignoring case, from the
                        // shared agreementDates list before it is sent as AgreementDateList.
                        for(int i=0;i<agreementDates.size();i++){
                            if(agreementsByType.get(agreementTypes.get(groupPosition)).get(childPosition).getAgreementDate().
                                    equalsIgnoreCase(agreementDates.get(i))){
                                agreementDates.remove(i);
                            }
                        }
                    }

                    // IsNewlyAddedAgreement 0 marks an edit. The selected agreement, its date and
                    // its therapy id go along, and mainDetails and supportDetails from the
                    // previous result are sent back under their class-name keys.
                    startActivityForResult(new Intent(ServiceAgreementListActivity.this, ServiceAgreementAddEditActivity.class)
                            .putExtra("ClientDetails", clientDetails).putExtra("IsNewlyAddedAgreement", 0)
                            .putExtra("SDSAgreementMainDetails", agreementsByType.get(agreementTypes
                                    .get(groupPosition)).get(childPosition)).putExtra("AgreementDateList", agreementDates)
                            .putExtra("CheckDate", agreementsByType.get(agreementTypes.get(groupPosition)).get(childPosition).getAgreementDate())
                            .putExtra("TherapyID", agreementsByType.get(agreementTypes.get(groupPosition)).get(childPosition).getTherapyId())
                            .putExtra("IsSupportAdded", supportAdded).putExtra("DraftAdded", draftAdded)
                            .putExtra("MaximumApprovedDate", maximumApprovedDate)
                            .putExtra(AgreementInfo.class.toString(), mainDetails)
                            .putExtra(Form.class.toString(), supportDetails), 1);

                    // Returning false leaves the click to the list's default handling.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the reference that onResume stores in GlobalData.
        super.onDestroy();
        ((GlobalData) (getApplicationContext())).currentActivity = null;
    }

    public void onHome_Click(View view) {
        try {
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class);
            // NEW_TASK with CLEAR_TOP brings an existing home screen forward and finishes the
            // activities above it in that task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void onLogout_Click(View v) {
        try {
            AppUtils utils = new AppUtils();
            utils.logout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes onStart. The listener is detached before unregistering, and the field is nulled
        // so the next onStart makes a new receiver.
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            UserProfile person = global.getUserProfile();
            // Same session check as onCreate, run on every return to this screen.
            if (person == null || !person.address.equals(new AppUtils().getCurrentAddress())) {
                new AppUtils().redirectToLogin(this);
            }
            // The list is fetched again whenever this screen comes back from being stopped.
            new AgreementListLoader().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalData globalData = (GlobalData) (getApplicationContext());
        // Stores this activity in GlobalData while it is in the foreground; onDestroy clears it.
        globalData.currentActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            // A new receiver is made and registered on every start (onPause unregisters it).
            updateReceiver = new UpdateReceiver();
            registerReceiver(updateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // The indicator is set from the current state here; onConnectionChanged updates it
            // afterwards.
            if (new AppUtils().isNetworkAvailable(this.getApplicationContext())) {
                connectionButton.setBackgroundResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton.setBackgroundResource(R.drawable.ic_no_wifi_new);
            }
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Loads the client's agreements from the server
    public class AgreementListLoader extends AsyncTask<Integer, Void, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog = null;
        /**
         * Set on the background thread and read in onPostExecute; stays null when the request
         * throws.
         */
        SelectionHolder response = null;

        @Override
        protected String doInBackground(Integer... params) {
            ServiceXmlClient client = new ServiceXmlClient(getApplicationContext());
            LinkedHashMap<String, String> propertyList = new LinkedHashMap<String, String>();
            try {
                String dataXML = "";
                // Request body: one AgreementDetail with the client's stage value as ClientID and
                // the signed-in user's id as UserID, sent as the pXML property.
                dataXML = "<AgreementDetailList>" +
                        "<AgreementDetail>" +
                        "<ClientID>" + clientDetails.stage + "</ClientID>" +
                        "<UserID>" + ((GlobalData) getApplicationContext()).getCurrentUser().userId + "</UserID>" +
                        "</AgreementDetail></AgreementDetailList>";

                propertyList.put("pXML", dataXML);
                response = client.getExternalVendorData("get_SDS_AgreementDetail_List", propertyList);
            } catch (Exception ex) {
                // On any failure, including a null clientDetails, the last add/edit result becomes
                // a one-row list; without such a result, agreements keeps its earlier value.
                if (pendingAgreement != null) {
                    agreements = new ArrayList<AgreementCounter>();
                    agreements.add(pendingAgreement);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (result != null) {
                    new AppUtils().showMessageDialog(ServiceAgreementListActivity.this, getString(R.string.alert_title), result);
                } else {
                    // A null response leaves agreements as the fallback list, the earlier list, or
                    // null after onActivityResult cleared it.
                    if (response != null) {
                        agreements = response.getEntries();
                    }
                    // New date lists on each load, so dates removed by a row click come back.
                    agreementDates = new ArrayList<>();
                    List<String> approvedAgreementDates = new ArrayList<>();
                    draftAdded = 0;
                    if (agreements != null && agreements.size() > 0) {
                        // For example, one Draft row and one Approved row add two dates, set
                        // draftAdded to 1, and leave one approved date, which becomes
                        // maximumApprovedDate.
                        for (int agreementPointer = 0; agreementPointer < agreements.size(); agreementPointer++) {
                            agreementDates.add(agreements.get(agreementPointer).getAgreementDate());    // store agreement Date for edit purpose
                            // check support brokerage added or not
                            if (agreements.get(agreementPointer).getServiceType().equalsIgnoreCase("Support Brokerage"))
                                supportAdded = 1;
                            // check whether draft added or not
                            if (agreements.get(agreementPointer).getStatus().equalsIgnoreCase("Draft"))
                                draftAdded = 1;
                            // collect approved dates to find the latest one
                            if (agreements.get(agreementPointer).getStatus().equalsIgnoreCase("APPROVED"))
                                approvedAgreementDates.add(agreements.get(agreementPointer).getAgreementDate());
                        }
                        if (approvedAgreementDates.size() > 0)
                            maximumApprovedDate = formatLatestDate(approvedAgreementDates);
                        // Grouping needs a non-empty list, which this branch guarantees; the
                        // adapter then shows the groups with the first one open.
                        buildGroups();
                        showAgreementList();
                        expandableListView.setVisibility(View.VISIBLE);
                        noRecordsText.setVisibility(View.GONE);

                    } else {
                        // A null or empty list hides the groups and shows the no-records text.
                        expandableListView.setVisibility(View.GONE);
                        noRecordsText.setVisibility(View.VISIBLE);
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
                // The dialog cannot be cancelled, so the user waits for onPostExecute to dismiss
                // it.
                progressDialog = ProgressDialog.show(ServiceAgreementListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);    // Displaying progress dialog
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner class, so rows can read the activity's isTablet; the animated subclass creates it
     * through owner.super.
     */
    public class AgreementListAdapter extends BaseExpandableListAdapter {
        private Context context;  //activity context
        private List<String> groupTitles;
        /**
         * The same map the activity builds in buildGroups, keyed by the strings in groupTitles.
         */
        private HashMap<String, List<AgreementCounter>> childrenByGroup;

        AgreementListAdapter(Context context, List<String> groupTitles, HashMap<String, List<AgreementCounter>> childrenByGroup) {
            this.context = context;
            this.groupTitles = groupTitles;
            this.childrenByGroup = childrenByGroup;
        }

        // to get child agreement
        public AgreementCounter getChild(int groupPosition, int childPosition) {
            // Looks up the group's title, then the row list under that title.
            return childrenByGroup.get(groupTitles.get(groupPosition)).get(childPosition);
        }

        // get child agreement position
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        // bind agreement into child position by position
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            AgreementCounter child = getChild(groupPosition, childPosition);
            // A recycled row is reused as it is; only a new one is inflated, with the tablet or
            // mobile layout.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (isTablet) {
                    convertView = inflater.inflate(R.layout.serviceagreement_tablet_listrow, null);  //bind here respective layout
                } else {
                    convertView = inflater.inflate(R.layout.serviceagreement_mobile_listrow, null);  //bind here respective layout
                }
            }
            TextView textviewDate, textviewTotalAnnualHours, textviewHourlyFee, txtAnnualCost;
            ImageView statusImage = (ImageView) convertView.findViewById(R.id.status_image);
            // The two layouts use different view IDs for the same four fields.
            if (!isTablet) {
                textviewDate = (TextView) convertView.findViewById(R.id.textviewDate);
                textviewTotalAnnualHours = (TextView) convertView.findViewById(R.id.textviewAnnualHour);
                textviewHourlyFee = (TextView) convertView.findViewById(R.id.textviewHourlyFee);
                txtAnnualCost = (TextView) convertView.findViewById(R.id.textviewAnnualCost);
            } else {
                textviewDate = (TextView) convertView.findViewById(R.id.textViewDate);
                textviewTotalAnnualHours = (TextView) convertView.findViewById(R.id.textViewTotalAnnualHours);
                textviewHourlyFee = (TextView) convertView.findViewById(R.id.textViewHourlyFee);
                txtAnnualCost = (TextView) convertView.findViewById(R.id.textViewAnnualCost);
                // On tablets only the first child of a group shows the header_layout and
                // service_agreement_view blocks. Both branches set visibility because recycled
                // rows keep the previous state.
                if (childPosition != 0) {
                    convertView.findViewById(R.id.header_layout).setVisibility(View.GONE);
                    convertView.findViewById(R.id.service_agreement_view).setVisibility(View.GONE);
                } else {
                    convertView.findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.service_agreement_view).setVisibility(View.VISIBLE);
                }
            }
            if (isTablet) {
                textviewDate.setText(child.getAgreementDate());
                textviewTotalAnnualHours.setText(child.getAnnualHours());
                textviewHourlyFee.setText(new AppUtils().formatAmount(child.getHourlyFee()));
                txtAnnualCost.setText(new AppUtils().formatAmount(child.getAnnualCost()));
            } else {
                // Mobile rows prefix each value with ": "; fees and costs go through
                // AppUtils.formatAmount on both layouts.
                textviewDate.setText(": " + child.getAgreementDate());
                textviewTotalAnnualHours.setText(": " + child.getAnnualHours());
                textviewHourlyFee.setText(": " + new AppUtils().formatAmount(child.getHourlyFee()));
                txtAnnualCost.setText(": " + new AppUtils().formatAmount(child.getAnnualCost()));
            }

            // status icon: draft or approved
            if (child.getStatus().equalsIgnoreCase("DRAFT"))
                statusImage.setImageResource(R.drawable.draft);
            else
                statusImage.setImageResource(R.drawable.approved);
            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            // A title with no list in the map counts as an empty group.
            if (childrenByGroup.get(groupTitles.get(groupPosition)) != null) {
                return childrenByGroup.get(groupTitles.get(groupPosition)).size();
            } else {
                return 0;
            }
        }

        // get group position
        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        // get group count
        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        // get group id
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        // bind group position
        @Override
        public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pomstype_group_row, null);
            }
            TextView txtOutcomeType = (TextView) convertView.findViewById(R.id.txtOutcomeType);

            // add (+) or  (-) ( expand or collapse )
            final ImageView imgIndicator = (ImageView) convertView.findViewById(R.id.imgIndicator);
            final LinearLayout expandclicklayout = (LinearLayout) convertView.findViewById(R.id.expandClicklayout);

            txtOutcomeType.setText(headerTitle);
            imgIndicator.setSelected(isExpanded);
            // The position and the indicator view are stored as tags on the click area, because a
            // recycled row gets a new position at each bind and the click handler reads them back.
            expandclicklayout.setTag(groupPosition);
            expandclicklayout.setTag(R.id.imgIndicator, imgIndicator);

            expandclicklayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the boxed Integer set above, turned back into an int through its
                    // text.
                    int groupPosition = Integer.parseInt(v.getTag().toString());
                    ImageView indicatorView = (ImageView) v.getTag(R.id.imgIndicator);
                    // isExpanded is the state captured when this row was bound; the base
                    // toggleGroup does nothing, and the animated subclass acts on it.
                    toggleGroup(groupPosition, isExpanded, indicatorView);
                }
            });
            convertView.setTag(groupPosition);
            // Remove icon for an open group and add icon for a closed one; GroupAnimationListener
            // sets the same icons after a toggle.
            if (isExpanded) {
                imgIndicator.setImageResource(R.drawable.ic_remove_black_24dp);
            } else {
                imgIndicator.setImageResource(R.drawable.ic_add_black_24dp);
            }

            return convertView;
        }
        // to toggle group ie.,plus or minus
        public void toggleGroup(int groupPosition, boolean expanded, View groupView) {
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are not stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must be true for onChildClick to receive child clicks.
            return true;
        }
    }

    public void showServerUpdating() {
        try {
            Toast.makeText(getApplicationContext(), getString(R.string.ServerUpdating), Toast.LENGTH_LONG).show();
            // Uploads stored agreements with this activity as the refresh listener, so
            // onListRefresh reloads the list when the task calls back.
            AgreementUploadTask task = new AgreementUploadTask(getApplicationContext(), this);
            task.execute();         // call data uploading method
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean success) {
        try {
            // The button may not be bound yet, for example when onCreate returned early to
            // redirect to login.
            if (null != connectionButton) {
                if (success) {
                    connectionButton.setBackgroundResource(R.drawable.ic_wifi_new);// network connection available
                } else {
                    connectionButton.setBackgroundResource(R.drawable.ic_no_wifi_new);// network connection not available
                }
            }
            ServiceDocStore store = new ServiceDocStore(this);
            // Reloads only when nothing waits for upload; otherwise the stored agreements are
            // uploaded, and the upload task refreshes the list (onListRefresh).
            if (success && !store.isUploadInProgress()) {
                new AgreementListLoader().execute();
            } else if (success && !AgreementUploadTask.isUploading) {
                showServerUpdating();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
