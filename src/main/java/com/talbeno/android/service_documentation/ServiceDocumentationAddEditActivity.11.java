package com.talbeno.android.service_documentation;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.AdapterView;
import android.widget.TextView;
import com.talbeno.android.digitalagency.UpdateReceiver;

import app.sync.AttachmentActivity;
import app.sync.ServiceDocumentationUploader;
import app.telehealth.TelehealthCallDialog;
import adapter3.StaffAcknowledgeTask;

public class ServiceDocumentationAddEditActivity extends AttachmentActivity implements UpdateReceiver.ConnectivityListener,
        AdapterView.OnItemSelectedListener,ServiceDocumentationUploader.UploadListener
        ,ValidationTask.ValidationListener, TimeValidationTask.TimeValidationCallback, StaffAcknowledgeTask.AcknowledgeListener
        ,ServiceDocImageListTask.ImageListListener
        ,TelehealthCallDialog.CallDialogListener{


    private TextView dateText;

    /**
     * Loads the service documentation off the UI thread while a blocking progress dialog is shown.
     */
    private class LoadServiceDocTask extends
        AsyncTask<Void, Void, String> {
    private ProgressDialog progressDialog;
    private String checkDate;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(
                ServiceDocumentationAddEditActivity.this);
        // The dialog cannot be dismissed by the user, so it stays up until the task closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        // The date is read here on the UI thread so that background work uses the value shown when
        // loading started, not a later edit.
        checkDate = dateText.getText().toString().trim();
    }
}
}
