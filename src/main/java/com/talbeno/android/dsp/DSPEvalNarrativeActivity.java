/*
 * Shows the five narrative texts of an evaluation, lets the user edit each one in a pop-up dialog
 * and saves them through EvaluationSaveTask. The evaluation and the case-manager Preview arrive as
 * intent extras and feed both the header fragment and the rules for which dialogs are editable.
 * The Done button's clickable state is the unsaved-changes flag: the first edit in any dialog
 * turns it on, and a successful save in onEvaluationSaved turns it off. Back, the back button and
 * Home read that flag to decide whether to leave at once or ask to save first.
 */
package com.talbeno.android.dsp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.db.AppDatabaseHelper;
import app.model.ClientProfile;
import app.model.EvaluationNarrative;
import app.model.Preview;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import dsp.assessment.ui.CaseManagerHeaderFragment;

import adapter3.SelectionListener;

import java.util.Locale;

public class DSPEvalNarrativeActivity extends LogoutAlarmActivity implements SelectionListener, UpdateReceiver.ConnectivityListener {

    /**
     * Read-only views that hold each narrative section; they are edited only through
     * showCommentsDialog and read back, trimmed and bracket-stripped, when saving.
     */
    private TextView strengthText=null, areaImprovementText=null, areaAddressedText=null, employeeDevText=null, employeeCommentsText=null;
    /**
     * Comes from the intent, is replaced by the item returned after a successful save, and is
     * handed back to the caller under the ClientProfile key with result code 2.
     */
    private ClientProfile evaluation=null;
    /**
     * Supplies the header fragment's arguments, the dialog's name, agency and job-title labels,
     * and the codec, order and isCover values that decide whether a comment is editable.
     */
    private Preview caseManager=null;
    /**
     * Clickable means there are unsaved edits; handleExit and onHome_Click read this state instead
     * of a separate flag.
     */
    private Button doneButton=null;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    private ImageButton homeButton=null;
    /**
     * Set to 1 when the save is started from the exit prompt, so a successful onEvaluationSaved
     * also finishes the activity; reset to 0 when the save reports an error.
     */
    private int exitAfterSave = 0;


