/*
 * Collects and submits the summary of one telehealth session: success status, an acknowledgement
 * tick, a call mode with caller and callee numbers or a call description, a staff count, and a
 * list of attendees. onCreate reads the session and settings from the launching Intent, checks the
 * user profile, starts LoadAttendeesTask and wires listeners that keep status, commentRequired,
 * ackValue, callType and internalName in fields. SaveSummaryTask turns those fields, plus the
 * shared attendees and removedAttendeeIds lists, into one XML request. Attendee dialogs edit the
 * attendees list in place, and AttendeeListAdapter reads that same field, so each change is
 * followed by setAttendees. onSaveClick validates first, may ask the user to confirm a low staff
 * count, and a successful save finishes the screen with an OK result.
 */
package com.talbeno.android.service_delivery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import app.model.UserProfile;

import app.net.ResponseParser;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.DividerDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Form state lives in fields because listeners, dialog callbacks and two AsyncTasks read and write
 * it at different times. The Save button's enabled state is recomputed from ack, commentRequired
 * and the acknowledgement checkbox whenever one of them changes.
 */
public class ServiceDeliveryTeleHealthSummary extends AutoLogoutActivity {
    private Boolean isTablet = false;
    int layoutId = 0;
    /**
     * Its sessionId is sent as ClientServiceGroupID when attendees are loaded and when the summary
     * is saved; its callDetails supply the initial call note.
     */
    private CallSession clientService;
    /**
     * When its code is 1, the acknowledgement checkbox gates Save while the status is not "Not
     * Successful", and call modes whose internal name is PHONE are removed from the spinner.
     */
    private Token ack;
    /**
     * Holds the text of the checked status radio button. The initial "Successful" means an
     * untouched group is saved as successful, because the save sends 1 only when this text equals
     * "Successful" ignoring case.
     */
    private String status = "Successful";
    private EditText callToEditText, callFromEditText, notesEditText, commentEditText, followUpEditText,staffCountEditText;
    private Spinner callModeSpinner;
    private CheckBox ackCheckBox;
    /**
     * callType is the display text of the chosen call mode and internalName its internal name.
     * selectLabel is the placeholder row text shared by the call-mode spinner and both attendee
     * spinners.
     */
    private String callFrom, callTo, callType = "", selectLabel = "Select", internalName, callNote;
    private List<CovidTelehealthCallMode> callModes = null;
    private TextView headText,emptyListText,callLabel;
    private RadioGroup statusRadioGroup;
    /**
     * When its code is 1, a staff count below its weight triggers the confirmation dialog, and a
     * non-empty unit text replaces that dialog's default message.
     */
    private Measurement validation;
    /**
     * Set to true only when "Not Successful" is checked. It then requires a comment and lifts the
     * acknowledgement gate on Save.
     */
    private boolean commentRequired = false;
    private TextView saveButton;
    private ConstraintLayout callLayout,callTextLayout,spinnerLayout;
    private int editTextHeight = 0;
    private int editTextPadding = 0;
    private Outline attendeeData;
    private CheckBox  attendeePresentCheckbox;
    /**
     * Shared by the dialogs, the save task and AttendeeListAdapter, whose constructor and
     * setAttendees assign this field. It stays null until the load task returns events or the
     * first attendee is added.
     */
    private ArrayList<Event> attendees = null;
    private RecyclerView attendeeRecyclerView;
    private AttendeeListAdapter attendeeAdapter = null;
    /**
     * Both option lists come from the attendee load; addNewAttendeeClick prepends a "Select" entry
     * with count 0 to each the first time a dialog is opened for adding.
     */
    private ArrayList<Summary2> relationshipOptions;
    private ArrayList<Summary2> individualOptions;
    private ImageButton addButton;
    /**
     * Collects the non-zero order values of attendees removed on this screen; SaveSummaryTask
     * sends them as the delete list. Attendees with order 0 were never saved, so they are left
     * out.
     */
    private ArrayList<Integer> removedAttendeeIds;
    /**
     * Sent as TeleHealthRespiteAck as "1" or "0". It is set only by the acknowledgement setup and
     * the two listeners, so it stays empty when ack is null and neither the status nor the
     * checkbox changes.
     */
    private String ackValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is locked before super.onCreate so the activity is created in its final
        // orientation.
        AppUtils au = new AppUtils();
        au.lockPortraitIfNotTablet(this);
        super.onCreate(savedInstanceState);
        // The layout is picked by a resource boolean; both layouts must define every id looked up
        // below, or the casts and calls that follow fail.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            layoutId = R.layout.fragment_sd_telehealth_summary_table;
        } else {
            layoutId = R.layout.fragment_sd_telehealth_summary_mobile;
        }
        setContentView(layoutId);

        headText = findViewById(R.id.head_TextView);
        spinnerLayout = findViewById(R.id.relativeSpinner);
        saveButton = findViewById(R.id.save_Button);
        commentEditText = findViewById(R.id.editTextComment);
        followUpEditText = findViewById(R.id.editTextFollowUp);
        statusRadioGroup = findViewById(R.id.status_radio_grp);
        callFromEditText = findViewById(R.id.call_from_EditText);
        callToEditText = findViewById(R.id.call_to_EditText);
        notesEditText = findViewById(R.id.editTextNotes);
        callModeSpinner = findViewById(R.id.spinnerCallMode);
        callLabel = findViewById(R.id.callLabel);
        ackCheckBox = findViewById(R.id.checkBox_dialog_agree);
        callLayout = findViewById(R.id.call_layout);
        callTextLayout = findViewById(R.id.call_text_layout);
        staffCountEditText= findViewById(R.id.editTextStaffNumber);
        attendeeRecyclerView = findViewById(R.id.attendee_recyclerview);
        attendeePresentCheckbox = findViewById(R.id.attendeePresentCheckbox);
        emptyListText = findViewById(R.id.attendee_empty_list_item);
        addButton = findViewById(R.id.imgBtnAdd);
        headText.setText(getString(R.string.telehealth_summary));
        // Any exception during setup is printed and ends the remaining setup, which leaves later
        // listeners unattached.
        try {

            if (getIntent() != null && getIntent().getExtras() != null) {
                callFrom = getIntent().getExtras().getString("TELEHEALTH_CALL_FROM");
                callTo = getIntent().getExtras().getString("TELEHEALTH_CALL_TO");
                callType = getIntent().getExtras().getString("TELEHEALTH_CALL_TYPE");
                clientService = getIntent().getParcelableExtra("CLIENTSERVICE");
                ack = getIntent().getParcelableExtra("TELEHEALTH_ACK");
                internalName = getIntent().getExtras().getString("TELEHEALTH_INTERNAL_NAME");
                validation = getIntent().getParcelableExtra("TELEHEALTH_VALIDATION");

                // A saved call note from the session pre-fills the description field.
                if(clientService!=null && clientService.callDetails!=null){
                    callNote = clientService.callDetails.getCallNote();
                }
            }

            editTextHeight = (int) getResources().getDimension(R.dimen.medicaleditTextHeight);
            editTextPadding = (int) getResources().getDimension(R.dimen.medicaleditTextLeftRightPadding);

            final GlobalData globalData = (GlobalData) getApplicationContext();
            final UserProfile userProfile = globalData.getUserProfile();
            // When there is no profile, or its address field differs from today's date string from
            // getTodaySlashDate, the upload task is started and setup stops here, with no attendee
            // load and no listeners.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
            notesEditText.setFilters(new AppUtils().getLongTextFilters());
            notesEditText.setText(nullToEmpty(callNote));
            commentEditText.setFilters(new AppUtils().getLongTextFilters());
            followUpEditText.setFilters(new AppUtils().getLongTextFilters());
            // Created before the load task starts, so the removal and clear dialogs always have a
            // list to add ids to.
            removedAttendeeIds = new ArrayList<>();
            // The load runs in the background; the attendee list, the empty-list text and both
            // option lists are filled in its onPostExecute.
            LoadAttendeesTask meetingAttendeeAsyncTask = new LoadAttendeesTask();
            meetingAttendeeAsyncTask.execute();


            // The button text is compared exactly and case-sensitively with "Successful" and "Not
            // Successful"; any other text changes status but leaves commentRequired and the Save
            // state as they were.
            statusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                    status = radioButton.getText().toString();
                    try {
                        if (radioButton.getText().equals("Successful")) {
                            commentRequired = false;
                            // With a required acknowledgement, a successful session can be saved
                            // only once the box is ticked. For example, ack code 1 with the box
                            // unticked disables Save and sets ackValue to "0".
                            if (ack != null && ack.getCode() == 1) {
                                if (ackCheckBox.isChecked()) {
                                    setSaveEnabled(true);
                                    ackValue = "1";
                                } else {
                                    setSaveEnabled(false);
                                    ackValue = "0";
                                }
                            } else {

                                // Without a required acknowledgement the box stays visible and
                                // optional, and Save is enabled either way.
                                ackCheckBox.setVisibility(View.VISIBLE);
                                setSaveEnabled(true);
                                if (ackCheckBox.isChecked()) {
                                    ackValue = "1";
                                } else {
                                    ackValue = "0";
                                }
                            }
                        } else if (radioButton.getText().equals("Not Successful")) {
                            // A failed session needs a comment instead, so Save is enabled whether
                            // or not the box is ticked.
                            commentRequired = true;
                            setSaveEnabled(true);
                            if (ackCheckBox.isChecked()) {
                                ackValue = "1";
                            } else {
                                ackValue = "0";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Applies the same rule as the status listener: Save depends on the tick only when ack
            // code is 1 and the status does not require a comment.
            ackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (ack != null && ack.getCode() == 1) {
                        if (commentRequired) {
                            ackCheckBox.setVisibility(View.VISIBLE);
                            setSaveEnabled(true);
                            if (ackCheckBox.isChecked()) {
                                ackValue = "1";
                            } else {
                                ackValue = "0";
                            }
                        } else {
                            ackCheckBox.setVisibility(View.VISIBLE);
                            if (ackCheckBox.isChecked()) {
                                setSaveEnabled(true);
                                ackValue = "1";
                            } else {
                                setSaveEnabled(false);
                                ackValue = "0";
                            }
                        }
                    } else {
                        ackCheckBox.setVisibility(View.VISIBLE);
                        setSaveEnabled(true);
                        if (ackCheckBox.isChecked()) {
                            ackValue = "1";
                        } else {
                            ackValue = "0";
                        }
                    }
                }
            });

            // Copying into a new list lets the phone-mode removal and the inserted "Select" row
            // leave the configured list unchanged.
            callModes = new ArrayList<>();
            callModes.addAll(globalData.getTelehealthConfig().callModes);

            // Sets the starting Save state before any listener has run, when commentRequired is
            // still false.
            if (ack != null) {
                // A non-empty ack name replaces the checkbox's layout text.
                if (!nullToEmpty(ack.getName()).equalsIgnoreCase("")) {
                    ackCheckBox.setText(ack.getName());
                }
                if (ack.getCode() == 1) {
                    ackCheckBox.setVisibility(View.VISIBLE);
                    if (commentRequired) {
                        setSaveEnabled(true);
                        if (!ackCheckBox.isChecked()) {
                            ackValue = "0";

                        } else {
                            ackValue = "1";
                        }
                    } else {
                        if (!ackCheckBox.isChecked()) {
                            setSaveEnabled(false);
                            ackValue = "0";
                        } else {
                            setSaveEnabled(true);
                            ackValue = "1";
                        }
                    }
                    // Phone calls are not offered when the acknowledgement is required
                    for (int i = callModes.size() - 1; i >= 0; i--) {
                        if (callModes.get(i).getModeInternalName().toUpperCase().equalsIgnoreCase("PHONE")) {
                            callModes.remove(i);
                        }
                    }

                } else {
                    ackCheckBox.setVisibility(View.VISIBLE);
                    setSaveEnabled(true);
                    if (ackCheckBox.isChecked()) {
                        ackValue = "1";
                    } else {
                        ackValue = "0";
                    }
                }
            }
            // A "Select" placeholder goes first unless the list already starts with one. It
            // becomes the default selection, because findCallModeIndex returns 0 when callType
            // matches nothing; with an empty list no placeholder is added.
            if (callModes != null && callModes.size() > 0) {
                if (!callModes.get(0).getModeOfCallType().equalsIgnoreCase(selectLabel)) {
                    CovidTelehealthCallMode mode = new CovidTelehealthCallMode();
                    mode.setModeOfCallType(selectLabel);
                    callModes.add(0, mode);
                }

            }
            CallModeAdapter adapter = new CallModeAdapter(callModes, this);
            callModeSpinner.setAdapter(adapter);
            // The listener is attached afterwards, yet a Spinner reports its first selection to
            // the listener once it is laid out, which fills or clears the call number fields for
            // the starting mode.
            callModeSpinner.setSelection(findCallModeIndex(callModes, nullToEmpty(callType)));

            // A session started as EVEROTELEHEALTH hides the number and description fields and
            // locks the spinner, so the mode cannot be changed on this screen.
            if(!nullToEmpty(internalName).equalsIgnoreCase("") && nullToEmpty(internalName).toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH")){
                callLayout.setVisibility(View.GONE);
                callTextLayout.setVisibility(View.GONE);
                callLabel.setVisibility(View.GONE);
                notesEditText.setVisibility(View.GONE);
                disableSpinner(callModeSpinner,spinnerLayout);
            }

            // Keeps callType and internalName in step with the chosen row, which the save and the
            // validation read.
            callModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @SuppressLint("NewApi")
                public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                    try {
                        callType = callModes.get(arg2).getModeOfCallType();
                        internalName = callModes.get(arg2).getModeInternalName();
                        if (callModes.get(arg2).getModeOfCallType().equalsIgnoreCase("Select")) {

                            // The label names the mode: for example, a mode shown as "Video" gives
                            // "Describe Video Call", and the placeholder gives "Describe Call".
                            callLabel.setText("Describe Call");
                        } else {
                            callLabel.setText("Describe " + callModes.get(arg2).getModeOfCallType() + " Call");

                        }
                        // Only PHONE and EVEROTELEHEALTH fill the number fields, formatting the
                        // numbers that came in the Intent. Any other mode empties and disables
                        // both fields, so their numbers are saved empty.
                        if (internalName.toUpperCase().equalsIgnoreCase("PHONE") || internalName.toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH")) {
                            try {
                                callFromEditText.setText(new AppUtils().formatPhoneNumber(nullToEmpty(callFrom)));
                                callToEditText.setText(new AppUtils().formatPhoneNumber(nullToEmpty(callTo)));
                                enableCallField(callFromEditText);
                                enableCallField(callToEditText);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            callFromEditText.setText("");
                            callToEditText.setText("");
                            disableCallField(callFromEditText);
                            disableCallField(callToEditText);
                        }
                        // EVEROTELEHEALTH hides the number and description fields, and every other
                        // mode shows them again after an earlier switch hid them.
                        if(internalName.toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH")){
                            callLayout.setVisibility(View.GONE);
                            callTextLayout.setVisibility(View.GONE);
                            callLabel.setVisibility(View.GONE);
                            notesEditText.setVisibility(View.GONE);
                        }else {
                            callLayout.setVisibility(View.VISIBLE);
                            callTextLayout.setVisibility(View.VISIBLE);
                            callLabel.setVisibility(View.VISIBLE);
                            notesEditText.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // Ticking the box with attendees present asks for confirmation before clearing them;
            // with an empty list it only shows the empty-list text. When attendees is still null,
            // ticking only hides the add button. Unticking shows the add button again.
            attendeePresentCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isChecked) {
                            addButton.setVisibility(View.INVISIBLE);

                            if (attendees != null) {
                                if (attendees.size() > 0) {
                                    showClearAttendeesDialog();
                                }else if(attendees.size()==0){
                                    addButton.setVisibility(View.INVISIBLE);
                                    updateEmptyAttendeeText();
                                    emptyListText.setVisibility(View.VISIBLE);
                                    attendeeRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            updateEmptyAttendeeText();
                            addButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the same profile date check when the user returns to this screen, but unlike onCreate
     * it keeps the activity running.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile userProfile = globalData.getUserProfile();
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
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


    /**
     * Returns RESULT_OK with isNotBackPressed false, so the caller can tell leaving from a save,
     * which sends true.
     */
    public void onBackClick(View v) {

        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("isNotBackPressed", false);
            setResult(RESULT_OK, returnIntent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows each call mode's display text. It holds the same list object as callModes, so
     * positions line up with the lookups in the selection listener.
     */
    private class CallModeAdapter extends BaseAdapter {


        private Activity activity;
        private List<CovidTelehealthCallMode> options;
        private LayoutInflater inflater = null;

        private CallModeAdapter(List<CovidTelehealthCallMode> callModes, Activity activity) {
            this.options = callModes;
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because the rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled row view is reused, and only the text is rebound.
            if (vi == null) {
                vi = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            }

            TextView txtCustView = (TextView) vi.findViewById(R.id.cust_view);
            try {
                txtCustView.setText(options.get(position).getModeOfCallType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return vi;
        }
    }

    /**
     * Returns the first mode whose display text equals callType ignoring case, or 0 when none
     * matches or an exception is caught. For example, callType "video" in [Select, Video] gives 1,
     * and "" gives 0.
     */
    private int findCallModeIndex(List<CovidTelehealthCallMode> callModes, String callType) {
        int index = 0;
        try {
            for (int i = 0; i < callModes.size(); i++) {
                if (callModes.get(i).getModeOfCallType().equalsIgnoreCase(nullToEmpty(callType))) {
                    index = i;
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return index;
    }

    public void onSaveClick(View v) {

        try {

            // Spaces are removed before validation, so "555 123 4567" is checked as "5551234567";
            // other punctuation stays until SaveSummaryTask strips it.
            callFrom = callFromEditText.getText().toString().trim().replace(" ", "");
            callTo = callToEditText.getText().toString().trim().replace(" ", "");


            if (!hasValidationErrors()) {
                // The staff count is parsed only after validation has confirmed it is not empty.
                // Text that does not parse as a number throws, and the catch below stops the save
                // without a message.
                float count = Float.parseFloat(staffCountEditText.getText().toString().trim());
                // For example, with a validation weight of 4, a count of 3 opens the confirmation
                // dialog, while 4 or more saves straight away.
                if(validation!=null && validation.getCode()==1 && count<validation.getWeight()){
                    showStaffRatioDialog();
                }else {
                    SaveSummaryTask saveSummaryTask = new SaveSummaryTask();
                    saveSummaryTask.execute();
                }

            }else {
                // callErrorMessage repeats the same checks and lists every one that fails,
                // separated by "<br>".
                new AppUtils().showOkDialog(this, getString(R.string.alert_title),
                        callErrorMessage(), "Ok");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" for null or empty input, and otherwise removes every character that is not an
     * ASCII letter or digit. For example, "(555)123-4567" becomes "5551234567", and a leading "+"
     * is dropped as well.
     */
    private String stripNonAlphanumeric(String inputString) {
        String alphaNum = "";
        if (inputString != null && !inputString.equalsIgnoreCase("")) {
            alphaNum = inputString.replaceAll("[^a-zA-Z0-9]", "");
        }
        return alphaNum;
    }

    /**
     * It is created on the UI thread in onSaveClick or confirmSave, so its field initializers and
     * constructor read the views there, before the background work starts.
     */
    private class SaveSummaryTask extends AsyncTask<String, Void, Void> {
        ServiceResult saveResult = null;
        private ProgressDialog progressDialog;
        ResponseParser apiClient = new ResponseParser(ServiceDeliveryTeleHealthSummary.this);
        String comments = commentEditText.getText().toString().trim();
        String followUpPlans = followUpEditText.getText().toString().trim();
        String  maxStaffCount;

        /**
         * Normalizes the shared call fields in place: the placeholder call type becomes empty, and
         * null numbers become empty and are then stripped to letters and digits.
         */
        private SaveSummaryTask() {
            callNote = notesEditText.getText().toString().trim();
            maxStaffCount = staffCountEditText.getText().toString().trim();

            if (nullToEmpty(callType).equalsIgnoreCase(selectLabel)) {
                callType = "";
            }
            callTo = nullToEmpty(callTo);
            callFrom = nullToEmpty(callFrom);
            callFrom = stripNonAlphanumeric(callFrom);
            callTo = stripNonAlphanumeric(callTo);

        }

        @Override
        protected Void doInBackground(String... args) {
            // One request carries the whole summary, the current attendees and the ids to delete,
            // with the numeric ids inserted as they are and user text passed through escapeXml.
            LinkedHashMap<String, String> postDataParams = new LinkedHashMap<>();
            StringBuilder sbAttendee = new StringBuilder();
            StringBuilder sbDeletedAttendee = new StringBuilder();
            if (attendees != null && attendees.size() > 0) {
                int listSize = attendees.size();
                for (int i = 0; i < listSize; i++) {
                    // Each attendee is written with its order as ClientServiceGroupSigID, where 0
                    // marks a new row, and its individual count from getDuration as ClientID.
                    sbAttendee.append("<TeleHealthAttendees><ClientServiceGroupSigID>" + attendees.get(i).getOrder()
                            + "</ClientServiceGroupSigID><ClientID>" + attendees.get(i).getDuration()
                            + "</ClientID><Title>" + escapeXml(attendees.get(i).getNotes())
                            + "</Title><SignedBy>" + escapeXml(attendees.get(i).getTitle())
                            + "</SignedBy><Usertype>" + escapeXml(attendees.get(i).getLocation())
                            + "</Usertype></TeleHealthAttendees>");


                }
            }
            if (removedAttendeeIds != null && removedAttendeeIds.size() > 0) {
                int listSize = removedAttendeeIds.size();
                for (int i = 0; i < listSize; i++) {
                    sbDeletedAttendee.append("<TeleHealthAttendeeDelete>" +
                            "<ClientServiceGroupSigID>"
                            + String.valueOf(removedAttendeeIds.get(i)) +
                            "</ClientServiceGroupSigID>" +
                            "</TeleHealthAttendeeDelete>");


                }
            }
            // ClientServiceGroupID falls back to 0 without a session, and SessionSuccessful is 1
            // only for the status "Successful". CallFrom and CallTo need no escaping because the
            // constructor left only letters and digits in them.
            postDataParams.put("pXML", "<SavClientServiceGroupTeleHealthList> " +
                    "<SavClientServiceGroupTeleHealth>  <ClientServiceGroupTeleHealthID>0</ClientServiceGroupTeleHealthID>  <ClientServiceGroupID>" + (clientService != null ? clientService.sessionId : 0) + "</ClientServiceGroupID>  <SessionSuccessful>" + (status.equalsIgnoreCase("Successful") ? 1 : 0) + "</SessionSuccessful>  " +
                    "<SessionStatusComments>" + escapeXml(comments) + "</SessionStatusComments>  <FollowupPlans>" + escapeXml(followUpPlans) + "</FollowupPlans>  " +
                    "<CallFrom>" + callFrom + "</CallFrom>  " +
                    "<CallTo>" + callTo + "</CallTo>  " +
                    "<TypeofCall>" + escapeXml(nullToEmpty(callType)) + "</TypeofCall>  " +
                    "<Notes>" + escapeXml(nullToEmpty(callNote)) + "</Notes>  " +
                    "<SysUserId>" + ((GlobalData) ServiceDeliveryTeleHealthSummary.this.getApplicationContext()).getUserProfile().firstName + "</SysUserId>  " +
                    "<TeleHealthRespiteAck>" + ackValue + "</TeleHealthRespiteAck>  <NumberOfStaff>" + escapeXml(maxStaffCount) + "</NumberOfStaff> <UserID>" + ((GlobalData) getApplicationContext()).getLoginUser().userId + "</UserID> <TeleHealthAttendeeDeleteList>" + sbDeletedAttendee + "</TeleHealthAttendeeDeleteList> <TeleHealthAttendeeList>" + sbAttendee + "</TeleHealthAttendeeList> " +
                    "</SavClientServiceGroupTeleHealth></SavClientServiceGroupTeleHealthList>");

            try {
                // A failing call is printed and leaves saveResult null, which onPostExecute treats
                // as neither success nor a reportable error.
                saveResult = apiClient.getReturnMessage4("sav_ClientServiceGroup_TeleHealth_Mobile", postDataParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog shown in onPreExecute is dismissed before any result is shown.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a result named "Success", ignoring case, finishes the screen, returning
                // isNotBackPressed true.
                if (saveResult != null && saveResult.name.equalsIgnoreCase("Success")) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("isNotBackPressed", true);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else if (saveResult != null && saveResult.getCategory() != null) {
                    String errorMsg = "";
                    if (saveResult.category != null && !saveResult.category.equals("")) {
                        errorMsg = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_ClientServiceGroup_TeleHealth_Mobile<br><b>Description :</b>" + saveResult.category;

                    } else {
                        errorMsg = getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_ClientServiceGroup_TeleHealth_Mobile<br><b>Description :</b> Unable to process the details. Try Again !";
                    }
                    new AppUtils().showOkDialog(ServiceDeliveryTeleHealthSummary.this, getString(R.string.alert_title),
                            errorMsg, "Ok");
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so the form stays blocked until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(ServiceDeliveryTeleHealthSummary.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Lets the comparisons and string building below treat a missing value as "".
     */
    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * String.valueOf turns a null value into the text "null", which is then sent. Example: a & b
     * becomes a &amp; b.
     */
    private String escapeXml(String value) {
        // Each of the five XML special characters becomes its entity and everything else passes
        // through, so user text cannot open or close elements in the request. For example, O'Brien
        // <x> becomes O&apos;Brien &lt;x&gt;.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Both number fields share callTextLayout, so disabling either one marks the whole container
     * as disabled.
     */
    private void disableCallField(EditText call_EditText) {
        try {
            callTextLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);
            call_EditText.setEnabled(false);
            call_EditText.setFocusable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The disabled look is set on the surrounding layout, while the spinner itself stops reacting
     * to clicks and focus.
     */
    private void disableSpinner(Spinner spinner,ConstraintLayout parentLayout) {
        try {
            parentLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);
            spinner.setEnabled(false);
            spinner.setClickable(false);
            spinner.setFocusable(false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Colour and enabled state change together. A disabled button ignores taps, so onSaveClick
     * cannot run while the acknowledgement gate is closed.
     */
    private void setSaveEnabled(Boolean isEnabled) {
        try {
            if (!isEnabled) {
                saveButton.setTextColor(Color.parseColor("#AAA8A8"));
                saveButton.setEnabled(false);
            } else {
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                saveButton.setEnabled(true);

            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Undoes disableCallField: focus in touch mode is restored, because setFocusable(false) also
     * clears it, and the shared container gets its normal background back.
     */
    private void enableCallField(EditText calledVal) {
        try {
            calledVal.setClickable(true);
            calledVal.setEnabled(true);
            calledVal.setFocusableInTouchMode(true);
            callTextLayout.setBackgroundResource(R.drawable.roundedcorner);
            calledVal.setCursorVisible(true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Loads the session's saved attendees together with the relationship and individual option
     * lists. doInBackground returns an exception's message, or null on success, and onPostExecute
     * updates the UI from that.
     */
    private class LoadAttendeesTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;


        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser apiClient = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> postDataParams;
            postDataParams = new LinkedHashMap();
            GlobalData global = (GlobalData) getApplicationContext();
            try {
                // Needs clientService; without it the lookup throws and the exception's message is
                // returned as the error.
                postDataParams.put("pXML", "<TeleHealthAttendeeInputList><TeleHealthAttendeeInput>" +
                        "<ClientServiceGroupID>" + clientService.sessionId + "</ClientServiceGroupID></TeleHealthAttendeeInput></TeleHealthAttendeeInputList>");
                attendeeData = apiClient.getSavedTeleHealth("get_TelehealthClientServiceGroupSig_Mobile", postDataParams);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A non-null message is shown in an alert, and the attendee views are left as the
                // layout defines them.
                if (error != null) {
                    AppUtils au = new AppUtils();
                    au.showAlertWithAction(ServiceDeliveryTeleHealthSummary.this, getString(R.string.alert_title), error,
                            "Ok"
                    );
                } else {
                    // A null response leaves the options and the list untouched, so
                    // addNewAttendeeClick does nothing until data arrives.
                    if (attendeeData != null) {
                        relationshipOptions = attendeeData.getMarkers();
                        individualOptions = attendeeData.getSubtasks();
                        attendees = attendeeData.getEvents();
                        if (attendees == null || attendees.isEmpty()) {
                            attendeeRecyclerView.setVisibility(View.GONE);
                            emptyListText.setVisibility(View.VISIBLE);
                            // Ticking the box here also runs its listener, which on an empty list
                            // shows the empty-list text.
                            attendeePresentCheckbox.setChecked(true);
                            addButton.setVisibility(View.GONE);
                        } else {
                            // The constructor assigns attendees again, so the adapter and the
                            // activity read the same list.
                            attendeeAdapter = new AttendeeListAdapter(attendees);
                            attendeeRecyclerView.setLayoutManager(new LinearLayoutManager(ServiceDeliveryTeleHealthSummary.this));
                            attendeeRecyclerView.setAdapter(attendeeAdapter);
                            attendeeRecyclerView.setVisibility(View.VISIBLE);
                            emptyListText.setVisibility(View.GONE);
                            attendeePresentCheckbox.setChecked(false);
                            addButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(ServiceDeliveryTeleHealthSummary.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holds no list of its own; every method reads the activity's attendees field, so the field
     * and the adapter cannot drift apart.
     */
    private class AttendeeListAdapter extends RecyclerView.Adapter<AttendeeListAdapter.AttendeeViewHolder> {

        AttendeeListAdapter(ArrayList<Event> attendeeArrayList) {
            attendees = attendeeArrayList;
        }

        @Override
        public int getItemCount() {
            return attendees.size();
        }

        /**
         * Replaces the shared field and redraws every row, which also refreshes the position tags
         * after a removal.
         */
        public void setAttendees(ArrayList<Event> attendees) {
            ServiceDeliveryTeleHealthSummary.this.attendees = attendees;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(AttendeeViewHolder holder, int position) {
            try {
                Event event = attendees.get(position);
                // The fields shown match how saveAttendee stores them: owner holds the individual
                // label, location the relationship label, and title the name.
                holder.individualText.setText(event.getOwner());
                holder.relationshipText.setText(event.getLocation());
                holder.nameText.setText(event.getTitle());
                // The position tags are read back by the edit and remove click handlers, which use
                // them to index into attendees.
                holder.deleteButton.setTag(position);
                holder.rowLayout.setTag(position);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public AttendeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = null;
            try {
                rowView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sd_telehealth_summary_attendee_row, parent, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return new AttendeeViewHolder(rowView);
        }

        /**
         * Caches a row's views once per inflated row, so binding only sets text and tags.
         */
        class AttendeeViewHolder extends RecyclerView.ViewHolder {
            TextView individualText;
            TextView relationshipText;
            TextView nameText;
            ImageView deleteButton;
            View rowView;
            RelativeLayout rowLayout;

            AttendeeViewHolder(View rowView) {
                super(rowView);
                try {
                    individualText = rowView.findViewById(R.id.individual_text);
                    relationshipText = rowView.findViewById(R.id.relationship_text);
                    nameText = rowView.findViewById(R.id.name_text);
                    deleteButton = rowView.findViewById(R.id.delete_button);
                    rowLayout = rowView.findViewById(R.id.attendee_row);
                    this.rowView = rowView;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }



        }

    }


    /**
     * Returns the index of the first option whose count equals cnt, or 0 when none does. For
     * example, counts [0, 12, 15] with cnt 15 give 2, and an unknown cnt gives the placeholder at
     * 0.
     */
    private int findAttendeeIndex(List<Summary2> meetingAttendeeList, int cnt) {
        int index = 0;
        try {
            for (int i = 0; i < meetingAttendeeList.size(); i++) {
                if (meetingAttendeeList.get(i).getCount() == cnt) {
                    index = i;
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return index;
    }

    /**
     * Shows each option's label; like CallModeAdapter, it keeps the caller's list, so the
     * prepended "Select" entry appears at position 0.
     */
    private class AttendeeSpinnerAdapter extends BaseAdapter {


        private Activity activity;
        private List<Summary2> options;
        private LayoutInflater inflater = null;

        private AttendeeSpinnerAdapter(List<Summary2> attendeeList, Activity activity) {
            this.options = attendeeList;
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null) {
                vi = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            }

            TextView txtCustView = (TextView) vi.findViewById(R.id.cust_view);
            try {
                txtCustView.setText(options.get(position).getLabel());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return vi;
        }
    }


    public void addNewAttendeeClick(View v) {
        try {
            // The dialog opens only when both option lists have data. One "Select" entry with
            // count 0 is shared by both lists and is added only when a list does not already start
            // with that label, so repeated adds do not stack placeholders.
            if (relationshipOptions != null && !relationshipOptions.isEmpty() && individualOptions != null && !individualOptions.isEmpty()) {
                Summary2 select = new Summary2();
                select.setCount(0);
                select.setLabel(selectLabel);
                if (!relationshipOptions.get(0).getLabel().equalsIgnoreCase(selectLabel)) {
                    relationshipOptions.add(0, select);
                }
                if (!individualOptions.get(0).getLabel().equalsIgnoreCase(selectLabel)) {
                    individualOptions.add(0, select);
                }
                showAttendeeDialog(true, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onAttendeeEdit_Click(View view) {

        try {
            // The tag is the adapter position set in onBindViewHolder.
            int position = (Integer) view.getTag();
            showAttendeeDialog(false, position);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    public void onAttendee_Remove_Click(View view) {
        try {
            // The position is captured when the dialog opens, and "Yes" passes it to
            // removeAttendee.
            final int position = (int) view.getTag();
            try {
                Dialog dialog = AppUtils.createCustomDialog(ServiceDeliveryTeleHealthSummary.this, R.layout.dialog_custom);
                LinearLayout lnrlayoutNP = dialog
                        .findViewById(R.id.linearLayoutNo);
                LinearLayout lnrlayoutP = dialog
                        .findViewById(R.id.linearLayouYes);

                TextView txtV_Title = dialog.findViewById(R.id.textViewTitle);
                TextView txtV_Message = dialog.findViewById(R.id.textViewMessage);
                TextView txtV_Yes = dialog.findViewById(R.id.textViewYes);
                TextView txtV_No = dialog.findViewById(R.id.textViewNo);

                txtV_Title.setText(R.string.alert_title);
                txtV_Message.setText("Are you sure you wish to delete the selected individual?");
                txtV_Yes.setText("Yes");
                txtV_No.setText("No");

                lnrlayoutP.setOnClickListener(
                        v1 -> removeAttendee(dialog, position, v1));

                lnrlayoutNP.setOnClickListener(
                        v12 -> dismissRemoveDialog(dialog, v12));

                dialog.show();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }



    /**
     * In add mode the fields start empty and the spinners at position 0. In edit mode they are
     * filled from the attendee at position: the title field from notes, the name from title, and
     * the spinners matched by the stored individual and relationship counts.
     */
    void showAttendeeDialog(final boolean isAdd, final int position) {
        try {

            final Dialog attendeeDialog = AppUtils.createCustomDialog(this, R.layout.telehealth_summary_attendee_popup);
            final EditText nameEditText = attendeeDialog.findViewById(R.id.name_text);
            final EditText titleEditText = attendeeDialog.findViewById(R.id.title_text);
            final Spinner individualSpinner = attendeeDialog.findViewById(R.id.attendee_type_text);
            final Spinner relationshipSpinner = attendeeDialog.findViewById(R.id.attendeed_relationship_spinner);
            nameEditText.setFilters(new AppUtils().getLongTextFilters());
            nameEditText.setSelection(nameEditText.getText().toString().length());
            titleEditText.setFilters(new AppUtils().getLongTextFilters());
            titleEditText.setSelection(nameEditText.getText().toString().length());

            AttendeeSpinnerAdapter attendeeAdapter = new AttendeeSpinnerAdapter(individualOptions, ServiceDeliveryTeleHealthSummary.this);
            individualSpinner.setAdapter(attendeeAdapter);
            AttendeeSpinnerAdapter relationshipAdapter = new AttendeeSpinnerAdapter(relationshipOptions, ServiceDeliveryTeleHealthSummary.this);
            relationshipSpinner.setAdapter(relationshipAdapter);
            if (!isAdd) {
                titleEditText.setText(attendees.get(position).getNotes());
                nameEditText.setText(attendees.get(position).getTitle());
                individualSpinner.setSelection(findAttendeeIndex(individualOptions, attendees.get(position).getDuration()));
                relationshipSpinner.setSelection(findAttendeeIndex(relationshipOptions, attendees.get(position).getProgress()));
            }
            // Done hands every control to saveAttendee, which closes the dialog only when the
            // input passes its checks.
            attendeeDialog.findViewById(R.id.attendeeDoneButton)
                    .setOnClickListener(
                            view -> saveAttendee(relationshipSpinner, individualSpinner, nameEditText, titleEditText, attendeeDialog, isAdd, position, view));

            attendeeDialog.findViewById(R.id.attendeeCancelButton)
                    .setOnClickListener(
                            view -> dismissAttendeeDialog(attendeeDialog, view));

            // The dialog cannot be cancelled, so only Done with valid input or Cancel closes it.
            attendeeDialog.setCancelable(false);
            attendeeDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void dismissAttendeeDialog(Dialog dialog, View view) {
        dialog.dismiss();

    }

    private void saveAttendee(Spinner relationshipSpinner, Spinner individualSpinner, EditText nameEditText, EditText titleEditText, Dialog attendeeDialog, boolean isAdd, int position, View view) {

        Event attendee = new Event();

            // Labels are read for validation and display, and counts further down for the ids that
            // are sent.
            String relationship = ((Summary2) relationshipSpinner.getSelectedItem()).getLabel();
        String individual = ((Summary2) individualSpinner.getSelectedItem()).getLabel();
        String name = nameEditText.getText().toString().trim();
        String title = titleEditText.getText().toString().trim();
        isAttendeeInputInvalid(relationship,individual,name,title);
        if (isAttendeeInputInvalid(relationship,individual,name,title)) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title),
                    attendeeErrorMessage(relationship,individual,name,title), "Ok");
        } else {
            // The Save state is recomputed with the same rule as the listeners: disabled only when
            // the acknowledgement is required, the status does not require a comment, and the box
            // is unticked.
            setSaveEnabled(!(ack != null && ack.getCode() == 1 && !commentRequired && !ackCheckBox.isChecked()));
            attendeeDialog.dismiss();
            // A new Event replaces the old one instead of changing it. Its order keeps the stored
            // id when editing and is 0 when adding, which marks it as unsaved for the delete
            // bookkeeping.
            attendee.setLocation(relationship);
            attendee.setTitle(name);
            attendee.setNotes(title);
            attendee.setOwner(individual);
            attendee.setDuration(((Summary2) individualSpinner.getSelectedItem()).getCount());
            attendee.setProgress(((Summary2) relationshipSpinner.getSelectedItem()).getCount());
            if (!isAdd) {
                attendee.setOrder(attendees.get(position).getOrder());

            } else {
                attendee.setOrder(0);
            }
            if (attendees == null) {
                attendees = new ArrayList<>();
            }
            if (!isAdd) {
                attendees.set(position, attendee);
            } else {
                attendees.add(attendee);
            }
            // When the load found no attendees, no adapter exists yet, so the first add creates it
            // here; the divider decoration is added only in this path.
            if (attendeeAdapter == null) {
                attendeeAdapter = new AttendeeListAdapter(attendees);
                attendeeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.drawable_line_divider_recycler_view);
                DividerDecoration dividerDecoration =
                        new DividerDecoration(dividerDrawable);
                attendeeRecyclerView.addItemDecoration(dividerDecoration);
                attendeeRecyclerView.setAdapter(attendeeAdapter);
            } else {
                attendeeAdapter.setAttendees(attendees);
            }
            // Unticking the box runs its listener, which shows the add button and updates the
            // empty-list text.
            attendeePresentCheckbox.setChecked(false);
            attendeeRecyclerView.setVisibility(View.VISIBLE);
            emptyListText.setVisibility(View.GONE);


        }
    }

    /**
     * Returns true at the first failing check: a placeholder relationship or individual, or an
     * empty name or title after trimming.
     */
    private boolean isAttendeeInputInvalid(String relationship, String individual, String name, String title) {
        try {
            if (relationship.equalsIgnoreCase(selectLabel)) {
                return true;
            } else if (individual.equalsIgnoreCase(selectLabel)) {
                return true;
            } else if (name.equalsIgnoreCase("")) {
                return true;
            } else if (title.equalsIgnoreCase("")) {
                return true;
            }

        } catch(Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Lists every failing check, one per "<br>", with the individual before the relationship,
     * unlike the order used by isAttendeeInputInvalid.
     */
    private String attendeeErrorMessage(String relationship, String individual, String name, String title) {
        StringBuilder message = new StringBuilder();
        try {

            if (individual.equalsIgnoreCase(selectLabel)) {
                message.append("Please select individual<br>");
            }
            if (relationship.equalsIgnoreCase(selectLabel)) {
                message.append("Please select relationship<br>");
            }
            if (name.equalsIgnoreCase("")) {
                message.append("Missing attendee name<br>");
            }
            if(title.equalsIgnoreCase("")){
                message.append("Missing title<br>");
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return message.toString();
    }

    /**
     * Only rows with a non-zero order are recorded for deletion, so an attendee added and removed
     * before saving is never sent.
     */
    private void removeAttendee(Dialog dialog, int position, View view) {
        dialog.dismiss();
        if (attendees.get(position).getOrder() != 0) {
            removedAttendeeIds.add(attendees.get(position).getOrder());
        }
        attendees.remove(position);
        attendeeAdapter.setAttendees(attendees);
        // The checkbox follows the list: an empty list ticks it, which runs its listener and shows
        // the empty-list text.
        if (attendees.size() > 0) {
            attendeeRecyclerView.setVisibility(View.VISIBLE);
            emptyListText.setVisibility(View.GONE);
            attendeePresentCheckbox.setChecked(false);
        } else {
            attendeeRecyclerView.setVisibility(View.GONE);
            emptyListText.setVisibility(View.VISIBLE);
            attendeePresentCheckbox.setChecked(true);
        }
        setSaveEnabled(!(ack != null && ack.getCode() == 1 && !commentRequired && !ackCheckBox.isChecked()));
    }

    private static void dismissRemoveDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }




    /**
     * Reached only from the dialog that appears when the list is non-empty. It records every saved
     * id, empties the shared list in place and ticks the box, whose listener then sees an empty
     * list and shows the empty-list text.
     */
    private void clearAllAttendees(Dialog dialog, View view) {
        dialog.dismiss();
        if (attendees != null && attendees.size() > 0) {
            for (int i = 0; i < attendees.size(); i++) {
                if (attendees.get(i).getOrder() != 0) {
                    removedAttendeeIds.add(attendees.get(i).getOrder());
                }
            }
        }
        attendees.clear();
        attendeeAdapter.setAttendees(attendees);
        attendeePresentCheckbox.setChecked(true);
        attendeeRecyclerView.setVisibility(View.GONE);
        emptyListText.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.INVISIBLE);
        updateEmptyAttendeeText();
    }

    /**
     * Restores the list view. Unticking the box runs its listener, which also shows the add
     * button.
     */
    private void cancelClearAttendees(Dialog dialog, View view) {
        dialog.dismiss();
        attendeePresentCheckbox.setChecked(false);
        attendeeRecyclerView.setVisibility(View.VISIBLE);
        emptyListText.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * An empty, non-null list with the box ticked uses the noattendee_present text; every other
     * case uses no_attendee_added.
     */
    private void updateEmptyAttendeeText() {
        try {
            if (attendeePresentCheckbox.isChecked()) {
                if (attendees != null && attendees.size() == 0) {
                    emptyListText.setText(getResources().getString(R.string.noattendee_present));
                } else {
                    emptyListText.setText(getResources().getString(R.string.no_attendee_added));
                }

            } else {
                emptyListText.setText(getResources().getString(R.string.no_attendee_added));
            }
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * "Yes" clears all attendees; "No" restores the list and unticks the box.
     */
    private void showClearAttendeesDialog(){
        try {
            Dialog dialog = AppUtils.createCustomDialog(ServiceDeliveryTeleHealthSummary.this, R.layout.dialog_custom);
            LinearLayout lnrlayoutNP = dialog
                    .findViewById(R.id.linearLayoutNo);
            LinearLayout lnrlayoutP = dialog
                    .findViewById(R.id.linearLayouYes);

            TextView txtV_Title = dialog.findViewById(R.id.textViewTitle);
            TextView txtV_Message = dialog.findViewById(R.id.textViewMessage);
            TextView txtV_Yes = dialog.findViewById(R.id.textViewYes);
            TextView txtV_No = dialog.findViewById(R.id.textViewNo);

            txtV_Title.setText(R.string.alert_title);
            txtV_Message.setText("All attendees will get removed.Do you want to proceed?");
            txtV_Yes.setText("Yes");
            txtV_No.setText("No");

            lnrlayoutP.setOnClickListener(
                    v1 -> clearAllAttendees(dialog, v1));

            lnrlayoutNP.setOnClickListener(
                    v12 -> cancelClearAttendees(dialog, v12));

            dialog.show();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void showStaffRatioDialog() {
        Dialog dialog = AppUtils.createCustomDialog(ServiceDeliveryTeleHealthSummary.this, R.layout.dialog_custom);
        LinearLayout lnrlayoutNP = dialog
                .findViewById(R.id.linearLayoutNo);
        LinearLayout lnrlayoutP = dialog
                .findViewById(R.id.linearLayouYes);

        TextView txtV_Title = dialog.findViewById(R.id.textViewTitle);
        TextView txtV_Message = dialog.findViewById(R.id.textViewMessage);
        TextView txtV_Yes = dialog.findViewById(R.id.textViewYes);
        TextView txtV_No = dialog.findViewById(R.id.textViewNo);

        txtV_Title.setText(R.string.alert_title);
        // A non-empty unit text from the validation is shown as HTML; otherwise a default message
        // quoting the ratio is used.
        txtV_Message.setText(Html.fromHtml(validation!=null && !nullToEmpty(validation.getUnit()).equalsIgnoreCase("")?validation.getUnit()
                :"The number of staff doesn't meet the telehealth staff ratio 4:1. Are you sure to continue?"));


        txtV_Yes.setText("Yes");
        txtV_No.setText("No");

        lnrlayoutP.setOnClickListener(
                v1 -> confirmSave(dialog, v1));

        lnrlayoutNP.setOnClickListener(
                v12 -> dismissStaffDialog(dialog, v12)
        );

        dialog.show();
    }
    private static void dismissStaffDialog(Dialog dialog, View view) {
        dialog.dismiss();

    }
    /**
     * Reads the number fields again the same way onSaveClick does, then saves without checking
     * again, since onSaveClick already validated before opening this dialog.
     */
    private void confirmSave(Dialog dialog, View view) {
       dialog.dismiss();
        callFrom = callFromEditText.getText().toString().trim().replace(" ", "");
        callTo = callToEditText.getText().toString().trim().replace(" ", "");
        SaveSummaryTask saveSummaryTask = new SaveSummaryTask();
        saveSummaryTask.execute();

    }

    /**
     * Makes the same checks in the same order as callErrorMessage, so a blocked save always has a
     * message to show. PHONE needs both numbers filled and valid, other modes except
     * EVEROTELEHEALTH need a description, and EVEROTELEHEALTH needs neither. Any exception counts
     * as no error.
     */
    private boolean hasValidationErrors(){
        try{
            CovidTelehealthCallMode covidTelehealthCallMode = (CovidTelehealthCallMode) callModeSpinner.getSelectedItem();
            if (commentRequired && commentEditText.getText().toString().trim().equalsIgnoreCase("")) {
                return true;
            }
            if (staffCountEditText.getText().toString().trim().equalsIgnoreCase("")) {
               return true;
            }
            if (((CovidTelehealthCallMode) callModeSpinner.getSelectedItem()).getModeOfCallType().equalsIgnoreCase(selectLabel)) {
                return true;
            }

            if ((covidTelehealthCallMode != null && covidTelehealthCallMode.getModeInternalName() != null && covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("PHONE"))) {
                // The numbers still contain punctuation here, so "(555)123-4567" is checked with
                // 13 characters and passes.
                if (nullToEmpty(callFrom).equalsIgnoreCase("") || nullToEmpty(callTo).equalsIgnoreCase("")
                        || (!nullToEmpty(callFrom).equalsIgnoreCase("") && !isValidPhoneNumber(nullToEmpty(callFrom)))
                        || (!nullToEmpty(callTo).equalsIgnoreCase("") && !isValidPhoneNumber(nullToEmpty(callTo)))) {
                   return true;

                }
            }else if((covidTelehealthCallMode != null && covidTelehealthCallMode.getModeInternalName() != null && !covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("PHONE") && !covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH"))){
                if (notesEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    return true;
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the "<br>"-separated text for the alert shown by onSaveClick from the same conditions
     * as hasValidationErrors.
     */
    private String callErrorMessage() {
        StringBuilder message = new StringBuilder();
        try {

            CovidTelehealthCallMode covidTelehealthCallMode = (CovidTelehealthCallMode) callModeSpinner.getSelectedItem();
            if (commentRequired && commentEditText.getText().toString().trim().equalsIgnoreCase("")) {
                message.append("Missing comments<br>");
            }
            if (staffCountEditText.getText().toString().trim().equalsIgnoreCase("")) {
                message.append("Missing staff count<br>");
            }
            if (((CovidTelehealthCallMode) callModeSpinner.getSelectedItem()).getModeOfCallType().equalsIgnoreCase(selectLabel)) {
                message.append("Please select Call Type<br>");
            }

            if ((covidTelehealthCallMode != null && covidTelehealthCallMode.getModeInternalName() != null && covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("PHONE"))) {
                if (nullToEmpty(callFrom).equalsIgnoreCase("")) {
                    message.append("Missing call from<br>");
                }
                if (nullToEmpty(callTo).equalsIgnoreCase("")) {
                    message.append("Missing call to<br>");
                }
                if(!nullToEmpty(callFrom).equalsIgnoreCase("") && !isValidPhoneNumber(nullToEmpty(callFrom))){
                    message.append("Please enter valid call from number<br>");

                }
                if (!nullToEmpty(callTo).equalsIgnoreCase("") && !isValidPhoneNumber(nullToEmpty(callTo))) {
                    message.append("Please enter valid call to number<br>");

                }
            }else if((covidTelehealthCallMode != null && covidTelehealthCallMode.getModeInternalName() != null && !covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("PHONE") && !covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH"))){
                if (notesEditText.getText().toString().trim().equalsIgnoreCase("")) {
                    message.append("Missing call description<br>");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return message.toString();
    }

    // Accepts 10 to 13 characters that are not letters only
    private boolean isValidPhoneNumber(String phoneNumber) {
        String regex = "[a-zA-Z]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phoneNumber);
        // For example, "555-123-4567" has 12 characters and passes, "123456789" has 9 and fails,
        // and letters mixed with digits still pass.
        if (matcher.matches() || phoneNumber.length() <= 9 || phoneNumber.length() > 13) {
            return false;
        } else {
            return true;
        }
    }
}
