/*
 * Shows the documents of one folder. onCreate fills the header from the ClientName and FolderName
 * extras, connects the search box to the adapter's filter and starts DocumentLoadTask. The task
 * sends an XML request through ResponseParser under get_DocumentNotes_NoteCategory. That request
 * is built from the TherapyID, ClientId, NoteGroupID and packetflag extras plus the signed-in
 * user's id. Its onPostExecute then alerts with an error, alerts that the folder is empty, or
 * builds the adapter and binds it. The documents field and the adapter are shared by the activity
 * and the task, and the adapter exists only after a load that returned at least one document.
 */
package com.talbeno.android.documents;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import adapters.DocumentListAdapter;

import app.model.DocumentItem;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The documents of one folder (note group) of an individual, with category, dates and status;
 * the search box filters them by description.
 */
public class DocumentList_Activity extends AutoLogoutActivity {
    private ListView documentListView = null;
    /**
     * The task's background step replaces this list and onPostExecute reads it. It starts empty,
     * so the isEmpty check has a list even if the request throws before assigning it.
     */
    private ArrayList<DocumentItem> documents = new ArrayList<>();
    /**
     * Null until a load returns at least one document, which is why the search watcher checks it
     * before filtering.
     */
    private DocumentListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_folderlist);
        GlobalData globalData = (GlobalData) getApplicationContext();
        new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getBillingInfo());
        ((TextView) findViewById(R.id.individual_name_textview)).setText(getIntent().getStringExtra("ClientName")
                + " - " + getIntent().getStringExtra("FolderName"));
        documentListView = (ListView) findViewById(R.id.docfolders_listview);
        ((EditText) findViewById(R.id.docfoldert_search_editText)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Filters on every keystroke with the whole current text. Before the load has finished
            // there is no adapter, so typing then has no effect.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) adapter.filter(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Started last, after the list view and the watcher exist, since onPostExecute binds into
        // documentListView.
        new DocumentLoadTask().execute();
    }

    public void onBackButtonClick(View view) {
        finish();
    }

    /**
     * Clearing the text fires the watcher above, so the adapter is filtered with an empty string.
     */
    public void onCancelButton_Click(View view) {
        ((EditText) findViewById(R.id.docfoldert_search_editText)).setText("");
    }

    /**
     * With CLEAR_TOP, an existing home screen in the task has the activities above it finished
     * rather than gaining another copy on top.
     */
    public void onHomeClick(View view) {
        startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void onLogoutClick(View view) {
        new AppUtils().confirmLogout(this);
    }

    private class DocumentLoadTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progress = null;

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the screen stays blocked until onPostExecute
            // dismisses it.
            progress = ProgressDialog.show(DocumentList_Activity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Missing extras default to 0, so a screen opened without them still sends a
                // well-formed request carrying zeros.
                String inputXML = "<DocumentNoteInputList><DocumentNoteInput><therapytypeid>" + getIntent().getIntExtra("TherapyID", 0)
                        + "</therapytypeid><userid>" + ((GlobalData) getApplicationContext()).getBillingInfo().userId
                        + "</userid><ClientId>" + getIntent().getIntExtra("ClientId", 0) + "</ClientId><NoteGroupID>"
                        + getIntent().getIntExtra("NoteGroupID", 0) + "</NoteGroupID><packetflag>"
                        + getIntent().getIntExtra("packetflag", 0) + "</packetflag></DocumentNoteInput></DocumentNoteInputList>";
                LinkedHashMap<String, String> request = new LinkedHashMap<>();
                request.put("pXML", inputXML);
                // The parser call runs on the worker thread, and its result replaces the field as
                // a whole.
                documents = new ResponseParser(getApplicationContext()).getDocumentNotesByCategory("get_DocumentNotes_NoteCategory", request);
                // Copies each item's server-named values into description, startDate, endDate and
                // status before the list reaches the adapter.
                for (DocumentItem document : documents) {
                    document.description = document.documentNoteDescription;
                    document.startDate = document.sdt;
                    document.endDate = document.edt;
                    document.status = document.statusType;
                }
                return null;
            } catch (Exception e) {
                // Any failure becomes its message, and a null return means success; onPostExecute
                // branches on exactly that.
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            // Dismissed before any alert or list is shown.
            if (progress.isShowing()) progress.dismiss();
            if (error != null) {
                new AppUtils().showTitledAlert(DocumentList_Activity.this, getString(R.string.alert_title), error);
            } else if (documents.isEmpty()) {
                new AppUtils().showTitledAlert(DocumentList_Activity.this, getString(R.string.alert_title), getString(R.string.msc_no_documents));
            } else {
                // Bound only here, after the worker thread has finished writing documents.
                adapter = new DocumentListAdapter(documents, DocumentList_Activity.this, false);
                documentListView.setAdapter(adapter);
            }
        }
    }
}
