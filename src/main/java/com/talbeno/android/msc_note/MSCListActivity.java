/*
 * An Android screen that lists one client's notes for a month and shows the status of that month's
 * summary. onCreate first compares the stored user profile with today's date. If the profile is
 * missing or stale, it runs the upload task and skips the rest of setup; otherwise it starts
 * NoteListTask. That task posts an XML request and splits the parsed Report2 into the fields
 * below. It also stores the summary, notes and attendees in the local database, then builds the
 * rows and status views. Row and summary clicks pass those fields to MSCAddNoteActivity (request
 * 1) or MSCSummaryActivity (request 2). onActivityResult reloads the notes from the database and,
 * for request 2, rewrites signApproval to show a queued sign or approval.
 */
package com.talbeno.android.msc_note;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.digitalagency.ExpandableGridview;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Comment;
import app.model.Contact4;
import app.model.Event2;
import app.model.EventEntry;
import app.model.LabeledPriority;
import app.model.LegendItem;
import app.model.Note;
import app.model.PairRecord;
import app.model.ProfileItem;
import app.model.Report2;
import app.model.Statistic;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.MscNoteUploadTask;
import app.sync.PdfDownloadTask;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import adapter3.LegendAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class MSCListActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    /**
     * Read from the isTablet resource in onCreate. It chooses between the tablet and mobile view
     * ids in the status and PDF code.
     */
    private Boolean isTablet = false;
    /**
     * The notes shown as rows. They come first from the server response and, after a child screen
     * returns, from the local database through loadNotes.
     */
    public ArrayList<EventEntry> notes = null;
    /**
     * Summary header parsed from the response. Its getCount value is sent as SUMMARYID and used as
     * the key when the summary XML is stored; while it is null, the add-note and summary screens
     * cannot be opened.
     */
    private Event2 summary = null;
    private ArrayList<Comment> communications = null;
    private ArrayList<ProfileItem> purposeOutcomes = null;
    private ArrayList<Note> attendees = null;
    private ArrayList<LabeledPriority> otherStaff = null;
    private ArrayList<Statistic> transitions = null;
    private ArrayList<PairRecord> locations = null;
    private Report2 noteData = null;
    /**
     * Footer of the response. Its subtitle and last name decide the status in getStatus, and its
     * height is used as the queue status, 0 or 1.
     */
    private Contact4 signApproval = null;
    private LinearLayout noteListView = null;
    private ImageButton connectionButton;
    private ImageView statusImage = null;
    private LinearLayout statusLayout = null;
    private LinearLayout mobileStatusLayout;
    private UpdateReceiver updateReceiver;
    /**
     * Ids of the loaded notes, passed to the edit-note screen as NoteIDList.
     */
    public ArrayList<Integer> noteIds = new ArrayList<>();
    private ExpandableGridview legendGrid = null;
    /**
     * Staff deletions returned by the summary screen. They are sent back to it the next time it
     * opens.
     */
    private ArrayList<Integer> otherDeleteIds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Locks the orientation to portrait unless the device is a tablet.
            new AppUtils().lockPortraitIfNotTablet(MSCListActivity.this);
            setContentView(R.layout.msc_mainlist);

            isTablet = getResources().getBoolean(R.bool.isTablet);
            GlobalData globalData = (GlobalData) getApplicationContext();

            try {
                UserProfile profile = globalData.getUserProfile();

                // If no profile is stored, or its address value differs from getTodaySlashDate,
                // the upload task runs and onCreate returns. In that case no fetch is started and
                // the view fields below stay null.
                if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The task's onPostExecute runs on the main thread only after onCreate returns. By
            // then the legend grid, list and status views assigned below are set.
            new MSCListActivity.NoteListTask().execute();

            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getLoginDetails());

            legendGrid = (ExpandableGridview) findViewById(R.id.msc_list_legent_gridview);
            List<LegendItem> items = new ArrayList<LegendItem>();
            // These legend entries match the status icons that updateStatusImage picks, plus the
            // PDF icon shown for approved summaries.
            items.add(new LegendItem(R.drawable.draft_legent, "Draft"));
            items.add(new LegendItem(R.drawable.signed_legent, "Signed"));
            items.add(new LegendItem(R.drawable.approved_legent, "Approved"));
            items.add(new LegendItem(R.drawable.draftwheel_legent, "Sign-Processing"));
            items.add(new LegendItem(R.drawable.signedwheel_legent, "Approve-Processing"));
            items.add(new LegendItem(R.drawable.pdf_legent, "View Document"));
            LegendAdapter legendAdapter = new LegendAdapter(items, MSCListActivity.this);
            legendGrid.setAdapter(legendAdapter);
            legendGrid.setExpanded(true);

            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            noteListView = (LinearLayout) findViewById(R.id.mscnote_ListView);
            statusImage = (ImageView) findViewById(R.id.summary_status_button);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds notes, noteIds and each note's attendees from the local database. The first
     * exception, such as an unparseable date, is caught and stops the work, so any entries after
     * it keep their old timestamp and attendees.
     */
    private void loadNotes() {
        try {
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
            notes = db.getMscNotes();
            for (int i = 0; i < notes.size(); i++) {
                // Parses each note's date text, in month-day-year form with dashes, into its
                // timestamp.
                notes.get(i).timestamp = sdf.parse(notes.get(i).note);
            }
            // Starts a new id list so repeated reloads do not add ids twice.
            noteIds = new ArrayList<>();
            for (int i = 0; i < notes.size(); i++) {
                noteIds.add(notes.get(i).getId());
                notes.get(i).setReadings(db.getMscNoteAttendees(String.valueOf(notes.get(i).getId())));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Derives the status from signApproval's subtitle and last name. Both empty gives Draft;
     * subtitle set with an empty last name gives Signed; both set gives Approved. A last name with
     * an empty subtitle stays Draft. A null signApproval, or an exception such as a null subtitle,
     * also leaves Draft.
     */
    private String getStatus() {
        String status = "Draft";

        try {
            if ((signApproval != null) && (!signApproval.getSubtitle().equals("") || !signApproval.getLastName().equals(""))) {
                if (!signApproval.getSubtitle().equals("") && signApproval.getLastName().equals(""))
                    status = "Signed";
                else if (!signApproval.getSubtitle().equals("") && !signApproval.getLastName().equals(""))
                    status = "Approved";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Sets the add button and status icon for each status and queue pair. Queue 1 shows the wheel
     * icons for Draft and Signed; only Draft with queue 0 keeps the add button visible. Approved
     * with queue 0 hides the status icon and shows the PDF view. Approved with queue 1 changes
     * nothing.
     */
    private void updateStatusImage(String status, int queueStatus) {
        try {
            ImageButton addBtn = (ImageButton) findViewById(R.id.summary_add_button);
            if (status.equals("Draft") && queueStatus == 0) {
                addBtn.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.draft);
            } else if (status.equals("Draft") && queueStatus == 1) {
                addBtn.setVisibility(View.GONE);
                statusImage.setImageResource(R.drawable.draftwheel);
            } else if (status.equals("Signed") && queueStatus == 0) {
                addBtn.setVisibility(View.GONE);
                statusImage.setImageResource(R.drawable.signed);
            } else if (status.equals("Signed") && queueStatus == 1) {
                addBtn.setVisibility(View.GONE);
                statusImage.setImageResource(R.drawable.signedwheel);
            } else if (status.equals("Approved") && queueStatus == 0) {
                addBtn.setVisibility(View.GONE);
                statusImage.setVisibility(View.GONE);
                ImageView mobilePdfView;
                if (isTablet) {
                    mobilePdfView = (ImageView) findViewById(R.id.msc_currentstatustablet);
                } else {
                    mobilePdfView = (ImageView) findViewById(R.id.mscstatuspdfmobile);
                }
                mobilePdfView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends one inflated row per note to noteListView. It never clears the list first, so
     * callers that refill it call removeAllViews before this.
     */
    private void populateNoteList() {
        try {
            if (notes != null && notes.size() > 0) {
                for (int i = 0; i < notes.size(); i++) {
                    LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mobileLayout = mInflater.inflate(R.layout.msc_notes_listitem, null);
                    TextView dateTextView = (TextView) mobileLayout.findViewById(R.id.msc_list_date);
                    dateTextView.setText(notes.get(i).note);
                    if (notes.get(i).getLocation() != null) {
                        TextView noteTextView = (TextView) mobileLayout.findViewById(R.id.msc_list_notetext);
                        noteTextView.setText(notes.get(i).getLocation());
                    }
                    TextView presentTextView = (TextView) mobileLayout.findViewById(R.id.msc_presenttext);
                    // A level of 1 is shown as Yes; any other value is shown as No.
                    presentTextView.setText((notes.get(i).getLevel() == 1) ? "Yes" : "No");

                    // Captured as final so the click listener opens the note from this row and not
                    // the last one in the loop.
                    final EventEntry entry = notes.get(i);
                    noteListView.addView(mobileLayout);
                    mobileLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                            // Reloads the note's attendees from the database at click time, so
                            // edits saved since the list was built are included.
                            entry.setReadings(db.getMscNoteAttendees(String.valueOf(entry.getId())));
                            // While the database still holds a note id to upload and the network
                            // is available, the sync dialog is shown instead of the editor.
                            if (db.loadFirstNoteId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                showSyncDialog();
                            } else if (summary != null) {
                                // Request code 1 sends the result to the reload branch of
                                // onActivityResult. Unlike the add button, this passes the tapped
                                // note and the id list.
                                startActivityForResult(new Intent(getApplicationContext(), MSCAddNoteActivity.class).putExtra
                                                ("DisplayDateList", getIntent().getStringExtra("DisplayDate")).putExtra
                                                ("IndNameList", getIntent().getStringExtra("IndName")).putParcelableArrayListExtra
                                                ("MSCAttendeesList", attendees).putParcelableArrayListExtra
                                                ("MSCLocationList", locations).putParcelableArrayListExtra
                                                ("MSCCommunication", communications).putParcelableArrayListExtra
                                                ("MSCPurposeOutcomeList", purposeOutcomes).putExtra
                                                ("MSCNoteList", entry).putExtra("SUMMARYID", summary.getCount()).putExtra
                                                ("Status", getStatus()).putExtra("NoteIDList", noteIds).putExtra
                                                ("QueueStatus", signApproval.getHeight()).putExtra("CaseManagerName", getIntent().getStringExtra("CaseManagerName"))
                                        , 1);
                            } else {
                                AppUtils appUtils = new AppUtils();
                                appUtils.showTitledAlert(MSCListActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
                            }
                        }
                    });
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the mobile or tablet status block. With queue status 0 it shows signApproval's title
     * and subtitle as the signer and first and last name as the approver. Otherwise it shows the
     * phone, email, postcode and address values, which onActivityResult sets for a queued sign or
     * approval. Nothing is shown while signApproval is null.
     */
    private void showSummaryStatus() {
        try {
            if (signApproval != null) {
                if (!isTablet) {
                    mobileStatusLayout = (LinearLayout) findViewById(R.id.msc_statusmainmobilelayout);
                    mobileStatusLayout.setVisibility(View.VISIBLE);
                    TextView status = (TextView) findViewById(R.id.msc_summary_mobilestatus);
                    status.setText(": " + getStatus());
                    if (signApproval.getHeight() == 0) {
                        TextView signedBy = (TextView) findViewById(R.id.msc_summary_mobilesignedby);
                        TextView signedByDate = (TextView) findViewById(R.id.msc_summary_mobilesignedbydate);
                        TextView approvedBy = (TextView) findViewById(R.id.msc_summary_mobileapprovedby);
                        TextView approvedByDate = (TextView) findViewById(R.id.msc_summary_mobileapproveddate);

                        signedBy.setText(": " + signApproval.getTitle());
                        signedByDate.setText("  " + signApproval.getSubtitle());
                        approvedBy.setText(": " + signApproval.getFirstName());
                        approvedByDate.setText("  " + signApproval.getLastName());
                    } else {
                        TextView signedBy = (TextView) findViewById(R.id.msc_summary_mobilesignedby);
                        TextView signedByDate = (TextView) findViewById(R.id.msc_summary_mobilesignedbydate);
                        TextView approvedBy = (TextView) findViewById(R.id.msc_summary_mobileapprovedby);
                        TextView approvedByDate = (TextView) findViewById(R.id.msc_summary_mobileapproveddate);

                        signedBy.setText(": " + signApproval.getPhone());
                        signedByDate.setText("  " + signApproval.getEmail());
                        approvedBy.setText(": " + signApproval.getPostcode());
                        approvedByDate.setText("  " + signApproval.getAddress());
                    }
                } else {
                    statusLayout = (LinearLayout) findViewById(R.id.msc_statusmainlayout);
                    statusLayout.setVisibility(View.VISIBLE);
                    TextView status = (TextView) findViewById(R.id.msc_summary_status);
                    status.setText(": " + getStatus());
                    if (signApproval.getHeight() == 0) {
                        TextView signedBy = (TextView) findViewById(R.id.msc_summary_signedby);
                        TextView approvedBy = (TextView) findViewById(R.id.msc_summary_approvedby);
                        signedBy.setText(": " + signApproval.getTitle() + " " + signApproval.getSubtitle());
                        approvedBy.setText(": " + signApproval.getFirstName() + " " + signApproval.getLastName());
                    } else {
                        TextView signedBy = (TextView) findViewById(R.id.msc_summary_signedby);
                        TextView approvedBy = (TextView) findViewById(R.id.msc_summary_approvedby);
                        signedBy.setText(": " + signApproval.getPhone() + " " + signApproval.getEmail());
                        approvedBy.setText(": " + signApproval.getPostcode() + " " + signApproval.getAddress());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the monthly summary XML from the summary fields and stores it under the summary id.
     * Answer and note text is XML-escaped; other values are concatenated as-is.
     */
    private void saveMonthlySummary(Event2 summary) {
        AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
        try {
            // Only the answer and note fields go through escapeXml. The flag, rate, id and date
            // values are inserted as-is.
            String xml = "<MSCMonthlySummaryList><MSCMonthlySummary><MonthlySummaryID>" + summary.getCount() + "</MonthlySummaryID>" +
                    "<IsIndividualPresent>" + summary.getPriority() + "</IsIndividualPresent><IsLCEDReview>" + summary.getDepth() + "</IsLCEDReview>" +
                    "<IsTwoContacts>" + summary.getRows() + "</IsTwoContacts><IsFaceToFace>" + summary.getHeight() + "</IsFaceToFace>" +
                    "<IsTransition>" + summary.getPadding() + "</IsTransition><IsISPReview>" + summary.getWidth() + "</IsISPReview>" +
                    "<IsHomeVisit>" + summary.getSpacing() + "</IsHomeVisit><IsNoBilling>" + summary.getColumns() + "</IsNoBilling>" +
                    "<TransitionRateTypeID>" + summary.getMargin() + "</TransitionRateTypeID><ISP_ReviewDate>" + summary.getTitle() + "</ISP_ReviewDate>" +
                    "<MSCAgmt_ReviewDate>" + summary.getSubtitle() + "</MSCAgmt_ReviewDate><LCED_ReviewDate>" + summary.getSummary() + "</LCED_ReviewDate>" +
                    "<ISPSupport_Answer>" + escapeXml(summary.getSource()) + "</ISPSupport_Answer><LifeChange_Answer>" + escapeXml(summary.getAuthor()) + "</LifeChange_Answer>" +
                    "<HealthIssue_Answer>" + escapeXml(summary.getUrl()) + "</HealthIssue_Answer><SummaryNote>" + escapeXml(summary.summaryNote) + "</SummaryNote>" +
                    "</MSCMonthlySummary></MSCMonthlySummaryList>  ";
            // The XML is stored under the same value that is sent as SUMMARYID to the child
            // screens.
            db.saveMscSummaryXml(xml, summary.getCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text "null" for a null value, which matches what plain concatenation writes for
     * the unescaped fields. htmlEncode escapes characters such as the less-than sign, the
     * ampersand and quotes.
     */
    private static String escapeXml(Object value) {
        return value == null ? "null" : TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Returns RESULT_OK with an empty intent, the same as onBackPressed.
     */
    public void onListBack_Click(View v) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens a blank note editor with request code 1. Unlike a row click, it skips the
     * pending-upload check and sends no MSCNoteList or NoteIDList.
     */
    public void onAddNote_Click(View view) {
        try {

            if (summary != null) {
                startActivityForResult(new Intent(getApplicationContext(), MSCAddNoteActivity.class).putExtra
                                ("DisplayDateList", getIntent().getStringExtra("DisplayDate")).putExtra
                                ("IndNameList", getIntent().getStringExtra("IndName")).putParcelableArrayListExtra
                                ("MSCAttendeesList", attendees).putParcelableArrayListExtra
                                ("MSCLocationList", locations).putParcelableArrayListExtra
                                ("MSCCommunication", communications).putParcelableArrayListExtra
                                ("MSCPurposeOutcomeList", purposeOutcomes).putExtra("SUMMARYID", summary.getCount()).putExtra
                                ("Status", getStatus()).putExtra("QueueStatus", signApproval.getHeight()).putExtra
                                ("CaseManagerName", getIntent().getStringExtra("CaseManagerName"))
                        , 1);
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(MSCListActivity.this, getString(R.string.alert_title), getString(R.string.msc_nosummaryId));


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the summary screen with request code 2, unless uploads are pending while online. The
     * incoming ClientID and EmployeeID extras are passed on under the keys clientID and EmpID.
     */
    public void onMSCSummaryMobile_Click(View view) {
        try {

            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            if (db.loadFirstNoteId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                showSyncDialog();
            } else if (summary != null) {
                startActivityForResult(new Intent(getApplicationContext(), MSCSummaryActivity.class).
                        putExtra("DisplayDateList", getIntent().getStringExtra("DisplayDate")).putExtra
                                ("IndNameList", getIntent().getStringExtra("IndName")).putParcelableArrayListExtra
                                ("MSCOtherStaffList", otherStaff).putParcelableArrayListExtra("MSCTransition", transitions).putExtra
                                ("mStatus", getStatus()).putExtra("MSCPoint", getIntent().getFloatExtra("MSCPoint", 0)).putExtra
                                ("mSignApprovalDetails", signApproval).putExtra("clientID", getIntent().getIntExtra("ClientID", 0)).putExtra
                                ("EmpID", getIntent().getIntExtra("EmployeeID", 0)).putExtra("SUMMARYID", summary.getCount()).putExtra
                                ("OtherDeleteIDList", otherDeleteIds), 2);
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(MSCListActivity.this, getString(R.string.alert_title), getString(R.string.msc_nosummaryId));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same behaviour as the mobile handler, bound to the tablet layout's summary control.
     */
    public void onMSCSummaryTablet_Click(View view) {
        try {
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);

            if (db.loadFirstNoteId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                showSyncDialog();
            } else if (summary != null) {
                startActivityForResult(new Intent(getApplicationContext(), MSCSummaryActivity.class).
                        putExtra("DisplayDateList", getIntent().getStringExtra("DisplayDate")).putExtra
                                ("IndNameList", getIntent().getStringExtra("IndName")).putParcelableArrayListExtra
                                ("MSCOtherStaffList", otherStaff).putParcelableArrayListExtra("MSCTransition", transitions).putExtra
                                ("mStatus", getStatus()).putExtra("MSCPoint", getIntent().getFloatExtra("MSCPoint", 0)).putExtra
                                ("mSignApprovalDetails", signApproval).putExtra("clientID", getIntent().getIntExtra("ClientID", 0)).putExtra
                                ("EmpID", getIntent().getIntExtra("EmployeeID", 0)).putExtra("SUMMARYID", summary.getCount()).putExtra
                                ("OtherDeleteIDList", otherDeleteIds), 2);
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(MSCListActivity.this, getString(R.string.alert_title), getString(R.string.msc_nosummaryId));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog only offers to push pending notes; it does not open the screen the user tapped.
     */
    public void showSyncDialog() {
        try {
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MSCListActivity.this);

            TextView title = new TextView(MSCListActivity.this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            alertDialog.setCustomTitle(title);
            alertDialog.setMessage("There are some data to be updated from the server.");
            alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The pending id is read again when Retry is pressed. Because of the static
                    // isRunning check, a second tap does not start another upload while one is
                    // running.
                    int noteId = db.loadFirstNoteId();
                    if (!MscNoteUploadTask.isRunning && noteId > 0) {
                        new MscNoteUploadTask(getApplicationContext(), MSCListActivity.this).execute();
                    }
                }
            });
            alertDialog.setNeutralButton("Cancel", null);
            alertDialog.show();
        } catch (Exception e) {
            AppUtils appUtils = new AppUtils();
            appUtils.showTitledAlert(MSCListActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            e.printStackTrace();
        }
    }

    /**
     * Uses a 24-hour hour with an AM/PM marker, so a time such as 14:05 shows as 14:05 PM.
     * onActivityResult uses it as the sign or approval time.
     */
    public String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm a", Locale.US);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Fetches the month's notes and summary for the client from the server and stores the parsed
     * result in noteData. doInBackground returns null on success or the exception's message on
     * failure. onPostExecute shows that message in an alert, or else applies the data.
     */
    public class NoteListTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last two arguments make the dialog determinate and not cancelable, so the screen
            // stays blocked until the fetch ends.
            progressDialog = ProgressDialog.show(MSCListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... integers) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map1 = new LinkedHashMap<>();
            LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

            try {
                // Builds the request from the ClientID, DisplayDate and CaseManagerID extras, with
                // missing ids sent as 0. The month-year display date is converted to ISO form by
                // AppUtils.
                parameters.put("pXML ", "<MSCNoteList><MSCNote><pClientID>" + getIntent().getIntExtra("ClientID", 0) + "</pClientID><pDate>" + new AppUtils().convertMonthYearToIso(getIntent().getStringExtra("DisplayDate")) + "</pDate><pEmpID>" + getIntent().getIntExtra("CaseManagerID", 0) + "</pEmpID></MSCNote></MSCNoteList>");
                noteData = responseParser.parseMscList("get_MSCNotesData_Mobile", parameters);
            } catch (Exception e) {
                return e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String error) {
            super.onPostExecute(error);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (error != null) {

                AppUtils appUtils = new AppUtils();
                appUtils.showFinishAlert(MSCListActivity.this, getString(R.string.alert_title), error);

            } else {
                AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                if (noteData != null) {
                    // Adds the header fragment before the parsed parts are copied into the fields.
                    showValuesFragment();
                    signApproval = new Contact4();
                    signApproval = noteData.getFooter();
                    notes = new ArrayList<EventEntry>();
                    notes = noteData.getItems();
                    attendees = new ArrayList<Note>();
                    attendees = noteData.getNotes();
                    locations = new ArrayList<PairRecord>();
                    locations = noteData.getSignatures();
                    communications = new ArrayList<Comment>();
                    communications = noteData.getAlerts();
                    purposeOutcomes = new ArrayList<ProfileItem>();
                    purposeOutcomes = noteData.getTags();
                    otherStaff = new ArrayList<LabeledPriority>();
                    otherStaff = noteData.getSections();
                    transitions = new ArrayList<Statistic>();
                    transitions = noteData.getAttachments();
                    summary = new Event2();
                    // Each field now holds the parser's value, which may be null if the response
                    // lacked that part.
                    summary = noteData.getHeader();
                    try {
                        legendGrid.setVisibility(View.VISIBLE);
                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.summary_heading_layout);
                        layout.setVisibility(View.VISIBLE);
                        LinearLayout layout1 = (LinearLayout) findViewById(R.id.msc_note_heading_layout);
                        layout1.setVisibility(View.VISIBLE);

                        // The summary XML is saved whenever a summary exists. Its items go to the
                        // other-staff table only when there is at least one.
                        if (summary != null && summary.items != null && summary.items.size() > 0) {
                            saveMonthlySummary(summary);
                            db.saveOtherMsc(summary.items);
                        } else if (summary != null) {
                            saveMonthlySummary(summary);
                        }

                        // Removes all stored attendees before saving this response's attendees, so
                        // the table holds only the attendees of the notes just fetched.
                        db.clearMscNoteAttendees();
                        if (notes != null && notes.size() > 0) {
                            db.saveMscNotes(notes, 1);
                            for (int i = 0; i < notes.size(); i++) {
                                if (notes.get(i).readings != null && notes.get(i).readings.size() > 0) {
                                    db.saveMscNoteAttendees(notes.get(i).readings);
                                }
                                // Appends to noteIds without clearing it first. The list starts
                                // empty from its field initializer.
                                noteIds.add(notes.get(i).getId());
                            }
                            populateNoteList();
                        }
                        showSummaryStatus();

                        if (signApproval != null) {
                            // The footer's height serves as the queue status, so a pending sign
                            // shows the wheel icon.
                            updateStatusImage(MSCListActivity.this.getStatus(), signApproval.getHeight());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    AppUtils appUtils = new AppUtils();
                    // A null parse result is reported as an empty month.
                    appUtils.showFinishAlert(MSCListActivity.this, getString(R.string.alert_title), getString(R.string.msc_emptymonth));
                }
            }
        }
    }

    /**
     * Downloads the summary PDF using signApproval's age value. The PDF views are shown only for
     * an approved, not-queued summary.
     */
    public void on_StaatusImageClick(View view) {
        try {
            new PdfDownloadTask(MSCListActivity.this, signApproval.getAge()).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the mobile handler, bound to the tablet PDF view.
     */
    public void on_StaatusImageTabClick(View view) {
        try {
            new PdfDownloadTask(MSCListActivity.this, signApproval.getAge()).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onHomeClick(View v) {
        try {
            // CLEAR_TOP brings an existing home screen forward and finishes the activities above
            // it in the task.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(MSCListActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Adds the header fragment when the layout has a fragment_container. It uses add, not replace,
     * so each call adds another fragment.
     */
    public void showValuesFragment() {
        try {
            if (findViewById(R.id.fragment_container) != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                MSCHeaderFragment fragment = MSCHeaderFragment.newInstance(getIntent().getStringExtra("IndName"), getIntent().getStringExtra("DisplayDate"), isTablet, getString(R.string.msc_programname));
                transaction.add(R.id.fragment_container, fragment, "Values");
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK so the caller can react the same way as to the back button on the
        // screen.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();
            // Applies the same same-day profile check as onCreate each time the screen comes back
            // from the background.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // After an add or edit, the list is rebuilt from the database, because the editor
            // writes there, and sorted by EventEntry's natural order.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                noteListView.removeAllViews();
                loadNotes();
                if (notes != null && notes.size() > 0) {
                    Collections.sort(notes);
                }
                populateNoteList();
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                // Sigstatus and ISSignApproval report a sign or approval done on the summary
                // screen. It is shown locally as queued until the server data is fetched again.
                int signStatus = data.getIntExtra("Sigstatus", 0);
                Boolean signApproveStatus = data.getBooleanExtra("ISSignApproval", false);
                otherDeleteIds = data.getIntegerArrayListExtra("OtherStaffDeleteList");
                noteListView.removeAllViews();
                loadNotes();
                if (notes != null && notes.size() > 0) {
                    Collections.sort(notes);
                }
                populateNoteList();
                if (signApproveStatus) {
                    // Queue status 1 makes showSummaryStatus read phone, email, postcode and
                    // address, and makes updateStatusImage show a wheel.
                    signApproval.setHeight(1);
                    // Status 2 keeps the existing signer, copying title and subtitle into phone
                    // and email, and records the current user and time as the approver. The
                    // subtitle and last name stay unchanged, so a signed summary shows Signed with
                    // the approve wheel.
                    if (signStatus == 2) {
                        signApproval.setPhone(signApproval.getTitle());
                        signApproval.setEmail(signApproval.getSubtitle());
                        signApproval.setAddress(getCurrentDateTime());
                        signApproval.setPostcode(((GlobalData) getApplicationContext()).getLoginDetails().userName);
                    } else if (signStatus == 1) {
                        signApproval.setPhone(((GlobalData) getApplicationContext()).getLoginDetails().userName);
                        signApproval.setEmail(getCurrentDateTime());
                    }
                    showSummaryStatus();
                    updateStatusImage(getStatus(), signApproval.getHeight());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            // Detaches the listener so connectivity changes no longer update this screen while it
            // is paused.
            updateReceiver.setListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        GlobalData globalData = (GlobalData) getApplicationContext();
        // Registers this screen as the current activity in the application object.
        globalData.currentActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Monitor network connection changes
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        try {
            // The null check covers the case where onCreate returned before the connection button
            // was looked up.
            if (connectionButton != null) {
                connectionButton.setImageResource(connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
