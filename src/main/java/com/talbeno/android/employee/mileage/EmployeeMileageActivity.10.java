package com.talbeno.android.employee.mileage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import adapter3.MileageSubmitter;
import app.location.GeoLocationListener;
import app.mileage.adapter.TherapyAdapter;
import app.model.BillingInfo;
import app.model.MileageTrip;
import app.model.Status2;
import app.model.UserProfile;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.sync.DecimalDigitsFilter;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.Model.MileageVendor;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Activity for managing employee mileage, times, and amounts.
 */
public class EmployeeMileageActivity extends AutoLogoutActivity2 implements AddLocationDialog.LocationSaveListener, MileageSubmitter.SelectionListener, GeoLocationListener, SaveTransportationTask.SaveTransportationCallback, MileageIndividualsDialog.SelectionListener, View.OnClickListener, MileageFavoritesAdapter.FavoriteActionListener, FavoriteLocationsTask.FavoriteLocationsCallback, LoadTransportationHistoryTask.HistoryCallback, AdapterView.OnItemSelectedListener, StartStopTimeDialog.StartStopTimeListener, MileageDateValidationTask.MileageDateValidationCallback, ValuedOutcomeTask.ValuedOutcomeCallback, LoadMileagePhotosTask.PhotoListCallback {
    boolean editable;
    private BillingInfo billingData;
    private ArrayList<MileageVendor> vendors;
    private ArrayList<MileageTherapy> therapies;
    private Employee_MileageList mileageList;
    private Boolean isStartMode;
    private Boolean isStopMode;
    private Boolean amountFocused;
    private AppUtils appHelper;
    private int individualWarning, cachedLocationId;
    private HashMap<String, String> originalValueMap;
    private Handler handler;
    private MileageReferentialData referentialData;
    private ArrayList<MileageTrip> clients;
    private ArrayList<MileageTrip> allIndividuals2;
    private HashMap<String, String> locationMap;
    private HashMap<Integer, ArrayList<Status2>> groupedItems;
    private Emp_Mileage_Locations locations;
    private ArrayList<Status2> categoryItems;

    private int listPosition;
    private TextView headText;


    private ScrollView contentScroll;
    private boolean isStarted;


    private EditText adjustReasonEditText;
    private EditText notesEdit;
    private TextView autoMilesText, startLocationView, startTimeText, stopTimeText;
    private ImageView dateIcon;
    private Spinner therapySpinner, facilitySpinner, paidToSpinner;

    private EditText milesEdit, amountEditText, parkingFeeEditText, cityField, startOdometerEditText;

    private ViewGroup attachmentsHeaderLayout;
    private ViewGroup attachmentsContainer;
    private TextView facilityLabel;

