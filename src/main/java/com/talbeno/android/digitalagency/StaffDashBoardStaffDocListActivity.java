/*
 * Shows the logged-in staff member's documents for one facility document type received through the
 * intent, and lets the user filter them by review status and confirm a review. onCreate checks the
 * day's session, sets up the status spinner and RecyclerView, and starts LoadDocsTask, which
 * replaces the shared documents list. refreshList then derives filteredDocs from the spinner text
 * and binds it to DocListAdapter. A row's review button carries its position, so onReviewClick
 * looks the document up in filteredDocs; confirming starts ReviewNoteTask with flag 2, while
 * returning from a viewed file with request code 1 starts it with flag 1. A saved review reloads
 * the list through onReviewSaved, and row layouts and labels differ between tablet and phone.
 */
package com.talbeno.android.digitalagency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.DashboardStaffDocData;
import com.talbeno.android.Model.FacilityDocuments;
import com.talbeno.android.global.GlobalData;

import app.model.UserSession;

import app.net.ResponseParser;

import app.sync.AppUtils;

import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Implements ReviewNoteTask.ReviewCallback so the review tasks started here report their outcome
 * back to this activity.
 */
public class StaffDashBoardStaffDocListActivity extends AutoLogoutActivity implements ReviewNoteTask.ReviewCallback {

