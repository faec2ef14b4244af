/*
 * Lets the user pick service options for one client service group and saves the selection locally
 * when Done is pressed. Options arrive in a referential passed by the caller. Options the caller
 * has already saved are pre-checked by matching their type ID. Options removed earlier are loaded
 * from the database and handed to the adapter. Selection changes from the adapter replace the
 * working lists and enable Done. Done writes both selected and removed options and returns the
 * removed list and an edited flag to the caller. Between onResume and onPause, the activity
 * listens for connectivity changes to switch the network icon.
 */
package com.talbeno.android.service_delivery.children;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.ChildrenReferential;
import com.talbeno.android.Model.ServiceOption;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import callback.ActivityCallback2;
import app.db.AppDatabaseHelper;
import app.duration.ChildReferentialLoader;
import app.model.CaseloadDetail;
import app.model.CallSession;
import app.model.ClientServiceGroup;
import app.model.UserSession;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.DividerDecoration;
import app.ui2.ProfileViewBinder;

import java.util.ArrayList;
import java.util.Locale;

public class ServiceOptionActivity extends AutoLogoutActivity implements ServiceOptionAdapter.SelectionChangeListener, UpdateReceiver.ConnectivityListener, ActivityCallback2 {

    private RecyclerView recyclerView;
    private ImageButton wifiButton;
    private TextView headText;
    private TextView doneButton;
    /**
     * Working option list shown by the adapter. It is replaced wholesale whenever the adapter
     * reports a selection change.
     */
    private ArrayList<ServiceOption> serviceOptions;
    private AppDatabaseHelper dbHelper;
    /**
     * Options the user has unchecked. It is saved on Done and returned to the caller.
     */
    private ArrayList<ServiceOption> removedOptions;
    private GlobalData globalData;
    private ChildrenReferential referential;
    private CaseloadDetail caseloadDetails;
    private int clientId;
    private int clientServiceGroupId;
    private CallSession clientServiceGroup;
    private UpdateReceiver connectivityReceiver;
    /**
     * Set on the first selection change and returned as IS_EDITED. It is never reset.
     */
    private boolean edited;

