/*
 * Lists a facility's documents for staff, grouped under site header rows, and lets the user filter
 * them by review status, open a document and mark it reviewed. onCreate reads the
 * FacilityDocuments extra and starts FetchDocListTask, which fills docList from the server;
 * refreshList then filters docList by the spinner label into filteredDocList and binds it to
 * DocListAdapter. A row click opens the document through DocumentOpenTask after a storage
 * permission check, and the review button confirms, then runs ReviewNoteTask with flag 2, whose
 * onReviewSaved callback fetches the list again. onCreate and onRestart run an upload task instead
 * when no profile is loaded or its address differs from today's slash date.
 */
package com.talbeno.android.digitalagency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.DashboardFaciltyDocData;
import com.talbeno.android.Model.FacilityDocuments;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.PDFViewWithActionButtonActivity;

import app.model.UserProfile;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.PermissionChecker;

import adapter3.DocumentOpenTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class StaffDashBoardFacilityDocListActivity extends AutoLogoutActivity implements ReviewNoteTask.ReviewCallback {
    private Spinner statusSpinner;
    /**
     * docList holds every fetched row, headers included; filteredDocList is the subset on screen,
     * and onReviewClick indexes into it by adapter position.
     */
    ArrayList<DashboardFaciltyDocData> docList = null, filteredDocList = null;
    private DocListAdapter docAdapter = null;
    private RecyclerView facilityDocRecyclerView;
    /**
     * Document from the last row click, kept so onRequestPermissionsResult can open it once
     * storage access is granted.
     */
    private DashboardFaciltyDocData selectedDocument;
    TextView emptyTextView;
    private FacilityDocuments facilityDocuments;
    /**
     * Read in onCreate before any fetch; onCreateViewHolder unboxes it, so it must be set before
     * the first adapter is built.
     */
    private Boolean isTablet;

    private void initViews() {
        facilityDocRecyclerView = findViewById(R.id.facilitydoc_recyclerview);
        statusSpinner = findViewById(R.id.status_spinner);
        emptyTextView = findViewById(R.id.empty);
    }

    /**
     * Re-filters docList by the spinner's current label. isAdapterNew true, used after a fetch,
     * installs a fresh adapter; false, used on a spinner change, swaps items into the existing
     * adapter, which needs a finished fetch first, otherwise the NullPointerException is caught
     * and only printed.
     */
    private void refreshList(boolean isAdapterNew) {
        try {
            String selectedReviewResult = statusSpinner.getSelectedItem().toString();
            filteredDocList = filterDocsByStatus(selectedReviewResult);
            // The list shows only for more than one row: a header plus one document (two rows) is
            // shown, while zero or one row shows the empty text.
            if (filteredDocList != null && filteredDocList.size() > 1) {
                facilityDocRecyclerView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
                if (isAdapterNew) {
                    docAdapter = new DocListAdapter(filteredDocList);
                    facilityDocRecyclerView.setAdapter(docAdapter);
                } else {
                    docAdapter.setItems(filteredDocList);
                }
            } else {
                facilityDocRecyclerView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onReviewFailed() {
        // Callback from the review task started in showReviewConfirmDialog; the list is left as it
        // is.
        new AppUtils().showAlert(this, getResources().getString(R.string.unexpectederror));
    }

    @Override
    public void onReviewSaved() {
        // Reloads from the server so the saved flag shows with its new status icon and filter
        // placement.
        new FetchDocListTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 triggers a reload; other results are ignored.
            if (requestCode == 1) {
                new FetchDocListTask().execute();
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onBackButton_Click(View v) {
        finish();
    }

    public void onHome_Click(View v) {
        try {
            this.overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userdata = ((GlobalData) getApplicationContext()).getUserProfile();
            // Same check as onCreate: with no profile, or a profile whose address is not today's
            // slash date, the upload task runs and nothing else happens here.
            if (userdata == null || !userdata.address.equals(new AppUtils().getTodaySlashDate())) {
                AppUtils cSUtils = new AppUtils();
                cSUtils.runUploadTask(StaffDashBoardFacilityDocListActivity.this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onReviewClick(View view) {

        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {

                // The review button's plain tag holds its adapter position, set in
                // onBindViewHolder; it matches filteredDocList because the adapter shows that same
                // list.
                int position = (int) view.getTag();
                showReviewConfirmDialog(filteredDocList.get(position));

            } else {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void onViewFileClick(View view) {
        try {
            // Row views carry the whole document object as their tag, unlike the review button's
            // position tag.
            selectedDocument = (DashboardFaciltyDocData) view.getTag();
            PermissionChecker checker = new PermissionChecker(StaffDashBoardFacilityDocListActivity.this);
            // If storage permission is not held, nothing opens here; opening resumes in
            // onRequestPermissionsResult when a grant for PermissionChecker.storageRequestCode
            // arrives.
            if (checker.checkStoragePermission()) {
                new DocumentOpenTask(StaffDashBoardFacilityDocListActivity.this, selectedDocument.getDocumentNoteID(), null, selectedDocument,
                        PDFViewWithActionButtonActivity.VIEW_MODE, "Document").execute();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the visible list for a spinner label. "All Docs" and any unknown label return docList
     * itself, not a copy. "Reviewed" keeps flag 2 and "Not Reviewed" keeps flags 0 and 1; both
     * keep every header row, so a header can remain with no documents under it. For example, rows
     * [header, 0, 2, 1] give [header, 2] and [header, 0, 1]. A null docList makes the loops throw;
     * the exception is printed and an empty list is returned.
     */
    private ArrayList<DashboardFaciltyDocData> filterDocsByStatus(String status) {
        ArrayList<DashboardFaciltyDocData> filteredSchedule = new ArrayList<DashboardFaciltyDocData>();
        ArrayList<DashboardFaciltyDocData> filteredHeaderSchedule = new ArrayList<DashboardFaciltyDocData>();
        try {

            if (status.equalsIgnoreCase("All Docs")) {

                filteredSchedule = docList;

            } else if (status.equalsIgnoreCase("Reviewed")) {
                for (int i = 0; i < docList.size(); i++) {
                    if (docList.get(i).getReviewFlag() == 2 || docList.get(i).isHeader()) {
                        filteredSchedule.add(docList.get(i));
                    }

                }

            } else if (status.equalsIgnoreCase("Not Reviewed")) {
                for (int i = 0; i < docList.size(); i++) {
                    if (docList.get(i).getReviewFlag() == 0 || docList.get(i).getReviewFlag() == 1 || docList.get(i).isHeader()) {
                        filteredSchedule.add(docList.get(i));
                    }
                }
            } else {
                filteredSchedule = docList;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return filteredSchedule;
    }

    private void showReviewConfirmDialog(final DashboardFaciltyDocData document) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setPadding(8, 8, 8, 8);
        tv.setText(R.string.alert_title);
        tv.setTextSize(20);
        alert.setCustomTitle(tv);
        // Html.fromHtml renders markup kept in the string resource.
        alert.setMessage(Html.fromHtml(getResources().getString(R.string.staff_dashboard_confirmation_message)));

        alert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Mark the document as reviewed
                        new ReviewNoteTask(StaffDashBoardFacilityDocListActivity.this, document.getDocumentNoteID(), 2, StaffDashBoardFacilityDocListActivity.this).execute();
                        dialog.dismiss();
                    }
                });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Canceled.
                        dialog.dismiss();
                    }
                });
        alert.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils commonUtils = new AppUtils(); // lock portrait
        commonUtils.lockPortraitIfNotTablet(this);
        setContentView(R.layout.staffdashboardfacilitydoc_list);
        try {
            final UserProfile userdata = ((GlobalData) getApplicationContext()).getUserProfile();

            if (userdata == null || !userdata.address.equals(new AppUtils().getTodaySlashDate())) {
                AppUtils cSUtils = new AppUtils();
                cSUtils.runUploadTask(StaffDashBoardFacilityDocListActivity.this);
                return;
            }

            findViewById(R.id.staffdoclisheader_layout).setVisibility(View.GONE);
            TextView screenheadTextView = findViewById(R.id.screenhead_TextView);
            screenheadTextView.setText("Facility Documents");
            isTablet = getResources().getBoolean(R.bool.isTablet);
            docList = new ArrayList<DashboardFaciltyDocData>();

            initViews();
            // Labels come from the reviewStatus array, and filterDocsByStatus matches them
            // case-insensitively against "All Docs", "Reviewed" and "Not Reviewed", so renaming an
            // entry changes how it filters.
            ArrayList<String> statusLsit = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.reviewStatus)));
            StatusSpinnerAdapter statusSpinnerAdapter = new StatusSpinnerAdapter(statusLsit);
            statusSpinner.setAdapter(statusSpinnerAdapter);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            facilityDocRecyclerView.setLayoutManager(mLayoutManager);
            facilityDocRecyclerView.setItemAnimator(new DefaultItemAnimator());

            Intent mIntent = getIntent();
            // The FACILITYDOC_DATA extra is required: its plan type titles the screen and its note
            // title ID goes into every fetch; if it is absent, the NullPointerException is caught
            // and the rest of setup, spinner listener included, is skipped.
            facilityDocuments = mIntent.getParcelableExtra("FACILITYDOC_DATA");
            final TextView headerNameTextView = findViewById(R.id.facilitydocname_textview);
            headerNameTextView.setText(facilityDocuments.getPlanType());
            // The fetch starts before the spinner listener is attached; the listener only
            // re-filters docList, so it relies on a fetch having filled it.
            new FetchDocListTask().execute();

            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // false reuses the adapter built after the fetch; see refreshList.
                    refreshList(false);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionChecker.storageRequestCode) {
            try {

                // An empty grantResults array throws here and is caught, so nothing opens.
                boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    // shouldShowRequestPermissionRationale is false once the user has asked not to
                    // be asked again, so only then does the dialog offer the settings page; an
                    // ordinary denial does nothing.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!showRationale)
                        showPermissionDialog(R.string.storagePermissionTurnOnText);
                } else {

                    // Opens the document saved by onViewFileClick now that access is granted.
                    new DocumentOpenTask(StaffDashBoardFacilityDocListActivity.this, selectedDocument.getDocumentNoteID(), null, selectedDocument,
                            PDFViewWithActionButtonActivity.VIEW_MODE, "Staff Document").execute();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public void showPermissionDialog(int message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setPadding(8, 8, 8, 8);
        tv.setText(R.string.alert_title);
        tv.setTextSize(20);
        // Not cancelable, so it closes only through OK, which opens the app settings page, or
        // Cancel.
        alert.setCancelable(false);
        alert.setCustomTitle(tv);
        alert.setMessage(Html.fromHtml(getString(message)));
        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Open the app's settings screen
                        try {
                            // The "package:" URI targets this app's details page in system
                            // settings, where the permission can be granted.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

        alert.setNeutralButton("Cancel", null);
        final AlertDialog alertDialog = alert.show();

        // Set the message centeralignment after building the dialog
        TextView txtmsg = (TextView) alertDialog.findViewById(android.R.id.message);
        txtmsg.setGravity(Gravity.CENTER);

    }

    public class StatusSpinnerAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<String> statusLabels;

        /**
         * Keeps the given label list without copying it; the inflater comes from the activity's
         * system service.
         */
        private StatusSpinnerAdapter(ArrayList<String> statusLabel) {
            this.statusLabels = statusLabel;
            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return statusLabels.size();
        }

        @Override
        public Object getItem(int position) {
            return statusLabels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {
                // Reuses convertView when the spinner supplies one, inflating only on first use;
                // BaseAdapter also draws dropdown rows through this method.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.msc_spinnertext, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.msc_cust_view)).setText(statusLabels.get(position));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }
    }

    public class DocListAdapter extends RecyclerView.Adapter<DocListAdapter.ItemViewHolder> {

        private ArrayList<DashboardFaciltyDocData> items;

        DocListAdapter(ArrayList<DashboardFaciltyDocData> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the list reference and redraws every row; for "All Docs" the list passed in is
         * docList itself.
         */
        public void setItems(ArrayList<DashboardFaciltyDocData> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            try {
                final DashboardFaciltyDocData item = items.get(position);
                // Header rows set only the site name; their holder has no document views.
                if (item.isHeader()) {
                    holder.headerView.setText(item.getSiteName());
                } else {
                    holder.fileNameView.setText(item.getFileName());
                    if (item.getStartDate() != null && !item.getStartDate().isEmpty()) {
                        holder.dateView.setText(item.getStartDate().toString());
                    }
                    holder.itemView.setTag(item);
                    // This plain tag is what onReviewClick reads; the keyed tag set below stores
                    // the same position under R.id.pointrelativelayout.
                    holder.reviewButton.setTag(position);
                    holder.reviewButton.setVisibility(View.VISIBLE);
                    if (item.getReviewFlag() == 0) {
                        holder.statusImage.setImageResource(R.drawable.notreviewd);
                    } else if (item.getReviewFlag() == 1) {
                        holder.statusImage.setImageResource(R.drawable.pdfviewd);
                    } else if (item.getReviewFlag() == 2) {
                        holder.statusImage.setImageResource(R.drawable.staffreviewed);
                    } else {
                        // Unknown flags hide the button; every document row shows it again before
                        // this check.
                        holder.reviewButton.setVisibility(View.GONE);
                    }
                    holder.reviewButton.setTag(R.id.pointrelativelayout, position);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType comes from getItemViewType, which returns 0 for headers and 1 for
            // documents, so one of the two cases always sets the layout.
            int viewLayout = 0;
            switch (viewType) {
                case 0:
                    viewLayout = R.layout.head_list_item;
                    break;
                case 1:
                    // Tablets get their own document row layout; header rows share one layout.
                    viewLayout = isTablet ? R.layout.staffdashboard_facilitydoclistitem_tablet : R.layout.staffdashboard_facilitydoclistitem;
                    break;
            }
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(viewLayout, parent, false);

            return new ItemViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows are type 0 and document rows type 1; onCreateViewHolder maps these to
            // layouts.
            return items.get(position).isHeader() ? 0 : 1;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View itemView) {
                super(itemView);
                try {
                    // Both layouts go through this constructor, so each holder looks up every id;
                    // ids missing from the inflated layout leave their field null, for example the
                    // document views in a header holder.
                    fileNameView = (TextView) itemView.findViewById(R.id.filename_textview);
                    headerView = (TextView) itemView.findViewById(R.id.head_list_Text);
                    statusImage = (ImageView) itemView.findViewById(R.id.status_imageView);
                    dateView = (TextView) itemView.findViewById(R.id.dateTextview);
                    reviewButton = (Button) itemView.findViewById(R.id.review_imageView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private TextView fileNameView, headerView, dateView;
            private Button reviewButton;
            private ImageView statusImage;
        }
    }

    private class FetchDocListTask extends AsyncTask<Void, Void, String> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute, on success and on error alike.
         */
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(StaffDashBoardFacilityDocListActivity.this, "",
                        getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a worker thread and assigns docList directly; onPostExecute then reads it on
            // the UI thread.
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
            try {
                // The request is one XML string in the pXML parameter, carrying the login user ID
                // and the facility's note title ID.
                requestParams.put("pXML", "<FacilityDocumentDetailInputList>" +
                        "<FacilityDocumentDetailInput>" +
                        "<UserID>" + ((GlobalData) getApplicationContext()).getLoginUser().userId + "</UserID>" +
                        "<NoteTitleID>" + facilityDocuments.getNoteTitleID() + "</NoteTitleID>" +
                        "</FacilityDocumentDetailInput>" +
                        "</FacilityDocumentDetailInputList>");
                // On success docList becomes whatever the parser returns, possibly empty or null;
                // a thrown exception leaves the previous docList in place.
                docList = parser.getFacilityDocuments("get_FacilityDocumentDetailList_Mobile", requestParams);
            } catch (Exception ex) {
                // getMessage() can be null, so the exception's own text is returned instead.
                return ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String errMsg) {
            super.onPostExecute(errMsg);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Non-null text means the fetch threw; it is shown in an alert and the list
                // already on screen stays.
                if (errMsg != null && !errMsg.isEmpty()) {
                    new AppUtils().showThemedAlert(StaffDashBoardFacilityDocListActivity.this, errMsg);
                } else {
                    // A null or empty result shows the empty text without touching the adapter;
                    // otherwise a new adapter is built using the current spinner filter.
                    if (docList != null && docList.size() > 0) {
                        refreshList(true);
                    } else {
                        facilityDocRecyclerView.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
