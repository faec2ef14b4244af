/*
 * Edits one staff activity fee record: amount, description, date, paid-to vendor, program, expense
 * type, facility, chosen individuals with their valued outcomes, and photo or PDF attachments.
 * onCreate reads referential data and, for an existing record, the record itself from the Intent.
 * StaffActivityFeeDetailTask then fills the form through onDetailLoaded, while PermissionTask asks
 * the server whether the record and date may be edited and locks or unlocks the controls. Edits
 * mark the form dirty by making Save clickable, which the back handlers read. onSaveClick
 * validates and SaveActivityTask posts one XML document; when that fails without network,
 * saveActivity stores the record in OfflineSyncStore instead.
 */
package com.talbeno.android.employee.staff_activity_fees;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.StaffACtivitySelectIDS;
import com.talbeno.android.Model.StaffActivityFacility;
import com.talbeno.android.Model.StaffActivityFeeListData;
import com.talbeno.android.Model.StaffActivityReferentialData;
import com.talbeno.android.Model.StaffActivityTherapy;
import com.talbeno.android.Model.StaffActivityTypeOfExpense;
import com.talbeno.android.Model.StaffActivityVendors;
import com.talbeno.android.Model.StaffFeeIndividuals;
import com.talbeno.android.Model.StaffFeesAttchaments;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.ui.adapter.MileageVendorAdapter;
import app.ui.adapter.StaffClientAdapter;
import app.audit.AuditLogTask;
import app.db.AppDatabaseHelper;
import app.db.OfflineSyncStore;
import app.facility.FacilityDetailsLoader;
import app.model.Invoice2;
import app.model.ServiceResult;
import app.model.Slider;
import app.model.BillingInfo;
import app.model.UserProfile;
import app.net.ServiceClient;
import app.listener.UserSession;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.FileDeleteTask;
import app.sync.FileUtils;
import app.sync.ImageCompressor;
import app.sync.PdfViewer;
import app.sync.StaffFeesSyncTask;
import app.ui2.ProfileViewBinder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Receives the results of the background work it starts: candidate individuals in
 * onFeeIndividualsLoaded, dialog picks in onSelectionChanged and onSelectionDone, the stored
 * record in onDetailLoaded or onDetailError, valued outcomes in onOutcomesLoaded or
 * onOutcomeError, facilities in onFacilitiesLoaded, and network changes in onConnectionChanged.
 * The paid-to spinner uses the activity itself as its selection listener, while the other spinners
 * get anonymous listeners in onCreate.
 */
public class StaffFeesDetailScreenActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener, StaffFeesSyncTask.StaffFeesCallback, StaffFeeListTask.IndividualsCallback, IndividualsSelectDialog.SelectionListener, StaffActivityFeeDetailTask.DetailCallback, AdapterView.OnItemSelectedListener, StaffActivityOutcomeTask.OutcomeCallback, UserSession {

    /**
     * Request code for the camera capture; onActivityResult then reads the picture from cameraFile
     * rather than from the returned Intent.
     */
    private static final int REQUEST_OPEN_CAMERA = 2;
    /**
     * Request code for the document picker; onActivityResult takes the chosen image Uri from the
     * returned Intent.
     */
    private static final int REQUEST_OPEN_RESULT_CODE_GALLERY = 1;

    private Spinner typeOfExpenseSpinner;
    private LinearLayout typeOfExpenseLayout;
    private Spinner facilitySpinner;
    private LinearLayout facilityLayout;
    /**
     * Created on the main thread in onCreate, so loadThumbnail can post view binding back to it
     * from its worker thread.
     */
    private Handler handler;
    /**
     * Saved valued outcomes (Slider entries whose min value holds the stored row id) that must be
     * deleted on the next save; buildDeletedOutcomesXml writes them into both the online and the
     * offline payload.
     */
    private ArrayList<Slider> deletedValuedOutcomesList;
    private ImageButton connectionButton;
    /**
     * Facility with site id -1 shown as All, built once and prepended to each facility list that
     * has more than one entry. fillSelectedIds and saveActivity treat -1 as no site.
     */
    private StaffActivityFacility allFacility;
    private ImageView imageViewHome;
    /**
     * Program, expense and site ids taken from the spinners by fillSelectedIds just before a save;
     * SaveActivityTask and saveActivity read it, so it is null until the first save attempt.
     */
    private StaffACtivitySelectIDS selectIds;
    /**
     * Its clickable flag is the unsaved-changes marker: enableSaveButton sets it,
     * showSaveButtonEnabled clears it, and onBackClick and onBackPressed ask for confirmation only
     * while it is set.
     */
    private TextView Save_Button;
    private TextView labelExpense;
    private TextView labelFacility;
    /**
     * Attachments of the record: replaced by the loaded record's list in onDetailLoaded, grown by
     * addPhotoAttachment and shrunk by deletePhoto. Entries with DocumentNoteID 0 are new and are
     * uploaded by buildAttachmentXml.
     */
    private List<StaffFeesAttchaments> attachmentList;
    private ConstraintLayout productListTableLayout;
    /**
     * Expense types from the referential data; a Select entry with category id -1 is put at index
     * 0 for new records and for records without a category.
     */
    private ArrayList<StaffActivityTypeOfExpense> typeOfExpenseList;
    private Dialog commentDialog;
    private TextView headText;
    private ProgressDialog progressDialog;
    /**
     * Client id passed in the Intent; written into the record only on an offline save.
     */
    private int clientid;
    private OfflineSyncStore offlineDataStore;
    private AppUtils appUtils;
    private LinearLayout attchmentLayout;
    private ArrayList<StaffActivityVendors> vendorList;
    private StaffActivityReferentialData staffActivityReferentialData;
    private AppUtils imageUtils;
    private RecyclerView clientListView;
    private LinearLayout emptyList;
    /**
     * Candidate individuals for the chosen program and date as loaded by StaffFeeListTask; used to
     * build the selection dialog list and for the budget checks in recalculateAmounts.
     */
    private ArrayList<StaffFeeIndividuals> individualListTemp;
    /**
     * Individuals attached to the record. onDetailLoaded replaces the list object with the loaded
     * one, so the adapter has to be rebuilt after that.
     */
    private ArrayList<StaffFeeIndividuals> individualList;
    /**
     * Individuals removed from the record; SaveActivityTask sends their StaffActivityClientID
     * values as deletions and saveActivity stores them for the offline sync.
     */
    private ArrayList<StaffFeeIndividuals> removedIndividualList;
    /**
     * Valued outcomes per client id, filled from StaffActivityOutcomeTask results so a second tap
     * on the same individual reopens the dialog without another request.
     */
    private HashMap<Integer, ArrayList<Slider>> valuedOutcomesHashList;
    /**
     * Open individual selection dialog, kept so onSelectionChanged can push the updated list of
     * unselected individuals into it.
     */
    private IndividualsSelectDialog entry;
    private StaffClientAdapter clientAdapter;
    private TextView txtdate;
    private TextView txtmonthyear;
    /**
     * Paid-to vendor id sent as PaidToID; set from the first vendor for a new record, from the
     * Intent for an existing one, and from the spinner after a user change.
     */
    private int vendorID;
    private String paidtoName;
    /**
     * Index into the referential filter list; its filter value is stored as the period of an
     * offline record.
     */
    private int periodSelectedPosition;
    private ImageButton addAttachment_Button;
    private StaffActivityFeeListData activityFeeListData;
    private TextView descriptiontext;
    private TextView txtNoRecords;
    private TextView valuedOutcomeLabel;
    private EditText amountEditText;
    private NestedScrollView screenScrollView;
    private Spinner paidtoSpinner;
    private Spinner therapySpinner;
    /**
     * File the camera app writes to; openCamera creates the path and onActivityResult checks it
     * exists before processing.
     */
    private File cameraFile = null;
    /**
     * DocumentNoteID values of server attachments the user deleted; sent inside
     * DelAttachmentActivityList and stored by saveActivity for offline records.
     */
    private List<Integer> deleteattachmentListIDS = new ArrayList<>();
    private boolean isTablet = false;
    private UpdateReceiver updateReceiver = null;
    /**
     * Read from the ISNEW extra; selects the create path in onCreate and changes how the spinner
     * listeners count their initial selections.
     */
    private boolean isNew = false;
    /**
     * Server id of the record, 0 for a record that has never been saved; it is sent as
     * StaffActivityID and decides whether saveActivity allocates a local id. onListLoaded may
     * replace it.
     */
    private int staffAcitivityId = 0;
    // true when the record may not be edited
    private boolean educatinoType = false;
    /**
     * Set when PermissionTask reports Fail for the record itself; while true, add, delete, outcome
     * and date actions only show offlineErrorMsg.
     */
    private boolean offlineEdit = false;
    private String textActivityDate = null;
    /**
     * Warning mode from the referential data; when 1, onSaveClick lists clients with no service
     * and runs the budget dialog for SDS programs.
     */
    private int msgWarning = 0;
    /**
     * Counts paid-to selection callbacks; the first comes from setting the adapter and must not
     * mark the form dirty or change vendorID.
     */
    private int vendorSelectedCount = 0;
    private String vendorName = "";
    /**
     * Message the permission service returned with its last Fail result, shown when a locked
     * action is attempted; null after a successful check.
     */
    private String offlineErrorMsg = null;
    /**
     * Level from the last permission result; with offlineEdit set, 0 lets the date picker only
     * show the message, while any other value offers a Yes/No that still opens it.
     */
    private int proceedFlag = 0;
    /**
     * Date and month-year texts captured before the date picker opens; PermissionTask puts them
     * back when the server rejects the new date.
     */
    private String date = "";
    private String monthyear = "";
    // set once the user confirmed a program change
    private boolean callbacked = false;
    /**
     * IsSDSProgram value of the selected program; 1 turns on valued outcomes and the budget split
     * in recalculateAmounts.
     */
    private int isSDSProgram = 0;
    /**
     * Service-document flag of the selected program; with 1 a no-service message blocks the save,
     * with 0 the user may continue.
     */
    private int serviceDocRequired = 0;
    /**
     * Selection callbacks seen per spinner, used to tell initial programmatic selections from user
     * changes before marking the form dirty.
     */
    private int selectedTherapyCount = 0;
    private int selectedExpenseCount = 0;
    private int selectedFacilityCount = 0;
    /**
     * True only when the last facility load returned more than one site; fillSelectedIds sends a
     * site id only then.
     */
    private boolean isFacilityListExists = false;
    /**
     * Set once the program is changed by the user; afterwards onFacilitiesLoaded stops restoring
     * the record's saved site.
     */
    private boolean therapyChanged = false;
    /**
     * Compressed copy written by ImageLoadTask and deleted again in its onPostExecute once the
     * bitmap is in memory.
     */
    private File photoFile = null;
    /**
     * Bitmap produced by ImageLoadTask and read later by addPhotoFromDialog when the user confirms
     * the description.
     */
    private Bitmap tempBitmap = null;

