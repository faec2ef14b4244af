/*
 * Shows a client site's encounters, either for one episode or for all of them, and lets the user
 * filter them by status, open one, add one, or download its PDF. onCreate first checks the stored
 * login date and, if it fails, starts an upload task and stops. Otherwise it reads the intent
 * extras, adds the header fragment, builds the legend filter grid and starts EncounterLoadTask.
 * That task fetches the list from the server on a background thread, falls back to the local
 * database if the fetch throws, then binds the adapter and writes an audit log entry. The shared
 * `encounters` list is read by position in the click handlers, and onRestart repeats the check and
 * reload.
 */
package com.talbeno.android.encounter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adapter3.LegendAdapter;

import app.audit.AuditLogTask;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.sync.PdfDownloadTask;

import app.encounter.EncounterAdapter;

import app.model.Checkpoint;
import app.model.DocumentDraft;
import app.model.EncounterEpisode;
import app.model.LegendItem;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements the connectivity listener so onConnectionChanged can swap the wifi icon while the
 * screen is in front.
 */
public class EncounterListActivity extends AutoLogoutActivity2 implements UpdateReceiver.ConnectivityListener

{   private LinearLayout noRecordLayout;
    /**
     * Toggled as a pair with noRecordLayout: whenever one is made visible the other is set to
     * GONE.
     */
    private LinearLayout encounterHeadLayout;
    private ListView encounterListView;
    /**
     * Read from the "ClientSiteDetail" extra; passed to the detail screen, the header fragment,
     * the request XML and the audit log.
     */
    private Checkpoint clientSite;
    private Boolean isTablet=false;
    private EncounterAdapter encounterAdapter=null;
    /**
     * Only read when isEpisodeView is true.
     */
    private EncounterEpisode episodeDetails;
    /**
     * Null until the first load completes; filled on the background thread and then indexed by
     * position in the item and PDF click handlers.
     */
    public ArrayList<DocumentDraft> encounters;
    /**
     * True unless the "EntryType" extra is 0; it decides episodeId, the add button's visibility
     * and what happens when the list comes back empty.
     */
    private boolean isEpisodeView=true;
    /**
     * 0 in the all-encounters view; sent as EpisodeId and also selects the local query mode in the
     * fallback.
     */
    private int episodeId=0;
    private ImageButton connectionButton=null;
    /**
     * Created anew in each onStart; its listener is cleared in onPause.
     */
    private UpdateReceiver connectivityReceiver=null;
    /**
     * Called from onPostExecute after every load, including an empty one. Any exception, such as a
     * missing visit record, is printed and no log is written.
     */
    private void logEncounterListView()
    {
        try {
            //--generate Audit Log Data
            VisitRecord siteVisitRecord = ((GlobalData) getApplicationContext()).getVisitRecord();
            AuditLogTask auditLogTask = new AuditLogTask();
            int clientCode=0;
            // Both branches leave clientCode equal to serviceCode.
            if(siteVisitRecord.serviceCode==0)
            {
                clientCode=0;
            }
            else {
                clientCode = siteVisitRecord.serviceCode;
            }

            // Records a VIEW action on the encounter list screen, taking id, code and index from
            // clientSite, so clientSite must already be read from the intent.
            AuditLogCommonModel logCommonModel = auditLogTask.createAuditLogModel(clientCode, clientSite.id, clientSite.code,
                    clientSite.index, 0, siteVisitRecord.patientName, "VIEW", "MY_MEDICAL_ENCOUNTER", "ENCOUNTERS", "Encounter List Screen");
            // A new database helper is opened for each log call and handed to the task that writes
            // the entry.
            AppDatabaseHelper dataStoreLocal = new AppDatabaseHelper(getApplicationContext(), 74);
            // The first AuditLogTask instance only builds the model; this second instance is the
            // one executed.
            new AuditLogTask(EncounterListActivity.this, dataStoreLocal,logCommonModel).execute();

        }
        catch (Exception e){e.printStackTrace();}
    }
    /*Adding Client site detail to Encounter Header Fragment...*/
    public void showEncounterFragment() {
        try {
            // The fragment is added only when the inflated layout contains the container. The
            // fragment takes clientSite fields, so this must run after clientSite is read.
            if (findViewById(R.id.encounter_fragment_container) != null) {
                FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
                EncounterHeaderFragment siteBaseFragment = EncounterHeaderFragment.newInstance(clientSite.note, clientSite.label, clientSite.name, isTablet, false);
                fragTransaction.add(R.id.encounter_fragment_container, siteBaseFragment, "Values");
                fragTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen with call flag 0 and only the client site; the list item handler
     * uses flag 1 and also passes the tapped encounter.
     */
    public void onAddEncounterClick(View v)
    {
        startActivity(new Intent(getApplicationContext(), EncounterDetailScreen.class).putExtra("DetailScreenCallFlag", 0).putExtra("ClientSiteDetail", clientSite));
    }
    public void onBackButton_Click(View v)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Orientation is locked before the tablet flag is read and the layout is inflated.
        new AppUtils().lockPortraitIfNotTablet(EncounterListActivity.this);
        isTablet=getResources().getBoolean(R.bool.isTablet);

        setContentView(R.layout.encounter_expandlist);
        /* Validate token */
        GlobalData globalData=(GlobalData)getApplicationContext();
        try {
            UserProfile userLoginDetail = globalData.getUserProfile();
            // If there is no profile, or its address field does not equal today's slash-formatted
            // date, the upload task runs and onCreate returns before any view or extra is read, so
            // clientSite and connectionButton stay null. An exception here is only printed and
            // setup continues.
            if (userLoginDetail == null || !userLoginDetail.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(EncounterListActivity.this);
                return;
            }
        }
        catch (Exception e){e.printStackTrace();}
        try {
            // Fills the header's date and customer-name views from the current visit record.
            new AppUtils().bindServiceRecord(this.findViewById(R.id.logout_Date), this.findViewById(R.id.logout_CustomerName), globalData.getVisitRecord());
            TextView episodeTitle = (TextView) findViewById(R.id.episodeText);
            Intent i = getIntent();
            clientSite = (Checkpoint) i.getSerializableExtra("ClientSiteDetail");
            episodeDetails = (EncounterEpisode) i.getParcelableExtra("EpisodeDetails");
            showEncounterFragment();
            // A missing extra defaults to 1, so only an explicit 0 gives the all-encounters view.
            isEpisodeView = i.getIntExtra("EntryType", 1) != 0;
            noRecordLayout=(LinearLayout)findViewById(R.id.norecordhead);
            encounterHeadLayout = (LinearLayout) findViewById(R.id.encounterhead);
            encounterListView = (ListView) findViewById(R.id.encounter_listview);
            ImageButton add = (ImageButton) findViewById(R.id.enc_add_imagebutton);
            connectionButton = (ImageButton) findViewById(R.id.session_ConnectionImageButton);
            episodeId = 0;
            if (isEpisodeView)
                episodeId = episodeDetails.episodeId;

            // Legends are added in a fixed order, and the click handler's switch relies on that
            // order: position 0 is Draft through position 6 is All.
            GridView legentGrid = (GridView) findViewById(R.id.legent_gridview);
            List<LegendItem> legends = new ArrayList<LegendItem>();
            LegendItem draft_legend = new LegendItem(R.drawable.draft_legent, "Draft");
            LegendItem signed_legend = new LegendItem(R.drawable.signed_legent, "Signed");
            LegendItem approved_legend = new LegendItem(R.drawable.approved_legent, "Approved");
            LegendItem draft_processing_legend = new LegendItem(R.drawable.draftwheel_legent, "Sign-Processing");
            LegendItem signed_processing_legend = new LegendItem(R.drawable.signedwheel_legent, "Approve-Processing");
            LegendItem navigation_legend = new LegendItem(R.drawable.pdf_legent, "View Document");
            LegendItem default_legend = new LegendItem(R.drawable.all_legend, "All");

            legends.add(draft_legend);
            legends.add(signed_legend);
            legends.add(approved_legend);
            legends.add(draft_processing_legend);
            legends.add(signed_processing_legend);
            legends.add(navigation_legend);
            legends.add(default_legend);
            legentGrid.setAdapter(new LegendAdapter(legends, EncounterListActivity.this));

            // Filter the encounter list by the tapped legend entry
            legentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                int itemCount=0;
                    switch (position) {
                        case 0:
                            try {
                                itemCount=encounterAdapter.filterEncounters("Draft", 0);
                                if(itemCount>0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterHeadLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterHeadLayout.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception e){e.printStackTrace();}
                            break;
                        case 1:
                            try {
                                itemCount=encounterAdapter.filterEncounters("Signed", 0);
                                if(itemCount>0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterHeadLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterHeadLayout.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception e){e.printStackTrace();}
                            break;
                        case 2:
                            try {
                                itemCount=encounterAdapter.filterEncounters("Approved", 0);
                                if(itemCount>0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterHeadLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterHeadLayout.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception e){e.printStackTrace();}
                            break;
                        case 3:
                            try {
                                // The two processing legends, positions 3 and 4, reuse the Signed
                                // and Approved statuses with 1 as the second argument instead of
                                // 0.
                                itemCount=encounterAdapter.filterEncounters("Signed", 1);
                                if(itemCount>0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterHeadLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterHeadLayout.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception e){e.printStackTrace();}
                            break;
                        case 4:
                            try {
                                itemCount=encounterAdapter.filterEncounters("Approved", 1);
                                if(itemCount>0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterHeadLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterHeadLayout.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception e){e.printStackTrace();}
                            break;

                        case 5:
                            try {
                                // The "View Document" legend at position 5 runs the same filter as
                                // Approved at position 2.
                                itemCount=encounterAdapter.filterEncounters("Approved", 0);
                                if(itemCount>0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterHeadLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterHeadLayout.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception e){e.printStackTrace();}
                            break;
                        case 6:
                            try {
                                // "All" with 0 is sent for the last legend, the "All" entry.
                                itemCount=encounterAdapter.filterEncounters("All", 0);
                                if(itemCount>0) {
                                    noRecordLayout.setVisibility(View.GONE);
                                    encounterHeadLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    noRecordLayout.setVisibility(View.VISIBLE);
                                    encounterHeadLayout.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception e){e.printStackTrace();}
                            break;
                    }
                }
            });
            // The episode view shows "title (subtitle)" and hides the add button; the other view
            // shows the add button and the all-encounters caption.
            if (isEpisodeView) {
                TextView txtepisodeTitle = (TextView) this.findViewById(R.id.episode_name);
                txtepisodeTitle.setText(episodeDetails.title + " (" + episodeDetails.subtitle + ") ");
                add.setVisibility(View.GONE);
            } else {
                add.setVisibility(View.VISIBLE);
                this.findViewById(R.id.episodeText).setVisibility(View.GONE);
                episodeTitle.setVisibility(View.VISIBLE);
                episodeTitle.setText(getResources().getString(R.string.allencounters));
            }
            // Started last, because onPostExecute uses the views and flags set up above.
            new EncounterLoadTask().execute();
        }
        catch (Exception e){e.printStackTrace();}
    }

    public void onEncounterListItemClick(View v)
    {
        // The tag holds a position into the full `encounters` list, which is sent to the detail
        // screen together with call flag 1.
        int pos=(Integer)v.getTag(R.string.tagposition);
       startActivity(new Intent(getApplicationContext(), EncounterDetailScreen.class)
                       .putExtra("DetailScreenCallFlag", 1)
                       .putExtra("ClientSiteDetail", clientSite)
                       .putExtra("EncounterObject", encounters.get(pos))
       );
    }

    /**
     * Runs the load in three steps: onPreExecute opens the database and shows the progress dialog
     * on the UI thread, doInBackground fills `encounters`, and onPostExecute binds the result.
     */
    private class EncounterLoadTask extends AsyncTask<Void,Void,Void>
    {    private ProgressDialog progressDialog=null;
            private AppDatabaseHelper dataStore;
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // For example, index 12 and episodeId 0 give
                    // "<EncounterDetailList><EncounterDetails><ClientId>12</ClientId><EpisodeId>0</EpisodeId></EncounterDetails></EncounterDetailList>".
                    String pXML = "<EncounterDetailList><EncounterDetails><ClientId>" + clientSite.index + "</ClientId>" +
                            "<EpisodeId>" + episodeId + "</EpisodeId>" +
                            "</EncounterDetails></EncounterDetailList>";
                    ResponseParser parser = new ResponseParser(getApplicationContext());
                    LinkedHashMap<String, String> input = new LinkedHashMap<String, String>();
                    input.put("pXML", pXML);

                        // A null or empty result is kept as it is. Only an exception switches to
                        // the local fallback, and only a non-empty result is written back to the
                        // local store.
                        encounters = parser.getEncounterList("get_EN_EncounterList_Mobile", input, false);
                        if (encounters != null && encounters.size() > 0) {
                            dataStore.updateEncounterApprovals(encounters);
                        }
                }
                catch (Exception e){
                    // Fall back to the locally stored encounters
                    encounters=new ArrayList<DocumentDraft>();
                    // The third argument is true only when episodeId is 0, which is the
                    // all-encounters view.
                    encounters=dataStore.getEncounters(clientSite.index, episodeId,(episodeId==0)?true:false, false);

                }
               return null;
            }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Opened here, before doInBackground runs, so both the background call and the
            // fallback can use it.
            dataStore = new AppDatabaseHelper(EncounterListActivity.this.getApplicationContext(), 74);
            // The dialog cannot be cancelled by the user; it stays up until the dismiss call
            // below.
            progressDialog = ProgressDialog.show(EncounterListActivity.this, "", EncounterListActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
           super.onPostExecute(aVoid);
            try {
                if (encounters != null && encounters.size() > 0) {
                    if (isEpisodeView) {
                        for (int i = 0; i < encounters.size(); i++) {
                            // Each entry with height 0 rewrites the episode title using its owner
                            // in place of the subtitle, so if there are several such entries the
                            // last one wins.
                            if (encounters.get(i).height == 0) {
                                TextView txtepisodeTitle = (TextView) EncounterListActivity.this.findViewById(R.id.episode_name);
                                txtepisodeTitle.setText(episodeDetails.title + " (" + encounters.get(i).owner + ") ");
                            }
                        }

                    }
                    // A new adapter is built on every load, so any legend filter chosen earlier is
                    // replaced by the fresh list.
                    encounterAdapter = new EncounterAdapter(encounters, EncounterListActivity.this, isTablet);
                    encounterListView.setAdapter(encounterAdapter);
                    noRecordLayout.setVisibility(View.GONE);
                    encounterHeadLayout.setVisibility(View.VISIBLE);
                } else {
                    // With nothing to show, the episode view closes itself, while the
                    // all-encounters view shows an alert instead.
                    encounterListView.setAdapter(null);
                    if (isEpisodeView)
                        finish();
                    else {

                        new AppUtils().showFinishAlert(EncounterListActivity.this, getString(R.string.alert_title), "No encounters available");
                    }

                }
                // The dialog is dismissed after either branch and before the audit log is written.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                //--Audit Log
                logEncounterListView();

            }
            catch(Exception e){e.printStackTrace();}
        }

    }
    public void onHome_Click(View v)
    {
        try {

            // CLEAR_TOP with NEW_TASK brings back an existing home screen and removes the
            // activities above it.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK ));
        }
        catch (Exception e){e.printStackTrace();}
    }
    public void onLogout_Click(View v)
    {
        try {
            new AppUtils().confirmLogout(EncounterListActivity.this);
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sets the icon from the current network state and attaches this activity as listener. If
     * onCreate returned early, connectionButton is null, so the exception skips setListener.
     */
    @Override
    protected void onStart(){
        super.onStart();
        try {

            connectivityReceiver = new UpdateReceiver();
            /* Check Connectivity at start!*/

            if (new AppUtils().isNetworkAvailable(getApplicationContext())) connectionButton.setBackgroundResource(R.drawable.ic_wifi_new);
            else connectionButton.setBackgroundResource(R.drawable.ic_no_wifi_new);

            connectivityReceiver.setListener(this);

        }
        catch(Exception e){e.printStackTrace();}
    }
    /**
     * Guards against connectionButton being null, which happens when onCreate stopped at the login
     * check.
     */
    @Override
    public void onConnectionChanged(Boolean isOnline)
    {

        if(connectionButton!=null)
            connectionButton.setBackgroundResource(isOnline?R.drawable.ic_wifi_new :R.drawable.ic_no_wifi_new);
    }

    /**
     * Clears the listener so the receiver stops calling back into this activity while it is in the
     * background.
     */
    protected void onPause()
    {
        super.onPause();
        //---- Clear Object references
        if(connectivityReceiver!=null)
        {
            connectivityReceiver.setListener(null);
        }
    }

    public void onPdfViewClick(View v)
    {
        try {
            // The view tag is parsed as a position into `encounters`. Only NumberFormatException
            // is caught, so any other failure escapes this handler.
            int position=Integer.parseInt(v.getTag().toString());
            // A download starts only for an Approved entry whose flags equal 0, and its width
            // value is handed to PdfDownloadTask.
            if(encounters.get(position).status.equals("Approved")) {
                   if(encounters.get(position).flags==0)
                       new PdfDownloadTask( EncounterListActivity.this, encounters.get(position).width).execute();
            }
        }
        catch (NumberFormatException e){e.printStackTrace();}
    }

    /**
     * Repeats the login date check from onCreate, then reloads the list so changes made on the
     * detail screen appear.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        /* Validate token */
        try {
            UserProfile userLoginDetail = ((GlobalData) getApplicationContext()).getUserProfile();
            if (userLoginDetail == null || !userLoginDetail.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(EncounterListActivity.this);
                return;
            }
        }
        catch (Exception e){e.printStackTrace();}
        new EncounterLoadTask().execute();
    }
    /**
     * Registers this activity as the application's current activity each time its fragments
     * resume.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        ((GlobalData)getApplicationContext()).currentActivity = this;
    }
}
