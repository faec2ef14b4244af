/*
 * Shows a form for reviewing and editing one telehealth session summary, then returns the rebuilt
 * summary to the calling screen. onCreate reads the client relations, an optional existing summary
 * and a read-only flag from the launching intent. It fills the form, and then attaches listeners
 * so that later user edits mark the form as changed. The save button's clickability works as the
 * shared "unsaved changes" flag: any edit turns it on, and back, home and logout check it to
 * decide whether to offer a save prompt. onDoneButton_Click validates the call fields, builds a
 * new summary object, including the attendees removed on this screen, and sets it as RESULT_OK
 * before finishing.
 */
package com.talbeno.android.service_documentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.RelationAdapter;

import app.model.Config;
import app.model.UserProfile;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import com.talbeno.android.Model.CovidTelehealthCallMode;
import com.talbeno.android.Model.ServiceDocClientRelation;
import com.talbeno.android.Model.ServiceDocTeleHealthAttendee;
import com.talbeno.android.Model.ServiceDocTelehealthSummary;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implementing AttendeeAdapter.AttendeeDeleteListener lets attendee rows report deletions back
 * through onAttendeeDelete. Implementing ConnectivityListener lets UpdateReceiver drive the
 * connection icon through onConnectionChanged.
 */
public class ServiceDocTelehealthSummaryActivity extends AutoLogoutActivity implements AttendeeAdapter.AttendeeDeleteListener, UpdateReceiver.ConnectivityListener {

    /**
     * Read from the "CommonIntentdata" extra after the spinner has been bound. Its title fills the
     * header and the profile name in the description dialog. If the extra is absent, dereferencing
     * it throws, and onCreate's catch ends the remaining setup at that point.
     */
    private Config commonData;

    private int editTextHeight;
    private int editTextPadding;
    /**
     * Chooses the tablet or mobile header inside the description dialog, and chooses which heading
     * onDescribecallClick passes to it.
     */
    private boolean isTablet;
    /**
     * A local copy of the master call-mode list. When a summary is supplied, the "Select"
     * placeholder is inserted at index 0. Spinner positions index this list directly, and
     * CallModeAdapter shares the same list object.
     */
    private List<CovidTelehealthCallMode> callModes = null;
    private AppUtils helper;

    /**
     * Text of the placeholder call-mode entry. It is compared case-insensitively to detect that no
     * real call type has been chosen.
     */
    private String selectPrompt = "Select", blankText = "";

    private ImageButton connectionButton, homeButton;
    private Dialog descriptionDialog;

    private UpdateReceiver wifiReceiver;

    private RecyclerView attendeeRecycler;
    private AttendeeAdapter attendeeAdapter;
    /**
     * Attendees shown in the recycler and returned in the result. When the incoming summary has
     * attendees, this becomes the list returned by the summary's getter. Add, remove and clear all
     * operate on whatever list this field holds.
     */
    private ArrayList<ServiceDocTeleHealthAttendee> attendees;
    /**
     * Collects every attendee removed on this screen, whether removed one by one or all at once.
     * It is returned in the result as the delete list.
     */
    private ArrayList<ServiceDocTeleHealthAttendee> deletedAttendees;
    /**
     * Relationship options for the add-attendee dialog. The dialog opens only when this list is
     * non-null and non-empty.
     */
    ArrayList<ServiceDocClientRelation> clientRelations;

    private CheckBox noAttendeeCheckBox;
    private EditText locationEdit;
    private RadioGroup statusGroup;
    private RadioButton successRadio;
    private RadioButton notSuccessRadio;

    private EditText callFromEdit;
    private EditText callToEdit;
    /**
     * Call numbers loaded from the incoming summary after normalising. They are written into the
     * edit fields each time a phone-style mode is selected, so re-selecting such a mode refills
     * the loaded values.
     */
    private String callToValue = "", callFromValue = "";
    private Spinner callModeSpinner;
    /**
     * Text of the currently selected call mode. It is set to "" when the placeholder is chosen,
     * and onDoneButton_Click rejects that value.
     */
    private String callType = "";
    
    private TextView notesView;
    private TextView followUpView;
    private TextView commentView;
    private CheckBox twoWayCheckBox;

    private TextView saveButton;
    private TextView callLabelView;
    LinearLayout callLayout;
    LinearLayout callTextLayout;
    ImageButton addAttendeeButton;
    private TextView emptyListView;

    private ServiceDocTelehealthSummary telehealthSummary;
    /**
     * Counts spinner selection callbacks. The first callback is treated as the initial selection
     * made while setting up the form, so it leaves save disabled. Only the second and later
     * callbacks count as a user change.
     */
    private int selectionCount = 0;
    /**
     * Read-only mode, taken from the "EDITDISABLED" extra. It drives disableInputs, is passed to
     * AttendeeAdapter, and locks the editor in showDescriptionDialog.
     */
    boolean editDisabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // The layout must be inflated before findViews runs, or every lookup would return
            // null.
            setContentView(R.layout.sd_telehealth_summary);

