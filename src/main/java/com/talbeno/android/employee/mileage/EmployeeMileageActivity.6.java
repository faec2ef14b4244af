package com.talbeno.android.employee.mileage;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import adapter.ClientAdapter;
import common.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.model.MileageReport;
import app.model.MileageTrip;
import app.model.Status2;
import adapter3.MileageSubmitter;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.switchmaterial.SwitchMaterial;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import location.GeoLocationListener;

public class EmployeeMileageActivity extends AutoLogoutActivity2 implements AddLocationDialog.LocationSaveListener, MileageSubmitter.SelectionListener, GeoLocationListener, SaveTransportationTask.SaveTransportationCallback, MileageIndividualsDialog.SelectionListener, View.OnClickListener, MileageFavoritesAdapter.FavoriteActionListener, FavoriteLocationsTask.FavoriteLocationsCallback, LoadTransportationHistoryTask.HistoryCallback, AdapterView.OnItemSelectedListener, StartStopTimeDialog.StartStopTimeListener, MileageDateValidationTask.MileageDateValidationCallback, ValuedOutcomeTask.ValuedOutcomeCallback, LoadMileagePhotosTask.PhotoListCallback {
    private EditText milesEdit;
    private MileageReferentialData mileageReferentialData;
    private SwitchMaterial roundTripSwitch;
    private Spinner paidToSpinner;
    private TextView purposeTextView;
    private Employee_MileageList mileageList;
    private TextView summaryView;
    private TextView startLocationView;
    private TextView stopLocationView;
    private String tripDate;
    private EditText distanceEditText;
    private EditText amountEditText;
    private EditText parkingFeeEditText;
    private EditText startOdometerEditText;
    private EditText stopOdometerEditText;
    private ArrayList<MileageTherapy> therapies;
    private int selectedPosition;
    private ViewGroup clientsGroup;
    private EditText adjustReasonEditText;
    private TextView statusTextView;
    private Spinner therapySpinner;
    private int editMode;
    private AppUtils appHelper;
    private HashMap<Integer, ArrayList<Status2>> groupedItems;
    private ClientAdapter individualAdapter;
    boolean editing;
    private ArrayList<MileageTrip> individuals;
    private Spinner facilitySpinner;
    private ArrayList<MileageTrip> selectedIndividuals;
    private ViewGroup container;
    private Emp_Mileage_Locations locations;
    private long paidToId = 0L;
    public List<MileagePhoto> photos = new ArrayList<>();
    private boolean amountMode;
    private boolean hasPendingChanges;
    private double calculatedMiles;
    private boolean directSave;

