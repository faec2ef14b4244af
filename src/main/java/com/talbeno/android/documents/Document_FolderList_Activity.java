/*
 * Shows one client's document folders, fetched from the server, lets the user filter them by typed
 * text, and opens a folder's document list when one is tapped. onCreate checks the stored profile
 * date, fills the header views, starts FolderLoadTask and attaches the search watcher. The task
 * runs the server call off the UI thread, stores the result in the shared folders field, and then
 * builds the adapter and writes an audit entry. The search box, the cancel button and row taps all
 * depend on that load having finished. onStart and onPause attach and detach this activity as the
 * connectivity listener that switches the wifi icon.
 */
package com.talbeno.android.documents;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adapters.ProgramListAdapter;

import app.audit.AuditLogTask;
import app.db.AppDatabaseHelper;
import app.model.BillingInfo;
import app.model.DocumentNote;
import app.model.UserProfile;

import app.net.ResponseParser;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class Document_FolderList_Activity extends AutoLogoutActivity implements AdapterView.OnItemClickListener, UpdateReceiver.ConnectivityListener {
    ListView folderListView;

    private ArrayList<DocumentNote> folders;
    ProgramListAdapter adapter = null;
    ImageButton wifiButton;
    UpdateReceiver receiver;

    /**
     * Records a VIEW audit entry for this screen from the billing info and the TherapyID and
     * ClientId extras. It runs only after a load without errors. Any exception, such as missing
     * extras, is printed and swallowed, so a logging failure never affects the screen.
     */
    private void saveAuditLog() {
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            BillingInfo billingInfo = globalData.getBillingInfo();
            // Both branches give the same value, so the id is serviceCode as it is: 0 stays 0 and
            // 5 stays 5.
            int serviceModeId = (billingInfo.serviceCode == 0) ? 0 : billingInfo.serviceCode;
            AuditLogTask task = new AuditLogTask();
            // The model built here is handed to a second AuditLogTask instance below, which is the
            // one that actually runs.
            AuditLogCommonModel commonModel = task.buildModel(serviceModeId, getIntent().getExtras().getInt("TherapyID"), 0, getIntent().getExtras().getInt("ClientId"), 0, billingInfo.patientName, "VIEW", "DOCUMENTS", "CONSUMER", "Document folder list screen");
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            // The task takes String varargs, so an empty array is passed, and it runs
            // asynchronously.
            new AuditLogTask(this, appDatabaseHelper, commonModel).execute(new String[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onBackButtonClick(View v) {
        finish();
    }

    /**
     * Clearing the text also triggers the watcher, and the explicit filter("") below resets the
     * list to all folders.
     */
    public void onCancelButton_Click(View v) {
        EditText et = (EditText) findViewById(R.id.docfoldert_search_editText);
        et.setText("");
        // The adapter only exists once folders have been loaded
        if (adapter != null) {
            adapter.filter("");
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils appUtils = new AppUtils();
        // Orientation is locked before the layout is inflated.
        appUtils.lockPortraitIfNotTablet(this);
        setContentView(R.layout.document_folderlist);
        UserProfile userProfile = null;
        try {
            final GlobalData globalData = (GlobalData) getApplicationContext();
            userProfile = globalData.getUserProfile();
            // A missing profile or one stored on another day is handed over to the upload task
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                // Returning here skips the view binding and the folder load, so the screen stays
                // unpopulated while the upload task runs.
                return;
            }
        } catch (Exception ex) {
            // An exception from the date check, such as a null address, falls through to the
            // normal setup below.
            ex.printStackTrace();
        }
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            AppUtils util = new AppUtils();
            // Fills the header date and customer name from the current billing info.
            util.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getBillingInfo());
            wifiButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            TextView ctu = (TextView) findViewById(R.id.individual_name_textview);
            // If the extras are missing, this throws, and the catch skips the rest of the setup,
            // including the folder load.
            ctu.setText(getIntent().getExtras().getString("ClientName"));
            final EditText et = (EditText) findViewById(R.id.docfoldert_search_editText);
            folderListView = (ListView) findViewById(R.id.docfolders_listview);
            folderListView.setOnItemClickListener(this);
            // The load starts before the watcher is attached, and typing can happen before it
            // finishes, which is why the watcher checks for a null adapter.
            new FolderLoadTask().execute();
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adapter != null) {
                        // The filter always receives the whole current text in lowercase, using
                        // the default locale.
                        adapter.filter(et.getText().toString().toLowerCase(Locale.getDefault()));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onHomeClick(View v) {
        try {
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP drops any activities stacked above an existing home screen, so the user
            // does not return to this one.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onItemClick(AdapterView<?> a, View v, int i, long id) {
        try {
            // The unsynced-signature check runs only when the network is available; offline, the
            // tap always opens the folder.
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                // Any count above zero shows the server-updating alert and keeps the user on this
                // screen.
                int unsyncSignCount = appDatabaseHelper.getDocumentSignatureCount();
                if (unsyncSignCount > 0) {
                    new AppUtils().showTitledAlert(Document_FolderList_Activity.this, getString(R.string.alert_title), getString(R.string.ServerUpdating));
                    return;
                }
            }
            Intent intent = new Intent(this, DocumentList_Activity.class);
            // The tapped position indexes the folders list directly to pick the note group, packet
            // flag and folder name to pass on.
            intent.putExtra("NoteGroupID", folders.get(i).noteGroupId);
            intent.putExtra("packetflag", folders.get(i).packetFlag);
            intent.putExtra("ClientId", getIntent().getExtras().getInt("ClientId"));
            intent.putExtra("ClientName", getIntent().getExtras().getString("ClientName"));
            intent.putExtra("FolderName", folders.get(i).folderName);
            // TherapyID is read with a default of 0 here, unlike ClientId, which is read through
            // getExtras.
            intent.putExtra("TherapyID", getIntent().getIntExtra("TherapyID", 0));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            AppUtils appUtils = new AppUtils();
            appUtils.confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onPause() {
        super.onPause();
        // Clearing the listener stops connectivity callbacks from updating the icon while the
        // activity is paused.
        if (receiver != null)
            receiver.setListener(null);
    }

    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile;
            GlobalData globalData = (GlobalData) getApplicationContext();
            userProfile = globalData.getUserProfile();
            // Unlike onCreate, this does not return, because the views were already set up on the
            // first start.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is made on each start; the icon is set from the current network state
            // before the listener is attached.
            receiver = new UpdateReceiver();
            AppUtils appUtils = new AppUtils();
            // If onCreate returned early, wifiButton is null, and the resulting exception is
            // caught below.
            wifiButton.setBackgroundResource(appUtils.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            receiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try {
            if (wifiButton != null) {
                // A null isConnected would throw during unboxing, and that is caught below.
                wifiButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class FolderLoadTask extends AsyncTask<Void, Void, Void> {
        ResponseParser client;
        private ProgressDialog progressDialog = null;
        private String errorMessage = null;

        @Override
        protected Void doInBackground(Void... voids) {
            // The extras are read on the background thread; if they are missing, this throws
            // outside the try block.
            int therapytypeid = getIntent().getExtras().getInt("TherapyID");
            int clientid = getIntent().getExtras().getInt("ClientId");
            try {
                // The request XML is built by string concatenation; for example, therapy 3, user
                // 12 and client 40 give a single DocumentNoteInput with those three values.
                String inputXML = "<DocumentNoteInputList><DocumentNoteInput><therapytypeid>" + therapytypeid + "</therapytypeid><userid>" + (((GlobalData) getApplicationContext())).getBillingInfo().userId + "</userid><ClientId>" + clientid + "</ClientId></DocumentNoteInput></DocumentNoteInputList>";
                client = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> param_details = new LinkedHashMap<String, String>();
                param_details.put("pXML", inputXML);
                folders = new ArrayList<DocumentNote>();
                // This replaces the empty list set just above. A null result makes the loop below
                // throw, and that error is recorded in errorMessage.
                folders = client.getDocumentNotes("get_DocumentNotes_Notetitles", param_details);
                // The list adapter and the folder tap read the note group under these names
                for (DocumentNote folder : folders) {
                    folder.name = folder.noteGroup;
                    folder.folderName = folder.noteGroup;
                }
            } catch (Exception ex) {
                // Only the message is kept, because views cannot be touched from this thread;
                // onPostExecute shows it on the UI thread.
                errorMessage = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The dialog was created in onPreExecute, so it is dismissed first on every path.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (errorMessage != null) {
                    new AppUtils().showFinishAlert(Document_FolderList_Activity.this, getString(R.string.alert_title), errorMessage);
                } else {
                    // The audit entry is written after any load without errors, including one that
                    // returns no folders.
                    saveAuditLog();
                    if (folders != null && folders.size() > 0) {
                        RelativeLayout foldermain_layout = (RelativeLayout) findViewById(R.id.foldermain_layout);
                        // The main layout is revealed only when at least one folder came back.
                        foldermain_layout.setVisibility(View.VISIBLE);
                        adapter = new ProgramListAdapter(folders, Document_FolderList_Activity.this);
                        folderListView.setAdapter(adapter);
                        TextView emptyTextView = (TextView) findViewById(R.id.emptyListView);
                        // The empty view appears whenever the adapter reports no rows, for example
                        // after a filter that matches nothing.
                        folderListView.setEmptyView(emptyTextView);
                    } else {
                        // Clearing the adapter leaves the adapter field as it was.
                        folderListView.setAdapter(null);
                        new AppUtils().showFinishAlert(Document_FolderList_Activity.this, getString(R.string.alert_title), getString(R.string.EmptyFolders));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate=false and cancelable=false, so the user cannot dismiss
            // it while the request is running.
            progressDialog = ProgressDialog.show(Document_FolderList_Activity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
