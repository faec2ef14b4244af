package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.global.GlobalData;

import app.db.ServiceDocStore;
import app.model.AgreementInfo;
import app.model.KeyValue;
import app.model.ServiceResult;
import app.model.UserProfile;
import app.net.ServiceXmlClient;

import java.util.LinkedHashMap;

/**
 * Background upload task for agreement saves and deletes.
 *
 * Flow:
 *   1. doInBackground — reads the pending save XML and delete XML from the local store,
 *      posts the save XML to "sav_SDS_Agreement_Mobile" and the delete XML to
 *      "del_SDS_Agreement_Mobile". The pending saves are cleared once the server
 *      returns a result; the pending deletes are cleared when the server answers "Success".
 *   2. onPostExecute — notifies the registered listener so the calling screen can refresh.
 *
 * Usage:
 *   new AgreementUploadTask(context, activity).execute();
 *
 * Listener:
 *   - If the calling activity is ServiceAgreementAddEditActivity, it is used as
 *     AddEditListener (onSaveSuccess / onDeleteSuccess).
 *   - If the calling activity is ServiceAgreementListActivity, it is used as
 *     ListRefreshListener and onListRefresh() is fired after the upload.
 */
public class AgreementUploadTask extends AsyncTask<Integer, Void, String> {

    private GlobalData globalData = null;
    private Context context;
    private ProgressDialog progressDialog = null;
    public Activity activity = null;

    /**
     * Server response to the save upload.
     * Non-null when pending agreement saves were sent and the server answered.
     */
    private AgreementInfo saveResult;

    /**
     * Server response to the delete upload.
     * Non-null when pending agreement deletes were sent and the server answered.
     */
    ServiceResult deleteResult;

    /** True while an upload is in progress */
    public static Boolean isUploading = false;

    /**
     * Callback interface for the ServiceAgreementAddEditActivity.
     * Implement this in the activity to react to successful upload or delete.
     */
    public interface AddEditListener {
        /** Called after a successful save upload. */
        void onSaveSuccess(AgreementInfo doc);

        /** Called after a successful delete upload. */
        void onDeleteSuccess();
    }

    /**
     * Callback interface for ServiceAgreementListActivity.
     * Called after the upload completes.
     */
    public interface ListRefreshListener {
        void onListRefresh();
    }

    /** Add/Edit activity callback — non-null only when that activity is the caller */
    private AddEditListener addEditListener = null;

    /** List activity callback — non-null only when that activity is the caller */
    private ListRefreshListener listListener = null;

    /** True when the caller is ServiceAgreementListActivity (not AddEdit) */
    private boolean isListScreen = false;

    /**
     * @param context  Context whose application context is the GlobalData.
     * @param activity The calling activity — used for the ProgressDialog and the listeners.
     *                 When null, the current activity held by GlobalData is used.
     */
    public AgreementUploadTask(Context context, Activity activity) {
        // The flag is set at construction, not in onPreExecute, so it is already true before
        // execute() is called. It is only cleared in onPostExecute.
        isUploading = true;
        this.context    = context;
        // The application context must be GlobalData, or this cast throws.
        this.globalData = (GlobalData) context.getApplicationContext();
        this.activity   = (activity == null) ? globalData.currentActivity : activity;
    }

    // ─────────────────────────────────────────────────────────────────
    // BACKGROUND WORK — runs off the main thread
    // ─────────────────────────────────────────────────────────────────

