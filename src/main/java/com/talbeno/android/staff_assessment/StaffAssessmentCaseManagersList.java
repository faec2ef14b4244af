/*
 * Shows a searchable list of case managers passed in through the launching Intent, and opens the
 * assessment detail screen for the one tapped. onCreate first compares the session's stored date
 * with today. If the session is missing or the date differs, it starts the upload task and returns
 * before binding any views. Otherwise it binds the header, the search box and the list adapter,
 * and lower-cases each search edit before handing it to the adapter's filter. onStart draws the
 * wifi icon from current connectivity and registers this screen as the receiver's listener,
 * onPause clears that listener, and onConnectionChanged redraws the icon in between.
 */
package com.talbeno.android.staff_assessment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.digitalagency.UserInfoActivity;
import com.talbeno.android.global.GlobalData;

import app.model.CaseManager;
import app.model.NumberedText;
import app.model.UserSession;

import app.sync.AutoLogoutActivity;
import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

import app.individual.IndividualListAdapter;

public class StaffAssessmentCaseManagersList extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener
{
// Field declarations
    private ListView caseManagersListView = null;
    /**
     * Filled from the "CasemanagerList" parcelable extra. A row click reads employeeId and name
     * from this list at the clicked position.
     */
    private ArrayList<CaseManager> caseManagers = null;
    private IndividualListAdapter adapter;
    private EditText searchEditText = null;
    private ImageButton wifiButton = null;
    private UpdateReceiver updateReceiver = null;

    public void onBackClick_Click(View v)
    {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Clears the search text
    public void onCancelButton_Click(View view)
    {
        // Setting null text leaves the box empty and fires the TextWatcher, so the adapter filter
        // runs again with an empty string.
        searchEditText.setText(null);
    }

    //Screen initilization
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.staffassessmentcasemanagerlist);
        final GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            // If date changes then Upload process starts
            {
                UserSession repos = globalData.getUserSession();
                // address is compared with today's slash-formatted date. A missing session, or a
                // value from any other day, starts the upload and skips all view setup below.
                if (repos == null || !repos.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        //Reading case manager records from Intent
        try {
            // A null or empty extra falls through to the else branch, which shows an alert instead
            // of binding the list.
            caseManagers = getIntent().getParcelableArrayListExtra("CasemanagerList");
            if (caseManagers != null && caseManagers.size() > 0) {
                //Binding components
                final AppUtils appUtils = new AppUtils();
               appUtils.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getServiceRecord());
                searchEditText = (EditText) findViewById(R.id.staff_search_editText);
                caseManagersListView = (ListView) findViewById(R.id.staff_casemanagerslistview);
                wifiButton = (ImageButton) findViewById(R.id.imageButtonSelector);
                ImageButton homeButton = (ImageButton) findViewById(R.id.staffindividualBtnSelector);
                homeButton.setVisibility(View.GONE);

                searchEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Reads the EditText rather than s and lower-cases it with the default
                        // locale, so the adapter always receives lower-case text.
                        adapter.filter(searchEditText.getText().toString().toLowerCase(Locale.getDefault()));
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // The watcher registered above dereferences this field only when the text changes,
                // which here is after this assignment.
                adapter = new IndividualListAdapter(caseManagers, this,true);
                caseManagersListView.setAdapter(adapter);

                caseManagersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Connectivity is checked at tap time. When offline an alert is shown and
                        // no screen opens.
                        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            NumberedText caseManager = new NumberedText();
                            caseManager.number = caseManagers.get(position).employeeId;
                            caseManager.text = caseManagers.get(position).name;
                            // The id and name travel as one NumberedText under the key
                            // NumberedText.class.toString(), so the detail screen must read it
                            // with that same key.
                            startActivity(new Intent(getApplicationContext(), StaffAssessmentDetailActivity.class).putExtra(NumberedText.class.toString(), caseManager));

                        } else {

                            new AppUtils().showTitledAlert(StaffAssessmentCaseManagersList.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));

                        }

                    }
                });
            }
            else {
                // Reached only when the list is null or empty; both cases show the same alert.
                if (caseManagers == null || (caseManagers != null && caseManagers.size() == 0)) {

                    new AppUtils().showFinishAlert(StaffAssessmentCaseManagersList.this, getString(R.string.alert_title), getString(R.string.employee_mileage_empty_individual));

                }
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onHome_Click(View v) {
        try {
            // CLEAR_TOP brings an existing home screen forward and removes the activities above it
            // in the task.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIndividual_Info_Click(View v) {
        int ID;
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                // The tapped view's tag must hold an Integer. Any other tag throws a
                // ClassCastException, which the catch below absorbs.
                ID = (int) v.getTag();
                startActivity(new Intent(getApplicationContext(), UserInfoActivity.class)
                        .putExtra("UserID", ID));
            } else {

                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Auto Logout
    public void onLogout_Click(View v)
    {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    protected void onPause()
    {
        super.onPause();
        if (updateReceiver != null) {
            // Detaching here stops connectivity callbacks from reaching this screen while it is
            // not in front.
            updateReceiver.setListener(null);
        }
    }
    // Included for sync process.
    protected void onRestart() {
        super.onRestart();
        try {

            // If date changes then Upload process starts
            {
                UserSession repos = ((GlobalData) this.getApplicationContext()).getUserSession();
                // Repeats the onCreate date check each time the screen is returned to, so a day
                // change triggers the upload.
                if (repos == null || !repos.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onStart() {
        super.onStart();
        try {

            // A fresh receiver is created on every start. The icon is drawn from the current state
            // before the listener is attached.
            updateReceiver = new UpdateReceiver();
            int drawableResourceId = new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new;
            wifiButton.setBackgroundResource(drawableResourceId);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        //Update Wifi image when network changes
    //UpdateReceiver is attached in onStart and detached in onPause so that it runs only on the current screen.
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // wifiButton stays null when onCreate returned early or received no case managers, so this
        // check guards those cases.
        if (wifiButton != null) {
            int drawableResourceId = isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new;
            wifiButton.setBackgroundResource(drawableResourceId);
        }
    }
}
