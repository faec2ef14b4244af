package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_documentation.ServiceDocumentationAddEditActivity;
import com.talbeno.android.service_documentation.ServiceDocumentationListActivity;

import app.db.ServiceDocStore;
import app.model.Bounds;
import app.model.ServiceResult;
import app.model.UserProfile;
import app.net.ServiceXmlClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ServiceDocumentationUploader — AsyncTask that uploads locally stored
 * service documentation saves and deletes to the web service
 * (sav_ServiceDocumentation_Mobile and del_SDS_BrokerServiceLog_Mobile),
 * then notifies the list or add/edit screen through UploadListener.
 */
public class ServiceDocumentationUploader extends AsyncTask<Void, Void, Void> {

    // Set while an upload task is between construction and onPostExecute()
    public static boolean isRunning = false;

    private Context context;
    private Activity activity;
    private UserProfile session;
    private Boolean activityBound;

    private ServiceXmlClient webService = null;
    private String pendingXml = null;
    private boolean uploadFailed = false;

    // At most one of these will be non-null per execution (based on which screen started it)
    private ServiceDocumentationListActivity listActivity = null;
    private ServiceDocumentationAddEditActivity addEditActivity = null;

    // Result of the save call:
    //   minimum = compared with the record open in the add/edit screen
    //   maximum = passed to the add/edit screen; > 0 clears the local save queue
    Bounds uploadResult = null;

    private GlobalData appData;
    private UploadListener listener;
    private ProgressDialog progressDialog;

    /**
     * Sets the running flag at construction, not at execute, so an instance that is never executed
     * leaves it true.
     */
    public ServiceDocumentationUploader(Context context) {
        ServiceDocumentationUploader.isRunning = true;
        this.context = context;
        activityBound = false;
        webService = new ServiceXmlClient(context);
        // appData is a new GlobalData instance, not the application object, so its user profile
        // may be empty; loadServiceKey covers that case.
        appData = new GlobalData();
        GlobalData global = (GlobalData) this.context.getApplicationContext();
        this.activity = global.currentActivity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            ServiceDocStore db = new ServiceDocStore(context);

            session = appData.getUserProfile();
            if (session == null) session = new AppUtils().loadServiceKey(context);

            // Upload pending saves first
            pendingXml = db.getSavedServiceDocXml();
            if (pendingXml != null && pendingXml.length() > 0) {
                LinkedHashMap<String, String> requestHashTable = new LinkedHashMap<>();
                String pXML = "<savServiceDocumentationList>" +
                        "<savServiceDocumentation>" + pendingXml + "</savServiceDocumentation>" +
                        "</savServiceDocumentationList>";
                requestHashTable.put("pXML", pXML);

                uploadResult = webService.getBrokerServiceMappingWithOptions(
                        "sav_ServiceDocumentation_Mobile", requestHashTable, session);
            }

            // Local save and delete-child queues are cleared only when the server returns maximum
            // > 0; otherwise they stay for the next attempt.
            if (null != uploadResult && uploadResult.maximum > 0) {
                // Saved on the server: clear the local save queue
                db.clearTable("ServiceDoc_SaveTable");
                db.clearDurationDeletes(0);
                db.clearAttendeeDeletes(0);
                db.clearAttachmentDeletes(0);
            }

            // Upload pending deletes
            ServiceResult deleteResult = null;
            String deleteXml = db.getDeleteXml();
            if (deleteXml != null && deleteXml.length() > 0) {
                LinkedHashMap<String, String> requestHashTable = new LinkedHashMap<>();
                requestHashTable.put("pXML", "<DelSDSBrokerServiceLogList>" + deleteXml + "</DelSDSBrokerServiceLogList>");
                deleteResult = webService.callReturnStatusWithOptions(
                        "del_SDS_BrokerServiceLog_Mobile", requestHashTable, session);
            }
            // Delete records are cleared only on an exact "Success" status name.
            if (deleteResult != null && deleteResult.name.equals("Success")) {
                db.clearTable("ServiceDoc_DeleteTable");
            }

        } catch (Exception e) {
            e.printStackTrace();
            uploadFailed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        ServiceDocumentationUploader.isRunning = false;

        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (null != addEditActivity && null != uploadResult) {
            listener = (UploadListener) activity;
            // The add/edit screen is told only when the returned minimum matches the record it has
            // open.
            if (addEditActivity.brokerServiceLogId == uploadResult.minimum) {
                if (listener != null)
                    listener.onServiceDocsSaved(true, uploadResult.maximum);
            }
        }
        if (listActivity != null) {
            listener = (UploadListener) activity;
            if (listener != null)
                listener.onServiceDocsSaved(!uploadFailed, 0);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (activity != null) {
            try {
                // Tries the add/edit screen first, then the list screen; a failed cast throws
                // ClassCastException, is caught, and the next type is tried.
                if (!activityBound) {
                    addEditActivity = (ServiceDocumentationAddEditActivity) activity;
                    activityBound = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (!activityBound) {
                    listActivity = (ServiceDocumentationListActivity) activity;
                    activityBound = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Progress is shown only for one of the two known screens, so background runs
                // started elsewhere stay silent.
                if (activityBound) {
                    progressDialog = ProgressDialog.show(activity, "", "Uploading data to server. Please wait..", false, false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Both the list and AddEdit screens implement this to get notified
     * when the upload task finishes.
     *
     * recordId = the value returned by the save call (0 for the list screen)
     */
    public interface UploadListener {
        void onServiceDocsSaved(boolean result, int recordId);
    }
}