    /** POSTs save XML then delete XML to the respective stored procedures. */
    @Override
    protected String doInBackground(Integer... params) {
        try {
            // ── Step 1: Read pending uploads (save + delete XML) ──
            ServiceDocStore docStore = new ServiceDocStore(context);
            KeyValue kvData = docStore.getAgreementXml();
            String strSaveXML   = kvData.key;   // saved agreements XML
            String strDeleteXML = kvData.value; // deleted agreement IDs XML

            // ── Step 2: Upload save XML ──
            UserProfile userProfile = globalData.getUserProfile();
            ServiceXmlClient serviceXmlClient = new ServiceXmlClient(context);
            if (userProfile == null) {
                AppUtils utils = new AppUtils();
                userProfile = utils.loadServiceKey(context);
            }

            // Resolve which listener interfaces are implemented by the calling activity
            if (activity != null) {
                // The listener is picked by simple class name, so renaming either activity
                // silently disables its callbacks. The matching activity must implement the
                // interface, or the cast throws and the whole upload is skipped.
                if (activity.getClass().getSimpleName().equals("ServiceAgreementAddEditActivity")) {
                    addEditListener = (AddEditListener) activity;
                } else if (activity.getClass().getSimpleName().equals("ServiceAgreementListActivity")) {
                    isListScreen  = true;
                    listListener = (ListRefreshListener) activity;
                }
            }

            // An empty save XML is still posted; only null skips the save upload.
            if (strSaveXML != null) {
                // POST save XML to sav_SDS_Agreement_Mobile
                LinkedHashMap<String, String> paramList = new LinkedHashMap<>();
                paramList.put("pXML", strSaveXML);
                try {
                    saveResult = serviceXmlClient.getAgreementDetailsWithOptions("sav_SDS_Agreement_Mobile", paramList, userProfile);
                } catch (Exception e) {
                    // The failure is discarded; saveResult stays null, so the pending saves are
                    // kept for a later retry.
                    e.getMessage();
                }

                /** Clear the pending saves once the server returns a result */
                if (saveResult != null) {
                    // The saves are cleared whenever any result comes back, even one whose error
                    // field is set.
                    docStore.clearAgreementSaves();
                }
            }

            // ── Step 3: Upload delete XML ──
            if (strDeleteXML != null && strDeleteXML.length() > 0) {
                // POST delete XML to del_SDS_Agreement_Mobile, wrapped in <DelAgreementparameterList>
                LinkedHashMap<String, String> paramList = new LinkedHashMap<>();
                // The delete XML gets its wrapper element here; the store hands the saves in
                // their list.
                paramList.put("pXML", "<DelAgreementparameterList>" + strDeleteXML + "</DelAgreementparameterList>");
                try {
                    deleteResult = serviceXmlClient.callReturnMessageOrNullWithOptions("del_SDS_Agreement_Mobile", paramList, userProfile);
                } catch (Exception e) {
                    e.getMessage();
                }
                if (deleteResult != null) {
                    // The deletes are only cleared on a "Success" name, compared without regard to
                    // case. Any other answer leaves them pending.
                    if(deleteResult.name.equalsIgnoreCase("Success")) {
                        docStore.clearAgreementDeletes();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // ─────────────────────────────────────────────────────────────────
    // BACKGROUND START — shows progress indicator
    // ─────────────────────────────────────────────────────────────────

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        /** Only show a progress dialog if there is an activity */
        if (activity != null) {
            // This dialog cannot be cancelled by the user and stays up until onPostExecute.
            progressDialog = ProgressDialog.show(activity, "", "Uploading data to server. Please wait..", false, false);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // BACKGROUND COMPLETE — interprets response and fires callbacks
    // ─────────────────────────────────────────────────────────────────

    @Override
    protected void onPostExecute(String strResution) {
        super.onPostExecute(strResution);
        try {
            /** Clear the in-progress flag */
            isUploading = false;

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            /** On the list screen, only signal that the upload finished */
            if (isListScreen) {
                // The list screen gets a refresh whether or not either upload succeeded.
                if (listListener != null) listListener.onListRefresh();
                return;
            }

            /** After a successful save, notify AddEdit activity with the saved document */
            if (saveResult != null && saveResult.error == null) {
                if (addEditListener != null) {
                    addEditListener.onSaveSuccess(saveResult);
                    // A successful save ends here, so onDeleteSuccess is not called even when a
                    // delete also ran.
                    return;
                }
            }

            /** After a successful delete, notify AddEdit activity */
            if (deleteResult != null) {
                // The delete counts as successful when category (ErrorMsg) is null or empty. This is a
                // separate check from the "Success" name that controls clearing the store.
                if (deleteResult.category == null || deleteResult.category.isEmpty()) {
                    if (addEditListener != null) addEditListener.onDeleteSuccess();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