            findViews();

            isTablet = getResources().getBoolean(R.bool.isTablet);
            editTextHeight = (int) getResources().getDimension(R.dimen.medicaleditTextHeight);
            editTextPadding = (int) getResources().getDimension(R.dimen.medicaleditTextLeftRightPadding);
            helper = new AppUtils();

            attendees = new ArrayList<>();
            deletedAttendees = new ArrayList<>();

            // Extras are read only when present. Without them telehealthSummary stays null, the
            // form starts blank and callModes gets no placeholder entry.
            if(getIntent() != null && getIntent().getExtras() != null) {
                clientRelations = getIntent().getParcelableArrayListExtra("CLIENT_RELATION_LIST");
                telehealthSummary = getIntent().getParcelableExtra("TELEHEALTH_SUMMARY");
                editDisabled = getIntent().getBooleanExtra("EDITDISABLED", false);
            }

            // When the caller reports a save is pending, the home button is greyed and made
            // unclickable for the life of this screen.
            if(getIntent().getBooleanExtra("SAVE_ENABLED", false)) {
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                homeButton.setClickable(false);
            }else {
                homeButton.setBackgroundResource(R.drawable.ic_home_new);
                homeButton.setClickable(true);
            }

            // Copying into a new ArrayList means inserting the placeholder changes only this list,
            // never the master list held by GlobalData.
            callModes = new ArrayList<>();
            callModes.addAll(((GlobalData) getApplicationContext ())
                    .getMasterData().callModes);

            if(telehealthSummary != null) {
                // The placeholder is added at most once, and only when editing an existing
                // summary. Example: master [Phone, Video] becomes [Select, Phone, Video]. A saved
                // type "video" then maps to index 2.
                if (callModes!= null && callModes.size() > 0 && (!callModes.get(0).getModeOfCallType().equalsIgnoreCase(selectPrompt))) {
                    CovidTelehealthCallMode blankTypeReason = new CovidTelehealthCallMode();
                    blankTypeReason.setModeOfCallType(selectPrompt);
                    callModes.add(0, blankTypeReason);
                }
            }

            CallModeAdapter callModeAdapter = new CallModeAdapter(callModes, ServiceDocTelehealthSummaryActivity.this);
            callModeSpinner.setAdapter(callModeAdapter);

