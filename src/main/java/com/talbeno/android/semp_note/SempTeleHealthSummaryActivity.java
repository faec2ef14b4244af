/*
 * Collects and submits a telehealth session summary for one client service group: call status,
 * acknowledgement checkbox, call mode and numbers, notes, staff count and a list of attendees.
 * onCreate reads the caller's intent extras. Only when the stored user session matches today's
 * date does it start LoadAttendeesTask and wire the listeners; otherwise it calls runUploadTask.
 * The listeners keep the save button and respiteAck in step with the status radios and the agree
 * checkbox. Attendees are edited in the shared attendees list, and IDs of removed saved rows go to
 * deletedAttendeeIds. onSaveClick validates, may show a staff ratio warning, then
 * SaveTeleHealthTask sends one XML request and closes the screen on success.
 */
package com.talbeno.android.semp_note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.CovidTelehealthCallMode;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.CallSession;
import app.model.Event;
import app.model.Measurement;
import app.model.Outline;
import app.model.ServiceResult;
import app.model.Summary2;
import app.model.Token;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Screen state lives in fields shared by the listeners, dialogs and both AsyncTasks. The tasks
 * read these fields directly, so whatever a field holds when a task runs is what it uses or sends.
 */
public class SempTeleHealthSummaryActivity extends AutoLogoutActivity {
    /**
     * Label of the placeholder entry placed first in the call mode and attendee dropdowns.
     * Validation treats a selection whose label equals it, ignoring case, as nothing chosen.
     */
    private final String selectOption = "Select";
    /**
     * Set in onCreate from the isTablet resource flag, choosing between the tablet and the phone
     * layout.
     */
    int layoutId = 0;
    private EditText callFromEdit, callToEdit, notesEdit, commentEdit, followUpEdit;
    private TextView headText, callLabel;
    private AppCompatTextView saveButton;
    private Boolean isTablet = false;
    private Spinner callModeSpinner;
    private CheckBox agreeCheckBox, attendeePresentCheckbox;
    private ConstraintLayout callLayout, callTextLayout;
    /**
     * Text of the checked status radio button. It starts as Successful, so a save without touching
     * the radios sends SessionSuccessful 1.
     */
    private String statusText = "Successful";
    private RadioGroup status_radio_grp;
    /**
     * True while Not Successful is checked. It makes comments required and lifts the
     * acknowledgement requirement for enabling save.
     */
    private boolean notSuccessful = false;
    /**
     * Call numbers and display call type. They are filled from the extras, overwritten from the
     * edit fields on each save attempt, and rewritten again by the SaveTeleHealthTask constructor.
     */
    private String callFrom, callTo, callType = "";
    private ConstraintLayout relativeSpinnerLayout;
    private String notes;
    /**
     * Internal key of the selected call mode, compared with PHONE and EVEROTELEHEALTH to decide
     * which inputs show. It may arrive from the intent before any spinner selection is made.
     */
    private String callInternalName;
    private EditText staffCountEdit;
    /**
     * When getCode() is 1, getWeight() is the minimum staff count checked in onSaveClick.
     * getUnit(), when not empty, replaces the default warning text.
     */
    private Measurement validation;
    private RecyclerView attendeeRecycler;
    private TextView attendee_empty_list_item;
    private ImageButton imgBtnAdd;
    /**
     * Acknowledgement settings. getName() labels the agree checkbox, and a getCode() of 1 means a
     * successful call can only be saved with the box checked; that code also drops PHONE from the
     * call modes.
     */
    private Token ackInfo;
    /**
     * Copy of the global call mode list, possibly without PHONE and with a placeholder at index 0.
     * Spinner positions index straight into this list.
     */
    private List<CovidTelehealthCallMode> callModes = null;
    private int editTextHeight = 0;
    private int editTextPadding = 0;
    private CallSession clientServiceGroup;
    /**
     * Dropdown sources and the attendee rows, all filled by LoadAttendeesTask. The attendees list
     * is also what AttendeeListAdapter displays, because that adapter reads this field rather than
     * keeping a copy.
     */
    private ArrayList<Summary2> attendeeRelationships;
    private ArrayList<Summary2> attendeeTypes;
    private ArrayList<Event> attendees = null;
    private AttendeeListAdapter attendeeAdapter = null;
    /**
     * Server IDs (non-zero getOrder) of saved attendees removed on this screen; they are sent as
     * the delete list. Attendees added here carry 0 and are only dropped from the list.
     */
    private ArrayList<Integer> deletedAttendeeIds;
    /**
     * Result of the load request. It is written on the background thread and read in
     * onPostExecute.
     */
    private Outline attendeeSignatures;
    /**
     * "1" or "0", mirroring the agree checkbox. It is set by the status and checkbox handlers, and
     * by onCreate when ackInfo exists, and stays empty until one of them runs.
     */
    private String respiteAck = "";

