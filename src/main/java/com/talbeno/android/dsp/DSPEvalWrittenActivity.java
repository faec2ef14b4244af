/*
 * Runs the written DSP evaluation screen, where the user picks a person supported, one of that
 * person's contacts and a relation, then saves a name and email. onCreate checks the same-day
 * session, reads the evaluation from the intent (plus the stored Report3 when reopening) and
 * starts RefertinialDataTask. That task's result fills all three spinners behind a leading
 * "Select" row, adds the header fragment and prefills a reopened evaluation. Picking a person
 * starts ClientRelationsTask to reload contacts and look for a prior evaluation; picking a contact
 * fills or unlocks the names. Save's clickable state acts as the unsaved-changes flag for back and
 * home.
 */
package com.talbeno.android.dsp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.db.AppDatabaseHelper;
import app.model.ClientProfile;
import app.model.ItemGroup;
import app.model.LinkRecord;
import app.model.Option2;
import app.model.Preview;
import app.model.Report3;
import app.model.UserProfile;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import dsp.assessment.ui.CaseManagerHeaderFragment;

import adapter3.SelectionListener;

import app.audit.AuditLogTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Its onEvaluationSaved callback receives the outcome of the save task, which this activity passes
 * itself to, and onConnectionChanged redraws the connection icon.
 */
public class DSPEvalWrittenActivity extends LogoutAlarmActivity implements SelectionListener, UpdateReceiver.ConnectivityListener
{
    /**
     * Name inputs are locked when a known contact fills them and unlocked when the contact is
     * "Other".
     */
    private TextView firstNameView=null, lastNameView=null;
    private EditText emailView = null;
    /**
     * The spinners form a chain: choosing a person loads that person's contacts, and choosing a
     * contact fills the names and preselects a relation.
     */
    private Spinner relationSpinner=null, contactSpinner=null, personSpinner=null;
    /**
     * Referential data from the server: primaryItems back the person spinner and secondaryItems
     * the relation spinner, while count, code, dates and total are copied into the saved profile
     * or the evaluation. It stays null until RefertinialDataTask finishes.
     */
    private ItemGroup refertinialData=null;
    /**
     * Evaluation passed in by the caller; width serves as the employee id in requests and as the
     * audit id, and a nonzero frames marks a reopened evaluation.
     */
    private Preview evaluation=null;
    /**
     * Its clickable state doubles as the unsaved-changes flag read by handleBack and onHome_Click.
     */
    private Button doneButton=null;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    private ImageButton homeButton=null;
    /**
     * Contacts of the selected person, written by both background tasks and read by position in
     * the contact listener, so it must be the list behind the adapter currently on contactSpinner;
     * index 0 is the "Select" placeholder once populated.
     */
    private ArrayList<LinkRecord> clientRelations=null;
    /**
     * Each spinner listener ignores its first callback, which a Spinner delivers on its own when
     * it first lays out a selection, and counts from there.
     */
    private int personSelectCount=0,contactSelectCount=0,relationSelectCount=0;
    /**
     * The stored evaluation being reopened; it stays null for a new one, which makes the saved
     * clientId 0.
     */
    private Report3 existingEval=null;
    /**
     * Set while prefilling a reopened evaluation so that the next switch to an "Other" contact
     * restores the stored names instead of leaving them cleared.
     */
    private Boolean prefillPending=false;
    /**
     * Date of a prior evaluation for this employee and client, filled by ClientRelationsTask;
     * while it stays empty no prompt is shown.
     */
    private String existingEvalDate="";

    /**
     * Finds the contact row for the reopened evaluation: the first row whose summary and title
     * match the stored first and last names (ignoring case) and whose id equals the stored volume.
     * With no match it falls back to the last "Other" row, or to 0. Example: rows [Select, Jo/Lee
     * id 7, Other] with stored "jo", "lee", 7 give 1; with id 8 they give 2.
     */
    private int findRelationIndex() {
        int otherIndex=0;
        try {
            if(clientRelations==null)
                return 0;
            int size=clientRelations.size();
            // When both stored names are empty no search runs and 0, the placeholder, is returned.
            if(!existingEval.isbn.isEmpty()||!existingEval.edition.isEmpty()) {
                for (int i = 0; i < size; i++) {
                    if(clientRelations.get(i).summary.equalsIgnoreCase(existingEval.isbn)&&clientRelations.get(i).title.equalsIgnoreCase(existingEval.edition)&&clientRelations.get(i).id==existingEval.volume)
                        return i;
                    if(clientRelations.get(i).source.equalsIgnoreCase("Other"))
                        otherIndex=i;
                }
                return otherIndex;
            }
            return otherIndex;

        }catch (Exception e)
        {
            // Any exception, such as existingEval being null for a new evaluation, is logged and
            // the fallback index is returned.
            e.printStackTrace();
        }
        return otherIndex;
    }

