/*
 * Receives the individual list and the forwarded Checkpoint from EncounterFacilityActivity, and
 * keeps that Checkpoint as shared state for the taps that follow. onCreate titles the screen from
 * the Checkpoint's name and label. It then repeats the today's-date profile check, and stops setup
 * when that check fails or no list extra arrived. Typing narrows the list through
 * MemberFilterAdapter. A tap may also start EncounterSyncTask when the device is online and the
 * database holds an encounter id. onStart and onConnectionChanged keep the connector icon in step
 * with network state.
 */
package com.talbeno.android.encounter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;

import app.encounter.MemberFilterAdapter;

import app.model.Checkpoint;
import app.model.Checklist;
import app.model.PriorityTier;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.EncounterSyncTask;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists one facility's individuals, with text search. Tapping an individual opens
 * EpisodeListActivity; the info button opens IndividualInfoActivity. Local encounter data is
 * cleared when this screen is closed.
 */
public class EncounterIndividualsActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {
    private ListView individualsListView = null;
    private ArrayList<Checklist> individuals = null;
    private MemberFilterAdapter individualAdapter;
    private EditText searchEditText = null;
    private ImageButton connectorButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Its code and label identify the facility, while index and note are overwritten on each
     * individual tap before it is sent on.
     */
    Checkpoint clientSite = null;

    public void onBackClick_Click(View v) {
        finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Setting the text to null fires the TextWatcher, which then filters with an empty string.
     */
    public void onCancelButton_Click(View view) {
        searchEditText.setText(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new AppUtils().lockPortraitIfNotTablet(EncounterIndividualsActivity.this);

        setContentView(R.layout.encounter_individualscreen);
        try {
            clientSite = (Checkpoint) getIntent().getSerializableExtra("ClientSiteDetail");

            TextView supervisorManagerProgram = (TextView) findViewById(R.id.supervisorManagerProgram);
            TextView supervisorManagerFacility = (TextView) findViewById(R.id.supervisorManagerFacility);
            // If the Checkpoint extra is missing, this line throws and the outer catch skips the
            // rest of setup.
            supervisorManagerProgram.setText(clientSite.name);
            supervisorManagerFacility.setText(clientSite.label);

            GlobalData globalData = (GlobalData) getApplicationContext();
            try {
                UserProfile userProfile = globalData.getUserProfile();
                // Same check as the facility screen: a missing profile, or one whose address
                // differs from today's date string, runs the upload task and leaves the list
                // unbound.
                if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            individuals = getIntent().getParcelableArrayListExtra("lstIndividuals");
            // Without the list extra, setup ends here, so the adapter, search box and connector
            // button stay unset.
            if (individuals == null) return;
            new AppUtils().bindServiceRecord(
                    findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName),
                    globalData.getServiceRecord());

            searchEditText = (EditText) findViewById(R.id.meetingindividual_search_editText);
            individualsListView = (ListView) findViewById(R.id.meetingindividual_listview);
            connectorButton = (ImageButton) findViewById(R.id.imageButtonConnector);

            searchEditText = (EditText) findViewById(R.id.meetingindividual_search_editText);
            ImageButton meetingindividualBtnSelector = (ImageButton) findViewById(R.id.meetingindividualBtnSelector);
            meetingindividualBtnSelector.setVisibility(View.GONE);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Filters on the whole current text, lowercased with the device locale; for
                    // example, typing "Ann" passes "ann".
                    individualAdapter.filter(searchEditText.getText().toString().
                            toLowerCase(Locale.getDefault()));
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            individualAdapter=new MemberFilterAdapter(individuals, this, true);
            individualsListView.setAdapter(individualAdapter);

            individualsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Sync is attempted only when online and only when the database reports an
                    // encounter id above 0. The task runs in the background while the next screen
                    // opens, without this code waiting for it.
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                        if (db.getEncounterId() > 0) {
                            new EncounterSyncTask(getApplicationContext()).execute();
                        }
                    }
                    Intent intent = new Intent(EncounterIndividualsActivity.this, EpisodeListActivity.class);
                    // The clicked position is looked up in the individuals list, and that entry's
                    // position and name are written into the shared clientSite before it goes into
                    // the Intent.
                    clientSite.index = individuals.get(position).position;
                    clientSite.note = individuals.get(position).name;
                    intent.putExtra("ClientSiteDetail", clientSite);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Leaving this screen for good clears the locally stored encounter data, including
            // after the early returns in onCreate; a rotation that recreates the screen keeps it.
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            if (isFinishing()) db.clearEncounterData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIndividual_Info_Click(View view) {
        try {
            if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                new AppUtils().showTitledAlert(EncounterIndividualsActivity.this,
                        getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                return;
            }
            PriorityTier priorityTier = new PriorityTier();
            // Reads the Checkpoint again from the Intent rather than using the field, so code and
            // label come from the facility screen and the per-tap index and note are not used.
            Checkpoint clientSite = (Checkpoint) getIntent().getSerializableExtra("ClientSiteDetail");
            priorityTier.level = clientSite.code;
            priorityTier.description = clientSite.label;
            // The clicked view's tag must hold an Integer; any other tag makes the cast throw, the
            // catch prints it, and nothing opens.
            priorityTier.rank = (Integer) view.getTag();
            // score is always 1 for requests made from this screen.
            priorityTier.score = 1;
            Intent intent = new Intent(getApplicationContext(), IndividualInfoActivity.class);
            intent.putExtra(PriorityTier.class.getSimpleName(), priorityTier);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View view) {
        try {
            new AppUtils().confirmLogout(EncounterIndividualsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void onPause() {
        super.onPause();
        // Stops connectivity callbacks while paused; onStart creates a new receiver and reattaches
        // this screen.
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
            // Re-runs the today's-date profile check each time the user returns to this screen.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(EncounterIndividualsActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            // The icon is applied as the button's background here and in onConnectionChanged.
            connectorButton.setBackgroundResource(
                    new AppUtils().isNetworkAvailable(getApplicationContext()) ?
                            R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onStart, this uses the flag passed by the callback instead of querying the network
     * again. The null check covers callbacks that arrive when setup never bound the button.
     */
    public void onConnectionChanged(Boolean connected) {
        if (connectorButton == null)
            return;
        connectorButton.setBackgroundResource(
                connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }
}
