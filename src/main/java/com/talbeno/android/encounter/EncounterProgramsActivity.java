/*
 * Lists the programs passed in by the caller and keeps the connection icon current through
 * UpdateReceiver while the screen is visible. A tap runs LoadSitesTask, which shows a blocking
 * progress dialog and builds a Checkpoint and an XML request from the tapped therapy and the
 * signed-in user. The task fetches the sites in the background, then either shows an alert or
 * opens the facility screen. The adapter reads therapies directly, so list positions index that
 * list.
 */
package com.talbeno.android.encounter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.Model.EncounterTherapy;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Checkpoint;
import app.model.Order2;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Programs (therapies) the user keeps encounters for, as the home tile fetched them ("THERAPYLIST").
 * A tap loads the program's sites (get_EN_getFacility_Mobile) and opens EncounterFacilityActivity
 * with the program as "ClientSiteDetail" (name = program name, id = therapy id).
 */
public class EncounterProgramsActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    /**
     * Starts empty, so the list shows nothing when the THERAPYLIST extra is absent.
     */
    private ArrayList<EncounterTherapy> therapies = new ArrayList<>();
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.facility_screen);
        GlobalData globalData = (GlobalData) getApplicationContext();
        new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName),
                globalData.getServiceRecord());
        ((TextView) findViewById(R.id.facilityPgmNmeTextView)).setText(getString(R.string.encounter_programs_title));
        connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
        ArrayList<EncounterTherapy> extra = getIntent().getParcelableArrayListExtra("THERAPYLIST");
        if (extra != null) therapies = extra;
        ListView listView = (ListView) findViewById(R.id.facility_listview);
        listView.setAdapter(new ProgramAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes therapies because the adapter reads the same list.
                new LoadSitesTask().execute(therapies.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateReceiver = new UpdateReceiver();
        // Sets the icon from the current network state right away, before the receiver reports any
        // change.
        onConnectionChanged(new AppUtils().isNetworkAvailable(getApplicationContext()));
        updateReceiver.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops changes while paused from reaching this screen; the next
        // onStart sets it again.
        if (updateReceiver != null) updateReceiver.setListener(null);
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null)
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }

    public void onProgram_Click(View v) {
        // Returns to the previous screen.
        finish();
    }

    public void onHomeClick(View view) {
        // If a home screen already exists in the task, CLEAR_TOP closes the screens above it
        // instead of stacking a new one.
        startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void onLogoutClick(View view) {
        new AppUtils().confirmLogout(this);
    }

    private class ProgramAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return therapies.size();
        }

        @Override
        public Object getItem(int position) {
            return therapies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and only the text is bound again.
            if (convertView == null) {
                convertView = LayoutInflater.from(EncounterProgramsActivity.this).inflate(R.layout.programs_list_row, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.program_list_text)).setText(therapies.get(position).getDATherapyName());
            return convertView;
        }
    }

    private class LoadSitesTask extends AsyncTask<EncounterTherapy, Void, String> {
        private ProgressDialog progressDialog = null;
        /**
         * doInBackground writes these fields and onPostExecute reads them; AsyncTask runs
         * onPostExecute after the background step.
         */
        private ArrayList<Order2> sites = null;
        private Checkpoint program = null;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so no other program can be tapped while the sites
            // load.
            progressDialog = ProgressDialog.show(EncounterProgramsActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(EncounterTherapy... params) {
            try {
                program = new Checkpoint();
                program.id = params[0].getTherapyID();
                program.name = params[0].getDATherapyName();
                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                // A single parameter element carries the therapy id and the user id from the
                // service record, and the map holds that XML under pXML.
                request.put("pXML", "<FacilityInputParameterList><FacilityInputParameter><pTherapyID>" + program.id + "</pTherapyID>"
                        + "<pUserID>" + ((GlobalData) getApplicationContext()).getServiceRecord().userId + "</pUserID>"
                        + "</FacilityInputParameter></FacilityInputParameterList>");
                sites = new ResponseParser(getApplicationContext()).getSiteList("get_EN_getFacility_Mobile", request);
            } catch (Exception e) {
                // The return value is the error message, and null means success. An exception with
                // no message therefore falls through to the sites check and shows the empty-sites
                // alert.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            // The progress dialog closes before any alert or navigation.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (error != null) {
                new AppUtils().showTitledAlert(EncounterProgramsActivity.this, getString(R.string.alert_title), error);
            } else if (sites == null || sites.isEmpty()) {
                new AppUtils().showTitledAlert(EncounterProgramsActivity.this, getString(R.string.alert_title), getString(R.string.EmptySite));
            } else {
                // The facility screen receives the program as ClientSiteDetail and the fetched
                // sites as lstFacalities.
                startActivity(new Intent(EncounterProgramsActivity.this, EncounterFacilityActivity.class)
                        .putExtra("ClientSiteDetail", program)
                        .putParcelableArrayListExtra("lstFacalities", sites));
            }
        }
    }
}