    /**
     * Position in primaryItems whose order equals the stored pages value, which acts as the person
     * id; 0 otherwise. Positions line up with personSpinner only after populatePersonSpinner has
     * inserted its placeholder, since the adapter shares this list.
     */
    private int findPersonIndex() {
        try {
            if(refertinialData.primaryItems!=null)
            {
                int size=refertinialData.primaryItems.size();
                for(int i=0;i<size;i++)
                {
                    if (refertinialData.primaryItems.get(i).order==existingEval.pages) {
                        return i;
                    }
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Maps a relation id onto its position in secondaryItems, the list behind relationSpinner;
     * unmatched ids give 0, the "Select" placeholder.
     */
    private int findRelationPosition(int relatonID)
    {
        try
        {
            if(refertinialData.secondaryItems!=null)
            {
                int size=refertinialData.secondaryItems.size();
                for(int i=0;i<size;i++)
                {
                    if (refertinialData.secondaryItems.get(i).order==relatonID) {
                        return i;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public void onBackPressed() {
        // Back press goes through the same unsaved-changes check as the on-screen back control.
        handleBack();
    }

    //handles back action
    private void handleBack()
    {
        // A non-clickable Save means nothing is pending, so the screen closes at once; otherwise
        // the user is asked whether to save first.
        if(!doneButton.isClickable()) {
            // Every path that finishes this screen sets result code 3 with EvalType 1.
            Intent intent = new Intent();
            intent.putExtra("EvalType",1);
            setResult(3,intent);
            finish();
        }
        else
        {
            confirmSave();
        }
    }

    /**
     * Records an audit entry in the background; failures are only logged, so they cannot stop the
     * screen. evalId stays 0 until evaluation has been read.
     */
    private void logAudit(int eventType,String result, String purpose)
    {
        try {
            int evalId=0;
            if(evaluation!=null)
                evalId=evaluation.width;
            GlobalData appState = ((GlobalData) getApplicationContext());
            AuditLogCommonModel model = new AuditLogTask().build(evalId,0,0,0,
                    eventType,
                    appState.getLoginInfo().userName,
                    result,
                    null,
                    "DSP_EVALUATION",
                    purpose);


            // Database helper built with version argument 74, the same value used for every helper
            // in this activity.
            AppDatabaseHelper databaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            new AuditLogTask(this, databaseHelper, model).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes contactSpinner start with a "Select" row. The row is inserted only when the list's
     * first row is not already one, and a new list is made when none was loaded, so repeated calls
     * add no duplicates.
     */
    private void populateContactSpinner() {
        try {
            LinkRecord defaultItem = new LinkRecord();
            defaultItem.source = "Select";
            defaultItem.summary = "";
            defaultItem.title = "";
            if (clientRelations != null) {
                if (!(clientRelations.size() > 0 && clientRelations.get(0).source.equalsIgnoreCase("Select"))) {
                    clientRelations.add(0, defaultItem);
                }
            }
            else
            {
                clientRelations=new ArrayList<>();
                clientRelations.add(0, defaultItem);
            }
            contactSpinner.setAdapter(new ItemAdapter<>(clientRelations));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same placeholder rule for the person list; the placeholder's order is 0, so findPersonIndex
     * can land on it.
     */
    private void populatePersonSpinner() {
        try {
            Option2 defaultItem = new Option2();
            defaultItem.description = "Select";
            defaultItem.order = 0;
            if (refertinialData.primaryItems != null) {
                if (!(refertinialData.primaryItems.size() > 0 && refertinialData.primaryItems.get(0).description.equalsIgnoreCase("Select"))) {
                    refertinialData.primaryItems.add(0, defaultItem);
                }
            }
            else
            {
                refertinialData.primaryItems = new ArrayList<>();
                refertinialData.primaryItems.add(0, defaultItem);
            }
            personSpinner.setAdapter(new ItemAdapter<>(refertinialData.primaryItems));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // populate relation drop down
    private void populateRelationSpinner() {
        try {
            // The placeholder's order 0 matches findRelationPosition's fallback position, so an
            // unmatched relation id shows this row.
            Option2 defaultItem = new Option2();
            defaultItem.description = "Select";
            defaultItem.order = 0;
            if (refertinialData.secondaryItems != null) {
                if (!(refertinialData.secondaryItems.size() > 0 && refertinialData.secondaryItems.get(0).description.equalsIgnoreCase("Select"))) {
                    refertinialData.secondaryItems.add(0, defaultItem);
                }
            }
            else
            {
                refertinialData.secondaryItems = new ArrayList<>();
                refertinialData.secondaryItems.add(0, defaultItem);
            }
            relationSpinner.setAdapter(new ItemAdapter<>(refertinialData.secondaryItems));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter shared by all three spinners: an Option2 row shows its description and a LinkRecord
     * row its source. BaseAdapter's default dropdown view reuses getView, so the open list looks
     * the same.
     */
    private class ItemAdapter<T> extends BaseAdapter {

        private final LayoutInflater inflater;
        private List<T> items;
        /**
         * The adapter keeps the caller's list itself, so a placeholder inserted into that list
         * later shows only once a new adapter is set.
         */
        private ItemAdapter(List<T> items) {
            this.items = items;
            inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Ids are positions, matching the index-based lookups in the listeners.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows carry their holder in the tag, so findViewById runs once per inflated
            // row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.staffaction_spinnertext, parent, false);
                holder = new ViewHolder();
                holder.textView = convertView.findViewById(R.id.staffaction_spinnerTextView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Items of any other type leave a recycled row's previous text in place.
            if (items.get(position) != null) {
                if (items.get(position) instanceof Option2) {
                    Option2 refValue = (Option2) items.get(position);
                    holder.textView.setText(refValue.description);
                }
                if (items.get(position) instanceof LinkRecord) {
                    LinkRecord refValue = (LinkRecord) items.get(position);
                    holder.textView.setText(refValue.source);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }


    //asks whether to create a new evaluation when one already exists
    private void showExistingEvaluationDialog() {
        try{
            // Offered when the server reports a prior evaluation for this client: Yes keeps the
            // form open to start a new one, and No closes with the usual result.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DSPEvalWrittenActivity.this);
            final AlertDialog dialog = alertDialogBuilder.create();
            TextView title = new TextView(getApplicationContext());
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setTextColor(Color.BLACK);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            alertDialogBuilder.setCustomTitle(title);
            // The date is shown exactly as the server returned it.
            alertDialogBuilder.setMessage("You have evaluation on "+existingEvalDate+
                    ".Do you wish to create new one?");
            alertDialogBuilder.setPositiveButton("Yes",
                    (dialog12, id) -> dialog.dismiss());

            alertDialogBuilder.setNegativeButton("No",
                    (dialog1, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("EvalType",1);
                        setResult(3,intent);
                        finish();
                    });
            alertDialogBuilder.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //validates values before saving
    private String validateForm() {
        // Collects one message per failed check, each followed by "<br>". An empty result means
        // valid, and null means a check threw. Example: with only the person left on "Select", the
        // result is "Please select Person Supported<br>".
        StringBuilder errorMessage = new StringBuilder();
        Option2 personSpinnerValue;
        LinkRecord contactSpinnerValue;
        Option2 relationSpinnerValue;
        String email;
        try {
            personSpinnerValue = (Option2) personSpinner.getSelectedItem();
            if (personSpinnerValue.description.equalsIgnoreCase("Select")) {
                errorMessage.append("Please select Person Supported");
                errorMessage.append("<br>");
            }
            contactSpinnerValue = (LinkRecord) contactSpinner.getSelectedItem();
            // The contact is judged by rank 0 rather than by its "Select" label, unlike the other
            // two spinners.
            if (contactSpinnerValue.rank==0) {
                errorMessage.append("Please select Contact");
                errorMessage.append("<br>");
            }
            relationSpinnerValue = (Option2) relationSpinner.getSelectedItem();
            if (relationSpinnerValue.description.equalsIgnoreCase("Select")) {
                errorMessage.append("Please select Relation");
                errorMessage.append("<br>");
            }

            if(firstNameView.getText().toString().equals(""))
            {
                errorMessage.append("Please enter First Name");
                errorMessage.append("<br>");
            }
            if(lastNameView.getText().toString().equals(""))
            {
                errorMessage.append("Please enter Last Name");
                errorMessage.append("<br>");
            }
            email=emailView.getText().toString();
            if(email.equals(""))
            {
                errorMessage.append("Please enter Email");
                errorMessage.append("<br>");
            }
            else
            {
                // A non-empty address must match Android's EMAIL_ADDRESS pattern.
                if(TextUtils.isEmpty(emailView.getText().toString()) || !android.util.Patterns.EMAIL_ADDRESS.matcher(emailView.getText().toString()).matches())
                {
                    errorMessage.append("Please enter Valid Email Address");
                    errorMessage.append("<br>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return errorMessage.toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils util = new AppUtils();
        // Locks phones to portrait and leaves tablets free to rotate.
        util.lockPortraitIfNotTablet(this);
        setContentView(R.layout.dsp_eval_written_screen);
        GlobalData appState = ((GlobalData) getApplicationContext());
        try {
            UserProfile user = appState.getUserProfile();
            // The session counts as expired unless the stored profile's address equals today's
            // date string, so a login from another day goes to handleSessionExpired and setup
            // stops here.
            if (user == null || !user.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().handleSessionExpired(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // userDetails is comma-separated and its second entry is shown as the name; with fewer
            // than two entries this throws and the rest of setup in this block is skipped.
            String[] employeeFirst = appState.getLoginInfo().userDetails.split(",");
            ((TextView) findViewById(R.id.logout_Date)).setText(new AppUtils().getTodayDayMonthYear());
            ((CustomTextView) findViewById(R.id.logout_CustomerName)).setText(employeeFirst[1]);
            // Views must be bound before any listener or task below touches them.
            bindViews();
            //gets data from parent screen
            evaluation = getIntent().getParcelableExtra(Preview.class.toString());
            ConstraintLayout linearLayout = findViewById(R.id.dsp_eval_logout);
            linearLayout.setBackgroundResource(R.color.bottom_bar_online_color);
            // A nonzero frames marks a reopened evaluation; only then is the stored Report3 read,
            // under its class-name key, and otherwise existingEval stays null.
            if(evaluation.frames !=0 )
                existingEval=getIntent().getParcelableExtra(Report3.class.toString());
            // The audit entry is logged as a "VIEW", with frames passed as the event type.
            logAudit(evaluation.frames, "VIEW", "Writtentool");
            // load data
            new RefertinialDataTask().execute();
            // On person selection load the client's relations
            personSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // After the first callback, each person change reloads contacts only while the
                    // network is available.
                    if (personSelectCount >= 1) {
                        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            // Choosing the placeholder disables the contact spinner and resets it
                            // to position 0, which in turn lets the contact listener disable the
                            // relation spinner.
                            if (((Option2) personSpinner.getSelectedItem()).description.equals("Select")) {
                                contactSpinner.setClickable(false);
                                contactSpinner.setEnabled(false);
                                contactSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                contactSpinner.setSelection(0);
                            } else {
                                // The person's order is the client id used for the contact reload
                                // and the prior-evaluation check.
                                new ClientRelationsTask(((Option2) personSpinner.getSelectedItem()).order).execute();
                                contactSpinner.setClickable(true);
                                contactSpinner.setEnabled(true);
                                contactSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                            }
                            enableSaveButton();
                        } else {
                            // Offline, the new person stays selected but contacts are not reloaded
                            // and Save is not enabled.
                            new AppUtils().showTitledAlert(DSPEvalWrittenActivity.this, getString(R.string.alert_title),
                                    getString(R.string.no_internetErrorText));
                        }
                    }
                    personSelectCount++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });
// on contact selection set name and email
            contactSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // position indexes clientRelations directly, so this relies on
                    // contactSpinner's adapter being built on that same list.
                    if (contactSelectCount >= 1) {
                        // "Other" lets the user type names: unlockNameFields clears them, and
                        // while prefilling the stored names are put back once.
                        if (clientRelations.get(position).source.equalsIgnoreCase("Other")) {
                            unlockNameFields();
                            if(prefillPending)
                            {
                                firstNameView.setText(existingEval.isbn);
                                lastNameView.setText(existingEval.edition);
                                prefillPending=false;
                            }

                        } else {
                            // A known contact supplies first name, last name and email from
                            // summary, title and updated, and the name fields are then locked.
                            firstNameView.setText(clientRelations.get(position).summary);
                            lastNameView.setText(clientRelations.get(position).title);
                            emailView.setText(clientRelations.get(position).updated);
                            lockNameFields();
                        }
                        // The placeholder disables and resets the relation spinner; any other row
                        // enables it and preselects the relation whose order equals the contact's
                        // id.
                        if (clientRelations.get(position).source.equalsIgnoreCase("Select")) {
                            relationSpinner.setClickable(false);
                            relationSpinner.setEnabled(false);
                            relationSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                            relationSpinner.setSelection(0);
                        } else {
                            relationSpinner.setClickable(true);
                            relationSpinner.setEnabled(true);
                            relationSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                            relationSpinner.setSelection(findRelationPosition(clientRelations.get(position).id));
                        }
                        enableSaveButton();
                    }
                    contactSelectCount++;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (relationSelectCount >= 1) {
                        // Relation changes only mark the form as changed.
                        enableSaveButton();
                    }
                    relationSelectCount++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });
            // Any text change, including setText during prefill or from a contact choice, enables
            // Save.
            firstNameView.addTextChangedListener(new ValidationTextWatcher());
            lastNameView.addTextChangedListener(new ValidationTextWatcher());
            emailView.addTextChangedListener(new ValidationTextWatcher());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //handles back navigation action
    public void onDSPEval_Back_Click(View view) {
        handleBack();
    }

    //navigates to homescreen
    public void onHome_Click(View v) {
        try {
            // Home navigates only when nothing is unsaved; otherwise the tap does nothing, and
            // enableSaveButton has already shown the home icon as disabled.
            if(!doneButton.isClickable()) {
                Intent startMain = new Intent(getApplicationContext(), HomescreenActivity.class);
                // CLEAR_TOP with NEW_TASK brings an existing home screen forward and clears
                // activities above it.
                startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //handles logout action
    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this screen from connectivity updates while paused; onStart registers it on a
        // fresh receiver.
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile user = ((GlobalData) getApplicationContext()).getUserProfile();
            // Repeats the same-day session check when returning from the background.
            if (user == null || !user.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().handleSessionExpired(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalData appState = ((GlobalData) getApplicationContext());
        // Registers this screen as the app's current activity.
        appState.currentActivity = this;
    }

    //handles save written evaluation action
    public void onSaveButton_Click(View view)
    {
        ClientProfile prof;
        try {
            // If the local database holds a pending evaluation XML id and the network is up, that
            // upload runs instead and the current form is not saved on this tap.
            if(new AppDatabaseHelper(getApplicationContext(), 74).getDspEvaluationXmlId()>0&&new AppUtils().isNetworkAvailable(getApplicationContext())) {
                new AppUtils().runUploadTask(this);
                return;
            }
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                String error = validateForm();
                if (error!=null&&error.length() > 0)
                    new AppUtils().showTitledAlert(this, getString(R.string.alert_title), error);
                else{
                    // Maps form values onto the ClientProfile fields the save task reads: person
                    // and relation orders go into length and score, the email into referralSource,
                    // first and last names into admitDate and dischargeDate and, joined by a
                    // space, into statusNote. The current timestamp goes into firstName.
                    // confirmSave repeats this mapping, so both must change together.
                    prof = new ClientProfile();
                    // A new evaluation saves clientId 0; a reopened one sends the stored year.
                    prof.clientId=existingEval!=null?existingEval.year:0;
                    // source and durationMs were filled from refertinialData after loading.
                    prof.evaluationType = evaluation.source;
                    prof.revision = evaluation.durationMs;
                    prof.score=((Option2)relationSpinner.getSelectedItem()).order;
                    prof.length=((Option2)personSpinner.getSelectedItem()).order;
                    prof.weight=refertinialData.count;
                    prof.firstName=new AppUtils().getCurrentTimestamp();
                    prof.referralSource=emailView.getText().toString().trim();
                    prof.admitDate=firstNameView.getText().toString().trim();
                    prof.dischargeDate=lastNameView.getText().toString().trim();
                    prof.lastName=refertinialData.code;
                    prof.statusNote=prof.admitDate+" "+prof.dischargeDate;

                    // The outcome comes back through onEvaluationSaved.
                    new EvaluationSaveTask(null,prof,1,null,this,this,null,evaluation).execute();
                }
            }

            else {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //handles view binding
    private void bindViews()
    {
        // A failed lookup is only logged, leaving the remaining fields null.
        try {
            personSpinner=findViewById(R.id.dsp_eval_written_person_spinner);
            relationSpinner=findViewById(R.id.idsp_eval_written_relation_spinner);
            contactSpinner=findViewById(R.id.idsp_eval_written_contact_spinner);
            doneButton = findViewById(R.id.dsp_eval_done_button_click);
            connectionButton = findViewById(R.id.dsp_eval_Written_ConnectionImageButton);
            homeButton = findViewById(R.id.redirect_HomeButton);
            firstNameView = findViewById(R.id.dsp_eval_first_name_written_EditText);
            lastNameView = findViewById(R.id.dsp_eval_last_name_written_EditText);
            emailView = findViewById(R.id.dsp_eval_written_email_EditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //show save confirmation
    private void confirmSave() {
        // Three-way prompt: YES runs the same upload check, validation and save as
        // onSaveButton_Click, NO discards changes and closes with the usual result, and CANCEL
        // only dismisses.
        try {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(DSPEvalWrittenActivity.this);
            TextView title = new TextView(DSPEvalWrittenActivity.this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            dialog.setCustomTitle(title);
            dialog.setMessage("Would you like to save your changes ?");
            //Yes button
            dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (new AppDatabaseHelper(getApplicationContext(), 74).getDspEvaluationXmlId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        new AppUtils().runUploadTask(DSPEvalWrittenActivity.this);
                        return;
                    }
                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        // On a failed validation the errors are shown and the screen stays open
                        // with the form unchanged.
                        String error = validateForm();
                        if (error != null && error.length() > 0)
                            new AppUtils().showTitledAlert(DSPEvalWrittenActivity.this, getString(R.string.alert_title), error);
                        else {
                            ClientProfile prof = new ClientProfile();
                            prof.clientId = existingEval != null ? existingEval.year : 0;
                            prof.evaluationType = evaluation.source;
                            prof.revision = evaluation.durationMs;
                            prof.score = ((Option2) relationSpinner.getSelectedItem()).order;
                            prof.length = ((Option2) personSpinner.getSelectedItem()).order;
                            prof.weight = refertinialData.count;
                            prof.firstName = new AppUtils().getCurrentTimestamp();
                            prof.referralSource = emailView.getText().toString().trim();
                            prof.admitDate = firstNameView.getText().toString().trim();
                            prof.dischargeDate = lastNameView.getText().toString().trim();
                            prof.lastName = refertinialData.code;
                            prof.statusNote = prof.admitDate + " " + prof.dischargeDate;
                            // runs save evaluation task
                            new EvaluationSaveTask(null, prof, 1, null, DSPEvalWrittenActivity.this, DSPEvalWrittenActivity.this, null, evaluation).execute();
                        }
                    } else {
                        new AppUtils().showTitledAlert(DSPEvalWrittenActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                    }
                }
            });
            //No Button
            dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Closes without saving anything.
                    Intent intent = new Intent();
                    intent.putExtra("EvalType",1);
                    setResult(3,intent);
                    finish();
                }
            });
            // cancel button
            dialog.setNeutralButton("CANCEL", null);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //handles lock name fields action
    private void lockNameFields()
    {
        try{
            // Locked names cannot take focus and get the read-only background; their clickable and
            // enabled flags are left as they are.
            firstNameView.setFocusable(false);
            lastNameView.setFocusable(false);
            findViewById(R.id.first_name_linear_layout).setBackgroundResource(R.drawable.authenticationroundedcorner);
            findViewById(R.id.last_name_linear_layout).setBackgroundResource(R.drawable.authenticationroundedcorner);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //disable save button
    private void disableSaveButton() {
        // Called only after a successful save, so the form no longer counts as unsaved: Save greys
        // out and the home icon returns to its active look.
        doneButton.setClickable(false);
        doneButton.setTextColor(Color.parseColor("#AAA8A8"));
        homeButton.setBackgroundResource(R.drawable.ic_home_new);
    }
    // unlock name fields
    private void unlockNameFields() {
        try {
            // Clearing comes first, so callers that want to keep names must set them after this
            // call.
            firstNameView.setText("");
            lastNameView.setText("");
            firstNameView.setClickable(true);
            firstNameView.setEnabled(true);
            lastNameView.setClickable(true);
            lastNameView.setEnabled(true);
            // setFocusableInTouchMode(true) also makes the view focusable, undoing lockNameFields.
            firstNameView.setFocusableInTouchMode(true);
            lastNameView.setFocusableInTouchMode(true);
            findViewById(R.id.first_name_linear_layout).setBackgroundResource(R.drawable.roundedcorner);
            findViewById(R.id.last_name_linear_layout).setBackgroundResource(R.drawable.roundedcorner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //handles enable save button action
    private void enableSaveButton() {
        try {
            // Guarded so repeated calls, such as one per keystroke, do nothing once Save is on.
            // The home icon switches to its disabled look because home does not navigate while
            // changes are pending.
            if(!doneButton.isClickable()) {
                doneButton.setClickable(true);
                doneButton.setTextColor(Color.parseColor("#007AFF"));
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //populates all spinners
    private void populateSpinners() {
        try {
            // Runs all three populate methods again; their placeholder checks keep a second run
            // from adding another "Select" row, though each adapter is rebuilt.
            populateRelationSpinner();
            populatePersonSpinner();
            populateContactSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // loads referential data and, for an existing evaluation, the client's relations
    private class RefertinialDataTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled and stays up until onPostExecute dismisses
            // it.
            progressDialog = ProgressDialog.show(DSPEvalWrittenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            // Requests the referential lists for the employee id carried in evaluation.width; the
            // method returns null on success or an error message.
            String inputXML = "<DSPRefertinialWrittenList>" +
                    "<DSPRefertinialWritten>" +
                    "<EmployeeID>" + evaluation.width + "</EmployeeID>" +
                    "</DSPRefertinialWritten>" +
                    "</DSPRefertinialWrittenList>";
            linkedHashMap.put("pXML", inputXML);
            try {
                refertinialData = parser.parseDspRefertinialData("get_DSP_RefertinialData_Written_Mobile", linkedHashMap);
                // A null parse result is reported with the generic unexpected-error text.
                if (refertinialData == null)
                    return getString(R.string.unexpectederror);

                // The && keeps existingEval from being read unless frames marks a reopened
                // evaluation; then the stored person's contacts load in the same pass.
                if(evaluation.frames!=0 && existingEval.pages > 0){
                    try{
                        linkedHashMap.put("pXML", "<DSP_ClientRelationsInputParameter><DSP_ClientRelationsInput>"
                                + "<ClientID>"+existingEval.pages+"</ClientID>" +
                                "</DSP_ClientRelationsInput></DSP_ClientRelationsInputParameter>");
                        clientRelations = parser.loadClientContacts("get_DSP_ClientRelations_Mobile", linkedHashMap);
                    }catch (Exception e)
                    {
                        return e.getMessage();
                    }
                }
            }
            catch (Exception e)
            {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorResult) {
            super.onPostExecute(errorResult);
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            // A load error is shown with showFinishAlert rather than the plain titled alert.
            if (errorResult != null)
                new AppUtils().showFinishAlert(DSPEvalWrittenActivity.this, getString(R.string.alert_title), errorResult);
            else {
                try {
                    if(refertinialData!=null)
                    {
                        // Referential start date, end date and total are copied into evaluation
                        // before the header fragment is created with it.
                        evaluation.source=refertinialData.startDate;
                        evaluation.title=refertinialData.endDate;
                        evaluation.durationMs=refertinialData.total;
                    }
                    // Fills the spinners with placeholders first; these adapters are what the
                    // positions from findPersonIndex and findRelationPosition refer to.
                    populateRelationSpinner();
                    populatePersonSpinner();
                    populateContactSpinner();
                    //load written evaluation fragment
                    showWrittenFragment();
                    if(evaluation.frames != 0) {
                        int contactIndex = 0;
                        // Set before any selection, so that a later "Other" callback restores the
                        // stored names.
                        prefillPending=true;
                        populateSpinners();
                        // Relation and person are preselected from the stored ids; unmatched ids
                        // fall back to the placeholder.
                        relationSpinner.setSelection(findRelationPosition(existingEval.volume));
                        personSpinner.setSelection(findPersonIndex());
                        // Contacts loaded in the background are shown only when the preselected
                        // person is a real one, with order above 0.
                        if (((Option2) personSpinner.getSelectedItem()).order > 0) {
                            if (clientRelations != null && clientRelations.size() > 0) {
                                contactSpinner.setClickable(true);
                                contactSpinner.setEnabled(true);
                                contactSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                                LinkRecord defaultItem = new LinkRecord();
                                defaultItem.summary = "";
                                defaultItem.title = "";
                                defaultItem.source = "Select";
                                if (clientRelations != null) {
                                    // Same placeholder rule as populateContactSpinner, applied to
                                    // the list that may have just been loaded in the background.
                                    if (!(clientRelations.get(0).source.equalsIgnoreCase("Select"))) {
                                        clientRelations.add(0, defaultItem);
                                    }
                                }
                                contactSpinner.setAdapter(new ItemAdapter<>(clientRelations));
                                // findRelationIndex runs after the placeholder is inserted, so its
                                // result is a position in the new adapter.
                                contactIndex = findRelationIndex();
                                contactSpinner.setSelection(contactIndex);
                            } else {
                                LinkRecord defaultItem = new LinkRecord();
                                defaultItem.source = "Select";
                                clientRelations.add(0, defaultItem);
                                contactSpinner.setAdapter(new ItemAdapter<>(clientRelations));
                                new AppUtils().showTitledAlert(DSPEvalWrittenActivity.this, getString(R.string.alert_title),
                                        getString(R.string.employee_mileage_empty_individual));
                            }
                        }

                        // "Other" leaves the names editable and any other row locks them; in both
                        // cases the names shown come from existingEval, not from the contact row.
                        if (clientRelations.get(contactIndex).source.equalsIgnoreCase("Other")) {
                            unlockNameFields();
                            firstNameView.setText(existingEval.isbn);
                            lastNameView.setText(existingEval.edition);

                        } else {
                            firstNameView.setText(existingEval.isbn);
                            lastNameView.setText(existingEval.edition);
                            lockNameFields();
                        }

                        // Applies the contact listener's relation rule directly, since that
                        // listener skips its first callback.
                        if (clientRelations.get(contactIndex).source.equalsIgnoreCase("Select")) {
                            relationSpinner.setClickable(false);
                            relationSpinner.setEnabled(false);
                            relationSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                            relationSpinner.setSelection(0);
                        } else {
                            relationSpinner.setClickable(true);
                            relationSpinner.setEnabled(true);
                            relationSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                            relationSpinner.setSelection(findRelationPosition(clientRelations.get(contactIndex).id));
                        }
                        // The stored email is filled last, after the name and relation setup.
                        emailView.setText(existingEval.reviewNote);
                    }
                    // Save is enabled once loading ends, so from here on leaving the screen
                    // prompts to save.
                    enableSaveButton();
                    // The form section stays hidden until loading succeeds.
                    findViewById(R.id.dsp_eval_visibility_layout).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // shows written Evaluation fragment
    private void showWrittenFragment() {
        // Adds the header fragment only when its container exists in this layout, passing
        // evaluation under the same class-name key used to read it from the intent.
        if (findViewById(R.id.dsp_eval_Written_fragment) != null) {
            try {
                Fragment mFragment = new CaseManagerHeaderFragment();
                Bundle arg = new Bundle();
                arg.putParcelable(Preview.class.toString(), evaluation);
                mFragment.setArguments(arg);
                // add places another fragment in the container on each call; onPostExecute of the
                // single load task is its only caller.
                getSupportFragmentManager().beginTransaction().add(R.id.dsp_eval_Written_fragment, mFragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // gets client relations
    private class ClientRelationsTask extends AsyncTask<Integer, Void, String> {
        /**
         * The selected person's order value, used here as the client id.
         */
        private int clientId;
        ProgressDialog progressDialog=null;
        ClientRelationsTask(int clientId)
        {
            this.clientId=clientId;
        }

        @Override
        protected String doInBackground(Integer... integer) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            try{
                linkedHashMap.put("pXML", "<DSP_ClientRelationsInputParameter><DSP_ClientRelationsInput>"
                        + "<ClientID>"+this.clientId+"</ClientID>" +
                        "</DSP_ClientRelationsInput></DSP_ClientRelationsInputParameter>");
                clientRelations = parser.loadClientContacts("get_DSP_ClientRelations_Mobile", linkedHashMap);
            }catch (Exception e)
            {
                return e.getMessage();
            }
            try{
                linkedHashMap=new LinkedHashMap<>();
                if(this.clientId>0&& getIntent().getIntExtra("Resend",0) ==0)
                {
                    linkedHashMap.put("pXML", "<WrittenEvaluationList><WrittenEvaluation>"
                            + "<EmployeeID>" + evaluation.width + "</EmployeeID>"+
                            "<ClientID>"+this.clientId+"</ClientID></WrittenEvaluation></WrittenEvaluationList>");
                    existingEvalDate = parser.getEvaluationDate("get_DSP_WrittenEvaluationExist_mobile ", linkedHashMap);
                }
            }
            catch (Exception e)
            {
                return e.getMessage();
            }
            return null;
        }

        /**
         * Overrides AsyncTask.onPreExecute to show a non-cancellable progress dialog until
         * onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(DSPEvalWrittenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(String errorResult) {
            super.onPostExecute(errorResult);
            try {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                if (errorResult != null)
                    new AppUtils().showFinishAlert(DSPEvalWrittenActivity.this, getString(R.string.alert_title), errorResult);
                else {
                    // With contacts, the placeholder goes first, the adapter is rebuilt and
                    // findRelationIndex picks a row; the prior-evaluation prompt follows if a date
                    // came back.
                    if (clientRelations != null && clientRelations.size() > 0) {
                        contactSpinner.setClickable(true);
                        contactSpinner.setEnabled(true);
                        contactSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                        LinkRecord defaultItem = new LinkRecord();
                        defaultItem.summary="";
                        defaultItem.title="";
                        defaultItem.source = "Select";
                        if (clientRelations != null) {
                            if (!(clientRelations.get(0).source.equalsIgnoreCase("Select"))) {
                                clientRelations.add(0, defaultItem);
                            }
                        }
                        contactSpinner.setAdapter(new ItemAdapter<>(clientRelations));
                        // For a new evaluation existingEval is null, so findRelationIndex ends in
                        // its exception path and returns 0, the placeholder.
                        contactSpinner.setSelection(findRelationIndex());
                        if( getIntent().getIntExtra("Resend",0) ==0&&
                                !existingEvalDate.equalsIgnoreCase(""))
                            showExistingEvaluationDialog();
                    } else {
                        // With no contacts, the spinner shows only the placeholder and the user is
                        // told the list is empty.
                        LinkRecord defaultItem = new LinkRecord();
                        defaultItem.source = "Select";
                        if (clientRelations == null)
                            clientRelations = new ArrayList<>();
                        clientRelations.add(0,defaultItem);
                        contactSpinner.setAdapter(new ItemAdapter<>(clientRelations));
                        new AppUtils().showTitledAlert(DSPEvalWrittenActivity.this, getString(R.string.alert_title),
                                getString(R.string.employee_mileage_empty_individual));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionChanged(Boolean isNetworkAvailable) {
        // The button stays null if view binding failed, so the icon update is skipped.
        if (connectionButton != null) {
            connectionButton.setBackgroundResource((isNetworkAvailable) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on each start with this screen as its listener, and the
            // icon is set from the current network state right away.
            updateReceiver = new UpdateReceiver();
            connectionButton.setBackgroundResource((new AppUtils().isNetworkAvailable(getApplicationContext())) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception ecx) {
            ecx.printStackTrace();
        }
    }

    @Override
    public void onEvaluationSaved(ClientProfile clientProfile) {
        // Only a non-null profile carrying errorMsg counts as a failure; anything else, including
        // null, is treated as saved.
        if(clientProfile!=null&&clientProfile.errorMsg!=null)
            new AppUtils().showTitledAlert(DSPEvalWrittenActivity.this,getString(R.string.alert_title),clientProfile.errorMsg);
        else
        {
            // Save is disabled so the form no longer counts as unsaved, then the screen closes
            // with the usual result.
            disableSaveButton();
            Toast.makeText(getApplication(), "Evaluation saved successfully", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.putExtra("EvalType",1);
            setResult(3,intent);
            finish();
        }
    }

    /**
     * Watches the name and email fields and turns on Save after each completed change.
     */
    private class ValidationTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                enableSaveButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
