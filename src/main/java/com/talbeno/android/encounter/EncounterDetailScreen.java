/*
 * Shows one client encounter and lets the user edit, save, sign, approve, delete and follow it up.
 * onCreate either loads an existing encounter through LoadEncounterTask, which falls back to the
 * local database when the service fails, or starts a draft by opening
 * EncounterInformationActivity. In both cases LoadDataTask fills the disposition spinner. Child
 * screens return edits through onActivityResult, and every edit calls updateButtonStates, whose
 * clickable Save button serves as the unsaved-changes flag. SaveEncounterTask posts the encounter
 * as XML and stores it locally when the call throws; signing goes through AuthDialog back into
 * onSignRequested and SaveSignQueueTask.
 */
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
import app.sync.LogoutAlarmActivity;
import app.model.FileRecord;
import app.model.UserProfile;
import app.sync.AppUtils;
import app.sync.EncounterSyncTask;
import app.sync.PdfDownloadTask;
import java.util.ArrayList;
import java.util.Locale;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import adapter.CaseManagerAdapter;
import app.model.Info;
import app.model.NamedCount;
import app.model.PhysicianSignature;
import app.model.ReportBundle2;
import app.net.ResponseParser;
import java.util.LinkedHashMap;
import android.text.TextUtils;
import app.model.Bounds2;
import app.model.Document3;
import app.model.Reminder2;
import app.model.ServiceResult;
import app.model.Section4;
import app.model.Tag;
import java.util.Iterator;
import android.widget.LinearLayout;
import android.widget.ListView;
import app.encounter.ItemAdapter;
import app.model.PhoneNumber;

/**
 * The activity is its own listener for spinner selections, connectivity changes from
 * UpdateReceiver, the employee list from EncounterEmployeeTask, and the AuthDialog callbacks
 * onSignRequested and showAlert. Most state lives in fields that the inner AsyncTasks read and
 * write, so a task's doInBackground works on whatever those fields hold at the moment it runs.
 */
