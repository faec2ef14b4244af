/*
 * Shows the facilities of one client site passed in by the launching Intent, and when one is
 * tapped, fetches that facility's individuals in the background before opening
 * EncounterIndividualsActivity. onCreate first checks that the stored user profile matches today's
 * date. If it does not, setup hands off to AppUtils.runUploadTask and stops; onRestart repeats the
 * same check. Rows come from the "lstFacalities" extra through FacilityListAdapter, and
 * LoadIndividualsTask turns a tapped position into an XML request for ResponseParser. The
 * clientSite Checkpoint read in onCreate is shared state: the task sends its id and then writes
 * the chosen facility into it before forwarding it.
 */
package com.talbeno.android.encounter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Checkpoint;
import app.model.Checklist;
import app.model.Order2;
import app.model.TherapyInfo;
import app.model.UserProfile;

import app.net.ResponseParser;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EncounterFacilityActivity extends AutoLogoutActivity  implements UpdateReceiver.ConnectivityListener {

    private ListView facilityListView = null;
    /**
     * Both the adapter and LoadIndividualsTask index this list by row position, so they must see
     * the same list in the same order.
     */
    private ArrayList<Order2> facilities = null;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    TextView programNameView;
    /**
     * Filled in onCreate and needed by every tap: LoadIndividualsTask reads its id for the request
     * and overwrites its code and label before passing it on.
     */
    private Checkpoint clientSite;

    /**
     * Closes the screen with finish(), the same outcome as onProgram_Click.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new AppUtils().lockPortraitIfNotTablet(EncounterFacilityActivity.this);
        setContentView(R.layout.facility_screen);

        GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            UserProfile userProfile = globalData.getUserProfile();
            // The session counts as current only when a profile exists and its address field
            // equals the string from getTodaySlashDate. Otherwise the upload task runs and the
            // rest of setup is skipped, leaving the views and list unbound.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(EncounterFacilityActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Read before the views are bound because its name titles the screen and its id goes
            // into every individuals request.
            clientSite = (Checkpoint) getIntent().getSerializableExtra("ClientSiteDetail");
            new AppUtils().bindServiceRecord(
                    findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName),
                    globalData.getServiceRecord());

            programNameView = (TextView) findViewById(R.id.facilityPgmNmeTextView);
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            facilityListView = (ListView) findViewById(R.id.facility_listview);

            facilities = getIntent().getParcelableArrayListExtra("lstFacalities");
            programNameView.setText(clientSite.name);
            // Phones left-align the program name; tablets keep the gravity set by the layout.
            if (!getResources().getBoolean(R.bool.isTablet))
                programNameView.setGravity(Gravity.LEFT);
            facilityListView.setAdapter(new FacilityListAdapter(facilities));
            facilityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position, not the id, selects the facility, because getItemId
                    // reports 0 for every row.
                    new LoadIndividualsTask().execute(position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void onHomeClick(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // With CLEAR_TOP, an existing home screen is brought forward with the activities above
            // it removed, rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(EncounterFacilityActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaching the listener stops connectivity callbacks from reaching this screen while it is
     * paused; onStart creates and attaches a fresh receiver.
     */
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null)
                updateReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onProgram_Click(View v) {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
            // Same date check as onCreate, so a profile that no longer matches today's date
            // triggers the upload task when the user comes back to this screen.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(EncounterFacilityActivity.this);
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
            connectionButton.setImageResource(
                    new AppUtils().isNetworkAvailable(getApplicationContext()) ?
                            R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The connected argument is ignored and the icon is recomputed from isNetworkAvailable. The
     * null check covers callbacks that arrive before the button was bound.
     */
    public void onConnectionChanged(Boolean connected) {
        if (connectionButton == null)
            return;
        connectionButton.setImageResource(
                new AppUtils().isNetworkAvailable(getApplicationContext()) ?
                        R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }

    /**
     * Shows each Order2's title in a programs_list_row and reuses row views through a ViewHolder
     * kept in the row's tag.
     */
    private class FacilityListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private List<Order2> items;

        public FacilityListAdapter(List<Order2> items) {
            this.items = items;
            this.inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        public Order2 getItem(int position) {
            return items.get(position);
        }

        public int getCount() {
            return items.size();
        }

        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            View vi = convertView;
            // A row is inflated and its label cached only when there is no recycled view to reuse.
            if (vi == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.programs_list_row, null);
                holder.label = (TextView) vi.findViewById(R.id.program_list_text);
                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();

            // A null entry leaves the recycled row showing whatever text it last had.
            if (items.get(i) != null)
                holder.label.setText(items.get(i).title);
            // Set on every call so that recycled rows also get the selector background.
            vi.setBackgroundResource(R.drawable.list_item_selector);
            return vi;
        }

        class ViewHolder {
            TextView label;

        }
    }

    /**
     * doInBackground returns null on success or the exception's message on failure, and
     * onPostExecute branches on that value.
     */
    private class LoadIndividualsTask extends AsyncTask<Integer, Void, String> {
        private ProgressDialog progressDialog = null;
        private TherapyInfo siteSelection = null;
        private ArrayList<Checklist> individuals = null;

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Holds the facility's number and title so that onPostExecute copies them into
                // clientSite only after a successful load.
                siteSelection = new TherapyInfo();
                siteSelection.siteId = facilities.get(params[0]).number;
                siteSelection.siteName = facilities.get(params[0]).title;
                GlobalData globalData = (GlobalData) getApplicationContext();


                ResponseParser responseParser = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                // Values are concatenated into the XML as they are. For example, user 12, facility
                // 5 and therapy 3 give
                // <ppUserID>12</ppUserID><pSiteId>5</pSiteId><pTherapyID>3</pTherapyID> inside the
                // parameter elements.
                parameters.put("pXML", "<IndividualInputParameterList>" +
                        "<IndividualInputParameter>" +
                        "<ppUserID>" + globalData.getServiceRecord().userId + "</ppUserID>" +
                        "<pSiteId>" + siteSelection.siteId + "</pSiteId>" +
                        "<pTherapyID>" + clientSite.id + "</pTherapyID>" +
                        "</IndividualInputParameter>" +
                        "</IndividualInputParameterList>");
                individuals = responseParser.getIndividualList("get_EN_getIndividual_Mobile", parameters);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // progressDialog is set in onPreExecute, which runs on the UI thread before
            // doInBackground, so it is present here.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (result != null) {
                new AppUtils().showTitledAlert(EncounterFacilityActivity.this,
                        getString(R.string.alert_title), result);
            } else {
                // A null or empty list after a successful call shows the EmptyIndividual alert
                // instead of opening the next screen.
                if (individuals != null && individuals.size() > 0) {
                    // clientSite now carries the chosen facility as code = number and label =
                    // title; the individuals screen shows label as the facility name.
                    clientSite.code = siteSelection.siteId;
                    clientSite.label = siteSelection.siteName;
                    Intent intent = new Intent(EncounterFacilityActivity.this, EncounterIndividualsActivity.class);
                    intent.putExtra("lstIndividuals", individuals).
                            putExtra("ClientSiteDetail", clientSite);
                    startActivity(intent);
                } else {
                    new AppUtils().showTitledAlert(EncounterFacilityActivity.this,
                            getString(R.string.alert_title), getResources().getString(R.string.EmptyIndividual));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(EncounterFacilityActivity.this,
                    "", getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