    private ViewGroup endGroup;
    private Boolean isDraft;
    private SwitchMaterial roundTripSwitch;
    private boolean byAmount;
    private boolean amountUpdating;
    private boolean distanceOverridden;
    private boolean automatic;
    private Boolean amountEdited;
    private double calculatedMiles;
    private double amountValue;
    private boolean busy;
    private boolean amountMatches;
    private String tripDate;
    private long lastClickTime = 0;
    private String mileageRate2 = null;
    private RecyclerView attachmentList;
    private MileageSubmitter photoUploader;
    public List<MileagePhoto> photos = new ArrayList<>();
    TextWatcher amountWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        try {
            setContentView(R.layout.activity_mileage);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.text_black));
            Context context = getApplicationContext();
            GlobalData global = (GlobalData) context;
            UserProfile profile = global.getUserProfile();

            // Without a profile whose address matches today's slash-formatted date, the upload
            // task runs and onCreate returns before any view is bound or listener is attached.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
            // These extras are read only when the intent carries them; referentialData is later
            // dereferenced without a null check.
            if (getIntent() != null && getIntent().getExtras() != null) {
                editable = getIntent().getBooleanExtra("EDITABLE", false);
                referentialData = (MileageReferentialData) getIntent().getExtras().getParcelable("REFERENTIAL");
            }
            bindViews();
            contentScroll.setVisibility(View.INVISIBLE);
            headText.setText(getString(R.string.employee_Mileage_Head));
            groupedItems = new HashMap<>();
            categoryItems = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            attachmentList.setLayoutManager(layoutManager);
            appHelper = new AppUtils();
            isStarted = getResources().getBoolean(R.bool.isTablet);
            vendors = new ArrayList<>();
            clients = new ArrayList<>();
            locations = new Emp_Mileage_Locations();
            handler = new Handler();
            therapies = new ArrayList<>();
            billingData = global.getBillingInfo();
            tripDate = appHelper.getTodayDate();
            individualWarning = referentialData.getIndividualWarning();
            cachedLocationId = referentialData.getIsTimeRequired();
            new AppUtils().bindServiceRecord(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName), billingData);
            TextView txtName = (TextView) findViewById(R.id.name_textview);
            txtName.setText(billingData.patientId.toUpperCase(Locale.US));
            TextView txtDesignation = (TextView) findViewById(R.id.designation_textview);
            txtDesignation.setText(billingData.caseNumber.toUpperCase(Locale.US));
            locationMap = new HashMap<>();
            originalValueMap = new HashMap<>();
            // Miles, amount and parking fee all accept at most two decimal places and ten
            // characters in total.
            milesEdit.setFilters(new InputFilter[]{new DecimalDigitsFilter(2), new InputFilter.LengthFilter(10)});
            amountEditText.setFilters(new InputFilter[]{new DecimalDigitsFilter(2), new InputFilter.LengthFilter(10)});
            parkingFeeEditText.setFilters(new InputFilter[]{new DecimalDigitsFilter(2), new InputFilter.LengthFilter(10)});
            if (referentialData != null && referentialData.getTherapyArrayList() != null) {
                therapies = referentialData.getTherapyArrayList();
            }

            therapySpinner.setAdapter(new TherapyAdapter(this, therapies));
            if (referentialData != null && referentialData.getVendorArrayList() != null) {
                vendors = referentialData.getVendorArrayList();
            }
            VendorAdapter adapter = new VendorAdapter(vendors, this);
            paidToSpinner.setAdapter(adapter);
            try {
                // In edit mode, the scroll view stays invisible until the history task returns.
                // New entries are shown at once.
                if (this.editable) {
                    mileageList = getIntent().getExtras().getParcelable("TRANSPORTATIONLIST_ITEM");
                    listPosition = getIntent().getIntExtra("POSITION", 0);
                    new LoadTransportationHistoryTask(mileageList, EmployeeMileageActivity.this, this).execute();
                    therapySpinner.setSelection(0, false);
                } else {
                    contentScroll.setVisibility(View.VISIBLE);
                    initNewMileage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The attachment list starts empty here, so a new entry always shows the placeholder
            // label.
            if (photos.size() == 0) {
                addHeaderLabel(attachmentsContainer, "No Attachments available");
            }
            // When toll fees are inactive (flag 0), the parking fee field is locked.
            if (referentialData.getIsTollFeeActive() == 0) {
                parkingFeeEditText.setEnabled(false);
                disableHPanel();
            }
            parkingFeeEditText.addTextChangedListener(new FieldTextWatcher("PARKING_FEE"));
            adjustReasonEditText.addTextChangedListener(new FieldTextWatcher("ADJUST_REASON"));

            // The three focus listeners record which field the user is typing in. Each one clears
            // the other two flags even on focus loss, so at most one mode is true. The text
            // watchers use these flags to decide which field drives the others.
            milesEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        isStartMode = true;
                    }
                    isStopMode = false;
                    amountFocused = false;
                }
            });
            amountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        isStopMode = true;
                    }
                    isStartMode = false;
                    amountFocused = false;
                }
            });
            notesEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        amountFocused = true;
                    }
                    isStopMode = false;
                    isStartMode = false;
                }
            });
            milesEdit.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(
                                CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // Any manual miles edit marks the value as no longer automatically
                                // calculated.
                                automatic = false;
                                if ((isStopMode || isStartMode || amountFocused) && s.length() != 0) {
                                    clearSelection();
                                }
                                // This runs only while the miles field has focus. The amount text
                                // set below re-enters the amount watcher, but isStopMode is false
                                // there, so it does not write back into miles and no loop forms.
                                if (isStartMode == true && isStopMode == false && amountFocused == false) {
                                    try {
                                        checkAmount(s);
                                        byAmount = false;
                                        distanceOverridden = false;
                                        if (mileageRate2 != null && !mileageRate2.equalsIgnoreCase("")) {
                                            float rate = Float.parseFloat(mileageRate2);
                                            if (!s.toString().equalsIgnoreCase("")) {
                                                // amount = rate × miles, e.g. rate 0.50 and 12 miles
                                                // gives 6.00, or 12.00 when the round-trip switch
                                                // doubles it.
                                                float miles = rate * Float.parseFloat(s.toString());
                                                if (roundTripSwitch.isChecked()) {
                                                    miles *= 2;
                                                    setStepTwoActive();
                                                }
                                                amountEditText.setText(String.format("%.2f", miles));
                                            } else {
                                                amountEditText.setText("");
                                            }
                                        } else {
                                            amountEditText.setText("");
                                        }
                                        distributeAmounts(clients, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    onMilesChanged(s.toString());
                                }
                                updateCalculatedMilesView();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
            amountEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This flag becomes true only from a user edit in the amount field while no
                    // photos are attached, and it stays true after that.
                    if (isStartMode == false && isStopMode == true && amountEdited == false && photos.isEmpty()) {
                        amountEdited = true;
                    }
                    if ((isStopMode || isStartMode || amountFocused) && s.length() != 0) {
                        clearSelection();
                    }
                    try {
                        // This runs only while the amount field has focus. It derives miles
                        // backwards: miles = amount ÷ rate, e.g. 6.00 ÷ 0.50 gives 12.00. The rate
                        // != 0 check avoids dividing by zero.
                        if (isStartMode == false && isStopMode == true && amountFocused == false) {
                            byAmount = true;
                            distanceOverridden = false;
                            if (mileageRate2 != null && !mileageRate2.equalsIgnoreCase("")) {
                                float rate = Float.parseFloat(mileageRate2);
                                if (!s.toString().equalsIgnoreCase("") && rate != 0) {
                                    float miles = Float.parseFloat(s.toString()) / rate;
                                    if (roundTripSwitch.isChecked()) {
                                        setStepTwoActive();
                                    }
                                    notesEdit.setText(String.format("%.2f", miles));
                                    onTotalMilesChanged(notesEdit.getText().toString());
                                } else {
                                    notesEdit.setText("");
                                    onTotalMilesChanged("");
                                }
                            } else {
                                milesEdit.setText("");
                                onTotalMilesChanged("");
                            }
                            distributeAmounts(clients, true);
                        }
                        // The check and the view refresh run for every amount change, including
                        // changes set by the other watchers.
                        checkAmount(milesEdit.getText().toString());
                        updateCalculatedMilesView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            notesEdit.addTextChangedListener(amountWatcher);
            startOdometerEditText.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(
                                CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The odometer and city field watchers repeat the same calculation, so
                            // both fields keep the derived miles in step whichever one changes.
                            if (isDestinationSet()) {
                                disableInputFields();
                            } else {
                                enableEditFields();
                            }

                            amountMatches = false;
                            if (!isOdometerStartEmpty() && !isDestinationSet()) {
                                distanceOverridden = false;
                                float stop = Float.parseFloat(cityField.getText().toString());
                                float start1 = Float.parseFloat(startOdometerEditText.getText().toString());
                                // Distance is the difference between the two readings, e.g. start
                                // 100 and stop 130 gives 30.00. A round trip halves it to the
                                // one-way 15.00.
                                float distance = stop - start1;
                                if (roundTripSwitch.isChecked()) {
                                    distance /= 2;  // Round trip means distance is doubled
                                    setStepTwoActive();
                                }
                                milesEdit.setText(String.format("%.2f", distance));
                                byAmount = false;
                                onMilesChanged(milesEdit.getText().toString());
                                recalculateMileage(clients);
                                automatic = false;
                                updateCalculatedMilesView();
                            }
                            else {
                                milesEdit.setText("");
                                amountEditText.setText("");
                                onMilesChanged(milesEdit.getText().toString());
                            }

                            updateEditIconStates();
                            if (!isOdometerStartEmpty()) {
                                onStartOdometerEntered();
                            }
                            // The empty branch is intentional. Amounts are redistributed only when
                            // there are clients, and not when a location is set while both amount
                            // and miles are still blank.
                            if ((isLocationSet() && isAmountEmpty() && isMilesEmpty()) || clients == null || clients.isEmpty()) {
                            } else {
                                distributeAmounts(clients, true);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
            cityField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    amountMatches = false;
                    if (!isOdometerStartEmpty() && !isDestinationSet()) {
                        disableInputFields();
                        resetQuantityViews();
                    } else {
                        enableEditFields();
                    }
                    if (!isOdometerStartEmpty() && !isDestinationSet()) {
                        distanceOverridden = false;
                        float stop = Float.parseFloat(cityField.getText().toString());
                        float start1 = Float.parseFloat(startOdometerEditText.getText().toString());
                        float distance = stop - start1;
                        if (roundTripSwitch.isChecked()) {
                            distance /= 2;  // Round trip means distance is doubled
                            setStepTwoActive();
                        }
                        milesEdit.setText(String.format("%.2f", distance));
                        onMilesChanged(milesEdit.getText().toString());
                        byAmount = false;
                        recalculateMileage(clients);
                        automatic = false;
                        updateCalculatedMilesView();
                    } else {
                        milesEdit.setText("");
                        amountEditText.setText("");
                        onMilesChanged(milesEdit.getText().toString());
                    }
                    updateEditIconStates();
                    if ((isLocationSet() && isAmountEmpty() && isMilesEmpty()) || clients == null || clients.isEmpty()) {
                    } else {
                        distributeAmounts(clients, true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // isDraft skips all checks for one change, which lets the state be restored without
            // dialogs. The flag is reset to false after every change.
            roundTripSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!isDraft) {
                    // The switch cannot turn on until miles or amount is filled. The toggle is
                    // reverted to unchecked, which fires this listener again with isChecked false.
                    if (milesEdit.getText().toString().equalsIgnoreCase("") && amountEditText.getText().toString().equalsIgnoreCase("")) {
                        appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), "Please fill Miles/Amount", "Ok");
                        if (isChecked == true) {
                            buttonView.setChecked(isChecked == true ? false : true);
                        }
                        resetQuantityViews();
                    } else {
                        clearSelection();
                        // isPressed separates a user tap from a programmatic setChecked, so
                        // recalculation runs only for real taps.
                        if (buttonView.isPressed()) {
                            // For an automatically calculated distance with no start odometer,
                            // switching on asks for confirmation in a dialog. Switching off
                            // recomputes the amount from calculatedMiles.
                            if (isOdometerStartEmpty() && isDestinationSet() && automatic) {
                                if (isChecked) {
                                    showRoundTripDialog(isChecked);
                                } else {
                                    resetQuantityViews();
                                    if (mileageRate2 != null) {
                                        double miles = calculatedMiles;
                                        amountValue = Double.parseDouble(String.format("%.2f", miles));
                                        notesEdit.setText(String.format("%.2f", miles));
                                        double rate;
                                        // A blank rate is treated as 0, which makes the amount
                                        // 0.00.
                                        if (!mileageRate2.equalsIgnoreCase(""))
                                            rate = Float.parseFloat(mileageRate2);
                                        else {
                                            rate = 0;
                                        }
                                        double amount = miles * rate;
                                        amountEditText.setText(String.format("%.2f", amount));
                                    }
                                    distributeAmounts(clients, true);
                                    updateCalculatedMilesView();
                                    onTotalMilesChanged(notesEdit.getText().toString());
                                }
                            } else {
                                double miles = calculatedMiles;
                                // When the user has overridden the distance, it is not doubled.
                                // For a location-based trip, the stored total doubles, e.g. 8.00
                                // becomes 16.00.
                                if (isChecked && !distanceOverridden) {
                                    if (isOdometerStartEmpty() && isDestinationSet()) {
                                        amountValue = Double.parseDouble(String.format("%.2f", miles * 2));
                                    } else {
                                        amountValue = Double.parseDouble(String.format("%.2f", miles));
                                    }
                                    setStepTwoActive();
                                } else {
                                    amountValue = Double.parseDouble(String.format("%.2f", miles));
                                    resetQuantityViews();
                                }
                                if (mileageRate2 != null) {
                                    double rate;

                                    if (!mileageRate2.equalsIgnoreCase(""))
                                        rate = Float.parseFloat(mileageRate2);
                                    else {
                                        rate = 0;
                                    }
                                    // An empty total-miles field counts as 0, so the parse below
                                    // cannot fail on blank input.
                                    double miles1 = Double.parseDouble(notesEdit.getText().toString().isEmpty() ? "0" : notesEdit.getText().toString());
                                    double amount;
                                    // Per-leg miles are rewritten only when not overridden: half
                                    // of the total on a round trip, e.g. 16.00 becomes 8.00,
                                    // otherwise the full total.
                                    if (!distanceOverridden) {
                                        milesEdit.setText(isChecked
                                                ? String.format("%.2f", miles1 / 2)
                                                : String.format("%.2f", miles1));
                                    }
                                    // The amount always follows the total miles, e.g. 16.00 × 0.50
                                    // = 8.00.
                                    amount = miles1 * rate;
                                    amountEditText.setText(String.format("%.2f", amount));
                                }
                                distributeAmounts(clients, true);
                                updateCalculatedMilesView();
                                appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), "Please verify Miles/Amount", "Ok");
                                onTotalMilesChanged(notesEdit.getText().toString());
                            }
                        }
                    }
                }
                isDraft = false;
            });

            parkingFeeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any parking fee change redistributes the amounts across clients.
                    distributeAmounts(clients, true);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            startLocationView.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(
                                CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Save stays disabled while no start location text is present.
                            if (s.toString().equalsIgnoreCase("")) {
                                disableSaveButton();
                            } else {
                                enableSaveButton();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

            amountEditText.setOnClickListener(this);
            parkingFeeEditText.setOnClickListener(this);
            milesEdit.setOnClickListener(this);
            attachmentsHeaderLayout.setOnClickListener(this);
            endGroup.setOnClickListener(this);
            startTimeText.setOnClickListener(this);
            stopTimeText.setOnClickListener(this);
            paidToSpinner.setOnItemSelectedListener(this);
            therapySpinner.setOnItemSelectedListener(this);
            facilitySpinner.setOnItemSelectedListener(this);
            updateClearIcons();
            // Returning false lets the spinner still open normally. The dialog only adds a
            // recalculation prompt when an amount exists without a location, and it disables the
            // spinner first.
            therapySpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!isLocationSet() && !isAmountEmpty()) {
                            v.setEnabled(false);
                            showRecalculateDialog();
                        }
                    }
                    return false;
                }
            });
            new AppUtils().requestLocationPermissionsWithCode(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text watcher that clears the current selection when its field changes,
     * unless it watches the adjust reason while that reason is being adjusted.
     */
    private class FieldTextWatcher implements TextWatcher {
        private String key;

        FieldTextWatcher(String key) {
            this.key = key;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The adjust-reason watcher skips clearing the selection while a reason is being
            // adjusted. The parking fee watcher always clears it.
            if (!key.equalsIgnoreCase("ADJUST_REASON") || !adjustingReason) {
                clearSelection();
            }
        }
    }
}