    private void enableDoneButton() {
        try {
            doneButton.setTextColor(Color.parseColor("#007AFF"));
            doneButton.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Done starts disabled in onCreate and is enabled only by onSelectionChanged, so an untouched
     * screen cannot save.
     */
    private void disableDoneButton() {
        try {
            doneButton.setTextColor(Color.parseColor("#AAA8A8"));
            doneButton.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the group's clinic ID and session ID in the RelatedServiceInputList payload that
     * submitRelatedServices hands to the loader.
     */
    private String buildRelatedServicesXml(CallSession csg) {
        return "<RelatedServiceInputList>" +
                "<RelatedServices>" +
                "<TherapyID>" + csg.clinicId + "</TherapyID>" +
                "<ClientServiceGroupID>" + csg.sessionId + "</ClientServiceGroupID>" +
                "</RelatedServices>" +
                "</RelatedServiceInputList>";
    }

    /**
     * Only options flagged selected are written on Done, whatever else the adapter's list
     * contains.
     */
    private ArrayList<ServiceOption> getSelectedOptions() {
        ArrayList<ServiceOption> selected = new ArrayList<>();
        for (ServiceOption option : serviceOptions) {
            if (option.isSelected()) {
                selected.add(option);
            }
        }
        return selected;
    }

    private void bindViews() {
        headText = findViewById(R.id.head_TextView);
        recyclerView = findViewById(R.id.recyclerServieOption);
        doneButton = findViewById(R.id.textViewDone);
        wifiButton = findViewById(R.id.imageButtonConnection);
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Matches working options to saved ones by type ID and copies over the log ID, month and
     * option ID. The copy keeps the saved identifiers when the selection is written back. If
     * several saved entries share a type ID, the last one wins.
     */
    private void restoreSelections() {
        ArrayList<ServiceOption> saved = referential.getSavedServiceOptionArrayList();
        for (ServiceOption option : serviceOptions) {
            for (ServiceOption existing : saved) {
                if (existing.getServiceOptionTypeId() == option.getServiceOptionTypeId()) {
                    option.setServiceActionLogId(existing.getServiceActionLogId());
                    option.setSelected(true);
                    option.setMonth(existing.getMonth());
                    option.setServiceOptionId(existing.getServiceOptionId());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_option);
        try {
            // All of these extras must be present. If the referential, caseload details or service
            // group is missing, an exception is thrown, then printed and swallowed, and setup
            // stops partway through.
            referential = getIntent().getParcelableExtra("REFERENTIAL");
            clientId = getIntent().getIntExtra("CLIENT_ID", 0);
            clientServiceGroupId = getIntent().getIntExtra("CLIENT_SERVICE_GROUP_ID", 0);
            caseloadDetails = getIntent().getParcelableExtra("CASELOAD_DETAILS");
            clientServiceGroup = getIntent().getParcelableExtra("CLIENTSERVICE_GROUP");
            bindViews();
            headText.setText(getString(R.string.service_option));
            serviceOptions = referential.getServiceOptionArrayList();
            // Runs before the adapter is created, so saved options appear checked on first
            // display.
            restoreSelections();
            dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            removedOptions = dbHelper.getRemovedServiceOptions(clientId, clientServiceGroupId);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            DividerDecoration dividerItemDecoration = new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.drawable_line_divider_recycler_view));
            recyclerView.addItemDecoration(dividerItemDecoration);
            if (serviceOptions != null) {
                // The adapter receives this activity as its listener, so every check or uncheck
                // lands in onSelectionChanged.
                recyclerView.setAdapter(new ServiceOptionAdapter(this, serviceOptions, this, removedOptions));
            }
            globalData = (GlobalData) getApplicationContext();
            disableDoneButton();
            ImageView contentPhotoImgV = findViewById(R.id.imageViewUser);
            TextView patientNameTxtV = findViewById(R.id.textViewIndividualName);
            TextView individualJobTitleTxtV = findViewById(R.id.textViewJobTitle);
            new ProfileViewBinder().bindProfile(contentPhotoImgV, patientNameTxtV, individualJobTitleTxtV, caseloadDetails.subject.toUpperCase(Locale.US), clientServiceGroup.roomName.toUpperCase(Locale.US), "");
            AppUtils appUtils = new AppUtils();
            View saTextViewClientDate = findViewById(R.id.textViewDate);
            View saTextViewClientName = findViewById(R.id.textViewClientName);
            appUtils.bindServiceRecord(saTextViewClientDate, saTextViewClientName, globalData.getServiceRecord());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writes both the selected and removed lists for this client and group, then finishes with
     * RESULT_OK. If the save throws, the screen stays open with no result set.
     */
    public void onDoneClick(View view) {
        try {
            ArrayList<ServiceOption> selected = getSelectedOptions();
            dbHelper.saveChildrenServiceOptions(selected, clientServiceGroupId, clientId, 0);
            dbHelper.saveRemovedServiceOptions(removedOptions, clientServiceGroupId, clientId, 0);
            Intent result = new Intent();
            result.putExtra("REMOVED_SERVICE_OPTION_LIST", removedOptions);
            result.putExtra("IS_EDITED", edited);
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP returns to an existing home screen instance instead of stacking a new one.
     */
    public void onHomeClick(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both listener references before unregistering. This way no connectivity callback
     * reaches the activity while it is paused, and onResume then registers a fresh receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (connectivityReceiver != null) {
            connectivityReceiver.setListener(null);
        }
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            globalData.connectivityListener = null;
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserSession userSession = globalData.getUserSession();
            // An upload is triggered when there is no user session, or when the session's address
            // field differs from today's date string.
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            globalData.connectivityListener = this;
            // The receiver is created and registered only when none exists, so repeated resumes
            // without a pause do not register it twice.
            if (connectivityReceiver == null) {
                connectivityReceiver = new UpdateReceiver();
                registerReceiver(connectivityReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            }
            connectivityReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Sets the icon from the current network state, since the receiver only reports later
            // changes.
            boolean isAvaliable = new AppUtils().isNetworkAvailable(getApplicationContext());
            if (isAvaliable) {
                wifiButton.setImageResource(R.drawable.ic_wifi_new);
            } else {
                wifiButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSelectionChanged(ArrayList<ServiceOption> selected, ArrayList<ServiceOption> removed) {
        serviceOptions = selected;
        removedOptions = removed;
        edited = true;
        enableDoneButton();
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // Null check covers broadcasts that arrive before the views are bound or after setup
        // failed.
        if (wifiButton != null) {
            wifiButton.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    @Override
    public void onRelatedServicesSaved(ClientServiceGroup clientServiceGroup1, String baseUrl) {
        try {
            ArrayList<ServiceOption> savedList = dbHelper.getServiceOptions(clientId, clientServiceGroupId);
            referential.setSavedServiceOptionArrayList(savedList);
            restoreSelections();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the loader for this group's session with the XML payload. The result comes back through
     * onRelatedServicesSaved, because this activity is passed as the callback.
     */
    public void submitRelatedServices() {
        String relatedServicesXml = buildRelatedServicesXml(clientServiceGroup);
        new ChildReferentialLoader(this, clientServiceGroup.sessionId, this, clientServiceGroup, false).execute(relatedServicesXml);
    }
}
