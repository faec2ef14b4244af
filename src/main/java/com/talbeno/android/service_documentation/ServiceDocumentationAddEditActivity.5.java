package com.talbeno.android.service_documentation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.talbeno.android.Model.ServiceDocumentationValidation;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.db.ServiceDocStore;
import dialogs.AlertMessage;
import app.model.AddressRecord;
import app.model.Config;
import app.model.KeyValue3;
import app.model.Lookup;
import app.model.RelationBundle;
import app.model.SectionItem2;
import model.ServiceDocData;
import app.model.ServiceForm;
import app.model.UserProfile;
import tasks.SubmitTask;
import util.AppUtils;
import util.BaseActivity;
import util.DateTimePicker;
import java.util.ArrayList;
import java.util.List;

public class ServiceDocumentationAddEditActivity extends BaseActivity implements UpdateReceiver.ConnectivityListener,
        AdapterView.OnItemSelectedListener, DateTimePicker.Listener, ServiceDocDialog.Listener, EntryDialog.Callback,
        SubmitTask.Listener, ConfirmDialog.Listener, AlertMessage.MessageListener {
    private TextView dateText, approverText, commentText, primaryText, dateView, headerView, customerNameText, locationLabel, durationLabel, descriptionText,backButtonView,clientNameView,emptyDurationText;
    private Dialog dialog, alertDialog;
    private AppUtils dialogHelper;
    private boolean isTablet = false;
    private AddressRecord dataHelper;
    private EditText locationEditText;
    private Spinner serviceTypeSpinner, locationSpinner;
    private ImageView docStatusImage;
    private ImageButton addButton3;
    private AttachmentsAdapter attachmentsAdapter;
    private UpdateReceiver updateReceiver;
    private CheckBox acknowledgeCheck;
    private ArrayList<Integer> deletedServiceIds, attendeeIds2;
    private RelativeLayout attendeeLayout;
    private RecyclerView attendeeRecyclerView, durationList;
    private ArrayList<Lookup> serviceTypes;
    private ArrayList<KeyValue3> locations;
    private Button  approveButton;
    private ViewGroup containerLayout;
    private int editTextPadding, checkBoxPadding;
    private AttendeeAdapter2 attendeeAdapter2;
    private Config args;
    private RelationBundle clientInfo = null;
    private ServiceForm serviceDocument;
    private ServiceDocData serviceDocData;
    private ServiceDocStore attendanceList = null;
    private List<Integer> deletedNoteIds;
    private ArrayList<Integer> attendeeIds;
    private LinearLayout detailsLayout;
    boolean isAddMode, isAppendMode = true;
    private ViewGroup container;
    private String selectedLocation = "Select";
    private String selectedServiceType = "Select";
    private int attendeeIndex = 0;
    private int retryCount = 0;
    private boolean needsRefresh = true;
    public int brokerServiceLogId = 0;
    private boolean isApproved = false;
    private boolean isReadOnly = false;
    private String documentStatus = "Draft";
    private int sdsAgreementInstanceId = 0;
    private boolean isDirty = false;
    String notes = "";
    private boolean dataLoaded = false;
    private int attendeeMode=0, maxDescriptionLength = 100;
    private int encounterType = 0, savedSessionType = 0;
    private  boolean isEditable = true;
    private ServiceDocumentationValidation validation;

    public void onAttendee_DeleteClick(View view) {
        try {
            if (!isReadOnly) {
                // The row index is carried in the view tag and must be an Integer, or the cast
                // throws and the tap is ignored.
                int index = (int) view.getTag();
                showRemoveAttendeeDialog(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        try {
            // A visible, enabled back button means there are unsaved changes, so the user is asked
            // to save first; the code passed to confirmSave tells which exit was chosen (1 home, 2
            // logout, 3 back).
            if (backButtonView.isShown() && backButtonView.isEnabled() && backButtonView.isClickable()) {
                confirmSave(3);
            } else {
                finishWithResult(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation must be locked before super.onCreate so the activity is not recreated after
        // starting.
        new AppUtils().lockPortraitIfNotTablet(this);
        super.onCreate(savedInstanceState);
        setContentView(com.talbeno.android.digitalagency.R.layout.servicedocumentation_addedit);
        try {

            // The soft keyboard stays hidden on entry and does not resize the layout.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            bindViews();
            updateSaveButtonState();


            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            attendeeRecyclerView.setLayoutManager(layoutManager);
            args = getIntent().getParcelableExtra("CommonIntentdata");
            deletedNoteIds = new ArrayList<>();
            validation = getIntent().getParcelableExtra("VALIDATION");
            dataHelper = getIntent().getParcelableExtra("INDIVIDUAL_LIST");
            attendeeIds = new ArrayList<>();

            editTextPadding = (int) getResources().getDimension(com.talbeno.android.digitalagency.R.dimen.edittext_padding);
            checkBoxPadding = (int) getResources().getDimension(com.talbeno.android.digitalagency.R.dimen.checkbox_padding);

            isTablet = getResources().getBoolean(com.talbeno.android.digitalagency.R.bool.isTablet);

            attendanceList = new ServiceDocStore(this);
            deletedServiceIds = new ArrayList<>();
            attendeeIds2 = new ArrayList<>();
            dialogHelper = new AppUtils();

            GlobalData gData = (GlobalData) getApplicationContext();
            UserProfile profile = gData.getCurrentUser();

            // the stored session is not from today
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                dialogHelper.runUploadTask(this);
                return;
            }
            dialogHelper.bindServiceRecord(findViewById(com.talbeno.android.digitalagency.R.id.logout_Date), findViewById(com.talbeno.android.digitalagency.R.id.logout_CustomerName),gData.getSessionData());
            customerNameText.setText(args.title);
            serviceTypes = new ArrayList<>();
            locations = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        locationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes mark the form changed only after a spinner selection has already
                // set isDirty, so filling in saved text on load does not enable saving.
                if (isDirty) {
                    updateHomeButtonState();
                }

            }
        });

        serviceDocument = new ServiceForm();


    // args.enabled true means a new document; false loads the existing one passed as
    // "SERVICEDOC_DETAILS".
    boolean isNew = args.enabled;

        try {
            if (isNew) {
                brokerServiceLogId = 0;
                LinearLayout enterByLayout = findViewById(com.talbeno.android.digitalagency.R.id.enteredby_layout);
                enterByLayout.setVisibility(View.GONE);
                dateText.setText(args.url);
                detailsLayout.setVisibility(View.GONE);
                addButton3.setVisibility(View.GONE);
                enableControls();
            } else {
                serviceDocument = getIntent().getParcelableExtra("SERVICEDOC_DETAILS");
                // For existing documents versionNumber serves as the service log id, and a value
                // above 0 marks the document as saved.
                brokerServiceLogId = serviceDocument.versionNumber;
                savedSessionType = brokerServiceLogId;
                documentStatus = serviceDocument.notes;
                sdsAgreementInstanceId = serviceDocument.statusCode;
                LinearLayout enterByLayout = findViewById(com.talbeno.android.digitalagency.R.id.enteredby_layout);
                enterByLayout.setVisibility(View.VISIBLE);
                TextView signatureText = findViewById(com.talbeno.android.digitalagency.R.id.enterby_text);
                signatureText.setText(serviceDocument.getSignature());
                // A false approved flag from the document puts the whole screen into read-only
                // mode.
                isEditable = serviceDocument.getApproved();
                if (!isEditable){
                    setReadOnlyMode(true);
                }

                // Status text is matched after trimming and ignoring case; any value that is
                // neither approved nor rejected, null included, is treated as "Draft".
                if (documentStatus != null && documentStatus.toUpperCase().trim().equalsIgnoreCase(getString(com.talbeno.android.digitalagency.R.string.uppercase_approved))) {
                    docStatusImage.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.approved);
                    headerView.setText(documentStatus);
                    approverText.setText(serviceDocument.providerAddress + " " + serviceDocument.providerPhone);
                    isApproved = true;
                    addButton3.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.GONE);
                    findViewById(com.talbeno.android.digitalagency.R.id.servicetype_spinnerdownarrow).setVisibility(View.GONE);
                    findViewById(com.talbeno.android.digitalagency.R.id.loc_spinnerdownarrow).setVisibility(View.GONE);
                    approveButton.setText("Unapprove");
                } else if (documentStatus != null && documentStatus.toUpperCase().trim().equalsIgnoreCase(getString(com.talbeno.android.digitalagency.R.string.uppercase_rejected))) {
                    docStatusImage.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.draft);
                    headerView.setText(documentStatus);
                    containerLayout.setVisibility(View.VISIBLE);
                    String commentStr = serviceDocument.reason;
                    // Rejection reasons longer than maxDescriptionLength (100) are cut, so a
                    // 150-character reason shows its first 100 characters plus "..." and a "View
                    // More >>" link.
                    if (commentStr.length() > maxDescriptionLength) {
                        String truncatedDescription = commentStr.substring(0, maxDescriptionLength) + "...";
                        String clickableText = truncatedDescription + "<font color='blue'><small> View More >></small></font>";
                        commentText.setText(Html.fromHtml(clickableText));
                        commentText.setClickable(true);
                    } else {
                        commentText.setText(commentStr);
                    }
                    approverText.setText("");
                    if (isEditable){
                        addButton3.setVisibility(View.VISIBLE);
                    }
                    approveButton.setText("Approve");
                } else  {
                    documentStatus = "Draft";
                    docStatusImage.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.draft);
                    headerView.setText(getString(com.talbeno.android.digitalagency.R.string.draft));
                    approverText.setText("");
                    approveButton.setText("Approve");
                    if (isEditable){
                        addButton3.setVisibility(View.VISIBLE);
                    }
                    containerLayout.setVisibility(View.GONE);
                }
                primaryText.setText(serviceDocument.location);
                dateView.setText(serviceDocument.room);

                String serviceType = serviceDocument.clientAddress;
                if (serviceType != null && !serviceType.isEmpty()) {
                    selectedServiceType = serviceDocument.clientAddress;
                }

                String locationStr = serviceDocument.clientPhone;
                if (locationStr != null && !locationStr.isEmpty()) {
                    selectedLocation = serviceDocument.clientPhone;
                    // Only the "Other" location keeps free text, which is stored in guardianName.
                    if (selectedLocation.equalsIgnoreCase("Other")) {
                        locationEditText.setText(serviceDocument.guardianName);
                    }
                }
                String date = serviceDocument.clientName;

                dateText.setText(date);
                detailsLayout.setVisibility(View.VISIBLE);
                // Marks that saved values were loaded, so the spinners can be preset from them.
                dataLoaded = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

       // Loading runs on a background task once the mode-specific fields are set up.
       new LoadServiceDocTask().execute(new Void[0]);

        serviceTypeSpinner.setOnItemSelectedListener(this);
        locationSpinner.setOnItemSelectedListener(this);


        acknowledgeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The acknowledgement box selects or clears every section and sub-item
                    // together; individual choices are overwritten.
                    if (((CheckBox) v).isChecked()) {
                        for (SectionItem2 section : serviceDocData.sections) {
                            section.selectionStatus = "Selected";
                            for (SectionItem2 st : section.subItems) {
                                st.selectionStatus = "Selected";
                            }
                        }
                    } else {
                        for (SectionItem2 section : serviceDocData.sections) {
                            section.selectionStatus = "Not Selected";
                            for (SectionItem2 st : section.subItems) {
                                st.selectionStatus = "Not Selected";
                            }
                        }
                    }
                    if (attachmentsAdapter != null) {
                        // Forces the attachments list to rebind so the changed selection states
                        // are shown.
                        needsRefresh = true;
                        attachmentsAdapter.notifyDataSetChanged();
                    }
                    updateHomeButtonState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String currentText = commentText.getText().toString();
                    // A trailing ">>" means the text is collapsed, so the full reason is shown;
                    // otherwise the shown text, including the "View Less" suffix, is cut back to
                    // 100 characters.
                    if (currentText.endsWith(">>")) {
                        String expandedDescription = serviceDocument.reason;
                        String clickableText = expandedDescription + "<font color='blue'><small> View Less</small></font>";
                        commentText.setText(Html.fromHtml(clickableText));
                    } else {
                        if (currentText.length() > maxDescriptionLength) {
                            String truncatedDescription = currentText.substring(0, maxDescriptionLength) + "...";
                            String clickableText = truncatedDescription + "<font color='blue'><small> View More >></small></font>";
                            commentText.setText(Html.fromHtml(clickableText));
                        }
                    }
                    commentText.setClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onDatePickerClick(View view){
        try{
            if (!isEditable){
                // Documents that cannot be edited block date changes with an alert rather than
                // silently ignoring taps.
                dialogHelper.showTitledAlert(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), getString(com.talbeno.android.digitalagency.R.string.servicedoc_editblock));
                return;
            }
            // Changing the date needs the network; offline, only an alert is shown.
            if (dialogHelper.isNetworkAvailable(getApplicationContext())) {
                String dateString = dateText.getText().toString().trim();
                // The date text must hold at least three '-'-separated parts (start, end, required
                // date); fewer parts throw and the picker never opens.
                String[] dateRangeArray = dateString.split("-");
                String startDate = dateRangeArray[0].trim();
                String endDate = dateRangeArray[1].trim();
                String requiredDate = dateRangeArray[2].trim();

                showDatePicker(startDate, endDate, requiredDate);
            }else{
                dialogHelper.showTitledAlert(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), getString(com.talbeno.android.digitalagency.R.string.no_internetErrorText));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onDescriptionClick(View view) {
        String value = descriptionText.getText().toString();
        showDescriptionDialog(value);
    }

    public void onDurationDeleteClick(View view) {
        final int index = (int) view.getTag();

        try {
            if (!isReadOnly) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                TextView myMsg = new TextView(this);
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                myMsg.setText(getString(com.talbeno.android.digitalagency.R.string.alert_title));
                myMsg.setTextSize(20);
                builder.setCustomTitle(myMsg);
                builder.setMessage("Do you want to remove this Duration?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Removing the last row gets its own handling before the list shrinks,
                        // because afterwards the index no longer refers to it.
                        if (index == serviceDocData.durations.size() - 1) {
                            handleLastDurationRemoval();
                        }
                        // A durationId of 0 marks a row never saved, so only saved rows are
                        // remembered for deletion on submit.
                        if (serviceDocData.durations.get(index).durationId != 0) {
                            attendeeIds.add(serviceDocData.durations.get(index).durationId);
                        }
                        // Removal happens after the id is recorded; reversing these steps would
                        // record the id of the following row instead.
                        serviceDocData.durations.remove(index);
                        if (serviceDocData.durations.size() > 0) {
                            durationList.setVisibility(View.VISIBLE);
                            emptyDurationText.setVisibility(View.GONE);
                            attendeeAdapter2.setItems(serviceDocData.durations);
                        } else {
                            durationList.setVisibility(View.GONE);
                            emptyDurationText.setVisibility(View.VISIBLE);
                            clientNameView.requestFocus();

                        }
                        updateHomeButtonState();
                        updateTotalDuration();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onEndTimeEditClick(View view) {
        try {
            if (!isReadOnly) {
                // Both flags are cleared so the picker result is treated as an edit of an existing
                // end time, not a new row.
                isAppendMode = false;
                isAddMode = false;
                final int position = (int) view.getTag();
                // Remembers which duration row is being edited so the time picker result is
                // written back to that row.
                retryCount = position;
                // the stored value is "<date> <hour>:<minute>"
                String[] times = serviceDocData.durations.get(position).endDateTime.split(" ");
                String[] timeParts = times[1].split(":");

                int hour = Integer.parseInt(timeParts[0]);
                int minute = Integer.parseInt(timeParts[1]);

                showTimePicker(hour, minute);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View view) {
        try {
            if (backButtonView.isShown() && backButtonView.isEnabled() && backButtonView.isClickable()) {
                confirmSave(1);
            } else {
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
                // Clears activities above the home screen so back does not return to this form.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // Counts every spinner selection since creation; the first selections from each spinner
        // come from populating them, so values at or below 2 mean the user has not yet changed
        // anything.
        attendeeIndex++;
        Spinner spinner = (Spinner) parent;
        try {
            if (spinner.getId() == com.talbeno.android.digitalagency.R.id.location_spinner) {
                if (locations.get(position).name.trim().equalsIgnoreCase("Other")) {
                    locationLabel.setText("Other Location");
                    locationLabel.setVisibility(View.VISIBLE);
                    locationEditText.setVisibility(View.VISIBLE);
                    // Restores the saved "Other" location text only during the initial selections;
                    // a later user switch to "Other" starts with an empty field.
                    if (serviceDocument != null && serviceDocument.guardianName != null && attendeeIndex <= 2) {
                        locationEditText.setText(serviceDocument.guardianName);
                        locationEditText.setSelection(serviceDocument.guardianName.length());
                    } else {
                        locationEditText.setText("");
                    }
                    locationEditText.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.roundedcorner);
                    locationEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
                    locationEditText.setEnabled(true);
                } else if (locations.get(position).name.trim().equalsIgnoreCase("Individual's Home")) {
                    locationLabel.setVisibility(View.VISIBLE );
                    locationEditText.setVisibility(View.VISIBLE );
                    locationLabel.setText("Address");
                    locationEditText.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.disabled_rounded_corner);
                    locationEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
                    locationEditText.setText("");
                    locationEditText.setEnabled(false);
                    if(clientInfo !=null){
                        if(clientInfo.details!=null){
                            // The address is read from clientInfo.details at the same position as
                            // the selected location, so details must stay index-aligned with the
                            // locations list or this reads the wrong entry or throws.
                            locationEditText.setText(clientInfo.details.get(position).value);
                        }
                    }
                } else {
                    locationEditText.setBackgroundResource(com.talbeno.android.digitalagency.R.drawable.rounded_corner);
                    locationEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
                    locationLabel.setVisibility(View.GONE);
                    locationEditText.setVisibility(View.GONE);
                    locationEditText.setText("");
                }
                // The selected location is recorded only once client info with details has loaded,
                // so selections made before that leave selectedLocation at its saved or "Select"
                // value.
                if (clientInfo != null && clientInfo.details != null) {
                    selectedLocation = args.enabled ? locations.get(position).name : locations.get(position).name;
                }
                isDirty = true;
            }
            if (spinner.getId() == com.talbeno.android.digitalagency.R.id.servicetype_spinner) {
                // Service type changes are ignored until client info lines have loaded;
                // serviceTypes must be index-aligned with the spinner's items.
                if (clientInfo != null && clientInfo.lines != null) {
                    selectedServiceType = serviceTypes.get(position).name;
                    // The telehealth section is shown only for an existing document
                    // (brokerServiceLogId above 0) whose service type is "TELEHEALTH", compared
                    // case-insensitively.
                    if(brokerServiceLogId>0 && selectedServiceType.equalsIgnoreCase("TELEHEALTH")){
                        LinearLayout linearTelehealth = findViewById(com.talbeno.android.digitalagency.R.id.linearTelehealth);
                        linearTelehealth.setVisibility(View.VISIBLE);
                    }else{
                        LinearLayout linearTelehealth = findViewById(com.talbeno.android.digitalagency.R.id.linearTelehealth);
                        linearTelehealth.setVisibility(View.GONE);
                    }
                    attendeeMode = serviceTypes.get(position).attendeeMode;

                    if(serviceTypes.get(position).encounterType==1) {
                        encounterType =1;
                        attendeeLayout.setVisibility(View.VISIBLE);

                    } else {
                        encounterType =0;
                        attendeeLayout.setVisibility(View.GONE);
                    }

                }
            }
            // Only selections after the initial population of both spinners count as user edits,
            // so the home/save button state is not changed just by filling the spinners on load.
            if (attendeeIndex > 2) {
                updateHomeButtonState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View view) {

        try {
            if (backButtonView.isShown() && backButtonView.isEnabled() && backButtonView.isClickable()) {
                confirmSave(2);
            } else {
                dialogHelper.confirmLogout(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                // Detaches from connectivity updates while paused so callbacks do not reach a
                // hidden screen.
                updateReceiver.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPhoto_delete_Click(View view) {
        confirmDeleteAttachment(view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            // Only request code 1 is handled; an empty result, which means the request was
            // cancelled, counts as denied.
            if (requestCode == 1 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData gData = (GlobalData) getApplicationContext();
            UserProfile profile = gData.getCurrentUser();
            // Same daily session check as onCreate, so returning to the app on a later day starts
            // the upload task.
            if (profile == null || !profile.address.equals(dialogHelper.getTodaySlashDate())) {
                dialogHelper.runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            ((GlobalData) getApplicationContext()).currentActivity = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onSaveButton_Click(View view) {
        try {
            validateAndSubmit("SAVE_CLICK");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onServiceDocDeleteClick(View view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView myMsg = new TextView(this);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setText(getString(com.talbeno.android.digitalagency.R.string.alert_title));
            myMsg.setTextSize(20);
            builder.setCustomTitle(myMsg);
            builder.setMessage("Are you sure you wish to delete this service documentation?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletion runs in a background task only after the user confirms.
                    new DeleteServiceDocTask().execute(new Void[0]);
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