public class EncounterDetailScreen extends LogoutAlarmActivity implements
        OnItemSelectedListener, UpdateReceiver.ConnectivityListener,
        EncounterEmployeeTask.EmployeesListener, ActivityCallback {

    private TextView phoneText;
    /**
     * Header record of the encounter, and its fields carry ids as well as text. pageCount holds
     * the encounter id, number the episode id and height the parent id. version is 1 once the
     * encounter has reached the server. flags is 1 once SaveSignQueueTask has queued it for
     * signing. It comes from the intent for an existing encounter or is built fresh in onCreate.
     */
    public DocumentDraft encounter;
    private CheckBox homeCheckBox;
    /**
     * Full detail record, loaded by LoadEncounterTask or built empty in onCreate for a new
     * encounter. Its document and details fields point at the same objects as encounterInfo and
     * placeOfCareData, and onActivityResult and LoadEncounterTask keep those pairs in step.
     */
    private EncounterDetail encounterDetails;
    private int clientId;
    /**
     * How the screen was opened, read from the DetailScreenCallFlag extra: 0 for a new encounter,
     * 1 for an encounter picked from a list, 2 for a follow-up. DeleteEncounterTask sets it to 4
     * just before closing. Many branches in the save and load tasks depend on it.
     */
    public int activityCallFrom;
    private TextView extraInfoView;
    private TextView dateView;
    private TextView descriptionText;
    public Button saveButton;
    /**
     * Lookup lists parsed from the referential XML. polygons, rectangles and circles go to the
     * information screen, texts, images and layers go to the place of care screen, and lines holds
     * the dispositions. When it is null the edit handlers show the service error instead of
     * opening a child screen.
     */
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
    /**
     * True on tablets (R.bool.isTablet, set in onCreate). It picks the tablet or mobile header
     * block in the description dialog and is passed on to MedicationOrderedAdapter.
     */
    private boolean isLoaded = false;
    private TextView attendeeText;
    private ArrayList<EncounterEmployee> employees;
    private TextView dateText;
    private ImageButton backButton;
    private Dialog activeDialog;
    private Document3 encounterInfo;
    private FileRecord placeOfCareData;

    /**
     * Encounter id sent to and returned by the service. It stays 0 for a new encounter until a
     * save either gets an id back from the service or, when the call throws, takes a local id from
     * nextEncounterId.
     */
    public int encounterId = 0;
    public int episodeId = 0;
    public int parentId = 0;
    private String dispositionName = "";
    /**
     * Counts disposition spinner selections. The first call is taken to be the spinner's initial
     * selection and does not mark the form changed; from the second call on, each selection calls
     * updateButtonStates.
     */
    private int savedDiagnosisCount = 0;
    /**
     * Base64 signature image. It is sent as SignatureImage in the save XML and drawn by
     * showSignatureImage, and null means there is no signature. Deleting the signature sets it
     * back to null, so the next save sends an empty PatientSignatureDetailList.
     */
    private String signatureData = null;
    /**
     * 1 once the encounter has been saved to the service, 0 while it exists only locally. It gates
     * follow-ups (onFollowUpClick refuses 0), helps choose the EncounterId sent on save, and
     * decides whether a failed delete is kept for later.
     */
    public int lastDiagnosisCount = 0;
    /**
     * With value 1, a user may still edit, delete the signature of, and approve a Signed encounter
     * that is not waiting in the sign queue. Every permission check in this class uses that same
     * rule.
     */
    public int accessLevel = 0;
    /**
     * Document status shown in statusView. It is Draft by default and is replaced by
     * encounter.status when an encounter is loaded. Draft allows edits. Signed allows them only
     * with accessLevel 1 and encounter.flags 0. Approved, with flags 0, enables the PDF download.
     */
    private String docStatus = "Draft";
    /**
     * Set when Sign is pressed with unsaved changes. The save's onPostExecute then goes on to the
     * permission check and AuthDialog instead of closing the screen.
     */
    private boolean approveRequested = false;
    /**
     * Chooses the AuthDialog code after a save: 2 when true, 1 when false. onSign_Click clears it
     * before saving.
     */
    private boolean finishRequested = false;
    /**
     * When true, the save XML carries the encounter id inside DelPhysicianSignatureDetails, and
     * the offline save stores the id alongside the signature. For a loaded encounter it starts as
     * encounterId > 0, and it is reset from signedStatus when the signature is deleted.
     */
    private boolean hasEncounterId = false;
    private boolean closeRequested = false;
    /**
     * Set by onFollowUpClick and cleared by startNewFollowUp. A read-only save that finishes while
     * it is set opens the follow-up screen.
     */
    private boolean followUpRequested = false;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * True when the screen was opened from the recent list. The description dialog then hides
     * program and facility, and LoadEncounterTask fetches referential data from the service when
     * none is cached.
     */
    private boolean isFromRecentList = false;
    /**
     * Opens EncounterInformationActivity with request code 1 for the existing header. It passes
     * the lookup lists, the current Document3, and what the child needs to decide what may be
     * edited: status, queue flag, access level, and whether unsaved changes exist (SaveEnabled).
     * The edited header comes back with result code 2 in onActivityResult.
     */
    public void onEditEncounterInfoClick(View v) {
        try {
            if (attendeeOptions != null) {
                // The child screen reads the status from the object it receives, so the current
                // docStatus is written into that object first.
                encounterInfo.status=docStatus;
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
                                        encounterInfo.author)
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
                // Without lookup lists the referential data could not be parsed, so
                // showFinishAlert reports the service error instead.
                new AppUtils()
                        .showFinishAlert(EncounterDetailScreen.this, getString(
                                R.string.alert_title), getString(R.string.service_error));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Opens EncounterPlaceOfCareActivity with request code 1, passing the place-of-care, state and
     * phone type lists and the current FileRecord. The edited provider comes back with result code
     * 3, which onActivityResult binds and marks as an unsaved change.
     */
    public void onEditPlaceOfCareClick(View v) {
        try {
            if (attendeeOptions != null) {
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
    /**
     * Asks for confirmation before deleting. Yes starts DeleteEncounterTask, which removes the
     * local copy, calls the service and then closes the screen. No does nothing, and the dialog
     * closes on its own.
     */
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



    /**
     * A follow-up needs the encounter to be on the server, so lastDiagnosisCount 0 is refused.
     * With unsaved changes the user is asked first. Yes runs a read-only save whose onPostExecute
     * starts the follow-up, because followUpRequested is set. No or Cancel start the follow-up
     * without saving.
     */
    public void onFollowUpClick(View v) {
        try {
            if (lastDiagnosisCount == 0) {
                Toast.makeText(this, "You cannot create a follow up for this encounter", Toast.LENGTH_LONG).show();
            } else {
                followUpRequested = true;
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

    /**
     * CLEAR_TOP brings back an existing home screen in the task and closes the activities above
     * it, this one included.
     */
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



    /**
     * Listener for the disposition spinner, attached in LoadDataTask. The label is read from
     * activeFlag, the same list the spinner adapter shows, so position 0 is the Select
     * placeholder. Only Home shows the checkbox, whose state is saved as ClearedForDailyRoutine.
     */
    public void onItemSelected(AdapterView<?> adapter, View v, int position,
                               long id) {
        try {
            Spinner spinner = (Spinner) adapter;
            if (spinner.getId() == R.id.encounter_bodysystems_spinner) {
                String selectedCategory = categoryOptions.get(position);
                selectedBodySystem = selectedCategory;
            }
            if (spinner.getId() == R.id.disposition_type_spinner) {
                    String selectedDisposition = activeFlag.get(position);
                    // The label is compared after trimming but stored as it is, so a Home label
                    // with surrounding spaces still shows the checkbox.
                    if (!(selectedDisposition.trim().equals("Home"))) {
                        dispositionName = selectedDisposition;
                        homeCheckBox.setVisibility(View.GONE);
                    } else {
                        dispositionName = selectedDisposition;
                        homeCheckBox.setVisibility(View.VISIBLE);
                    }
            }
            // savedDiagnosisCount becomes 1 on the first call, and only later calls, with the
            // count above 1, mark the form changed. This keeps the spinner's initial selection
            // from enabling Save.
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

    /**
     * Row delete handler for medications ordered. It applies the same permission rule as
     * hasEncountersPermission but shows its own message. The row position comes from the view tag
     * as a string; a tag that is not a number makes parseInt throw, and the catch prints it.
     * updateButtonStates runs before confirmRemoveMedicationOrdered asks, so Save is active even
     * if the user then answers No.
     */
    public void onMedicationOrderedDeleteClick(View v) {
        try {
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
                updateButtonStates();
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


    /**
     * The receiver created in onStart stops calling back into this activity while it is paused.
     * onStart makes a new receiver when the screen comes back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }



    /**
     * The PDF is only offered for an Approved encounter that is not waiting in the sign queue; in
     * other states the click is ignored. encounter.width is handed to PdfDownloadTask as it is.
     */
    public void onPdfClick(View v) {
        if (docStatus.equals("Approved") && encounter.flags == 0) {
            new PdfDownloadTask(EncounterDetailScreen.this, encounter.width).execute();
        }

    }



    /**
     * Same check as in onCreate. With no user profile, or when the profile's address value differs
     * from today's date in slash form, the upload task runs.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
            if (userProfile != null) {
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

    /**
     * Registers this screen as the application's current activity on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;

    }


    /**
     * A normal save. After success the screen closes, first showing the disposition dialog when
     * the disposition of a synced encounter changed.
     */
    public void onSaveButton_Click(View v) {
        saveEncounter(false);


    }

    /**
     * Signing checks its cases in order. When online and the local database reports an encounter
     * id above zero, a sync task starts, the user is told the server is updating, and nothing else
     * happens. Otherwise, unsaved changes are saved first with approveRequested set, and
     * SaveEncounterTask's onPostExecute checks permission and opens AuthDialog. With nothing to
     * save, permission is checked here and AuthDialog opens with code 1. The offline branch
     * matches the online one without the sync check.
     */
    public void onSign_Click(View v) {
        try {
            boolean isEncounterAllowed = false;
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                AppDatabaseHelper dataManager = new AppDatabaseHelper(getApplicationContext(), 74);
                int documentId = dataManager.getEncounterId();
                if (documentId > 0) {
                    EncounterSyncTask encounterSyncTask = new EncounterSyncTask(getApplicationContext());
                    encounterSyncTask.execute();
                    new AppUtils().showTitledAlert(EncounterDetailScreen.this,
                            getString(R.string.alert_title), getString(R.string.ServerUpdating));
                    return;
                } else {
                    if (saveButton.isClickable()) {
                        approveRequested=true;
                        finishRequested = false;
                        saveEncounter(false);
                    } else {
                        isEncounterAllowed = hasEncountersPermission();
                    }
                }
            } else {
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

    /**
     * Removes the signature from the form, under the same permission rule as other edits. Yes
     * clears name, date and title, hides the delete button and image, marks the form changed, and
     * drops signatureData so the next save sends no signature. hasEncounterId then follows
     * signedStatus, so when signedStatus is 1 the next save puts the id into
     * DelPhysicianSignatureDetails.
     */
    public void onSignatureDeleteClick(View v) {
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
                                extraInfoView.setText("");
                                dateView.setText("");
                                descriptionText.setText("");
                                backButton.setVisibility(View.GONE);
                                headerImage.setVisibility(View.GONE);
                                updateButtonStates();
                                signatureData = null;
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


    /**
     * A new UpdateReceiver is made on each start, and the connection icon is set from the current
     * network state. Later changes arrive through onConnectionChanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            boolean networkAvailable = new AppUtils()
                    .isNetworkAvailable(getApplicationContext());
            connectionButton.setBackgroundResource(networkAvailable ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the encounter and its details to the local database, both after a successful save and
     * in the offline fallback. encounter.summary receives the client name and encounterDetails.id
     * the current encounterId first, so the stored copies carry the ids now in use.
     */
    public void saveEncounterData() {
        try {
            encounter.summary = clientSiteDetail.note;
            encounterDetails.id = encounterId;
            dataManager.saveEncounter(encounter, clientId);
            dataManager.saveEncounterDetails(encounterDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the new network state; the icon is only updated when the view exists.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }

    }


    /**
     * The service list gets an extra Other entry with id 0 at its end, which lets a typed attendee
     * name be chosen. The list is kept in employees, so later clicks on the attendee field open
     * the popup without another request.
     */
    @Override
    public void onEmployeesLoaded(ArrayList<EncounterEmployee> result) {
        EncounterEmployee option = new EncounterEmployee();
        option.setEncEmpId(0);
        option.setEncEmpName("Other");
        result.add(option);
        employees = result;
        showEmployeePopup();
    }

    /**
     * Unsaved-changes prompt. With save true (the follow-up flow), Yes runs a read-only save that
     * starts the follow-up when done, and No and Cancel start the follow-up without saving. With
     * save false, Yes runs a normal save, No closes the screen and Cancel only dismisses.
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
    /**
     * Full-screen editor for the encounter comments, opened with the current text. Saving copies
     * the text to descriptionText2 and calls saveEncounter(true), which copies it into the
     * comments field before the read-only save. Leaving with the back button or back key also
     * copies the text, and marks the form changed only when the text differs from the starting
     * text and the dialog's save button is active.
     */
    void showDescriptionDialog(String invalidContent) {
        try {
            activeDialog = new Dialog(EncounterDetailScreen.this,
                    R.style.Theme_NoTitle);
            activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activeDialog.setContentView(R.layout.encounter_description);
            activeDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            final EditText descriptionEdit = (EditText) activeDialog
                    .findViewById(R.id.descriptionfullEditText);
            final Button saveBtn = (Button) activeDialog
                    .findViewById(R.id.save_button);
            TextView latitude = (TextView) activeDialog
                    .findViewById(R.id.progressupdate_textView);


            // Tablets and phones use different header blocks in the dialog layout, and the block
            // not in use is hidden. Both show the client name in upper case.
            if (isLoaded) {
                activeDialog.findViewById(
                        R.id.encounter_proflay_relativelay_tablet)
                        .setVisibility(View.VISIBLE);
                activeDialog.findViewById(
                        R.id.encounter_proflay_relativelay_mobile)
                        .setVisibility(View.GONE);


                ((TextView) activeDialog
                        .findViewById(R.id.encounter_name_textview_tablet))
                        .setText((clientSiteDetail.note).toUpperCase(Locale
                                .getDefault()));
                // Program and facility are shown only when the screen was not opened from the
                // recent list; otherwise both views are hidden.
                if (!isFromRecentList) {
                    ((TextView) activeDialog
                            .findViewById(R.id.encounter_program_textview_tablet))
                            .setText((clientSiteDetail.name)
                                    .toUpperCase(Locale.getDefault()));
                    ((TextView) activeDialog
                            .findViewById(R.id.encounter_facility_textview_tablet))
                            .setText((clientSiteDetail.label).toUpperCase(Locale
                                    .getDefault()));
                }else{
                    ((TextView) activeDialog
                            .findViewById(R.id.encounter_program_textview_tablet))
                            .setVisibility(View.GONE);
                    activeDialog.findViewById(R.id.encounter_facility_textview_tablet).setVisibility(View.GONE);
                }

            } else {
                activeDialog.findViewById(
                        R.id.encounter_proflay_relativelay_mobile)
                        .setVisibility(View.VISIBLE);
                activeDialog.findViewById(
                        R.id.encounter_proflay_relativelay_tablet)
                        .setVisibility(View.GONE);

                ((TextView) activeDialog
                        .findViewById(R.id.encounter_name_textview_mobile))
                        .setText((clientSiteDetail.note).toUpperCase(Locale
                                .getDefault()));

                if (!isFromRecentList) {
                    ((TextView) activeDialog
                            .findViewById(R.id.encounter_program_textview_mobile))
                            .setText((clientSiteDetail.name)
                                    .toUpperCase(Locale.getDefault()));
                    ((TextView) activeDialog
                            .findViewById(R.id.encounter_facility_textview_mobile))
                            .setText((clientSiteDetail.label).toUpperCase(Locale
                                    .getDefault()));
                }else{

                    ((TextView) activeDialog
                            .findViewById(R.id.encounter_program_textview_mobile))
                            .setVisibility(View.GONE);
                    activeDialog.findViewById(R.id.encounter_facility_textview_mobile).setVisibility(View.GONE);
                }

            }

            // Same edit rule as hasEncountersPermission. When it fails, the save button is hidden
            // and the text cannot be focused.
            if (docStatus.equals("Draft")
                    || ((docStatus
                    .equalsIgnoreCase("Signed")) && (encounter.flags == 0) && (accessLevel == 1))) {
                saveBtn.setVisibility(View.VISIBLE);
                descriptionEdit.setFocusableInTouchMode(true);
            } else {
                saveBtn.setVisibility(View.INVISIBLE);
                descriptionEdit.setFocusable(false);
            }


            // Save greys out and disables the button before saving, so a second tap cannot start
            // another save; the keyboard is then hidden.
            saveBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        descriptionText2.setText(descriptionEdit.getText().toString().trim());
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
            descriptionEdit.setText(invalidContent);
            // Any non-empty text re-enables the save button, while clearing the text leaves the
            // button as it was.
            descriptionEdit.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (s.length() != 0) {
                        saveBtn.setTextColor(Color.parseColor("#ffffff"));
                        saveBtn.setClickable(true);
                    }
                }
            });

            descriptionEdit.setFilters(new AppUtils().getLongTextFilters());

            ((ImageButton) activeDialog.findViewById(R.id.back_button))
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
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
                    });

            // Returning false lets the dialog's default key handling run after the text has been
            // copied and the dialog dismissed here.
            activeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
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

            // When the screen already has unsaved changes, the dialog's save button starts active
            // before any typing.
            if (saveButton.isClickable()) {
                saveBtn.setTextColor(Color.WHITE);
                saveBtn.setClickable(true);
            }
            // The cursor starts after the last character of the existing text.
            descriptionEdit.setSelection(invalidContent.length());
            activeDialog.show();

        } catch (Exception e1) {
            // Any failure while building the dialog dismisses it and shows the unexpected-error
            // alert.
            activeDialog.dismiss();
            new AppUtils().showTitledAlert(
                    EncounterDetailScreen.this,
                    getString(com.talbeno.android.digitalagency.R.string.alert_title),
                    getString(com.talbeno.android.digitalagency.R.string.unexpectederror));
        }
    }





    private TextView headerLabel;
    private TextView followUpText;
    private TextView dateLabel;
    private TextView addressText;
    private TextView cityLabel;
    private PhysicianSignature physicianSignature;
    private ArrayList<Checkpoint> clientSites;
    Spinner typeSpinner;
    /**
     * Position chosen in the employee popup. -1 means nothing has been chosen since the last load,
     * and the save then falls back to the stored employee. A reload through result code 4 resets
     * it to -1.
     */
    private int pageIndex = -1;
    private TextView statusView;
    private TextView timeText;
    /**
     * Set during a save when a previously stored disposition is replaced by one other than Home.
     * After a synced save it brings up the disposition dialog before the screen closes.
     */
    private boolean dispositionChanged = false;
    /**
     * Set when a physician signature has been fetched, and cleared once showSignatureDialog has
     * shown it.
     */
    private boolean isBusy = false;
    /**
     * Both flags start FALSE. defaultFlag turns true the first time the popup's Done picks an
     * employee whose id differs from the stored one, and it is not reset afterwards. From then on
     * every Done marks the form changed, even when the stored employee is picked again.
     */
    Boolean defaultFlag = isDraftFlag = Boolean.FALSE;

    /**
     * Employee picker. For an encounter opened from a list whose employee list has more entries
     * than the appended Other, the spinner starts on the stored employee via findEmployeeIndex;
     * otherwise it starts on the first entry. Cancel only dismisses.
     */
    public void showEmployeePopup() {
        try {
            final Dialog employeePickerDialog = new Dialog(this);
            employeePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            employeePickerDialog.setContentView(R.layout.encounter_employee_popup);
            typeSpinner = employeePickerDialog.findViewById(R.id.spinner_employee);
            final CaseManagerAdapter caseManagerAdapter = new CaseManagerAdapter(this, employees);
            typeSpinner.setAdapter(caseManagerAdapter);
            if(activityCallFrom == 1 && employees.size() != 1){
                int index  =  findEmployeeIndex(employees);
                typeSpinner.setSelection(index);
            }
            typeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            final Button cancelButton = employeePickerDialog.findViewById(R.id.enc_emp_cancel_button);
            final Button doneButton = employeePickerDialog.findViewById(R.id.enc_emp_done_button);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    employeePickerDialog.dismiss();
                }
            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done copies the chosen name into attendedText. Picking Other enables the
                    // free-text attendee field and refills it with the stored name when the stored
                    // employee id is 0. Any other entry disables and clears it. For example, a
                    // stored employeeId of 7 and a picked entry with id 3 set defaultFlag and call
                    // updateButtonStates.
                    pageIndex = typeSpinner.getSelectedItemPosition();
                    // Only the "Other" entry lets the attendee name be typed in
                    if (employees.get(pageIndex).getEncEmpName().equalsIgnoreCase("Other")) {
                        attendeeText.setBackgroundResource(R.drawable.enable_rounded_corner);
                        attendeeText.setEnabled(true);
                        if (encounterDetails.attendeeName != null && encounterDetails.employeeId == 0) {
                            attendeeText.setText(encounterDetails.attendeeName);
                        }
                    } else {
                        attendeeText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                        attendeeText.setEnabled(false);
                        attendeeText.setText("");
                    }
                    attendeeText.setPadding(10, 10, 10, 10);
                    if (employees.get(pageIndex).getEncEmpId().intValue() != encounterDetails.employeeId) {
                        defaultFlag = true;
                    }
                    if(defaultFlag){
                        updateButtonStates();
                    }
                    attendedText.setText(employees.get(pageIndex).getEncEmpName());
                    employeePickerDialog.dismiss();
                }
            });
            employeePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the physician signature for encounterId from the service behind a non-cancelable
     * progress dialog. Any exception sets flag, and the service error alert is shown. A non-null
     * signature's image goes into signatureData and is shown with showSignatureDialog(true), which
     * does not mark the form changed.
     */
    private class PhysicianSignatureTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private boolean flag = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                service = new ResponseParser(getApplicationContext());
                StringBuilder sb = new StringBuilder();
                // Request body: the encounter id inside PhysicianSignature inside
                // PhysicianSignatureDetails, sent as the pXML parameter.
                sb.append("<PhysicianSignatureDetails>");

                sb.append("<PhysicianSignature>");
                sb.append("<EncounterId>").append(encounterId).append("</EncounterId>");
                sb.append("</PhysicianSignature>");

                sb.append("</PhysicianSignatureDetails>");
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", sb.toString());
                String methodName = "get_EN_PhysicianSignature_Mobile";
                physicianSignature = service.getPhysicianSignature(methodName, params);
            } catch (Exception e) {
                flag = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (flag) {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(EncounterDetailScreen.this, getString(R.string.alert_title), getString(R.string.service_error));
            } else {
                if (physicianSignature != null) {
                    isBusy = true;
                    signatureData = physicianSignature.signatureImage;
                    showSignatureDialog(true);
                }
            }
        }
    }

    /**
     * Sends the sign queue record for a sign (action 1) or an approve (action 2) confirmed in
     * AuthDialog. A Fail label from the service returns its value as the error text. An exception
     * instead stores the record XML locally, first taking a local encounter id when there is none,
     * and returns null, so onPostExecute treats the record as submitted.
     */
    private class SaveSignQueueTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private Info response;
        private String dateText = null;
        private AppDatabaseHelper dataManager;
        private String pxml = null;
        private int actionId;

        SaveSignQueueTask(int actionId) {
            this.actionId = actionId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
            // View text is read in onPreExecute on the UI thread, because Android views must not
            // be touched from doInBackground.
            dateText = EncounterDetailScreen.this.dateText.getText().toString().trim();
            dataManager = new AppDatabaseHelper(getApplicationContext(), 74);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                service = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                response = new Info();
                // The screen date is expected as 'MM-dd-yyyy hh:mm AM' and becomes RecordDate in
                // 'yyyy-MM-dd' order. The current time from getNowSlashDateTimeAmPm is split on
                // spaces, '/' and ':' and rebuilt as 'yyyy-MM-dd hh:mm:00 AM', keeping the 12-hour
                // clock and its marker. A value without these parts throws and goes to the catch.
                String[] str = dateText.split(" ");
                String[] arr = str[0].split("-");
                String recordDate = arr[2] + "-" + arr[0] + "-" + arr[1];
                AppUtils apputil = new AppUtils();
                str = apputil.getNowSlashDateTimeAmPm().split(" ");
                String[] result = str[0].split("/");
                String[] hourMinute = str[1].split(":");
                String timeValue = str[2];
                String actionDate = result[2] + "-" + result[0] + "-" + result[1] + " " + hourMinute[0] + ":" + hourMinute[1] + ":00" + " " + timeValue;
                StringBuilder sb = new StringBuilder();
                sb.append("<RecordID>").append(encounterId).append("</RecordID>");
                sb.append("<pNoteTitleID>").append(String.valueOf(attendeeOptions.scale)).append("</pNoteTitleID>");
                sb.append("<DocumentNoteID>0</DocumentNoteID>");
                sb.append("<UserID>").append(((GlobalData) getApplicationContext()).getUserInfo().userId).append("</UserID>");
                sb.append("<ActionDate>").append(actionDate).append("</ActionDate>");
                sb.append("<ClientID>").append(clientId).append("</ClientID>");
                sb.append("<TherapyID>").append(0).append("</TherapyID>");
                sb.append("<SiteID>").append(clientSiteDetail.code).append("</SiteID>");
                sb.append("<SignActionID>").append(actionId).append("</SignActionID>");
                sb.append("<RecordDate>").append(recordDate).append("</RecordDate>");
                sb.append("<SysUserID>").append(((GlobalData) getApplicationContext()).getSessionInfo().sysUserId).append("</SysUserID>");
                pxml = sb.toString();
                sb = new StringBuilder();
                sb.append("<SaveDocumentSignQueueMobileList>");
                sb.append("<SaveDocumentSignQueueMobile>");
                sb.append(pxml);
                sb.append("</SaveDocumentSignQueueMobile>");
                sb.append("</SaveDocumentSignQueueMobileList>");
                params.put("pXML", sb.toString());
                String methodName = "sav_DocumentSignQueue_Encounter_Mobile";
                response = service.parseReturnMessage6(methodName, params);
                if (response.label.equals("Fail")) {
                    return response.value;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (encounterId == 0) {
                    encounterId = dataManager.nextEncounterId();
                }
                dataManager.saveEncounterApproveSign(encounterId, pxml);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                AppUtils appUtils = new AppUtils();
                String alertMessage = getString(R.string.unexpectederror) + "<br><b>" + "Details" + "</b>" +
                        "<br>" + "<b>Service :</b>" + "sav_DocumentSignQueue_Encounter_Mobile" +
                        "<br>" + "<b>Description :</b>" + result;
                appUtils.showTitledAlert(EncounterDetailScreen.this, getString(R.string.alert_title), alertMessage);
            } else {
                String savedData = ((GlobalData) getApplicationContext()).getUserInfo().userName;
                String msg;
                // A Draft was signed, so the user name and time go into zipCode and extra.
                // Otherwise the encounter was approved, and they go into country and street. In
                // both cases flags becomes 1, the queue state that the permission checks and the
                // PDF click look at. The boolean tells updateEncounterApproval which case it is.
                if (encounter.status.equals("Draft")) {
                    encounter.zipCode = savedData;
                    encounter.extra = getCurrentDateTime();
                    encounter.flags = 1;
                    dataManager.updateEncounterApproval(encounterId, encounter, true);
                    msg = "Your encounter have been submitted for signing";
                } else {
                    encounter.country = savedData;
                    encounter.street = getCurrentDateTime();
                    encounter.flags = 1;
                    dataManager.updateEncounterApproval(encounterId, encounter, false);
                    msg = "Your encounter have been submitted for approval";
                }
                Toast.makeText(EncounterDetailScreen.this, msg, Toast.LENGTH_SHORT).show();
                // After an approval started from Sign with a changed disposition, a synced
                // encounter shows the disposition dialog, which closes the screen on OK. Every
                // other case closes the screen at once.
                if (approveRequested && dispositionChanged) {
                    if (lastDiagnosisCount == 1) {
                        showDispositionDialog(dispositionName);
                    } else {
                        closeScreen();
                    }
                } else {
                    closeScreen();
                }
            }
        }
    }

    /**
     * Deletes the encounter. A null response, which any exception leaves behind, is treated as
     * success, and so is a Success status; any other status shows its description. After either
     * outcome activityCallFrom is set to 4 and the screen closes.
     */
    private class DeleteEncounterTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private NamedCount response;
        private String pxml;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("<pEncounter>").append(encounterId).append("</pEncounter>");
                pxml = sb.toString();
                sb = new StringBuilder();
                sb.append("<EncounterDetailList><EncounterDetail>");
                sb.append(pxml);
                sb.append("</EncounterDetailList>".equals("") ? "" : "</EncounterDetail></EncounterDetailList>");
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", sb.toString());
                String methodName = "Del_EN_Encounter_Mobile";
                service = new ResponseParser(getApplicationContext());
                // The local copy goes first, so it is already gone when the service call that
                // follows fails.
                dataManager.deleteEncounter(encounterId);
                response = service.getResultStatus(methodName, params);
            } catch (Exception e) {
                // Only an encounter that had reached the server keeps its delete request for
                // later; a local-only encounter is simply gone.
                if(lastDiagnosisCount == 1) {
                    dataManager.saveEncounterDeletePxml(encounterId, pxml);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    if (response.name.equals("Success")) {
                        Toast.makeText(EncounterDetailScreen.this, "Encounter deleted successfully", Toast.LENGTH_SHORT).show();
                        // A successful delete passes false to updateFollowUpCount for
                        // encounterDetails.id, where the first follow-up save passes true for the
                        // parent. It also logs a DELETE audit entry.
                        dataManager.updateFollowUpCount(encounterDetails.id, false);
                        sendAuditLog(encounterId, "DELETE", "Encounter Delete Screen");
                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showTitledAlert(EncounterDetailScreen.this, getString(R.string.alert_title), response.description);
                    }
                } else {
                    sendAuditLog(encounterId, "DELETE", "Encounter Delete Screen");
                    Toast.makeText(EncounterDetailScreen.this, "Encounter deleted successfully", Toast.LENGTH_SHORT).show();
                    dataManager.updateFollowUpCount(encounterDetails.id, false);
                }
                activityCallFrom = 4;
                closeScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the encounter. onPreExecute reads the form, doInBackground builds one
     * ClientEncounterSave XML and posts it, and onPostExecute decides what happens next. A service
     * error message is returned and shown. An exception stores the XML and records locally and
     * returns null, so the screen carries on as after a save. isReadOnly is true for saves started
     * from the description dialog or the follow-up prompt, and those saves keep the screen open.
     */
    private class SaveEncounterTask extends AsyncTask<Void, Void, String> {
        private String pxml;
        private String dateLabel;
        private String signatureTitle;
        private String infoText;
        private String employeeName;
        private String comments;
        private ReportBundle2 response;
        private String impression;
        int employeeId;
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;
        private int clearedForDailyRoutine = 0;
        private int followUpRequired = 0;
        private int dispositionId = 0;
        int resultEncounterId = 0;
        private boolean isReadOnly;

        SaveEncounterTask(boolean readOnly) {
            isReadOnly = readOnly;
        }
    
        private String dateText, encounterDetailxml;
        int mappingId = 0;
        int encounterId2 = 0;
        private ReportBundle2 result;

        @Override
        protected String doInBackground(Void... params) {
            String strErrorMessage = null;
            try {
                service = new ResponseParser(getApplicationContext());
                result = new ReportBundle2();
                // The disposition id is looked up by label in geoFenceInfo. An empty label, or one
                // not in the list, gives 0.
                dispositionId = 0;

                for (Tag tag : geoFenceInfo) {
                    if (tag.name.equals(dispositionName)) {
                        dispositionId = tag.id;
                        break;
                    }
                }

                // Each premedication row becomes one PremedicationDetails element. Text fields go
                // through xmlText, so nulls become empty and markup characters are escaped; the id
                // fields are appended in their string form.
                String negativesXML = "";
                Iterator<Section4> premedicationIte = premedications.iterator();
                while (premedicationIte.hasNext()) {
                    Section4 premedication = premedicationIte.next();
                    negativesXML += "<PremedicationDetails>" +
                            "<PremedicationInfoId>" + premedication.total + "</PremedicationInfoId>" +
                            "<PreMedicationId>" + premedication.id + "</PreMedicationId>" +
                            "<Medication>" + xmlText(premedication.notes) + "</Medication>" +
                            "<Dosage>" + xmlText(premedication.color) + "</Dosage>" +
                            "<Time>" + xmlText(premedication.format) + "</Time>" +
                            "</PremedicationDetails>";
                }
                String monitoringXML = "";
                Iterator<Bounds2> followupIte = followupItems.iterator();
                while (followupIte.hasNext()) {
                    Bounds2 medicationOrder = followupIte.next();
                    monitoringXML += "<MedicationOrderedDetail>" +
                            "<MedicationOrderedID>" + medicationOrder.x + "</MedicationOrderedID>" +
                            "<MedicationOrdered>" + xmlText(medicationOrder.name) + "</MedicationOrdered>" +
                            "<RxWritten>" + medicationOrder.width + "</RxWritten>" +
                            "<EScript>" + medicationOrder.height + "</EScript>" +
                            "<StartImmediately>" + medicationOrder.depth + "</StartImmediately>" +
                            "</MedicationOrderedDetail>";
                }
                String medicalConditionXML = "";
                Iterator<Reminder2> diagnosisIte = diagnoses.iterator();
                while (diagnosisIte.hasNext()) {
                    Reminder2 treatment = diagnosisIte.next();
                    medicalConditionXML += "<TreatmentRenderedDetail>" +
                            "<TreatmentRenderedID>" + treatment.reminderId + "</TreatmentRenderedID>" +
                            "<TreatmentRendered>" + xmlText(treatment.title) + "</TreatmentRendered>" +
                            "<ROS_BodySystemID>" + treatment.channelType + "</ROS_BodySystemID>" +
                            "<Diagnosis>" + xmlText(treatment.message) + "</Diagnosis>" +
                            "</TreatmentRenderedDetail>";
                }

                // The signature is sent only when signatureData holds text; otherwise
                // PatientSignatureDetailList is sent empty.
                String signatureXML = "";
                if (signatureData != null && signatureData.length() > 0) {
                    signatureXML = "<PatientSignatureDetail>" +
                            "<SignatureImage>" + signatureData + "</SignatureImage>" +
                            "<Name>" + xmlText(infoText) + "</Name>" +
                            "<Title>" + xmlText(signatureTitle) + "</Title>" +
                            "<SignatureDate>" + xmlText(dateLabel) + "</SignatureDate>" +
                            "</PatientSignatureDetail>";
                }

                // Ids of rows removed on this screen are sent for deletion. Id 0 marks a row that
                // never got a server id, so it is skipped.
                String delPremedicationIdsXML = "";
                Iterator<Integer> premedicationIds2 = premedicationIds.iterator();
                while (premedicationIds2.hasNext()) {
                    Integer deletedId = premedicationIds2.next();
                    if (deletedId != 0) {
                        delPremedicationIdsXML += "<PremedicationInfoId>" + deletedId + "</PremedicationInfoId>";
                    }
                }

                String delMonitoringIdsXML = "";
                Iterator<Integer> medicationIdsIte = diagnosisIds.iterator();
                while (medicationIdsIte.hasNext()) {
                    Integer deletedId = medicationIdsIte.next();
                    if (deletedId != 0) {
                        delMonitoringIdsXML += "<MedicationOrderedID>" + deletedId + "</MedicationOrderedID>";
                    }
                }

                String delMedicalConditionIdsXML = "";
                Iterator<Integer> treatmentIdsIte = diagnosisIds2.iterator();
                while (treatmentIdsIte.hasNext()) {
                    Integer deletedId = treatmentIdsIte.next();
                    if (deletedId != 0) {
                        delMedicalConditionIdsXML += "<TreatmentRenderedID>" + deletedId + "</TreatmentRenderedID>";
                    }
                }

                // For an encounter opened from a list, ids removed during earlier offline saves
                // are sent as well. These were stored by savePremedicationIds,
                // deleteMedicationOrdered and deleteTreatmentRendered, and they are added without
                // the zero check.
                if (activityCallFrom == 1) {
                    ArrayList<Integer> arrTemp = dataManager.getPremedicationDeleteIds(encounterId);
                    ArrayList<Integer> arrDeletedMedicationIds = dataManager.getDeletedMedicationIds(encounterId);
                    ArrayList<Integer> arrDeletedTreatmentIds = dataManager.getDeletedTreatmentIds(encounterId);
                    Iterator<Integer> delTempPremedicationIte = arrTemp.iterator();
                    while (delTempPremedicationIte.hasNext()) {
                        Integer deletedId = delTempPremedicationIte.next();
                        delPremedicationIdsXML += "<PremedicationInfoId>" + deletedId + "</PremedicationInfoId>";
                    }

                    Iterator<Integer> delTempDiagnosisIte = arrDeletedMedicationIds.iterator();
                    while (delTempDiagnosisIte.hasNext()) {
                        Integer deletedId = delTempDiagnosisIte.next();
                        delMonitoringIdsXML += "<MedicationOrderedID>" + deletedId + "</MedicationOrderedID>";
                    }

                    Iterator<Integer> delTempMedicalConditionIte = arrDeletedTreatmentIds.iterator();
                    while (delTempMedicalConditionIte.hasNext()) {
                        Integer deletedId = delTempMedicalConditionIte.next();
                        delMedicalConditionIdsXML += "<TreatmentRenderedID>" + deletedId + "</TreatmentRenderedID>";
                    }
                }

                // The id goes inside DelPhysicianSignatureDetails only when hasEncounterId is set;
                // otherwise that element is sent empty.
                String encounterIdXML = "";
                if (hasEncounterId) {
                    encounterIdXML = "<EncounterId>" + encounterId + "</EncounterId>";
                }

                // "MM-dd-yyyy hh:mm AM/PM" is sent as "yyyy-MM-dd H:mm:00"
                String[] arrDateTime = dateText.split(" ");
                String[] arrDate = arrDateTime[0].split("-");
                String[] arrTime = arrDateTime[1].split(":");
                // Converting the 12-hour clock to 24-hour: 12 AM becomes 0, 1 PM becomes 13 and
                // 12 PM stays 12.
                String hour = String.valueOf(Integer.parseInt(arrTime[0]) % 12);
                // Only an exact PM adds 12, and any other marker counts as AM. So '03:15 PM' gives
                // 15, and the hour is not zero-padded: '09:00 AM' gives 9.
                if (arrDateTime[2].trim().equals("PM")) {
                    hour = String.valueOf(Integer.parseInt(hour) + 12);
                }

                // The list record mirrors the header. Episode type, encounter id, appointment
                // type, place of care and parent id are copied onto encounter, so the local copy
                // shows the saved values.
                encounter.owner = encounterInfo.owner;
                encounter.pageCount = encounterId;
                encounter.updatedAt = encounterInfo.encoding;
                encounter.region = placeOfCareData.title;
                encounter.height = parentId;

                // An encounter that is neither a follow-up nor a child takes the chief complaint
                // (path) as its label. A follow-up or child takes encounterInfo.status instead.
                if (activityCallFrom != 2 && parentId == 0) {
                    encounter.label = encounterInfo.path;
                } else {
                    encounter.label = encounterInfo.status;
                }

                // Select means no disposition and is sent as empty. dispositionChanged is set only
                // when a disposition was stored before, the new one differs from it, and the new
                // one is not Home. Stored X with Y picked sets it. Stored X with Select picked
                // also sets it, because the empty name differs. Stored Select never sets it.
                dispositionName = dispositionName.equals("Select") ? "" : dispositionName;
                if (!defaultDisposition.equals("Select") && !dispositionName.equals(defaultDisposition) && !dispositionName.equals("Home")) {
                    dispositionChanged = true;
                }
                encounter.number = episodeId;
                encounterDetails.episodeId = episodeId;
                encounterDetails.parentId = parentId;
                encounterDetails.dispositionName = dispositionName;
                encounterDetails.comments = comments;
                encounterDetails.clientId = clientId;

                encounterDetails.dispositionId = dispositionId;
                encounterDetails.employeeName = employeeName;
                encounterDetails.employeeId = employeeId;
                encounterDetails.clearedForDailyRoutine = clearedForDailyRoutine;
                encounterDetails.document = encounterInfo;
                encounterDetails.details = placeOfCareData;
                encounterDetails.premedications = premedications;
                encounterDetails.followupItems = followupItems;
                encounterDetails.diagnoses = diagnoses;
                // For a new encounter, the main date (author) is taken from the encounter date
                // held in title.
                if (activityCallFrom == 0) {
                    encounterDetails.document.author = encounterDetails.document.title;
                }

                encounterDetails.document.charCount = encounterId;
                encounterDetails.dateLabel = dateLabel;
                encounterDetails.infoText = infoText;
                encounterDetails.signatureTitle = signatureTitle;

                // The episode id is sent only for follow-ups or for encounters already on the
                // server. A never-synced encounter that is not a follow-up sends 0.
                int episodeSave = 0;

                if (encounterDetails.lastDiagnosisCount == 0 && activityCallFrom != 2) {
                    episodeSave = 0;
                } else {
                    episodeSave = episodeId;
                }
                // Chooses the EncounterId to send. It is 0 for an encounter known only locally, so
                // an offline-saved encounter is posted as new, and the offline path puts the local
                // id into MappingID. For example, a list encounter with local id 5 and both
                // counters at 0 sends EncounterId 0; with lastDiagnosisCount 1 it sends 5.
                mappingId = encounterId;
                if (activityCallFrom != 0) {
                    if (lastDiagnosisCount == 1) {
                        mappingId = encounterId;
                    } else if (encounterDetails.lastDiagnosisCount == 0) {
                        mappingId = 0;
                    }
                } else if (lastDiagnosisCount == 0 && encounterDetails.lastDiagnosisCount == 0) {
                    mappingId = 0;
                }
                String encounterDate = arrDate[2] + "-" + arrDate[0] + "-" + arrDate[1] + " " + hour + ":" + arrTime[1] + ":00";
                String LDMP = "";
                // The menstrual period date is sent only for Gynecology episodes, reordered from
                // 'MM-dd-yyyy' to 'yyyy-MM-dd 00:00:00'. Every other episode type sends it empty.
                LDMP = encounterInfo.summary;
                if (encounterInfo.owner.trim().equals("Gynecology") && LDMP != null && LDMP.length() > 0) {
                    String[] arrLDMP = LDMP.split("-");
                    LDMP = arrLDMP[2] + "-" + arrLDMP[0] + "-" + arrLDMP[1] + " 00:00:00";
                } else {
                    LDMP = "";
                }

                LinkedHashMap<String, String> details = new LinkedHashMap<String, String>();
                // Follow-ups and children are sent with encounter type 2. Other encounters send
                // encounterInfo.revision as it is.
                if (activityCallFrom == 2 || parentId != 0) {
                    encounterInfo.revision = 2;
                }
                // Employee id 0, meaning the Other entry or no employee, is sent as an empty
                // EmployeeID element.
                String employeeIDValue = "";
                if (employeeId != 0) {
                    employeeIDValue = employeeId + "";
                }
                if (employeeName == null) {
                    employeeName = "";
                }
                encounterId2 = mappingId;

                // MappingID is written as 0 here. The offline path replaces that exact text with
                // the local id before storing the XML.
                encounterDetailxml = "<ClientEncounterSave><MappingID>0</MappingID>" +
                        "<EncounterId>" + mappingId + "</EncounterId>" +
                        "<EpisodeId>" + episodeSave + "</EpisodeId>" +
                        "<ParentId>" + parentId + "</ParentId>" +
                        "<EncounterType>" + encounterInfo.revision + "</EncounterType>" +
                        "<ClientID>" + clientId + "</ClientID>" +
                        "<EncounterDate>" + xmlText(encounterDate) + "</EncounterDate>" +
                        "<PlaceOfcare>" + xmlText(placeOfCareData.title) + "</PlaceOfcare>" +
                        "<Reason>" + xmlText(encounterInfo.checksum) + "</Reason>" +
                        "<ContactName>" + xmlText(placeOfCareData.subject) + "</ContactName>" +
                        "<Street>" + xmlText(placeOfCareData.keywords) + "</Street>" +
                        "<City>" + xmlText(placeOfCareData.description) + "</City>" +
                        "<State>" + xmlText(placeOfCareData.path) + "</State>" +
                        "<Zip>" + xmlText(placeOfCareData.mimeType) + "</Zip>" +
                        "<TypeOfCareID>" + encounterInfo.size + "</TypeOfCareID>" +
                        "<DispositionID>" + dispositionId + "</DispositionID>" +
                        "<TransportationID>" + encounterInfo.version + "</TransportationID>" +
                        "<PlaceofCareID>" + placeOfCareData.version + "</PlaceofCareID>" +
                        "<Comments>" + xmlText(comments) + "</Comments>" +
                        "<HealthcareTypeID>" + encounterInfo.priority + "</HealthcareTypeID>" +
                        "<ChiefComplaint>" + xmlText(encounterInfo.path) + "</ChiefComplaint>" +
                        "<DateOfLastMenstrualPeriod>" + xmlText(LDMP) + "</DateOfLastMenstrualPeriod>" +
                        "<OtherDescription>" + xmlText(placeOfCareData.author) + "</OtherDescription>" +
                        "<TeamMemberAttended>" + xmlText(employeeName) + "</TeamMemberAttended>" +
                        "<MIPSCurrent>" + encounterInfo.wordCount + "</MIPSCurrent>" +
                        "<AppointmentType>" + encounterInfo.pageCount + "</AppointmentType>" +
                        "<PhoneTypeID>" + placeOfCareData.size + "</PhoneTypeID>" +
                        "<Phone>" + xmlText(placeOfCareData.createdBy) + "</Phone>" +
                        "<PhoneExt>" + xmlText(placeOfCareData.checksum) + "</PhoneExt>" +

                        "<ClearedForDailyRoutine>" + clearedForDailyRoutine + "</ClearedForDailyRoutine>" +
                        "<SysUserID>" + ((GlobalData) getApplicationContext()).getSysUserInfo().sysUserId + "</SysUserID>" +
                        "<FollowUpRequired>" + followUpRequired + "</FollowUpRequired>" +
                        "<EmployeeID>" + employeeIDValue + "</EmployeeID>" +
                        "<DelPremedicationDetailsList>" + delPremedicationIdsXML + "</DelPremedicationDetailsList>" +
                        "<DelMedicationOrderedDetailList>" + delMonitoringIdsXML + "</DelMedicationOrderedDetailList>" +
                        "<DelTreatmentRenderedDetailList>" + delMedicalConditionIdsXML + "</DelTreatmentRenderedDetailList>" +
                        "<DelPhysicianSignatureDetails>" + encounterIdXML + "</DelPhysicianSignatureDetails>" +
                        "<PremedicationDetailsList>" + negativesXML + "</PremedicationDetailsList>" +
                        "<MedicationOrderedDetailList>" + monitoringXML + "</MedicationOrderedDetailList>" +
                        "<TreatmentRenderedDetailList>" + medicalConditionXML + "</TreatmentRenderedDetailList>" +
                        "<PatientSignatureDetailList>" + signatureXML + "</PatientSignatureDetailList>" +
                        "<UserID>" + ((GlobalData) getApplicationContext()).getUserInfo().userId + "</UserID>" +
                        "</ClientEncounterSave>";

                details.put("pXML", "<SaveEncounterList><SaveEncounter>" + encounterDetailxml + "</SaveEncounter></SaveEncounterList>");

                // Once the call returns, the encounter counts as synced (lastDiagnosisCount and
                // version set to 1) before the result is checked. A null summary means success,
                // and the new id is read from the first visit's y. Otherwise the summary's
                // category is returned as the error message.
                result = service.loadEncounterResults("sav_EN_EncounterDetails_Mobile", details);
                lastDiagnosisCount = 1;
                encounter.version = 1;
                encounterDetails.lastDiagnosisCount = lastDiagnosisCount;
                ServiceResult xmlProfile = result.summary;
                if (xmlProfile == null) {
                    encounterId = result.visits.get(0).y;
                } else {
                    strErrorMessage = xmlProfile.category;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Saving to the server failed: keep the encounter locally
                try {
                    // A brand-new encounter takes a local id from nextEncounterId. The episode id
                    // falls back to that same id when there is none, so a new top-level encounter
                    // starts its own episode. Every copy of the ids is updated, and the encounter
                    // is marked unsynced.
                    if (encounterId == 0) {
                        encounterId = dataManager.nextEncounterId();
                        if (episodeId == 0) {
                            episodeId = encounterId;
                        }
                        encounter.pageCount = encounterId;
                        encounterDetails.document.charCount = encounterId;
                        encounter.number = episodeId;
                        encounterDetails.episodeId = episodeId;
                        lastDiagnosisCount = 0;
                        encounterDetailxml = encounterDetailxml.replace("<MappingID>0</MappingID>", "<MappingID>" + encounterId + "</MappingID>");
                        encounterDetails.lastDiagnosisCount = lastDiagnosisCount;
                        encounter.version = 0;
                    } else if (activityCallFrom == 1) {
                        if (encounterDetails.lastDiagnosisCount == 0) {
                            encounterDetailxml = encounterDetailxml.replace("<MappingID>0</MappingID>", "<MappingID>" + encounterId + "</MappingID>");
                            lastDiagnosisCount = 0;
                        }
                        if (lastDiagnosisCount != 0) {
                            encounterDetails.lastDiagnosisCount = 1;
                            encounter.version = 1;
                        } else {
                            encounterDetailxml = encounterDetailxml.replace("<MappingID>0</MappingID>", "<MappingID>" + encounterId + "</MappingID>");
                        }
                    } else {
                        encounterDetailxml = encounterDetailxml.replace("<MappingID>0</MappingID>", "<MappingID>" + encounterId + "</MappingID>");
                    }
                    // The XML, the signature, and the id for signature deletion (only when
                    // hasEncounterId is set) go into the local database with the removed row ids.
                    // The records are then written through saveEncounterData.
                    dataManager.saveEncounterSignature(encounterId, encounterDetailxml, signatureData, hasEncounterId ? encounterId : 0);
                    dataManager.savePremedicationIds(encounterId, premedicationIds);
                    dataManager.deleteMedicationOrdered(encounterId, diagnosisIds);
                    dataManager.deleteTreatmentRendered(encounterId, diagnosisIds2);
                    saveEncounterData();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // This is null both after a successful call and after the offline fallback, so only a
            // service error message stops onPostExecute.
            return strErrorMessage;
        }
        private String comments2, requestXml;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
                // The Home checkbox counts only when Home is the disposition; otherwise
                // clearedForDailyRoutine stays 0.
                if (dispositionName.trim().equals("Home")) {
                    clearedForDailyRoutine = homeCheckBox.isChecked() ? 1 : 0;
                }
                dateText = EncounterDetailScreen.this.dateText.getText().toString().trim();
                comments = geofenceReferential.getText().toString().trim();
                // For the attendee, Other sends the typed name with id 0. Otherwise the popup
                // choice is sent when one was made (pageIndex >= 0), and the stored employee when
                // not.
                if (EncounterDetailScreen.this.attendedText.getText().toString().equalsIgnoreCase("Other")) {
                    employeeName = attendeeText.getText().toString().trim();
                    employeeId = 0;
                } else {
                    if (employees != null && pageIndex >= 0) {
                        employeeName = employees.get(pageIndex).getEncEmpName();
                        employeeId = employees.get(pageIndex).getEncEmpId();
                    } else {
                        employeeName = encounterDetails.employeeName;
                        employeeId = encounterDetails.employeeId;
                    }
                }
                comments2 = descriptionText.getText().toString().trim();
                dateLabel = dateView.getText().toString().trim();
                infoText = extraInfoView.getText().toString().trim();

                // createdAt keeps the date part of 'MM-dd-yyyy hh:mm AM'.
                encounter.createdAt = dateText.split(" ")[0];

                // The follow-up checkbox is stored in encounter.revision, which bindEncounterData
                // reads back, and is sent as FollowUpRequired.
                encounter.revision = followUpRequired = followUpCheckBox.isChecked() ? 1 : 0;

                // A new encounter's list title is its own date. A follow-up's is the episode date
                // passed in by startNewFollowUp.
                if (activityCallFrom == 0) {
                    encounter.title = encounter.createdAt;
                } else if (activityCallFrom == 2) {
                    encounter.title = getIntent().getStringExtra("FollowupEpisodeDate");
                }

            } catch (Exception er) {
                er.printStackTrace();
            }
        }

        /**
         * On a service error the alert names the service and its message, and the screen stays as
         * it was with Save still active. Otherwise Save goes inactive. When the service returned a
         * visit, its ids are adopted, the encounter is marked synced, and the three lists are
         * replaced by the rows the service returned before the local copy is written.
         */
        @Override
        protected void onPostExecute(String result2) {
            super.onPostExecute(result2);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result2 != null) {
                    AppUtils objutil = new AppUtils();
                    objutil.showTitledAlert(EncounterDetailScreen.this, getString(R.string.alert_title), getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b>sav_EN_EncounterDetails_Mobile<br><b>Description :</b>" + result2);
                    return;
                }
                updateSaveAndHomeButtons();
                if (result.visits != null && result.visits.size() > 0) {
                    EncounterDetailScreen.this.encounterId = result.visits.get(0).y;
                    encounterId2 = EncounterDetailScreen.this.encounterId;
                    encounterDetails.document.charCount = EncounterDetailScreen.this.encounterId;
                    encounter.pageCount = EncounterDetailScreen.this.encounterId;
                    episodeId = result.visits.get(0).z;
                    encounter.number = episodeId;
                    encounterDetails.episodeId = episodeId;
                    lastDiagnosisCount = 1;
                    encounterDetails.status = 1;
                    encounter.version = 1;

                    if (result.notes.size() > 0) {
                        uiHandler.clear();
                        uiHandler.addAll(result.notes);
                        addPhotoIcon = new ItemAdapter(uiHandler, EncounterDetailScreen.this);
                        listContainer.setAdapter(addPhotoIcon);
                        setListViewHeight(listContainer);
                        encounterDetails.sections = uiHandler;
                    }
                    if (result.charges.size() > 0) {
                        sessionState.clear();
                        sessionState.addAll(result.charges);
                        amountEditIcon = new MedicationOrderedAdapter(sessionState, EncounterDetailScreen.this, isLoaded);
                        setListViewHeight(eligibleQuestions);
                        eligibleQuestions.setAdapter(amountEditIcon);
                        encounterDetails.medications = sessionState;
                        sessionState = encounterDetails.medications;
                    }
                    if (result.alerts.size() > 0) {
                        sessionStepIndex.clear();
                        sessionStepIndex.addAll(result.alerts);
                        pendingFlag = new ItemAdapter(sessionStepIndex, EncounterDetailScreen.this);
                        footerContainer.setAdapter(pendingFlag);
                        setListViewHeight(footerContainer);
                        encounterDetails.treatments = sessionStepIndex;
                    }
                    saveEncounterData();

                }
                // Every outcome that gets this far logs an EDIT audit entry, and new encounters
                // and follow-ups hide the follow-up count line.
                String screenName = activityCallFrom == 2 ? "Followup Save Screen" : "Encounter Save Screen";
                sendAuditLog(encounterId2, "EDIT", screenName);
                if (activityCallFrom == 0 || activityCallFrom == 2) {
                    setEditButtonVisible(false);
                }
                boolean needsApproval;
                // The first save of a follow-up raises the parent's follow-up count and shows a
                // dialog that closes the screen; followupSaved keeps later saves from counting it
                // again. Only when approval was requested does this path go on to the permission
                // check.
                if (activityCallFrom == 2 && !followupSaved) {
                    dataManager.updateFollowUpCount(encounterDetails.parentId, true);
                    showFollowUpSavedDialog();
                    followupSaved = true;
                    if (!approveRequested) {
                        return;
                    }
                    needsApproval = hasEncountersPermission();

                } else if (!approveRequested) {
                    if (!isReadOnly) {
                        if (dispositionChanged) {
                            if (lastDiagnosisCount == 1) {
                                showDispositionDialog(dispositionName);
                            } else {
                                closeScreen();
                            }
                        } else {
                            closeScreen();
                        }
                    } else {
                        buttonBar.setVisibility(View.VISIBLE);
                        addVitalsButton.setVisibility(View.VISIBLE);
                        addFollowUpButton.setVisibility(View.GONE);
                        if (followUpRequested) {
                            startNewFollowUp();
                        }
                    }
                    needsApproval = false;
                } else {
                    needsApproval = hasEncountersPermission();
                }
                // AuthDialog opens with code 2 when finishRequested is set and code 1 otherwise;
                // the user's confirmation comes back through onSignRequested.
                if (needsApproval) {
                    AuthDialog authDialog = finishRequested ? new AuthDialog(EncounterDetailScreen.this, EncounterDetailScreen.this, 2) : new AuthDialog(EncounterDetailScreen.this, EncounterDetailScreen.this, 1);
                    authDialog.showAuthDialog();
                    Toast.makeText(EncounterDetailScreen.this, "Encounter details updated successfully", Toast.LENGTH_SHORT).show();
                }
            } catch (
                    Exception er) {
                er.printStackTrace();
            }
        }
    }
    /**
     * Server ids of rows removed on this screen, sent for deletion on the next save. In order they
     * hold premedications, medications ordered (filled by confirmRemoveMedicationOrdered) and
     * treatments rendered.
     */
    private ArrayList<Integer> premedicationIds;
    private ArrayList<Integer> diagnosisIds;
    private ArrayList<Integer> diagnosisIds2;

    //UI Controls
    private TextView appointmentTypeText;
    private TextView approveNameText;
    private TextView clientNameView;
    private TextView episodeTypeText;
    private TextView chiefComplaintText;
    private TextView chiefComplaintText2;

    /**
     * Rows serialised as the current details on save: premedications, treatments rendered
     * (diagnoses) and medications ordered (followupItems).
     */
    private ArrayList<Section4> premedications;
    private ArrayList<Reminder2> diagnoses;
    private ArrayList<Bounds2> followupItems;
    private ArrayList<Tag> dispositionList2;
    /**
     * Disposition stored with the encounter, or Select when there is none. The save compares the
     * current choice against it to set dispositionChanged.
     */
    private String defaultDisposition = "Select";

    private boolean canEdit = true;

    /**
     * Text for the XML requests. null becomes an empty string, and anything else is converted with
     * String.valueOf and escaped by TextUtils.htmlEncode, so 'A & B' is sent as 'A &amp; B'.
     */
    private static String xmlText(Object value) {
        return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * The three lists on the page: premedications (listContainer), treatments rendered
     * (footerContainer) and medications ordered (eligibleQuestions). setListViewHeight sizes each
     * one to fit all its rows.
     */
    public ListView listContainer;
    public ListView footerContainer;
    public ListView eligibleQuestions;
    private ArrayList<Reminder2> sessionStepIndex;
    private TextView geofenceReferential;
    private Button addFollowUpButton;
    private LinearLayout followupSection, buttonBar;
    private LinearLayout detailsLayout;
    private CheckBox followUpCheckBox;
    private boolean followupSaved = false;
    private ItemAdapter pendingFlag;
    private MedicationOrderedAdapter amountEditIcon;
    /**
     * Rows shown in those lists: uiHandler for premedications, sessionStepIndex for treatments and
     * sessionState for medications ordered. Loads and saves replace their contents.
     */
    private ArrayList<Section4> uiHandler;
    private ArrayList<Bounds2> sessionState;
    /**
     * Disposition labels for the spinner, with Select at index 0. geoFenceInfo holds the matching
     * Tag entries with their ids, so label i (i >= 1) corresponds to geoFenceInfo entry i - 1.
     */
    private ArrayList<String> activeFlag;
    private ArrayList<Tag> geoFenceInfo;
    private ItemAdapter addPhotoIcon;
    private Checkpoint therapies;
    private Spinner dispositionSpinner;
    private ImageButton deleteMedicationButton;
    private TextView footerView;
    private Button addVitalsButton;
    private LinearLayout attendeeLayout;
    private LinearLayout diagnosisHeader;
    private Boolean isDraftFlag;
    // Loads the referential data and the encounter details, falling back to the local database when the service fails
    private class LoadEncounterTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;

        @Override
        protected Void doInBackground(Void... params) {
            // Referential XML comes from the local cache. Only when the screen was opened from the
            // recent list and nothing is cached is it fetched from the service for this client and
            // user, then cached. The encounter row is written locally, its details are requested
            // by pageCount and stored, and a VIEW audit entry is logged.
            try {
                service = new ResponseParser(getApplicationContext());
                // A second helper built with the same arguments as the field. Because it is
                // declared inside the try block, the catch below uses the activity's field under
                // the same name.
                AppDatabaseHelper dataManager = new AppDatabaseHelper(getApplicationContext(), 74);
                String resultXml = EncounterDetailScreen.this.dataManager.getEncounterRefXml(clientId);
                if (isFromRecentList && resultXml == null) {
                    LinkedHashMap<String, String> request = new LinkedHashMap<>();
                    int uId = ((GlobalData) getApplicationContext()).getUserInfo().userId;
                    String pXML = "<EncounterReferentialDataList> <EncounterReferentialData>  " +
                            "<pClientID>" + clientId + "</pClientID>" +
                            " <pUserID>" + uId + "</pUserID> " +
                            "</EncounterReferentialData></EncounterReferentialDataList>";

                    request.put("pXML", pXML);
                    String webMethod = "get_EN_ReferentialData_Mobile";
                    resultXml = service.fetchRawResponse(webMethod, request);
                    dataManager.saveReferentialData(clientId, resultXml);
                }
                attendeeOptions = service.parseLookupData(resultXml);

                encounterInfo = new Document3();
                placeOfCareData = new FileRecord();
                // activeFlag is replaced by a new list that holds the same labels.
                activeFlag = new ArrayList<>(activeFlag);
                docStatus = encounter.status;
                EncounterDetailScreen.this.dataManager.saveEncounter(encounter, clientId);
                geoFenceInfo = attendeeOptions.lines;
                String pXml = "<EncounterDetailList>" +
                        "<Encounter>" +
                        "<pEncounterID>" + encounter.pageCount + "</pEncounterID>" +
                        "</Encounter>" +
                        "</EncounterDetailList>";
                LinkedHashMap<String, String> request2 = new LinkedHashMap<>();
                request2.put("pXML", pXml);
                encounterDetails = service.getEncounterDetails("get_EN_getEncounterDetials_Mobile", request2);
                dataManager.saveEncounterDetails(encounterDetails);
                sendAuditLog(encounter.pageCount, "VIEW", "Encounter Details Screen");
            } catch (Exception ex) {
                // Fallback to the local details. The audit entry carries the id only for details
                // saved to the server (status 1). An encounter never synced also takes its id and
                // signature image from the stored signature record, where type is the id and a
                // non-empty number is the image.
                encounterDetails = dataManager.loadEncounter(encounter.pageCount);
                if (encounterDetails != null && encounterDetails.status == 1) {
                    sendAuditLog(encounter.pageCount, "VIEW", "Encounter Details Screen");
                } else {
                    sendAuditLog(0, "VIEW", "Encounter Details Screen");
                }
                if (lastDiagnosisCount == 0) {
                    PhoneNumber signatureInfo = dataManager.getEncounterSignature(encounter.pageCount);
                    if (signatureInfo != null) {
                        encounterId = signatureInfo.type;
                        hasEncounterId = encounterId > 0;
                        signatureData = signatureInfo.number != null && !signatureInfo.number.equals("") ? signatureInfo.number : null;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // With details, the synced state comes from status, the header and place-of-care
                // objects come from the details, and the stored disposition, or Select, becomes
                // the default. Loaded encounters take their ids from the details. Each list is
                // shown only when it has rows; otherwise its adapter is cleared. Without details,
                // or on any exception here, a finishing alert is shown.
                if (encounterDetails != null) {
                    detailsLayout.setVisibility(View.VISIBLE);
                    lastDiagnosisCount = encounterDetails.status;
                    encounterInfo = encounterDetails.document;
                    placeOfCareData = encounterDetails.details;
                    defaultDisposition = encounterDetails.dispositionType == null || encounterDetails.dispositionType.isEmpty() ? "Select" : encounterDetails.dispositionType;
                    // The follow-up count line is shown only when the count is above 0.
                    if (encounterInfo.reviewCount <= 0) {
                        setEditButtonVisible(false);
                    } else {
                        setEditButtonVisible(true);
                    }
                    if (activityCallFrom != 0) {
                        encounterId = encounterInfo.charCount;
                        episodeId = encounterDetails.episodeId;
                        parentId = encounterDetails.parentId;
                    }
                    bindEncounterData();
                    if (encounterDetails.sections.size() > 0) {
                        attendeeLayout.setVisibility(View.VISIBLE);
                        addPhotoIcon = new ItemAdapter(encounterDetails.sections, EncounterDetailScreen.this);
                        listContainer.setAdapter(addPhotoIcon);
                        uiHandler = encounterDetails.sections;
                        setListViewHeight(listContainer);
                    } else {
                        listContainer.setAdapter(null);
                    }
                    if (encounterDetails.treatments.size() > 0) {
                        diagnosisHeader.setVisibility(View.VISIBLE);
                        pendingFlag = new ItemAdapter(encounterDetails.treatments, EncounterDetailScreen.this);
                        footerContainer.setAdapter(pendingFlag);
                        sessionStepIndex = encounterDetails.treatments;
                        setListViewHeight(footerContainer);
                    } else {
                        footerContainer.setAdapter(null);
                    }
                    if (encounterDetails.medications.size() > 0) {
                        followupSection.setVisibility(View.VISIBLE);
                        amountEditIcon = new MedicationOrderedAdapter(encounterDetails.medications, EncounterDetailScreen.this, isLoaded);
                        eligibleQuestions.setAdapter(amountEditIcon);
                        sessionState = encounterDetails.medications;
                        setListViewHeight(eligibleQuestions);
                    } else {
                        eligibleQuestions.setAdapter(null);
                    }
                } else {
                    AppUtils objutil = new AppUtils();
                    objutil.showFinishAlert(EncounterDetailScreen.this, getString(R.string.alert_title), getString(R.string.service_error));
                }
            } catch (Exception er) {
                AppUtils objutil = new AppUtils();
                objutil.showFinishAlert(EncounterDetailScreen.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            }
        }
    }

    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;
        private ResponseParser service = null;

        @Override
        protected Void doInBackground(Void... params) {
            // Parses the cached referential data and starts activeFlag as a new empty list.
            // onPostExecute adds Select first and then each disposition name in order, so each
            // spinner position sits one place after its entry in geoFenceInfo.
            try {
                String resultXml = dataManager.getEncounterRefXml(clientId);
                service = new ResponseParser(getApplicationContext());
                activeFlag = new ArrayList<>();
                attendeeOptions = service.parseLookupData(resultXml);
                geoFenceInfo = attendeeOptions.lines;
            } catch (Exception pe) {
                pe.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EncounterDetailScreen.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                activeFlag.add("Select");
                if (attendeeOptions != null && attendeeOptions.lines.size() > 0) {
                    for (Tag val : geoFenceInfo) {
                        activeFlag.add(val.name);
                    }
                }
                StringSpinnerAdapter dispositionAdapter = new StringSpinnerAdapter(activeFlag, EncounterDetailScreen.this);
                dispositionSpinner.setAdapter(dispositionAdapter);
                // the encounter's stored disposition, bound before these labels were loaded
                int storedDisposition = activeFlag.indexOf(dispositionName);
                // Index 0 is Select and -1 means not found, so only a real match is selected.
                if (storedDisposition > 0) dispositionSpinner.setSelection(storedDisposition);
                dispositionSpinner.setOnItemSelectedListener(EncounterDetailScreen.this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---- Screen setup and the members its handlers and tasks call ----

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // With no user profile, or when the profile's address value is not today's date, the
        // upload task runs and onCreate returns before any view or field is set up. The rest of
        // the setup runs only otherwise.
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.encounter_detail_screen);
        UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
        if (userProfile == null || !new AppUtils().getTodaySlashDate().equals(userProfile.address)) {
            new AppUtils().runUploadTask(EncounterDetailScreen.this);
            return;
        }
        isLoaded = getResources().getBoolean(R.bool.isTablet);
        dataManager = new AppDatabaseHelper(getApplicationContext(), 74);
        activityCallFrom = getIntent().getIntExtra("DetailScreenCallFlag", 0);
        isFromRecentList = getIntent().getBooleanExtra("ISFROM_RECENTLIST", false);
        // The intent must carry ClientSiteDetail, and its index is the client id used in every
        // request.
        clientSiteDetail = (Checkpoint) getIntent().getSerializableExtra("ClientSiteDetail");
        clientId = clientSiteDetail.index;

        clientNameView = (TextView) findViewById(R.id.encounter_client_textview);
        dateText = (TextView) findViewById(R.id.encounter_date_textview);
        episodeTypeText = (TextView) findViewById(R.id.encounter_episodetype_textview);
        appointmentTypeText = (TextView) findViewById(R.id.encounter_typeofcare_textview);
        chiefComplaintText = (TextView) findViewById(R.id.encounter_chiefcomplaint_textview);
        chiefComplaintText2 = (TextView) findViewById(R.id.encounter_reason_textview);
        timeText = (TextView) findViewById(R.id.encounter_transport_textview);
        followUpText = (TextView) findViewById(R.id.encounter_followupdate_textview);
        statusView = (TextView) findViewById(R.id.encounter_status_textview);
        approveNameText = (TextView) findViewById(R.id.encounter_approvedby_textview);
        headerLabel = (TextView) findViewById(R.id.encounter_placeofcare_textview);
        endTimeText = (TextView) findViewById(R.id.encounter_contactname_textview);
        addressText = (TextView) findViewById(R.id.encounter_street_textview);
        cityLabel = (TextView) findViewById(R.id.encounter_city_textview);
        phoneText = (TextView) findViewById(R.id.encounter_phone_textview);
        attendedText = (TextView) findViewById(R.id.encounter_attended_textview);
        attendeeText = (TextView) findViewById(R.id.encounter_attendee_edittext);
        geofenceReferential = (TextView) findViewById(R.id.encounter_comments_edittext);
        descriptionText2 = (TextView) findViewById(R.id.encounter_description_textview);
        homeCheckBox = (CheckBox) findViewById(R.id.encounter_home_checkbox);
        followUpCheckBox = (CheckBox) findViewById(R.id.encounter_followup_checkbox);
        dispositionSpinner = (Spinner) findViewById(R.id.disposition_type_spinner);
        extraInfoView = (TextView) findViewById(R.id.signature_name_textview);
        dateView = (TextView) findViewById(R.id.signature_date_textview);
        descriptionText = (TextView) findViewById(R.id.signature_title_textview);
        headerImage = (ImageView) findViewById(R.id.signature_imageview);
        backButton = (ImageButton) findViewById(R.id.signature_delete_button);
        footerView = (TextView) findViewById(R.id.encounter_followups_textview);
        detailsLayout = (LinearLayout) findViewById(R.id.encounter_details_layout);
        attendeeLayout = (LinearLayout) findViewById(R.id.premedication_layout);
        listContainer = (ListView) findViewById(R.id.premedication_listview);
        diagnosisHeader = (LinearLayout) findViewById(R.id.treatment_layout);
        footerContainer = (ListView) findViewById(R.id.treatment_listview);
        followupSection = (LinearLayout) findViewById(R.id.medicationordered_layout);
        eligibleQuestions = (ListView) findViewById(R.id.medicationordered_listview);
        buttonBar = (LinearLayout) findViewById(R.id.encounter_button_bar);
        saveButton = (Button) findViewById(R.id.encounter_save_button);
        addVitalsButton = (Button) findViewById(R.id.encounter_sign_button);
        addFollowUpButton = (Button) findViewById(R.id.encounter_followup_button);
        connectionButton = (ImageButton) findViewById(R.id.session_ConnectionImageButton);
        clientNameView.setText(clientSiteDetail.note);

        // The lists start empty, so binding, saving and deletions can run before anything is
        // loaded.
        premedications = new ArrayList<>();
        diagnoses = new ArrayList<>();
        followupItems = new ArrayList<>();
        premedicationIds = new ArrayList<>();
        diagnosisIds = new ArrayList<>();
        diagnosisIds2 = new ArrayList<>();
        uiHandler = new ArrayList<>();
        sessionState = new ArrayList<>();
        sessionStepIndex = new ArrayList<>();
        dispositionList2 = new ArrayList<>();
        activeFlag = new ArrayList<>();
        geoFenceInfo = new ArrayList<>();
        // The screen starts with nothing to save: Save inactive and Home enabled.
        updateSaveAndHomeButtons();

        if (activityCallFrom == 1) {
            // An encounter picked from a list: its details come from the server or the local copy.
            encounter = getIntent().getParcelableExtra("EncounterObject");
            // Ids are read from the list record. hasEncounterId is true for any id above 0, and
            // the synced flag comes from version.
            encounterId = encounter.pageCount;
            episodeId = encounter.number;
            parentId = encounter.height;
            hasEncounterId = encounterId > 0;
            lastDiagnosisCount = encounter.version;
            new LoadEncounterTask().execute();
        } else {
            // A new encounter (0) or a follow-up of one (2): its information is entered first.
            encounter = new DocumentDraft();
            encounter.status = "Draft";
            // episodeId and parentId come from the intent (0 for a new encounter) and are copied
            // into both records.
            encounter.number = episodeId = getIntent().getIntExtra("EpisodeId", 0);
            encounter.height = parentId = getIntent().getIntExtra("ParentId", 0);
            encounterInfo = new Document3();
            placeOfCareData = new FileRecord();
            encounterDetails = new EncounterDetail();
            encounterDetails.document = encounterInfo;
            encounterDetails.details = placeOfCareData;
            encounterDetails.episodeId = episodeId;
            encounterDetails.parentId = parentId;
            encounterDetails.clientId = clientId;
            docStatus = "Draft";
            try {
                // The lookup lists are parsed here on the UI thread from the cached XML, and the
                // information screen opens for a new header (Addnewdata true, Synked 0). For a
                // follow-up, the parent's main date, episode type and chief complaint are passed
                // through. Any failure shows the finishing service error alert.
                attendeeOptions = new ResponseParser(getApplicationContext()).parseLookupData(dataManager.getEncounterRefXml(clientId));
                startActivityForResult(new Intent(getApplicationContext(), EncounterInformationActivity.class)
                        .putParcelableArrayListExtra("EpisodeTypesList", attendeeOptions.polygons)
                        .putParcelableArrayListExtra("TypeOfCareList", attendeeOptions.rectangles)
                        .putParcelableArrayListExtra("TransportationList", attendeeOptions.circles)
                        .putExtra("Addnewdata", true)
                        .putExtra("ActivityCallFrom", activityCallFrom)
                        .putExtra("EpisodeId", episodeId)
                        .putExtra("ParentId", parentId)
                        .putExtra("Synked", 0)
                        .putExtra("DocStatus", docStatus)
                        .putExtra("QueueStatus", 0)
                        .putExtra("EditEncounter", accessLevel)
                        .putExtra("EncounterMaindate", getIntent().getStringExtra("EncounterMaindate"))
                        .putExtra("EpoisodeTypeForFollowUp", getIntent().getStringExtra("EpoisodeTypeForFollowUp"))
                        .putExtra("ChiefComplaint", getIntent().getStringExtra("ChiefComplaint"))
                        .putExtra("ClientSiteDetail", clientSiteDetail)
                        .putExtra("ISFROM_RECENTLIST", isFromRecentList), 1);
            } catch (Exception e) {
                new AppUtils().showFinishAlert(EncounterDetailScreen.this, getString(R.string.alert_title), getString(R.string.service_error));
            }
            // Binding the empty records shows blank fields until the information screen returns.
            bindEncounterData();
        }
        // The disposition labels are loaded in both cases.
        new LoadDataTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; resultCode picks the case. 2 brings back a new header and 3
        // a new place of care, and both are bound and marked unsaved. 4 reloads an encounter
        // opened from a list and forgets any popup choice.
        if (resultCode == 2 && data != null) {
            // The encounter information screen returns the edited header.
            encounterInfo = data.getParcelableExtra("EncounterInformation");
            episodeId = data.getIntExtra("EpisodeId", episodeId);
            encounterDetails.document = encounterInfo;
            bindEncounterData();
            updateButtonStates();
        } else if (resultCode == 3 && data != null) {
            // The place of care screen returns the edited provider.
            placeOfCareData = data.getParcelableExtra("PlaceOfCareData");
            encounterDetails.details = placeOfCareData;
            bindEncounterData();
            updateButtonStates();
        } else if (resultCode == 4 && activityCallFrom == 1) {
            pageIndex = -1;
            new LoadEncounterTask().execute();
        } else if (activityCallFrom != 1 && (encounterInfo == null || encounterInfo.title == null)) {
            // A new encounter left without its information is not kept.
            finish();
        }
    }

    /** Signing (1) or approving (2) confirmed in the authentication dialog: the sign queue record is sent. */
    @Override
    public void onSignRequested(int code) {
        new SaveSignQueueTask(code).execute();
    }

    @Override
    public void showAlert(String message) {
        // Alert requested through ActivityCallback, shown with the standard title.
        new AppUtils().showTitledAlert(EncounterDetailScreen.this, getString(R.string.alert_title), message);
    }

    public void onAttendedClick(View v) {
        // The employee list is requested once per screen using the site's code. The answer arrives
        // in onEmployeesLoaded, which opens the popup.
        if (employees != null) {
            showEmployeePopup();
        } else {
            new EncounterEmployeeTask(clientSiteDetail.code, EncounterDetailScreen.this, EncounterDetailScreen.this).execute();
        }
    }

    public void onDescriptionClick(View v) {
        showDescriptionDialog(descriptionText2.getText().toString());
    }

    public void onPhysicianSignatureClick(View v) {
        // The signature is fetched from the service on every click, and PhysicianSignatureTask
        // shows it when one is found.
        new PhysicianSignatureTask().execute();
    }

    /** Shows the loaded encounter: header, place of care, attendee, disposition, follow-up and signature. */
    private void bindEncounterData() {
        if (encounterInfo != null) {
            dateText.setText(encounterInfo.title);
            episodeTypeText.setText(encounterInfo.owner);
            appointmentTypeText.setText(encounterInfo.encoding);
            chiefComplaintText.setText(encounterInfo.path);
            chiefComplaintText2.setText(encounterInfo.checksum);
            timeText.setText(encounterInfo.mimeType);
            followUpText.setText(encounterInfo.note);
            footerView.setText(getString(R.string.encounter_followup_count, encounterInfo.reviewCount));
        }
        if (placeOfCareData != null) {
            headerLabel.setText(placeOfCareData.title);
            endTimeText.setText(placeOfCareData.subject);
            addressText.setText(placeOfCareData.keywords);
            // City, state and zip are joined with spaces, with nulls as empty, then trimmed. City
            // null, state S and zip Z give 'S Z'. City C, state null and zip Z keep both inner
            // spaces: 'C  Z'.
            cityLabel.setText(TextUtils.join(" ", new String[]{placeOfCareData.description == null ? "" : placeOfCareData.description,
                    placeOfCareData.path == null ? "" : placeOfCareData.path, placeOfCareData.mimeType == null ? "" : placeOfCareData.mimeType}).trim());
            // The conditional covers the whole phone value, so no phone shows nothing even when an
            // extension exists. Phone N with extension E shows 'N xE'.
            phoneText.setText(placeOfCareData.createdBy == null ? "" : placeOfCareData.createdBy
                    + (placeOfCareData.checksum == null || placeOfCareData.checksum.isEmpty() ? "" : " x" + placeOfCareData.checksum));
        }
        statusView.setText(docStatus);
        // Shows encounter.email when it has text, otherwise encounter.address.
        approveNameText.setText(encounter.email != null && !encounter.email.isEmpty() ? encounter.email : encounter.address);
        followUpCheckBox.setChecked(encounter.revision == 1);
        if (encounterDetails != null) {
            geofenceReferential.setText(encounterDetails.comments);
            descriptionText2.setText(encounterDetails.comments);
            // Employee id 0 with a name means a typed attendee. The field shows Other with the
            // name, and attendeeName keeps the name so the popup can restore it.
            if (encounterDetails.employeeId == 0 && encounterDetails.teamMemberAttended != null
                    && !encounterDetails.teamMemberAttended.isEmpty()) {
                attendedText.setText("Other");
                attendeeText.setText(encounterDetails.teamMemberAttended);
                encounterDetails.attendeeName = encounterDetails.teamMemberAttended;
            } else {
                attendedText.setText(encounterDetails.teamMemberAttended);
            }
            encounterDetails.employeeName = encounterDetails.teamMemberAttended;
            homeCheckBox.setChecked(encounterDetails.clearedForDailyRoutine == 1);
            // A stored disposition becomes both the default that the save compares against and the
            // current choice.
            if (encounterDetails.dispositionType != null && !encounterDetails.dispositionType.isEmpty()) {
                defaultDisposition = encounterDetails.dispositionType;
                dispositionName = encounterDetails.dispositionType;
            }
            if (encounterDetails.name != null && !encounterDetails.name.isEmpty()) {
                extraInfoView.setText(encounterDetails.name);
                dateView.setText(encounterDetails.signedDate);
                descriptionText.setText(encounterDetails.title);
                backButton.setVisibility(View.VISIBLE);
            }
        }
        // The labels may not be loaded yet. indexOf then gives -1 and nothing is selected here;
        // LoadDataTask selects the disposition once the labels arrive.
        int position = activeFlag.indexOf(dispositionName);
        if (position > 0) dispositionSpinner.setSelection(position);
        homeCheckBox.setVisibility("Home".equals(dispositionName) ? View.VISIBLE : View.GONE);
        showSignatureImage();
    }

    private void showSignatureImage() {
        // Decodes the Base64 signature and shows it. Bad Base64 throws and leaves no bitmap, and
        // data that is not an image makes decodeByteArray return null. In either case the image
        // view stays visible as long as signatureData has text.
        android.graphics.Bitmap bitmap = null;
        try {
            if (signatureData != null && !signatureData.isEmpty()) {
                byte[] bytes = android.util.Base64.decode(signatureData, android.util.Base64.DEFAULT);
                bitmap = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        headerImage.setImageBitmap(bitmap);
        headerImage.setVisibility(signatureData != null && !signatureData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Shows the physician's signature in the signature section; unless readOnly the form becomes unsaved. */
    private void showSignatureDialog(boolean readOnly) {
        // Nothing is shown until a signature has been fetched.
        if (physicianSignature == null) return;
        extraInfoView.setText(physicianSignature.name);
        dateView.setText(physicianSignature.signedDate);
        descriptionText.setText(physicianSignature.title);
        backButton.setVisibility(View.VISIBLE);
        showSignatureImage();
        isBusy = false;
        if (!readOnly) {
            updateButtonStates();
        }
    }

    private void closeScreen() {
        // Returns RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        finish();
    }

    private void confirmRemoveMedicationOrdered(final int position) {
        // position indexes sessionState, the list on screen. The removed row is also taken out of
        // followupItems, the list the save serialises, through List.remove by equality. An emptied
        // list leaves the adapter null.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getString(R.string.alert_title));
        builder.setMessage("Do you want to remove this medication ordered?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Bounds2 removed = sessionState.remove(position);
                followupItems.remove(removed);
                // Rows already on the server are deleted there with the next save.
                if (removed.x != 0) {
                    diagnosisIds.add(removed.x);
                }
                amountEditIcon = new MedicationOrderedAdapter(sessionState, EncounterDetailScreen.this, isLoaded);
                eligibleQuestions.setAdapter(sessionState.isEmpty() ? null : amountEditIcon);
                setListViewHeight(eligibleQuestions);
                encounterDetails.medications = sessionState;
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }

    private int findEmployeeIndex(ArrayList<EncounterEmployee> list) {
        // Returns the first entry whose id equals a non-zero stored employee id. When the stored
        // id is 0 and a typed name exists, it returns the first Other entry. Otherwise it returns
        // 0. Because onEmployeesLoaded appends Other last, a typed attendee in a list of 5 staff
        // gives index 5.
        for (int i = 0; i < list.size(); i++) {
            Integer id = list.get(i).getEncEmpId();
            if (encounterDetails.employeeId != 0 && id != null && id == encounterDetails.employeeId) {
                return i;
            }
            if (encounterDetails.employeeId == 0 && "Other".equalsIgnoreCase(list.get(i).getEncEmpName())
                    && encounterDetails.attendeeName != null) {
                return i;
            }
        }
        return 0;
    }

    private String getCurrentDateTime() {
        return new AppUtils().getNowSlashDateTimeAmPm();
    }

    /**
     * A draft may be signed; a signed encounter that is not waiting in the sign queue may be approved
     * by a user with edit access. Anything else is refused with an alert.
     */
    private boolean hasEncountersPermission() {
        boolean allowed = docStatus.equals("Draft")
                || (docStatus.equalsIgnoreCase("Signed") && encounter.flags == 0 && accessLevel == 1);
        if (!allowed) {
            new AppUtils().showTitledAlert(EncounterDetailScreen.this, getString(R.string.alert_title),
                    getString(R.string.encounter_sign_not_allowed));
        }
        return allowed;
    }

    private void saveEncounter(boolean readOnly) {
        // A save needs the encounter date (encounterInfo.title); without it an alert is shown and
        // nothing is sent. A read-only save first copies the description text into the comments
        // field, which onPreExecute reads.
        if (encounterInfo == null || encounterInfo.title == null || encounterInfo.title.trim().isEmpty()) {
            new AppUtils().showTitledAlert(EncounterDetailScreen.this, getString(R.string.alert_title),
                    getString(R.string.encounter_info_missing));
            return;
        }
        if (readOnly) {
            // The description dialog edits the encounter's comments.
            geofenceReferential.setText(descriptionText2.getText());
        }
        new SaveEncounterTask(readOnly).execute();
    }

    private void sendAuditLog(int recordId, String action, String screenName) {
        // Builds an audit entry from the visit record, the site and the client, then runs
        // AuditLogTask. Any exception, such as a missing visit record, is printed here, so it does
        // not stop the load, save or delete that called this method.
        try {
            app.model.VisitRecord visit = ((GlobalData) getApplicationContext()).getVisitRecord();
            app.audit.AuditLogTask auditLogTask = new app.audit.AuditLogTask();
            com.talbeno.android.Model.AuditLogCommonModel model = auditLogTask.createAuditLogModel(visit.serviceCode,
                    clientSiteDetail.id, clientSiteDetail.code, clientId, recordId, visit.patientName, action,
                    "MY_MEDICAL_ENCOUNTER", "ENCOUNTERS", screenName);
            new app.audit.AuditLogTask(EncounterDetailScreen.this, dataManager, model).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The follow-up count line is shown only for encounters that have follow-ups. */
    private void setEditButtonVisible(boolean visible) {
        footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Sizes a list inside the scrolling page to all its rows. */
    private void setListViewHeight(ListView listView) {
        android.widget.ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        // Each row is measured at the list's current width with unlimited height. The rows plus
        // one divider between each pair set the list height, so 3 rows of 40 px with a 1 px
        // divider give 122.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private void showDispositionDialog(String disposition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getString(R.string.alert_title));
        builder.setMessage(getString(R.string.encounter_disposition_changed, disposition));
        // The dialog cannot be dismissed with back or an outside tap, so OK, which closes the
        // screen, is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                closeScreen();
            }
        });
        builder.show();
    }

    private void showFollowUpSavedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getString(R.string.alert_title));
        builder.setMessage(getString(R.string.encounter_followup_saved));
        // Same form as the disposition dialog: OK closes the follow-up screen.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                closeScreen();
            }
        });
        builder.show();
    }

    /** Opens a new follow-up encounter under this one (same episode, this encounter as parent). */
    private void startNewFollowUp() {
        // Clearing the flag first keeps a later save from starting another follow-up. The new
        // screen gets this encounter as its parent, and this screen finishes so back does not
        // return to it.
        followUpRequested = false;
        startActivity(new Intent(getApplicationContext(), EncounterDetailScreen.class)
                .putExtra("DetailScreenCallFlag", 2)
                .putExtra("ClientSiteDetail", clientSiteDetail)
                .putExtra("ISFROM_RECENTLIST", isFromRecentList)
                .putExtra("EpisodeId", episodeId)
                .putExtra("ParentId", encounterId)
                .putExtra("FollowupEpisodeDate", encounter.title)
                .putExtra("EncounterMaindate", encounterInfo.title)
                .putExtra("EpoisodeTypeForFollowUp", encounterInfo.owner)
                .putExtra("ChiefComplaint", encounterInfo.path));
        finish();
    }

    /** Unsaved changes: Save becomes active and Home is held back until they are saved. */
    private void updateButtonStates() {
        // Save's clickable state doubles as the unsaved-changes flag. onFollowUpClick,
        // onSign_Click, both edit launches and the description dialog all read it through
        // isClickable.
        saveButton.setClickable(true);
        saveButton.setEnabled(true);
        saveButton.setTextColor(Color.WHITE);
        findViewById(R.id.encounter_home_button).setEnabled(false);
    }

    /** Everything saved: Save goes inactive and Home is available again. */
    private void updateSaveAndHomeButtons() {
        saveButton.setClickable(false);
        saveButton.setEnabled(false);
        saveButton.setTextColor(Color.parseColor("#C0C0C0"));
        findViewById(R.id.encounter_home_button).setEnabled(true);
    }
}