    /**
     * Offers three ways out after a failed save. The "No" slot of the shared three-button layout
     * is relabelled "Save offline", so its listener goes to the offline handler and not to a plain
     * dismissal.
     */
    private void showSaveOfflineDialog(String message, MileageReport report) {
        try {
            Dialog dialog = AppUtils.createDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);
            // Not cancelable, so back and outside taps do nothing. The user must choose Retry,
            // Cancel or Save offline, and each handler receives the dialog to close it.
            dialog.setCancelable(false);
            LinearLayout noLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout yesLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutYes);
            LinearLayout cancelLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutCancel);
            TextView titleView = (TextView) dialog.findViewById(R.id.textViewTitle);
            TextView messageView = (TextView) dialog.findViewById(R.id.textViewMessage);
            TextView cancelView = (TextView) dialog.findViewById(R.id.textViewCancel);
            TextView yesView = (TextView) dialog.findViewById(R.id.textViewYes);
            TextView noView = (TextView) dialog.findViewById(R.id.textViewNo);
            titleView.setText(getString(R.string.alert_title));
            messageView.setText("Do you want to save the changes?");
            yesView.setText("Retry");
            cancelView.setText("Cancel");
            noView.setText("Save offline");
            yesLayout.setOnClickListener(v -> onRetrySaveClicked(dialog, report, v));
            cancelLayout.setOnClickListener(v -> onSaveChangesCancelClicked(dialog, v));
            noLayout.setOnClickListener(v -> onSaveOfflineClicked(dialog, report, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Spreads the trip miles/amount plus the parking fee over the individuals and flags
    // whether each one still has enough budget left.
    private void distributeAmounts(ArrayList<MileageTrip> selected, Boolean refreshAdapter) {
        // Any parse failure or missing view is caught and printed. The costs and budget flags on
        // the individuals then keep their previous values.
        try {
            MileageTherapy selectedTherapy = (MileageTherapy) therapySpinner.getSelectedItem();
            // Costs are worked out only for an SDS program with a nonzero therapy id. For any
            // other program this method changes nothing.
            if (selectedTherapy.getTherapyId() != 0 && selectedTherapy.isSDSProgram()) {
                double parkingFee;
                // A blank parking fee counts as 0. Any other text must parse as a double, or the
                // catch below ends the method.
                if (!parkingFeeEditText.getText().toString().equalsIgnoreCase("")) {
                    parkingFee = Double.parseDouble(parkingFeeEditText.getText().toString());
                } else {
                    parkingFee = 0.0;
                }
                // With individuals loaded but nothing selected, each one is priced as if riding
                // alone. Example: 30 miles at rate 0.5 plus a parking fee of 6 gives a cost of 21
                // each.
                if (individuals != null && !individuals.isEmpty() && (selected == null || selected.size() == 0)) {
                    // No selection: every individual carries the whole trip
                    Iterator<MileageTrip> iterator = individuals.iterator();
                    double share = 0.0;
                    while (iterator.hasNext()) {
                        MileageTrip individual = iterator.next();
                        // Miles mode multiplies by each individual's own rate. Amount mode uses
                        // the typed amount as it is, and a zero amount is ignored.
                        if (!amountMode && !distanceEditText.getText().toString().equalsIgnoreCase("")) {
                            share = Double.parseDouble(distanceEditText.getText().toString()) * individual.rate;
                        } else if (amountMode && !amountEditText.getText().toString().equalsIgnoreCase("")
                                && Double.parseDouble(amountEditText.getText().toString()) != 0.0) {
                            share = Double.parseDouble(amountEditText.getText().toString());
                        }
                        double total = share + parkingFee;
                        // Remaining budget is the limit minus what is already used. A cost exactly
                        // equal to the remainder still counts as within budget.
                        if (individual.budgetLimit - individual.budgetUsed >= total) {
                            individual.withinBudget = true;
                        } else {
                            individual.withinBudget = false;
                        }
                        individual.cost = total;
                    }
                } else if (individuals != null && !individuals.isEmpty() && selected != null && !selected.isEmpty()) {
                    int size = selected.size();
                    Iterator<MileageTrip> iterator = selected.iterator();
                    double share = 0.0;
                    while (iterator.hasNext()) {
                        MileageTrip individual = iterator.next();
                        if (!amountMode && !distanceEditText.getText().toString().equalsIgnoreCase("")) {
                            // Example: 30 miles, 3 selected, rate 0.5 gives a share of 30 / 3 *
                            // 0.5 = 5. A parking fee of 6 adds 6 / 3 = 2, so the cost is 7.
                            share = Double.parseDouble(distanceEditText.getText().toString()) / size * individual.rate;
                        } else if (amountMode && !amountEditText.getText().toString().equalsIgnoreCase("")
                                && Double.parseDouble(amountEditText.getText().toString()) != 0.0) {
                            share = Double.parseDouble(amountEditText.getText().toString()) / size;
                        }
                        double total = parkingFee / size + share;
                        if (individual.budgetLimit - individual.budgetUsed >= total) {
                            individual.withinBudget = true;
                        } else {
                            individual.withinBudget = false;
                        }
                        individual.cost = total;
                    }
                    // Unselected individuals are priced as if they joined the selection
                    for (MileageTrip individual : individuals) {
                        // The contains check relies on MileageTrip equality, so a different object
                        // describing the same individual counts as unselected.
                        if (!selected.contains(individual)) {
                            if (!amountMode && !distanceEditText.getText().toString().equalsIgnoreCase("")) {
                                share = Double.parseDouble(distanceEditText.getText().toString()) / (size + 1) * individual.rate;
                            } else if (amountMode && !amountEditText.getText().toString().equalsIgnoreCase("")
                                    && Double.parseDouble(amountEditText.getText().toString()) != 0.0) {
                                share = Double.parseDouble(amountEditText.getText().toString()) / (size + 1);
                            }
                            double total = parkingFee / (size + 1) + share;
                            if (individual.budgetLimit - individual.budgetUsed >= total) {
                                individual.withinBudget = true;
                            } else {
                                individual.withinBudget = false;
                            }
                            individual.cost = total;
                        }
                    }
                } else {
                    int size = selected.size();
                    Iterator<MileageTrip> iterator = selected.iterator();
                    double share = 0.0;
                    while (iterator.hasNext()) {
                        MileageTrip individual = iterator.next();
                        if (!amountMode && !distanceEditText.getText().toString().equalsIgnoreCase("")) {
                            share = Double.parseDouble(distanceEditText.getText().toString()) / size * individual.rate;
                        } else if (amountMode && !amountEditText.getText().toString().equalsIgnoreCase("")
                                && Double.parseDouble(amountEditText.getText().toString()) != 0.0) {
                            share = Double.parseDouble(amountEditText.getText().toString()) / size;
                        }
                        double total = parkingFee / size + share;
                        if (individual.budgetLimit - individual.budgetUsed >= total) {
                            individual.withinBudget = true;
                        } else {
                            individual.withinBudget = false;
                        }
                        individual.cost = total;
                    }
                }
                // The adapter is given only the selected list, and only when a refresh is asked
                // for and a selection exists.
                if (refreshAdapter) {
                    if (individualAdapter != null && selected != null) {
                        individualAdapter.setIndividuals(selected);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text counts as empty when it is blank, "0" or "0.0". Other spellings of zero such as
     * "0.00" count as filled.
     */
    private boolean isDistanceEmpty() {
        return distanceEditText.getText().toString().equalsIgnoreCase("")
                || distanceEditText.getText().toString().equalsIgnoreCase("0")
                || distanceEditText.getText().toString().equalsIgnoreCase("0.0");
    }

    private void validateDate(String date, boolean isStart) {
        try {
            // The spinner item id is narrowed to int for the task. The result comes back through
            // the MileageDateValidationCallback.
            int therapyId = (int) therapySpinner.getSelectedItemId();
            new MileageDateValidationTask(this, this, date, editMode, isStart, therapyId).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isOdometerStartEmpty() {
        return startOdometerEditText.getText().toString().equalsIgnoreCase("")
                || startOdometerEditText.getText().toString().equalsIgnoreCase("0")
                || startOdometerEditText.getText().toString().equalsIgnoreCase("0.0");
    }

    /**
     * Returns TRUE only when saving may go ahead. Each failure shows its own dialog and returns
     * FALSE. An unexpected exception falls through to TRUE at the end.
     */
    private Boolean validateEntry(boolean checkFirst) {
        try {
            // When asked, checkCanSave runs first, so its refusal takes priority over every field
            // message below.
            if (checkFirst && !checkCanSave()) {
                return Boolean.FALSE;
            }
            if (((MileageTherapy) therapySpinner.getSelectedItem()).getIsIndividualRequired() == 1) {
                if (selectedIndividuals == null || selectedIndividuals.isEmpty()) {
                    appHelper.showOkDialog(this, getString(R.string.alert_title),
                            "You can't save without individuals", "Ok");
                    return Boolean.FALSE;
                }
            }
            // The variance check runs only when referential data gives a non-blank percentage. A
            // value that fails to parse skips the check instead of blocking the save.
            if (mileageReferentialData != null && (mileageReferentialData.getMilesPercentVariant() != null
                    && !mileageReferentialData.getMilesPercentVariant().equalsIgnoreCase(""))) {
                try {
                    double variantPercent = Double.parseDouble(mileageReferentialData.getMilesPercentVariant());
                    double enteredMiles = Double.parseDouble(milesEdit.getText().toString().isEmpty()
                            ? "0" : milesEdit.getText().toString());
                    double expectedMiles;
                    // A round trip doubles the calculated one-way miles before the variance is
                    // applied.
                    if (roundTripSwitch.isChecked()) {
                        expectedMiles = calculatedMiles * 2.0;
                    } else {
                        expectedMiles = calculatedMiles;
                    }
                    // Miles above the allowed variance need a reason
                    if (adjustReasonEditText.isShown() && enteredMiles > expectedMiles + variantPercent * expectedMiles / 100.0
                            && adjustReasonEditText.getText().toString().isEmpty()) {
                        appHelper.showOkDialog(this, getString(R.string.alert_title),
                                "Please enter Reason for auto miles adjustment", "Ok");
                        return Boolean.FALSE;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            double distance;
            if (!distanceEditText.getText().toString().equalsIgnoreCase("")) {
                distance = Double.parseDouble(distanceEditText.getText().toString());
            } else {
                distance = 0.0;
            }
            double amount;
            if (!amountEditText.getText().toString().equalsIgnoreCase("")) {
                amount = Double.parseDouble(amountEditText.getText().toString());
            } else {
                amount = 0.0;
            }
            double parkingFee;
            if (!parkingFeeEditText.getText().toString().equalsIgnoreCase("")) {
                parkingFee = Double.parseDouble(parkingFeeEditText.getText().toString());
            } else {
                parkingFee = 0.0;
            }
            // Zero values are blanked on screen, so the later checks and the saved report see an
            // empty field and not "0".
            if (distance == 0.0) {
                distanceEditText.setText("");
            }
            if (amount == 0.0) {
                amountEditText.setText("");
            }
            // With no miles and no amount, the entry may still be valid as a parking-fee or
            // odometer trip. It is held to a smaller set of required fields here.
            if (distance == 0.0 && amount == 0.0) {
                // Having no parking fee and no start odometer leaves nothing to claim, so this is
                // refused before the other checks.
                if (parkingFee == 0.0 && isOdometerStartEmpty()) {
                    try {
                        String message = "Please fill <br>" + "Miles/Amount.<br>";
                        appHelper.showOkDialog(this, getString(R.string.alert_title), message, "Ok");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return Boolean.FALSE;
                }
                String missing;
                if (paidToSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    missing = "Paid to.<br>";
                } else {
                    missing = "";
                }
                if (purposeTextView.getText().toString().trim().equalsIgnoreCase("")) {
                    missing = missing + "Purpose of visit.<br>";
                }
                // Start Location is required here only without a parking fee. Once both odometers
                // are filled, both locations are required below.
                if (parkingFee == 0.0 && startLocationView.getText().toString().equalsIgnoreCase("")) {
                    missing = missing + "Start Location.<br>";
                }
                if (!isOdometerStartEmpty() && !isOdometerStopEmpty()) {
                    if (startLocationView.getText().toString().equalsIgnoreCase("")) {
                        missing = missing + "Start Location.<br>";
                    }
                    if (stopLocationView.getText().toString().equalsIgnoreCase("")) {
                        missing = missing + "Stop Location.<br>";
                    }
                }
                if (!missing.equalsIgnoreCase("")) {
                    try {
                        appHelper.showOkDialog(this, getString(R.string.alert_title), "Please fill <br>" + missing, "Ok");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return Boolean.FALSE;
                }
                // The same-location rule applies only when referential data sets the allowed flag
                // to 0.
                if (mileageReferentialData.getIsMileageStartStopSameAllowed() == 0 && isStartStopSameLocation()) {
                    appHelper.showOkDialog(this, getString(R.string.alert_title),
                            "Start and Stop location should not be same.", "Ok");
                    return Boolean.FALSE;
                }
                // A start odometer with no stop reading asks for confirmation instead of saving.
                // This method returns FALSE while the warning dialog is open.
                if (!startLocationView.getText().toString().equalsIgnoreCase("")
                        && !stopLocationView.getText().toString().equalsIgnoreCase("")
                        && !startOdometerEditText.getText().toString().equalsIgnoreCase("")
                        && stopOdometerEditText.getText().toString().equalsIgnoreCase("")) {
                    showOdometerStopWarning("Are you sure to continue without Odometer Stop?");
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
            // From here on a miles or amount entry is being checked, with the full set of required
            // fields.
            String missing;
            if (therapySpinner.getSelectedItemId() == -1L) {
                missing = "Program.<br>";
            } else {
                missing = "";
            }
            // Amount mode needs at least one photo attached as proof.
            if (amountMode) {
                if (photos == null || photos.isEmpty()) {
                    missing = missing + "Attachment.<br>";
                }
            }
            if (paidToSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                missing = missing + "Paid to.<br>";
            }
            // The start location counts as set when either the trip name or the street exists on
            // the locations object. The text view is not used for this check.
            if ((locations.getStartTrip() == null || locations.getStartTrip().equalsIgnoreCase(""))
                    && (locations.getStartStreet() == null || locations.getStartStreet().equalsIgnoreCase(""))) {
                missing = missing + "Start Location.<br>";
            }
            if (purposeTextView.getText().toString().trim().equalsIgnoreCase("")) {
                missing = missing + "Purpose of visit.<br>";
            }
            if (!isOdometerStartEmpty() && !isOdometerStopEmpty()) {
                // The contains check stops Start Location from being listed twice when the check
                // above has already added it.
                if (startLocationView.getText().toString().equalsIgnoreCase("")
                        && !missing.contains("Start Location")) {
                    missing = missing + "Start Location.<br>";
                }
                if (stopLocationView.getText().toString().equalsIgnoreCase("")) {
                    missing = missing + "Stop Location.<br>";
                }
            }
            if (!missing.equalsIgnoreCase("")) {
                try {
                    appHelper.showOkDialog(this, getString(R.string.alert_title), "Please fill <br>" + missing, "Ok");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Boolean.FALSE;
            }
            String startTimeOfTrip = locations.getStartTimeOfTrip();
            String stopTimeOfTrip = locations.getStopTimeOfTrip();
            // Times are compared only when both exist and are non-blank, using
            // appHelper.isStartBeforeStop.
            if (startTimeOfTrip != null && stopTimeOfTrip != null
                    && !startTimeOfTrip.equalsIgnoreCase("")
                    && !stopTimeOfTrip.equalsIgnoreCase("")
                    && !appHelper.isStartBeforeStop(startTimeOfTrip, stopTimeOfTrip)) {
                appHelper.showOkDialog(this, getString(R.string.alert_title),
                        "Trip start tme should be prior to trip end time.", "Ok");
                return Boolean.FALSE;
            }
            double odometerStart = !startOdometerEditText.getText().toString().equalsIgnoreCase("")
                    ? Double.parseDouble(startOdometerEditText.getText().toString()) : 0.0;
            double odometerStop;
            if (!stopOdometerEditText.getText().toString().equalsIgnoreCase("")) {
                odometerStop = Double.parseDouble(stopOdometerEditText.getText().toString());
            } else {
                odometerStop = 0.0;
            }
            // A stop reading of 0 means it was not entered, so the order check is skipped.
            if (odometerStop != 0.0 && odometerStart > odometerStop) {
                appHelper.showOkDialog(this, getString(R.string.alert_title),
                        "Odometer start shouldn't be greater than Odometer stop", "Ok");
                return Boolean.FALSE;
            }
            if (mileageReferentialData.getIsMileageStartStopSameAllowed() == 0 && isStartStopSameLocation()) {
                appHelper.showOkDialog(this, getString(R.string.alert_title),
                        "Start and Stop location should not be same.", "Ok");
                return Boolean.FALSE;
            }
            // Saving goes ahead unless both locations and the start odometer are filled while the
            // stop odometer is blank. That case gets the warning below instead.
            if (startLocationView.getText().toString().equalsIgnoreCase("")
                    || stopLocationView.getText().toString().equalsIgnoreCase("")
                    || startOdometerEditText.getText().toString().equalsIgnoreCase("")
                    || !stopOdometerEditText.getText().toString().equalsIgnoreCase("")) {
                return Boolean.TRUE;
            }
            showOdometerStopWarning("Are you sure to continue without Odometer Stop?");
            return Boolean.FALSE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.TRUE;
    }

    /**
     * Uses the same rule as the start odometer: blank, "0" and "0.0" count as empty.
     */
    private boolean isOdometerStopEmpty() {
        return stopOdometerEditText.getText().toString().equalsIgnoreCase("")
                || stopOdometerEditText.getText().toString().equalsIgnoreCase("0")
                || stopOdometerEditText.getText().toString().equalsIgnoreCase("0.0");
    }

    /**
     * Builds the report from the current screen and sends it to one of three paths: a confirmation
     * dialog, a direct save, or the miles confirmation.
     */
    private void submitMileage() {
        try {
            MileageReport report = new MileageReport();
            report.tripDate = tripDate;
            report.purpose = purposeTextView.getText().toString().trim();
            report.userId = ((GlobalData) getApplicationContext()).getUserInfo().userId;
            report.miles = milesEdit.getText().toString().trim();
            report.amount = amountEditText.getText().toString().trim();
            // A new trip is sent with transportation id 0. Only an edit carries the existing id.
            report.transportationId = editing ? mileageList.getTransportationId() : 0;
            report.calculatedMiles = String.valueOf(calculatedMiles);
            report.adjustmentReason = adjustReasonEditText.getText() == null ? "" : adjustReasonEditText.getText().toString();
            // The paid-to id is read again on every submit, so a changed spinner selection always
            // goes into the save.
            paidToId = paidToSpinner.getSelectedItemId();
            if (editMode == 0) {
                // In mode 0, having no individuals needs an explicit Yes. The Yes handler
                // continues with this same report, and the method returns here.
                if (selectedIndividuals == null || selectedIndividuals.size() <= 0) {
                    Dialog dialog = AppUtils.createDialog(this, R.layout.dialog_custom);
                    dialog.setCancelable(false);
                    LinearLayout noLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
                    LinearLayout yesLayout = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
                    TextView titleView = (TextView) dialog.findViewById(R.id.textViewTitle);
                    TextView messageView = (TextView) dialog.findViewById(R.id.textViewMessage);
                    TextView yesView = (TextView) dialog.findViewById(R.id.textViewYes);
                    TextView noView = (TextView) dialog.findViewById(R.id.textViewNo);
                    titleView.setText(getString(R.string.alert_title));
                    messageView.setText("Do you want to save without individuals?");
                    yesView.setText("Yes");
                    noView.setText("No");
                    yesLayout.setOnClickListener(v -> onSaveWithoutIndividualsYesClicked(dialog, report, v));
                    noLayout.setOnClickListener(v -> onSaveWithoutIndividualsNoClicked(dialog, v));
                    dialog.show();
                    return;
                }
                // A calculated distance, or the direct-save flag, skips the miles confirmation.
                // With neither, confirmMilesAndSave asks first.
                if (calculatedMiles != 0.0 || directSave) {
                    saveMileage(report);
                    return;
                }
            } else if (directSave) {
                saveMileage(report);
                return;
            }
            confirmMilesAndSave(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
