package com.talbeno.android.employee.mileage;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.MileageDateValidationReturn;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.switchmaterial.SwitchMaterial;
import adapter.ClientAdapter;
import audit.AuditLogTask;
import common.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.db.AppDatabaseHelper;
import location.GeoLocationListener;
import app.model.MileageReport;
import app.model.MileageTrip;
import app.model.Status2;
import app.model.VisitRecord;
import adapter3.MileageSubmitter;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class EmployeeMileageActivity extends AutoLogoutActivity2 implements AddLocationDialog.LocationSaveListener,
        MileageSubmitter.SelectionListener, GeoLocationListener,
        SaveTransportationTask.SaveTransportationCallback, MileageIndividualsDialog.SelectionListener,
        View.OnClickListener, MileageFavoritesAdapter.FavoriteActionListener,
        FavoriteLocationsTask.FavoriteLocationsCallback, LoadTransportationHistoryTask.HistoryCallback,
        AdapterView.OnItemSelectedListener, StartStopTimeDialog.StartStopTimeListener,
        MileageDateValidationTask.MileageDateValidationCallback, ValuedOutcomeTask.ValuedOutcomeCallback,
        LoadMileagePhotosTask.PhotoListCallback {

    private static final int REQUEST_CODE_IMAGE_PICKER = 1;
    private static final String NO_ATTACHMENTS_MESSAGE = "No Attachments available";

    private EditText notesEdit;
    private TextView titleText;
    private TextView dayText;
    private ViewGroup dateLayout;
    private ViewGroup amountLayout;
    private ViewGroup amountGroup;
    private ViewGroup milesLayout;
    private ViewGroup endGroup;
    private ViewGroup attachmentsHeaderLayout;
    private ViewGroup amountGroup2;
    private ImageButton addAttachmentButton;
    private TextView saveButton;
    private SwitchMaterial roundTripSwitch;
    private ScrollView contentScroll;
    private Spinner paidToSpinner;
    private TextView startTimeText;
    private TextView stopTimeText;
    private ImageView clearStartIcon;
    private TextView startLocationView;
    private TextView stopLocationView;
    private String tripDate;
    private ArrayList<MileageTrip> allIndividuals;
    private EditText milesEdit;
    private EditText amountEditText;
    private EditText parkingFeeEditText;
    private EditText startOdometerEditText;
    private EditText cityField;
    private ImageView dateIcon;
    private ImageView clockIcon;
    private ArrayList<MileageTherapy> therapies;
    private ImageView editImage;
    private int selectedTherapyPosition;
    private ImageView amountEditImage;
    private ImageView editEndOdometerIcon;
    private View photoPanel;
    private TextView autoMilesLabel;
    private View destinationEditView;
    private ViewGroup container;
    private ViewGroup attachmentsContainer;
    private View calculatedMilesDivider;
    private RecyclerView attachmentList;
    private TextView autoMilesText;
    private int listPosition;
    private Spinner therapySpinner;
    private ArrayList<Status2> categoryItems;
    private AppUtils appHelper;
    private HashMap<Integer, ArrayList<Status2>> groupedItems;
    private ClientAdapter individualAdapter;
    private ConstraintLayout calculatedContainer;
    private ArrayList<MileageTrip> allClients;
    private Spinner facilitySpinner;
    private ArrayList<MileageTrip> clients;
    private ViewGroup clientsGroup;
    private Emp_Mileage_Locations locations;
    private TextView facilityLabel;
    public List<MileagePhoto> photos = new ArrayList<>();
    private Boolean adjustingReason;
    private Boolean isDraft;
    private List<Integer> deletedDocumentIds;
    private boolean isActive;
    private int individualWarning;
    private boolean automatic;
    private boolean validationFailed;
    private boolean amountUpdating;
    private String mileageRate;
    private double calculatedMiles;
    private boolean amountMatches;

    /**
     * Runs the pre-save checks and returns false once it has shown a dialog. An exception during
     * the checks returns true, so the save goes ahead.
     */
    private boolean canSaveTrip() {
        try {
            MileageTherapy selectedTherapy = (MileageTherapy) therapySpinner.getSelectedItem();

            isDateNotBefore(tripDate, appHelper.getCurrentDate()).booleanValue();

            StringBuilder missingServiceList = new StringBuilder();
            StringBuilder paidToNameList = new StringBuilder();
            Iterator<MileageTrip> iterator = clients.iterator();
            int missingServiceCount = 0;

            while (iterator.hasNext()) {
                MileageTrip trip = iterator.next();

                // For an SDS therapy, one trip that is not manual, with individualWarning not 1,
                // blocks the save at once. No later trips are checked.
                if (this.individualWarning != 1 && !trip.manual && selectedTherapy.isSDSProgram()) {
                    this.appHelper.showOkDialog(this, this.getString(R.string.alert_title), "Please resolve the issue highlighted", "Ok");
                    return false;
                }

                // When the therapy requires a service, any trip with zero hours blocks the save.
                // Otherwise such trips are only gathered for the prompt below.
                if (selectedTherapy.isServiceRequired() == 1 && trip.hours == 0) {
                    this.appHelper.showOkDialog(this, this.getString(R.string.alert_title), "Please resolve the individual issues highlighted to save trip", "Ok");
                    return false;
                } else {

                    // A start latitude of exactly 0.0 counts as "no mileage rate" for that
                    // individual.
                    if (trip.startLat == 0.0) {
                        paidToNameList.append("<br/>" + trip.routeName);
                    }

                    // The count chooses between the singular and plural wording of the prompt.
                    if (trip.hours == 0) {
                        missingServiceList.append("<br/>" + trip.routeName);
                        ++missingServiceCount;
                    }
                }
            }

            // A missing mileage rate stops the save before the missing-service prompt is looked
            // at.
            if (paidToNameList.toString().length() > 0) {
                String msg = "The mileage rate not available for following individuals: " + paidToNameList.toString();
                this.appHelper.showOkDialog(this, this.getString(R.string.alert_title), msg, "Ok");
                return false;
            }

            String mileageMsg = null;
            if (missingServiceList.toString().length() > 0 && missingServiceCount == 1) {
                mileageMsg = "No service added for the client: " + missingServiceList.toString();
            } else if (missingServiceList.toString().length() > 0 && missingServiceCount > 1) {
                mileageMsg = "No service added for the clients: " + missingServiceList.toString();
            }

            // This applies only when a service is not required. The yes/no dialog takes over, so
            // this returns false and any save must come from that dialog.
            if (selectedTherapy.isServiceRequired() == 0 && mileageMsg != null && !mileageMsg.isEmpty()) {

                String continueMsg = mileageMsg + "<br/>Do you want to continue?";
                this.showYesNoDialog(this, continueMsg);
                return false;
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();

            return true;
        }
    }

    /**
     * Reads parkingFeeEditText. Only "", "0" and "0.0" count as empty, so "0.00" does not.
     */
    private boolean isMilesEmpty() {
        String milesVal = this.parkingFeeEditText.getText().toString();
        return milesVal.equalsIgnoreCase("") || milesVal.equalsIgnoreCase("0") || milesVal.equalsIgnoreCase("0.0");

    }


    /**
     * Clears both focus flags on each field, then moves focus to the attachments container so none
     * of the fields keeps it.
     */
    private void disableMilesFocus() {
        try {
            amountEditText.setFocusable(false);
            amountEditText.setFocusableInTouchMode(false);
            milesEdit.setFocusable(false);
            milesEdit.setFocusableInTouchMode(false);
            parkingFeeEditText.setFocusable(false);
            parkingFeeEditText.setFocusableInTouchMode(false);

            cityField.setFocusable(false);
            startOdometerEditText.setFocusable(false);
            cityField.setFocusableInTouchMode(false);
            startOdometerEditText.setFocusableInTouchMode(false);

            attachmentsContainer.requestFocus();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openImagePicker() {
        try {
            // The result comes back to onActivityResult under REQUEST_CODE_IMAGE_PICKER.
            Intent fileManagerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            fileManagerIntent.setType("image/*");
            startActivityForResult(fileManagerIntent, REQUEST_CODE_IMAGE_PICKER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // True when the start and stop addresses match in street, city, state and postal code.
    private boolean isSameStartStopLocation() {
        try {
            if (locations != null) {
                // A null on either side counts as a mismatch, so two missing streets do not count
                // as the same location.
                boolean sameStreet = locations.getStartStreet() != null && locations.getStopStreet() != null
                        && locations.getStartStreet().equals(locations.getStopStreet());
                boolean sameCity = locations.getStartCity() != null && locations.getStopCity() != null
                        && locations.getStartCity().equals(locations.getStopCity());
                boolean sameState = locations.getStartState() != null && locations.getStopState() != null
                        && locations.getStartState().equals(locations.getStopState());
                boolean samePostalCode = locations.getStartPostalCode() != null && locations.getStopPostalCode() != null
                        && locations.getStartPostalCode().equals(locations.getStopPostalCode());
                return sameStreet && sameCity && sameState && samePostalCode;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Also reached when locations is null or a getter throws.
        return false;
    }

    private void showRoundTripDialog(boolean isChecked) {
        // The dialog cannot be cancelled, so the user must pick No (confirmDistance) or Yes
        // (recalculateAmount).
        Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this, R.layout.dialog_custom);
        dialog.setCancelable(false);

        LinearLayout layoutNo = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout layoutYes = dialog.findViewById(R.id.linearLayouYes);
        TextView title = dialog.findViewById(R.id.textViewTitle);
        TextView message = dialog.findViewById(R.id.textViewMessage);
        TextView btnYes = dialog.findViewById(R.id.textViewYes);
        TextView btnNo = dialog.findViewById(R.id.textViewNo);

        title.setText(getString(R.string.alert_title));
        message.setText(getString(R.string.roundtrip_on));
        btnYes.setText("Yes");
        btnNo.setText("No");

        layoutNo.setOnClickListener(v -> confirmDistance(dialog,v));
        layoutYes.setOnClickListener(v -> recalculateAmount(dialog,v));
        dialog.show();
    }

    /**
     * Both dates must be MM-dd-yyyy. Returns true when fromDate is the same day as toDate or
     * later. A parse failure is caught and returns false, so the declared ParseException never
     * escapes.
     */
    private Boolean isDateNotBefore(String fromDate, String toDate) throws ParseException {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());

            Date fromDateParsed = formatter.parse(fromDate);
            Date toDateParsed = formatter.parse(toDate);

            if (fromDateParsed.compareTo(toDateParsed) == 0)
                return true;

            if (fromDateParsed.compareTo(toDateParsed) > 0)
                return true;
            else
                return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * The budget check runs only when individualWarning is 1. saveMileage runs only if every check
     * passes.
     */
    private void onRoundTripConfirmed(Dialog dialog,View view) {

        dialog.dismiss();

        boolean isValid;

        // checkBudgetExceeded returning true means the save is refused before the entries are
        // validated.
        if (this.individualWarning == 1) {
            isValid = !checkBudgetExceeded();
            if (isValid) {
                isValid = validateEntries(true);
            }
        } else {
            isValid = validateEntries(true);
        }

        if (isValid) {
            saveMileage();
        }
    }

    private void showRecalculateDialog() {
        // Not cancellable. No routes to cancelRecalculate and Yes to confirmRecalculate, which
        // recalculates miles and amount.
        Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this, R.layout.dialog_custom);
        dialog.setCancelable(false);

        LinearLayout layoutNo = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout layoutYes = dialog.findViewById(R.id.linearLayouYes);
        TextView title = dialog.findViewById(R.id.textViewTitle);
        TextView message = dialog.findViewById(R.id.textViewMessage);
        TextView btnYes = dialog.findViewById(R.id.textViewYes);
        TextView btnNo = dialog.findViewById(R.id.textViewNo);

        title.setText(getString(R.string.alert_title));
        message.setText("This action will recalculate the miles and amount. Do you wish to continue?");
        btnYes.setText("Yes");
        btnNo.setText("No");

        layoutNo.setOnClickListener(v -> cancelRecalculate(dialog,v));
        layoutYes.setOnClickListener(v -> confirmRecalculate(dialog,v));
        dialog.show();
    }

    private static void handleDismissDialog3(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Builds a TRANSPORTATION/MILEAGE audit record from the current visit record and writes it on
     * a background task. Any failure is only printed.
     */
    private void logAuditEntry(int callTakerId, int clientId, int dispatcherId, String mileage, String reference) {
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            VisitRecord pdp = global.getVisitRecord();
            AuditLogTask auditLog = new AuditLogTask();

            // The location id is taken from the visit record's serviceCode.
            int locationId = pdp.serviceCode;
            if (locationId == 0)
                locationId = 0;

            AuditLogCommonModel data = auditLog.buildAuditModel(locationId, clientId, dispatcherId, 0, callTakerId,
                    pdp.patientName, mileage, "TRANSPORTATION", "MILEAGE", reference);
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            AuditLogTask task = new AuditLogTask(this, db, data);
            task.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds allIndividuals from scratch in adapter order. The list stays empty when there is no
     * adapter.
     */
    private void loadIndividualItems() {
        try {
            allIndividuals = new ArrayList<>();
            if (individualAdapter != null) {
                for (int i = 0; i < individualAdapter.getItemCount(); i++) {
                    MileageTrip individual = (MileageTrip) individualAdapter.getItem(i);
                    allIndividuals.add(individual);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void dismissAndFinish(Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }


    private void saveTransportation(MileageReport report) {
        String xmlData = buildTransportationXml(report);
        SaveTransportationTask task = new SaveTransportationTask(xmlData, report, this, this);
        task.execute();
    }



    /**
     * Removes the cached MapSnap.png from the app's external files directory. getExternalFilesDir
     * can return null, and the catch absorbs that case.
     */
    private void deleteMapSnapshot() {
        try {
            File cacheDir = this.getExternalFilesDir(null) ;
            File file = new File(cacheDir.getPath() + "/" + "MapSnap.png");
            if (file.exists()) {
                if (file.delete()) {
                    System.out.println("file Deleted :");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void scrollToBottom() {
        contentScroll.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Adds only service items whose count is above zero. categoryItems must already exist, and it
     * is added to, not cleared.
     */
    private void addCategoryItems(MileageTrip individual) {
        try {
            if (individual.getServiceItems() != null && !individual.getServiceItems().isEmpty()) {
                for (Status2 item : individual.getServiceItems()) {
                    if (item.getCount() > 0) {
                        categoryItems.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void applyDisabledAmountStyle() {
        this.stopLocationView.setEnabled(false);
        this.calculatedContainer.setBackgroundResource(R.drawable.disabled_rounded_corner);


        // Converts 8dp to pixels with the system display density. For example, a density of 2.0
        // gives 16px padding on each side.
        float density = Resources.getSystem().getDisplayMetrics().density;
        int paddingPixels = (int) (8 * density);
        this.calculatedContainer.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
    }



    /**
     * The clicked view carries the MileagePhoto as its plain tag and the row view under
     * R.string.tagposition. Both must be set when the row is built.
     */
    private void onAttachmentDeleted(Dialog dialog, View view, View selectedAttachment) {
        dialog.dismiss();

        try {
            MileagePhoto selectedDocument = (MileagePhoto) view.getTag();
            this.photos.remove(selectedDocument);
            View attachmentView = (View) view.getTag(R.string.tagposition);
            attachmentsContainer.removeView(attachmentView);

            // The first remaining row never shows a divider above it.
            if(attachmentsContainer.getChildCount()>0) {
                attachmentsContainer.getChildAt(0).findViewById(R.id.divider_layout).setVisibility(View.INVISIBLE);
            }
            // When the last photo is removed, the "No Attachments available" header is shown
            // again.
            if (this.photos.size() == 0) {
                addHeaderLabel(this.attachmentsContainer, NO_ATTACHMENTS_MESSAGE);
            }

            // Only documents that already have a server id (above zero) are recorded for deletion.
            // Photos added in this session are just dropped.
            if (selectedDocument.DocumentNoteID > 0) {
                deletedDocumentIds.add(selectedDocument.DocumentNoteID);
            }

            this.clearSelection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the list position so the caller can refresh that row, then closes the screen.
     */
    private void reloadAfterSave() {
       try{
           Intent returnIntent = new Intent();
           returnIntent.putExtra("POSITION", listPosition);
           setResult(RESULT_OK, returnIntent);
           finish();

       }
       catch(Exception ex){
           ex.printStackTrace();
       }

    }

    /**
     * Puts the whole form into read-only mode. Edit icons switch to the disabled image, and the
     * date, clock, photo and destination controls are hidden.
     */
    private void disableAllFields() {
        this.paidToSpinner.setEnabled(false);
        this.milesEdit.setEnabled(false);
        this.amountEditText.setEnabled(false);
        this.titleText.setEnabled(false);
        this.dayText.setEnabled(false);
        this.attachmentsContainer.setEnabled(false);
        this.parkingFeeEditText.setEnabled(false);
        this.startLocationView.setEnabled(false);
        this.stopLocationView.setEnabled(false);
        this.dateLayout.setEnabled(false);
        this.startTimeText.setEnabled(false);
        this.stopTimeText.setEnabled(false);
        this.roundTripSwitch.setEnabled(false);
        this.amountLayout.setEnabled(false);
        this.milesLayout.setEnabled(false);
        this.amountGroup.setEnabled(false);
        this.addAttachmentButton.setEnabled(false);
        this.attachmentList.setEnabled(false);
        this.saveButton.setEnabled(false);
        this.dateIcon.setVisibility(View.GONE);
        this.photoPanel.setVisibility(View.GONE);
        this.clockIcon.setVisibility(View.GONE);
        this.destinationEditView.setVisibility(View.GONE);
        this.startOdometerEditText.setEnabled(false);
        this.cityField.setEnabled(false);
        this.attachmentsHeaderLayout.setEnabled(false);
        this.endGroup.setEnabled(false);
        this.clearStartIcon.setEnabled(false);
        this.paidToSpinner.setEnabled(false);
        this.therapySpinner.setEnabled(false);
        this.startLocationView.setEnabled(false);
        this.stopLocationView.setEnabled(false);
        this.editImage.setEnabled(false);
        this.amountEditImage.setEnabled(false);
        this.editEndOdometerIcon.setEnabled(false);
        this.editEndOdometerIcon.setImageResource(R.drawable.edit_disabled_24dp);

        editImage.setImageResource(R.drawable.edit_disabled_24dp);
        amountEditImage.setImageResource(R.drawable.edit_disabled_24dp);
        dateIcon.setImageResource(R.drawable.edit_disabled_24dp);
        clockIcon.setImageResource(R.drawable.edit_disabled_24dp);
        facilitySpinner.setEnabled(false);
        notesEdit.setEnabled(false);
        amountGroup2.setEnabled(false);


    }

    private static void handleDismissDialog4(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * There are three states. With zero calculated miles the comparison row is hidden. In
     * automatic mode the miles field is tinted and labelled as auto. Otherwise the calculated
     * figure is shown beside the manual entry.
     */
    private void updateCalculatedMilesView() {
        try {

            if (this.amountMatches) {
                this.automatic = true;
            } else {
                this.automatic = false;
            }

            if (this.calculatedMiles == 0.0) {
                this.container.setVisibility(View.GONE);
                this.calculatedMilesDivider.setVisibility(View.GONE);
                this.milesEdit.setTextColor(this.getResources().getColor(R.color.text_black));
                this.autoMilesLabel.setVisibility(View.GONE);
            } else if (this.automatic) {
                this.container.setVisibility(View.GONE);
                this.calculatedMilesDivider.setVisibility(View.GONE);
                this.milesEdit.setTextColor(this.getResources().getColor(R.color.miles_auto_text));
                this.autoMilesLabel.setVisibility(View.VISIBLE);
            } else {
                this.autoMilesLabel.setVisibility(View.GONE);
                this.milesEdit.setTextColor(this.getResources().getColor(R.color.text_black));
                this.container.setVisibility(View.VISIBLE);
                this.calculatedMilesDivider.setVisibility(View.VISIBLE);
                this.autoMilesText.setText("(Calculated miles : " + this.calculatedMiles + ")");
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMileageValidated(MileageDateValidationReturn validationReturn, String selectedDate) {
        try{
            amountUpdating=false;
            if (validationReturn != null) {
                // A non-SUCCESS status only shows the server message. The rate, recalculation and
                // facility steps below still run.
                if(!validationReturn.getReturnStatus().toUpperCase().equalsIgnoreCase("SUCCESS")){
                    this.appHelper.showOkDialog(EmployeeMileageActivity.this,this.getString(R.string.alert_title), validationReturn.getErrorMsg(),"Ok");
                }
                else{
                    // The display date splits on "-". Part 0 goes to the title and part 1 to the
                    // day label.
                    String[] strDateArray = this.appHelper.formatDisplayDate(selectedDate).split("-");
                    titleText.setText("" + strDateArray[0]);
                    dayText.setText("" + strDateArray[1]);
                    tripDate = this.appHelper.formatTripDate(selectedDate);
                    clearSelection();
                    // A new date invalidates the chosen individuals, so both lists are emptied and
                    // the empty state is shown.
                    if(clients!=null){
                      clients.clear();
                    }
                    if(allClients!=null){
                        allClients.clear();
                    }
                    if(clients.isEmpty()){
                        showEmptyState();
                    }
                    updateTripTimes();

                }

                // The rate from the server replaces the stored one before the mileage is
                // recalculated.
                mileageRate = validationReturn.getMileageRate();
                recalculateMileage(clients);
                MileageTherapy selectedTherapy=(MileageTherapy)therapySpinner.getSelectedItem();
                // For a new trip, facilities are shown whenever the therapy displays sites,
                // however many there are.
                if (selectedTherapy.getIsSiteDisplay() == 1) {
                    populateFacilities(validationReturn.getMileageFacilityArrayList());
                   clientsGroup.setVisibility(View.VISIBLE);
                   facilityLabel.setVisibility(View.VISIBLE);
                } else {
                    clientsGroup.setVisibility(View.GONE);
                    facilityLabel.setVisibility(View.GONE);
                }

            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }



    /**
     * Opens on tripDate when it is set, otherwise on today.
     */
    public void openDatePicker() {
        try {
            int year;
            int month;
            int day;
            String value = this.tripDate.trim();
            if (value.equals("")) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } else {

                // tripDate is MM-dd-yyyy. The month is reduced by one because Calendar months
                // start at 0. For example, "03-15-…" opens on month index 2, day 15.
                String[] parts = value.split("-");
                year = Integer.parseInt(parts[2]);
                month = Integer.parseInt(parts[0]) - 1;
                day = Integer.parseInt(parts[1]);
            }
            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        // amountUpdating ignores further date selections until the validation
                        // callback resets it. This stops one pick from starting a second
                        // validation.
                        if (!amountUpdating) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, monthOfYear, dayOfMonth);
                            String date = appHelper.formatDate(calendar.getTime());
                            showDate(date, false);
                            amountUpdating = true;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, year, month, day);


            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onExistingMileageValidated(MileageDateValidationReturn validationReturn, String selectedDate) {
        try{
            amountUpdating=false;
            if (validationReturn != null) {
                if(!validationReturn.getReturnStatus().toUpperCase().equalsIgnoreCase("SUCCESS")){
                    disableAllFields();
                    validationFailed = true;
                    this.appHelper.showOkDialog(EmployeeMileageActivity.this,this.getString(R.string.alert_title), validationReturn.getErrorMsg(),"Ok");
                }
                else{
                    String[] strDateArray = this.appHelper.formatDisplayDate(selectedDate).split("-");
                    titleText.setText("" + strDateArray[0]);
                    dayText.setText("" + strDateArray[1]);
                    tripDate = this.appHelper.formatTripDate(selectedDate);
                }
            }

            // This runs even when validationReturn is null. The exception that follows is caught,
            // and the facility row is left as it was.
            mileageRate = validationReturn.getMileageRate();
            recalculateMileage(clients);
            MileageTherapy selectedTherapy=(MileageTherapy)therapySpinner.getSelectedItem();
            // For an existing trip, the facility picker is shown only when there is more than one
            // facility to choose from.
            if (selectedTherapy.getIsSiteDisplay() == 1
                    && validationReturn.getMileageFacilityArrayList() != null
                    && !validationReturn.getMileageFacilityArrayList().isEmpty()
                    && validationReturn.getMileageFacilityArrayList().size() != 1) {
                populateFacilities(validationReturn.getMileageFacilityArrayList());
                clientsGroup.setVisibility(View.VISIBLE);
                facilityLabel.setVisibility(View.VISIBLE);
            } else {
                clientsGroup.setVisibility(View.GONE);
                facilityLabel.setVisibility(View.GONE);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
