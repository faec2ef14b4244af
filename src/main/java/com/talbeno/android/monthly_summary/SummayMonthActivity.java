/*
 * Shows the list of monthly summaries for one client, site and therapy, and lets the user open one
 * in a detail screen. onCreate first checks that the user session is from today, then builds the
 * layout and legend and starts LoadSummaryTask. That task fetches the summary groups from the
 * server, caches the non-empty groups in the local database, fills the list and writes a VIEW
 * audit entry. Pull-to-refresh runs RefreshSummaryTask, which repeats the fetch but keeps the
 * current rows until it succeeds. Tapping a row opens SummayDetailActivity for a result, and
 * onActivityResult then updates that row in place through the shared summaryItems and
 * selectedIndex, or reloads the whole list.
 */
package com.talbeno.android.monthly_summary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.PullToRefreshListView;

import app.audit.AuditLogTask;
import app.db.AppDatabaseHelper;
import app.model.ItemGroups;
import app.model.LegendItem;
import app.model.TherapyInfo;
import app.model.UserSession;
import app.model.Visit2;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.pdf.SummaryListAdapter2;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.PdfDownloadTask;

import adapter3.LegendAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Summay details of the customer with respect to that site.
 *
 */
public class SummayMonthActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    /**
     * Pull-to-refresh list; it gets a new adapter each time a load or refresh succeeds.
     */
    private PullToRefreshListView listView = null;
    private Boolean isTablet = false;
    /**
     * Rows currently shown. LoadSummaryTask replaces this list on its worker thread,
     * RefreshSummaryTask replaces it on the main thread, and onActivityResult changes single
     * entries in place.
     */
    private ArrayList<Visit2> summaryItems = null;
    private SummaryListAdapter2 adapter = null;
    private String clientName;
    /**
     * Copied from therapyInfo in onCreate and sent as pSiteID by both tasks.
     */
    public int siteId = 0;
    public int clientId = 0;
    /**
     * Position of the row last opened in the detail screen; onActivityResult applies the returned
     * changes to this entry.
     */
    private int selectedIndex = 0;
    private TherapyInfo therapyInfo = null;
    private ImageButton connectionButton = null;
    /**
     * Created anew in each onStart; its listener is cleared again in onPause.
     */
    private UpdateReceiver updateReceiver = null;
    /**
     * Last parsed server response, assigned on the worker thread of whichever task ran last.
     */
    private ItemGroups itemGroups;
    private TextView programText;
    /**
     * Picks the label from which dates are non-empty: signed only gives "Signed", both give
     * "Approved", neither gives "Draft". An empty signed date with a non-empty approved date
     * matches no branch and stays "Draft". A null argument throws inside the try, so the result is
     * also "Draft".
     */
    private String getStatusLabel(String signedDate, String approvedDate) {
        String status="Draft";
        try {
            if(signedDate.equals("") && approvedDate.equals(""))
                status="Draft";
            else if(!signedDate.equals("") && approvedDate.equals(""))
                status="Signed";
            else if(!signedDate.equals("") && !approvedDate.equals(""))
                status="Approved";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
    /**
     * Builds a VIEW record for the monthly summary list from the current visit record and therapy
     * info, then runs AuditLogTask in the background. Any failure, such as a null visit record, is
     * printed and ignored, so the audit can never stop the screen from working.
     */
    private void loadAuditLog(){
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            VisitRecord vr = gd.getVisitRecord();
            int serviceCode=vr.serviceCode;
            AuditLogTask oAuditLogTask = new AuditLogTask();

            if(vr.serviceCode==0)
                serviceCode=0;

            AuditLogCommonModel auditLogCommonModel = oAuditLogTask.buildModel(
                    serviceCode,
                    therapyInfo.therapyId,
                    therapyInfo.siteId,
                    clientId,
                    0,
                    vr.patientName,
                    "VIEW",
                    "MONTHLY_SUMMARY",
                    "CONSUMER",
                    "Monthly Summary list screen"
            );
            AppDatabaseHelper mDb = new AppDatabaseHelper(SummayMonthActivity.this,74);
            new AuditLogTask(SummayMonthActivity.this, mDb, auditLogCommonModel).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stamps local sign and approve changes with US-locale month-day-year, a 24-hour hour and
     * minutes, followed by an AM/PM marker.
     */
    public String getCurrentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm a", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date);
    }
    /**
     * Handles the return from the detail screen, which uses request code 1, and acts only on
     * RESULT_OK. There are three outcomes: a save stores the returned summaryId on the selected
     * row, queueStatus 1 reloads everything from the server, and any other result marks the row as
     * queued and updates its dates locally.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Extras that are missing fall back to 0 or false. A bare OK result therefore
                    // reaches the last branch with signActionID 0: the row is marked queued and
                    // redrawn, with no date changes.
                    int queueStatus = data.getIntExtra("QUEUESTATUS", 0);
                    Boolean isSave = data.getBooleanExtra("ISAVE", false);
                    int summaryId = data.getIntExtra("SUMMARYID", 0);
                    int signActionID = data.getIntExtra("SIGNACTIONID", 0);
                    // The save branch changes only the id and does not redraw the list.
                    if (isSave) {
                        summaryItems.get(selectedIndex).summaryId=summaryId;
                    } else if (queueStatus == 1) {
                        new LoadSummaryTask().execute();
                    } else {
                        summaryItems.get(selectedIndex).setQueueStatus(1);
                        // Action 2 moves the existing signer and signed date into the approved
                        // fields, then sets the signer to the visit record's patientId and the
                        // signed date to the current time.
                        if(signActionID==2) {
                            summaryItems.get(selectedIndex).approvedBy=summaryItems.get(selectedIndex).signedBy;
                            summaryItems.get(selectedIndex).approvedDate=summaryItems.get(selectedIndex).signedDate;
                            summaryItems.get(selectedIndex).setSignedDate(getCurrentDateTime());
                            summaryItems.get(selectedIndex).setSignedBy(((GlobalData) getApplicationContext()).getVisitRecord().patientId);
                        } else if(signActionID==1) {
                            summaryItems.get(selectedIndex).approvedBy=((GlobalData) getApplicationContext()).getVisitRecord().patientId;
                            summaryItems.get(selectedIndex).approvedDate=getCurrentDateTime();
                        }
                        // Redraws so the row shows its new queue status and dates without a server
                        // round trip.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns RESULT_OK with an empty intent, the same as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The session check must come before any view setup. An exception thrown inside that check
        // is printed and setup goes on.
        super.onCreate(savedInstanceState);
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.summary_month_year_screen);
            try {
                UserSession userSession = gd.getUserSession();
                // On failure the upload task runs and onCreate returns before views, listeners or
                // therapyInfo are set. Later callbacks such as onStart then meet null fields
                // inside their own try blocks.
                if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                    // Session missing or not from today
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isTablet = getResources().getBoolean(R.bool.isTablet);
            clientId = getIntent().getIntExtra("ClientID", 0);
            clientName = getIntent().getStringExtra("ClientName");
            // Uses the class's toString as the key, the same key used when passing therapyInfo on
            // to the detail screen. If the extra is missing, the next line throws and the outer
            // catch handles it.
            therapyInfo = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
            siteId = therapyInfo.siteId;
            // Falls back to therapyLabel so the uppercase calls below have a value to work on.
            if (therapyInfo.programName == null) therapyInfo.programName = therapyInfo.therapyLabel;

            // Phone layouts show the "Summaries" header and a program line; tablet layouts instead
            // show the extra signed, approved and description column headings.
            if (!isTablet) {
                TextView txt_header = (TextView) findViewById(R.id.summaryview_head_TextView);
                txt_header.setText("Summaries");
                programText = (TextView) findViewById(R.id.summary_customerprogramText);
                programText.setVisibility(View.VISIBLE);
                programText.setText(therapyInfo.programName.toUpperCase(Locale.getDefault()));
            } else {
                View txt_head = findViewById(R.id.summary_signed_ListText);
                txt_head.setVisibility(View.VISIBLE);
                View txt_approved = findViewById(R.id.summary_approved_ListText);
                txt_approved.setVisibility(View.VISIBLE);
                View txtdescription = findViewById(R.id.summaryuser_descriptionTab);
                txtdescription.setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.summary_customerprogramTextTab)).setText(therapyInfo.programName.toUpperCase(Locale.getDefault()));
            TextView tvclientname = (TextView) findViewById(R.id.summary_customerNameText);
            tvclientname.setText(clientName.toUpperCase(Locale.getDefault()));
            new AppUtils().bindServiceRecord(
                    findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName),
                    gd.getVisitRecord());

            connectionButton = (ImageButton) findViewById(R.id.summaryMonth_ConnectionImageButton);
            listView = (PullToRefreshListView) findViewById(R.id.summarymonth_ListView);
            // Legend with six fixed icon-and-label pairs: three document states, two in-progress
            // states and the PDF icon.
            GridView gridView = (GridView) findViewById(R.id.monthlist_legent_gridview);
            List<LegendItem> legendItems = new ArrayList<>();
            legendItems.add(new LegendItem(R.drawable.draft_legent, "Draft"));
            legendItems.add(new LegendItem(R.drawable.signed_legent, "Signed"));
            legendItems.add(new LegendItem(R.drawable.approved_legent, "Approved"));
            legendItems.add(new LegendItem(R.drawable.draftwheel_legent, "Sign-Processing"));
            legendItems.add(new LegendItem(R.drawable.signedwheel_legent, "Approve-Processing"));
            legendItems.add(new LegendItem(R.drawable.pdf_legent, "View Document"));
            LegendAdapter gridAdapter = new LegendAdapter(legendItems, this);
            gridView.setAdapter(gridAdapter);
            // Pending queued entries mean the server is still being updated
            Boolean isServerUpdating = false;
            // A pending approval id above 0 means queued sign or approve actions. The toast
            // appears only while a network is available.
            AppDatabaseHelper mDb = new AppDatabaseHelper(getApplicationContext(), 74);
            if (mDb.getPendingApprovalId() > 0)
                isServerUpdating = true;

            if (isServerUpdating)
                if (new AppUtils().isNetworkAvailable(getApplicationContext()))
                    Toast.makeText(getApplicationContext(), getString(R.string.ServerUpdating), Toast.LENGTH_LONG).show();

            // Starts the first load behind a blocking dialog. The listeners below are attached
            // straight away, before the load finishes.
            new LoadSummaryTask().execute();
            // Set a listener to be invoked when the list should be refreshed.
            listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh keeps the old rows on screen until new ones arrive.
                    new RefreshSummaryTask().execute();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Checks the queue again on every tap. While online with pending actions, the
                    // tap only shows a toast; offline taps open the detail screen as usual.
                    Boolean isServerUpdating = false;
                    AppDatabaseHelper mDb = new AppDatabaseHelper(getApplicationContext(), 74);
                    if (mDb.getPendingApprovalId() > 0)
                        isServerUpdating = true;

                    if (isServerUpdating && new AppUtils().isNetworkAvailable(getApplicationContext()))
                        Toast.makeText(getApplicationContext(), getString(R.string.ServerUpdating), Toast.LENGTH_SHORT).show();
                    else {
                        // Derives the label from the row's signedDate and noteText and passes it
                        // to the detail screen as "Status".
                        String status= getStatusLabel(summaryItems.get(position).signedDate,summaryItems.get(position).noteText);
                        // Stored before launching so onActivityResult knows which row to update.
                        selectedIndex = position;
                        Intent intent = new Intent(SummayMonthActivity.this, SummayDetailActivity.class);
                        intent.putExtra("SummaryDetailsLst", (Parcelable) summaryItems.get(position));
                        intent.putExtra("mIsMonthView", true);
                        intent.putExtra("Status",status);
                        intent.putExtra("ClientName", clientName);
                        intent.putExtra(TherapyInfo.class.toString(), therapyInfo);
                        // Request code 1 is the value onActivityResult checks.
                        startActivityForResult(intent, 1);
                    }
                }
            });

        } catch (Exception e) {
            // If setup fails, the upload task runs only when there is no session at all.
            GlobalData goGlobalData = (GlobalData) getApplicationContext();
            UserSession userSession = goGlobalData.getUserSession();
            if (userSession == null) {
                new AppUtils().runUploadTask(this);
            }
            e.printStackTrace();
        }
    }


    /**
     * Refresh variant of LoadSummaryTask. It sends the same request and caches the groups the same
     * way, but shows no dialog, keeps the current rows if the response is null, and reports errors
     * with a titled alert that leaves the screen open.
     */
    public class RefreshSummaryTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        private ArrayList<Visit2> refreshedItems = null;

        @Override
        protected String doInBackground(Integer... params) {

            ResponseParser parser = new ResponseParser(getApplicationContext());
            // LinkedHashMap keeps the parameters in insertion order: client, site, therapy.
            LinkedHashMap<String, String> kvmap = new LinkedHashMap<String, String>();
            kvmap.put("pClientID", String.valueOf(clientId));
            kvmap.put("pSiteID", String.valueOf(siteId));
            kvmap.put("pTherapyID", String.valueOf(therapyInfo.therapyId));


            try {
                // On success itemGroups is replaced here, and summaryItems is replaced on the
                // main thread.
                itemGroups = new ItemGroups();
                // A null response skips the block, so refreshedItems keeps the list seeded in
                // onPreExecute and the old rows are shown again.
                itemGroups = parser.getMonthlyProgressSummary("get_MonthlySummaryList_Mobile",kvmap);
                if (itemGroups != null) {
                    refreshedItems = itemGroups.getGroups();
                    AppDatabaseHelper mDb = new AppDatabaseHelper(getApplicationContext(),74);
                    // Each group is saved through its own method only when it is non-null and
                    // non-empty, so empty groups leave the cached data untouched.
                    if (itemGroups.getActive()!=null && itemGroups.getActive().size() > 0)
                        mDb.saveMonthlyHealth(itemGroups.getActive());

                    if (itemGroups.getDone()!=null && itemGroups.getDone().size() > 0)
                        mDb.saveMonthlyLife(itemGroups.getDone());

                    if (itemGroups.getPending()!=null && itemGroups.getPending().size() > 0)
                        mDb.saveMonthlySupport(itemGroups.getPending());

                    if (itemGroups.getAlerts()!=null && itemGroups.getAlerts().size() > 0)
                        mDb.saveMonthlyProgress(itemGroups.getAlerts());
                }
            }
            catch (Exception exp) {

                // A non-null return value tells onPostExecute the call failed. An exception whose
                // message is null returns null and is treated as success.
                return exp.getMessage();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Seeds the result with the current rows, so a null response does not empty the list.
            refreshedItems = summaryItems;
        }

        @Override
        protected void onPostExecute(String error) {

            super.onPostExecute(error);
            if (error != null) {

                // On error the refresh spinner closes after a 500 ms delay and the list stays
                // unchanged.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.completeRefresh();
                    }
                }, 500);
                new AppUtils().showTitledAlert(SummayMonthActivity.this, getString(R.string.alert_title), error);
                return;
            }
            // Swaps in the new rows on the main thread before the adapter is rebuilt.
            summaryItems = refreshedItems;
            try {
                if (summaryItems!=null && summaryItems.size() > 0) {
                    LinearLayout lin = (LinearLayout) findViewById(R.id.summaryview_subhead);
                    lin.setVisibility(View.VISIBLE);
                    adapter = new SummaryListAdapter2(SummayMonthActivity.this, summaryItems,isTablet);
                    listView.setAdapter(adapter);
                    // The spinner is completed only when there are rows; an empty result shows the
                    // EmptySummary alert through showFinishAlert instead.
                    listView.completeRefresh();
                } else
                    new AppUtils().showFinishAlert(SummayMonthActivity.this, getString(R.string.alert_title), getString(R.string.EmptySummary));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * First load, also rerun when the detail screen reports queueStatus 1. It blocks the screen
     * with a dialog, writes summaryItems directly from the worker thread, reports errors through
     * showFinishAlert and logs the audit entry after a successful load.
     */
    public class LoadSummaryTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Integer... params) {

            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> kvmap = new LinkedHashMap<String, String>();
            kvmap.put("pClientID", String.valueOf(clientId));
            kvmap.put("pSiteID", String.valueOf(siteId));
            kvmap.put("pTherapyID", String.valueOf(therapyInfo.therapyId));
            try {
                itemGroups = new ItemGroups();
                itemGroups = parser.getMonthlyProgressSummary("get_MonthlySummaryList_Mobile",kvmap);
                if (itemGroups != null) {
                    // A null response leaves summaryItems as it was, so a reload keeps the
                    // previous rows.
                    summaryItems = itemGroups.getGroups();
                    AppDatabaseHelper mDb = new AppDatabaseHelper(getApplicationContext(),74);
                    if (itemGroups.getActive()!=null && itemGroups.getActive().size() > 0)
                        mDb.saveMonthlyHealth(itemGroups.getActive());

                    if (itemGroups.getDone()!=null && itemGroups.getDone().size() > 0)
                        mDb.saveMonthlyLife(itemGroups.getDone());

                    if (itemGroups.getPending()!=null && itemGroups.getPending().size() > 0)
                        mDb.saveMonthlySupport(itemGroups.getPending());

                    if (itemGroups.getAlerts()!=null && itemGroups.getAlerts().size() > 0)
                        mDb.saveMonthlyProgress(itemGroups.getAlerts());
                }
            }
            catch (Exception exp) {

                return exp.getMessage();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Not cancelable, so the user cannot touch the list until the load has finished.
            progressDialog = ProgressDialog.show(SummayMonthActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String error) {

            super.onPostExecute(error);
            // The dialog is dismissed before any alert so the two never overlap.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (error != null) {
                new AppUtils().showFinishAlert(SummayMonthActivity.this, getString(R.string.alert_title), error);
                return;
            }
            try {
                if (summaryItems!=null && summaryItems.size() > 0) {
                    LinearLayout lin = (LinearLayout) findViewById(R.id.summaryview_subhead);
                    lin.setVisibility(View.VISIBLE);
                    adapter = new SummaryListAdapter2(SummayMonthActivity.this, summaryItems,isTablet);
                    listView.setAdapter(adapter);
                } else
                    new AppUtils().showFinishAlert(SummayMonthActivity.this, getString(R.string.alert_title), getString(R.string.EmptySummary));

                // Runs after every successful fetch, even when the list is empty; an error has
                // already returned above, so failed loads are not audited.
                loadAuditLog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GlobalData) getApplicationContext()).currentActivity = null;
    }

    public void onHome_Click(View view) {

        try {
            // NEW_TASK together with CLEAR_TOP brings the existing home screen forward and removes
            // the activities above it.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPDFClick(View view) {

        try {
            // The view's tag must hold an Integer document id. A missing tag or a tag of another
            // type throws here and is only printed.
            int DocumentId = (int) view.getTag();
            new PdfDownloadTask(SummayMonthActivity.this, DocumentId).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Clears the listener so connectivity callbacks stop changing the icon while the screen is
        // paused.
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the same-day session check when the user returns. When the check passes, nothing
        // else is reloaded.
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            UserSession userSession = gd.getUserSession();
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                // Session missing or not from today
                new AppUtils().runUploadTask(this);
                return;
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

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Each start makes a new receiver and draws the icon from the current network state
            // before the listener is attached.
            updateReceiver = new UpdateReceiver();
            Boolean isNetworkAvailable = new AppUtils().isNetworkAvailable(getApplicationContext());
            connectionButton.setBackgroundResource(isNetworkAvailable ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSummaryBack_Click(View view) {

        try {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // The null check covers callbacks that arrive before the button has been found.
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }



}
