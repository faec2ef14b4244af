/*
 * Loads the current ADL documentation block in the background and, when asked, checks whether the
 * client has a current session before reporting to the hosting activity. onPreExecute shows a
 * progress dialog, doInBackground fetches the block and wraps it in an AdlUpdateInfo session, and
 * onPostExecute dismisses the dialog and picks the next step: a retry dialog, an error alert, an
 * arrival prompt or a direct callback. The activity is cast to ArrivalResultListener to receive
 * results, so it must implement that interface. For residential programs the user can confirm
 * arrival, which runs the inner ArriveTask to save it before calling back.
 */
package adl.docblock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.DateRange;
import app.model.ServiceResult;
import app.model.Route2;

import app.net.ServiceResponseParser;
import app.sync.AppUtils;

import java.util.LinkedHashMap;

public class AdlLoadTask extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private Route2 documentBlock;
    private AdlUpdateInfo session;
    private ProgressDialog progressDialog;
    /**
     * Id returned by the current-session lookup; it stays 0 when checkArrival is false, and any
     * value at or below 0 is treated as no current session.
     */
    private int currentSessionId;
    private Dialog dialog;
    private Fragment fragment;
    private boolean checkArrival;
    private Article client;
    private boolean checkNetwork;
    /**
     * Set only when the block fetch throws while checkNetwork is on, the network is available and
     * the exception has a message; it makes onPostExecute offer a retry instead of the normal
     * result.
     */
    private boolean documentBlockError = false;

    /**
     * Keeps every argument so showRetryDialog can build an identical task from them.
     */
    public AdlLoadTask(Activity activity, Dialog dialog, Fragment fragment, boolean checkArrival, Article client, boolean checkNetwork) {
        this.activity = activity;
        this.dialog = dialog;
        this.fragment = fragment;
        this.checkArrival = checkArrival;
        this.client = client;
        this.checkNetwork = checkNetwork;
    }

    /**
     * Matches the two residential program names case-insensitively, and null gives false; only
     * these programs get the option to arrive the individual from the app.
     */
    private boolean isResidentialProgram(String programName) {
        return (programName != null && programName.equalsIgnoreCase("RESIDENTIAL SUPERVISED")) || (programName != null && programName.equalsIgnoreCase("RESIDENTIAL ICF"));
    }

    /**
     * Yes starts ArriveTask, which calls back after the save; No marks the session not arrived,
     * reports it with error false and finishes the activity.
     */
    private void showArrivalPrompt(AdlUpdateInfo session, Activity activity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            TextView myMsg = new TextView(activity);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setText(activity.getString(R.string.alert_title));
            myMsg.setTextSize(20);
            builder.setCustomTitle(myMsg);
            // Reset here; only the No button sets it back to true.
            session.notArrived = false;
            builder.setMessage("Individual has not arrived in this facility,Do you want to arrive the individual now?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new ArriveTask(session).execute();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    session.notArrived = true;
                    ((ArrivalResultListener) activity).onResult(session, false);
                    activity.finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry starts a new task with the same arguments because an AsyncTask instance can run only
     * once; Cancel reports with error true, and the session is still null on this path since no
     * block was processed.
     */
    private void showRetryDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            TextView myMsg = new TextView(activity);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setPadding(8, 8, 8, 8);
            myMsg.setText(activity.getString(R.string.alert_title));
            myMsg.setTextSize(20);
            builder.setCustomTitle(myMsg);
            builder.setMessage(message);
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new AdlLoadTask(activity, AdlLoadTask.this.dialog, fragment, checkArrival, client, checkNetwork).execute();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ((ArrivalResultListener) activity).onResult(session, true);
                }
            });

            AlertDialog alert = builder.show();
            // The message view exists only once the dialog is shown, so it is looked up after
            // show() to center the text.
            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable, so the OK button is the only way out and always reaches the listener;
     * success is passed on as the listener's error argument, and the message is parsed as HTML.
     */
    private void showAlert(final Activity activity, String title, String message, final boolean success) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        TextView myMsg = new TextView(activity);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setPadding(8, 8, 8, 8);
        myMsg.setText(title);
        myMsg.setTextSize(20);
        builder.setCancelable(false);
        builder.setCustomTitle(myMsg);
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((ArrivalResultListener) activity).onResult(session, success);
            }
        });

        AlertDialog alert = builder.show();
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            ServiceResponseParser serviceResponse = new ServiceResponseParser(activity.getApplicationContext());
            String strPXML;
            LinkedHashMap<String, String> pXML;
            AppUtils appUtils = new AppUtils();
            String currentDate = appUtils.getNowSlashDateTime12h();

            try {
                // The request carries only the current date inside a DocumentationBlockList
                // wrapper.
                strPXML = "<DocumentationBlockList>" + "<DocumentationBlock>" + "<CurrentDate>";
                strPXML = strPXML + currentDate + "</CurrentDate>" + "</DocumentationBlock>";
                strPXML = strPXML + "</DocumentationBlockList>";
                pXML = new LinkedHashMap<String, String>();
                pXML.put("pXML", strPXML);
                documentBlock = serviceResponse.getDocumentationBlocks("get_ADL_DocumentationBlockList_Mobile", pXML);
            } catch (Exception e) {
                // A failure with checkNetwork off, no network or no message leaves documentBlock
                // null, which falls through to the unexpected-error message below.
                String msg = e.getMessage();
                if (checkNetwork && new AppUtils().isNetworkAvailable(activity.getApplicationContext()) && msg != null) {
                    documentBlockError = true;
                }
            }

            //Getting Current Documentation-Detail only if documentation exists at the moment
            if (!documentBlockError) {
                if (documentBlock != null) {
                    if (documentBlock.origin != null) {
                        session = new AdlUpdateInfo();
                        session.fragment = fragment;
                        session.dialog = dialog;
                        session.block = documentBlock;

                        // Both counters start at 1 for a freshly loaded block.
                        documentBlock.count = 1;
                        session.index = 1;
                        if (checkArrival) {
                            // The lookup date joins the block's service date and start time with a
                            // space, and the client's width, level and status fill the ClientID,
                            // TherapyID and SiteID tags.
                            DateRange serviceDetail = new AppUtils().getServiceWithTimestamp(documentBlock);
                            String timeStamp = serviceDetail.serviceDate + " " + serviceDetail.startTime;
                            String xmlClientServiceGroup = "<CurrentSessionList><CurrentSession><ClientID>" + client.width + "</ClientID><TherapyID>" + client.level + "</TherapyID><SiteID>" + client.status + "</SiteID><Date>" + timeStamp + "</Date></CurrentSession></CurrentSessionList>";
                            LinkedHashMap<String, String> map = new LinkedHashMap<>();
                            map.put("pXML ", xmlClientServiceGroup);
                            currentSessionId = serviceResponse.getClientServiceGroupId("get_ADL_CurrentSessionID", map);
                        }
                    } else {
                        // A block with no origin yields the empty-current-shift message instead of
                        // a session.
                        return activity.getString(R.string.adl_emptyCurrentShift);
                    }
                } else {
                    return activity.getString(R.string.unexpectederror);
                }
            }

        } catch (Exception e) {
            return e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String msg) {
        super.onPostExecute(msg);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (documentBlockError) {
                showRetryDialog(activity.getString(R.string.documentblock_error));
            } else {
                // A null message means the block loaded; a non-null one is shown and reported with
                // error true, and the session may still be null then.
                if (msg == null) {
                    if (checkArrival) {
                        session.notArrived = false;
                        // No current session: residential programs may arrive the individual on
                        // the spot, while others are marked not arrived and reported through an
                        // alert with error false.
                        if (currentSessionId <= 0) {
                            if (isResidentialProgram(client.source)) {
                                //Individual has not arrived in the facility
                                showArrivalPrompt(session, activity);
                            } else {
                                session.notArrived = true;
                                showAlert(activity, activity.getString(R.string.alert_title), "Individual has not arrived in the facility", false);
                            }
                        } else {
                            ((ArrivalResultListener) activity).onResult(session, false);
                        }
                    } else {
                        ((ArrivalResultListener) activity).onResult(session, false);
                    }
                } else {
                    showAlert(activity, activity.getString(R.string.alert_title), msg, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown before doInBackground starts and dismissed in onPostExecute.
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs));
    }

    /**
     * Saves an automatic arrival for the client on the service date of the session's block, then
     * reports the outcome through the same listener.
     */
    private class ArriveTask extends AsyncTask<Void, Void, String> {
        /**
         * Starts as an empty result so onPostExecute has an object to inspect even if the save
         * call throws.
         */
        ServiceResult response = new ServiceResult();
        AdlUpdateInfo session;
        ProgressDialog progressDialog;

        ArriveTask(AdlUpdateInfo session) {
            this.session = session;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                GlobalData globalData = (GlobalData) activity.getApplicationContext();
                // The payload takes the user and system user ids from the application object and
                // the client's level, status and width as therapy, site and client ids.
                String xmlSavAutomaticArrive = "<SavADLAutomaticArriveList><SavADLAutomaticArrive><UserID>" + globalData.getUserInfo().userId + "</UserID><TherapyID>" + client.level + "</TherapyID><SiteID>" + client.status + "</SiteID><ClientID>" + client.width + "</ClientID><Date>" + new AppUtils().getServiceWithTimestamp(session.block).serviceDate + "</Date><SysUserID>" + globalData.getSystemUser().sysUserId + "</SysUserID></SavADLAutomaticArrive></SavADLAutomaticArriveList>";
                ServiceResponseParser serviceResponse = new ServiceResponseParser(activity.getApplicationContext());
                LinkedHashMap<String, String> mapAutomaticArrive = new LinkedHashMap<>();
                mapAutomaticArrive.put("pXML ", xmlSavAutomaticArrive);
                response = serviceResponse.getReturnStatus("sav_ADL_AutomaticArrive_Mobile", mapAutomaticArrive);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a case-insensitive Success name counts as arrived; any other result keeps
                // the session not arrived and shows the result's category as the message.
                if (response.name.equalsIgnoreCase("Success")) {
                    Toast.makeText(activity, "Individual has been arrived in this program", Toast.LENGTH_LONG).show();
                    ((ArrivalResultListener) activity).onResult(session, false);
                } else {
                    session.notArrived = true;
                    showAlert(activity, activity.getString(R.string.alert_title), response.category, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so it stays until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