    /**
     * Sets up the views, reads the Intent, fills the spinners and starts loading, in three try
     * blocks. If the first fails, for example when REFERENTIALDATA is missing and reading its
     * warning flag throws, onCreate returns before any loading or listener setup. The second loads
     * the record or starts the permission check, and the third wires the spinner listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied from isNew inside the first try block so the second block can branch on it.
        boolean isNewRecord;
        try {
            appUtils = new AppUtils();
            appUtils.initActivity(this);
            setContentView(R.layout.activity_stafffeesdetailscreen);
            if (getIntent() != null) {
                isNew = getIntent().getBooleanExtra("ISNEW", false);
                staffActivityReferentialData = getIntent().getParcelableExtra("REFERENTIALDATA");
                periodSelectedPosition = getIntent().getIntExtra("PERIODSELECTEDPOSITION", 0);
                // Read before any null check, so a missing REFERENTIALDATA extra throws here and
                // the first catch ends onCreate.
                msgWarning = staffActivityReferentialData.getStaffActivityMsgWarning();
                clientid = getIntent().getIntExtra("ClientID", 0);
            }
            GlobalData globalData = (GlobalData) getApplicationContext();
            isTablet = getResources().getBoolean(R.bool.isTablet);
            initViews();
            headText.setText(getString(R.string.staff_fees_list));
            // These collections are created before any callback can fire, since the detail and
            // permission tasks are started later in this method.
            valuedOutcomesHashList = new HashMap<>();
            deletedValuedOutcomesList = new ArrayList<>();
            handler = new Handler();
            BillingInfo userDetails = globalData.getBillingInfo();
            imageUtils = new AppUtils();
            attachmentList = new ArrayList<>();
            individualList = new ArrayList<>();
            removedIndividualList = new ArrayList<>();
            clientListView.setLayoutManager(new LinearLayoutManager(this));
            appUtils.setHeaderInfo(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName), globalData.getBillingInfo());
            if (staffActivityReferentialData != null) {
                vendorList = staffActivityReferentialData.getStaffActivityVendorList();
                ArrayList<StaffActivityTherapy> therapyList = staffActivityReferentialData.getStaffActivityTherapyList();
                typeOfExpenseList = staffActivityReferentialData.getStaffActivityTypeofExpense();
                // A new record starts with the first vendor as payee and with the Select entry at
                // index 0 of the expense spinner; for an existing record the expense adapter is
                // set in onDetailLoaded once the saved category is known.
                if (isNew) {
                    vendorID = vendorList.get(0).getVendorID();
                    StaffActivityTypeOfExpense selectExpense = new StaffActivityTypeOfExpense();
                    selectExpense.setSAFCategoryID(-1);
                    selectExpense.setCategory("Select");
                    typeOfExpenseList.add(0, selectExpense);
                    typeOfExpenseSpinner.setAdapter(new ExpenseAdapter(typeOfExpenseList));
                }
                // Setting these adapters leads to the first onItemSelected call of each spinner,
                // which the selection counters treat as initial rather than as a user change.
                paidtoSpinner.setAdapter(new VendorAdapter(vendorList));
                therapySpinner.setAdapter(new TherapyAdapter(therapyList));
            }
            ImageView imageViewUser = findViewById(R.id.imageViewUser);
            TextView textViewIndividualName = findViewById(R.id.textViewIndividualName);
            TextView textViewJobTitle = findViewById(R.id.textViewJobTitle);
            new ProfileViewBinder().bindProfile(imageViewUser, textViewIndividualName, textViewJobTitle,
                    userDetails.patientId.toUpperCase(Locale.US), userDetails.caseNumber, userDetails.category);
            // The display date splits on the dash into a day part for txtdate and a month-year
            // part for txtmonthyear; showDatePicker writes them the same way.
            String[] day_ = imageUtils.getCurrentDisplayDate().split("-");
            txtdate.setText("" + day_[0]);
            txtmonthyear.setText("" + day_[1]);
            // Limits the amount to five integer and two decimal digits; see getAmountInputFilters.
            InputFilter[] filters = getAmountInputFilters();
            amountEditText.setFilters(filters);
            // Every change of the amount re-splits it over the selected individuals and refreshes
            // their budget flags in the list.
            amountEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    recalculateAmounts(individualList, true);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Empty holder so saveActivity has an object to fill for a new record; an existing
            // record replaces it from the Intent below.
            activityFeeListData = new StaffActivityFeeListData();
            isNewRecord = isNew;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        try {
            // A new record takes today's date and shows the empty attachment text. The permission
            // check for that date needs the network; otherwise only an alert is shown.
            if (isNewRecord) {
                textActivityDate = imageUtils.getTodayDate();
                attchmentLayout.setVisibility(View.GONE);
                txtNoRecords.setVisibility(View.VISIBLE);
                if (appUtils.isNetworkAvailable(getApplicationContext())) {
                    new PermissionTask(false).execute();
                } else {
                    new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                }
            } else {
                // An existing record is read-only unless getIsEdited returns 1; any other value
                // sets educatinoType and locks the form below.
                activityFeeListData = getIntent().getParcelableExtra("StaffActivityFeeData");
                educatinoType = activityFeeListData.getIsEdited() != 1;
                StaffActivityVendors vendor = getIntent().getParcelableExtra("VENDORDATA");
                vendorID = vendor.getVendorID();
                vendorName = vendor.getDisplayName();
                selectedTherapyCount = 0;
                selectedExpenseCount = 0;
                selectedFacilityCount = 0;
                // The detail request is started before the fields are filled, but its result
                // arrives asynchronously in onDetailLoaded, which also starts the permission
                // check.
                new StaffActivityFeeDetailTask(this, this, activityFeeListData.getActivityDate(), activityFeeListData.getStaffActivityID()).execute();
                staffAcitivityId = activityFeeListData.getStaffActivityID();
                if (activityFeeListData != null) {
                    amountEditText.setText(activityFeeListData.getAmount());
                    int length = activityFeeListData.getAmount().length();
                    // Places the cursor after the amount text, capped at eight characters; for a
                    // text of length 10 the cursor goes to 8.
                    amountEditText.setSelection(length <= 8 ? length : 8);
                    descriptiontext.setText(activityFeeListData.getDescription());
                    textActivityDate = activityFeeListData.getActivityDate();
                    // The stored activity date is turned into display form and split into day and
                    // month-year parts, as on the new-record path.
                    String[] day_ = imageUtils.formatDateForDisplay(textActivityDate).split("-");
                    txtdate.setText("" + day_[0]);
                    txtmonthyear.setText("" + day_[1]);
                    if (educatinoType) {
                        showAlert("You are not authorized to edit this details");
                        disableEditing(true);
                    } else if (offlineEdit) {
                        if (offlineErrorMsg != null && !offlineErrorMsg.isEmpty()) {
                            showAlert(offlineErrorMsg);
                        }
                        disableEditing(false);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Starts in the clean state: Save not clickable and home usable until an edit calls
            // enableSaveButton.
            showSaveButtonEnabled();
            paidtoSpinner.setOnItemSelectedListener(this);
            therapySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Spinner positions index the referential therapy list directly, because
                        // TherapyAdapter shows that list in order.
                        StaffActivityTherapy therapy = staffActivityReferentialData.getStaffActivityTherapyList().get(position);
                        isSDSProgram = therapy.getIsSDSProgram();
                        serviceDocRequired = staffActivityReferentialData.getStaffActivityTherapyList().get(position).getStaffActivity_ServiceDocRequired();
                        // callbacked is set only after the user accepts the program-change warning
                        // and is never reset here, so from then on every program selection clears
                        // the chosen individuals.
                        if (callbacked && individualList != null && individualList.size() > 0) {
                            clearIndividuals();
                        }
                        // the first selections come from initial loading
                        if (isNew && selectedTherapyCount > 0 || selectedTherapyCount > 1) {
                            // Reached from the second callback on a new record (count 1, the first
                            // having come from the adapter) and from the third on an existing one,
                            // whose second callback comes from setSelection in onDetailLoaded.
                            therapyChanged = true;
                            enableSaveButton();
                        }
                        // The expense spinner is shown only for programs with expense types;
                        // fillSelectedIds sends an empty expense id otherwise.
                        if (staffActivityReferentialData.getStaffActivityTherapyList().get(position).getTypeOfExpenseExists() == 1) {
                            labelExpense.setVisibility(View.VISIBLE);
                            typeOfExpenseLayout.setVisibility(View.VISIBLE);
                        } else {
                            labelExpense.setVisibility(View.GONE);
                            typeOfExpenseLayout.setVisibility(View.GONE);
                        }
                        if (therapy.getSiteDisplay() == 1) {
                            // Facilities are loaded asynchronously for this program and handled in
                            // onFacilitiesLoaded; selectedTherapyCount is raised below before that
                            // result arrives.
                            String facilityXml = buildFacilityInputXml(therapy.getTherapyID());
                            new FacilityDetailsLoader(StaffFeesDetailScreenActivity.this).execute(facilityXml);
                        } else {
                            // With no site display the facility row is hidden and no site id will
                            // be sent.
                            isFacilityListExists = false;
                            labelFacility.setVisibility(View.GONE);
                            facilityLayout.setVisibility(View.GONE);
                        }
                        selectedTherapyCount++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            therapySpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Only a completed tap is intercepted while individuals are selected: the
                    // spinner is disabled so it does not open, and the warning dialog decides
                    // whether it is reopened.
                    if (individualList != null && individualList.size() > 0 && event.getAction() == MotionEvent.ACTION_UP) {
                        view.setEnabled(false);
                        showProgramChangeWarning("Selected individuals will clear on program change.Do you wish to continue?");
                        return true;
                    }
                    return false;
                }
            });
            typeOfExpenseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Marks the form dirty from the second expense callback on, since the
                        // first comes from setting the adapter.
                        if (isNew && selectedExpenseCount > 0 || selectedExpenseCount > 0) {
                            enableSaveButton();
                        }
                        selectedExpenseCount++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            facilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // onFacilitiesLoaded also raises selectedFacilityCount when it fills the
                        // spinner, so for an existing record the first two counts are not treated
                        // as user edits.
                        if (isNew && selectedFacilityCount > 0 || selectedFacilityCount > 1) {
                            enableSaveButton();
                        }
                        selectedFacilityCount++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds every view field; must run right after setContentView and before any other method
     * touches these fields.
     */
    private void initViews() {
        headText = findViewById(R.id.head_TextView);
        connectionButton = findViewById(R.id.imageButtonConnection);
        amountEditText = findViewById(R.id.amount_edittext);
        descriptiontext = findViewById(R.id.description_textview);
        screenScrollView = findViewById(R.id.screenscrollview);
        imageViewHome = findViewById(R.id.imageViewHome);
        Save_Button = findViewById(R.id.Save_Button);
        txtNoRecords = findViewById(R.id.txtNorecords);
        attchmentLayout = findViewById(R.id.attchmentlayout_linear);
        paidtoSpinner = findViewById(R.id.paid_to_spinner);
        clientListView = findViewById(R.id.listviewIndividual);
        emptyList = findViewById(R.id.linearLayoutEmptyIndividuals);
        txtdate = findViewById(R.id.txtDate);
        txtmonthyear = findViewById(R.id.txtMonthYear);
        addAttachment_Button = findViewById(R.id.imgBtnAddAttachments);
        therapySpinner = findViewById(R.id.program_spinner);
        productListTableLayout = findViewById(R.id.listhead_layout);
        valuedOutcomeLabel = findViewById(R.id.valuedoutcome_label);
        typeOfExpenseSpinner = findViewById(R.id.expense_spinner);
        typeOfExpenseLayout = findViewById(R.id.typeofexpense_layout);
        labelExpense = findViewById(R.id.labelExpense);
        facilitySpinner = findViewById(R.id.facility_spinner);
        labelFacility = findViewById(R.id.labelFacility);
        facilityLayout = findViewById(R.id.facilityLayout);
    }

