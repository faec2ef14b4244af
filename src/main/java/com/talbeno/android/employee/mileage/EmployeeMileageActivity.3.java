package com.talbeno.android.employee.mileage;

import android.app.Dialog;
import android.location.Address;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.Model.MileageFacility;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.Model.MileageVendor;
import com.talbeno.android.digitalagency.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.switchmaterial.SwitchMaterial;
import adapter3.MileageSubmitter;
import adapter.ClientAdapter;
import app.mileage.adapter.FacilityAdapter;
import app.mileage.adapter.TherapyAdapter;
import app.model.MileageTrip;
import app.model.Status2;
import common.AppUtils;
import app.sync.AutoLogoutActivity2;
import location.GeoLocationListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EmployeeMileageActivity extends AutoLogoutActivity2 implements AddLocationDialog.LocationSaveListener, MileageSubmitter.SelectionListener, View.OnClickListener, GeoLocationListener, SaveTransportationTask.SaveTransportationCallback, MileageIndividualsDialog.SelectionListener, MileageFavoritesAdapter.FavoriteActionListener, FavoriteLocationsTask.FavoriteLocationsCallback, LoadTransportationHistoryTask.HistoryCallback, AdapterView.OnItemSelectedListener, StartStopTimeDialog.StartStopTimeListener, MileageDateValidationTask.MileageDateValidationCallback, ValuedOutcomeTask.ValuedOutcomeCallback, LoadMileagePhotosTask.PhotoListCallback {

    private TextView durationText;
    public List<MileagePhoto> photos = new ArrayList<>();
    private Boolean adjustingReason;
    private ClientAdapter individualAdapter;
    private int editMode;
    private LinearLayout contentLayout;
    private TextView startLocationView;
    private TextView stopLocationView;
    private TextView startTimeText;
    private TextView stopTimeText;
    private TextView dayText;
    private TextView titleText;
    private TextView autoMilesText;
    private EditText milesEdit;
    private EditText amountEditText;
    private EditText parkingFeeEditText;
    private ImageView amountEditImage;
    private SwitchMaterial roundTripSwitch;
    private TextView facilityLabel;
    private ViewGroup container;
    private ViewGroup clientsGroup, amountGroup, amountGroup2, attachmentsContainer;
    private EditText adjustReasonEditText;
    private RecyclerView attachmentList;
    private TextView addressView;
    private EditText notesEdit;
    private Spinner paidToSpinner, therapySpinner, facilitySpinner;
    private ScrollView contentScroll;
    private double calculatedMiles;
    private Employee_MileageList mileageList;
    private Emp_Mileage_Locations locations;
    private boolean busy, quantityReset, distanceOverridden, byAmount;
    private MileageSubmitter photoUploader;
    private AppUtils dialogHelper;
    private String tripDate;
    private EditText cityField, startOdometerEditText;
    private Boolean isDraft;
    private boolean amountMatches, automatic;
    private double amountValue;
    private View calculatedMilesDivider;
    private ArrayList<MileageVendor> vendors;
    private HashMap<Integer, ArrayList<Status2>> groupedItems;
    private ArrayList<MileageTrip> clients;
    private int cachedLocationId;
    private boolean calculating;

    private void showValuedOutcomes(int adapterPosition, int mileage_index, ArrayList<Status2> outcomeList, ArrayList<Status2> savedOutcomes) {
        try {
            ArrayList<Status2> selected = new ArrayList<>();
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.employee_mileage_valued_outcome_popup);
            RecyclerView recyclerViewValuedOutcomePopUp = dialog.findViewById(R.id.valuedoutcome_recycler);
            TextView doneTxt = dialog.findViewById(R.id.done_button);
            // Saved outcomes are matched by id and marked on the shared outcomeList objects. Those
            // marks remain on the list after the dialog closes.
            if (savedOutcomes != null && savedOutcomes.size() > 0) {
                for (int i = 0; i < outcomeList.size(); i++) {
                    for (Status2 outcome : savedOutcomes) {
                        if (outcome.getId() == outcomeList.get(i).getId()) {
                            outcomeList.get(i).setSelected(true);
                            outcomeList.get(i).setValue(outcome.getValue());
                        }
                    }
                }
            }
            recyclerViewValuedOutcomePopUp.setLayoutManager(new LinearLayoutManager(this));
            OutcomeAdapter outcomeAdapter = new OutcomeAdapter(outcomeList);
            recyclerViewValuedOutcomePopUp.setAdapter(outcomeAdapter);
            dialog.findViewById(R.id.cancel_button).setOnClickListener(v -> dialog.dismiss());
            doneTxt.setOnClickListener(v -> {
                for (Status2 outcome : outcomeAdapter.getOutcomes()) {
                    if (outcome.isSelected()) {
                        selected.add(outcome);
                    }
                }
                // The old list is cleared before the new one is assigned. If the adapter returned
                // the same list object, clearing it would also empty the selection.
                if (clients.get(mileage_index).getValuedOutcomes() != null && clients.get(mileage_index).getValuedOutcomes().size() > 0) {
                    clients.get(mileage_index).getValuedOutcomes().clear();
                }
                clients.get(mileage_index).setValuedOutcomes(selected);
                individualAdapter.setItems(clients);
                clearSelection();
                dialog.dismiss();
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateForm() {
        try {
            // isDraft stays true while the form is being filled, and is cleared further down once
            // the fields are set.
            isDraft = adjustingReason = true;
            editMode = mileageList.getTransportationId();
            tripDate = mileageList.getTransportationDate();
            String formatedDate = dialogHelper.formatDateForDisplay(mileageList.getTransportationDate());
            // The display date is expected to hold at least one '-'. Without one, parts[1] throws,
            // and the outer catch only makes the scroll view visible.
            String[] parts = formatedDate.split("-");
            titleText.setText("" + parts[0]);
            dayText.setText("" + parts[1]);
            addressView.setText(mileageList.getComments());
            // The vendor list is replaced by the single saved vendor, so the spinner offers only
            // that vendor while editing.
            if (mileageList.getVendorId() != 0 && mileageList.getVendorName() != null) {
                MileageVendor v = new MileageVendor();
                v.setVendorId(mileageList.getVendorId());
                v.setVendorName(mileageList.getVendorName());
                vendors.clear();
                vendors.add(v);
                paidToSpinner.setAdapter(new VendorAdapter(vendors, this));
            }
            int pos = findTherapyPosition(mileageList.getTherapyId());
            if (pos != -1) therapySpinner.setSelection(pos);
            // Amounts are distributed before the adapter is built, so the individuals list shows
            // the distributed values.
            distributeAmounts(clients, false);
            MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
            if (clients != null && !clients.isEmpty()) {
                showIndividualList();
                // Add and clear controls are offered only when the trip date is today or later.
                Boolean showAddAndClear = isDateNotBefore(tripDate, dialogHelper.getTodayDate());
                individualAdapter = new ClientAdapter(this, clients, therapy, showAddAndClear);
                attachmentList.setAdapter(individualAdapter);
            } else showEmptyState();
            loadIndividualItems();
            if (photos != null && !photos.isEmpty()) {
                attachmentsContainer.removeAllViews();
                for (MileagePhoto photo : photos) {
                    // Photos loaded with a saved entry are marked as not newly added, so they are
                    // not treated as new uploads.
                    photo.NewlyAdded = false;
                    addPhotoRow(photo, photo.NewlyAdded);
                }
            }
            milesEdit.setText(String.valueOf(mileageList.getMiles()));
            amountEditText.setText(String.valueOf(mileageList.getAmount()));
            parkingFeeEditText.setText(String.valueOf(mileageList.getTollParkingFee()));
            if (mileageList.getRoundTrip() == 0) {
                roundTripSwitch.setChecked(false);
            } else {
                roundTripSwitch.setChecked(true);
            }
            milesEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Entries with a receipt id show a warning on touch. Returning false still
                        // lets the touch reach the field, which is made non-focusable further
                        // down.
                        if (mileageList != null && mileageList.getSdsRecipetId() != 0) {
                            dialogHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage), "Ok");
                        }
                    }
                    return false;
                }
            });
            amountEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mileageList != null && mileageList.getSdsRecipetId() != 0) {
                            dialogHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage), "Ok");
                        }
                    }
                    return false;
                }
            });
            if (mileageList != null){
                if (mileageList.getSdsRecipetId()!= 0){
                    paidToSpinner.setEnabled(false);
                    amountEditText.setFocusable(false);
                    milesEdit.setFocusable(false);
                }
            }
            if (locations != null) {
                // The location record is tied to this entry's trip id before any later save uses
                // it.
                locations.setMileageTripID(mileageList.getMileageTripId());
                if (locations.getStartTrip() != null && !locations.getStartTrip().equalsIgnoreCase("")) {
                    startLocationView.setText(locations.getStartTrip());
                } else {
                    startLocationView.setText(locations.getStartStreet());
                }
                if (locations.getStopTrip() != null && !locations.getStopTrip().equalsIgnoreCase("")) {
                    stopLocationView.setText(locations.getStopTrip());
                } else {
                    stopLocationView.setText(locations.getStopStreet());
                }
                if (locations.getStartTimeOfTrip() != null && !locations.getStartTimeOfTrip().equalsIgnoreCase("")) {
                    // Stored times are expanded to full timestamps first, because the display
                    // conversion below expects that form.
                    locations.setStartTimeOfTrip(dialogHelper.convertToFullTimestamp(locations.getStartTimeOfTrip()));
                }
                if (locations.getStopTimeOfTrip() != null && !locations.getStopTimeOfTrip().equalsIgnoreCase("")) {
                    locations.setStopTimeOfTrip(dialogHelper.convertToFullTimestamp(locations.getStopTimeOfTrip()));
                }
                if (locations.getStartTimeOfTrip() != null && !locations.getStartTimeOfTrip().equalsIgnoreCase("")) {
                    String startTimeWithMillis = dialogHelper.convertTimeWithMillis(locations.getStartTimeOfTrip());
                    startTimeText.setText(startTimeWithMillis);
                }
                if (locations.getStopTimeOfTrip() != null && !locations.getStopTimeOfTrip().equalsIgnoreCase("")) {
                    String stopTimeWithMillis = dialogHelper.convertTimeWithMillis(locations.getStopTimeOfTrip());
                    stopTimeText.setText(stopTimeWithMillis);
                }
                // The duration is computed only when both time fields have text.
                if (!startTimeText.getText().toString().equalsIgnoreCase("") && !stopTimeText.getText().toString().equalsIgnoreCase("")) {
                    String duration = calculateDuration(startTimeText.getText().toString(), stopTimeText.getText().toString());
                    durationText.setText(duration);
                }
                updateClearIcons();
                byAmount = locations.getByamount() == 1;
            }
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) mapFragment.getMapAsync(this);

            disableMilesFocus();
            isDraft = false;
            final DecimalFormat df = new DecimalFormat("#.##");
            // Both readings are rounded to two decimals through the "#.##" pattern, for example
            // 1234.567 becomes 1234.57. The parse back with Double.valueOf can fail in a locale
            // whose decimal separator is a comma, and then the outer catch skips every step after
            // it.
            double startKilometer = Double.valueOf(df.format(locations.getStartKilometer()));
            double stopKilometer = Double.valueOf(df.format(locations.getStopKilometer()));
            // A zero reading is treated as absent and leaves the field empty.
            if (locations.getStartKilometer() != 0) startOdometerEditText.setText(String.valueOf(startKilometer));
            if (locations.getStopKilometer() != 0) cityField.setText(String.valueOf(stopKilometer));
            if (!startLocationView.getText().toString().equalsIgnoreCase("") && !stopLocationView.getText().toString().equalsIgnoreCase("")){
                enableAddressFields();
                enableEditFields();
            }
            else {
                disableFieldsPanel();
                disableInputFields();
            }
            // This overrides the enable or disable choice made just above. The three blocks run in
            // order, and the start-location check in the last one decides the final state of all
            // fields.
            if (this.isOdometerStartEmpty() && isDestinationSet()){
                disableFieldsPanel();
            }
            else {
                enableAddressFields();
            }
            if (!startLocationView.getText().toString().equalsIgnoreCase("")){
                enableAllFields();
            }else {
                disableAllFields();
            }
            updateMileageButtons();
            updateEditIconStates();
            updateEditIcons();
            // Any non-empty status other than the two rejected values and the document-attached
            // value locks the form. busy is then set, so the entry stays read-only. The comparison
            // ignores case because both sides go through equalsIgnoreCase.
            if (mileageList != null && mileageList.getMileageStatus() != null && !mileageList.getMileageStatus().equalsIgnoreCase("")
                    && !mileageList.getMileageStatus().toUpperCase().equalsIgnoreCase(getString(R.string.previously_rejected_uppercase))
                    && !mileageList.getMileageStatus().toUpperCase().equalsIgnoreCase(getString(R.string.mileage_rejected_uppercase))
                    && !mileageList.getMileageStatus().toUpperCase().equalsIgnoreCase(getString(R.string.document_attached_uppercase))) {
                makeReadOnly();
                this.busy = true;
            } else {
                // Editable entries run the date check against tripDate, converted to ISO form
                // first.
                this.showDate(dialogHelper.convertDateToIso(this.tripDate), true);
            }
            // The adjust-reason panel is shown when auto-calculation was off but a calculated
            // distance exists, or when a reason was already saved. Because && binds tighter than
            // ||, a saved reason alone is enough to show it.
            if (mileageList.getIsMilesAutoCalculate() == 0 && mileageList.getAutoMiles() != 0 || (mileageList.getMilesAdjustReason() != null && !mileageList.getMilesAdjustReason().equalsIgnoreCase(""))) {
                container.setVisibility(View.VISIBLE);
                calculatedMilesDivider.setVisibility(View.VISIBLE);
                adjustReasonEditText.setText(mileageList.getMilesAdjustReason());
                autoMilesText.setText("(Calculated miles : " + mileageList.getAutoMiles() + ")");
            }
            if (mileageList.getIsMilesAutoCalculate() == 1) {
                amountMatches = automatic = true;
            } else amountMatches = automatic = false;
            calculatedMiles = mileageList.getAutoMiles();
            updateCalculatedMilesView();
            // A round trip stored at exactly twice the calculated distance counts as unchanged.
            if (calculatedMiles != 0 && mileageList.getRoundTrip() == 1 && calculatedMiles * 2 == mileageList.getMiles()) {
                amountValue = calculatedMiles * 2;
            } else amountValue = calculatedMiles;
            if (mileageList.getRoundTrip() == 1) {
                // An auto-calculated round trip whose stored miles differ from twice the
                // calculated distance is treated as overridden, and its miles are kept as stored.
                // Otherwise the stored total is halved below, so that the miles field holds the
                // one-way distance.
                if (mileageList.getIsMilesAutoCalculate() == 1 && calculatedMiles != 0 && calculatedMiles * 2 != mileageList.getMiles() && isOdometerStartEmpty() && isDestinationSet()) {
                    distanceOverridden = true;
                    resetQuantityViews();
                } else {
                    setStepTwoActive();
                    // This must run before milesEdit is refilled below. The earlier fill showed
                    // the undivided total, for example 30.0, and this step turns it into 15.0
                    // one-way.
                    mileageList.setMiles(mileageList.getMiles() / 2);
                }
            } else {
                resetQuantityViews();
            }
            // The three fields are set a second time because the round-trip branch above may have
            // changed the miles. setCalculatedText then shows the doubled total again from this
            // one-way value.
            milesEdit.setText(String.valueOf(mileageList.getMiles()));
            amountEditText.setText(String.valueOf(mileageList.getAmount()));
            parkingFeeEditText.setText(String.valueOf(mileageList.getTollParkingFee()));
            setCalculatedText(milesEdit.getText().toString());
            contentScroll.setVisibility(View.VISIBLE);
            updateMileageButtons();
        } catch (Exception ex) {
            ex.printStackTrace();
            contentScroll.setVisibility(View.VISIBLE);
        }
    }

    private void onTherapyPromptConfirmed(Dialog dialog, View okBtn) {
        dialog.dismiss();
        therapySpinner.setEnabled(true);
        // The flag is set before opening the spinner, so the selection callback can tell that the
        // user picked this therapy.
        calculating = true;
        therapySpinner.performClick();
    }
    private void ensureCoordinates() {
        try {
            // Coordinates count as missing when they are null, empty, or parse to exactly 0.0. A
            // non-numeric string throws in the parse, and the outer catch then skips the stop-side
            // lookup as well.
            if (locations.getStartLatitude() == null || locations.getStartLatitude().equalsIgnoreCase("") || (locations.getStartLongitude() == null || locations.getStartLongitude().equalsIgnoreCase("") ||
                    (Double.parseDouble(locations.getStartLatitude()) == 0.0) || (Double.parseDouble(locations.getStartLongitude()) == 0.0))) {
                try {
                    StringBuffer strAddress = new StringBuffer();
                    strAddress.append(locations.getStartStreet() + ", ");
                    strAddress.append(locations.getStartCity() + ", ");
                    strAddress.append(locations.getStartState() + ", ");
                    strAddress.append(locations.getStartPostalCode());
                    AppUtils AppUtils = new AppUtils();
                    // Only the first geocoder match is used. With no match the coordinates stay as
                    // they were.
                    List<Address> listAddress = AppUtils.getAddressesByName(strAddress.toString(), this);
                    if (listAddress != null && listAddress.size() > 0) {
                        // The local names are swapped: lng holds the latitude and lat the
                        // longitude. The setters still receive latitude and longitude in the right
                        // places.
                        double lng = listAddress.get(0).getLatitude();
                        double lat = listAddress.get(0).getLongitude();
                        locations.setStartLatitude(String.valueOf(lng));
                        locations.setStartLongitude(String.valueOf(lat));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (locations.getStopLatitude() == null || locations.getStopLatitude().equalsIgnoreCase("") || (locations.getStopLongitude() == null || locations.getStopLongitude().equalsIgnoreCase("") ||
                    (Double.parseDouble(locations.getStopLatitude()) == 0.0) || (Double.parseDouble(locations.getStopLongitude()) == 0.0))) {
                try {
                    StringBuffer strAddress = new StringBuffer();
                    strAddress.append(locations.getStopStreet() + ", ");
                    strAddress.append(locations.getStopCity() + ", ");
                    strAddress.append(locations.getStopState() + ", ");
                    strAddress.append(locations.getStopPostalCode());
                    AppUtils AppUtils = new AppUtils();
                    List<Address> listAddress = AppUtils.getAddressesByName(strAddress.toString(), this);
                    if (listAddress != null && listAddress.size() > 0) {
                        double lng = listAddress.get(0).getLatitude();
                        double lat = listAddress.get(0).getLongitude();
                        locations.setStopLatitude(String.valueOf(lng));
                        locations.setStopLongitude(String.valueOf(lat));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resetForm() {
        try {
            String todayDate = dialogHelper.getTodayDisplayDate();
            String[] parts = todayDate.split("-");
            titleText.setText("" + parts[0]);
            dayText.setText("" + parts[1]);
            editMode = 0;
            updateMileageButtons();
            updateEditIcons();
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map fragment is used without a null check. If it is missing, the exception is
            // caught and the date check at the end is skipped.
            mapFragment.getMapAsync(this);
            disableMilesFocus();
            disableAllFields();
            disableFieldsPanel();
            disableInputFields();
            disableEditIcons();
            int pos = findDefaultTherapyPosition();
            if (pos != -1) therapySpinner.setSelection(pos);
            showDate(dialogHelper.convertDateToIso(this.tripDate), true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void dismissAndEnableTherapy(Dialog dialog, View noBtn) {
        dialog.dismiss();
        therapySpinner.setEnabled(true);
    }
    // For a round trip the miles field holds the one-way distance.
    private void formatMilesInput(String input) {
        if (input.isEmpty()) {
            milesEdit.setText("");
        } else {
            if (quantityReset) {
                // With quantityReset set, the typed total is halved, for example "25" becomes
                // "12.50". String.format uses the default locale, so the separator may be a comma.
                float value = Float.parseFloat(input) / 2;
                String formatted = String.format("%.2f", value);
                milesEdit.setText(formatted);
            } else {
                float value = Float.parseFloat(input);
                String formatted = String.format("%.2f", value);
                milesEdit.setText(formatted);
            }
        }
    }
    @SuppressWarnings("deprecation")
    private Spanned fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY keeps the behaviour of the one-argument call, which is deprecated
        // from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    private void confirmAndSave(Dialog dialog, View yesBtn) {
        dialog.dismiss();
        // Validation runs after the dialog is dismissed, and the entry is saved only when it
        // passes.
        if (this.validateEntries(false)) {
            this.saveMileage();
        }
    }
    // Shows the total miles, doubled for a round trip.
    private void setCalculatedText(String input) {
        if (input.isEmpty()) {
            notesEdit.setText("");
        } else {
            if (quantityReset) {
                // With quantityReset set, the one-way value is doubled, for example "12.5" becomes
                // "25.00". Non-numeric input throws NumberFormatException, which is not caught
                // here.
                float value = Float.parseFloat(input) * 2;
                String formatted = String.format("%.2f", value);
                notesEdit.setText(formatted);
            } else {
                float value = Float.parseFloat(input);
                String formatted = String.format("%.2f", value);
                notesEdit.setText(formatted);
            }
        }
    }
    /**
     * Returns the first therapy flagged as default, or -1 when there is none or no adapter.
     */
    private int findDefaultTherapyPosition() {
        try {
            TherapyAdapter adapter = (TherapyAdapter) therapySpinner.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    MileageTherapy t = (MileageTherapy) adapter.getItem(i);
                    if (t.isDefaultTherapy()) {
                        return i;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    private static void closeDialog(Dialog dialog, View closeBtn) {
        dialog.dismiss();
    }

    private void showIndividualList() {
        attachmentList.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }
    private String calculateDuration(String startTime, String endTime) {
        // Both times are parsed onto the same epoch day, so the difference is at most one day and
        // days is always 0. A stop time before the start time gives a negative difference.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        String calculatedTime = "";
        try {
            Date d1 = simpleDateFormat.parse(startTime);
            Date d2 = simpleDateFormat.parse(endTime);
            long difference = d2.getTime() - d1.getTime();
            int days = (int) (difference / (1000 * 60 * 60 * 24));
            int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
            int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
            // Only the hours sign is flipped. A stop at 9:30 AM after a start at 10:00 AM gives
            // -30 minutes, shown as "0 hrs -30 min". A parse failure returns "".
            calculatedTime = (hours < 0 ? -hours : hours) + " hrs " + min + " min";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calculatedTime;
    }
    private void onCameraPermissionClick(Dialog dialog, View cameraLayout) {
        // Request code 1002 is checked here. The dialog stays open until the permission is
        // granted.
        if (this.isPermissionGranted(1002)) {
            launchCamera();
            dialog.dismiss();
        }
    }
    /**
     * Returns the spinner position whose site id matches, or -1 when nothing matches.
     */
    private int findFacilityPosition(int facilityId) {
        try {
            FacilityAdapter adapter = (FacilityAdapter) facilitySpinner.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    MileageFacility facility = (MileageFacility) adapter.getItem(i);
                    if (facility.getSiteId() == facilityId) {
                        return i;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    private void onCameraPermissionRetry(Dialog dialog, View retryLayout) {
        if (this.isPermissionGranted(1002)) {
            launchCamera();
            dialog.dismiss();
        }
    }

}