    private RecyclerView recyclerView;
    private Spinner statusSpinner;
    /**
     * Full list from the last server load; onCreate sets it to an empty list and LoadDocsTask
     * replaces it wholesale. It is never filtered in place.
     */
    ArrayList<DashboardStaffDocData> documents = null;
    /**
     * The list currently bound to the adapter. onReviewClick indexes it by row position, so it has
     * to be the same list the rows were bound from.
     */
    ArrayList<DashboardStaffDocData> filteredDocs = null;
    private DocListAdapter docListAdapter = null;
    TextView emptyView;
    LinearLayout headerLayout;
    TextView statusLabel;
    /**
     * Boxed flag read from resources in onCreate; it stays null if onCreate returns early on the
     * session check.
     */
    private Boolean isTablet;
    /**
     * Parcelable passed under the STAFFDOC_DATA extra; it supplies the heading text and the
     * NoteTitleID sent with the load request.
     */
    private FacilityDocuments facilityDocs;
    /**
     * Document whose file was last opened; set by onViewFileClick and read in onActivityResult.
     */
    private DashboardStaffDocData selectedDoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils appUtils = new AppUtils();
        appUtils.lockPortraitIfNotTablet(this);
        setContentView(R.layout.staffdashboardfacilitydoc_list);
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            UserSession session = global.getUserSession();
            // No valid session for today: hand over and stop here
            if (session == null || !session.address.equals(appUtils.getTodaySlashDate())) {
                appUtils.runUploadTask(StaffDashBoardStaffDocListActivity.this);
                return;
            }
            ((TextView) findViewById(R.id.screenhead_TextView)).setText("Staff Documents");
            isTablet = this.getResources().getBoolean(R.bool.isTablet);
            documents = new ArrayList<>();
            bindViews();
            // Spinner entries come from the reviewStatus array, and filterDocs matches them by
            // text, so any entry other than All Docs, Reviewed or Not Reviewed shows the full
            // list.
            final ArrayList<String> statusLst = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reviewStatus)));
            StatusSpinnerAdapter adapter = new StatusSpinnerAdapter(statusLst);
            statusSpinner.setAdapter(adapter);
            LinearLayoutManager hlayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(hlayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // If the extra is missing, this is null and the next line throws; the catch prints the
            // exception and no load is started.
            facilityDocs = getIntent().getParcelableExtra("STAFFDOC_DATA");
            ((TextView) findViewById(R.id.facilitydocname_textview)).setText(facilityDocs.getPlanType());
            // Loading runs off the main thread, and until it finishes documents is the empty list
            // set above.
            new LoadDocsTask().execute();
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Passes false so the adapter is reused and not rebuilt. If a selection
                    // arrives before loading ends, the empty list sends refreshList to its empty
                    // branch, so no adapter is needed yet.
                    refreshList(false);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.facilitydoc_recyclerview);
        statusSpinner = (Spinner) findViewById(R.id.status_spinner);
        emptyView = (TextView) findViewById(R.id.empty);
        headerLayout = (LinearLayout) findViewById(R.id.staffdoclisheader_layout);
        statusLabel = (TextView) findViewById(R.id.status_label);
    }

    /**
     * Re-filters documents by the spinner's current text and shows either the list or the empty
     * view. With freshload true it builds a new adapter; otherwise it swaps the items into the
     * existing one.
     */
    private void refreshList(boolean freshload) {
        try {
            String selectedstatus = statusSpinner.getSelectedItem().toString();
            filteredDocs = filterDocs(selectedstatus);
            if (filteredDocs != null && filteredDocs.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                // The status column label is shown only on tablets, matching the tablet row
                // layout.
                if (isTablet) {
                    statusLabel.setVisibility(View.VISIBLE);
                } else {
                    statusLabel.setVisibility(View.GONE);
                }
                if (freshload) {
                    docListAdapter = new DocListAdapter(filteredDocs);
                    recyclerView.setAdapter(docListAdapter);
                } else {
                    docListAdapter.setItems(filteredDocs);
                }

            } else {
                headerLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row review buttons call this. Their plain tag holds the adapter position, which is valid as
     * an index into filteredDocs because that is the list the adapter was last given. When
     * offline, it shows an alert instead of the dialog.
     */
    public void onReviewClick(View view) {
        try {
            AppUtils appUtils = new AppUtils();
            if (appUtils.isNetworkAvailable(getApplicationContext())) {
                int index = (int) view.getTag();
                DashboardStaffDocData docData = filteredDocs.get(index);
                showReviewDialog(docData);
            } else {
                String title = getString(R.string.alert_title);
                String msg = getString(R.string.no_internetErrorText);
                appUtils.showTitledAlert(this, title, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row's itemView tag holds the document object itself, not a position, so the lookup does
     * not depend on filtering. Only the selection is stored here; onActivityResult acts on it when
     * request code 1 comes back.
     */
    public void onViewFileClick(View view) {
        try {
            selectedDoc = (DashboardStaffDocData) view.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds documents to rows and keeps its own reference to the list, which refreshList replaces
     * through setItems.
     */
    public class DocListAdapter extends RecyclerView.Adapter<DocListAdapter.DocViewHolder> {

        View rowView;
        private ArrayList<DashboardStaffDocData> documents;

        DocListAdapter(ArrayList<DashboardStaffDocData> documents1) {
            documents = documents1;
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        /**
         * Replaces the list reference and redraws every row, so each row's position tag is
         * rewritten on rebind.
         */
        public void setItems(ArrayList<DashboardStaffDocData> documents) {
            this.documents = documents;
            notifyDataSetChanged();
        }

        public class DocViewHolder extends RecyclerView.ViewHolder {
            private TextView fileName;
            private ImageView statusImage;
            private TextView dateText;
            private Button reviewButton;
            private TextView fileNameLabel;

            public DocViewHolder(View itemView) {
                super(itemView);
                try {
                    fileName = (TextView) itemView.findViewById(R.id.filename_textview);
                    statusImage = (ImageView) itemView.findViewById(R.id.status_imageView);
                    dateText = (TextView) itemView.findViewById(R.id.dateTextview);
                    reviewButton = (Button) itemView.findViewById(R.id.review_imageView);
                    // fileNameLabel exists only in the phone layout; on tablets it stays null, and
                    // onBindViewHolder checks the same condition before touching it.
                    if (!isTablet) {
                        fileNameLabel = (TextView) itemView.findViewById(R.id.filenamelabel);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBindViewHolder(DocViewHolder docViewHolder, final int position) {
            try {
                DashboardStaffDocData doc = this.documents.get(position);
                if (!isTablet) {
                    docViewHolder.fileNameLabel.setText("Description :");
                }
                docViewHolder.fileName.setText(doc.getDescription());
                // The date is written only when the start date is non-empty.
                if (doc.getStartDate() != null && !doc.getStartDate().isEmpty()) {
                    docViewHolder.dateText.setText((doc.getStartDate()).toString());
                }
                docViewHolder.itemView.setTag(doc);
                docViewHolder.reviewButton.setTag(position);

                // The status icon is set here and set again, with the same drawables, in the
                // branches below.
                if (doc.getReviewFlag() == 0) {
                    docViewHolder.statusImage.setImageResource(R.drawable.notreviewd);
                } else if (doc.getReviewFlag() == 1) {
                    docViewHolder.statusImage.setImageResource(R.drawable.pdfviewd);
                } else if (doc.getReviewFlag() == 2) {
                    docViewHolder.statusImage.setImageResource(R.drawable.staffreviewed);
                }
                if (doc.getReviewFlag() == 0) {
                    docViewHolder.reviewButton.setVisibility(View.VISIBLE);
                    docViewHolder.reviewButton.setClickable(false);
                    docViewHolder.reviewButton.setEnabled(false);
                    docViewHolder.reviewButton.setTextColor(Color.parseColor("#C0C0C0"));
                    docViewHolder.statusImage.setImageResource(R.drawable.notreviewd);
                } else if (doc.getReviewFlag() == 1) {
                    docViewHolder.reviewButton.setVisibility(View.VISIBLE);
                    docViewHolder.reviewButton.setClickable(true);
                    docViewHolder.reviewButton.setEnabled(true);
                    docViewHolder.reviewButton.setTextColor(Color.WHITE);
                    docViewHolder.statusImage.setImageResource(R.drawable.pdfviewd);
                } else if (doc.getReviewFlag() == 2) {
                    docViewHolder.reviewButton.setVisibility(View.INVISIBLE);
                    docViewHolder.statusImage.setImageResource(R.drawable.staffreviewed);
                } else {
                    docViewHolder.reviewButton.setVisibility(View.INVISIBLE);
                }
                // Stores the position a second time under a keyed tag; onReviewClick reads the
                // plain tag set above.
                docViewHolder.reviewButton.setTag(R.id.pointrelativelayout, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public StaffDashBoardStaffDocListActivity.DocListAdapter.DocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Picks the phone or tablet row layout; the view holder expects the matching set of
            // views.
            int layout = R.layout.staffdashboard_facilitydoclistitem;
            if (isTablet) {
                layout = R.layout.staffdashboard_facilitydoclistitem_tablet;
            }
            rowView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new StaffDashBoardStaffDocListActivity.DocListAdapter.DocViewHolder(rowView);
        }

    }

    /**
     * Supplies the status strings to the spinner. BaseAdapter's default drop-down view reuses
     * getView, so the closed spinner and its open list both use msc_spinnertext.
     */
    public class StatusSpinnerAdapter extends BaseAdapter {

        private ArrayList<String> items;
        private LayoutInflater inflater;

        private StatusSpinnerAdapter(ArrayList<String> items) {
            this.items = items;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, since the strings have no ids of their own.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            try {
                // Inflates only when no recycled view is offered, and otherwise just resets the
                // text.
                if (view == null) {
                    view = inflater.inflate(R.layout.msc_spinnertext, viewGroup, false);
                }
                TextView textvieewlayout = (TextView) view.findViewById(R.id.msc_cust_view);
                textvieewlayout.setText(items.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Closes this screen and returns to the previous one in the back stack.
     */
    public void onBackButton_Click(View view) {
        finish();
    }

    /**
     * Returns a new list for Reviewed (flag 2) or for Not Reviewed (flags 0 and 1). All Docs or
     * any other text returns documents itself, shared rather than copied. For example, flags 0, 2,
     * 1 with Not Reviewed give the first and third documents, and with Reviewed only the second.
     * If documents is null, All Docs returns null, which refreshList treats as empty.
     */
    private ArrayList<DashboardStaffDocData> filterDocs(String filter) {
        ArrayList<DashboardStaffDocData> statusDocs = new ArrayList<>();
        ArrayList<DashboardStaffDocData> lstDocs = statusDocs;
        try {
            if (!filter.equalsIgnoreCase("All Docs")) {
                if (filter.equalsIgnoreCase("Reviewed")) {
                    for (int i = 0; i < documents.size(); i++) {
                        if (documents.get(i).getReviewFlag() == 2) {
                            statusDocs.add(documents.get(i));
                        }
                    }
                    lstDocs = statusDocs;
                } else if (filter.equalsIgnoreCase("Not Reviewed")) {
                    for (int i = 0; i < documents.size(); i++) {
                        if ((documents.get(i).getReviewFlag() == 0 || documents.get(i).getReviewFlag() == 1)) {
                            statusDocs.add(documents.get(i));
                        }
                    }
                    lstDocs = statusDocs;
                } else {
                    lstDocs = documents;
                }
            } else {
                lstDocs = documents;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lstDocs;
    }

    /**
     * Fetches the documents for the selected note title and replaces documents with the parsed
     * result. doInBackground returns null on success, or the error text, which onPostExecute shows
     * instead of the list.
     */
    private class LoadDocsTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog = null;
        @Override
        protected String doInBackground(Void... voids) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            try {
                GlobalData global = (GlobalData) getApplicationContext();
                // The request body is one StaffDetailInput element carrying the logged-in user ID
                // and the intent's NoteTitleID, sent as the pXML parameter.
                StringBuilder sb = new StringBuilder();
                sb.append("<StaffDetailInputList>");
                sb.append("<StaffDetailInput>");
                sb.append("<UserID>")
                        .append(global.getUserLogins().userId)
                        .append("</UserID>");
                sb.append("<NoteTitleID>").append(facilityDocs.getNoteTitleID())
                        .append("</NoteTitleID>");
                sb.append("</StaffDetailInput>");
                sb.append("</StaffDetailInputList>");
                String pXML = sb.toString();
                params.put("pXML", pXML);
                // Assigned on the background thread; the main thread reads it in onPostExecute,
                // which runs after this method returns.
                documents = parser.getStaffDocuments("get_StaffDocumentDetailList_Mobile", params);
            } catch (Exception e) {
                // Falls back to toString when the exception has no message, so a failure never
                // reaches onPostExecute as null and is never taken for success.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A non-cancelable dialog, so the user cannot dismiss it before the load returns;
                // onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(StaffDashBoardStaffDocListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (msg != null && !msg.isEmpty()) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showThemedAlert(StaffDashBoardStaffDocListActivity.this, msg);
                } else {
                    // First binds an adapter over the full list, then refreshList(true) replaces
                    // it with one over the spinner's filtered list and sets the header and empty
                    // view again.
                    if (documents != null && documents.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        docListAdapter = new DocListAdapter(documents);
                        recyclerView.setAdapter(docListAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        headerLayout.setVisibility(View.GONE);
                        refreshList(true);
                    } else {
                        // When there are no documents, the header stays visible alongside the
                        // empty view, whereas refreshList's empty branch hides it.
                        headerLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        if (isTablet) {
                            statusLabel.setVisibility(View.VISIBLE);
                        } else {
                            statusLabel.setVisibility(View.GONE);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation before marking the document reviewed. The positive button, labelled
     * Ok, starts ReviewNoteTask with flag 2 for the document's note ID and names this activity as
     * its callback; the negative button, labelled Cancel, only closes the dialog.
     */
    private void showReviewDialog(final DashboardStaffDocData doc) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView myMsg = new TextView(this);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setPadding(8, 8, 8, 8);
        myMsg.setText(R.string.alert_title);
        myMsg.setTextSize(20);
        builder.setCustomTitle(myMsg);
        String btnNo = "Ok";
        String btnyes = "Cancel";
        String alertMessage = this.getResources().getString(R.string.staff_dashboard_confirmation_message);
        // fromHtml lets the confirmation string resource carry markup.
        builder.setMessage(Html.fromHtml(alertMessage));
        builder.setPositiveButton(btnNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ReviewNoteTask reviewNoteTask = new ReviewNoteTask(StaffDashBoardStaffDocListActivity.this, doc.getDocumentNoteID(), 2, StaffDashBoardStaffDocListActivity.this);
                reviewNoteTask.execute();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(btnyes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onReviewFailed() {
        AppUtils appUtils = new AppUtils();
        appUtils.showAlert(StaffDashBoardStaffDocListActivity.this, this.getResources().getString(R.string.unexpectederror));
    }

    @Override
    public void onReviewSaved() {
        new LoadDocsTask().execute();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            UserSession session = global.getUserSession();
            AppUtils appUtils = new AppUtils();
            if (session == null || !session.address.equals(appUtils.getTodaySlashDate())) {
                appUtils.runUploadTask(StaffDashBoardStaffDocListActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 marks a return from viewing the file chosen in onViewFileClick.
            if (requestCode == 1) {
                // After a file was viewed, record it with flag 1 unless it is already reviewed
                if (selectedDoc.getReviewFlag() != 2) {
                    ReviewNoteTask reviewNoteTask = new ReviewNoteTask(StaffDashBoardStaffDocListActivity.this, selectedDoc.getDocumentNoteID(), 1, StaffDashBoardStaffDocListActivity.this);
                    reviewNoteTask.execute();
                }
            }
        } catch (Exception e) {
            // Any exception here, for example when selectedDoc was never set, is shown as a short
            // toast instead of only being printed.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates the logout confirmation and everything after it to AppUtils.
     */
    public void onLogout_Click(View view) {
        try {
            AppUtils appUtils = new AppUtils();
            appUtils.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only applies the right-slide transition; the activity is neither finished nor replaced here.
     */
    public void onHome_Click(View view) {
        try {
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