    /**
     * Runs the same checks as isAttendeeInvalid, but turns every failure into an HTML line ending
     * in <br> for the Ok dialog. The two methods must change together or the dialog can open with
     * no reason listed. Example: an individual left on Select plus an empty title gives two lines.
     */
    private String buildAttendeeErrors(String individualText, String relationshipText, String nameText, String title) {
        StringBuilder errorsBuilder = new StringBuilder();
        try {

            if (individualText.equalsIgnoreCase(selectOption))
                errorsBuilder.append("Please select individual<br>");

            if (relationshipText.equalsIgnoreCase(selectOption))
                errorsBuilder.append("Please select relationship<br>");

            if (nameText.equalsIgnoreCase(""))
                errorsBuilder.append("Missing attendee name<br>");

            if (title.equalsIgnoreCase(""))
                errorsBuilder.append("Missing title<br>");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorsBuilder.toString();
    }

    /**
     * Repeats hasSaveErrors rule for rule, but collects every failing message instead of stopping
     * at the first one, so the alert lists all problems at once.
     */
    private String buildSaveErrors() {
        StringBuilder errorsBuilder = new StringBuilder();
        try {
            // Read once up front. The null checks below guard against an empty selection or a mode
            // with no internal key.
            CovidTelehealthCallMode callModeSelection = (CovidTelehealthCallMode) callModeSpinner.getSelectedItem();
            // Comments are required only for a Not Successful call.
            if (notSuccessful && commentEdit.getText().toString().trim().equalsIgnoreCase(""))
                errorsBuilder.append("Missing comments<br>");

            if (staffCountEdit.getText().toString().trim().equalsIgnoreCase(""))
                errorsBuilder.append("Missing staff count<br>");

            // Compares the display text, so the placeholder, or any mode whose type reads Select,
            // counts as not chosen.
            if (((CovidTelehealthCallMode) callModeSpinner.getSelectedItem()).getModeOfCallType().equalsIgnoreCase(selectOption))
                errorsBuilder.append("Please select Call Type<br>");


            // Only PHONE mode requires both numbers. callFrom and callTo hold the field text with
            // spaces removed, which onSaveClick sets before this runs.
            if (callModeSelection != null && callModeSelection.getModeInternalName() != null && callModeSelection.getModeInternalName().equalsIgnoreCase("PHONE")) {
                if (nullToEmpty(callFrom).equalsIgnoreCase(""))
                    errorsBuilder.append("Missing call from<br>");

                if (nullToEmpty(callTo).equalsIgnoreCase(""))
                    errorsBuilder.append("Missing call to<br>");

                // Format is checked only for a non-empty number, so an empty one produces the
                // missing message alone, not both messages.
                if (!nullToEmpty(callFrom).equalsIgnoreCase("") && !isValidPhone(nullToEmpty(callFrom)))
                    errorsBuilder.append("Please enter valid call from number<br>");


                if (!nullToEmpty(callTo).equalsIgnoreCase("") && !isValidPhone(nullToEmpty(callTo)))
                    errorsBuilder.append("Please enter valid call to number<br>");
            }

            // A description is required for every mode other than PHONE and EVEROTELEHEALTH.
            // EVEROTELEHEALTH hides notesEdit in onCreate and in onItemSelected.
            if (callModeSelection != null && callModeSelection.getModeInternalName() != null && (!callModeSelection.getModeInternalName().equalsIgnoreCase("PHONE") && !callModeSelection.getModeInternalName().equalsIgnoreCase("EVEROTELEHEALTH")) && notesEdit.getText().toString().trim().equalsIgnoreCase(""))
                errorsBuilder.append("Missing call description<br>");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorsBuilder.toString();
    }

    /**
     * Asks whether to save despite a staff count below the minimum. Yes goes through onConfirmSave
     * to SaveTeleHealthTask; No only closes the dialog and leaves the form as it was.
     */
    private void showStaffRatioWarning() {
        final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        LinearLayout noButton = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout yesButton = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
        TextView titletv = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView messagetv = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView yesText = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView noText = (TextView) dialog.findViewById(R.id.textViewNo);
        titletv.setText(R.string.alert_title);

        // The getUnit() text wins when it is not empty. Either text goes through Html.fromHtml, so
        // it may carry markup.
        String unit = validation != null && !nullToEmpty(validation.getUnit()).equalsIgnoreCase("") ? validation.getUnit() : "The number of staff doesn't meet the telehealth staff ratio 4:1. Are you sure to continue?";
        messagetv.setText(Html.fromHtml(unit));
        yesText.setText("Yes");
        noText.setText("No");
        yesButton.setOnClickListener(view -> onConfirmSave(dialog, view));
        noButton.setOnClickListener(view -> closeStaffWarning(dialog, view));
        dialog.show();
    }

    /**
     * Returns true at the first missing value: individual or relationship still on the placeholder
     * label, or an empty trimmed name or title. An exception is printed and the entry counts as
     * valid.
     */
    private boolean isAttendeeInvalid(String individualText, String relationshipText, String nameText, String title) {
        try {

            if (individualText.equalsIgnoreCase(selectOption))
                return true;

            if (relationshipText.equalsIgnoreCase(selectOption))
                return true;

            if (nameText.equalsIgnoreCase(""))
                return true;

            return title.equalsIgnoreCase("");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Boolean counterpart of buildSaveErrors; onSaveClick uses it to choose between saving and
     * listing errors. The rules run in this order: comments when Not Successful, staff count, a
     * chosen call type, then the per-mode checks. An exception, such as one from a missing spinner
     * selection, is printed and treated as no errors.
     */
    private boolean hasSaveErrors() {
        try {

            CovidTelehealthCallMode callModeSelection = (CovidTelehealthCallMode) callModeSpinner.getSelectedItem();
            if (notSuccessful && commentEdit.getText().toString().trim().equalsIgnoreCase(""))
                return true;

            if (staffCountEdit.getText().toString().trim().equalsIgnoreCase(""))
                return true;

            if (((CovidTelehealthCallMode) callModeSpinner.getSelectedItem()).getModeOfCallType().equalsIgnoreCase(selectOption))
                return true;
            // In PHONE mode the result is decided here. It is true if either number is empty, and
            // otherwise true only if one of them fails isValidPhone. The notes rule below is never
            // reached for PHONE.
            if (callModeSelection != null && callModeSelection.getModeInternalName() != null && callModeSelection.getModeInternalName().equalsIgnoreCase("PHONE")) {
                if (nullToEmpty(callFrom).equalsIgnoreCase("") || nullToEmpty(callTo).equalsIgnoreCase(""))
                    return true;

                // Example: callFrom 1234567890 and callTo 12345 give false || true, so the form is
                // rejected because the second number is too short.
                return (!nullToEmpty(callFrom).equalsIgnoreCase("") && !isValidPhone(nullToEmpty(callFrom)) || !nullToEmpty(callTo).equalsIgnoreCase("") && !isValidPhone(nullToEmpty(callTo)));
            }
            if (callModeSelection != null && callModeSelection.getModeInternalName() != null && (!callModeSelection.getModeInternalName().equalsIgnoreCase("PHONE") && !callModeSelection.getModeInternalName().equalsIgnoreCase("EVEROTELEHEALTH")) && notesEdit.getText().toString().trim().equalsIgnoreCase("")) {

                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Bind all views in this screen with their respective IDs.
     */
    private void bindViews() {
        // Must run after setContentView, because findViewById searches the layout just set. Both
        // the tablet and the phone layout need every ID used here, or that field stays null.
        headText = (TextView) findViewById(R.id.head_TextView);
        relativeSpinnerLayout = (ConstraintLayout) findViewById(R.id.relativeSpinner);
        saveButton = (AppCompatTextView) findViewById(R.id.save_Button);
        commentEdit = (EditText) findViewById(R.id.editTextComment);
        followUpEdit = (EditText) findViewById(R.id.editTextFollowUp);
        status_radio_grp = (RadioGroup) findViewById(R.id.status_radio_grp);
        callFromEdit = (EditText) findViewById(R.id.call_from_EditText);
        callToEdit = (EditText) findViewById(R.id.call_to_EditText);
        notesEdit = (EditText) findViewById(R.id.editTextNotes);
        callModeSpinner = (Spinner) findViewById(R.id.spinnerCallMode);
        callLabel = (TextView) findViewById(R.id.callLabel);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox_dialog_agree);
        callLayout = (ConstraintLayout) findViewById(R.id.call_layout);
        callTextLayout = (ConstraintLayout) findViewById(R.id.call_text_layout);
        staffCountEdit = (EditText) findViewById(R.id.editTextStaffNumber);
        attendeeRecycler = (RecyclerView) findViewById(R.id.attendee_recyclerview);
        attendeePresentCheckbox = (CheckBox) findViewById(R.id.attendeePresentCheckbox);
        attendee_empty_list_item = (TextView) findViewById(R.id.attendee_empty_list_item);
        imgBtnAdd = (ImageButton) findViewById(R.id.imgBtnAdd);
    }

    /**
     * Routes the attendee-present checkbox to onAttendeePresentChanged. onCreate registers it
     * after starting LoadAttendeesTask. That task's onPostExecute can only run on the main thread
     * once onCreate returns, so the setChecked calls made during the load reach this listener.
     */
    private void attendePresentCheckBoxSetListener(SempTeleHealthSummaryActivity telehealthSummary) {
        attendeePresentCheckbox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> telehealthSummary.onAttendeePresentChanged(buttonView, isChecked)
        );
    }

    /**
     * Sets up the whole screen in one pass: layout, extras, and then, only for today's session,
     * the input filters, attendee load, listeners and call mode spinner. Otherwise it calls
     * runUploadTask and leaves the form with no listeners and no call modes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new AppUtils().lockPortraitIfNotTablet(SempTeleHealthSummaryActivity.this);

        super.onCreate(savedInstanceState);
        //get our flag for tablet vs phone, then get our layout ID so that we can pick the appropriate layout for this screen (tablet or phone)
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // isTablet comes from a boolean resource, so the layout follows the device's resource
        // qualifiers.
        if (isTablet)
            layoutId = R.layout.fragment_sd_telehealth_summary_table;
        else
            layoutId = R.layout.fragment_sd_telehealth_summary_mobile;

        //set the view to our layout file and locate all our views from the ids
        setContentView(layoutId);
        bindViews();

        try {//assign passed in values to variables
            // Extras are optional. Without them callFrom, callTo, clientServiceGroup and the
            // others stay null; later code wraps the strings in nullToEmpty.
            if (getIntent() != null && getIntent().getExtras() != null) {
                callFrom = getIntent().getExtras().getString("TELEHEALTH_CALL_FROM");
                callTo = getIntent().getExtras().getString("TELEHEALTH_CALL_TO");
                callType = getIntent().getExtras().getString("TELEHEALTH_CALL_TYPE");
                clientServiceGroup = getIntent().getParcelableExtra("CLIENTSERVICE");
                ackInfo = getIntent().getParcelableExtra("TELEHEALTH_ACK");
                callInternalName = getIntent().getExtras().getString("TELEHEALTH_INTERNAL_NAME");
                validation = (Measurement) getIntent().getParcelableExtra("TELEHEALTH_VALIDATION");
                notes = getIntent().getExtras().getString("TELEHEALTH_NOTE");
            }

            //set header text
            headText.setText("Individuals");
            // getDimension returns pixels as a float, and the cast truncates it to whole pixels.
            editTextHeight = (int) getResources().getDimension(R.dimen.medicaleditTextHeight);
            editTextPadding = (int) getResources().getDimension(R.dimen.medicaleditTextLeftRightPadding);

            GlobalData global = (GlobalData) getApplicationContext();
            UserSession userInfo = global.getUserSession();
            // The session's address field is compared with today's date string from AppUtils. A
            // missing session or a different day skips all setup below and calls runUploadTask
            // instead.
            if (userInfo != null && userInfo.address.equals(new AppUtils().getTodaySlashDate())) {

                notesEdit.setFilters(new AppUtils().getLongTextFilters());
                notesEdit.setText(nullToEmpty(notes));
                commentEdit.setFilters(new AppUtils().getLongTextFilters());
                followUpEdit.setFilters(new AppUtils().getLongTextFilters());
                // Created before the load starts, so removals and clears always have a list to add
                // IDs to.
                deletedAttendeeIds = new ArrayList<>();

                // Runs asynchronously. The attendee lists stay null until its onPostExecute, which
                // is why addNewAttendeeClick returns early while they are missing.
                new LoadAttendeesTask().execute();

                //listen to radio selections to set variables appropriate to what was selected
                status_radio_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The checked button's text drives the logic. The radio labels in the
                        // layout must therefore read exactly Successful and Not Successful,
                        // because the equals checks below are case-sensitive.
                        RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                        statusText = checkedRadioButton.getText().toString();
                        try {
                            if (checkedRadioButton.getText().equals("Successful")) {
                                notSuccessful = false;

                                // When the acknowledgement is required (code 1), a successful call
                                // can be saved only while the agree box is checked. Without that
                                // requirement, save is always enabled.
                                if (ackInfo != null && ackInfo.getCode() == 1) {
                                    if (agreeCheckBox.isChecked()) {
                                        setSaveEnabled(true);
                                        respiteAck = "1";
                                    } else {
                                        setSaveEnabled(false);
                                        respiteAck = "0";
                                    }
                                } else {
                                    agreeCheckBox.setVisibility(View.VISIBLE);
                                    setSaveEnabled(true);

                                    if (agreeCheckBox.isChecked()) {
                                        respiteAck = "1";
                                    } else {
                                        respiteAck = "0";
                                    }
                                }
                            } else if (checkedRadioButton.getText().equals("Not Successful")) {
                                // A failed call never needs the acknowledgement, so save is
                                // enabled whatever the checkbox says; respiteAck still records the
                                // box's state.
                                notSuccessful = true;
                                setSaveEnabled(true);

                                if (agreeCheckBox.isChecked()) {
                                    respiteAck = "1";
                                } else {
                                    respiteAck = "0";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Applies the same gating as the radio listener, seen from the checkbox side. With
                // code 1 and a successful status, unchecking disables save and checking enables it
                // again.
                agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (ackInfo != null && ackInfo.getCode() == 1) {
                            if (notSuccessful) {
                                agreeCheckBox.setVisibility(View.VISIBLE);
                                setSaveEnabled(true);

                                if (agreeCheckBox.isChecked()) {
                                    respiteAck = "1";
                                } else {
                                    respiteAck = "0";
                                }
                            } else {
                                agreeCheckBox.setVisibility(View.VISIBLE);

                                if (agreeCheckBox.isChecked()) {
                                    setSaveEnabled(true);
                                    respiteAck = "1";
                                } else {
                                    setSaveEnabled(false);
                                    respiteAck = "0";
                                }
                            }
                        } else {
                            agreeCheckBox.setVisibility(View.VISIBLE);
                            setSaveEnabled(true);

                            if (agreeCheckBox.isChecked()) {
                                respiteAck = "1";
                            } else {
                                respiteAck = "0";
                            }
                        }
                    }
                });

                // A new list, so removing PHONE below leaves the global settings list untouched.
                // The mode objects themselves are shared with it.
                callModes = new ArrayList<CovidTelehealthCallMode>();
                callModes.addAll(global.getTelehealthSettings().callModes);

                if (ackInfo != null) {
                    if (!nullToEmpty(ackInfo.getName()).equalsIgnoreCase(""))
                        agreeCheckBox.setText(ackInfo.getName());
                    // Sets the starting save state for code 1. notSuccessful is normally still
                    // false here, so save starts disabled unless the box is already checked.
                    if (ackInfo.getCode() == 1) {
                        agreeCheckBox.setVisibility(View.VISIBLE);
                        if (notSuccessful) {
                            setSaveEnabled(true);
                            if (!agreeCheckBox.isChecked())
                                respiteAck = "0";
                            else
                                respiteAck = "1";
                        } else {
                            if (!agreeCheckBox.isChecked()) {
                                setSaveEnabled(false);
                                respiteAck = "0";
                            } else {
                                setSaveEnabled(true);
                                respiteAck = "1";
                            }
                        }

                        // phone calls are not offered when the acknowledgement is required
                        for (int i = callModes.size() - 1; i >= 0; i--) {
                            // Walks from the end, so each removal only shifts entries already
                            // visited, and two adjacent PHONE entries are both removed.
                            if (callModes.get(i).getModeInternalName().equalsIgnoreCase("PHONE"))
                                callModes.remove(i);
                        }

                    } else {
                        agreeCheckBox.setVisibility(View.VISIBLE);
                        setSaveEnabled(true);

                        if (agreeCheckBox.isChecked()) {
                            respiteAck = "1";
                        } else {
                            respiteAck = "0";
                        }
                    }
                }

                // Adds the placeholder only when the first entry is not already labelled Select,
                // so a list that already starts with one keeps a single placeholder. An empty list
                // gets no placeholder.
                if (callModes != null && callModes.size() > 0 && (callModes.get(0).getModeOfCallType().equalsIgnoreCase(selectOption)) == false) {
                    CovidTelehealthCallMode defaultCallMode = new CovidTelehealthCallMode();
                    defaultCallMode.setModeOfCallType(selectOption);
                    callModes.add(0, defaultCallMode);
                }

                CallModeAdapter callModeAdapter = new CallModeAdapter(callModes, SempTeleHealthSummaryActivity.this);
                callModeSpinner.setAdapter(callModeAdapter);
                // Preselects the mode whose display type matches the passed-in callType. With no
                // match, position 0, the placeholder when one is present, is chosen.
                callModeSpinner.setSelection(findCallModeIndex(callModes, nullToEmpty(callType)));

                // A call that arrived as EVEROTELEHEALTH hides the number and description inputs
                // and locks the spinner, so the mode cannot be changed on this screen.
                if (!nullToEmpty(callInternalName).equalsIgnoreCase("") && nullToEmpty(callInternalName).equalsIgnoreCase("EVEROTELEHEALTH")) {
                    callLayout.setVisibility(View.GONE);
                    callTextLayout.setVisibility(View.GONE);
                    callLabel.setVisibility(View.GONE);
                    notesEdit.setVisibility(View.GONE);
                    disableSpinner(callModeSpinner, relativeSpinnerLayout);
                }

                // Copies the chosen mode's display type and internal key into callType and
                // callInternalName. Validation, later toggling and the save request all read those
                // two fields.
                callModeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @SuppressLint("NewApi")
                    public void onItemSelected(AdapterView<?> parent, View selectedView, int selectedPosition, long id) {
                        try {
                            callType = callModes.get(selectedPosition).getModeOfCallType();
                            callInternalName = callModes.get(selectedPosition).getModeInternalName();

                            if (callModes.get(selectedPosition).getModeOfCallType().equalsIgnoreCase(selectOption)) {
                                callLabel.setText("Describe Call");
                            } else {
                                callLabel.setText("Describe " + callModes.get(selectedPosition).getModeOfCallType() + " Call");
                            }

                            // Modes other than PHONE and EVEROTELEHEALTH clear and lock both
                            // number fields. These two modes refill the fields from callFrom and
                            // callTo, formatted by AppUtils. Those fields hold the extras, or the
                            // values read at the last save attempt.
                            if (!callInternalName.equalsIgnoreCase("PHONE") && !callInternalName.equalsIgnoreCase("EVEROTELEHEALTH")) {
                                callFromEdit.setText("");
                                callToEdit.setText("");
                                disableCallField(callFromEdit);
                                disableCallField(callToEdit);
                            } else {
                                try {
                                    String callFromFormatted = new AppUtils().formatPhoneNumber(nullToEmpty(callFrom));
                                    callFromEdit.setText(callFromFormatted);
                                    String callToFormatted = new AppUtils().formatPhoneNumber(nullToEmpty(callTo));
                                    callToEdit.setText(callToFormatted);

                                    enableCallField(callFromEdit);
                                    enableCallField(callToEdit);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Visibility is restored for every other mode, so switching away from
                            // EVEROTELEHEALTH shows the inputs again.
                            if (callInternalName.equalsIgnoreCase("EVEROTELEHEALTH")) {
                                callLayout.setVisibility(View.GONE);
                                callTextLayout.setVisibility(View.GONE);
                                callLabel.setVisibility(View.GONE);
                                notesEdit.setVisibility(View.GONE);
                            } else {
                                callLayout.setVisibility(View.VISIBLE);
                                callTextLayout.setVisibility(View.VISIBLE);

                                callLabel.setVisibility(View.VISIBLE);
                                notesEdit.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                attendePresentCheckBoxSetListener(SempTeleHealthSummaryActivity.this);

            } else {
                new AppUtils().runUploadTask(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on the display type, ignoring case, and returns the first hit or 0. Example: with
     * entries [Select, A, B] and type b, it returns 2; with an empty type it returns 0.
     */
    private int findCallModeIndex(List<CovidTelehealthCallMode> callModes, String type) {
        int lastFound = 0;
        try {
            for (int i = 0; i < callModes.size(); i++) {
                if (callModes.get(i).getModeOfCallType().equalsIgnoreCase(nullToEmpty(type))) {
                    lastFound = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastFound;
    }

    /**
     * Finds the dropdown row whose getCount() equals the stored ID; it serves both attendee types
     * and relationships. No match returns 0, which is the inserted Select placeholder (count 0)
     * when one is present.
     */
    private int findRelationshipIndex(List<Summary2> relationships, int type) {
        int lastFound = 0;
        try {
            for (int i = 0; i < relationships.size(); i++) {
                if (relationships.get(i).getCount() == type) {
                    lastFound = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastFound;
    }

    /**
     * Accepts 10 to 13 characters unless the whole string is letters, because Pattern.matches must
     * match the entire text. Examples: 1234567890 passes, 123456789 is too short, abcdefghij
     * fails, and 12ab345678 passes because it mixes letters and digits.
     */
    private boolean isValidPhone(String text) {
        return !Pattern.matches("[a-zA-Z]+", text) && text.length() > 9 && text.length() <= 13;
    }

    /**
     * Runs after the user confirms a delete. It records the server ID if the row was saved before,
     * removes the row, and switches between the list and the empty view. Checking the present box
     * when the list empties fires onAttendeePresentChanged with an empty list, which shows the
     * empty text.
     */
    private void removeAttendee(Dialog dialog, int selectedPosition, View view) {
        dialog.dismiss();
        if (attendees.get(selectedPosition).getOrder() != 0) {
            deletedAttendeeIds.add(attendees.get(selectedPosition).getOrder());
        }
        attendees.remove(selectedPosition);
        attendeeAdapter.updateAttendees(attendees);
        if (attendees.size() > 0) {
            attendeeRecycler.setVisibility(View.VISIBLE);
            attendee_empty_list_item.setVisibility(View.GONE);
            attendeePresentCheckbox.setChecked(false);
        } else {
            attendeeRecycler.setVisibility(View.GONE);
            attendee_empty_list_item.setVisibility(View.VISIBLE);
            attendeePresentCheckbox.setChecked(true);
        }

        // Same expression as in saveAttendee: save is enabled when the call is not successful,
        // when no acknowledgement is required, or when the agree box is checked. Example:
        // successful, code 1 and an unchecked box give false.
        setSaveEnabled(notSuccessful || ackInfo == null || ackInfo.getCode() != 1 || agreeCheckBox.isChecked());
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Checking the box means no attendees. With rows present it asks before clearing them; with an
     * empty list it shows the empty text; while attendees is still null it only hides the add
     * button. Unchecking shows the add button again.
     */
    private void onAttendeePresentChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {
                imgBtnAdd.setVisibility(View.INVISIBLE);
                if (attendees != null) {
                    if (attendees.size() > 0) {
                        // The box is already checked at this point. The dialog's Yes clears the
                        // list, and its No unchecks the box through keepAttendees.
                        showClearAttendeesConfirm();
                    } else if (attendees.size() == 0) {
                        imgBtnAdd.setVisibility(View.INVISIBLE);
                        updateEmptyAttendeeText();
                        attendee_empty_list_item.setVisibility(View.VISIBLE);
                        attendeeRecycler.setVisibility(View.GONE);
                    }
                }
            } else {
                updateEmptyAttendeeText();
                imgBtnAdd.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every saved ID (non-zero getOrder) before clearing, so the save request can delete
     * those rows, then shows the empty state. The box is already checked from the change that
     * raised the dialog, so setChecked(true) triggers no further callback.
     */
    private void clearAllAttendees(Dialog dialog, View view) {
        dialog.dismiss();
        if (attendees != null && attendees.size() > 0) {
            for (int i = 0; i < attendees.size(); i++) {
                if (attendees.get(i).getOrder() != 0) {
                    deletedAttendeeIds.add(attendees.get(i).getOrder());
                }
            }
        }
        attendees.clear();

        attendeeAdapter.updateAttendees(attendees);
        attendeePresentCheckbox.setChecked(true);
        attendeeRecycler.setVisibility(View.GONE);
        attendee_empty_list_item.setVisibility(View.VISIBLE);
        imgBtnAdd.setVisibility(View.INVISIBLE);
        updateEmptyAttendeeText();
    }

    /**
     * Backs out of the clear prompt. Unchecking fires onAttendeePresentChanged with false, which
     * resets the empty text and shows the add button again.
     */
    private void keepAttendees(Dialog dialog, View view) {
        dialog.dismiss();
        attendeePresentCheckbox.setChecked(false);
        attendeeRecycler.setVisibility(View.VISIBLE);
        attendee_empty_list_item.setVisibility(View.GONE);
        imgBtnAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until LoadAttendeesTask has delivered non-empty type and relationship lists. It
     * then puts one shared placeholder object (count 0, label Select) at the head of each list
     * that lacks one. The dialog therefore opens on the placeholder, and isAttendeeInvalid rejects
     * an untouched choice.
     */
    public void addNewAttendeeClick(View view) {
        try {

            if ((attendeeRelationships == null || attendeeRelationships.isEmpty()))
                return;

            if ((attendeeTypes == null || attendeeTypes.isEmpty()))
                return;


            Summary2 selectDropdownType = new Summary2();
            selectDropdownType.setCount(0);
            selectDropdownType.setLabel("Select");

            if (!attendeeRelationships.get(0).getLabel().equalsIgnoreCase("Select")) {
                attendeeRelationships.add(0, selectDropdownType);
            }

            if (!attendeeTypes.get(0).getLabel().equalsIgnoreCase("Select")) {
                attendeeTypes.add(0, selectDropdownType);
            }

            // For a new attendee the position argument is ignored.
            showAttendeeDialog(true, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Validates the dialog, then builds a fresh Event from it. The list and the save request read
     * these fields: getOwner is the individual label, getLocation the relationship label, getTitle
     * the name, getNotes the title, getDuration the type ID, getProgress the relationship ID, and
     * getOrder the saved ID (0 for a new row).
     */
    private void saveAttendee(Spinner attendeeTypeDropdown, Spinner relationshipDropdown, EditText name,
                              EditText title, Dialog dialog, boolean isNew, int editPosition, View view) {
        Event newAttendee = new Event();
        String individualText = ((Summary2) attendeeTypeDropdown.getSelectedItem()).getLabel();
        String relationshipText = ((Summary2) relationshipDropdown.getSelectedItem()).getLabel();
        String nameText = name.getText().toString().trim();
        String titleText = title.getText().toString().trim();
        boolean isInvalidData = isAttendeeInvalid(individualText, relationshipText, nameText, titleText);

        // Invalid input keeps the dialog open and lists the reasons in an alert on top of it.
        if (isInvalidData)
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), buildAttendeeErrors(individualText, relationshipText, nameText, titleText), "Ok");

        else {
            setSaveEnabled(notSuccessful || ackInfo == null || ackInfo.getCode() != 1 || agreeCheckBox.isChecked());
            dialog.dismiss();

            newAttendee.setLocation(relationshipText);
            newAttendee.setTitle(nameText);
            newAttendee.setNotes(titleText);
            newAttendee.setOwner(individualText);
            newAttendee.setDuration(((Summary2) attendeeTypeDropdown.getSelectedItem()).getCount());
            newAttendee.setProgress(((Summary2) relationshipDropdown.getSelectedItem()).getCount());
            // An edited attendee keeps its saved ID, so the request updates that row instead of
            // adding a new one.
            if (!isNew)
                newAttendee.setOrder(attendees.get(editPosition).getOrder());
            else
                newAttendee.setOrder(0);

            if (attendees == null) {
                attendees = new ArrayList<Event>();
            }
            // an edited attendee replaces its row instead of being added a second time
            if (!isNew)
                attendees.set(editPosition, newAttendee);
            else
                attendees.add(newAttendee);

            // The first attendee added to a list that loaded empty creates the adapter here,
            // because LoadAttendeesTask only creates one when saved attendees exist.
            if (attendeeAdapter == null) {
                attendeeAdapter = new AttendeeListAdapter(attendees);
                attendeeRecycler.setLayoutManager(new LinearLayoutManager(this));
                attendeeRecycler.setAdapter(attendeeAdapter);
            } else {
                attendeeAdapter.updateAttendees(attendees);
            }

            attendeePresentCheckbox.setChecked(false);
            attendeeRecycler.setVisibility(View.VISIBLE);
            attendee_empty_list_item.setVisibility(View.GONE);
        }
    }

    private static void closeAttendeeDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Picks the empty-list message. noattendee_present is used only when the box is checked and
     * the list is empty; no_attendee_added is used otherwise, including while attendees is null.
     */
    private void updateEmptyAttendeeText() {
        try {
            if (attendeePresentCheckbox.isChecked()) {
                if (attendees != null && attendees.size() == 0) {
                    attendee_empty_list_item.setText(getResources().getString(R.string.noattendee_present));
                } else {
                    attendee_empty_list_item.setText(getResources().getString(R.string.no_attendee_added));

                }
            } else {
                attendee_empty_list_item.setText(getResources().getString(R.string.no_attendee_added));

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles Yes on the staff ratio warning. It re-reads both number fields with spaces removed,
     * as onSaveClick does, then starts the save without validating again.
     */
    private void onConfirmSave(Dialog dialog, View v) {
        dialog.dismiss();
        callFrom = callFromEdit.getText().toString().trim().replace(" ", "");
        callTo = callToEdit.getText().toString().trim().replace(" ", "");
        new SaveTeleHealthTask().execute();
    }

    private static void closeStaffWarning(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The view's tag is the row position set in onBindViewHolder. The attendee dialog opens
     * prefilled from that row.
     */
    public void onAttendeeEdit_Click(View view) {
        try {
            int selectedPosition = (Integer) view.getTag();
            showAttendeeDialog(false, selectedPosition);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the row position from the tag set in onBindViewHolder and asks before removing. The
     * position is captured as final so the Yes callback removes that same row.
     */
    public void onAttendee_Remove_Click(View view) {
        try {
            final int selectedPosition = (Integer) view.getTag();
            try {
                final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
                LinearLayout noButton = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
                LinearLayout yesButton = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
                TextView titletv = (TextView) dialog.findViewById(R.id.textViewTitle);
                TextView messagetv = (TextView) dialog.findViewById(R.id.textViewMessage);
                TextView yesText = (TextView) dialog.findViewById(R.id.textViewYes);
                TextView noText = (TextView) dialog.findViewById(R.id.textViewNo);
                titletv.setText(R.string.alert_title);
                messagetv.setText("Are you sure you wish to delete the selected individual?");
                yesText.setText("Yes");
                noText.setText("No");
                yesButton.setOnClickListener(view1 -> removeAttendee(dialog, selectedPosition, view1));
                noButton.setOnClickListener(view2 -> dismissDialog(dialog, view2));
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps only ASCII letters and digits; null or empty input returns empty. Example: (123)
     * 456-7890 becomes 1234567890.
     */
    private String stripNonAlphanumeric(String text) {
        return (text != null && !text.equalsIgnoreCase("")) ? text.replaceAll("[^a-zA-Z0-9]", "") : "";
    }

    /**
     * TextUtils.htmlEncode escapes characters such as < and & that would otherwise break the
     * request XML. Null passes through as null.
     */
    private String escapeXml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Greys the shared call text container and makes the field neither editable nor focusable.
     * enableCallField reverses this, and both calls change the same container background.
     */
    private void disableCallField(EditText editText) {
        try {
            callTextLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);
            editText.setEnabled(false);
            editText.setFocusable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks the spinner against taps and focus and greys its container. Nothing on this screen
     * unlocks it again.
     */
    private void disableSpinner(Spinner spinner, ConstraintLayout relativeLayout) {
        try {
            relativeLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);
            spinner.setEnabled(false);
            spinner.setClickable(false);
            spinner.setFocusable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The one place that switches the save button between its active and greyed text colours and
     * its enabled state. Every gating path in this screen goes through it.
     */
    private void setSaveEnabled(Boolean enabled) {
        try {
            if (enabled) {
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                saveButton.setEnabled(true);
            } else {
                saveButton.setTextColor(Color.parseColor("#AAA8A8"));
                saveButton.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setFocusableInTouchMode(true) also makes the view focusable again, undoing
     * disableCallField's setFocusable(false).
     */
    private void enableCallField(EditText editText) {
        try {
            editText.setClickable(true);
            editText.setEnabled(true);
            editText.setFocusableInTouchMode(true);
            callTextLayout.setBackgroundResource(R.drawable.roundedcorner);
            editText.setCursorVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirms clearing all attendees after the present box is checked. Yes goes to
     * clearAllAttendees and No to keepAttendees.
     */
    private void showClearAttendeesConfirm() {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            LinearLayout noButton = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout yesButton = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
            TextView titletv = (TextView) dialog.findViewById(R.id.textViewTitle);
            TextView messagetv = (TextView) dialog.findViewById(R.id.textViewMessage);
            TextView yesText = (TextView) dialog.findViewById(R.id.textViewYes);
            TextView noText = (TextView) dialog.findViewById(R.id.textViewNo);
            titletv.setText(R.string.alert_title);
            messagetv.setText("All attendees will get removed.Do you want to proceed?");
            yesText.setText("Yes");
            noText.setText("No");
            yesButton.setOnClickListener(view -> clearAllAttendees(dialog, view));
            noButton.setOnClickListener(view -> keepAttendees(dialog, view));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves without saving but still returns RESULT_OK. isNotBackPressed false lets the caller
     * tell this apart from a successful save, which sends true. The view parameter is unused, so
     * onBackPressed passes null.
     */
    public void onBackClick(View view) {
        try {
            Intent intent = new Intent();
            intent.putExtra("isNotBackPressed", false);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        onBackClick(null);
    }

    /**
     * Repeats onCreate's session and date check when the activity comes back from the stopped
     * state, so a screen reopened on another day or without a session calls runUploadTask.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData global = ((GlobalData) getApplicationContext());
            UserSession userInfo = global.getUserSession();
            if (userInfo == null || (userInfo.address.equals(new AppUtils().getTodaySlashDate()) == false)) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Validates the entered values and saves the telehealth summary, warning first when the staff count is below the required ratio.
     */
    public void onSaveClick(View v) {
        try {
            // Spaces are removed before validation, so the length limits in isValidPhone count
            // only the remaining characters.
            callFrom = callFromEdit.getText().toString().trim().replace(" ", "");
            callTo = callToEdit.getText().toString().trim().replace(" ", "");
            if (!hasSaveErrors()) {
                // The staff count must parse as a float; non-numeric text throws here and is
                // printed, and nothing is saved. Example: with code 1 and weight 2, a count of 1.5
                // gives 1.5 < 2 and shows the warning, while a count of 2 saves at once.
                float staffCount = Float.parseFloat(staffCountEdit.getText().toString().trim());
                boolean isBelowStaffRatio = (validation != null && validation.getCode() == 1 && staffCount < validation.getWeight());
                if (isBelowStaffRatio) {
                    showStaffRatioWarning();
                } else {
                    new SaveTeleHealthTask().execute();
                }
            } else {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), buildSaveErrors(), "Ok");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the attendee types, relationships and already saved attendees of this session.
     */
    private class LoadAttendeesTask extends AsyncTask<Integer, Void, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog = null;

        /**
         * Returns null on success or the exception's message on failure. The parsed result goes
         * into attendeeSignatures rather than the return value.
         */
        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser apiClient = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> itemMap = new LinkedHashMap<String, String>();
            String requestSTR = "";
            GlobalData global = ((GlobalData) getApplicationContext());
            String errorMessage = null;
            try {

                // One TeleHealthAttendeeInput element carrying the session ID, sent as the pXML
                // parameter.
                requestSTR = "<TeleHealthAttendeeInputList><TeleHealthAttendeeInput><ClientServiceGroupID>" + clientServiceGroup.sessionId + "</ClientServiceGroupID>" +
                        "</TeleHealthAttendeeInput></TeleHealthAttendeeInputList>";

                itemMap.put("pXML", requestSTR);

                attendeeSignatures = apiClient.getSavedTeleHealth("get_TelehealthClientServiceGroupSig_Mobile", itemMap);

            } catch (Exception e) {
                errorMessage = e.getMessage();
            }
            return errorMessage;
        }

        /**
         * Runs on the main thread, so it may touch views. A non-null message shows an alert.
         * Otherwise the three lists are taken from attendeeSignatures and the list or empty state
         * is shown.
         */
        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (errorMessage != null) {
                    new AppUtils().showAlertWithAction(SempTeleHealthSummaryActivity.this, getString(R.string.alert_title), errorMessage, "Ok");

                } else {
                    if (attendeeSignatures != null) {

                        // getMarkers feeds the individual dropdown, getSubtasks the relationship
                        // dropdown, and getEvents the attendee rows.
                        attendeeTypes = attendeeSignatures.getMarkers();
                        attendeeRelationships = attendeeSignatures.getSubtasks();
                        attendees = attendeeSignatures.getEvents();

                        if (attendees == null || attendees.isEmpty()) {
                            attendeeRecycler.setVisibility(View.GONE);
                            attendee_empty_list_item.setVisibility(View.VISIBLE);
                            // Checking the box fires onAttendeePresentChanged, which was
                            // registered in onCreate; the next line then hides the add button with
                            // GONE.
                            attendeePresentCheckbox.setChecked(true);
                            imgBtnAdd.setVisibility(View.GONE);
                        } else {
                            //Set the adapter
                            attendeeAdapter = new AttendeeListAdapter(attendees);
                            attendeeRecycler.setLayoutManager(new LinearLayoutManager(SempTeleHealthSummaryActivity.this));
                            attendeeRecycler.setAdapter(attendeeAdapter);

                            attendeeRecycler.setVisibility(View.VISIBLE);
                            attendee_empty_list_item.setVisibility(View.GONE);
                            attendeePresentCheckbox.setChecked(false);
                            imgBtnAdd.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(SempTeleHealthSummaryActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by add and edit. Both spinners use the current dropdown lists, and an edit restores
     * the name, title and both selections from the row at position. The dialog is not cancelable,
     * so it closes only through Done with valid input or through Cancel.
     */
    void showAttendeeDialog(boolean isNew, int position) {

        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.telehealth_summary_attendee_popup);
            EditText nameText = (EditText) dialog.findViewById(R.id.name_text);
            EditText titleText = (EditText) dialog.findViewById(R.id.title_text);
            Spinner attendeeTypeSpinner = (Spinner) dialog.findViewById(R.id.attendee_type_text);
            Spinner relationshipspinner = (Spinner) dialog.findViewById(R.id.attendeed_relationship_spinner);

            nameText.setFilters(new AppUtils().getLongTextFilters());
            nameText.setSelection(nameText.getText().toString().length());

            titleText.setFilters(new AppUtils().getLongTextFilters());
            titleText.setSelection(nameText.getText().toString().length());

            AttendeeSpinnerAdapter attendeeAdapter = new AttendeeSpinnerAdapter(attendeeTypes, SempTeleHealthSummaryActivity.this);
            attendeeTypeSpinner.setAdapter(attendeeAdapter);

            AttendeeSpinnerAdapter relationShipAdapter = new AttendeeSpinnerAdapter(attendeeRelationships, SempTeleHealthSummaryActivity.this);
            relationshipspinner.setAdapter(relationShipAdapter);

            if (!isNew) {
                titleText.setText(attendees.get(position).getNotes());
                nameText.setText(attendees.get(position).getTitle());
                // Rows are found by stored ID rather than label, so an entry that was relabelled
                // still matches.
                int typePosition = findRelationshipIndex(attendeeTypes, attendees.get(position).getDuration());
                attendeeTypeSpinner.setSelection(typePosition);
                int relationShipPosition = findRelationshipIndex(attendeeRelationships, attendees.get(position).getProgress());
                relationshipspinner.setSelection(relationShipPosition);
            }

            dialog.findViewById(R.id.attendeeDoneButton).setOnClickListener(
                    view -> saveAttendee(attendeeTypeSpinner, relationshipspinner, nameText, titleText, dialog, isNew, position, view));
            dialog.findViewById(R.id.attendeeCancelButton).setOnClickListener(view -> closeAttendeeDialog(dialog, view));
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole summary in one request. It is built on the main thread, where it takes a
     * snapshot of the text fields; doInBackground then reads only fields and lists.
     */
    private class SaveTeleHealthTask extends AsyncTask<String, Void, Void> {
        ServiceResult response = null;

        private String comments, followUp, staffCount;
        ResponseParser apiClient = new ResponseParser(SempTeleHealthSummaryActivity.this);
        private ProgressDialog progressDialog;

        /**
         * Runs when new SaveTeleHealthTask() is called on the main thread, so all view reads
         * finish before doInBackground starts. It also rewrites the activity's notes, callType,
         * callFrom and callTo fields, and later steps see these new values.
         */
        private SaveTeleHealthTask() {
            comments = commentEdit.getText().toString().trim();
            followUp = followUpEdit.getText().toString().trim();
            notes = notesEdit.getText().toString().trim();
            staffCount = staffCountEdit.getText().toString().trim();

            // The placeholder label is sent as an empty call type.
            if (nullToEmpty(callType).equalsIgnoreCase(selectOption)) {
                callType = "";
            }
            // phone numbers are sent as plain digits and letters only
            callTo = nullToEmpty(callTo);
            callFrom = nullToEmpty(callFrom);
            callFrom = stripNonAlphanumeric(callFrom);
            callTo = stripNonAlphanumeric(callTo);
        }

        @Override
        protected Void doInBackground(String... params) {
            LinkedHashMap<String, String> itemMap = new LinkedHashMap<String, String>();

            StringBuilder attendeeStrBuilder = new StringBuilder();
            StringBuilder deleteAttendeeBuilder = new StringBuilder();

            // Each current attendee becomes one TeleHealthAttendees element.
            // ClientServiceGroupSigID is 0 for new rows and the saved ID for loaded or edited
            // ones; name and title are escaped.
            if (attendees != null && attendees.size() > 0) {
                for (int i = 0; i < attendees.size(); i++) {
                    attendeeStrBuilder.append("<TeleHealthAttendees>" +
                            "<ClientServiceGroupSigID>" + attendees.get(i).getOrder() + "</ClientServiceGroupSigID>" +
                            "<ClientID>" + attendees.get(i).getDuration() + "</ClientID>" +
                            "<Title>" + escapeXml(attendees.get(i).getNotes()) + "</Title>" +
                            "<SignedBy>" + escapeXml(attendees.get(i).getTitle()) + "</SignedBy>" +
                            "<Usertype>" + attendees.get(i).getLocation() + "</Usertype>" +
                            "</TeleHealthAttendees>");
                }
            }

            // Each removed saved attendee becomes one delete element carrying its ID.
            if (deletedAttendeeIds != null && deletedAttendeeIds.size() > 0) {
                for (int i = 0; i < deletedAttendeeIds.size(); i++) {
                    deleteAttendeeBuilder.append("<TeleHealthAttendeeDelete><ClientServiceGroupSigID>"
                            + deletedAttendeeIds.get(i) +
                            "</ClientServiceGroupSigID></TeleHealthAttendeeDelete>");
                }
            }
            // ClientServiceGroupTeleHealthID is always 0. SessionSuccessful is 1 only when
            // statusText equals Successful ignoring case. The user values are read from the global
            // session and user info at send time.
            String requestSTR = "<SavClientServiceGroupTeleHealthList>" +
                    " <SavClientServiceGroupTeleHealth>" +
                    "  <ClientServiceGroupTeleHealthID>0</ClientServiceGroupTeleHealthID>" +
                    "  <ClientServiceGroupID>" + (clientServiceGroup != null ? clientServiceGroup.sessionId : 0) + "</ClientServiceGroupID>" +
                    "  <SessionSuccessful>" + (statusText.equalsIgnoreCase("Successful") ? 1 : 0) + "</SessionSuccessful>" +
                    "  <SessionStatusComments>" + escapeXml(comments) + "</SessionStatusComments>" +
                    "  <FollowupPlans>" + escapeXml(followUp) + "</FollowupPlans>" +
                    "  <CallFrom>" + callFrom + "</CallFrom>" +
                    "  <CallTo>" + callTo + "</CallTo>" +
                    "  <TypeofCall>" + nullToEmpty(callType) + "</TypeofCall>" +
                    "  <Notes>" + escapeXml(nullToEmpty(notes)) + "</Notes>" +
                    "  <SysUserId>" + ((GlobalData) getApplicationContext()).getUserSession().firstName + "</SysUserId>" +
                    "  <TeleHealthRespiteAck>" + respiteAck + "</TeleHealthRespiteAck>" +
                    "  <NumberOfStaff>" + staffCount + "</NumberOfStaff>" +
                    " <UserID>" + ((GlobalData) getApplicationContext()).getUserInfo().userId + "</UserID>" +
                    " <TeleHealthAttendeeDeleteList>" + deleteAttendeeBuilder + "</TeleHealthAttendeeDeleteList>" +
                    " <TeleHealthAttendeeList>" + attendeeStrBuilder + "</TeleHealthAttendeeList>" +
                    " </SavClientServiceGroupTeleHealth>" +
                    "</SavClientServiceGroupTeleHealthList>";

            itemMap.put("pXML", requestSTR);
            try {
                // A failure here is printed and leaves response null; onPostExecute then shows no
                // dialog.
                response = apiClient.getReturnMessage4("sav_ClientServiceGroup_TeleHealth_Mobile", itemMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A response whose name equals Success, ignoring case, returns RESULT_OK with
         * isNotBackPressed true and closes the screen. Otherwise a dialog shows response.category
         * as the description, or a generic retry text when it is empty. A null response or a null
         * category shows nothing.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response != null && response.name.equalsIgnoreCase("Success")) {
                    Intent intent = new Intent();
                    intent.putExtra("isNotBackPressed", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    if (response != null && response.getCategory() != null) {
                        String errorMessage = null;
                        if (response.category != null && !response.category.equals("")) {
                            errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_ClientServiceGroup_TeleHealth_Mobile<br><b>Description :</b>" + response.category;
                        } else {
                            errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_ClientServiceGroup_TeleHealth_Mobile<br><b>Description :</b> Unable to process the details. Try Again !";
                        }
                        new AppUtils().showOkDialog(SempTeleHealthSummaryActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SempTeleHealthSummaryActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Spinner adapter over the callModes list passed in, showing each mode's display type. getItem
     * returns the CovidTelehealthCallMode itself, which the casts of getSelectedItem rely on.
     * BaseAdapter's default dropdown view calls getView, so the open list uses the same row
     * layout.
     */
    private class CallModeAdapter extends BaseAdapter {
        private List<CovidTelehealthCallMode> callModes;
        private Activity activity;
        private LayoutInflater inflater = null;

        private CallModeAdapter(List<CovidTelehealthCallMode> callModes, Activity activity) {
            this.callModes = callModes;
            this.activity = activity;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.callModes.size();
        }

        @Override
        public Object getItem(int position) {
            return callModes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Reuses a recycled row when one is given and only inflates a new one otherwise.
            if (convertView == null)
                vi = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            TextView itemText = (TextView) vi.findViewById(R.id.cust_view);
            try {
                itemText.setText(callModes.get(position).getModeOfCallType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }
    }

    /**
     * Same pattern for Summary2 lists, showing getLabel(). getItem returns the Summary2 that
     * saveAttendee casts to read both the label and the ID.
     */
    private class AttendeeSpinnerAdapter extends BaseAdapter {
        private List<Summary2> attendeeTypes;
        private Activity activity;
        private LayoutInflater inflater = null;

        private AttendeeSpinnerAdapter(List<Summary2> attendeeTypes, Activity activity) {
            this.attendeeTypes = attendeeTypes;
            this.activity = activity;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.attendeeTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return attendeeTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            TextView itemText = (TextView) vi.findViewById(R.id.cust_view);
            try {
                itemText.setText(attendeeTypes.get(position).getLabel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }
    }

    /**
     * Has no list of its own: the constructor and updateAttendees write the activity's attendees
     * field, and every method reads that field, so the screen and the adapter always see the same
     * list. updateAttendees refreshes every row through notifyDataSetChanged.
     */
    private class AttendeeListAdapter
            extends RecyclerView.Adapter<AttendeeListAdapter.AttendeeViewHolder> {

        AttendeeListAdapter(ArrayList<Event> attendees) {
            SempTeleHealthSummaryActivity.this.attendees = attendees;
        }

        @Override
        public int getItemCount() {
            return attendees.size();
        }

        public void updateAttendees(ArrayList<Event> updatedAttendees) {
            attendees = updatedAttendees;
            notifyDataSetChanged();
        }

        /**
         * Shows the individual, relationship and name. Row positions are stored as tags on the
         * delete button and the row for the click handlers. Each list change calls
         * notifyDataSetChanged, so the tags are rebound after every removal.
         */
        @Override
        public void onBindViewHolder(final AttendeeViewHolder holder, int position) {
            try {

                Event currentItem = attendees.get(position);
                holder.individualText.setText(currentItem.getOwner());
                holder.relationshipText.setText(currentItem.getLocation());
                holder.nameText.setText(currentItem.getTitle());

                // Example: with three attendees, only position 2 hides its divider.
                if (position == attendees.size() - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }

                holder.deleteButton.setTag(position);
                holder.rowLayout.setTag(position);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public AttendeeListAdapter.AttendeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            try {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sd_telehealth_summary_attendee_row, parent, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return new AttendeeViewHolder(itemView);
        }

        /**
         * Holds the row's views, looked up once when the row is created, so binding does not
         * search the layout again.
         */
        class AttendeeViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView individualText, relationshipText, nameText;
            RelativeLayout rowLayout;
            ImageView deleteButton;
            View dividerView;

            AttendeeViewHolder(View itemView) {
                super(itemView);
                try {

                    individualText = (TextView) itemView.findViewById(R.id.individual_text);
                    relationshipText = (TextView) itemView.findViewById(R.id.relationship_text);
                    nameText = (TextView) itemView.findViewById(R.id.name_text);
                    deleteButton = (ImageView) itemView.findViewById(R.id.delete_button);
                    dividerView = (View) itemView.findViewById(R.id.view_divider);
                    rowLayout = (RelativeLayout) itemView.findViewById(R.id.attendee_row);

                    this.itemView = itemView;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
