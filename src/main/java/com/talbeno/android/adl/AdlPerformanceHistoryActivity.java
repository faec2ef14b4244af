/*
 * Shows the saved performance history entries for one ADL item, fetched from a web service, one
 * entry at a time with Next and Previous navigation and server-side delete. onCreate first checks
 * the stored user profile date; if it passes, it adds the doc block and client detail fragments
 * and starts LoadHistoryTask. That task fills performHistories and shows the first entry through
 * showNextEntry. currentIndex is the shared cursor that navigation, the counter text, the button
 * states and DeleteTask all read and move. Fragment results arrive through onResult, and
 * connectivity changes update the wifi icon while the activity is started.
 */
package com.talbeno.android.adl;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.Model.PerformHistory;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.Article2;
import app.model.ServiceResult;
import app.model.Route2;
import app.model.DateRange;
import app.model.UserProfile;

import app.net.ServiceResponseParser;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import de.hdodenhof.circleimageview.CircleImageView;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.ClientDetailFragment;
import adl.docblock.PerformHistoryFragment;
import adl.docblock.SelectionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AdlPerformanceHistoryActivity extends AutoLogoutActivity implements ArrivalResultListener, UpdateReceiver.ConnectivityListener {
    Button prevButton;
    Button nextButton;
    private TextView entryText;
    private TextView counterText;
    private Article article;
    private ImageButton wifiButton;
    private UpdateReceiver updateReceiver;
    Article2 adlType;
    ArrayList<PerformHistory> performHistories;
    private String totalCount;
    AdlUpdateInfo lastResult;
    /**
     * -1 means no entry is shown yet, so the first showNextEntry call moves the cursor to entry 0.
     */
    public int currentIndex = -1;

    /**
     * Copies ten fields of the current article into a fresh Article, or sends an empty one if
     * article is null, and opens the category list with request code 1.
     */
    private void openCategoryList() {
        Article article3 = new Article();
        Article article2 = this.article;
        if (article2 != null) {
            article3.description = article2.description;
            article3.thumbnail = article2.thumbnail;
            article3.status = article2.status;
            article3.level = article2.level;
            article3.width = article2.width;
            article3.comment = article2.comment;
            article3.title = article2.title;
            article3.siteCode = article2.siteCode;
            article3.recordId = article2.recordId;
            article3.recordType = article2.recordType;
        }
        Intent intent = new Intent(getApplicationContext(), ADLCategoryListActivity.class)
                .putExtra(Article.class.getSimpleName(), article3)
                .putExtra("ParentActivity", "Individuals");
        startActivityForResult(intent, 1);
    }

    /**
     * Chooses the date window for the history query: from lastResult.block when a previous result
     * exists, else from the global removedOutcomeIds. The end date becomes the current time with
     * seconds when the global count is 1 or the last result's index is 1; otherwise it is the
     * range's end date and end time joined by a space.
     */
    private String buildHistoryRequest() {
        DateRange getServiceWithTimeStamp = null;
        String endDate = null;

        try {
            if (lastResult == null) {
                getServiceWithTimeStamp = new AppUtils().getServiceWithTimestamp(((GlobalData) getApplicationContext()).removedOutcomeIds);
            } else {
                getServiceWithTimeStamp = new AppUtils().getServiceWithTimestamp(lastResult.block);
            }

            if (((GlobalData) getApplicationContext()).removedOutcomeIds.count == 1 || (lastResult != null && lastResult.index == 1)) {
                endDate = new AppUtils().getNowIsoDateTimeWithSeconds();
            } else {
                endDate = getServiceWithTimeStamp.endDate + " " + getServiceWithTimeStamp.endTime;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Article fields width, status and level fill the client, site and therapy ID tags,
        // and adlType supplies the series and schedule detail IDs, so article and adlType must be
        // set before this runs.
        StringBuilder xml = new StringBuilder();
        xml.append("<ResponseList>");
        xml.append("<ResponseDetails>");
        xml.append("<pClientID>" + article.width + "</pClientID>");
        xml.append("<pSiteID>" + article.status + "</pSiteID>");
        xml.append("<pTherapyID>" + article.level + "</pTherapyID>");
        xml.append("<pADLSeriesID>" + adlType.seriesId + "</pADLSeriesID>");
        // The user ID is sent as the literal 0.
        xml.append("<pADLUserID>" + 0 + "</pADLUserID>");
        xml.append("<pADLScheduleDetailID>" + adlType.scheduleDetailId + "</pADLScheduleDetailID>");
        xml.append("<pStartDate>" + getServiceWithTimeStamp.startDate + " " + getServiceWithTimeStamp.startTime + "</pStartDate>");
        xml.append("<pEndDate>" + endDate + "</pEndDate>");
        xml.append("</ResponseDetails>");
        xml.append("</ResponseList>");

        return xml.toString();
    }

    /**
     * Builds a confirm dialog whose title is a centred 20-size TextView. Only Yes starts
     * DeleteTask; No only closes the dialog.
     */
    private void showDeleteConfirm() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            TextView myMsg = new TextView(this);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setText(getString(R.string.alert_title));
            myMsg.setTextSize(20);
            alert.setCustomTitle(myMsg);

            alert.setMessage("Do you want to delete this performance?");

            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    new DeleteTask().execute();
                }
            });

            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Method to bind views from the xml
     */
    private void bindViews() {

        // Must run after setContentView, since findViewById searches the inflated layout;
        // entryText is bound separately in onCreate.
        nextButton = (Button) findViewById(R.id.adl_multiple_question_nextButton);
        prevButton = (Button) findViewById(R.id.adl_multiple_question_prevButton);
        counterText = (TextView) findViewById(R.id.adl_QAHeadTextView);
        wifiButton = (ImageButton) findViewById(R.id.imageButtonConnection);
    }


    /**
     * Method to show details of next entry from history list
     */
    private void showNextEntry() {
        // The index is raised before the bounds check, so a call with the cursor on the last entry
        // still raises it. The counter and buttons are refreshed in either case. Example: with 3
        // entries at index 1, the cursor becomes 2, the third entry is shown, the counter reads
        // History(3/3), and updateNavButtons disables Next.
        try {
            currentIndex = currentIndex + 1;
            if (currentIndex < performHistories.size()) {
                entryText.setText(getResources().getString(R.string.adl_history_entered_by) + " " + performHistories.get(currentIndex).performUserName + ", " + performHistories.get(currentIndex).performResponseTime);
                Bundle args = new Bundle();
                args.putParcelable(PerformHistory.class.getSimpleName(), performHistories.get(currentIndex));
                Fragment historyFragment = new PerformHistoryFragment();
                historyFragment.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The first entry appears without animation; later ones slide in from the right.
                if (currentIndex != 0) {
                    transaction.setCustomAnimations(R.animator.transaction_right_in, R.animator.transaction_left_out);
                }
                transaction.replace(R.id.adl_qa_fragment_container, historyFragment);
                transaction.commit();
            }
            counterText.setText("History(" + String.valueOf(currentIndex + 1) + "/" + totalCount + ")");
            updateNavButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to update state of next and previous entry navigation buttons
     */
    private void updateNavButtons() {
        // Greys out and disables a button (#AAA8A8) or enables it in blue (#007AFF), based on the
        // list size and the cursor. Example: with 4 entries at index 3, the last-entry branch
        // enables Prev only. A null list throws here, and the catch prints the error.
        try {
            if (performHistories.size() == 1) {
                // if history has 1 entry, disable next and previous buttons
                nextButton.setTextColor(Color.parseColor("#AAA8A8"));
                prevButton.setTextColor(Color.parseColor("#AAA8A8"));
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);

                return;
            } else if (currentIndex == 0) {
                // if history has more than 1 entry and the first entry is showing

                nextButton.setTextColor(Color.parseColor("#007AFF"));
                prevButton.setTextColor(Color.parseColor("#AAA8A8"));
                prevButton.setEnabled(false);
                nextButton.setEnabled(true);

            } else if (currentIndex == performHistories.size() - 1) {

                // if history has more than 1 entry and the last entry is showing

                prevButton.setTextColor(Color.parseColor("#007AFF"));
                nextButton.setTextColor(Color.parseColor("#AAA8A8"));
                nextButton.setEnabled(false);
                prevButton.setEnabled(true);
            } else {

                // if history has more than 1 entry and neither the first nor the last entry is showing

                prevButton.setTextColor(Color.parseColor("#007AFF"));
                nextButton.setTextColor(Color.parseColor("#007AFF"));
                nextButton.setEnabled(true);
                prevButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Method to show details of previous entry from history list
     */
    private void showPreviousEntry() {
        // Only runs from a cursor of 0 or more. Prev is disabled at index 0, so cursor 0 cannot be
        // reached from the button, and DeleteTask only calls this when the cursor is above 0.
        try {
            if (currentIndex >= 0) {
                currentIndex = currentIndex - 1;
                entryText.setText(getResources().getString(R.string.adl_history_entered_by) + " " + performHistories.get(currentIndex).performUserName + ", " + performHistories.get(currentIndex).performResponseTime);
                Bundle args = new Bundle();
                args.putParcelable(PerformHistory.class.getSimpleName(), performHistories.get(currentIndex));
                Fragment historyFragment = new PerformHistoryFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Entries reached backwards slide in from the left, mirroring showNextEntry.
                transaction.setCustomAnimations(R.animator.transaction_left_in, R.animator.transaction_right_out);
                transaction.replace(R.id.adl_qa_fragment_container, historyFragment);
                // Arguments are set after replace but before commit, which is still in time
                // because the commit is only scheduled and the fragment is attached later.
                historyFragment.setArguments(args);
                transaction.commit();
            }
            counterText.setText("History(" + String.valueOf(currentIndex + 1) + "/" + totalCount + ")");
            updateNavButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implementation of {@link ArrivalResultListener}: goes home or passes the result on
     */
    @Override
    public void onResult(AdlUpdateInfo result, boolean redirectToHome) {
        // With redirectToHome, opens the home screen and clears the activities above it. Otherwise
        // a null result ends the call. A showing dialog is dismissed, and the result's fragment,
        // if any, receives onSelected. Then either the category list opens, or the block is
        // returned under the Route2 key with result code 9 and the activity finishes.
        try {
            if (redirectToHome) {
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                if (result != null) {
                    if (result.dialog != null) {
                        if (result.dialog.isShowing()) {
                            result.dialog.dismiss();
                        }
                    }
                } else {
                    return;
                }
                if (result.fragment != null) {
                    // The fragment must implement SelectionListener; if it does not, the cast
                    // throws and the catch prints it.
                    SelectionListener listener = (SelectionListener) result.fragment;
                    listener.onSelected(result.index, result.block);
                }
                if (result.openCategory) {
                    openCategoryList();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(Route2.class.getSimpleName(), result.block);
                    setResult(9, intent);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete confirmation is only offered when a network is available; otherwise a titled
     * no-internet alert is shown.
     */
    public void deletePerformance(View view) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                showDeleteConfirm();
            } else {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Method to define action to be performed on back button click
     */
    public void onBack_Click(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the profile is missing or its address field does not equal today's slash-formatted
        // date, an upload task runs and onCreate returns early. In that case no fragments are
        // added and no history is loaded.
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.actvity_adl_performance_history);
        bindViews();
        GlobalData globalData = (GlobalData) getApplicationContext();

        try {
            UserProfile userProfile = globalData.getUserProfile();
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            new AppUtils().bindServiceRecord(
                    findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName),
                    globalData.getServiceRecord());
            // AdlDocBlockFragment and ClientDetailFragment share one Bundle carrying the incoming
            // article.
            Fragment fragment = new AdlDocBlockFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.adl_preview_fragment_container, fragment);
            Bundle data = new Bundle();
            article = getIntent().getParcelableExtra(Article.class.getSimpleName());
            CircleImageView userIcon = (CircleImageView) findViewById(R.id.user_icon_imageView);
            // entryText and adlType are set before LoadHistoryTask starts, because the request
            // builder reads adlType and onPostExecute writes entryText.
            entryText = (TextView) findViewById(R.id.entered_text);
            adlType = (Article2) getIntent().getParcelableExtra("ADL_TYPE");
            data.putParcelable(Article.class.getSimpleName(), article);
            fragment.setArguments(data);
            transaction.commit();
            Fragment fragment2 = new ClientDetailFragment();
            FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
            transaction2.replace(R.id.adl_performwhistory_detailfragment_container, fragment2);
            fragment2.setArguments(data);
            transaction2.commit();
            new LoadHistoryTask().execute();
            TextView parentTextView = (TextView) findViewById(R.id.adl_back_TextView);
            // The back label shows the caller's ParentActivity extra.
            parentTextView.setText(getIntent().getStringExtra("ParentActivity"));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Method to define action to be performed on home button click
     */
    public void onHome_Click(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Method to define action to be performed on logout  button click
     */
    public void onLogout_Click(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to define action to be performed on click on next entry from history button
     */
    public void onNext_Click(View view) {
        showNextEntry();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                updateReceiver.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to define action to be performed on click on previous entry from history button
     */
    public void onPrev_Click(View view) {
        showPreviousEntry();
    }

    /**
     * Method to define action to be performed on click on redirection button
     */
    public void onRedirectToQuestions_click(View v) {

    }


    @Override
    protected void onRestart() {
        // Repeats the onCreate profile date check each time the activity comes back from stopped;
        // a stale or missing profile triggers the upload task.
        super.onRestart();
        try {
            UserProfile user = ((GlobalData) getApplicationContext()).getUserProfile();
            if (user == null || !user.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Creates a new UpdateReceiver on every start, sets the wifi icon from the current network
        // state, and attaches this activity as its listener; onPause detaches it.
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            wifiButton.setBackgroundResource((new AppUtils().isNetworkAvailable(getApplicationContext())) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implementation of {@link UpdateReceiver.ConnectivityListener} to respond to connectivity changes
     */
    @Override
    public void onConnectionChanged(Boolean isAvailable) {
        // The null check covers calls that arrive before bindViews has run. A null Boolean throws
        // when unboxed, and the catch prints it.
        try {
            if (wifiButton != null) {
                wifiButton.setBackgroundResource((isAvailable) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the history list off the main thread. It returns an exception message on failure or
     * null on success, and onPostExecute branches on that value.
     */
    class LoadHistoryTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Posts the XML under the pXML parameter to the get_ADL_Response_Mobile operation
                // and stores the parsed list directly in the activity field.
                String xml = buildHistoryRequest();
                LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
                requestParams.put("pXML", xml);
                ServiceResponseParser client = new ServiceResponseParser(getApplicationContext());
                performHistories = client.getPerformHistory("get_ADL_Response_Mobile", requestParams);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(AdlPerformanceHistoryActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The progress dialog is dismissed before any alert or entry is shown.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (s != null) {
                new AppUtils().showTitledAlert(AdlPerformanceHistoryActivity.this, getString(R.string.alert_title), s);
            } else {
                try {
                    // Example: 3 entries give totalCount "3" and a header of History(1/3).
                    // showNextEntry then moves the cursor from -1 to 0 and adds the first entry's
                    // fragment.
                    if (performHistories != null && performHistories.size() > 0) {
                        totalCount = String.valueOf(performHistories.size());
                        entryText.setText(getResources().getString(R.string.adl_history_entered_by) + " " + performHistories.get(0).performUserName + ", " + performHistories.get(0).performResponseTime);
                        counterText.setText("History(" + "1" + "/" + totalCount + ")");

                    } else {
                        // An empty or null list shows a finishing alert and skips showNextEntry.
                        new AppUtils().showFinishAlert(AdlPerformanceHistoryActivity.this, getString(R.string.alert_title), "No History found");
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                showNextEntry();
            }
        }
    }

    /**
     * Deletes the entry under the cursor on the server. On success it removes the same entry
     * locally and moves the cursor to a remaining entry, or closes the activity if none remain.
     */
    private class DeleteTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;
        private String requestXml;
        private ServiceResponseParser client = null;
        private ServiceResult response;

        @Override
        protected String doInBackground(Void... voids) {
            try {
                client = new ServiceResponseParser(AdlPerformanceHistoryActivity.this);
                // Reads the cursor on the background thread, so it deletes whichever entry was
                // showing when the task ran.
                requestXml = "<DelADLResponseList><DelADLResponse><ADLResponseID>" + performHistories.get(currentIndex).performResponseId + "</ADLResponseID></DelADLResponse></DelADLResponseList>";
                LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
                requestParams.put("pXML", requestXml);
                response = client.getOptionalReturnStatus("del_ADL_ResponseDetail_Mobile", requestParams);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(AdlPerformanceHistoryActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result != null) {
                    new AppUtils().showTitledAlert(AdlPerformanceHistoryActivity.this, getString(R.string.alert_title), result);
                } else {
                    // The service reports success through the name field equal to "Success"; any
                    // other value shows its category text in a toast.
                    if (response.name.equals("Success")) {
                        Toast.makeText(AdlPerformanceHistoryActivity.this, "Deleted Successfully", Toast.LENGTH_LONG).show();
                        performHistories.remove(currentIndex);
                        int count = performHistories.size();
                        totalCount = String.valueOf(count);
                        // Example: 3 entries at index 2 leave 2, showPreviousEntry moves to index
                        // 1, and the counter reads History(2/2). At index 0 the cursor is set to
                        // -1, so showNextEntry shows the new first entry at 0.
                        if (count > 0 && currentIndex > 0) {
                            showPreviousEntry();
                        } else if (count > 0 && currentIndex <= 0) {
                            currentIndex = currentIndex - 1;
                            showNextEntry();
                        } else {
                            finish();
                        }
                    } else {
                        Toast.makeText(AdlPerformanceHistoryActivity.this, response.category, Toast.LENGTH_LONG).show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
