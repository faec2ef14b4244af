/*
 * Loads one individual's encounters on a background task, turns them into one row per episode and
 * shows them, while the connection icon follows network changes. onCreate reads the individual
 * from the intent, adds the header fragment and starts LoadEpisodesTask. onRestart runs the task
 * again, so the list is rebuilt when the user comes back from another screen. The task first
 * stores the referential lists, then asks the server for the encounters and reads the local store
 * only when that request throws. onPostExecute replaces the episodes field that row clicks index
 * into.
 */
package com.talbeno.android.encounter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.encounter.EpisodeAdapter;
import app.model.Checkpoint;
import app.model.DocumentDraft;
import app.model.EncounterEpisode;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Episodes of care of one individual ("ClientSiteDetail": index = client id, note = name). The
 * episodes are those of the individual's encounters (get_EN_EncounterList_Mobile, or the local copy
 * offline), one row per episode; a row opens EncounterListActivity on that episode, "All encounters"
 * on every encounter, "recent" the user's recent encounters, "add" a new encounter in EncounterDetailScreen. The individual's encounter
 * referential lists (get_EN_ReferentialData_Mobile) are kept locally here for the encounter screens.
 */
public class EpisodeListActivity extends AutoLogoutActivity2 implements UpdateReceiver.ConnectivityListener {

