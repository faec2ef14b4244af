/*
 * Uploads offline DSP evaluation data in two stages on a background thread and reports the outcome
 * to the current screen. doInBackground first sends the stored evaluation XML to
 * sav_DSP_Evaluation_Mobile. When that succeeds, the returned ids are written into the stored
 * status XML, which is then sent to sav_DocumentSignQueue_DSP_Mobile. Each record is deleted
 * locally only after its own upload succeeds, so a failed run leaves it for a retry. onPostExecute
 * passes the saved evaluation to the listener, then uses the returned HTML error string, or null,
 * to show a retry dialog or reload the evaluation list.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import adapter3.SelectionListener;

import app.db.AppDatabaseHelper;
import app.model.ClientProfile;
import app.model.ServiceResult;
import app.model.Tag2;
import app.model.UserProfile;
import app.net.ResponseParser;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.dsp.DSPEvaluationListActivity;
import com.talbeno.android.global.GlobalData;

import java.util.LinkedHashMap;

public class DspEvaluationSyncTask extends AsyncTask<Void, Void, String> {

    /**
     * Shared by all instances. It is set in the constructor and cleared in onPostExecute, so it
     * already reads true for a task that has been created but not yet executed.
     */
    public static Boolean running = false;
    private Context context = null;
    private Activity activity = null;
    public Boolean showAlert;
    private SelectionListener listener = null;
    private ClientProfile evaluationResult = null;
    private ProgressDialog progressDialog = null;

    /**
     * The screen is taken from the application's currentActivity. If that screen does not
     * implement SelectionListener, the cast throws, the exception is printed and no listener is
     * set.
     */
    public DspEvaluationSyncTask(Context context, Boolean showAlert) {
        running = true;
        this.context = context;
        this.showAlert = showAlert;
        GlobalData g = (GlobalData) context.getApplicationContext();
        activity = g.currentActivity;
        if (activity != null) {
            try {
                setListener((SelectionListener) activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the failure dialog with three choices: retry the sync, clear the stored evaluations
     * and go to the home screen, or cancel.
     */
    private void showSyncErrorDialog(final Activity activity, String errorMsg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            TextView tv = new TextView(activity);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText(activity.getString(R.string.alert_title));
            tv.setTextSize(20);
            builder.setCustomTitle(tv);
            String message = "There are some data to be updated to the server in the DSP Evaluation module" + "\n" + errorMsg;
            // The message is rendered as HTML, so the br and b tags in the error strings become
            // line breaks and bold text.
            builder.setMessage(Html.fromHtml(message));
            builder.setPositiveButton("Retry data", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The retry task is created with showAlert true, so a repeated failure shows
                    // this dialog again.
                    new DspEvaluationSyncTask(activity.getApplicationContext(), true).execute();
                }
            });
            builder.setNegativeButton("Clear data", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Toast.makeText(context, "Successfully deleted values", Toast.LENGTH_LONG).show();
                    AppDatabaseHelper offlineDb = new AppDatabaseHelper(activity, 74);
                    offlineDb.clearDspEvaluations();
                    Intent i = new Intent(activity.getApplicationContext(), HomescreenActivity.class);
                    // NEW_TASK allows the start from the application-context intent. CLEAR_TOP
                    // removes screens above an existing home screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                }
            });
            builder.setNeutralButton("CANCEL", null);
            AlertDialog alert = builder.show();
            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
            // The message view exists only after show, so it is centred afterwards.
            messageText.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {
        ResponseParser responseParser = new ResponseParser(context.getApplicationContext());
        AppDatabaseHelper offlineDb = new AppDatabaseHelper(context, 74);
        // This is the record for the first stage. Null means no evaluation is waiting, and the
        // method goes straight to the status stage.
        Tag2 xmlData = offlineDb.getDspEvaluationXml(1);
        UserProfile profile = new AppUtils().loadServiceKey(context);

        //Code for saving Evaluation data
        if(xmlData != null) {
            LinkedHashMap<String, String> paramsin = new LinkedHashMap<>();
            paramsin.put("pXML", xmlData.label);
            try {
                evaluationResult = responseParser.getEvaluation("sav_DSP_Evaluation_Mobile", paramsin, null);
                // A null result or a server error message returns early. The record stays stored
                // and the status stage is skipped.
                if (evaluationResult == null) {
                    String errorMsg = context.getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_DocumentSignQueue_DSP_Mobile<br><b>Description :</b>" + " Unable to process the details. Try Again !";
                    return errorMsg;
                } else {
                    if (evaluationResult.errorMsg != null) {
                        String errorMsg = context.getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_DSP_Evaluation_Mobile<br><b>Description :</b>" + evaluationResult.errorMsg;
                        return errorMsg;
                    } else {
                        // Deleting the record and clearing xmlData lets the status stage below run
                        // in this same call.
                        offlineDb.deleteDspEvaluationXml(xmlData.rank);
                        xmlData = null;
                    }
                }
            } catch (Exception e) {
                // Any exception ends the run, with its message as the error text.
                return e.getMessage();
            }
        }

        //Code for saving status values
        if(xmlData == null) {
            // Reached when no evaluation was pending or one was just uploaded.
            xmlData = offlineDb.getDspEvaluationXml(2);
            // The new ids are copied into the status XML only when this run uploaded an
            // evaluation.
            if(evaluationResult != null) {
                if (xmlData != null) {
                    // Two replacements are made. The text from <EvaluationID> up to <NoteTitleID>
                    // becomes an EvaluationID element holding clientId. The text from
                    // <NoteTitleID> up to <DocumentNoteID> becomes a NoteTitleID element holding
                    // visitCount. The tags must appear in that order, or substring throws.
                    // Example: clientId 55 and visitCount 3 turn
                    // <EvaluationID>0</EvaluationID><NoteTitleID>0</NoteTitleID><DocumentNoteID>
                    // into "
                    // <EvaluationID>55</EvaluationID><NoteTitleID>3</NoteTitleID><DocumentNoteID>".
                    String xml = xmlData.label.replace(xmlData.label.substring(xmlData.label.indexOf("<EvaluationID>"), xmlData.label.indexOf("<NoteTitleID>")), " <EvaluationID>" + evaluationResult.clientId + "</EvaluationID>");
                    xml = xml.replace(xmlData.label.substring(xmlData.label.indexOf("<NoteTitleID>"), xmlData.label.indexOf("<DocumentNoteID>")), ""+ "<NoteTitleID>" + evaluationResult.visitCount + "</NoteTitleID>");
                    xmlData.label = xml;
                    // The patched XML is saved back, so a later retry sends the new ids even if
                    // the upload below fails.
                    offlineDb.saveDspEvaluationXml(xmlData.rank, xmlData.label);
                }
            }

            if(xmlData != null) {
                LinkedHashMap<String, String> paramsin = new LinkedHashMap<>();
                paramsin.put("pXML", xmlData.label);
                try {
                    ServiceResult result = responseParser.getStatusResponse("sav_DocumentSignQueue_DSP_Mobile", paramsin, profile);
                    if (result != null) {
                        // Only a result named "Success" removes the record. Otherwise the category
                        // becomes the error text, or a generic text when the category is empty.
                        if (result.name.equals("Success")) {
                            offlineDb.deleteDspEvaluationXml(xmlData.rank);
                            xmlData = null;
                        } else {
                            if (result.category != null && !result.category.equals("")) {
                                String errorMsg = context.getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_DocumentSignQueue_DSP_Mobile<br><b>Description :</b>" + result.category;
                                return errorMsg;
                            } else {
                                String errorMsg = context.getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_DocumentSignQueue_DSP_Mobile<br><b>Description :</b>" + " Unable to process the details. Try Again !";
                                return errorMsg;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // xmlData is still set here when the status upload returned null or threw, because both
        // cases leave the record in place. That case gets a plain error message.
        if(xmlData != null) {
            return "Unable to sync values to server";
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // The flag is cleared first, so a new sync can start even if the code below throws.
            running = false;
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            if (listener != null) {
                if (activity != null && evaluationResult != null) {
                    // evaluationResult is null when no evaluation was uploaded; the listener is
                    // then not notified.
                    evaluationResult.syncStatus = 1;
                    listener.onEvaluationSynced(evaluationResult);
                }
            }
            // Dropping the listener releases the reference to the screen that has been held since
            // construction.
            setListener(null);
            // An error is shown only when showAlert was requested and a screen is known. Otherwise
            // a failure stays silent and the data waits for a later run.
            if (result != null && showAlert && activity != null) {
                showSyncErrorDialog(activity, result);
            } else if (result == null && activity != null) {
                //Refresh syncing screen
                if(activity.getClass().getSimpleName().equals(DSPEvaluationListActivity.class.getSimpleName())) {
                    activity.startActivity(activity.getIntent());
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (activity != null) {
                // The progress dialog is attached to the screen and the user cannot cancel it.
                // onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.OfflineSynkingMgs), false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