            // Passes the header date and customer-name views to the helper, together with the
            // logged-in user's info.
            helper.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName),
                    (((GlobalData) getApplicationContext()).getLoginInfo()));

            commonData = (Config) getIntent().getParcelableExtra("CommonIntentdata");

            TextView userName = (TextView) findViewById(R.id.username_textview);
            userName.setText(commonData.title);

            attendeeRecycler.setLayoutManager(new LinearLayoutManager(this));

            if (telehealthSummary != null) {

                // With saved attendees, the list is shown and the add button is visible. Otherwise
                // the placeholder text appears, and the add button stays invisible until the
                // no-attendee checkbox is unchecked.
                if(telehealthSummary.getAttendeeArrayList() != null && telehealthSummary.getAttendeeArrayList().size() > 0) {
                    attendees = telehealthSummary.getAttendeeArrayList();
                    emptyListView.setVisibility(View.GONE);
                    addAttendeeButton.setVisibility(View.VISIBLE);
                    attendeeRecycler.setVisibility(View.VISIBLE);
                } else {
                    updateEmptyText();
                    emptyListView.setVisibility(View.VISIBLE);
                    addAttendeeButton.setVisibility(View.INVISIBLE);
                    attendeeRecycler.setVisibility(View.GONE);
                }
                locationEdit.setText(nullToEmpty(telehealthSummary.getIndividualLocation()));

                if(telehealthSummary.getSessionStatus() == 1) {
                    RadioButton statusSuccessRadio = notSuccessRadio;
                    statusSuccessRadio.setChecked(true);
                }else {
                    notSuccessRadio.setChecked(false);
                }
                // nullToEmpty runs first, so a stored literal "null" becomes "".
                // stripNonAlphanumeric then keeps only ASCII letters and digits, e.g. "(555)
                // 010-2000" becomes "5550102000".
                callToValue = nullToEmpty(telehealthSummary.getCallTo());
                callFromValue = nullToEmpty(telehealthSummary.getCallFrom());
                callFromValue = stripNonAlphanumeric(callFromValue);
                callToValue = stripNonAlphanumeric(callToValue);

                notesView.setText(nullToEmpty(telehealthSummary.getDescription()));
                commentView.setText(nullToEmpty(telehealthSummary.getComment()));
                followUpView.setText(nullToEmpty(telehealthSummary.getFollowUpPlans()));

                twoWayCheckBox.setChecked(telehealthSummary.isTeleHealthRespiteAck());

                // Status 1 checks the success radio. Any other value checks the not-success radio.
                // Because this runs after the block above, it decides which radio ends up checked.
                RadioButton statusRadio = (telehealthSummary.getSessionStatus() == 1 ? successRadio : notSuccessRadio);
                statusRadio.setChecked(true);

                // The checkbox is set before setupListeners attaches its listener. Loading a saved
                // "no attendee" state therefore neither opens the remove-all dialog nor enables
                // save.
                noAttendeeCheckBox.setChecked(telehealthSummary.isNoAttendeePresent());

                // The adapter is created only when attendees are expected. With the checkbox saved
                // as checked, attendeeAdapter stays null until an attendee is added, which is why
                // the remove-all handler null-checks it.
                if(!telehealthSummary.isNoAttendeePresent()) {
                    attendeeAdapter = new AttendeeAdapter(attendees, this, this, editDisabled);
                    attendeeRecycler.setAdapter(attendeeAdapter);
                    emptyListView.setVisibility(View.GONE);
                    addAttendeeButton.setVisibility(View.VISIBLE);
                    attendeeRecycler.setVisibility(View.VISIBLE);
                }



                // Selects the saved call type, or index 0 (the placeholder) when no entry matches.
                // The listener attached below can still receive this selection once the spinner
                // lays out, which selectionCount allows for.
                callModeSpinner.setSelection(findCallModeIndex(callModes, nullToEmpty(telehealthSummary.getCallType())));
            }

            callModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    try {

                        // Position i indexes the same callModes list the adapter shows, so the
                        // text read here matches the visible row.
                        callType = callModes.get(i).getModeOfCallType();

                        // Handle visibility of views and set texts based on the selected call type
                        if (!callType.equalsIgnoreCase(selectPrompt)) {
                            // Example: selecting "Video" makes the label "Describe Video Call".
                            // That label text is also the heading on tablets and appears in the
                            // missing-description message.
                            callLabelView.setText("Describe "+callType+" Call");


                            // The two phone-style modes replace the free-text description with the
                            // call-from and call-to fields. onDoneButton_Click applies the same
                            // two-literal test, so the two checks must stay in step.
                            if (callType.toUpperCase().equalsIgnoreCase("PHONE") || callType.toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH")) {
                                // Hide the description and show the call from / call to fields

                                callLabelView.setVisibility(View.GONE);
                                notesView.setVisibility(View.GONE);

                                try {
                                    callFromEdit.setText(nullToEmpty(callFromValue));
                                    callToEdit.setText(nullToEmpty(callToValue));
                                    callLayout.setVisibility(View.VISIBLE);
                                    callTextLayout.setVisibility(View.VISIBLE);

                                }catch(Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // HIDE call to and call from edit text fields

                                callLabelView.setVisibility(View.VISIBLE);
                                notesView.setVisibility(View.VISIBLE);

                                // Clearing the fields fires ChangeWatcher, which enables save. The
                                // selectionCount check below runs afterwards, so on the first
                                // callback that enable is undone.
                                callFromEdit.setText("");
                                callToEdit.setText("");
                                callLayout.setVisibility(View.GONE);
                                callTextLayout.setVisibility(View.GONE);
                            }

                        }else {
                            // Choosing the placeholder resets callType to "" so that Done refuses
                            // to save. The description stays visible under a generic label.
                            callType = "";
                            callLabelView.setVisibility(View.VISIBLE);
                            notesView.setVisibility(View.VISIBLE);
                            callLabelView.setText("Describe Call");
                        }

                        // Example: the initial selection event makes the count 1, so save stays
                        // disabled. The user's first pick makes it 2, so save is enabled. Every
                        // later pick keeps it enabled.
                        selectionCount++;
                        if(selectionCount > 1) {
                            enableSaveButton();
                        }else {
                            disableSaveButton();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Each watcher enables save after any text change, including programmatic setText
            // calls made later by the spinner listener.
            locationEdit.addTextChangedListener(new ChangeWatcher(locationEdit));
            callFromEdit.addTextChangedListener(new ChangeWatcher(callFromEdit));
            callToEdit.addTextChangedListener(new ChangeWatcher(callToEdit));

            setupListeners();
            // Runs after setupListeners, so the form always starts with save disabled, whatever
            // happened during setup.
            disableSaveButton();

            if(editDisabled)
                disableInputs();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clickability is the flag that onBackButton_Click, onHome_Click and onLogout_Click test to
     * detect unsaved changes. The blue colour is only its visible sign.
     */
    private void enableSaveButton() {
        try {
            saveButton.setTextColor(Color.parseColor("#007AFF"));
            saveButton.setClickable(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both clickable and enabled are cleared on each control. The notes, comment and follow-up
     * fields are not touched here; showDescriptionDialog makes them read-only through editDisabled
     * instead.
     */
    private void disableInputs() {
        try{

            noAttendeeCheckBox.setClickable(false);
            locationEdit.setClickable(false);
            statusGroup.setClickable(false);
            successRadio.setClickable(false);
            notSuccessRadio.setClickable(false);
            callFromEdit.setClickable(false);
            callToEdit.setClickable(false);
            callModeSpinner.setClickable(false);
            twoWayCheckBox.setClickable(false);
            addAttendeeButton.setClickable(false);

            noAttendeeCheckBox.setEnabled(false);
            locationEdit.setEnabled(false);
            statusGroup.setEnabled(false);
            successRadio.setEnabled(false);
            notSuccessRadio.setEnabled(false);
            callFromEdit.setEnabled(false);
            callToEdit.setEnabled(false);
            callModeSpinner.setEnabled(false);
            twoWayCheckBox.setEnabled(false);
            addAttendeeButton.setEnabled(false);

            disableSaveButton();

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for null or empty input. Otherwise it removes every character outside ASCII
     * letters and digits, so spaces, punctuation and accented letters are all dropped.
     */
    private String stripNonAlphanumeric(String value) {
        try {
            if (value != null && !value.equalsIgnoreCase("")) {
                value = value.replaceAll("[^a-zA-Z0-9]", "");
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Spinner adapter over the shared callModes list. BaseAdapter's default drop-down view calls
     * getView, so the closed spinner and its drop-down rows use the same layout.
     */
    private class CallModeAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Activity activity;


        private List<CovidTelehealthCallMode> callModes;

        private CallModeAdapter(List<CovidTelehealthCallMode> callModes, Activity activity) {
            this.callModes = callModes;
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return callModes.size();
        }

        @Override
        public Object getItem(int position) {
            return callModes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row when one is given and inflates a new one otherwise. If reading
         * the mode name throws, a recycled row keeps its previous text.
         */
        View getCustomizedView(int position, View mView, ViewGroup parent) {
            View vi = null;
            vi = mView;
            if (mView == null) {
                vi = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            }

            TextView bankcatgview = (TextView) vi.findViewById(R.id.cust_view);
            try {
                bankcatgview.setText(callModes.get(position).getModeOfCallType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }

        @Override
        public View getView(final int position, View mView, ViewGroup parent) {
            return getCustomizedView(position, mView, parent);
        }
    }

    /**
     * Only afterTextChanged acts. Any change to the watched field, typed or set by code, marks the
     * form as changed.
     */
    private class ChangeWatcher implements TextWatcher {
        private View watchedView;

        private ChangeWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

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
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Wires the no-attendee checkbox, the status radios and the respite checkbox so that each
     * change enables save. The trailing disableSaveButton resets whatever those changes did during
     * setup.
     */
    private void setupListeners() {

        noAttendeeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    enableSaveButton();

                    // Checking the box with attendees present asks before clearing them. With an
                    // empty list it just shows the "no attendee present" text and hides the
                    // recycler.
                    if(isChecked) {
                        addAttendeeButton.setVisibility(View.INVISIBLE);

                        if(attendees != null) {
                            if(attendees.size() > 0) {
                                showRemoveAllAttendeesDialog();
                            }else if(attendees.size() == 0) {
                                addAttendeeButton.setVisibility(View.INVISIBLE);
                                updateEmptyText();
                                emptyListView.setVisibility(View.VISIBLE);
                                attendeeRecycler.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        // Unchecking recomputes the empty text, which becomes "no attendee added",
                        // and shows the add button again.
                        updateEmptyText();
                        addAttendeeButton.setVisibility(View.VISIBLE);
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Any change of checked radio, including the one made while loading the summary, enables
        // save. Listeners are attached after loading, however, so the load itself does not trigger
        // this.
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                enableSaveButton();
            }
        });

        twoWayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableSaveButton();
            }
        });

        disableSaveButton();
    }

    /**
     * The dialog cannot be dismissed without a choice (setCancelable(false)). This keeps the
     * checkbox and the attendee list consistent: either both are cleared or the box is unchecked
     * again.
     */
    private void showRemoveAllAttendeesDialog() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(ServiceDocTelehealthSummaryActivity.this);
            TextView msgTV = new TextView(ServiceDocTelehealthSummaryActivity.this);
            msgTV.setGravity(Gravity.CENTER_HORIZONTAL);
            msgTV.setText( getString(R.string.alert_title));
            msgTV.setTextSize(20);

            alert.setCustomTitle(msgTV);
            alert.setMessage("All attendees will get removed.Do you want to proceed?");
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Removed attendees are moved to the delete list before clearing, so the
                    // caller can delete them as well.
                    deletedAttendees.addAll(attendees);
                    attendees.clear();
                    if (attendeeAdapter != null)
                        attendeeAdapter.updateAttendees(attendees);

                    // The box is already checked when this dialog opens, and CompoundButton
                    // notifies only on a real change, so this call does not reopen the dialog.
                    noAttendeeCheckBox.setChecked(true);

                    attendeeRecycler.setVisibility(View.GONE);
                    emptyListView.setVisibility(View.VISIBLE);
                    addAttendeeButton.setVisibility(View.INVISIBLE);

                    updateEmptyText();
                }
            });
            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Unchecking fires the checkbox listener's else branch. That branch updates
                    // the empty text and makes the add button visible, matching the views restored
                    // below.
                    noAttendeeCheckBox.setChecked(false);

                    attendeeRecycler.setVisibility(View.VISIBLE);
                    emptyListView.setVisibility(View.GONE);
                    addAttendeeButton.setVisibility(View.VISIBLE);
                }
            });

            alert.setCancelable(false);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the dialog's fields in a fixed order: a relation other than "SELECT", then a
     * non-blank name, then a non-blank title. Only the first failure is reported.
     */
    private void showAddAttendeeDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_sds_telehealth_relation);

            final Spinner spinner = (Spinner) dialog.findViewById(R.id.attendeeSpinner);
            final EditText name = (EditText) dialog.findViewById(R.id.editName);
            final EditText title = (EditText) dialog.findViewById(R.id.editTitle);
            TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
            TextView btnAdd = (TextView) dialog.findViewById(R.id.btnDone);

            RelationAdapter adapter = new RelationAdapter(clientRelations, this);
            spinner.setAdapter(adapter);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        ServiceDocTeleHealthAttendee info = new ServiceDocTeleHealthAttendee();

                        ServiceDocClientRelation selectedRelation = (ServiceDocClientRelation) spinner.getSelectedItem();

                        // toUpperCase makes the placeholder check case-insensitive, so "Select"
                        // also matches.
                        if (selectedRelation.getRelation().toUpperCase().equals("SELECT")) {
                            new AppUtils().showAlert(ServiceDocTelehealthSummaryActivity.this, "Please select Relationship");
                        } else if (name.getText().toString().trim().equalsIgnoreCase("")) {
                            new AppUtils().showAlert(ServiceDocTelehealthSummaryActivity.this, "Please enter Name");
                        } else if (title.getText().toString().trim().equalsIgnoreCase("")) {
                            new AppUtils().showAlert(ServiceDocTelehealthSummaryActivity.this, "Please enter Title");
                        } else {
                            enableSaveButton();
                            dialog.dismiss();

                            // Blankness is tested on trimmed text, but the untrimmed name and
                            // title are stored.
                            info.setRelationship(selectedRelation.getRelation());
                            info.setName(name.getText().toString());
                            info.setTitle(title.getText().toString());

                            attendees.add(info);
                            // The adapter is rebuilt on every add. This also covers the case where
                            // no adapter existed because the summary was saved with no attendees.
                            attendeeAdapter =  new AttendeeAdapter(attendees, ServiceDocTelehealthSummaryActivity.this, ServiceDocTelehealthSummaryActivity.this, editDisabled);
                            attendeeRecycler.setAdapter(attendeeAdapter);
                            // Unchecking fires the checkbox listener's else branch, so the add
                            // button becomes visible and the empty text is recomputed.
                            noAttendeeCheckBox.setChecked(false);

                            attendeeRecycler.setVisibility(View.VISIBLE);
                            emptyListView.setVisibility(View.GONE);
                        }

                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "No attendee present" is shown only when the box is checked and the list is empty. Every
     * other state shows "no attendee added".
     */
    private void updateEmptyText() {
        try {
            if(noAttendeeCheckBox.isChecked()) {
                if(attendees != null && attendees.size() == 0) {
                    emptyListView.setText(getResources().getString(R.string.noattendee_present));
                } else {
                    emptyListView.setText(getResources().getString(R.string.no_attendee_added));
                }
            } else {
                emptyListView.setText(getResources().getString(R.string.no_attendee_added));
            }
        }catch(Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by AttendeeAdapter. Removal uses equals against the attendees list. When the last
     * attendee goes, checking the box fires its listener with an empty list, which shows the "no
     * attendee present" text and hides the recycler.
     */
    @Override
    public void onAttendeeDelete(ServiceDocTeleHealthAttendee attendee) {
        try {
            deletedAttendees.add(attendee);
            enableSaveButton();
            attendees.remove(attendee);
            attendeeAdapter.updateAttendees(attendees);

            if(attendees != null && attendees.size() == 0) {
                noAttendeeCheckBox.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no relations were passed in, so the dialog's spinner always has entries.
     */
    public void addNewAttendeeClick(View view) {
        try {

            if (clientRelations != null && !clientRelations.isEmpty()) {
                showAddAttendeeDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A clickable save button means unsaved edits, so code 3 asks first and closes the screen if
     * the user declines to save.
     */
    public void onBackButton_Click(View v) {
        try {
            if(saveButton.isShown() && saveButton.isEnabled() && saveButton.isClickable()) {
                showExitConfirmDialog(3);
            } else {
                exitScreen(false);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if(saveButton.isShown() && saveButton.isEnabled() && saveButton.isClickable()) {
                showExitConfirmDialog(3);
            } else {
                exitScreen(false);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish() without setResult returns RESULT_CANCELED to the caller, so the incoming summary is
     * left as it was.
     */
    private void exitScreen(boolean isCancelTask) {
        finish();
    }

    public void onCommentClick(View v) {
        showDescriptionDialog((TextView) v, "Comment");
    }

    /**
     * Case-insensitive, first match wins. Returns 0 when nothing matches, which is the placeholder
     * whenever it was inserted. Example: [Select, Phone, Video] with "PHONE" returns 1.
     */
    private int findCallModeIndex(List<CovidTelehealthCallMode> result, String callModeId) {
        int selectedCarrierTypeIndex = 0;
        try {
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getModeOfCallType().equalsIgnoreCase(
                        nullToEmpty(callModeId))) {
                    selectedCarrierTypeIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedCarrierTypeIndex;
    }

    /**
     * Treats null, "" and the literal text "null" in any case as empty.
     */
    private String nullToEmpty(String value) {
        if (value == null || value.isEmpty() || value.equalsIgnoreCase("null")) {
            return "";
        }
        return value;
    }

    /**
     * On tablets the heading is the current call label, e.g. "Describe Video Call". Phones use the
     * fixed heading "Description".
     */
    public void onDescribecallClick(View v) {
        if(isTablet)
            showDescriptionDialog((TextView) v, callLabelView.getText().toString());
        else {
            showDescriptionDialog((TextView) v, "Description");
        }
    }

    /**
     * Also called with a null view from the exit confirmation's YES button. Any validation failure
     * shows a dialog and returns, leaving the screen open.
     */
    public void onDoneButton_Click(View view) {
        try {
            String callFrom = callFromEdit.getText().toString();
            String callTo = callToEdit.getText().toString();
            String description = notesView.getText().toString();

            // Rejects both the reset value "" and the placeholder text, so a call type must be
            // chosen.
            if (callType == "" || callType.equalsIgnoreCase(selectPrompt)) {
                helper.showCustomDialog(this, "Please select Call Type");
                return;
            }
            // missingEntryCount only decides whether " and " is needed. Both empty gives "Please
            // Enter Call From and Call To". Only the second empty gives "Please Enter Call To".
            if (callType.toUpperCase().equalsIgnoreCase("PHONE") || callType.toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH")) {
                int missingEntryCount = 0;
                String missingEntryString = "";
                if (callFrom == null || callFrom.isEmpty()) {
                    missingEntryString += "Call From";
                    ++missingEntryCount;
                }
                if (callTo == null || callTo.isEmpty()) {
                    if (missingEntryCount > 0) {
                        missingEntryString += " and Call To";
                    } else {
                        missingEntryString += "Call To";
                    }
                    ++missingEntryCount;
                }
                if (missingEntryString != null && !missingEntryString.isEmpty()) {
                    helper.showCustomDialog(this, "Please Enter " + missingEntryString);
                    return;
                }
            } else {
                // Non-phone modes require a description, and the message reuses the label, e.g.
                // "Missing Describe Video Call".
                if (description == null || description.isEmpty()) {
                    helper.showCustomDialog(this, "Missing " + callLabelView.getText().toString());
                    return;
                }
            }
            // A new object is built rather than the incoming one being changed. Fields not set
            // here keep the class's defaults.
            ServiceDocTelehealthSummary obj = new ServiceDocTelehealthSummary();
            obj.setNoAttendeePresent(noAttendeeCheckBox.isChecked());

            obj.setAttendeeArrayList(attendees);
            obj.setDeleteAttendeeArrayList(deletedAttendees);
            obj.setIndividualLocation(locationEdit.getText().toString());
            // The session status is written only when a radio is checked. Otherwise the new object
            // keeps its default.
            if(statusGroup.getCheckedRadioButtonId() == R.id.status_success_radio) {
                obj.setSessionStatus(1);
            } else if(statusGroup.getCheckedRadioButtonId() == R.id.status_not_success_radio) {
                obj.setSessionStatus(0);
            }
            obj.setCallType(callType);
            // Only the fields belonging to the chosen mode are kept: phone-style modes blank the
            // description, and the other modes blank both call numbers.
            if(callType.toUpperCase().equalsIgnoreCase("PHONE") || callType.toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH")) {
                obj.setCallFrom(callFrom);
                obj.setCallTo(callTo);
                obj.setDescription("");
            } else {
                obj.setCallFrom("");
                obj.setCallTo("");
                obj.setDescription(description);
            }

            obj.setComment(commentView.getText().toString());
            obj.setFollowUpPlans(followUpView.getText().toString());
            obj.setTeleHealthRespiteAck(twoWayCheckBox.isChecked());
            obj.setTeleHealthSummaryExists(true);

            // The caller reads the "TELEHEALTH_SUMMARY" and "UPDATED" extras from this RESULT_OK
            // intent.
            Intent result = new Intent();
            result.putExtra("TELEHEALTH_SUMMARY", obj);
            result.putExtra("UPDATED", 1);
            setResult(Activity.RESULT_OK, result);

            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFollowupClick(View v) {
        showDescriptionDialog((TextView) v, "Follow Up Plans");
    }

    /**
     * Code 1 asks to save first when there are unsaved changes. CLEAR_TOP reuses an existing home
     * activity and removes the activities above it.
     */
    public void onHome_Click(View v) {
        try {
            if(saveButton.isShown() && saveButton.isEnabled() && saveButton.isClickable()) {
                showExitConfirmDialog(1);
            } else {
                Intent home = new Intent(getApplicationContext(),
                        HomescreenActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 2 asks to save first, and runs the logout confirmation only if the user declines.
     */
    public void onLogout_Click(View v) {
        try {
            if(saveButton.isShown() && saveButton.isEnabled() && saveButton.isClickable()) {
                showExitConfirmDialog(2);
            } else {
                new AppUtils().confirmLogout(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value of i selects what NO does: 1 goes home, 2 confirms logout, 3 closes this screen.
     * YES attempts a save instead, which stays on screen if validation fails. CANCEL just
     * dismisses.
     */
    private void showExitConfirmDialog(final int i) {
        try{
            AlertDialog.Builder alert = new AlertDialog.Builder(ServiceDocTelehealthSummaryActivity.this);
            TextView msgTV = new TextView(ServiceDocTelehealthSummaryActivity.this);
            msgTV.setGravity(Gravity.CENTER_HORIZONTAL);
            msgTV.setText( getString(R.string.alert_title));
            msgTV.setTextSize(20);
            alert.setCustomTitle(msgTV);

            alert.setMessage(getString(R.string.save_confirmation));
            alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onDoneButton_Click(null);
                }
            });
            alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    switch (i) {
                        case (1):
                            Intent home = new Intent(ServiceDocTelehealthSummaryActivity.this,
                                    HomescreenActivity.class).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(home);
                            break;
                        case (2):
                            new AppUtils().confirmLogout(ServiceDocTelehealthSummaryActivity.this);
                            break;
                        case (3):
                            exitScreen(false);
                            break;

                    }

                }
            });
            alert.setNeutralButton("CANCEL",null);


            alert.show();
        }catch(Exception e){

            e.printStackTrace();
        }
    }

    /**
     * The casts must match the layout's widget types. A failure is only printed, leaving later
     * fields null.
     */
    private void findViews() {
        try {
            connectionButton = (ImageButton) findViewById(R.id.servicedoc_ConnectionImageButton);

            attendeeRecycler = (RecyclerView) findViewById(R.id.attendee_recyclerview);
            noAttendeeCheckBox = (CheckBox) findViewById(R.id.servicedoc_attendedcheckbox);
            locationEdit = (EditText) findViewById(R.id.individual_location_EditText);

            statusGroup = (RadioGroup) findViewById(R.id.status_radio_grp);
            successRadio = (RadioButton) findViewById(R.id.status_success_radio);
            notSuccessRadio = (RadioButton) findViewById(R.id.status_not_success_radio);

            callFromEdit = (EditText) findViewById(R.id.call_from_EditText);
            callToEdit = (EditText) findViewById(R.id.call_to_EditText);
            callModeSpinner = (Spinner) findViewById(R.id.spinnerCallMode);

            notesView = (TextView) findViewById(R.id.editTextNotes);
            commentView = (TextView) findViewById(R.id.editTextComment);
            followUpView = (TextView) findViewById(R.id.editTextFollowUp);

            twoWayCheckBox = (CheckBox) findViewById(R.id.checkBox_two_way);

            saveButton = (TextView) findViewById(R.id.save_Button);
            callLabelView = (TextView) findViewById(R.id.callLabel);

            callLayout = (LinearLayout) findViewById(R.id.call_layout);
            callTextLayout = (LinearLayout) findViewById(R.id.call_text_layout);

            homeButton = (ImageButton) findViewById(R.id.logout_HomeButton);
            emptyListView = (TextView) findViewById(R.id.attendee_empty_list_item);

            addAttendeeButton = (ImageButton) findViewById(R.id.imgBtnAdd);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grey and unclickable means no unsaved changes, which lets back, home and logout leave
     * without asking.
     */
    private void disableSaveButton() {
        try {
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            saveButton.setClickable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a full-screen editor for the text of editTextView. Done writes the trimmed text back
     * and enables save. The back button and the hardware back key also write the text back, but
     * enable save only when the text differs from the original and Done has become clickable.
     */
    void showDescriptionDialog(final TextView editTextView, String heading) {
        try {
            final String descriptionText = editTextView.getText().toString().trim();
            descriptionDialog = new Dialog(this,
                    R.style.Theme_NoTitle);
            descriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            descriptionDialog.setContentView(R.layout.encounter_description);

            TextView headingText = (TextView) descriptionDialog.findViewById(R.id.dialog_head_textview);
            headingText.setText(heading);

            // ADJUST_RESIZE shrinks the dialog when the keyboard opens, so the editor stays
            // visible.
            descriptionDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            final EditText descfullEditText = (EditText) descriptionDialog.findViewById(R.id.descriptionfullEditText);
            final Button save = (Button) descriptionDialog.findViewById(R.id.save_button);
            TextView progressview = (TextView) descriptionDialog.findViewById(R.id.progressupdate_textView);

            if (isTablet) {
                descriptionDialog.findViewById(R.id.encounter_proflay_relativelay_tablet).setVisibility(
                        RelativeLayout.VISIBLE);
                descriptionDialog.findViewById(R.id.encounter_proflay_relativelay_mobile).setVisibility(
                        RelativeLayout.GONE);
                final TextView profilename = (TextView) descriptionDialog.findViewById(R.id.encounter_name_textview_tablet);
                profilename.setText(commonData.title.toUpperCase(Locale.getDefault()));
            } else {
                descriptionDialog.findViewById(R.id.encounter_proflay_relativelay_mobile).setVisibility(
                        RelativeLayout.VISIBLE);
                descriptionDialog.findViewById(R.id.encounter_proflay_relativelay_tablet).setVisibility(
                        RelativeLayout.GONE);
                final TextView profilename = (TextView) descriptionDialog.findViewById(R.id.encounter_name_textview_mobile);
                profilename.setText(commonData.title.toUpperCase(Locale.getDefault()));
            }

            // Done starts grey and unclickable. It turns white and clickable only after text
            // changes to a non-empty value.
            save.setText("Done");
            save.setTextColor(Color.parseColor("#C0C0C0"));
            save.setClickable(false);

            // In read-only mode the editor is disabled. Done's handler checks isEnabled, so it
            // changes nothing even if clicked.
            if (editDisabled) {
                descfullEditText.setFocusable(false);
                descfullEditText.setEnabled(false);
            } else {
                save.setVisibility(View.VISIBLE);
                descfullEditText.setFocusableInTouchMode(true);
                descfullEditText.setClickable(true);
            }

            save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        if (descfullEditText.isEnabled()) {
                            editTextView.setText(descfullEditText.getText().toString().trim());
                            save.setTextColor(Color.parseColor("#C0C0C0"));
                            save.setClickable(false);
                            descriptionDialog.dismiss();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(descfullEditText.getWindowToken(), 0);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            enableSaveButton();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The original text is set before the watcher is attached, so loading it does not make
            // Done clickable.
            descfullEditText.setText(descriptionText);
            descfullEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {

                        if (s.length() != 0) {
                            if (!editDisabled) {
                                save.setTextColor(Color.parseColor("#ffffff"));
                                save.setClickable(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Applies AppUtils' long-text input filters to the editor.
            InputFilter[] FilterArray = new AppUtils().getLongTextFilters();
            descfullEditText.setFilters(FilterArray);

            ImageButton back = (ImageButton) descriptionDialog.findViewById(R.id.back_button);
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        editTextView.setText(descfullEditText.getText().toString().trim());
                        // Example: the original "abc" edited to "abd" enables save, but only if
                        // typing made Done clickable. Unchanged text leaves the save state as it
                        // was.
                        if (!descriptionText.equals(descfullEditText.getText().toString().trim())) {
                            if (save.isClickable()) {
                                enableSaveButton();
                            }
                        }
                        descriptionDialog.dismiss();

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(descfullEditText.getWindowToken(), 0);
                        if (!editDisabled)
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        editTextView.clearFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Returning false lets the back key continue through normal dialog handling after the
            // text has been written back.
            descriptionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try{

                            editTextView.setText(descfullEditText.getText().toString().trim());
                            if (!descriptionText.equals(descfullEditText.getText().toString().trim())) {
                                if (save.isClickable()) {
                                    enableSaveButton();
                                }
                            }
                            descriptionDialog.dismiss();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(descfullEditText.getWindowToken(), 0);

                        editTextView.clearFocus();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
            // Puts the cursor after the loaded text.
            int positionCursor = descriptionText.length();
            descfullEditText.setSelection(positionCursor);
            descriptionDialog.show();

        } catch (Exception e) {
            descriptionDialog.dismiss();
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    /**
     * Each start creates a new receiver, sets the icon from current connectivity, and attaches
     * this activity as its listener.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            wifiReceiver = new UpdateReceiver();

            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);

            wifiReceiver.setListener(this);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Detaching the listener stops connectivity callbacks from reaching this activity while it
        // is paused.
        super.onPause();
        if(wifiReceiver != null)
            wifiReceiver.setListener(null);
    }

    /**
     * Swaps the connection icon between the connected and disconnected drawables.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try{
            if(connectionButton != null)
                connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the upload task when no user profile is loaded, or when the profile's address field
     * differs from today's slash-formatted date.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        try{
            UserProfile u = ((GlobalData)getApplicationContext()).getUserProfile();

            if (u == null || !u.address.equals(new AppUtils().getTodaySlashDate()))
                new AppUtils().runUploadTask(this);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Records this activity as the current one in GlobalData each time it comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            ((GlobalData) getApplicationContext()).currentActivity = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