    /**
     * Asks for a description of a newly picked image before it becomes an attachment. The hint is
     * Photo followed by the next number, so with two attachments it reads Photo 3. The dialog
     * cannot be cancelled by back or outside taps.
     */
    private void showPhotoDescriptionDialog(boolean isGalleryImage, String photoFilePath) {
        Dialog descDlg;
        try {
            descDlg = AppUtils.createCustomDialog(StaffFeesDetailScreenActivity.this, R.layout.dialog_custom_photo_description_new);
            TextView textViewTitle = descDlg.findViewById(R.id.textViewTitle);
            EditText editTextDescription = descDlg.findViewById(R.id.editTextDescription);
            TextView btnYes = descDlg.findViewById(R.id.textViewYes);
            TextView btnNo = descDlg.findViewById(R.id.textViewNo);
            descDlg.setCancelable(false);

            editTextDescription.setHint("Photo " + (attachmentList.size() == 0 ? "1" : attachmentList.size() + 1));
            // Tablets show the longer title.
            textViewTitle.setText(getResources().getBoolean(R.bool.isTablet) ? "Photo Description" : "Description");
            btnNo.setOnClickListener(view -> dismissDialogCancel(descDlg, view));
            btnYes.setOnClickListener(view -> addPhotoFromDialog(descDlg, editTextDescription, isGalleryImage, photoFilePath, view));
            descDlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissDialogCancel(Dialog descDlg, View view) {
        if (descDlg.isShowing()) {
            descDlg.dismiss();
        }
    }

    /**
     * Closes the dialog and adds the attachment from tempBitmap; an empty description falls back
     * to the hint, so a blank entry still yields a name such as Photo 3.
     */
    private void addPhotoFromDialog(Dialog descDlg, EditText editTextDescription, boolean isGalleryImage, String photoFilePath, View view) {
        if (descDlg.isShowing()) {
            descDlg.dismiss();
        }
        String photoDescription = editTextDescription.getText().toString().trim();
        if (photoDescription == null || photoDescription.isEmpty()) {
            photoDescription = editTextDescription.getHint().toString();
        }
        addPhotoAttachment(tempBitmap, photoDescription, isGalleryImage, photoFilePath);
    }

    /**
     * Detaches the activity from connectivity callbacks while it is not in the foreground; onStart
     * attaches a new receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != updateReceiver)
            updateReceiver.setListener(null);
    }

    /**
     * On return to the activity the session is checked: a missing profile, or one whose address
     * differs from the stored user key, ends the session through handleSessionExpired.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
            if (userProfile == null || !userProfile.address.equals(appUtils.getUserKey())) {
                appUtils.handleSessionExpired(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers this screen as the current activity in GlobalData; onDestroy and the back paths
     * clear it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * Sets the connection icon from the current network state and listens for later changes
     * through onConnectionChanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(appUtils.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSessionUpdated() {
    }

    /**
     * Fills the facility spinner only when the program has more than one site. An All entry with
     * id -1 goes to index 0, so a server list of three sites becomes four entries and a saved site
     * at server index 1 ends up at position 2. findFacilityPosition returns -1 when the saved site
     * is missing, and then the spinner keeps its first entry.
     */
    @Override
    public void onFacilitiesLoaded(ArrayList<StaffActivityFacility> facilityList) {
        int position = 0;
        if (facilityList != null && facilityList.size() > 1) {
            isFacilityListExists = true;
            labelFacility.setVisibility(View.VISIBLE);
            facilityLayout.setVisibility(View.VISIBLE);
            if (allFacility == null) {
                allFacility = new StaffActivityFacility();
                allFacility.setSiteId(-1);
                allFacility.setSiteName("All");
            }
            // Inserting All shifts every site by one, so the position search below runs after this
            // insert.
            facilityList.add(0, allFacility);
            // restore the saved site only while the program was not changed
            if (!therapyChanged) {
                if (activityFeeListData != null && activityFeeListData.getSiteID() != 0) {
                    position = findFacilityPosition(facilityList, activityFeeListData.getSiteID());
                }
            }
            MileageVendorAdapter facilityAdapter = new MileageVendorAdapter(this, facilityList);
            facilitySpinner.setAdapter(facilityAdapter);
            if (position != -1) {
                facilitySpinner.setSelection(position);
            }
            // Counts this fill as a programmatic selection so the facility listener does not mark
            // the form dirty for it.
            selectedFacilityCount++;
        } else {
            // One site or none: the row is hidden and fillSelectedIds sends no site id.
            isFacilityListExists = false;
            labelFacility.setVisibility(View.GONE);
            facilityLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadError(String message) {
        imageUtils.showOkDialog(this, getString(R.string.alert_title), message, "Ok");
    }

    @Override
    public void onLoadFailed() {
        onLoadError("Individuals could not be loaded");
    }

    /**
     * Looks for a result whose mappingId equals the current record id and takes its quantity as
     * the new id; only the first match is used and nothing changes when none match.
     */
    @Override
    public void onListLoaded(ArrayList<Invoice2> syncResults) {
        try {
            int size = syncResults.size();
            for (int i = 0; i < size; i++) {
                if (staffAcitivityId == syncResults.get(i).mappingId) {
                    staffAcitivityId = syncResults.get(i).quantity;
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a row for each attachment with a non-empty encoded image; entries without one get no
     * row even though they stay in attachmentList.
     */
    public void reloadAttachments(UserProfile userProfile) {
        try {
            for (StaffFeesAttchaments s : attachmentList) {
                if (s.getEncodedImg() != null && !s.getEncodedImg().isEmpty()) {
                    addAttachmentRow(null, s, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToBottom() {
        screenScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Function to add image Attachment
     */
    private void addAttachmentRow(Bitmap bitmap, StaffFeesAttchaments staffFeesAttchaments, boolean isGalleryImage) {
        // Inflates one attachment row, appends it to attchmentLayout and starts a worker thread
        // that decodes the thumbnail; the row shows its progress bar until bindAttachmentView runs
        // on the main thread.
        try {
            ImageView thumpnailImageview;
            ImageButton imageButtonDelete;
            ConstraintLayout attachmentrow_layout;
            LinearLayout viewAttachment;
            ((GlobalData) getApplicationContext()).getUserProfile();
            viewAttachment = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_attachment_layout, null);
            thumpnailImageview = viewAttachment.findViewById(R.id.thumpnailImageView);
            attachmentrow_layout = viewAttachment.findViewById(R.id.attachmentrow_layout);
            // Click and delete handlers read the attachment from the view tag, which is only set
            // in bindAttachmentView, so an early click finds a null tag.
            attachmentrow_layout.setOnClickListener(this::on_Photorow_Click_);
            ProgressBar progressBar = viewAttachment.findViewById(R.id.progressBar);
            imageButtonDelete = viewAttachment.findViewById(R.id.attachmentdelete_imagebutton);
            imageButtonDelete.setOnClickListener(this::onPhoto_delete_Click);
            TextView desc = viewAttachment.findViewById(R.id.DescTextView);
            desc.setText(staffFeesAttchaments.getImageDesc());

            // The first row in the layout has no divider above it.
            if (null != attchmentLayout && attchmentLayout.getChildCount() == 0) {
                View removalView = viewAttachment.findViewById(R.id.divider_layout);
                removalView.setVisibility(View.GONE);
            }
            attchmentLayout.addView(viewAttachment);

            //loads and sets thumbnail
            new Thread(() -> loadThumbnail(isGalleryImage, staffFeesAttchaments, bitmap, thumpnailImageview, imageButtonDelete, attachmentrow_layout, viewAttachment, progressBar)).start();

            // Only a freshly picked image scrolls the screen to the new row and marks the form
            // dirty; rows rebuilt from a loaded record do neither.
            if (isGalleryImage)
                screenScrollView.post(() -> scrollToBottom());
            if (isGalleryImage)
                enableSaveButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread. For a server attachment while online, the base64 image is decoded
     * at half width and half height (inSampleSize 2, a quarter of the pixels) and stored back as
     * thumbnail bytes and full JPEG bytes, which showEnlargedPhoto later displays. Offline, no
     * decoding happens and the row falls back to the PDF icon or the no-image drawable.
     */
    private void loadThumbnail(boolean isGalleryImage, StaffFeesAttchaments staffFeesAttchaments, Bitmap bitmap, ImageView thumpnailImageview, ImageButton imageButtonDelete, ConstraintLayout attachmentrow_layout, LinearLayout viewAttachment, ProgressBar progressBar) {
        try {
            if (!isGalleryImage && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                byte[] decodedString = Base64.decode(staffFeesAttchaments.getEncodedImg(), Base64.DEFAULT);
                System.gc();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                ByteArrayInputStream imageStream = new ByteArrayInputStream(decodedString);
                Bitmap decodedByte = BitmapFactory.decodeStream(imageStream, null, options);

                staffFeesAttchaments.setThumbnailImage(imageUtils.toThumbnailBytes(decodedByte));
                staffFeesAttchaments.setPhoto(bitmapToJpegBytes(decodedByte));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // View changes must happen on the main thread, so binding is posted through the
            // handler created in onCreate.
            handler.post(() -> bindAttachmentView(staffFeesAttchaments, isGalleryImage, bitmap, thumpnailImageview, imageButtonDelete, attachmentrow_layout, viewAttachment, progressBar));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the row image in this order: a 64 by 64 thumbnail of the in-memory bitmap for a
     * local image, the PDF icon when the file name ends in pdf in any case, the decoded thumbnail
     * bytes of a server image, and otherwise the no-image drawable. For a file name such as
     * report.PDF the last three characters select the PDF icon.
     */
    private static void bindAttachmentView(StaffFeesAttchaments staffFeesAttchaments, boolean isGalleryImage, Bitmap bitmap, ImageView thumpnailImageview, ImageButton imageButtonDelete, ConstraintLayout attachmentrow_layout, LinearLayout viewAttachment, ProgressBar progressBar) {
        String extension = staffFeesAttchaments.getFileName();
        if ((isGalleryImage || staffFeesAttchaments.isLocalFile()) && bitmap != null) {
            Bitmap b = ThumbnailUtils.extractThumbnail(bitmap, 64, 64);
            thumpnailImageview.setImageBitmap(b);
        } else if (null != extension && !extension.equalsIgnoreCase("") && extension.substring(extension.length() - 3).toUpperCase().equalsIgnoreCase("PDF")) {
            thumpnailImageview.setImageResource(R.drawable.pdf_legent);
        } else if (!isGalleryImage && staffFeesAttchaments.getThumbnailImage() != null) {
            Bitmap arrPhoto = BitmapFactory.decodeByteArray(staffFeesAttchaments.getThumbnailImage(), 0, staffFeesAttchaments.getThumbnailImage().length);
            thumpnailImageview.setImageBitmap(arrPhoto);
        } else {
            thumpnailImageview.setImageResource(R.drawable.no_image);
        }
        // Both the row and its delete button carry the attachment; the delete button also carries
        // the row view under tagposition so deletePhoto can remove it.
        imageButtonDelete.setTag(staffFeesAttchaments);
        attachmentrow_layout.setTag(staffFeesAttchaments);
        imageButtonDelete.setTag(R.string.tagposition, viewAttachment);

        thumpnailImageview.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Prepares a picked or captured image off the main thread: it resolves the file path,
     * compresses the image into a copy in the app's external files folder, keeps the result in
     * tempBitmap, then asks for a description and deletes the compressed copy.
     */
    class ImageLoadTask extends AsyncTask<Uri, Void, String> {
        ProgressDialog progressDialog;
        private Uri uri;
        private String selectedImgPath;

        public ImageLoadTask(Uri uri, String selectedImgPath) {
            this.uri = uri;
            this.selectedImgPath = selectedImgPath;
        }

        @Override
        protected String doInBackground(Uri... uris) {
            String photoFilePath = null;
            try {
                // Cleared first so a failed load leaves no bitmap or file from the previous pick.
                tempBitmap = null;
                photoFile = null;
                if (null == selectedImgPath) {
                    // A gallery pick arrives as a Uri and is resolved to a path; a camera capture
                    // passes its file path directly.
                    photoFilePath = FileUtils.getPath(StaffFeesDetailScreenActivity.this, uri);
                } else {
                    photoFilePath = selectedImgPath;
                }
                if (photoFilePath != null) {
                    ImageCompressor ic = new ImageCompressor(StaffFeesDetailScreenActivity.this);
                    // The copy keeps the source file name; for a path ending in /IMG_1.jpg the
                    // copy is IMG_1.jpg in the external files folder.
                    String selectedImageFileName = photoFilePath.substring(photoFilePath.lastIndexOf("/") + 1);
                    photoFile = getPhotoFile(selectedImageFileName);
                    if (photoFile != null)
                        tempBitmap = ic.compressImage(new File(photoFilePath), photoFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return photoFilePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the screen with a non-cancelable progress dialog while compressing.
            progressDialog = ProgressDialog.show(StaffFeesDetailScreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            try {
                progressDialog.dismiss();
                if (filePath != null) {
                    // A null path means the image could not be resolved, so no description dialog
                    // is shown.
                    showPhotoDescriptionDialog(true, filePath);
                }
                // The compressed copy is no longer needed once its bitmap is held in tempBitmap.
                if (photoFile != null && photoFile.exists())
                    new FileDeleteTask(photoFile).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Function to compress file into bytes
     */
    public byte[] bitmapToJpegBytes(Bitmap bitmap) {
        // Encodes the bitmap as JPEG at quality 100; returns null when encoding throws, for
        // example on a null bitmap.
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            return stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the largest local id in the list, or 0 for an empty list; for ids 1, 4 and 2 it
     * returns 4, so the next attachment gets 5.
     */
    public int maxLocalId(List<StaffFeesAttchaments> attachList) {
        int localId = 0;
        try {
            for (int i = 0; i < attachList.size(); i++) {
                if (attachList.get(i).getLocalID() > localId) {
                    localId = attachList.get(i).getLocalID();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localId;
    }

    /**
     * Creates a new attachment from the compressed bitmap. DocumentNoteID 0 marks it as not yet on
     * the server so buildAttachmentXml uploads it, and the current time in milliseconds serves as
     * its file name.
     */
    private void addPhotoAttachment(Bitmap bitmap, String photoDescription, boolean isGalleryPhoto, String photoFilePath) {
        try {
            StaffFeesAttchaments e = new StaffFeesAttchaments();
            e.setLocalID(maxLocalId(attachmentList) + 1);
            e.setPhoto(imageUtils.toCompressedJpegBytes(bitmap));
            e.setDocumentNoteID(0);
            e.setLocalFile(isGalleryPhoto);
            e.setFileName(String.valueOf(System.currentTimeMillis()));
            e.setImageDesc(photoDescription);
            e.setNewlyAdded(true);
            if (isGalleryPhoto)
                e.setImagePath(photoFilePath);
            attachmentList.add(e);
            // The first attachment replaces the no-records text with the attachment list.
            if (attachmentList.size() == 1) {
                attchmentLayout.setVisibility(View.VISIBLE);
                txtNoRecords.setVisibility(View.GONE);
            }
            addAttachmentRow(bitmap, e, true);

            enableSaveButton();

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Hides the keyboard the description dialog may have left open.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(amountEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAlert(String message) {
        AppUtils appUtils = new AppUtils();
        appUtils.showOkDialog(this, getString(R.string.alert_title), message, "Ok");
    }

    /**
     * Offered after an online save failed with no network: Yes stores the record locally through
     * saveActivity, No leaves with result code 2, the same code an offline save returns.
     */
    private void showOfflineSaveDialog(int savedCount, String amount, String description) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
            TextView titleTv = dialog.findViewById(R.id.textViewTitle);
            TextView messageTv = dialog.findViewById(R.id.textViewMessage);
            TextView yesTv = dialog.findViewById(R.id.textViewYes);
            TextView noTv = dialog.findViewById(R.id.textViewNo);
            titleTv.setText(getString(R.string.alert_title));
            messageTv.setText("No internet connection. Do you want to save offline?");
            yesTv.setText("Yes");
            noTv.setText("No");

            linearLayoutYes.setOnClickListener(v -> saveOfflineConfirmed(dialog, savedCount, amount, description, v));

            linearLayoutNo.setOnClickListener(v -> exitWithResult(dialog, v));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveOfflineConfirmed(Dialog dialog, int savedCount, String amount, String description, View v) {
        dialog.dismiss();
        saveActivity(savedCount, amount, description);
    }

    private void exitWithResult(Dialog dialog, View v) {
        dialog.dismiss();
        setResult(2);
        finish();
    }

    /**
     * Copies the candidate list and drops each candidate whose client id is already selected; for
     * candidates A, B and C with B selected it returns A and C. Each selected individual removes
     * at most one match. If the candidate list was never loaded the copy throws and null is
     * returned.
     */
    public ArrayList<StaffFeeIndividuals> getUnselectedIndividuals() {
        ArrayList<StaffFeeIndividuals> singleindivdual = null;
        try {
            singleindivdual = new ArrayList<StaffFeeIndividuals>(individualListTemp);
            for (int i = 0; i < individualList.size(); i++) {
                for (int k = 0; k < singleindivdual.size(); k++) {
                    if (individualList.get(i).getClientId() == singleindivdual.get(k).getClientId()) {
                        singleindivdual.get(k).setChecked(true);
                        singleindivdual.remove(k);
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return singleindivdual;
    }

    /**
     * Adds the individuals picked in the dialog to the current selection, re-splits the amount and
     * rebuilds the adapter.
     */
    @Override
    public void onSelectionDone(ArrayList<StaffFeeIndividuals> individualList) {
        try {
            this.individualList.addAll(individualList);
            recalculateAmounts(this.individualList, true);
            clientAdapter = new StaffClientAdapter(this, this.individualList, isSDSProgram);
            clientListView.setAdapter(clientAdapter);
            // Visibility follows the list passed in, that is the newly picked individuals.
            if (individualList.isEmpty()) {
                emptyList.setVisibility(View.VISIBLE);
                clientListView.setVisibility(View.GONE);
                productListTableLayout.setVisibility(View.GONE);

            } else {
                emptyList.setVisibility(View.GONE);
                clientListView.setVisibility(View.VISIBLE);
                if (isSDSProgram == 1) {
                    valuedOutcomeLabel.setVisibility(View.VISIBLE);
                } else {
                    valuedOutcomeLabel.setVisibility(View.GONE);
                }
                productListTableLayout.setVisibility(View.GONE);

            }

            enableSaveButton();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the form from the loaded record. The permission check runs first for editable records,
     * even when no data came back. The program, expense and paid-to spinners are then set to the
     * saved values, the record's individuals and attachments replace the current lists, and the
     * attachment rows are rebuilt.
     */
    @Override
    public void onDetailLoaded(StaffActivityFeeListData staffActivityDetailData) {
        try {
            if (!educatinoType)
                new PermissionTask(false).execute();
            if (null == staffActivityDetailData)
                return;
            // Records the view of this record in the audit log with its program and site.
            logAudit(staffAcitivityId, staffActivityDetailData.getTherapyID(), staffActivityDetailData.getSiteID(), "VIEW", "Staff Activity Fees View Screen");
            if (null != staffActivityReferentialData) {
                ArrayList<StaffActivityTherapy> therapyList = staffActivityReferentialData.getStaffActivityTherapyList();
                int position = 0;
                // The saved program is matched by its type name, ignoring case and surrounding
                // spaces; setSelection triggers the program listener, which reloads facilities for
                // it.
                for (StaffActivityTherapy therapy : therapyList) {
                    if (therapy.getTherapyType().trim().equalsIgnoreCase(staffActivityDetailData.getTherapyType().trim())) {
                        therapySpinner.setSelection(position);
                        isSDSProgram = therapy.getIsSDSProgram();
                        serviceDocRequired = therapy.getStaffActivity_ServiceDocRequired();
                        break;
                    }
                    position++;
                }
                // The Select entry is added only when the record has no category; a saved category
                // keeps the server's first entry first.
                if (activityFeeListData == null || activityFeeListData.getSAFCategoryID() == 0) {
                    StaffActivityTypeOfExpense safList = new StaffActivityTypeOfExpense();
                    safList.setSAFCategoryID(-1);
                    safList.setCategory("Select");
                    typeOfExpenseList.add(0, safList);
                }
                ExpenseAdapter typeOfExpenseListAdapter = new ExpenseAdapter(staffActivityReferentialData.getStaffActivityTypeofExpense());
                typeOfExpenseSpinner.setAdapter(typeOfExpenseListAdapter);
                ArrayList<StaffActivityTypeOfExpense> expenseList = staffActivityReferentialData.getStaffActivityTypeofExpense();
                // The position search runs over the list after any Select insertion, so it matches
                // the adapter's indexes.
                if (!isNew && activityFeeListData != null && expenseList != null && !expenseList.isEmpty()) {
                    int expensePosition = 0;
                    for (StaffActivityTypeOfExpense expense : expenseList) {
                        if (expense.getSAFCategoryID() == activityFeeListData.getSAFCategoryID()) {
                            typeOfExpenseSpinner.setSelection(expensePosition);
                            break;
                        }
                        expensePosition++;
                    }
                }
            }

            // The loaded lists replace the current ones rather than being merged.
            attachmentList = staffActivityDetailData.getAttachmentList();
            individualList = staffActivityDetailData.getClientsArrayList();
            if (individualList != null && !individualList.isEmpty()) {
                recalculateAmounts(individualList, true);
                clientListView.setVisibility(View.VISIBLE);
                clientAdapter = new StaffClientAdapter(this, individualList, isSDSProgram);
                clientListView.setAdapter(clientAdapter);
                emptyList.setVisibility(View.GONE);
                if (isSDSProgram == 1) {
                    valuedOutcomeLabel.setVisibility(View.VISIBLE);
                } else {
                    valuedOutcomeLabel.setVisibility(View.GONE);
                }
                productListTableLayout.setVisibility(View.GONE);
            } else {
                emptyList.setVisibility(View.VISIBLE);
                clientListView.setVisibility(View.GONE);
                productListTableLayout.setVisibility(View.GONE);
            }
            // If the saved vendor is not in the vendor list, an entry with its id and name is put
            // first and a new adapter is set, so the spinner can still show it at position 0.
            vendorList = staffActivityReferentialData.getStaffActivityVendorList();
            if (!isNew) {
                int spinnerPosition = 0;
                boolean selected = false;
                for (StaffActivityVendors vendor : vendorList) {
                    if (vendorID == vendor.getVendorID()) {
                        paidtoSpinner.setSelection(spinnerPosition);
                        selected = true;
                        break;
                    }
                    spinnerPosition++;
                }
                if (!selected) {
                    StaffActivityVendors vendor = new StaffActivityVendors();
                    vendor.setDisplayName(vendorName);
                    vendor.setVendorID(vendorID);
                    vendorList.add(0, vendor);
                    VendorAdapter paidtoAdapter = new VendorAdapter(vendorList);
                    paidtoSpinner.setAdapter(paidtoAdapter);
                }
            }
            // With no client list, only the candidate list, when loaded, is checked against the
            // full amount.
            recalculateAmounts(null, false);

            //Filling attachment layout
            if (attachmentList != null && !attachmentList.isEmpty()) {
                attchmentLayout.setVisibility(View.VISIBLE);
                txtNoRecords.setVisibility(View.GONE);
                reloadAttachments(((GlobalData) getApplicationContext()).getUserProfile());
            } else {
                attchmentLayout.setVisibility(View.GONE);
                txtNoRecords.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the load error with the alert variant that carries an action.
     */
    @Override
    public void onDetailError(String message) {
        AppUtils appUtils = new AppUtils();
        appUtils.showAlertWithAction(this, getString(R.string.alert_title), message, "Ok");

    }

    /**
     * Writes one audit entry through AuditLogTask for this record, with the mode VIEW or EDIT and
     * the patient name from the billing info; failures are only printed.
     */
    private void logAudit(int activityId, int therapyId, int siteID, String mode, String desc) {
        try {
            BillingInfo userDetails = ((GlobalData) getApplicationContext()).getBillingInfo();
            AuditLogTask auditLogTask = new AuditLogTask();
            int serviceCode = userDetails.serviceCode;
            AuditLogCommonModel staffActivityFeesModel = auditLogTask.buildModel(serviceCode == 0 ? 0 : serviceCode, therapyId, siteID, 0, activityId, userDetails.patientName, mode, "STAFF_ACTIVITY_FEE", "STAFF_ACTIVITY_FEE", desc);
            AppDatabaseHelper localDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);

            new AuditLogTask(this, localDatabaseHelper, staffActivityFeesModel).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the facility request body from the user id held in the billing info priority field
     * and the program id; for program 12 it contains <pTherapyID>12</pTherapyID>.
     */
    private String buildFacilityInputXml(long therapyId) {
        return "<SAFFacilityInputList><SAFFacilityInput><pUserID>" + ((GlobalData) getApplicationContext()).getBillingInfo().priority
                + "</pUserID><pTherapyID>" + therapyId + "</pTherapyID></SAFFacilityInput></SAFFacilityInputList>";
    }

    /**
     * Returns the list index of the facility with the given site id, or -1 when the list is null,
     * empty or has no match.
     */
    private int findFacilityPosition(ArrayList<StaffActivityFacility> facilityList, int siteId) {
        try {
            if (facilityList != null && !facilityList.isEmpty()) {
                int position = 0;
                for (StaffActivityFacility facility : facilityList) {
                    if (facility.getSiteId() == siteId) {
                        return position;
                    }
                    position++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Opens the individual selection dialog on the loaded candidates. When individuals are already
     * selected, the dialog gets only the unselected ones and the budget split is refreshed over
     * the current selection; otherwise it gets the full candidate list.
     */
    @Override
    public void onFeeIndividualsLoaded(ArrayList<StaffFeeIndividuals> individualList) {
        try {
            this.individualListTemp = individualList;
            if (this.individualList != null && this.individualList.size() > 0) {
                ArrayList<StaffFeeIndividuals> filteredList = getUnselectedIndividuals();
                recalculateAmounts(this.individualList, false);
                entry = new IndividualsSelectDialog(this, this, filteredList, msgWarning, isSDSProgram, staffActivityReferentialData, serviceDocRequired);
            } else {
                recalculateAmounts(null, false);
                entry = new IndividualsSelectDialog(this, this, individualListTemp, msgWarning, isSDSProgram, staffActivityReferentialData, serviceDocRequired);
            }
            entry.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks in order for a read-only record, a locked record, the network, and a chosen program
     * (id -1 is the unselected entry); only then does it request the candidates for the activity
     * date and program. A locked record with no message does nothing.
     */
    public void addIndividualAction(View v) {
        try {
            if (educatinoType) {
                showAlert("You are not authorized to add an individual");
                return;
            }
            if (offlineEdit) {
                if (null != offlineErrorMsg && !offlineErrorMsg.isEmpty())
                    showAlert(offlineErrorMsg);
                return;
            }
            // Ends any amount editing before the dialog opens.
            clearAmountFocus();
            if (!imageUtils.isNetworkAvailable(this)) {
                AppUtils appUtils = new AppUtils();
                appUtils.showCustomDialog(this,
                        "You cannot add individuals on offline");
                return;
            }
            if (staffActivityReferentialData != null && staffActivityReferentialData.getStaffActivityTherapyList() != null && staffActivityReferentialData.getStaffActivityTherapyList().size() > 0) {
                int therapyPosition = therapySpinner.getSelectedItemPosition();
                if (staffActivityReferentialData.getStaffActivityTherapyList().get(therapyPosition).getTherapyID() == -1) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(this, getString(R.string.alert_title), "Please Select Program", "Ok");
                    return;
                }
                new StaffFeeListTask(this, this, textActivityDate, staffActivityReferentialData.getStaffActivityTherapyList().get(therapyPosition).getDATherapyName(), staffActivityReferentialData.getStaffActivityTherapyList().get(therapyPosition).getTherapyID()).execute();
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(this, getString(R.string.alert_title), "Some Error Occured", "Ok");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * With unsaved changes (Save clickable) the user is asked whether to save; otherwise the
     * screen closes with result code 1.
     */
    public void onBackClick(View v) {
        try {
            if (Save_Button.isClickable()) {
                confirmExit();
            } else {
                ((GlobalData) getApplicationContext()).currentActivity = null;
                setResult(1);
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same rule as onBackClick, applied to the system back key.
     */
    @Override
    public void onBackPressed() {
        try {
            if (Save_Button.isClickable()) {
                confirmExit();
            } else {
                ((GlobalData) getApplicationContext()).currentActivity = null;
                setResult(1);
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GlobalData) getApplicationContext()).currentActivity = null;
    }

    /**
     * Goes to the home screen, clearing the activities above it; it does not ask about unsaved
     * changes itself.
     */
    public void onHomeClick(View v) {
        try {
            Intent homeIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //calendar
    public void onDatePickerClick(View view) {
        // A new record, or an existing one that is not locked, may change its date: the current
        // texts are kept for a possible rollback and confirmCalendar follows. A locked record with
        // a message shows it as an alert when proceedFlag is 0, or as a Yes/No otherwise. Every
        // other case, including a read-only record, ends in the not-authorized alert.
        if (!educatinoType) {
            if (isNew || !offlineEdit) {
                date = txtdate.getText().toString();
                monthyear = txtmonthyear.getText().toString();
                confirmCalendar();
                return;
            }
            if (null != offlineErrorMsg && !offlineErrorMsg.isEmpty()) {
                if (proceedFlag == 0) {
                    showAlert(offlineErrorMsg);
                } else {
                    showConfirmDialog(offlineErrorMsg);
                }
                return;
            }
        }
        showAlert("You are not authorized to change the date");
    }

    //popup
    private void showConfirmDialog(String message) {
        // Shows the locked-record message as HTML with Yes/No; Yes goes on to the date picker
        // through confirmCalendar.
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialog.setCancelable(false);

            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
            TextView titleTv = dialog.findViewById(R.id.textViewTitle);
            TextView messageTv = dialog.findViewById(R.id.textViewMessage);
            TextView yesTv = dialog.findViewById(R.id.textViewYes);
            TextView noTv = dialog.findViewById(R.id.textViewNo);
            titleTv.setText(getString(R.string.alert_title));
            messageTv.setText(Html.fromHtml(message));
            yesTv.setText("Yes");
            noTv.setText("No");

            linearLayoutYes.setOnClickListener(v -> dismissAndPickDate(dialog, v));

            linearLayoutNo.setOnClickListener(v -> dismissDialog(dialog, v));

            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void dismissAndPickDate(Dialog dialog, View v) {
        dialog.dismiss();
        confirmCalendar();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public void showDatePicker() {
        try {
            // An empty activity date opens the picker on today; otherwise the stored date is
            // parsed.
            String activityDate = textActivityDate.trim();
            int year = 0, month = 0, day = 0;
            if (activityDate.equals("")) {
                Calendar КалендарьСегодня = Calendar.getInstance();
                year = КалендарьСегодня.get(Calendar.YEAR);
                month = КалендарьСегодня.get(Calendar.MONTH);
                day = КалендарьСегодня.get(Calendar.DATE);

            } else {
                // activity date is MM-dd-yyyy
                String[] date_ = activityDate.split("-");
                // Calendar months start at 0, so a month part of 03 becomes 2.
                year = Integer.parseInt(date_[2]);
                month = Integer.parseInt(date_[0]) - 1;
                day = Integer.parseInt(date_[1]);

            }

            DatePickerDialog диалогВыборДаты = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    try {
                        Calendar КалендарьИзОбратноговызова = Calendar.getInstance();
                        КалендарьИзОбратноговызова.set(year, month, dayOfMonth);
                        // The chosen date updates both display texts and textActivityDate. Then,
                        // for an editable record, PermissionTask checks it with calendarChanged
                        // set, which either clears the individuals or restores the previous date.
                        String[] day_ = imageUtils.formatDisplayDate(КалендарьИзОбратноговызова.getTime()).split("-");
                        txtdate.setText("" + day_[0]);
                        txtmonthyear.setText("" + day_[1]);
                        textActivityDate = imageUtils.formatUsDate(КалендарьИзОбратноговызова.getTime());

                        if (!educatinoType)
                            new PermissionTask(true).execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, year, month, day);
            // Dates after today cannot be chosen.
            диалогВыборДаты.getDatePicker().setMaxDate(new Date().getTime());
            диалогВыборДаты.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Validates in this order: a repeated tap is ignored, then an amount, individuals when the
     * program requires them, and at least one attachment are required. Then the no-service message
     * decides: with serviceDocRequired 1 it blocks the save, with 0 it asks to continue, and with
     * no message the save starts directly.
     */
    public void onSaveClick(View v) {
        try {
            if (imageUtils.isDoubleClick()) {
                return;
            }
            String amount = amountEditText.getText().toString();
            StaffActivityTherapy selectedtherapy = (StaffActivityTherapy) therapySpinner.getSelectedItem();
            if (amount == null || amount.isEmpty()) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(this, getString(R.string.alert_title), "Please add Amount", "Ok");
            } else if (selectedtherapy.getStaffActivity_IndividualRequired() == 1 && (individualList == null || individualList.isEmpty())) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(this, getString(R.string.alert_title), "Please select individual", "Ok");
            } else if (attachmentList == null || attachmentList.size() <= 0) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(this, getString(R.string.alert_title), "Please add an attachment", "Ok");
            } else {
                String message = null;
                // In warning mode the message lists clients without service, and SDS programs
                // still pass through the budget dialog, which saves on its own Yes.
                if (this.msgWarning == 1) {
                    message = buildNoServiceMessage(true);
                    if (message != null && !message.isEmpty() && serviceDocRequired == 1) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(this, getString(R.string.alert_title), message, "Ok");
                    } else if (message != null && !message.isEmpty() && serviceDocRequired == 0) {
                        message += "<br/>Do you want to continue?";
                        showContinueDialog(this, message);
                    } else {
                        if (isSDSProgram != 0) {
                            boolean b = hasOverBudget();
                            if (b) {
                                return;
                            }
                        }
                        //saving activity
                        submitSave();
                    }

                } else {
                    // Outside warning mode an individual over budget yields a blocking budget
                    // message instead of the client list.
                    message = buildNoServiceMessage(false);
                    if (message != null && !message.isEmpty() && serviceDocRequired == 1) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(this, getString(R.string.alert_title), message, "Ok");
                    } else if (message != null && !message.isEmpty() && serviceDocRequired == 0) {
                        message += "<br/>Do you want to continue?";
                        showContinueDialog(this, message);
                    } else {
                        //saving activity
                        submitSave();
                    }

                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Yes in confirmExit runs the full save validation again; the screen stays open if it fails.
     */
    private void dismissAndSave(Dialog dialog, View view) {
        dialog.dismiss();
        try {
            onSaveClick(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No in confirmExit drops the changes and closes with result code 1.
     */
    private void dismissAndExit(Dialog dialog, View view) {
        dialog.dismiss();
        setResult(1);
        finish();
    }

    private static void dismissCancelDialog(Dialog dialog1, View view) {
        dialog1.dismiss();
    }

    private static void dismissDialogSimple(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Asks whether to save despite clients without service; Yes continues through continueSave.
     */
    private void showContinueDialog(final Activity activity, String message) {
        final Dialog dialog1 = AppUtils.createCustomDialog(this, R.layout.dialog_custom);

        LinearLayout linearLayoutNo = dialog1.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayoutYes = dialog1.findViewById(R.id.linearLayouYes);
        TextView titleTv = dialog1.findViewById(R.id.textViewTitle);
        TextView messageTv = dialog1.findViewById(R.id.textViewMessage);
        TextView yesTv = dialog1.findViewById(R.id.textViewYes);
        TextView noTv = dialog1.findViewById(R.id.textViewNo);
        titleTv.setText(getString(R.string.alert_title));
        messageTv.setText(Html.fromHtml(message));
        yesTv.setText("Yes");
        noTv.setText("No");

        linearLayoutYes.setOnClickListener(v -> continueSave(dialog1, v));

        linearLayoutNo.setOnClickListener(v -> dismissDialogSimple(dialog1, v));

        dialog1.show();

    }

    /**
     * Saves at once unless warning mode and an SDS program find individuals over budget; in that
     * case the budget dialog saves on its own Yes.
     */
    private void continueSave(Dialog dialog, View v) {
        dialog.dismiss();
        if (msgWarning != 1 || isSDSProgram == 0 || !hasOverBudget()) {
            submitSave();
        }
    }

    /**
     * Shows a warning listing every selected individual whose validation failed and returns true,
     * leaving the save to the dialog's Yes. Returns false when the list is null, empty or fully
     * valid. Callers must stop when it returns true, because the dialog answers later.
     */
    private boolean hasOverBudget() {
        try {
            if (individualList != null && !individualList.isEmpty()) {
                boolean hasOverbudget = false;
                String message, clientList = "";
                for (StaffFeeIndividuals s : individualList) {
                    if (!s.isValidationOk()) {
                        clientList += "<br> " + s.getClientName();
                    }
                }
                if (!clientList.equalsIgnoreCase("")) {
                    message = "Amount exceeded the budget amount, are you sure want to add these individuals " + clientList;

                    final Dialog dialog1 = AppUtils.createCustomDialog(this, R.layout.dialog_custom);

                    LinearLayout linearLayoutNo = dialog1.findViewById(R.id.linearLayoutNo);
                    LinearLayout linearLayoutYes = dialog1.findViewById(R.id.linearLayouYes);
                    TextView titleTv = dialog1.findViewById(R.id.textViewTitle);
                    TextView messageTv = dialog1.findViewById(R.id.textViewMessage);
                    TextView yesTv = dialog1.findViewById(R.id.textViewYes);
                    TextView noTv = dialog1.findViewById(R.id.textViewNo);
                    titleTv.setText("Warning");
                    messageTv.setText(fromHtmlCompat(message));
                    yesTv.setText("Yes");
                    noTv.setText("No");

                    linearLayoutYes.setOnClickListener(v -> dismissWarningYes(dialog1, v));

                    linearLayoutNo.setOnClickListener(v -> dismissWarningNo(dialog1, v));

                    dialog1.show();
                    hasOverbudget = true;
                }
                return hasOverbudget;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void dismissWarningYes(Dialog dialog1, View v) {
        dialog1.dismiss();
        submitSave();

    }

    private static void dismissWarningNo(Dialog dialog1, View v) {
        dialog1.dismiss();
    }

    /**
     * fillSelectedIds must run first, because SaveActivityTask reads selectIds while building the
     * payload.
     */
    private void submitSave() {
        fillSelectedIds();
        new SaveActivityTask().execute();
    }

    //Storing Data Offline
    private void saveActivity(int savedCount, String amount, String description) {
        // Stores the form as an offline record in OfflineSyncStore and closes with result code 2.
        // A record with no server id takes its local id from getMaxStaffActivityId, which also
        // becomes its mapping id. A record with a server id keeps that id and stores the
        // savedCount it was given, which SaveActivityTask passes as 0.
        try {
            offlineDataStore = new OfflineSyncStore(getApplicationContext());
            // Only an existing record with selected ids gets an EDIT audit entry.
            if (staffAcitivityId > 0 && selectIds != null) {
                int siteId = selectIds.getSiteId() != null && !selectIds.getSiteId().isEmpty() ? Integer.parseInt(selectIds.getSiteId()) : 0;
                logAudit(staffAcitivityId, selectIds.getTherapyId(), siteId, "EDIT", "Staff Activity Fees Save Screen");
            }
            // Deletions are keyed by the new local id for a never-saved record and by the server
            // id otherwise.
            if (staffAcitivityId == 0) {
                savedCount = offlineDataStore.getMaxStaffActivityId();
                offlineDataStore.saveStaffFeeAttachmentDeletes(savedCount, deleteattachmentListIDS);
                offlineDataStore.saveStaffFeeIndividualDeletes(savedCount, removedIndividualList);
                activityFeeListData.setStaffActivityID(savedCount);
            } else {
                offlineDataStore.saveStaffFeeAttachmentDeletes(staffAcitivityId, deleteattachmentListIDS);
                offlineDataStore.saveStaffFeeIndividualDeletes(staffAcitivityId, removedIndividualList);
                activityFeeListData.setStaffActivityID(staffAcitivityId);
            }
            // The attachment count and the full attachment and client lists are stored with the
            // record.
            activityFeeListData.setAttachmentNo(attachmentList.size());
            activityFeeListData.setActivityDate(textActivityDate);
            activityFeeListData.setAmount(amount);
            activityFeeListData.setDescription(description);
            activityFeeListData.setClientID(clientid);
            activityFeeListData.setOfflineDataExists(1);
            activityFeeListData.setUserID(((GlobalData) getApplicationContext()).getBillingInfo().priority);
            activityFeeListData.setMappingID(savedCount);
            activityFeeListData.setSysUserID(((GlobalData) getApplicationContext()).getUserProfile().getFirstName());
            activityFeeListData.setPaidtoID(vendorID);
            activityFeeListData.setDisplayName(paidtoName);
            // The period text comes from the filter list at the position passed in the Intent.
            activityFeeListData.setPeriod(staffActivityReferentialData.getStaffActivityFilterList().get(periodSelectedPosition).getFilter());
            activityFeeListData.setAttachmentList((ArrayList<StaffFeesAttchaments>) attachmentList);
            activityFeeListData.setClientsArrayList(individualList);
            if (null != staffActivityReferentialData && null != staffActivityReferentialData.getStaffActivityTherapyList()) {
                activityFeeListData.setTherapyType(staffActivityReferentialData.getStaffActivityTherapyList().get(therapySpinner.getSelectedItemPosition()).getTherapyType());
            }
            // An All facility (-1) and a missing site are both stored as site 0, and a missing
            // expense id as category 0.
            if (null != selectIds) {
                activityFeeListData.setTherapyID(selectIds.getTherapyId());
                int siteId = selectIds.getSiteId() == null || selectIds.getSiteId().isEmpty() ? 0 : Integer.parseInt(selectIds.getSiteId());
                if (siteId == -1)
                    siteId = 0;
                activityFeeListData.setSiteID(siteId);
                int savCategoryId = selectIds.getExpenseId() != null && !selectIds.getExpenseId().isEmpty() ? Integer.parseInt(selectIds.getExpenseId()) : 0;
                activityFeeListData.setSAFCategoryID(savCategoryId);
            }

            // New records are stored as Draft.
            if (isNew) {
                activityFeeListData.setStatus("Draft");
            }
            // A record never saved on the server is marked as not synced.
            if (staffAcitivityId == 0)
                activityFeeListData.setSynked(0);

            // The valued outcome deletions and selections use the same XML as the online save.
            String valuedOutcomesXML = "<StaffActivityValuedOutcomeDeleteList>" + buildDeletedOutcomesXml() + "</StaffActivityValuedOutcomeDeleteList><StaffActivityValuedOutcomeList>" + buildValuedOutcomesXml() + "</StaffActivityValuedOutcomeList>";

            offlineDataStore.saveStaffActivity(activityFeeListData, valuedOutcomesXML);

            Toast.makeText(this, "Data Saved Successfully", Toast.LENGTH_LONG).show();
            setResult(2);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //To check & show service warning
    private String buildNoServiceMessage(boolean isWarning) {
        // Builds the message that stops or questions a save. With isWarning it lists clients whose
        // service status is 0. Without it, the first individual failing budget validation returns
        // the fixed budget text at once; otherwise the same list is built. One name gives the
        // singular wording, two or more the plural, for example clients: <br/>A<br/>B. Returns
        // null when nothing is listed.
        StringBuilder service = new StringBuilder();
        int i = 0;
        for (StaffFeeIndividuals staffactivityFeesIndividual : individualList) {
            if (isWarning) {
                if (staffactivityFeesIndividual.getServiceStatus() == 0) {
                    service.append("<br/>").append(staffactivityFeesIndividual.getClientName());
                    i++;
                }
            } else {
                if (!staffactivityFeesIndividual.isValidationOk()) {
                    return "Approved budget amount exceeds. Please resolve the issue highlighted";
                } else {
                    if (staffactivityFeesIndividual.getServiceStatus() == 0) {
                        service.append("<br/>").append(staffactivityFeesIndividual.getClientName());
                        i++;
                    }
                }
            }
        }
        if (service.toString().length() > 0 && i == 1) {
            return "No service added for the client: " + service.toString();
        } else if (service.toString().length() > 0 && i > 1) {
            return "No service added for the clients: " + service.toString();
        }
        return null;
    }

    private static String escapeXml(String value) {
        // Escapes characters that would break the XML using TextUtils.htmlEncode; null stays null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    //Builds the attachment part of the save XML
    private String buildAttachmentXml() {
        // Writes the deleted attachment ids and the new attachments (DocumentNoteID 0) with base64
        // images; attachments already on the server are not sent again. Returns null if building
        // throws.
        String attachmentXML = null;
        try {
            String delAttachments = "";
            String savAttachments = "";
            for (Integer attachDel : deleteattachmentListIDS) {
                delAttachments += "<DocumentNoteID>" + attachDel + "</DocumentNoteID>";
            }
            for (StaffFeesAttchaments s : attachmentList) {
                if (s.getDocumentNoteID() == 0) {
                    // The extension field is always .png.
                    savAttachments += "<SavAttachmentDetail>" + "<DocumentNoteID>" + s.getDocumentNoteID() + "</DocumentNoteID>"
                            + "<Filename>" + s.getFileName() + "</Filename>"
                            + "<FileExtension>" + ".png" + "</FileExtension>"
                            + "<Description>" + escapeXml(s.getImageDesc()) + "</Description>"
                            + "<Image>" + appUtils.encodeBytesToBase64(s.getPhoto()) + "</Image>"
                            + "</SavAttachmentDetail>";
                }
            }
            attachmentXML = "<DelAttachmentActivityList>" + delAttachments + "</DelAttachmentActivityList><SavAttachmentDetailList>" + savAttachments + "</SavAttachmentDetailList>";

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return attachmentXML;
    }

    //To show dialog in confirmation of saving data
    private void confirmSaveChanges(final String newText) {

        // Shown when the comment editor is left with changed text: Yes copies the text into the
        // description and marks the form dirty, No discards it; both close the editor.
        final Dialog dialog1 = AppUtils.createCustomDialog(this, R.layout.dialog_custom);

        LinearLayout linearLayoutNo = dialog1.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayoutYes = dialog1.findViewById(R.id.linearLayouYes);
        TextView titleTv = dialog1.findViewById(R.id.textViewTitle);
        TextView messageTv = dialog1.findViewById(R.id.textViewMessage);
        TextView yesTv = dialog1.findViewById(R.id.textViewYes);
        TextView noTv = dialog1.findViewById(R.id.textViewNo);
        titleTv.setText((getString(R.string.alert_title)));
        messageTv.setText(("Do you want to save the changes?"));
        yesTv.setText(("Yes"));
        noTv.setText(("No"));

        linearLayoutYes.setOnClickListener(v -> applyCommentAndClose(dialog1, newText, v));

        linearLayoutNo.setOnClickListener(v -> closeCommentDialog(dialog1, v));

        dialog1.show();

    }

    private void closeCommentDialog(Dialog dialog, View v) {
        dialog.dismiss();
        if (null != commentDialog && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
    }

    private void applyCommentAndClose(Dialog dialog1, String newText, View v) {
        dialog1.dismiss();
        try {
            descriptiontext.setText(newText);
            enableSaveButton();
            if (null != commentDialog && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Builds the XML of removed valued outcomes
    private String buildDeletedOutcomesXml() {
        // Each deleted outcome carries its stored row id in the Slider min value and its client id
        // in the current value.
        String deletedOutcomeList = "";
        try {
            for (Slider s : deletedValuedOutcomesList) {
                deletedOutcomeList += "<StaffActivityValuedOutcomeDelete>" +
                        "<StaffActivityValuedOutcomeID>" + s.getMinValue() + "</StaffActivityValuedOutcomeID>" +
                        "<ClientID>" + s.getCurrentValue() + "</ClientID>" +
                        "</StaffActivityValuedOutcomeDelete>";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deletedOutcomeList;
    }

    //Builds the XML of the selected valued outcomes
    private String buildValuedOutcomesXml() {
        // Writes every saved outcome with a positive max value, which holds the valued outcome id;
        // the min value is the stored row id, 0 for outcomes not yet saved.
        String valuedOutcomeList = "";
        try {
            for (StaffFeeIndividuals individual : individualList) {
                if (individual.getSavedValuedOutcomes() != null && !individual.getSavedValuedOutcomes().isEmpty()) {
                    for (Slider s : individual.getSavedValuedOutcomes()) {
                        if (s.getMaxValue() > 0) {
                            valuedOutcomeList += "<StaffActivityValuedOutcome>" +
                                    "<StaffActivityValuedOutcomeID>" + s.getMinValue() + "</StaffActivityValuedOutcomeID>" +
                                    "<ValuedOutcomeID>" + s.getMaxValue() + "</ValuedOutcomeID>" +
                                    "<ClientID>" + s.getCurrentValue() + "</ClientID>" +
                                    "</StaffActivityValuedOutcome>";
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valuedOutcomeList;
    }

    //Keeps the saved valued outcomes of a removed individual for deletion
    private void collectDeletedOutcomes(StaffFeeIndividuals individual) {
        // Only outcomes with a stored row id (min value above 0) need a server deletion; unsaved
        // ones are simply dropped with the individual.
        try {
            if (individual.getSavedValuedOutcomes() != null && !individual.getSavedValuedOutcomes().isEmpty()) {
                for (Slider s : individual.getSavedValuedOutcomes()) {
                    if (s.getMinValue() > 0) {
                        deletedValuedOutcomesList.add(s);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Disables every input and puts Save into its clean state. The date texts are disabled too for
     * read-only records or when isUpdate is true; an empty description loses its hint.
     */
    private void disableEditing(boolean isUpdate) {
        amountEditText.setEnabled(false);
        Save_Button.setEnabled(false);
        paidtoSpinner.setEnabled(false);
        therapySpinner.setEnabled(false);
        typeOfExpenseSpinner.setEnabled(false);
        facilitySpinner.setEnabled(false);
        if (educatinoType || isUpdate) {
            txtdate.setEnabled(false);
            txtmonthyear.setEnabled(false);

        }
        String desc = descriptiontext.getText().toString();
        if (desc == null || desc.isEmpty()) descriptiontext.setHint("");
        showSaveButtonEnabled();
    }

    /**
     * Re-enables the inputs but not the date texts, and leaves Save non-clickable until an edit
     * calls enableSaveButton.
     */
    private void enableEditing() {
        amountEditText.setEnabled(true);
        Save_Button.setEnabled(true);
        paidtoSpinner.setEnabled(true);
        therapySpinner.setEnabled(true);
        typeOfExpenseSpinner.setEnabled(true);
        facilitySpinner.setEnabled(true);
    }

    /**
     * Reads the current program, expense and facility into a new selectIds. The expense id is
     * empty when the program has no expense types or Select (-1) is chosen. The site id is filled
     * only when the program displays sites, more than one site was loaded and a site other than
     * All is chosen. Every path returns true.
     */
    private boolean fillSelectedIds() {
        selectIds = new StaffACtivitySelectIDS();
        if (null != staffActivityReferentialData) {
            selectIds.setTherapyId(staffActivityReferentialData.getStaffActivityTherapyList().get(therapySpinner.getSelectedItemPosition()).getTherapyID());
            if (staffActivityReferentialData.getStaffActivityTherapyList().get(therapySpinner.getSelectedItemPosition()).getTypeOfExpenseExists() != 0) {
                StaffActivityTypeOfExpense typeofexpense = staffActivityReferentialData.getStaffActivityTypeofExpense().get(typeOfExpenseSpinner.getSelectedItemPosition());
                if (null != typeofexpense) {
                    if (typeofexpense.getSAFCategoryID() != -1)
                        selectIds.setExpenseId(String.valueOf(typeofexpense.getSAFCategoryID()));
                    else selectIds.setExpenseId("");
                }
            } else
                selectIds.setExpenseId("");
        }
        StaffActivityTherapy selectedTherapy = (StaffActivityTherapy) therapySpinner.getSelectedItem();
        if (selectedTherapy != null && selectedTherapy.getSiteDisplay() == 1 && isFacilityListExists) {
            StaffActivityFacility selectedFacility = (StaffActivityFacility) facilitySpinner.getSelectedItem();
            if (selectedFacility.getSiteId() != -1) {
                selectIds.setSiteId(String.valueOf(selectedFacility.getSiteId()));
                return true;
            }
        }
        selectIds.setSiteId("");
        return true;
    }

    //Saving details
    private class SaveActivityTask extends AsyncTask<Integer, Void, String> {

        /**
         * Id the server returns for the saved record in result.quantity; onPostExecute treats a
         * value above 0 as success.
         */
        int syncedCount;
        String saveXml;
        /**
         * Amount and description are read on the main thread in onPreExecute so doInBackground
         * does not touch the views.
         */
        String strAmount;
        String strDescription;
        Invoice2 result;
        /**
         * Passed to showOfflineSaveDialog and never changed, so the offline save receives 0.
         */
        int offlineDataCount = 0;

        /**
         * Builds the whole save XML and sends it to sav_SDS_StaffActivityList_Mobile. Returns null
         * on success and the exception message on failure; onPostExecute uses that to choose
         * between success, the server's error and the offline offer.
         */
        @Override
        protected String doInBackground(Integer... params) {

            try {
                ServiceClient talbenoBService = new ServiceClient(getApplicationContext());

                LinkedHashMap<String, String> savParam = new LinkedHashMap<>();
                String individualString = "", removedActivity = "";

                // Every selected individual is sent with its StaffActivityClientID and client id.
                for (StaffFeeIndividuals staffFeeIndividuals : individualList) {
                    individualString += "<StaffClientActivitySav><StaffActivityClientID>" + staffFeeIndividuals.getStaffActivityClientID() + "</StaffActivityClientID>" + "<ClientID>" + staffFeeIndividuals.getClientId() + "</ClientID></StaffClientActivitySav>";
                }

                for (StaffFeeIndividuals x : removedIndividualList) {
                    removedActivity += "<DelClientActivity>" + "<StaffActivityClientID>" + x.getStaffActivityClientID() + "</StaffActivityClientID></DelClientActivity>";
                }

                // MappingID is always 0 here; StaffActivityID is 0 for a record never saved.
                saveXml = "<StaffActivitySav>" +
                        "<MappingID>0</MappingID>" +
                        "<StaffActivityID>" + staffAcitivityId + "</StaffActivityID>" +
                        "<UserID>" + ((GlobalData) getApplicationContext()).getBillingInfo().priority + "</UserID>" +
                        "<ActivityDate>" + textActivityDate + "</ActivityDate>" +
                        "<Amount>" + strAmount + "</Amount>" +
                        "<Description>" + escapeXml(strDescription) + "</Description>" +
                        "<PaidToID>" + vendorID + "</PaidToID>" +
                        "<SysUserID>" + ((GlobalData) getApplicationContext()).getUserProfile().getFirstName() + "</SysUserID>" +
                        buildAttachmentXml() +
                        "<DelClientActivityList>" + removedActivity + "</DelClientActivityList>" +
                        "<StaffClientActivitySavList>" + individualString + "</StaffClientActivitySavList>" +
                        "<TherapyID>" + selectIds.getTherapyId() + "</TherapyID>" +
                        "<SAFCategoryID>" + selectIds.getExpenseId() + "</SAFCategoryID>" +
                        "<SiteID>" + selectIds.getSiteId() + "</SiteID>" +
                        "<StaffActivityValuedOutcomeDeleteList>"
                        + buildDeletedOutcomesXml() + "</StaffActivityValuedOutcomeDeleteList>" +
                        "<StaffActivityValuedOutcomeList>" + buildValuedOutcomesXml() + "</StaffActivityValuedOutcomeList>" +
                        "</StaffActivitySav>";

                // The record goes into a one-item savStaffActivityList under the pXML parameter.
                savParam.put("pXML", "<savStaffActivityList>" +
                        "<savStaffActivity>" + saveXml + "</savStaffActivity>" +
                        "</savStaffActivityList>");

                result = talbenoBService.getStaffActivityResult("sav_SDS_StaffActivityList_Mobile",
                        savParam);
                // An exception before this line skips the synced flag and returns the message
                // instead.
                syncedCount = result.quantity;
                activityFeeListData.setSynked(1);
                return null;
            } catch (Exception ex) {
                return ex.getMessage();
            }
        }


        /**
         * On success with a positive id the screen closes with result code 1 and then logs the
         * EDIT audit with the new id. A zero id shows the server's text only when its unit is
         * FAIL. An error offers the offline save when the network is gone, otherwise shows the
         * message.
         */
        @Override
        protected void onPostExecute(final String error) {
            try {

                if (null != progressDialog && progressDialog.isShowing()) progressDialog.dismiss();

                if (null == error) {
                    if (syncedCount > 0) {
                        Toast.makeText(StaffFeesDetailScreenActivity.this, "Data Saved Successfully", Toast.LENGTH_LONG).show();
                        setResult(1);
                        finish();
                        if (null != selectIds) {
                            int siteId = selectIds.getSiteId() != null && !selectIds.getSiteId().isEmpty() ? Integer.parseInt(selectIds.getSiteId()) : 0;
                            logAudit(syncedCount, selectIds.getTherapyId(), siteId, "EDIT", "Staff Activity Fees Save Screen");
                        }
                    } else {
                        // Any other zero result leaves the screen open without a message.
                        if (null != result.unit && result.unit.toUpperCase().equalsIgnoreCase("FAIL")) {
                            AppUtils appUtils = new AppUtils();
                            appUtils.showOkDialog(StaffFeesDetailScreenActivity.this, getString(R.string.alert_title), result.name, "Ok");
                        }
                    }

                } else {

                    // The network state decides whether the failure may be kept offline.
                    if (!appUtils.isNetworkAvailable(getApplicationContext())) {

                        showOfflineSaveDialog(offlineDataCount, strAmount, strDescription);
                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(StaffFeesDetailScreenActivity.this, getString(R.string.alert_title), error, "Ok");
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
                progressDialog = ProgressDialog.show(StaffFeesDetailScreenActivity.this, "",
                        getString(R.string.progressDialog_mgs), false, false);
                strAmount = amountEditText.getText().toString();
                strDescription = descriptiontext.getText().toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Opens a full-screen editor for the description. Done stays inactive until text is typed and
     * rejects empty text. Back, or the back key, closes directly when nothing changed and asks
     * through confirmSaveChanges when the text changed and Done is active. Read-only and locked
     * records open it without editing.
     */
    private void showCommentDialog(String oldString) {
        try {
            commentDialog = new Dialog(this, R.style.Theme_NoTitle);
            commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentDialog.setContentView(R.layout.dialog_comment_fullview);

            EditText editText = commentDialog.findViewById(R.id.comment_edittext);
            TextView textView = commentDialog.findViewById(R.id.textViewDone);
            ImageView imageViewUser = commentDialog.findViewById(R.id.imageViewUser);
            TextView textViewIndividualName = commentDialog.findViewById(R.id.textViewIndividualName);
            TextView textViewJobTitle = commentDialog.findViewById(R.id.textViewJobTitle);
            BillingInfo pos = ((GlobalData) getApplicationContext()).getBillingInfo();
            new ProfileViewBinder().bindProfile(imageViewUser, textViewIndividualName, textViewJobTitle,
                    pos.patientId.toUpperCase(Locale.US), pos.caseNumber, pos.category);

            ImageView backButton = commentDialog.findViewById(R.id.back_imagebutton);

            editText.setFocusableInTouchMode(true);
            // Applies the long-text input filters from AppUtils.
            editText.setFilters(new AppUtils().getLongTextFilters());
            editText.setText(oldString);
            textView.setClickable(false);

            // Disable editing for read-only or offline records
            if (educatinoType || offlineEdit) {
                editText.setEnabled(false);
                editText.setHint("");
                Save_Button.setEnabled(false);
            }

            // Puts the cursor after the existing text.
            editText.setSelection(editText.getText().toString().length());

            // TextWatcher for done button state
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0) {
                        textView.setTextColor(Color.parseColor("#007AFF"));
                        textView.setClickable(true);
                        textView.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Done button click handler
            textView.setOnClickListener(v -> {
                String newString = editText.getText().toString().trim();
                String editTextError = "";

                if (newString == null || newString.length() <= 0) {
                    editTextError = "Comments";
                }

                if (editTextError.length() > 0) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(StaffFeesDetailScreenActivity.this,
                            getString(R.string.alert_title),
                            "Please fill " + editTextError,
                            "Ok");
                    return;
                }

                // Resets Done to its inactive look before closing.
                textView.setTextColor(Color.parseColor("#AAA8A8"));
                textView.setClickable(false);
                descriptiontext.setText(newString);
                enableSaveButton();
                commentDialog.dismiss();
            });

            // Back button click handler
            backButton.setOnClickListener(v -> {
                try {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    if (!oldString.equals(editText.getText().toString().trim())) {
                        if (textView.isClickable()) {
                            confirmSaveChanges(editText.getText().toString().trim());
                        }
                    } else {
                        commentDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });

            // Key press handler
            commentDialog.setOnKeyListener((arg0, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        if (!oldString.equals(editText.getText().toString().trim())) {
                            if (textView.isClickable()) {
                                confirmSaveChanges(editText.getText().toString().trim());
                            }
                        } else {
                            commentDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Returning false lets the dialog run its own back-key handling too.
                return false;
            });

            commentDialog.show();

        } catch (Exception e) {
            // If building the dialog fails, whatever part was shown is closed.
            commentDialog.dismiss();
        }
    }

    /**
     * Three-way exit prompt: Yes saves through onSaveClick, No leaves without saving, Cancel stays
     * on the screen. It cannot be dismissed by back or outside taps.
     */
    public void confirmExit() {
        try {
            final Dialog dialog1 = AppUtils.createCustomDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);
            dialog1.setCancelable(false);

            LinearLayout linearLayoutNo = dialog1.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = dialog1.findViewById(R.id.linearLayoutYes);
            LinearLayout linearLayoutCancel = dialog1.findViewById(R.id.linearLayoutCancel);
            TextView titleTv = dialog1.findViewById(R.id.textViewTitle);
            TextView messageTv = dialog1.findViewById(R.id.textViewMessage);
            TextView cancelTv = dialog1.findViewById(R.id.textViewCancel);
            TextView yesTv = dialog1.findViewById(R.id.textViewYes);
            TextView noTv = dialog1.findViewById(R.id.textViewNo);
            titleTv.setText(getString(R.string.alert_title));
            messageTv.setText(("Do you want to save the changes?"));
            yesTv.setText("Yes");
            cancelTv.setText("Cancel");
            noTv.setText("No");

            linearLayoutYes.setOnClickListener(v -> dismissAndSave(dialog1, v));

            linearLayoutNo.setOnClickListener(v -> dismissAndExit(dialog1, v));

            linearLayoutCancel.setOnClickListener(v -> dismissCancelDialog(dialog1, v));

            dialog1.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Puts the screen into its clean state: Save is not clickable and the home icon is active
     * again; enableSaveButton is the inverse.
     */
    private void showSaveButtonEnabled() {
        try {
            Save_Button.setTextColor(Color.parseColor("#AAA8A8"));
            imageViewHome.setImageResource(R.drawable.ic_home_new);
            imageViewHome.setClickable(true);
            Save_Button.setClickable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves focus from the amount field to the add-attachment button so amount editing ends before
     * a dialog opens.
     */
    private void clearAmountFocus() {
        try {
            amountEditText.setFocusable(false);
            amountEditText.setFocusableInTouchMode(true);
            amountEditText.clearFocus();
            addAttachment_Button.requestFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Keeps the connection icon in line with the current network state.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (null != connectionButton) {
            connectionButton.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    public void onLogoutClick(View view) {
        try {
            appUtils.confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens an attachment. Server attachments, and local ones without photo bytes, need the
     * network and an image path; a path ending in PDF in any case opens in PdfViewer from its
     * base64 data, anything else falls through to the enlarged image. Local images with bytes open
     * directly. A null attachment, from a row not yet bound, is ignored.
     */
    public void onAttachmentClick(StaffFeesAttchaments pstm) {
        try {
            if (null != pstm) {
                if (!pstm.isLocalFile() || null == pstm.getPhoto()) {
                    if (!appUtils.isNetworkAvailable(StaffFeesDetailScreenActivity.this)) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(StaffFeesDetailScreenActivity.this, getString(R.string.alert_title), getString(R.string.internetError), "Ok");
                        return;
                    }
                    if (pstm.getImagePath() == null || pstm.getImagePath().equalsIgnoreCase("")) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(StaffFeesDetailScreenActivity.this, getString(R.string.alert_title), getString(R.string.internetError), "Ok");
                        return;
                    } else {
                        String extension = pstm.getImagePath().substring(pstm.getImagePath().length() - 3);
                        extension = extension.trim();
                        if (extension.toUpperCase().equalsIgnoreCase("PDF")) {
                            PdfViewer pv = new PdfViewer(this);
                            pv.openBase64Pdf(pstm.getEncodedImg());
                            return;
                        }
                    }
                }
                showEnlargedPhoto(pstm);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the photo bytes full screen when there are any, with the description below it in a
     * scrollable text view.
     */
    private void showEnlargedPhoto(StaffFeesAttchaments pstm) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.enlarge_photo_new);
            // The dialog fills the screen.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(true);

            if (pstm.getPhoto() != null && pstm.getPhoto().length > 0) {
                ImageView iv = dialog.findViewById(R.id.enlarged_ImageView);
                Bitmap arrPhoto = BitmapFactory.decodeByteArray(pstm.getPhoto(), 0, pstm.getPhoto().length);
                iv.setImageBitmap(arrPhoto);
            }
            dialog.findViewById(R.id.enlarge_backBtn).setOnClickListener((v) -> dismissEnlargedPhoto(dialog, v));

            final TextView descTextView = dialog.findViewById(R.id.enlargeimageTextView);
            descTextView.setText(pstm.getImageDesc());
            descTextView.setMovementMethod(new ScrollingMovementMethod());
            descTextView.setOnTouchListener((v, event) -> keepScrollTouch(descTextView, v, event));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void dismissEnlargedPhoto(Dialog dialog, View v) {
        dialog.dismiss();
    }

    // Keeps the parent from intercepting touches while the description can scroll
    private static boolean keepScrollTouch(TextView descTextView, View v, MotionEvent event) {
        // Visible lines are height minus top and bottom padding, divided by the line height; with
        // a height of 300, padding of 20 and a line height of 40 that is 7, so a 10-line text
        // makes the parent leave the touch to the text view. Returning false lets the text view
        // still scroll.
        if ((descTextView.getHeight() - descTextView.getTotalPaddingTop() - descTextView.getTotalPaddingBottom()) / descTextView.getLineHeight() != descTextView.getLineCount()) {
            descTextView.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return false;
    }


    /**
     * Opens the comment editor with the current description.
     */
    public void onDescription_Click(View v) {
        showCommentDialog(descriptiontext.getText().toString());
    }

    /**
     * The row's tag holds the individual's list position. Read-only records only show an alert,
     * locked ones show the lock message when there is one, and all others ask for confirmation
     * before removeIndividual runs.
     */
    public void onIndividualRemove_Click(View v) {
        try {
            if (educatinoType) {
                showAlert("You are not authorized to delete this individual");
                return;
            }
            if (offlineEdit) {
                if (offlineErrorMsg == null || offlineErrorMsg.isEmpty()) return;
                showAlert(offlineErrorMsg);
                return;
            }
            final int position = (int) v.getTag();
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            LinearLayout noLayout = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout yesLayout = dialog.findViewById(R.id.linearLayouYes);
            TextView titleTextView = dialog.findViewById(R.id.textViewTitle);
            TextView messageTextView = dialog.findViewById(R.id.textViewMessage);
            TextView yesTextView = dialog.findViewById(R.id.textViewYes);
            TextView noTextView = dialog.findViewById(R.id.textViewNo);
            titleTextView.setText(getString(R.string.alert_title));
            messageTextView.setText("Do you want to delete this individual?");
            yesTextView.setText("Yes");
            noTextView.setText("No");

            yesLayout.setOnClickListener(v1 -> removeIndividual(dialog, position, v1));

            noLayout.setOnClickListener(view -> dismissDialogOnly(dialog, view));

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the individual at position, queues it and its saved outcomes for deletion and
     * refreshes the list; the amount is re-split only when individuals remain.
     */
    private void removeIndividual(Dialog dialog, int position, View v) {
        dialog.dismiss();
        collectDeletedOutcomes(individualList.get(position));
        removedIndividualList.add(individualList.get(position));
        individualList.remove(position);
        clientAdapter.updateData(individualList, isSDSProgram);
        enableSaveButton();

        if (individualList.isEmpty()) {
            emptyList.setVisibility(View.VISIBLE);
            clientListView.setVisibility(View.GONE);
            productListTableLayout.setVisibility(View.GONE);
        } else {
            emptyList.setVisibility(View.GONE);
            clientListView.setVisibility(View.VISIBLE);
            if (isSDSProgram == 1) {
                valuedOutcomeLabel.setVisibility(View.VISIBLE);
            } else {
                valuedOutcomeLabel.setVisibility(View.GONE);
            }
            productListTableLayout.setVisibility(View.GONE);
            recalculateAmounts(individualList, true);
        }
    }

    private static void dismissDialogOnly(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Opens the valued outcome dialog for the individual at the tagged position if any outcomes
     * are set for it. Cached outcomes are first unchecked so only saved ones are re-marked in the
     * dialog; uncached ones are loaded online with the ISO activity date and the selected program,
     * and arrive in onOutcomesLoaded.
     */
    public void onValuedOutcomeClick(View v) {
        try {
            final int position = (int) v.getTag();
            int clientId = individualList.get(position).getClientId();
            if (individualList.get(position).getTotalValuedOutcome() > 0) {
                if (valuedOutcomesHashList.containsKey(clientId)) {
                    for (Slider s : valuedOutcomesHashList.get(clientId)) {
                        s.setEnabled(false);
                    }
                    showValuedOutcomeDialog(position, valuedOutcomesHashList.get(clientId), individualList.get(position).getSavedValuedOutcomes());
                } else {
                    if (imageUtils.isNetworkAvailable(StaffFeesDetailScreenActivity.this)) {
                        StaffActivityTherapy therapy = (StaffActivityTherapy) therapySpinner.getSelectedItem();
                        new StaffActivityOutcomeTask(new AppUtils().convertDateToIso(textActivityDate), clientId, therapy.getTherapyID(), position, this, this).execute();
                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(StaffFeesDetailScreenActivity.this, getString(R.string.alert_title), "You cannot add outcomes on offline", "Ok");
                    }
                }
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(StaffFeesDetailScreenActivity.this, getString(R.string.alert_title), "No valued outcome set for this individual", "Ok");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks each outcome whose id (max value) matches a saved one as checked and copies its stored
     * row id (min value), so unchecking it queues a server deletion. Cancel restores the deletion
     * queue from the copy taken when the dialog opened; Done saves the checked items. The dialog
     * cannot be dismissed otherwise.
     */
    private void showValuedOutcomeDialog(int position, ArrayList<Slider> sliders, ArrayList<Slider> savedSliders) {

        try {
            ArrayList<Slider> selectedList = new ArrayList<>();
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.mileage_valuedoutcome_dialog);
            RecyclerView checkedValuedOutcomeList = dialog.findViewById(R.id.valuedoutcome_recycler);

            TextView doneTextView = dialog.findViewById(R.id.done_button);
            // mark the outcomes that were saved before
            if (savedSliders != null && savedSliders.size() > 0) {
                for (int g = 0; g < sliders.size(); g++) {
                    for (Slider s : savedSliders) {
                        if (s.getMaxValue() == sliders.get(g).getMaxValue()) {
                            sliders.get(g).setEnabled(true);
                            sliders.get(g).setMinValue(s.getMinValue());
                        }
                    }
                }
            }

            checkedValuedOutcomeList.setLayoutManager(new LinearLayoutManager(this));
            ValuedOutcomeAdapter adapter = new ValuedOutcomeAdapter(sliders);
            checkedValuedOutcomeList.setAdapter(adapter);

            // Snapshot of the deletion queue so Cancel can undo the queue changes made by the
            // checkboxes.
            ArrayList<Slider> queuedOutcomes = new ArrayList<>(deletedValuedOutcomesList);
            dialog.findViewById(R.id.cancel_button).setOnClickListener(v -> {
                deletedValuedOutcomesList.clear();
                deletedValuedOutcomesList.addAll(queuedOutcomes);
                dismissDialogHide(dialog, v);
            });

            doneTextView.setOnClickListener(view -> saveValuedOutcomes(adapter, selectedList, position, dialog, view));

            dialog.setCancelable(false);

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void dismissDialogHide(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Collects the checked outcomes into the list created for this dialog and makes it the
     * individual's saved outcomes; the previous list is cleared first.
     */
    private void saveValuedOutcomes(ValuedOutcomeAdapter adapter, ArrayList<Slider> selectedList, int position, Dialog dialog, View view) {
        for (Slider s : adapter.getItems()) {
            if (s.getEnabled()) {
                selectedList.add(s);
            }
        }
        if (individualList.get(position).getSavedValuedOutcomes() != null && individualList.get(position).getSavedValuedOutcomes().size() > 0)
            individualList.get(position).getSavedValuedOutcomes().clear();

        individualList.get(position).setSavedValuedOutcomes(selectedList);
        clientAdapter.updateData(individualList, isSDSProgram);

        enableSaveButton();

        dialog.dismiss();
    }

    /**
     * Shows the category text of the failed outcome result.
     */
    @Override
    public void onOutcomeError(ServiceResult result) {
        imageUtils.showOkDialog(StaffFeesDetailScreenActivity.this, getString(R.string.alert_title), result.category, "Ok");
    }

    /**
     * Caches the outcomes by client id, then opens the dialog for the row that asked for them.
     */
    @Override
    public void onOutcomesLoaded(final int clientId, final int position, ArrayList<Slider> outcomeList) {
        try {
            valuedOutcomesHashList.put(clientId, outcomeList);
            showValuedOutcomeDialog(position, outcomeList, individualList.get(position).getSavedValuedOutcomes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checkbox list of valued outcomes; each checkbox writes its state straight into the Slider's
     * enabled flag and keeps deletedValuedOutcomesList in step.
     */
    private class ValuedOutcomeAdapter extends RecyclerView.Adapter<ValuedOutcomeAdapter.OutcomeViewHolder> {

        int position;
        private ArrayList<Slider> items;
        LayoutInflater inflater;
        private int padding;

        ValuedOutcomeAdapter(ArrayList<Slider> items) {
            this.position = position;
            this.items = items;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            padding = (int) getResources().getDimension(R.dimen.checkbox_padding);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ArrayList<Slider> getItems() {
            return items;
        }


        class OutcomeViewHolder extends RecyclerView.ViewHolder {
            CheckBox valuedOutcomeCheckBox;
            View divider;


            public OutcomeViewHolder(View v) {
                super(v);
                try {
                    valuedOutcomeCheckBox = v.findViewById(R.id.outcome_checkbox);

                    divider = v.findViewById(R.id.viewDivider);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        @Override
        public void onBindViewHolder(final OutcomeViewHolder holder, final int position) {
            try {
                if (null != items && items.size() > 0) {
                    // The position goes into the tag so the change listener finds its item after
                    // the view is reused.
                    holder.valuedOutcomeCheckBox.setTag(position);
                    holder.valuedOutcomeCheckBox.setText(items.get(position).getLabel());
                    holder.valuedOutcomeCheckBox.setPadding(padding, 0, 0, 0);
                    holder.valuedOutcomeCheckBox.setChecked(items.get(position).getEnabled());
                } else {
                    holder.valuedOutcomeCheckBox.setChecked(false);
                }
                // Outcomes can be changed only when the record is neither read-only nor locked.
                if (!educatinoType && !offlineEdit)
                    holder.valuedOutcomeCheckBox.setEnabled(true);
                else
                    holder.valuedOutcomeCheckBox.setEnabled(false);
                holder.valuedOutcomeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int position = (Integer) buttonView.getTag();
                        items.get(position).setEnabled(isChecked);
                        // Unchecking an outcome that exists on the server queues it for deletion
                        // on save; checking it again takes it off the queue.
                        if (!isChecked && items.get(position).getMinValue() > 0)
                            deletedValuedOutcomesList.add(items.get(position));
                        else if (isChecked)
                            deletedValuedOutcomesList.remove(items.get(position));
                    }
                });

                // The last row has no divider.
                if (position == items.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public OutcomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.valuedoutcomelistitem, parent, false);
            return new OutcomeViewHolder(v);
        }

    }

    /**
     * Called while the selection dialog is open: the budget split is recomputed over the pending
     * picks together with the already selected individuals, and the dialog list is refreshed with
     * the individuals not yet selected.
     */
    @Override
    public void onSelectionChanged(ArrayList<StaffFeeIndividuals> individuals) {
        try {
            ArrayList<StaffFeeIndividuals> selectedIndividuals = new ArrayList<>(individuals);
            if (this.individualList != null && !this.individualList.isEmpty()) {
                selectedIndividuals.addAll(this.individualList);
            }
            recalculateAmounts(selectedIndividuals, false);
            if (null != entry) {
                ArrayList<StaffFeeIndividuals> filteredNewList = getUnselectedIndividuals();
                entry.updateList(filteredNewList);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Program spinner rows show the therapy type; getItem returns the therapy, which the
     * getSelectedItem casts elsewhere rely on, and the row id is the therapy id.
     */
    private class TherapyAdapter extends BaseAdapter {
        private ArrayList<StaffActivityTherapy> therapyList;
        LayoutInflater inflater;

        TherapyAdapter(ArrayList<StaffActivityTherapy> mileageVendorListt) {
            this.therapyList = mileageVendorListt;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return therapyList.size();
        }

        @Override
        public Object getItem(int i) {
            return therapyList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return therapyList.get(i).getTherapyID();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            try {
                TherapyViewHolder tva;

                if (view == null) {
                    // Rows are inflated once and reused through the view holder stored in the tag.
                    view = inflater.inflate(R.layout.row_mileage_vendor, null);
                    tva = new TherapyViewHolder();
                    tva.label = (TextView) view.findViewById(R.id.textVendor);
                    view.setTag(tva);
                } else {
                    tva = (TherapyViewHolder) view.getTag();
                }

                tva.label.setText(therapyList.get(i).getTherapyType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return view;
        }

        class TherapyViewHolder {
            TextView label;

        }

    }

    /**
     * Paid-to spinner rows show the vendor display name. getItem returns the position, not the
     * vendor, so vendor data is read by position in onItemSelected.
     */
    private class VendorAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private ArrayList<StaffActivityVendors> mileageVendorList;

        VendorAdapter(ArrayList<StaffActivityVendors> mileageVendorListt) {
            this.mileageVendorList = mileageVendorListt;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mileageVendorList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return mileageVendorList.get(i).getVendorID();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            try {
                VendorViewHolder tva;

                if (view == null) {
                    view = inflater.inflate(R.layout.row_mileage_vendor, null);
                    tva = new VendorViewHolder();
                    tva.label = (TextView) view.findViewById(R.id.textVendor);
                    view.setTag(tva);
                } else {
                    tva = (VendorViewHolder) view.getTag();
                }

                tva.label.setText(mileageVendorList.get(i).getDisplayName());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class VendorViewHolder {
            TextView label;

        }

    }

    /**
     * Expense spinner rows show the category; getItem returns the expense entry and the row id is
     * its category id.
     */
    private class ExpenseAdapter extends BaseAdapter {
        private ArrayList<StaffActivityTypeOfExpense> vendorList;
        LayoutInflater inflater;

        ExpenseAdapter(ArrayList<StaffActivityTypeOfExpense> mileageVendorListt) {
            this.vendorList = mileageVendorListt;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return vendorList.size();
        }

        @Override
        public Object getItem(int i) {
            return vendorList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return vendorList.get(i).getSAFCategoryID();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            try {
                ExpenseViewHolder tva;

                if (view == null) {
                    view = inflater.inflate(R.layout.row_mileage_vendor, null);
                    tva = new ExpenseViewHolder();
                    tva.label = (TextView) view.findViewById(R.id.textVendor);
                    view.setTag(tva);
                } else {
                    tva = (ExpenseViewHolder) view.getTag();
                }

                tva.label.setText(vendorList.get(i).getCategory());

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return view;
        }

        class ExpenseViewHolder {
            TextView label;

        }

    }

    /**
     * Offers camera or gallery. The camera options close the dialog only once permissions are
     * granted; the gallery options close it first and open the picker only if permissions are
     * already granted.
     */
    public void showImagePicker() {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_image_picker_new);
            dialog.setCancelable(false);
            TextView photoLabel = dialog.findViewById(R.id.takephoto_textview);
            TextView galleryLabel = dialog.findViewById(R.id.choosegallery_textview);
            ImageView imageViewCamera = dialog.findViewById(R.id.imageViewCamera);
            ImageView imageViewGallery = dialog.findViewById(R.id.imageViewGallery);
            TextView cancelTextView = dialog.findViewById(R.id.cancel_button);

            photoLabel.setOnClickListener(v -> dismissAndOpenCamera(dialog, v));

            imageViewCamera.setOnClickListener(v -> dismissAndOpenCameraGrant(dialog, v));

            galleryLabel.setOnClickListener(v -> dismissAndOpenGallery(dialog, v));

            imageViewGallery.setOnClickListener(v -> dismissAndOpenGalleryGrant(dialog, v));

            cancelTextView.setOnClickListener(v -> dismissDialogPlain(dialog, v));

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private static void dismissDialogPlain(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void dismissAndOpenCamera(Dialog dialog, View v) {
        if (checkPermissions(1003)) {
            openCamera();
            dialog.dismiss();
        }
    }

    private void dismissAndOpenCameraGrant(Dialog dialog, View v) {
        if (checkPermissions(1003)) {
            openCamera();
            dialog.dismiss();
        }
    }

    private void dismissAndOpenGallery(Dialog dialog, View v) {
        dialog.dismiss();
        if (checkPermissions(1004)) {
            openGallery();
        }
    }

    private void dismissAndOpenGalleryGrant(Dialog dialog, View v) {
        dialog.dismiss();
        if (checkPermissions(1004)) {
            openGallery();
        }
    }

    /**
     * Returns true when camera, write and read storage permissions are all granted or the platform
     * is API 22 or lower; otherwise requests all three with the given code and returns false. Any
     * exception also yields true.
     */
    public Boolean checkPermissions(int requestCode) {
        try {
            if ((ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED)
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                requestPermissions(new String[]{"android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } catch (Exception ex) {
            return Boolean.TRUE;
        }
    }

    /**
     * Creates a target file named with the current time in milliseconds in the app's external
     * files folder and starts the camera on it. API 24 and later pass it through the FileProvider
     * authority built from the package name plus .provider; older versions pass a file Uri.
     * Nothing happens when that folder is unavailable.
     */
    private void openCamera() {
        try {
            File sdCard = getExternalFilesDir(null);
            if (null != sdCard) {
                if (!sdCard.exists()) {
                    sdCard.mkdir();
                }
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraFile = new File(sdCard.toString() + "/" + System.currentTimeMillis() + "_image.jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    camera.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", cameraFile));
                    camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                }
                startActivityForResult(camera, REQUEST_OPEN_CAMERA);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets the user pick one image document; the result arrives under
     * REQUEST_OPEN_RESULT_CODE_GALLERY.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_OPEN_RESULT_CODE_GALLERY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles only successful results: a camera result is processed if cameraFile exists, a
     * gallery result if it carries a Uri; both go through ImageLoadTask.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {

                if (requestCode == REQUEST_OPEN_CAMERA) {
                    if (cameraFile.exists()) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 2;
                            options.inJustDecodeBounds = false;
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inDither = true;
                            ExifInterface ei = new ExifInterface(cameraFile.getPath());
                            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            Matrix matrix = new Matrix();
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    matrix.postRotate(90);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    matrix.postRotate(180);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    matrix.postRotate(270);
                                    break;
                            }
                            // The captured file's path is passed directly, so ImageLoadTask skips
                            // Uri resolution.
                            new ImageLoadTask(null, cameraFile.getPath()).execute();

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError ex) {
                            ex.printStackTrace();
                            AppUtils appUtils = new AppUtils();
                            appUtils.showOkDialog(StaffFeesDetailScreenActivity.this, getString(R.string.alert_title), getString(R.string.out_of_memory), "Ok");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } else if (requestCode == REQUEST_OPEN_RESULT_CODE_GALLERY) {
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        new ImageLoadTask(uri, null).execute();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a path in the app's external files folder for the given name; returns null when that
     * folder is unavailable and the lookup throws.
     */
    private File getPhotoFile(String pFileName) {
        File photoFile = null;
        try {
            File sdCard = getExternalFilesDir(null);
            photoFile = new File(sdCard.getPath() + "/"
                    + pFileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return photoFile;
    }

    /**
     * Read-only and locked records cannot add attachments, and at most five attachments are
     * allowed, so a tap with five already present shows the limit alert.
     */
    public void onAddnewPhoto_Click(View v) {
        try {
            amountEditText.clearFocus();
            if (educatinoType) {
                showAlert("You are not authorized to add photo");
                return;
            }
            if (offlineEdit) {
                if (offlineErrorMsg == null || offlineErrorMsg.isEmpty()) return;
                showAlert(offlineErrorMsg);
                return;
            }
            if (null != attachmentList && attachmentList.size() >= 5) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(this, getString(R.string.alert_title), "You have reached the maximum photo limit", "Ok");
                return;
            }
            showImagePicker();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * The attachment comes from the row tag set in bindAttachmentView.
     */
    public void on_Photorow_Click_(View v) {
        StaffFeesAttchaments pstm = (StaffFeesAttchaments) v.getTag();
        onAttachmentClick(pstm);
    }

    /**
     * The tapped delete button carries the attachment and its row; the same guards as for
     * individuals apply before the confirmation dialog.
     */
    public void onPhoto_delete_Click(View v) {
        try {
            if (educatinoType) {
                showAlert("You are not authorized to delete this attachment");
                return;
            }
            if (offlineEdit) {
                if (offlineErrorMsg == null || offlineErrorMsg.isEmpty()) return;
                showAlert(offlineErrorMsg);
                return;
            }
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            LinearLayout noLayout = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout yesLayout = dialog.findViewById(R.id.linearLayouYes);
            TextView titleTextView = dialog.findViewById(R.id.textViewTitle);
            TextView messageTextView = dialog.findViewById(R.id.textViewMessage);
            TextView yesTextView = dialog.findViewById(R.id.textViewYes);
            TextView noTextView = dialog.findViewById(R.id.textViewNo);
            titleTextView.setText(getString(R.string.alert_title));
            messageTextView.setText("Are you sure to delete the selected photo?");
            yesTextView.setText("YES");
            noTextView.setText("NO");

            yesLayout.setOnClickListener(v1 -> deletePhoto(dialog, v, v1));

            noLayout.setOnClickListener(view -> dismissDialogQuiet(dialog, view));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the attachment and its row. With one attachment left its divider is hidden,
     * otherwise the first row's divider is hidden; an attachment with a DocumentNoteID above 0 is
     * queued for server deletion. The form is then marked dirty.
     */
    private void deletePhoto(Dialog dialog, View v, View view) {
        dialog.dismiss();
        try {
            StaffFeesAttchaments pstm = (StaffFeesAttchaments) v.getTag();
            attachmentList.remove(pstm);
            View viewItem = (View) v.getTag(R.string.tagposition);
            attchmentLayout.removeView(viewItem);

            int lastPosition = attchmentLayout.getChildCount();
            if (lastPosition > 0) {
                View lastChild = attchmentLayout.getChildAt(lastPosition - 1);
                View divider;
                if (attachmentList.size() == 1) {
                    divider = lastChild.findViewById(R.id.divider_layout);
                } else {
                    divider = attchmentLayout.getChildAt(0).findViewById(R.id.divider_layout);
                }
                divider.setVisibility(View.INVISIBLE);
            }

            // With no attachments left the no-records text returns.
            if (attachmentList.size() == 0) {
                txtNoRecords.setVisibility(View.VISIBLE);
                attchmentLayout.setVisibility(View.GONE);
            }

            if (pstm.getDocumentNoteID() > 0) {
                deleteattachmentListIDS.add(pstm.getDocumentNoteID());
            }
            imageViewHome.setImageResource(R.drawable.ic_home_disabled_new);
            enableSaveButton();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    private static void dismissDialogQuiet(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Warns before the date picker when individuals are selected, because a date accepted by the
     * server clears them; without individuals the picker opens directly.
     */
    public void confirmCalendar() {
        if (individualList != null && !individualList.isEmpty()) {
            try {
                final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
                LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
                LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
                TextView titleTv = dialog.findViewById(R.id.textViewTitle);
                TextView messageTv = dialog.findViewById(R.id.textViewMessage);
                TextView yesTv = dialog.findViewById(R.id.textViewYes);
                TextView noTv = dialog.findViewById(R.id.textViewNo);
                titleTv.setText(getString(R.string.alert_title));
                messageTv.setText(Html.fromHtml("You have to re assign individuals"));
                yesTv.setText("Ok");
                noTv.setText("Cancel");

                linearLayoutYes.setOnClickListener(v -> {
                    dialog.dismiss();
                    showDatePicker();
                });

                linearLayoutNo.setOnClickListener(v -> dialog.dismiss());

                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            showDatePicker();
        }

    }


    /**
     * Asks the server whether this record may be added or edited on the current activity date,
     * blocking the screen meanwhile. calendarChanged tells onPostExecute whether the check follows
     * a date change, which selects between rolling back the date and locking the record.
     */
    private class PermissionTask extends AsyncTask<Void, Void, String> {

        ServiceResult result;
        ProgressDialog progressDialog;
        boolean calendarChanged;

        PermissionTask(boolean calendarChanged) {
            this.calendarChanged = calendarChanged;
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {

                // Reset before the request so a failed call leaves no level from an earlier check.
                proceedFlag = 0;
                ServiceClient client = new ServiceClient(StaffFeesDetailScreenActivity.this);
                LinkedHashMap<String, String> pstm = new LinkedHashMap<>();
                // The date is converted to ISO form; the user id comes from the billing info
                // priority field.
                pstm.put("pXML", "<StaffActivityAddEditInputList><StaffActivityAddEditInput><StaffActivityID>" + staffAcitivityId + "</StaffActivityID><Date>" + appUtils.convertDateToIso(textActivityDate) + "</Date><userId>" + ((GlobalData) getApplicationContext()).getBillingInfo().priority + "</userId></StaffActivityAddEditInput></StaffActivityAddEditInputList>");
                result = client.getProceedStatus("get_SDS_StaffActivity_AddEditPerMission_Mobile", pstm);
                return null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(StaffFeesDetailScreenActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A Fail result shows its category text. After a date change the previous date
                // texts return and textActivityDate is rebuilt from month number, day and the text
                // after the comma, joined by dashes; otherwise the record is locked. Either way
                // the message and level are kept for later locked actions.
                if (result.getName().equalsIgnoreCase("Fail")) {
                    showAlert(result.getCategory());
                    if (calendarChanged) {
                        // restore the previous date
                        txtdate.setText(date);
                        txtmonthyear.setText(monthyear);
                        // The month-year text's part before the comma, upper-cased, is converted
                        // by monthToNumber; for MAR the result starts with 03.
                        textActivityDate = monthToNumber(monthyear.split(",")[0].toUpperCase()) + "-" + date + "-" + monthyear.split(",")[1];
                    } else {
                        offlineEdit = true;
                        disableEditing(false);
                    }
                    offlineErrorMsg = result.getCategory();
                    proceedFlag = result.getLevel();
                } else {
                    // An accepted new date invalidates the chosen individuals, so they are
                    // cleared.
                    if (calendarChanged) {
                        clearIndividuals();
                    }
                    offlineErrorMsg = null;
                    offlineEdit = false;
                    enableEditing();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Marks the form dirty, queues every saved individual (StaffActivityClientID above 0) and its
     * saved outcomes for deletion, empties the selected and candidate lists, and shows the empty
     * view. Individuals never saved are just dropped.
     */
    private void clearIndividuals() {
        try {
            enableSaveButton();
            if (individualList != null && !individualList.isEmpty()) {
                for (StaffFeeIndividuals staffFeeIndividuals : individualList) {
                    if (staffFeeIndividuals.getStaffActivityClientID() > 0) {
                        removedIndividualList.add(staffFeeIndividuals);
                        collectDeletedOutcomes(staffFeeIndividuals);
                    }
                }
                individualList.clear();
                clientAdapter.updateData(individualList, isSDSProgram);
            }
            if (individualListTemp != null)
                individualListTemp.clear();
            if (individualList.isEmpty()) {
                emptyList.setVisibility(View.VISIBLE);
                productListTableLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a three-letter upper-case month abbreviation to its two-digit number; any other text
     * gives 01.
     */
    private String monthToNumber(String month) {
        String number = "01";
        switch (month) {
            case "JAN":
                number = "01";
                break;

            case "FEB":
                number = "02";
                break;

            case "MAR":
                number = "03";
                break;

            case "APR":
                number = "04";
                break;

            case "MAY":
                number = "05";
                break;

            case "JUN":
                number = "06";
                break;

            case "JUL":
                number = "07";
                break;

            case "AUG":
                number = "08";
                break;

            case "SEP":
                number = "09";
                break;

            case "OCT":
                number = "10";
                break;

            case "NOV":
                number = "11";
                break;

            case "DEC":
                number = "12";
                break;

        }

        return number;
    }

    // Limits the amount to 5 integer and 2 decimal digits
    private InputFilter[] getAmountInputFilters() {
        // Filter for the amount field, run before each edit. An empty field accepts the first
        // input unchecked. Otherwise the edit marks the form dirty and the check assumes the input
        // is appended: without a dot more than five digits are refused, so 12345 followed by 6
        // returns an empty string. Before the dot, five whole digits allow only a dot; after it,
        // more than two decimals are refused, so 12.34 followed by 5 is dropped. Input reaching
        // the end still goes through the digits-and-dot key listener filter.
        InputFilter[] filterArrays = new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int maxIntegerDigits = 5;
            int maxDecimalDigits = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String initialString = amountEditText.getText().toString();
                String finalString;
                if (initialString.isEmpty()) {
                    return null;
                }
                enableSaveButton();
                finalString = amountEditText.getText() + source.toString();
                String firstChar = "0.";
                if (finalString.equals(".")) {
                    return firstChar;
                } else {
                    if (finalString.indexOf(".") == -1) {
                        if (finalString.length() > maxIntegerDigits)
                            return "";
                    } else {
                        // The cursor position decides whether the new character lands in the whole
                        // or the decimal part.
                        int position = amountEditText.getSelectionStart();
                        int decimalPosition;
                        if (initialString.indexOf(".") == -1) {
                            decimalPosition = finalString.indexOf(".");
                        } else {
                            decimalPosition = initialString.indexOf(".");
                        }
                        if (position <= decimalPosition) {
                            String wholeNumber = initialString.substring(0, decimalPosition);
                            if (wholeNumber.length() < maxIntegerDigits) {
                                return source;
                            } else {
                                if (source.toString().equalsIgnoreCase(".")) {
                                    return source;
                                } else
                                    return "";
                            }

                        } else {
                            String decimalPart = finalString.substring(finalString.indexOf(".") + 1);
                            if (decimalPart.length() > maxDecimalDigits) {
                                return "";
                            }
                        }
                    }
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }};
        return filterArrays;
    }

    /**
     * Marks the form dirty: Save becomes clickable and the home icon shows its disabled image and
     * is not clickable until the changes are saved or dropped.
     */
    private void enableSaveButton() {
        try {
            Save_Button.setTextColor(Color.parseColor("#007AFF"));
            imageViewHome.setImageResource(R.drawable.ic_home_disabled_new);
            imageViewHome.setClickable(false);
            Save_Button.setClickable(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Splits the amount over the individuals and checks it against each budget
    private void recalculateAmounts(ArrayList<StaffFeeIndividuals> clientList, Boolean isUpdate) {
        // For programs with id 0 or non-SDS programs, every candidate and listed individual is
        // marked valid and nothing is split. For SDS programs each selected individual gets the
        // amount divided by the number selected and is valid when annual cost minus receipt
        // balance covers that share; 90 over 3 individuals gives 30 each. Candidates not yet
        // selected are checked against the share they would get if added, 90 divided by 4, that is
        // 22.5.
        try {
            String gotAmount = amountEditText.getText().toString();
            double amt = 0;
            StaffActivityTherapy selectedtherapy = (StaffActivityTherapy) therapySpinner.getSelectedItem();
            if (selectedtherapy.getTherapyID() == 0 || selectedtherapy.getIsSDSProgram() != 1) {
                if (null != individualListTemp && !individualListTemp.isEmpty()) {
                    for (StaffFeeIndividuals staffFeeIndividuals : individualListTemp) {
                        staffFeeIndividuals.setValidationOk(true);
                    }
                }
                if (null != clientList && !clientList.isEmpty()) {
                    for (StaffFeeIndividuals staffFeeIndividuals : clientList) {
                        staffFeeIndividuals.setValidationOk(true);
                    }
                }
                return;
            }

            // No selection: each candidate is compared with the whole amount.
            if (null != individualListTemp && !individualListTemp.isEmpty() && (clientList == null || clientList.size() == 0)) {
                for (StaffFeeIndividuals staffFeeIndividuals : individualListTemp) {
                    if (!gotAmount.equalsIgnoreCase("")) {
                        amt = Double.parseDouble(gotAmount);
                    }

                    if ((staffFeeIndividuals.getAnnualCost() - staffFeeIndividuals.getReciptBalance()) >= amt)
                        staffFeeIndividuals.setValidationOk(true);
                    else
                        staffFeeIndividuals.setValidationOk(false);
                    staffFeeIndividuals.setAmount(amt);

                }
            } else if (null != individualListTemp && !individualListTemp.isEmpty() && (null != clientList && !clientList.isEmpty())) {
                // Both lists: the amount is parsed again on each pass, so every selected
                // individual gets the same share.
                int selectedIndividualCount = clientList.size();
                for (StaffFeeIndividuals s : clientList) {
                    if (!gotAmount.equalsIgnoreCase("")) {
                        amt = Double.parseDouble(gotAmount);
                    }
                    amt = amt / selectedIndividualCount;
                    if ((s.getAnnualCost() - s.getReciptBalance()) >= amt)
                        s.setValidationOk(true);
                    else
                        s.setValidationOk(false);
                    s.setAmount(amt);

                }
                for (StaffFeeIndividuals individual : individualListTemp) {
                    if (!clientList.contains(individual)) {
                        if (!gotAmount.equalsIgnoreCase("")) {
                            amt = Double.parseDouble(gotAmount);
                        }
                        amt = amt / (selectedIndividualCount + 1);
                        if ((individual.getAnnualCost() - individual.getReciptBalance()) >= amt)
                            individual.setValidationOk(true);
                        else
                            individual.setValidationOk(false);
                    }
                    individual.setAmount(amt);
                }
            } else {
                // Only a client list: the same even split without any candidate checks.
                int list = clientList.size();
                for (StaffFeeIndividuals staffFeeIndividuals : clientList) {
                    if (!gotAmount.equalsIgnoreCase("")) {
                        amt = Double.parseDouble(gotAmount);
                    }
                    amt = amt / list;
                    if ((staffFeeIndividuals.getAnnualCost() - staffFeeIndividuals.getReciptBalance()) >= amt)
                        staffFeeIndividuals.setValidationOk(true);
                    else
                        staffFeeIndividuals.setValidationOk(false);

                    staffFeeIndividuals.setAmount(amt);
                }
            }

            // The adapter is refreshed only when asked and only if one exists.
            if (isUpdate && clientAdapter != null) clientAdapter.updateData(clientList, isSDSProgram);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the legacy mode flag on API 24 and later, where the single-argument form is deprecated.
     */
    private Spanned fromHtmlCompat(String htmlStr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlStr);
        }
    }

    /**
     * Warns that a program change clears the selected individuals. Ok sets callbacked and reopens
     * the spinner, so the next selection clears them; Cancel only re-enables the spinner the touch
     * listener disabled.
     */
    private void showProgramChangeWarning(String message) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);

            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
            TextView titleTv = dialog.findViewById(R.id.textViewTitle);
            TextView messageTv = dialog.findViewById(R.id.textViewMessage);
            TextView yesTv = dialog.findViewById(R.id.textViewYes);
            TextView noTv = dialog.findViewById(R.id.textViewNo);
            titleTv.setText(getString(R.string.alert_title));
            messageTv.setText(fromHtmlCompat(message));
            yesTv.setText("Ok");
            noTv.setText("Cancel");

            linearLayoutYes.setOnClickListener(v -> resetProgramSelection(dialog, v));

            linearLayoutNo.setOnClickListener(v -> reenableProgram(dialog, v));

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reenableProgram(Dialog dialog, View v) {
        dialog.dismiss();
        therapySpinner.setEnabled(true);
    }

    private void resetProgramSelection(Dialog dialog, View v) {
        dialog.dismiss();
        callbacked = true;
        therapySpinner.setEnabled(true);
        therapySpinner.performClick();
    }

    /**
     * Paid-to selection. The first callback comes from setting the adapter and only records the
     * display name, leaving vendorID as set from the Intent or the first vendor; later callbacks
     * mark the form dirty and take the vendor id at the selected position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (vendorSelectedCount > 0) {
                enableSaveButton();
                vendorID = vendorList.get(position).getVendorID();
            }
            paidtoName = vendorList.get(position).getDisplayName();

            vendorSelectedCount++;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