    /**
     * Read from the "ClientSiteDetail" extra and required: onCreate dereferences it at once, and
     * every screen opened from here receives it.
     */
    private Checkpoint clientSite;
    /**
     * Replaced as a whole by each load; a click position indexes this list, so it must be the list
     * the adapter shows, which is why onPostExecute sets both together.
     */
    private ArrayList<EncounterEpisode> episodes = new ArrayList<>();
    private ListView episodeListView;
    /**
     * Null until onCreate finds the view, and stays null if the layout has none;
     * onConnectionChanged checks for that.
     */
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is first inflated in the locked orientation.
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.encounter_episode_list);
        clientSite = (Checkpoint) getIntent().getSerializableExtra("ClientSiteDetail");
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // The header is built from the individual's note, label and name, and added under the tag
        // "Values".
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.encounter_fragment_container,
                EncounterHeaderFragment.newInstance(clientSite.note, clientSite.label, clientSite.name, isTablet, false), "Values");
        ft.commit();
        connectionButton = (ImageButton) findViewById(R.id.session_ConnectionImageButton);
        episodeListView = (ListView) findViewById(R.id.episode_listview);
        episodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An episode row opens the encounter list with EntryType 1 and that episode; "All
                // encounters" sends EntryType 0 and no episode.
                startActivity(new Intent(EpisodeListActivity.this, EncounterListActivity.class)
                        .putExtra("ClientSiteDetail", clientSite)
                        .putExtra("EpisodeDetails", episodes.get(position))
                        .putExtra("EntryType", 1));
            }
        });
        // First load. onRestart is not called on first creation, so this is not repeated there.
        new LoadEpisodesTask().execute();
    }

    public void onAllEncountersClick(View v) {
        startActivity(new Intent(this, EncounterListActivity.class)
                .putExtra("ClientSiteDetail", clientSite)
                .putExtra("EntryType", 0));
    }

    /** The user's recent encounters, of any individual (get_Recent_EncounterList_Mobile). */
    public void onRecentEncountersClick(View v) {
        startActivity(new Intent(this, RecentEncounterListActivity.class));
    }

    /**
     * DetailScreenCallFlag 0 with only the individual and no encounter.
     */
    public void onAddEncounterClick(View v) {
        startActivity(new Intent(this, EncounterDetailScreen.class)
                .putExtra("DetailScreenCallFlag", 0)
                .putExtra("ClientSiteDetail", clientSite));
    }

    public void onBackButton_Click(View v) {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads after the screen comes back from being stopped, for example after an encounter
        // was added or edited.
        new LoadEpisodesTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart creates a new receiver object.
        updateReceiver = new UpdateReceiver();
        // Sets the icon from the current network state at once, before any change comes through
        // the listener.
        onConnectionChanged(new AppUtils().isNetworkAvailable(getApplicationContext()));
        updateReceiver.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the listener so callbacks stop reaching this screen while it is paused.
        if (updateReceiver != null) updateReceiver.setListener(null);
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // isConnected is unboxed in the ternary, so a null value would throw a
        // NullPointerException.
        if (connectionButton != null)
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }

    /** One episode per distinct episode id, in the order the encounters came (newest first). */
    static ArrayList<EncounterEpisode> episodesOf(ArrayList<DocumentDraft> encounters) {
        // The first encounter seen for an episode wins. With newest-first input, each row
        // therefore shows that episode's latest owner and title.
        ArrayList<EncounterEpisode> result = new ArrayList<>();
        ArrayList<Integer> seen = new ArrayList<>();
        for (DocumentDraft encounter : encounters) {
            // Skips ids of zero or less and repeats. Example: numbers [12, 12, 0, 9] give two
            // episodes, 12 then 9.
            if (encounter.number <= 0 || seen.contains(encounter.number)) continue;
            seen.add(encounter.number);
            EncounterEpisode episode = new EncounterEpisode();
            episode.episodeId = encounter.number;
            // The encounter's owner fills healthcareType, title and episodeType; its title fills
            // episodeDate, subtitle and encounterDate.
            episode.healthcareType = encounter.owner;
            episode.episodeDate = encounter.title;
            episode.title = encounter.owner;
            episode.subtitle = encounter.title;
            episode.episodeType = encounter.owner;
            episode.encounterDate = encounter.title;
            result.add(episode);
        }
        return result;
    }

    private class LoadEpisodesTask extends AsyncTask<Void, Void, ArrayList<EncounterEpisode>> {
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the user; only onPostExecute closes it.
            progressDialog = ProgressDialog.show(EpisodeListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected ArrayList<EncounterEpisode> doInBackground(Void... params) {
            // A new store helper is opened on every run, on the worker thread.
            AppDatabaseHelper dataStore = new AppDatabaseHelper(getApplicationContext(), 74);
            ArrayList<DocumentDraft> encounters;
            try {
                // The encounter screens read the individual's referential lists from the local store.
                LinkedHashMap<String, String> reference = new LinkedHashMap<>();
                // The request XML is built by concatenation, with the client id and the user id
                // from getUserInfo inserted as they are.
                reference.put("pXML", "<EncounterReferentialDataList><EncounterReferentialData><pClientID>" + clientSite.index
                        + "</pClientID><pUserID>" + ((GlobalData) getApplicationContext()).getUserInfo().userId
                        + "</pUserID></EncounterReferentialData></EncounterReferentialDataList>");
                String referenceXml = new ResponseParser(getApplicationContext()).fetchRawResponse("get_EN_ReferentialData_Mobile", reference);
                // Stored only when the response is non-empty. Any exception is printed and
                // dropped, so the encounter load below still runs.
                if (referenceXml != null && referenceXml.length() > 0) dataStore.saveReferentialData(clientSite.index, referenceXml);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                LinkedHashMap<String, String> input = new LinkedHashMap<>();
                input.put("pXML", "<EncounterDetailList><EncounterDetails><ClientId>" + clientSite.index + "</ClientId>"
                        + "<EpisodeId>0</EpisodeId></EncounterDetails></EncounterDetailList>");
                encounters = new ResponseParser(getApplicationContext()).getEncounterList("get_EN_EncounterList_Mobile", input, false);
                // Approvals are updated only from a non-empty server list.
                if (encounters != null && encounters.size() > 0) dataStore.updateEncounterApprovals(encounters);
            } catch (Exception e) {
                // Any exception during the server request switches to the locally stored
                // encounters.
                encounters = dataStore.getEncounters(clientSite.index, 0, true, false);
            }
            // A null list returned without an exception reaches here as null and yields no
            // episodes, not the local copy.
            return episodesOf(encounters != null ? encounters : new ArrayList<DocumentDraft>());
        }

        @Override
        protected void onPostExecute(ArrayList<EncounterEpisode> result) {
            // Closes the dialog only while it is still showing.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            episodes = result;
            // A new adapter is made over the new list on every load.
            episodeListView.setAdapter(new EpisodeAdapter(episodes, EpisodeListActivity.this));
            // The "no records" header shows only when there are no episodes.
            findViewById(R.id.norecordhead).setVisibility(episodes.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