    /**
     * Adds the case-manager header fragment, passing caseManager under the Preview class key; it
     * must run after caseManager is read from the intent in onCreate.
     */
    private void loadNarrativeFragment(){
        // Skipped when the current layout has no container for the header.
        if (findViewById(R.id.dsp_eval_Narrative_fragment) != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment headerFragment = new CaseManagerHeaderFragment();
                Bundle caseManagerBundle = new Bundle();
                caseManagerBundle.putParcelable(Preview.class.toString(), caseManager);
                headerFragment.setArguments(caseManagerBundle);
                ft.add(R.id.dsp_eval_Narrative_fragment, headerFragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindViews(){
        strengthText = (TextView) findViewById(R.id.dsp_eval_strength_val);
        areaImprovementText = (TextView) findViewById(R.id.dsp_eval_area_improvement_val);
        areaAddressedText = (TextView) findViewById(R.id.dsp_eval_area_addressed_val);
        employeeDevText = (TextView) findViewById(R.id.dsp_eval_employee_dev_val);
        employeeCommentsText = (TextView) findViewById(R.id.dsp_eval_employee_comments_val);
        doneButton = (Button) findViewById(R.id.dsp_eval_done_button_click);
        connectionButton = (ImageButton) findViewById(R.id.dsp_eval_Narrative_ConnectionImageButton);
        homeButton=(ImageButton) findViewById(R.id.redirect_HomeButton);
    }

    /**
     * Asks whether to save before leaving: YES saves and marks the activity to close once the save
     * succeeds, NO returns the unchanged evaluation and finishes, and CANCEL stays on the screen.
     */
    private void showSaveDialog(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            builder.setMessage("Would you like to save your changes ?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppDatabaseHelper helper = new AppDatabaseHelper(getApplicationContext(), 74);
                    // When a DSP evaluation XML id is stored and the network is up, the sync
                    // dialog is shown and nothing is saved here, so exitAfterSave stays unchanged.
                    if (helper.getDspEvaluationXmlId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        new AppUtils().showDspSyncDialog(DSPEvalNarrativeActivity.this);
                    } else {
                        EvaluationNarrative narrative = new EvaluationNarrative();
                        // Angle brackets are stripped again here because the input filter only
                        // drops text that is itself a substring of "<>", such as a single typed
                        // '<'.
                        narrative.improvement = areaImprovementText.getText().toString().trim().replace(">", "").replace("<", "");
                        narrative.strength = strengthText.getText().toString().trim().replace(">", "").replace("<", "");
                        narrative.developmentPlan = employeeDevText.getText().toString().trim().replace(">", "").replace("<", "");
                        narrative.notYetAddressed = areaAddressedText.getText().toString().trim().replace(">", "").replace("<", "");
                        narrative.employeeComments = employeeCommentsText.getText().toString().trim().replace(">", "").replace("<", "");
                        new EvaluationSaveTask(evaluation, evaluation, 2, null, DSPEvalNarrativeActivity.this, DSPEvalNarrativeActivity.this, narrative, caseManager).execute();
                        exitAfterSave = 1;
                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(ClientProfile.class.toString(), evaluation);
                    // Result code 2 with the evaluation extra is the same result the other exit
                    // paths return.
                    setResult(2, returnIntent);
                    finish();
                }
            });
            // A null listener means CANCEL only closes the dialog and leaves the unsaved state as
            // it was.
            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the screen as saved: Done can no longer be clicked and looks greyed out, and the home
     * icon goes back to its enabled image, so exits stop prompting.
     */
    private void disableDoneButton(){
        doneButton.setClickable(false);
        doneButton.setTextColor(Color.parseColor("#AAA8A8"));
        homeButton.setBackgroundResource(R.drawable.ic_home_new);
    }

    /**
     * Replaces any existing filters on the field. An insertion is dropped only when its whole text
     * is contained in "<>", for example "<", ">" or "<>"; "a<b" still passes.
     */
    private void blockAngleBrackets(EditText commentEdit) {
        commentEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String disAllowedChars = "<>";
                if (source != null && disAllowedChars.contains(("" + source))) {
                    return "";
                }
                return null;
            }
        }});
    }

    /**
     * The disabling branch only removes click, long-click and focus, without calling
     * setEnabled(false), so the field still looks enabled but cannot take input.
     */
    private void setEditTextEnabled(Boolean enable, EditText commentEdit){
        try {
            if(enable){
                commentEdit.setLongClickable(true);
                commentEdit.setClickable(true);
                commentEdit.setFocusable(true);
                commentEdit.setEnabled(true);
                commentEdit.setFocusableInTouchMode(true);
            } else {
                commentEdit.setLongClickable(false);
                commentEdit.setClickable(false);
                commentEdit.setFocusable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a long narrative scroll inside its TextView even when the view sits inside another
     * scrolling parent.
     */
    private void enableScrolling(final TextView textView) {
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setOnTouchListener((v, event) -> {
            // Lines that fit in the visible area; for example a height of 200 with 20 total
            // padding and a line height of 30 gives 6. If the text has 9 lines the counts differ,
            // so the parent is told not to steal the touch.
            int lineCount = (textView.getHeight() - textView.getTotalPaddingTop() - textView.getTotalPaddingBottom()) / textView.getLineHeight();
            if (lineCount != textView.getLineCount()) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Returning false lets the movement method and the view's own click handling still
            // receive the event.
            return false;
        });
    }
    /**
     * Leaves at once when Done is not clickable, meaning nothing is unsaved; otherwise it asks
     * through the save dialog.
     */
    private void handleExit(){
        if(!doneButton.isClickable()){
            Intent returnIntent = new Intent();
            returnIntent.putExtra(ClientProfile.class.toString(), evaluation);
            setResult(2, returnIntent);
            finish();
        }
        else{
            showSaveDialog();
        }
    }

    /**
     * Opens a full-screen editor for one narrative view. target is the view whose text is copied
     * in and written back, and allowAll is true only for the employee-comments section.
     */
    private void showCommentsDialog(final TextView target, String headerText, Boolean allowAll){
        final Dialog dialog = new Dialog(this, R.style.Theme_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(R.layout.dsp_narrative_comments);
        TextView name = (TextView)dialog.findViewById(R.id.dsp_Narrative_caseManager_Name);
        name.setText(caseManager.caption.toUpperCase(Locale.getDefault()));
        TextView agency = (TextView)dialog.findViewById(R.id.dsp_Narrative_caseManager_Agency);
        agency.setText(caseManager.mediaType.toUpperCase(Locale.getDefault()));
        TextView jobTitle = (TextView)dialog.findViewById(R.id.dsp_Narrative_caseManager_JobTitle);
        jobTitle.setText(caseManager.thumbUrl.toUpperCase(Locale.getDefault()));
        TextView heading = (TextView)dialog.findViewById(R.id.dsp_Narrative_Heading);
        heading.setText(headerText.toUpperCase(Locale.getDefault()));
        final Button done = (Button)dialog.findViewById(R.id.dsp_Narrative_commentsButton);
        final EditText comment = (EditText)dialog.findViewById(R.id.dsp_Narrative_CommentEditText);
        blockAngleBrackets(comment);
        // Comments can only be edited on draft evaluations
        if((evaluation != null && evaluation.weight==5) || !caseManager.codec.equalsIgnoreCase("Draft")){
            setEditTextEnabled(false, comment);
        }
        else{
            // Only non-draft or weight-5 evaluations reach the other branch, so here allowAll with
            // order 1 or isCover enables editing. For example, order 1 and not cover enables only
            // the employee-comments dialog.
            if((caseManager.order == 1 && allowAll && (evaluation == null || evaluation.weight !=5)) || (allowAll && (evaluation == null || evaluation.weight !=5) && caseManager.isCover)){
                setEditTextEnabled(true, comment);
            }
            else{
                setEditTextEnabled(false, comment);
            }
            // Order 0 overrides the step above for non-cover case managers. Example: the strength
            // dialog with allowAll false is first disabled, then enabled here, while employee
            // comments with allowAll true is disabled.
            if(caseManager.order == 0) {
                if(allowAll && !caseManager.isCover){
                    setEditTextEnabled(false, comment);
                }
                else if(!caseManager.isCover){
                    setEditTextEnabled(true, comment);
                }
            }
        }
        // The existing text is set before the TextWatcher is attached, so loading it does not
        // count as an edit; the cursor is then placed after the trimmed text.
        comment.setText(target.getText().toString().trim());
        comment.setSelection(comment.getText().toString().trim().length());
        done.setClickable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is handled on key-up and when not cancelled, so a single press is acted on
                // once and closes the dialog instead of the activity.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_UP && !event.isCanceled()) {
                    // The text is written back to target only when the dialog's done button is
                    // clickable.
                    if(done.isClickable())
                        target.setText(comment.getText().toString().trim());
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first non-empty change marks both this dialog and the screen as having
                // edits: it enables both done buttons and swaps the home icon to its disabled
                // image.
                if(s.length()!=0){
                    done.setTextColor(Color.WHITE);
                    done.setClickable(true);
                    doneButton.setClickable(true);
                    doneButton.setTextColor(Color.parseColor("#007AFF"));
                    homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                    // The watcher removes itself after the first edit because the flags only need
                    // setting once.
                    comment.removeTextChangedListener(this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Closes the dialog and writes the trimmed comment into target with no further check.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                target.setText(comment.getText().toString().trim());
            }
        });

        // The dialog's own back button behaves like the Back key: it dismisses and copies the text
        // only when done is clickable.
        View backButton = dialog.findViewById(R.id.dsp_eval_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(done.isClickable())
                    target.setText(comment.getText().toString().trim());
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.dsp_eval_narrative_screen);
        GlobalData globalData = ((GlobalData)getApplicationContext());
        try {
            UserProfile userProfile = globalData.getUserProfile();
            // When there is no stored profile or its date differs from today's, the upload task is
            // run and setup stops before any view is bound, which leaves the fields and buttons
            // null.
            if(userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())){
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String userMessage = globalData.getLoginInfo().userDetails;
            // The name shown is the second comma-separated part of userDetails. With fewer parts
            // the indexing throws, and the catch skips all remaining setup.
            String[] message = userMessage.split(",");
            TextView dateText = (TextView) findViewById(R.id.logout_Date);
            dateText.setText(new AppUtils().getTodayDayMonthYear());
            CustomTextView userText = (CustomTextView) findViewById(R.id.logout_CustomerName);
            userText.setText(message[1]);
            bindViews();
            // Scrolling is attached to all five narrative views, which must already be bound here.
            enableScrolling(strengthText);
            enableScrolling(areaImprovementText);
            enableScrolling(areaAddressedText);
            enableScrolling(employeeDevText);
            enableScrolling(employeeCommentsText);
            // Both extras are read before loadNarrativeFragment, which needs caseManager for the
            // header arguments.
            caseManager = getIntent().getParcelableExtra(Preview.class.toString());
            evaluation = getIntent().getParcelableExtra(ClientProfile.class.toString());
            loadNarrativeFragment();
            // A clientId of 0 is treated as a new evaluation, so the views start empty. Otherwise
            // the phone, email, emergencyContact, insurer and policyNumber fields fill strength,
            // improvement, not-yet-addressed, development and employee comments in that order.
            if (evaluation != null && evaluation.clientId!=0) {
                strengthText.setText(evaluation.phone);
                areaImprovementText.setText(evaluation.email);
                areaAddressedText.setText(evaluation.emergencyContact);
                employeeDevText.setText(evaluation.insurer);
                employeeCommentsText.setText(evaluation.policyNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout click handlers. Each opens the comment dialog for the tapped view with its section
     * heading, and only the employee-comments one passes allowAll as true.
     */
    public void onDSPEval_Back_Click(View v){
        handleExit();
    }

    public void onDSP_Area_Addressed_Click(View v){
        showCommentsDialog((TextView)v, getString(R.string.dsp_narrative_area_not_addressed_text),false);
    }

    public void onDSP_Area_Improvement_Click(View v){
        showCommentsDialog((TextView)v, getString(R.string.dsp_narrative_area_improvement_text),false);
    }

    public void onDSP_Emp_Comments_Click(View v){
        showCommentsDialog((TextView)v, getString(R.string.dsp_narrative_employee_comments_text),true);
    }

    public void onDSP_Emp_Dev_Click(View v){
        showCommentsDialog((TextView)v, getString(R.string.dsp_narrative_employee_development_text),false);
    }

    /**
     * Saves from the Done button using the same sync check and field mapping as the save dialog,
     * but without setting exitAfterSave, so the screen stays open after the save.
     */
    public void onDSP_Narrative_Click(View v){
        AppDatabaseHelper helper = new AppDatabaseHelper(getApplicationContext(), 74);
        if(helper.getDspEvaluationXmlId() >0 && new AppUtils().isNetworkAvailable(getApplicationContext())){
            new AppUtils().showDspSyncDialog(this);
        }
        else {
            EvaluationNarrative narrative = new EvaluationNarrative();
            narrative.improvement = areaImprovementText.getText().toString().trim().replace(">","").replace("<","");
            narrative.strength = strengthText.getText().toString().trim().replace(">","").replace("<","");
            narrative.developmentPlan = employeeDevText.getText().toString().trim().replace(">","").replace("<","");
            narrative.notYetAddressed = areaAddressedText.getText().toString().trim().replace(">","").replace("<","");
            narrative.employeeComments = employeeCommentsText.getText().toString().trim().replace(">","").replace("<","");
            new EvaluationSaveTask(evaluation, evaluation, 2, null, this, this, narrative, caseManager).execute();
        }
    }

    public void onDSP_Strength_Click(View v){
        showCommentsDialog((TextView)v,getString(R.string.dsp_narrative_strength_text),false);
    }

    /**
     * Goes home only when there are no unsaved edits; otherwise the tap does nothing.
     */
    public void onHome_Click(View v) {
        try {
            if(!doneButton.isClickable()) {
                Intent i = new Intent(getApplicationContext(), HomescreenActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches this activity from the receiver so connection callbacks stop while paused.
     */
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    /**
     * Repeats the profile-date check from onCreate when the activity comes back, but does not stop
     * the lifecycle.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile = ((GlobalData)getApplicationContext()).getUserProfile();
            if(userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())){
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        GlobalData globalData = ((GlobalData) getApplicationContext());
        // Records this activity as the current one in the application-wide GlobalData.
        globalData.currentActivity = this;
    }

    /**
     * A new receiver is created on every start; the wifi icon is set from the current network
     * state before later changes arrive through onConnectionChanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean wifiState) {
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(wifiState ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * A non-null nickname on the returned item is shown as an error alert, the old evaluation is
     * kept and any pending exit is cancelled. Otherwise the returned item becomes the evaluation
     * and the screen is marked as saved.
     */
    @Override
    public void onEvaluationSaved(ClientProfile item) {
        if(item.nickname!=null){
            exitAfterSave = 0;
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), item.nickname);
        }
        else{
            disableDoneButton();
            Toast.makeText(getApplication(),"Evaluation saved successfully",Toast.LENGTH_LONG).show();
            evaluation = item;
            // Finishes only when the save was started from the exit prompt, returning the saved
            // evaluation with result code 2.
            if(exitAfterSave == 1){
                Intent returnIntent = new Intent();
                returnIntent.putExtra(ClientProfile.class.toString(),evaluation);
                setResult(2, returnIntent);
                finish();
            }
        }
    }
}
