package com.talbeno.android.dsp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import app.model.LinkRecord;
import app.model.ClientProfile;
import app.model.EvaluationDueDate;
import app.model.Option2;
import app.model.Preview;
import app.model.Order2;
import app.model.Meta;
import app.model.Profile5;
import common.AppUtils;
import app.sync.LogoutAlarmActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.db.AppDatabaseHelper;

import adapter3.SelectionListener;

import callback.ActivityCallback;

import app.net.ResponseParser;

public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener,
        UpdateReceiver.ConnectivityListener, ActivityCallback {

    private Preview evaluation2 = null;
    private GoalsAdapter itemAdapter = null; 
    private EditText hireDateEditText = null;
    private EditText agencyField = null;
    private EditText answerFiveEditText = null;
    private EditText observationDateEdit = null;
    private EditText codeEdit = null;
    private EditText finalQuestionEdit2 = null;
    private Spinner reasonSpinner = null;
    private EditText dateField = null;
    private ClientProfile evaluation = null;
    private long lastActionTime = 0;
    private Button narrativeButton = null;
    private Button acknowledgeButton = null;
    private TextView completedByText = null;
    private TextView statusText = null;
    private TextView acknowledgedByText = null;
    private ImageButton homeButton = null;
    private ImageButton actionButton = null;
    private Spinner ratingSpinner = null;
    private Spinner interviewStatusSpinner = null;

    ClientRelationAdapter clientAdapter;
    private Boolean isTablet;
    private ArrayList<LinkRecord> clientRelations;
    private final String baseTitle;
    private int rightPadding;

    // ---------- Adapters ----------

    private class GenericAdapter<T> extends BaseAdapter {
        private List<T> items;
        private final LayoutInflater inflater;

        private GenericAdapter(List<T> items) {
            this.items = items;
            // The inflater comes from the application context, not the activity, so inflated rows
            // do not get the activity's theme.
            inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep their SpinnerViewHolder in the tag. Only Meta, Order2,
            // EvaluationDueDate and Option2 items set a label. Any other type, or a null item,
            // leaves the recycled text unchanged.
            try {
                SpinnerViewHolder holder;

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.msc_spinnertext, parent, false);
                    holder = new SpinnerViewHolder();
                    holder.label = (TextView) convertView.findViewById(R.id.msc_cust_view);
                    convertView.setTag(holder);
                } else {
                    holder = (SpinnerViewHolder) convertView.getTag();
                }

                if (items.get(position) != null) {
                    if (items.get(position) instanceof Meta) {
                        Meta row = (Meta) items.get(position);
                        holder.label.setText(row.description);
                    }

                    if (items.get(position) instanceof Order2) {
                        Order2 row = (Order2) items.get(position);
                        holder.label.setText(row.title);
                    }

                    if (items.get(position) instanceof EvaluationDueDate) {
                        EvaluationDueDate row = (EvaluationDueDate) items.get(position);
                        holder.label.setText(row.title);
                    }

                    if (items.get(position) instanceof Option2) {
                        Option2 row = (Option2) items.get(position);
                        holder.label.setText(row.description);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class SpinnerViewHolder {
            TextView label;
        }
    }

    /**
     * Feeds reasonSpinner and shows each LinkRecord's source. The list is swapped in whole through
     * updateItems.
     */
    private class ClientRelationAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private List<LinkRecord> items = null;

        ClientRelationAdapter(ArrayList<LinkRecord> items) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
        }

        /**
         * The adapter keeps the list reference as given, not a copy. Later additions to that list
         * show up after the next notifyDataSetChanged.
         */
        public void updateItems(List<LinkRecord> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                TextView label;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.msc_spinnertext, parent, false);
                }
                // The label is looked up again on every call because this adapter stores no view
                // holder.
                label = (TextView) convertView.findViewById(R.id.msc_cust_view);
                label.setText(items.get(position).source);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    // ---------- Background Tasks ----------

    private class LoadClientRelationsTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog dialog = null;
        private int clientId;

        LoadClientRelationsTask(int clientID) {
            this.clientId = clientID;
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            ResponseParser loader = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
            try {
                // The client id is inserted straight into the request XML, so it must be a plain
                // int.
                String reqXml = "<DSP_ClientRelationsInputParameter><DSP_ClientRelationsInput><ClientID>"
                        + clientId + "</ClientID></DSP_ClientRelationsInput></DSP_ClientRelationsInputParameter>";

                requestMap.put("pXML", reqXml);
                // This writes the activity field from the background thread. onPostExecute reads
                // it only after this method returns.
                clientRelations = loader.loadClientContacts("get_DSP_ClientRelations_Mobile", requestMap);
                return null;
            } catch (Exception ex) {
                // The exception message becomes the error text for onPostExecute. A null message
                // reads as success, so the code goes on with the clientRelations it already had.
                return ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            try {
                // The dialog is dismissed first so that it never stays on screen, whether the load
                // ended in an error alert or in data.
                if (dialog.isShowing()) dialog.dismiss();

                if (string != null) {
                    new AppUtils().showFinishAlert(
                            DSPEvaluationActivity.this,
                            getString(R.string.alert_title),
                            string
                    );
                    return;
                }

                if (clientRelations != null && clientRelations.size() > 0) {
                    addDefaultRatingOption();
                    // reasonSpinner is enabled only when weight is not 5, the evaluation is not a
                    // cover, and order is 0. Otherwise it keeps whatever enabled state it already
                    // had.
                    if (evaluation.weight != 5 && !evaluation2.isCover && evaluation2.order == 0) {
                        reasonSpinner.setClickable(true);
                        reasonSpinner.setEnabled(true);
                        reasonSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                    }
                    LinkRecord linkRecord = new LinkRecord();
                    linkRecord.summary = "";
                    linkRecord.title = "";
                    linkRecord.source = "Select";
                    // A "Select" placeholder is put at index 0 only if the first entry is not
                    // already one. This keeps a repeated load from stacking placeholders, so that
                    // setSelection(0) below always lands on "Select".
                    if (clientRelations != null) {
                        if (!clientRelations.get(0).source.equalsIgnoreCase("Select")) {
                            clientRelations.add(0, linkRecord);
                        }
                    }
                    clientAdapter.updateItems(clientRelations);
                    reasonSpinner.setSelection(0);
                    // Any interview status other than order 5 locks ratingSpinner at index 0,
                    // clears both text fields and makes them unfocusable. This cast throws if the
                    // selected item is not an Option2, and the catch below then skips the rest.
                    if (((Option2) interviewStatusSpinner.getSelectedItem()).order != 5) {
                        ratingSpinner.setClickable(false);
                        ratingSpinner.setEnabled(false);
                        ratingSpinner.setPadding(0, 0, rightPadding, 0);
                        ratingSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                        ratingSpinner.setSelection(0);
                        codeEdit.setText("");
                        finalQuestionEdit2.setText("");
                        codeEdit.setFocusable(false);
                        finalQuestionEdit2.setFocusable(false);
                        findViewById(R.id.first_name_linear_layout)
                                .setBackgroundResource(R.drawable.authenticationroundedcorner);
                        findViewById(R.id.last_name_linear_layout)
                                .setBackgroundResource(R.drawable.authenticationroundedcorner);
                    }
                } else {
                    LinkRecord linkRecord = new LinkRecord();
                    linkRecord.source = "Select";
                    clientRelations.add(0, linkRecord);
                    new AppUtils().showTitledAlert(
                            DSPEvaluationActivity.this,
                            getString(R.string.alert_title),
                            getString(R.string.employee_mileage_empty_individual)
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable and blocks input until onPostExecute dismisses it.
            dialog = ProgressDialog.show(
                    DSPEvaluationActivity.this,
                    "",
                    getString(R.string.progressDialog_mgs),
                    false,
                    false
            );
        }
    }

    private class InterviewToolAckTask extends AsyncTask<Void, Void, String> {
        private Profile5 ackResult = null;
        private ProgressDialog progressDialog = null;
        private final String errorText = null;

        @Override
        protected String doInBackground(Void... params) {
            GlobalData global = (GlobalData) getApplicationContext();
            String sysId = global.getSysUser().sysUserId;
            String req =
                    "<SavDSPAcknowldgedList><SavDSPAcknowldged>" +
                            "<EvaluationID>" + evaluation.clientId + "</EvaluationID>" +
                            "<AcknowledgedBy>" + ((GlobalData) getApplicationContext()).getLoggedInUser().userName + "</AcknowledgedBy>" +
                            "<AcknowledgedDatetime>" + new AppUtils().getNowTimestamp() + "</AcknowledgedDatetime>" +
                            "<SysUserID>" + sysId + "</SysUserID>" +
                            "<AckUserID>" + global.getLoggedInUser().userId + "</AckUserID>" +
                            "</SavDSPAcknowldged></SavDSPAcknowldgedList>";

            ResponseParser loader = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("pXML", req);
            try {
                ackResult = loader.getReturnMessageStatus("Upd_DSP_InterViewTool_Ack_Mobile", map);
                // A null result falls through and returns null. onPostExecute then treats it as
                // success and hides the acknowledge button.
                if (ackResult != null) {
                    // Any name other than exactly "Success" is a failure. A non-empty category is
                    // shown as HTML detail naming the service, and otherwise a generic retry
                    // message is shown.
                    if (!ackResult.name.equals("Success")) {
                        if (ackResult.category != null && !ackResult.category.equals("")) {
                            String msg =
                                    getString(R.string.unexpectederror) +
                                            "<br><b>Details</b><br><b>Service :</b> Upd_DSP_InterViewTool_Ack_Mobile" +
                                            "<br><b>Description :</b>" + ackResult.category;
                            return msg;
                        } else {
                            return "Unable to process the details. Try Again !";
                        }
                    }
                    // On success, sampleRate is reset to 0 and codec is set to errorText.
                    // errorText is final and always null.
                    evaluation2.sampleRate = 0;
                    evaluation2.codec = errorText;
                }
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (string != null) {
                new AppUtils().showTitledAlert(
                        DSPEvaluationActivity.this,
                        getString(R.string.alert_title),
                        string
                );
                return;
            }

            // The displayed timestamp is taken again here, so it can differ from the
            // AcknowledgedDatetime that was sent.
            acknowledgedByText.setText(": " + ((GlobalData) getApplicationContext()).getLoggedInUser().userName +
                    "  " + (new AppUtils().getNowTimestamp()));
            acknowledgeButton.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    DSPEvaluationActivity.this,
                    "",
                    getString(R.string.progressDialog_mgs),
                    false,
                    false
            );
        }
    }

    private class AcknowledgeWrittenTask extends AsyncTask<Void, Void, String> {
        private Profile5 ackResult = null;
        private ProgressDialog progressDialog = null;
        private final String errorText = null;

        @Override
        protected String doInBackground(Void... params) {
            GlobalData global = (GlobalData) getApplicationContext();
            String sysId = global.getSysUser().sysUserId;
            String req =
                    "<SavDSPAcknowldgedList><SavDSPAcknowldged>" +
                            "<EvaluationID>" + evaluation.clientId + "</EvaluationID>" +
                            "<AcknowledgedBy>" + ((GlobalData) getApplicationContext()).getLoggedInUser().userName + "</AcknowledgedBy>" +
                            "<AcknowledgedDatetime>" + (new AppUtils().getNowTimestamp()) + "</AcknowledgedDatetime>" +
                            "<SysUserID>" + sysId + "</SysUserID>" +
                            "<AckUserID>" + global.getLoggedInUser().userId + "</AckUserID>" +
                            "</SavDSPAcknowldged></SavDSPAcknowldgedList>";

            ResponseParser loader = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("pXML", req);
            try {
                // This request is built the same way as InterviewToolAckTask. Only the service
                // name differs.
                ackResult = loader.getReturnMessageStatus("Upd_DSP_Written_Ack_Mobile", map);
                if (ackResult != null) {
                    if (!ackResult.name.equals("Success")) {
                        if (ackResult.category != null && !ackResult.category.equals("")) {
                            String msg =
                                    getString(R.string.unexpectederror) +
                                            "<br><b>Details</b><br><b>Service :</b> Upd_DSP_Written_Ack_Mobile" +
                                            "<br><b>Description :</b>" + ackResult.category;
                            return msg;
                        } else {
                            return "Unable to process the details. Try Again !";
                        }
                    }
                    // errorText is always null, so a successful acknowledgement leaves codec null.
                    evaluation2.sampleRate = 0;
                    evaluation2.codec = errorText;
                }
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (string != null) {
                new AppUtils().showTitledAlert(
                        DSPEvaluationActivity.this,
                        getString(R.string.alert_title),
                        string
                );
                return;
            }

            acknowledgedByText.setText(": " + ((GlobalData) getApplicationContext()).getLoggedInUser().userName +
                    "  " + (new AppUtils().getNowTimestamp()));
            acknowledgeButton.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    DSPEvaluationActivity.this,
                    "",
                    getString(R.string.progressDialog_mgs),
                    false,
                    false
            );
        }
    }

    /**
     * Queues a sign, review or approve action for the current evaluation. onPreExecute chooses
     * which from the evaluation type or the button label.
     */
    private class DocumentSignTask extends AsyncTask<Void, Void, String> {
        private int signAction = 0;
        private Profile5 signResult = null;
        private ProgressDialog progressDialog = null;
        private String processingStatus = null;
        private boolean succeeded = false;

        @Override
        protected String doInBackground(Void... params) {
            GlobalData global = (GlobalData) getApplicationContext();
            int userId = global.getLoggedInUser().userId;
            String sysId = global.getSysUser().sysUserId;
            String req =
                    "<SaveDocumentSignQueueMobileList><SaveDocumentSignQueueMobile>" +
                            "<EvaluationID>" + evaluation.clientId + "</EvaluationID>" +
                            "<NoteTitleID>" + evaluation.visitCount + "</NoteTitleID>" +
                            "<DocumentNoteID>" + evaluation.activeDays + "</DocumentNoteID>" +
                            "<UserID>" + userId + "</UserID>" +
                            "<ActionDate>" + (new AppUtils().getNowTimestamp()) + "</ActionDate>" +
                            "<ClientID>" + evaluation2.width + "</ClientID>" +
                            "<TherapyID>0</TherapyID>" +
                            "<SiteID>0</SiteID>" +
                            "<SignActionID>" + signAction + "</SignActionID>" +
                            "<EvaluationDate>" + evaluation.firstName + "</EvaluationDate>" +
                            "<EvaluationTypeID>" + evaluation2.durationMs + "</EvaluationTypeID>" +
                            "<SysUserID>" + sysId + "</SysUserID>" +
                            "</SaveDocumentSignQueueMobile></SaveDocumentSignQueueMobileList>";

            ResponseParser loader = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("pXML", req);
            try {
                signResult = loader.getReturnMessageStatus("sav_DocumentSignQueue_DSP_Mobile", map);
                // A null result is neither an error nor a success. doInBackground returns null, so
                // no alert is shown, but succeeded stays false and onPostExecute changes nothing.
                if (signResult != null) {
                    if (!signResult.name.equals("Success")) {
                        if (signResult.category != null && !signResult.category.equals("")) {
                            String msg =
                                    getString(R.string.unexpectederror) +
                                            "<br><b>Details</b><br><b>Service :</b> sav_DocumentSignQueue_DSP_Mobile" +
                                            "<br><b>Description :</b>" + signResult.category;
                            return msg;
                        } else {
                            return "Unable to process the details. Try Again !";
                        }
                    }

                    evaluation2.sampleRate = 0;
                    evaluation2.codec = processingStatus;
                    succeeded = true;
                }
            } catch (Exception ex) {
                // The evaluation2 null check comes too late to help. Line 504 dereferences
                // evaluation2 regardless of it.
                if (evaluation2 != null &&
                        evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                    succeeded = false;
                    return ex.getMessage();
                }

                // Other evaluation types keep the request locally and go on as if it succeeded
                succeeded = true;
                new AppDatabaseHelper(getApplicationContext(), 74)
                        .saveDspEvaluationXml(evaluation.clientId, req, 2);
                evaluation2.sampleRate = 0;
                evaluation2.codec = processingStatus;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (string != null) {
                new AppUtils().showTitledAlert(
                        DSPEvaluationActivity.this,
                        getString(R.string.alert_title),
                        string
                );
                return;
            }

            // Runs only after a "Success" reply or a locally stored request. codec then holds
            // processingStatus and sampleRate is 0, so the fields are always locked here.
            if (succeeded) {
                actionButton.setVisibility(View.GONE);
                statusText.setText(": " + evaluation2.codec);
                if (evaluation2.sampleRate == 0) {
                    disableFieldsForTool();
                }
                // Sets durationDays to 1 before updateInfoViews so the refreshed views reflect the
                // signed state.
                evaluation.durationDays = 1;
                updateInfoViews();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    DSPEvaluationActivity.this,
                    "",
                    getString(R.string.progressDialog_mgs),
                    false,
                    false
            );

            // signAction and processingStatus are fixed here, on the UI thread, before
            // doInBackground builds the request. SELF_EVALUATION, OBSERVATION and INTERVIEW_TOOL
            // ignore the button label. Only other types read acknowledgeButton's text.
            if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                processingStatus = "Approve-Processing";
                signAction = 2;
                return;
            }

            if (evaluation2.title.equalsIgnoreCase("OBSERVATION") ||
                    evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                processingStatus = "Review-Processing";
                signAction = 2; // Review path
                return;
            }

            if (acknowledgeButton.getText().toString().equalsIgnoreCase("Sign")) {
                processingStatus = "Sign-Processing";
                signAction = 1;
            } else if (acknowledgeButton.getText().toString().equalsIgnoreCase("Approve")) {
                processingStatus = "Approve-Processing";
                signAction = 4;
            } else {
                if (acknowledgeButton.getText().toString().equalsIgnoreCase("Review")) {
                    processingStatus = "Review-Processing";
                    signAction = 2;
                }
            }
        }
    }

}
