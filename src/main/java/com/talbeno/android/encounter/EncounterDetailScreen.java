package com.talbeno.android.encounter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.talbeno.android.Model.EncounterEmployee;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import app.auth.AuthDialog;
import callback.ActivityCallback;
import app.db.AppDatabaseHelper;
import app.model.Checkpoint;
import app.model.DocumentDraft;
import app.model.Drawing;
import app.model.EncounterDetail;
import model.EncounterInfo;
import app.model.FileRecord;
import app.model.UserProfile;
import sync.AppUtils;
import sync.BaseActivity;
import app.sync.EncounterSyncTask;
import app.sync.PdfDownloadTask;
import java.util.ArrayList;
import java.util.Locale;

public class EncounterDetailScreen extends BaseActivity implements
        OnItemSelectedListener, UpdateReceiver.ConnectivityListener,
        EncounterEmployeeTask.EmployeesListener, ActivityCallback {

    private TextView phoneText;
    public DocumentDraft encounter;
    private CheckBox homeCheckBox;
    private EncounterDetail encounterDetails;
    private int clientId;
    public int activityCallFrom;
    private TextView extraInfoView;
    private TextView dateView;
    private TextView descriptionText;
    public Button saveButton;
    private Drawing attendeeOptions;
    private ArrayList<String> categoryOptions;
    private String selectedBodySystem;
    private Checkpoint clientSiteDetail;
    private ImageView headerImage;
    private ArrayList<String> dispositionList;
    private AppDatabaseHelper dataManager;
    private TextView descriptionText2;
    private TextView endTimeText;
    private TextView attendedText;
    private boolean isLoaded = false;
    private TextView attendeeText;
    private ArrayList<EncounterEmployee> employees;
    private TextView dateText;
    private ImageButton backButton;
    private Dialog activeDialog;
    private EncounterInfo encounterInfo;
    private FileRecord placeOfCareData;

    public int encounterId = 0;
    public int episodeId = 0;
    public int parentId = 0;
    private String dispositionName = "";
    private int savedDiagnosisCount = 0;
    private String signatureData = null;
    public int lastDiagnosisCount = 0;
    public int accessLevel = 0;
    private String docStatus = "Draft";
    private boolean approveRequested = false;
    private boolean finishRequested = false;
    private boolean hasEncounterId = false;
    private boolean closeRequested = false;
    private boolean followUpRequested = false;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    private boolean isFromRecentList = false;
    public void onEditEncounterInfoClick(View v) {
        try {
            if (attendeeOptions != null) {
                // The current document status is copied into the info object so the edit screen
                // sees the same status.
                encounterInfo.docStatus=docStatus;
                startActivityForResult(
                        new Intent(getApplicationContext(),
                                EncounterInformationActivity.class)
                                .putParcelableArrayListExtra(
                                        "EpisodeTypesList",
                                        attendeeOptions.polygons)
                                .putParcelableArrayListExtra(
                                        "TypeOfCareList",
                                        attendeeOptions.rectangles)
                                .putParcelableArrayListExtra(
                                        "TransportationList",
                                        attendeeOptions.circles)
                                .putExtra("EncounterMaindate",
                                        encounterInfo.encounterDate)
                                .putExtra("EncounterInfo", encounterInfo)
                                .putExtra("Synked",lastDiagnosisCount)
                                .putExtra("EpisodeId", episodeId)
                                .putExtra("Addnewdata", false)
                                .putExtra("ParentId", parentId)
                                .putExtra("EditEncounter", accessLevel)
                                .putExtra("DocStatus", docStatus)
                                .putExtra("QueueStatus", encounter.flags)
                                .putExtra("SaveEnabled", saveButton.isClickable())
                                .putExtra("ActivityCallFrom", activityCallFrom)
                                .putExtra("ClientSiteDetail", clientSiteDetail)
                                .putExtra("ISFROM_RECENTLIST",
                                        isFromRecentList), 1);
            }else {
                // Without the loaded option lists the edit screen cannot be opened, so an error
                // alert is shown.
                new AppUtils()
                        .showFinishAlert(EncounterDetailScreen.this, getString(
                                R.string.alert_title), getString(R.string.service_error));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void onEditPlaceOfCareClick(View v) {
        try {
            if (attendeeOptions != null) {
                // The status is copied into the place-of-care data before it is passed on, as for
                // the encounter info.
                placeOfCareData.status = docStatus;
                startActivityForResult(
                        new Intent(getApplicationContext(),
                                EncounterPlaceOfCareActivity.class)
                                .putExtra("ClientSiteDetail",clientSiteDetail)
                                .putParcelableArrayListExtra(
                                        "PlaceOfCareList",
                                        attendeeOptions.texts)
                                .putParcelableArrayListExtra(
                                        "StateList",
                                        attendeeOptions.images)
                                .putParcelableArrayListExtra(
                                        "PhoneTypeList",
                                        attendeeOptions.layers)
                                .putExtra("EncounterId", encounterId)
                                .putExtra("Synked",lastDiagnosisCount)
                                .putExtra("EpisodeId", episodeId)
                                .putExtra("EditEncounter", accessLevel)
                                .putExtra("QueueStatus", encounter.flags)
                                .putExtra("SaveEnabled", saveButton.isClickable())
                                .putExtra("PlaceOfcareData", placeOfCareData)
                                .putExtra("ISFROM_RECENTLIST",
                                        isFromRecentList)
                                .putExtra("Addnewdata", false), 1);
            }else {
                new AppUtils()
                        .showFinishAlert(EncounterDetailScreen.this, getString(
                                R.string.alert_title), getString(R.string.service_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onEncounterDeleteClick(View v) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_HOLO_LIGHT);
            final TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);

            // Set the Text
            title.setText(getString(R.string.alert_title));

            // Set Text Size
            title.setTextSize(20);
            builder.setCustomTitle(title);

            // Set the message
            builder.setMessage("Do you want to delete this encounter?");

            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Deletion runs only after the user confirms with Yes; No just closes
                            // the dialog.
                            new DeleteEncounterTask().execute();
                        }
                    });

            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        }
                    });

            // Create and show the dialog
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void onFollowUpClick(View v) {
        try {
            // A lastDiagnosisCount of 0 blocks follow-ups; any other value, including a negative
            // one, lets the request through.
            if (lastDiagnosisCount == 0) {
                Toast.makeText(this, "You cannot create a follow up for this encounter", Toast.LENGTH_LONG).show();
            } else {
                // The flag is set before the branch so that, when the save dialog is shown, the
                // later save can still tell a follow-up was asked for.
                followUpRequested = true;
                // The save button being clickable is used as the unsaved-changes marker here and
                // in the sign and description paths.
                if (saveButton.isClickable()) {
                    showSaveChangesDialog(true);
                } else {
                    startNewFollowUp();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View v) {
        try {
            startActivity(new Intent(getApplicationContext(),
                    HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }



    public void onItemSelected(AdapterView<?> adapter, View v, int position,
                               long id) {
        try {
            Spinner spinner = (Spinner) adapter;
            if (spinner.getId() == R.ViewIds.encounter_bodysystems_spinner) {
                String selectedCategory = categoryOptions.get(position);
                selectedBodySystem = selectedCategory;
            }
            if (spinner.getId() == R.ViewIds.disposition_type_spinner) {
                    String selectedDisposition = dispositionList.get(position);
                    if (!(selectedDisposition.trim().equals("Home"))) {
                        dispositionName = selectedDisposition;
                        homeCheckBox.setVisibility(View.GONE);
                    } else {
                        dispositionName = selectedDisposition;
                        homeCheckBox.setVisibility(View.VISIBLE);
                    }
            }
            // The first selection event is counted but does not mark the form dirty; only later
            // selections call updateButtonStates, so counts of 0 or 1 leave the buttons as they
            // were.
            savedDiagnosisCount = savedDiagnosisCount + 1;
            if (savedDiagnosisCount > 1) {
                updateButtonStates();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {

        try {
            new AppUtils().confirmLogout(EncounterDetailScreen.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMedicationOrderedDeleteClick(View v) {
        try {
            // Editing is allowed only for a draft, or for a signed document whose flags are 0 when
            // accessLevel is 1; every other status shows the refusal alert.
            if (!docStatus.equals("Draft")
                    && !(docStatus
                    .equalsIgnoreCase("Signed")
                    && (encounter.flags == 0)
                    && (accessLevel == 1))) {
                new AppUtils()
                        .showTitledAlert(
                                EncounterDetailScreen.this,
                                getString(R.string.alert_title),
                                "You cannot delete this medication ordered");
            } else {
                // Button states are refreshed before the removal is confirmed, so they change even
                // if the user then declines the removal.
                updateButtonStates();
                // The row position comes from the view's tag as a decimal string; a missing or
                // non-numeric tag throws and is swallowed by the catch below.
                String tag = v.getTag().toString();
                int medicationOrderedPosition = Integer.parseInt(tag);
                confirmRemoveMedicationOrdered(medicationOrderedPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNothingSelected(AdapterView<?> arg0) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The listener is detached on pause so connectivity events do not reach a paused screen;
        // onStart attaches a new receiver.
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }



    public void onPdfClick(View v) {
        // The PDF is offered only for approved documents whose flags are 0; other taps do nothing.
        if (docStatus.equals("Approved") && encounter.flags == 0) {
            new PdfDownloadTask(EncounterDetailScreen.this, encounter.width).execute();
        }

    }



    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
            if (userProfile != null) {
                // An upload runs when the stored address differs from today's slash date, or when
                // no profile exists at all.
                if (!userProfile.address.equals(new AppUtils()
                        .getTodaySlashDate())) {

                    new AppUtils().runUploadTask(EncounterDetailScreen.this);
                }
            } else {
                new AppUtils()
                        .runUploadTask(EncounterDetailScreen.this);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;

    }


    public void onSaveButton_Click(View v) {
        saveEncounter(false);


    }

    public void onSign_Click(View v) {
        try {
            boolean isEncounterAllowed = false;
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                // A separate helper is opened here; it shadows the dataManager field, so only this
                // local instance is queried.
                AppDatabaseHelper dataManager = new AppDatabaseHelper(getApplicationContext(), 74);
                int documentId = dataManager.getEncounterId();
                // A positive id means an earlier encounter is still waiting to sync; the sync is
                // started and signing is refused with an alert.
                if (documentId > 0) {
                    EncounterSyncTask encounterSyncTask = new EncounterSyncTask(getApplicationContext());
                    encounterSyncTask.execute();
                    new AppUtils().showTitledAlert(EncounterDetailScreen.this,
                            getString(R.string.alert_title), getString(R.string.ServerUpdating));
                    return;
                } else {
                    // Unsaved changes are saved first with approveRequested set, so signing is
                    // picked up once the save completes; the auth dialog is not shown in that
                    // case.
                    if (saveButton.isClickable()) {
                        approveRequested=true;
                        finishRequested = false;
                        saveEncounter(false);
                    } else {
                        // The auth dialog opens only when nothing is unsaved and
                        // hasEncountersPermission returns true.
                        isEncounterAllowed = hasEncountersPermission();
                    }
                }
            } else {
                // Offline, the pending-sync check is skipped, and the save or permission steps run
                // the same way as online.
                if (saveButton.isClickable()) {
                    approveRequested=true;
                    finishRequested = false;
                    saveEncounter(false);
                } else {
                    isEncounterAllowed = hasEncountersPermission();
                }
            }
            if (isEncounterAllowed)
                new AuthDialog(EncounterDetailScreen.this, this, 1).showAuthDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onSignatureDeleteClick(View v) {
        // The same draft or signed-with-flags-0-and-access-1 rule as for medication removal
        // controls whether the signature may be removed.
        if (!docStatus.equals("Draft")
                && !(docStatus.equalsIgnoreCase("Signed")
                && (encounter.flags == 0) && (accessLevel == 1))) {
            new AppUtils().showTitledAlert(EncounterDetailScreen.this,
                    getString(R.string.alert_title),
                    "You cannot delete this signature");
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        AlertDialog.THEME_HOLO_LIGHT);
                final TextView title = new TextView(this);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);
                ArrayList<String> dxDetailsList = new ArrayList<String>();
                builder.setCustomTitle(title);
                builder.setMessage("Do you want to delete this signature data?");
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // The signature fields and their views are cleared on screen
                                // before signatureData is dropped; nothing is written to storage
                                // here.
                                extraInfoView.setText("");
                                dateView.setText("");
                                descriptionText.setText("");
                                backButton.setVisibility(View.GONE);
                                headerImage.setVisibility(View.GONE);
                                updateButtonStates();
                                signatureData = null;
                                // hasEncounterId is reset from the stored signed status, so it is
                                // true only when signedStatus is 1.
                                hasEncounterId = (encounterDetails.signedStatus == 1);
                                Toast.makeText(EncounterDetailScreen.this,
                                        "Signature deleted successfully",
                                        Toast.LENGTH_SHORT).show();

                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });

                // Create and show the dialog
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on each start; the icon is set from the current network
            // state before the listener is attached, so the first change event updates it.
            updateReceiver = new UpdateReceiver();
            boolean networkAvailable = new AppUtils()
                    .isNetworkAvailable(getApplicationContext());
            // connectionButton must already be set before onStart, or this throws and the receiver
            // is never given a listener.
            connectionButton.setBackgroundResource(networkAvailable ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void saveEncounterData() {
        try {
            // The encounter summary is copied from the site note before saving, so both stored
            // records carry the current note.
            encounter.summary = clientSiteDetail.note;
            dataManager.saveEncounter(encounter, clientId);
            dataManager.saveEncounterDetails(encounterDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // Guarded for null because a connectivity event can arrive before the button is bound.
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }

    }


    @Override
    public void onEmployeesLoaded(ArrayList<EncounterEmployee> result) {
        // An "Other" entry with id 0 is always appended, so the popup offers it even when the
        // loaded list is empty; the caller's list is modified in place.
        EncounterEmployee option = new EncounterEmployee();
        option.setEncEmpId(0);
        option.setEncEmpName("Other");
        result.add(option);
        employees = result;
        showEmployeePopup();
    }

    /**
     * When save is true the dialog is being used for a follow-up: both No and Cancel still start
     * the follow-up, while for a plain close Cancel does nothing.
     */
    public void showSaveChangesDialog(final boolean save) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_HOLO_LIGHT);
            final TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            builder.setMessage("Do you want to save the changes?");
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // The save flag is passed straight through; the ternary adds nothing.
                            saveEncounter(save ? true : false);
                        }
                    });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            if (save)
                                startNewFollowUp();
                            else
                                closeScreen();
                        }
                    });

            builder.setNeutralButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            if (save)
                                startNewFollowUp();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void showDescriptionDialog(String invalidContent) {
        try {
            activeDialog = new Dialog(EncounterDetailScreen.this,
                    R.style.Theme_NoTitle);
            activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activeDialog.setContentView(R.layout.encounter_description);
            activeDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            final EditText descriptionEdit = (EditText) activeDialog
                    .findViewById(R.ViewIds.descriptionfullEditText);
            final Button saveBtn = (Button) activeDialog
                    .findViewById(R.ViewIds.save_button);
            TextView latitude = (TextView) activeDialog
                    .findViewById(R.ViewIds.progressupdate_textView);


            // isLoaded picks between the tablet and mobile header layouts; only one is made
            // visible and the other is hidden.
            if (isLoaded) {
                activeDialog.findViewById(
                        R.ViewIds.encounter_proflay_relativelay_tablet)
                        .setVisibility(View.VISIBLE);
                activeDialog.findViewById(
                        R.ViewIds.encounter_proflay_relativelay_mobile)
                        .setVisibility(View.GONE);


                ((TextView) activeDialog
                        .findViewById(R.ViewIds.encounter_name_textview_tablet))
                        .setText((clientSiteDetail.note).toUpperCase(Locale
                                .getDefault()));
                // When opened from the recent list, the program and facility lines are hidden
                // instead of filled.
                if (!isFromRecentList) {
                    ((TextView) activeDialog
                            .findViewById(R.ViewIds.encounter_program_textview_tablet))
                            .setText((clientSiteDetail.name)
                                    .toUpperCase(Locale.getDefault()));
                    ((TextView) activeDialog
                            .findViewById(R.ViewIds.encounter_facility_textview_tablet))
                            .setText((clientSiteDetail.label).toUpperCase(Locale
                                    .getDefault()));
                }else{
                    ((TextView) activeDialog
                            .findViewById(R.ViewIds.encounter_program_textview_tablet))
                            .setVisibility(View.GONE);
                    activeDialog.findViewById(R.ViewIds.encounter_facility_textview_tablet).setVisibility(View.GONE);
                }

            } else {
                activeDialog.findViewById(
                        R.ViewIds.encounter_proflay_relativelay_mobile)
                        .setVisibility(View.VISIBLE);
                activeDialog.findViewById(
                        R.ViewIds.encounter_proflay_relativelay_tablet)
                        .setVisibility(View.GONE);

                ((TextView) activeDialog
                        .findViewById(R.ViewIds.encounter_name_textview_mobile))
                        .setText((clientSiteDetail.note).toUpperCase(Locale
                                .getDefault()));

                if (!isFromRecentList) {
                    ((TextView) activeDialog
                            .findViewById(R.ViewIds.encounter_program_textview_mobile))
                            .setText((clientSiteDetail.name)
                                    .toUpperCase(Locale.getDefault()));
                    ((TextView) activeDialog
                            .findViewById(R.ViewIds.encounter_facility_textview_mobile))
                            .setText((clientSiteDetail.label).toUpperCase(Locale
                                    .getDefault()));
                }else{

                    ((TextView) activeDialog
                            .findViewById(R.ViewIds.encounter_program_textview_mobile))
                            .setVisibility(View.GONE);
                    activeDialog.findViewById(R.ViewIds.encounter_facility_textview_mobile).setVisibility(View.GONE);
                }

            }

            // Only a draft, or a signed document with flags 0 and accessLevel 1, lets the
            // description be edited and saved; otherwise the save button is hidden and the field
            // is not focusable.
            if (docStatus.equals("Draft")
                    || ((docStatus
                    .equalsIgnoreCase("Signed")) && (encounter.flags == 0) && (accessLevel == 1))) {
                saveBtn.setVisibility(View.VISIBLE);
                descriptionEdit.setFocusableInTouchMode(true);
            } else {
                saveBtn.setVisibility(View.INVISIBLE);
                descriptionEdit.setFocusable(false);
            }


            saveBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        descriptionText2.setText(descriptionEdit.getText().toString().trim());
                        // The save button is greyed and disabled at once so a second tap cannot
                        // start another save before this one finishes.
                        saveBtn.setTextColor(Color.parseColor("#C0C0C0"));
                        saveBtn.setClickable(false);
                        saveEncounter(true);
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The initial text is set before the watcher is attached, so loading it does not
            // enable the save button.
            descriptionEdit.setText(invalidContent);
            descriptionEdit.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Any non-empty change enables saving; clearing the field does not disable it
                    // again.
                    if (s.length() != 0) {
                        saveBtn.setTextColor(Color.parseColor("#ffffff"));
                        saveBtn.setClickable(true);
                    }
                }
            });

            descriptionEdit.setFilters(new AppUtils().getLongTextFilters());

            ((ImageButton) activeDialog.findViewById(R.ViewIds.back_button))
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            try {
                                descriptionText2.setText(descriptionEdit.getText().toString().trim());
                                // On leaving, the main screen is marked dirty only when the
                                // trimmed text differs from the starting text and saving is
                                // enabled.
                                if (!invalidContent.equals(descriptionEdit.getText().toString().trim())) {
                                    if(saveBtn.isClickable()){
                                        updateButtonStates();
                                    }
                                }
                                activeDialog.dismiss();
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
                                attendeeText.clearFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

            activeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // The back key copies the text back and dismisses like the back button;
                    // returning false still lets the dialog handle the key itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            descriptionText2.setText(descriptionEdit.getText().toString().trim());
                            if (!invalidContent.equals(descriptionEdit.getText().toString().trim())) {
                                if(saveBtn.isClickable()){
                                    updateButtonStates();
                                }
                            }
                            activeDialog.dismiss();
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
                            attendeeText.clearFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

            });

            // If the screen already has unsaved changes, the dialog's save button starts enabled.
            if (saveButton.isClickable()) {
                saveBtn.setTextColor(Color.WHITE);
                saveBtn.setClickable(true);
            }
            // The cursor is placed at the end of the starting text; this assumes invalidContent is
            // not null.
            descriptionEdit.setSelection(invalidContent.length());
            activeDialog.show();

        } catch (Exception e1) {
            // On any setup failure the partly built dialog is dismissed and a generic error alert
            // is shown.
            activeDialog.dismiss();
            new AppUtils().showTitledAlert(
                    EncounterDetailScreen.this,
                    getString(com.talbeno.android.digitalagency.R.string.alert_title),
                    getString(com.talbeno.android.digitalagency.R.string.unexpectederror));
        }
    }



}
