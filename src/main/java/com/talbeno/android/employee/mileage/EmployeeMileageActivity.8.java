package com.talbeno.android.employee.mileage;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import app.model.MileageEntry;
import app.model.MileageTrip;
import app.model.Profile5;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import adapter3.MileageSubmitter;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.Model.MileageIndividual_FavoritesLocation;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EmployeeMileageActivity extends AutoLogoutActivity2 implements LocationEditor.LocationSaveListener, MileageSubmitter.SelectionListener, OnMapReadyCallback, SaveTransportationTask.SaveTransportationCallback,
        MileageIndividualsDialog.SelectionListener, View.OnClickListener, MileageFavoritesAdapter.FavoriteActionListener, FavoriteLocationsTask.FavoriteLocationsCallback,
        LoadTransportationHistoryTask.HistoryCallback, AdapterView.OnItemSelectedListener, StartStopTimeDialog.StartStopTimeListener, MileageDateValidationTask.MileageDateValidationCallback,
        ValuedOutcomeTask.ValuedOutcomeCallback, LoadMileagePhotosTask.PhotoListCallback {

    private static String START_LOCATION_KEY = "START_LOCATION";
    private static String STOP_LOCATION_KEY = "STOP LOCATION";
    private GoogleMap locationProvider;
    private MileageSubmitter photoUploader;
    private boolean offline;
    private MileageReferentialData referentialData;
    private FavoriteLocationsDialog favoritesDialog;
    private TextView titleText;
    private Employee_MileageList mileageList;
    private TextView startTimeText;
    private TextView stopTimeText;
    private ImageView photoImageView;
    private TextView durationText;
    private TextView startLocationView;
    private TextView stopLocationView;
    private String tripDate;
    private ArrayList<MileageTrip> allIndividuals;
    private EditText milesEdit;
    private UpdateReceiver updateReceiver;
    private EditText amountEditText;
    private int selectedIndex;
    private Spinner therapySpinner;
    private AppUtils dialogHelper;
    private HashMap<Integer, ArrayList<MileageEntry>> entriesById;
    private ArrayList<MileageTrip> allIndividuals2;
    private ArrayList<MileageTrip> clients;
    private Emp_Mileage_Locations locations;
    private TextView messageText;
    public List<MileagePhoto> photos = new ArrayList<>();
    private Boolean adjustingReason;
    private boolean loadingDone;
    private boolean editing;
    private String amPm;
    private boolean automatic;
    private boolean busy;
    private boolean deleting;
    private double calculatedMiles;
    private double amountValue;
    private boolean dirty;
    private boolean changed;

    public void showImagePickerDialog() {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, com.talbeno.android.digitalagency.R.layout.dialog_image_picker_new);
            dialog.setCancelable(false);

            TextView textViewCameraOption = dialog.findViewById(com.talbeno.android.digitalagency.R.id.takephoto_textview);
            TextView textViewGalleryOption = dialog.findViewById(com.talbeno.android.digitalagency.R.id.choosegallery_textview);
            ImageView imageViewCamera = dialog.findViewById(com.talbeno.android.digitalagency.R.id.imageViewCamera);
            ImageView imageViewGallery = dialog.findViewById(com.talbeno.android.digitalagency.R.id.imageViewGallery);
            TextView textViewCancel = dialog.findViewById(com.talbeno.android.digitalagency.R.id.cancel_button);

            textViewCameraOption.setOnClickListener(v -> onTakePhotoClick(dialog, v));

            imageViewCamera.setOnClickListener(v -> onCameraImageClick(dialog, v));

            textViewGalleryOption.setOnClickListener(v -> onChooseGalleryClick(dialog, v));

            imageViewGallery.setOnClickListener(v -> onGalleryImageClick(dialog, v));

            textViewCancel.setOnClickListener(v -> onCancelImagePickerClick(dialog, v));


            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveStopLocation(HashMap<String, String> stopLocationData, boolean isFavorite, boolean isVerifiedManually) {
        try {
            // Any new stop location makes the earlier miles and amount stale, so they are zeroed
            // and the dirty flag is cleared before the new address is stored.
            calculatedMiles = 0.00;
            amountValue = 0.00;
            dirty = false;
            // The miles and amount fields are cleared only when both are editable. Passing the now
            // empty miles text on resets whatever is derived from it.
            if (isMilesEditable() && isAmountEditable()) {
                milesEdit.setText("");
                amountEditText.setText("");
                applyMilesValue(milesEdit.getText().toString());
            }
            // The "isMaunal" key is read as spelled and must be present. A missing key throws a
            // NullPointerException, which the NumberFormatException catch below does not handle.
            boolean isManual = stopLocationData.get("isMaunal").equalsIgnoreCase("TRUE");
            if(favoritesDialog != null && favoritesDialog.isShowing())
                favoritesDialog.dismiss();
            locations.setStopTrip(stopLocationData.get("Description"));
            locations.setStopStreet(stopLocationData.get("Address"));
            locations.setStopCity(stopLocationData.get("City"));
            locations.setStopState(stopLocationData.get("State"));
            locations.setStopPostalCode(stopLocationData.get("Zip"));
            locations.setStopTimeOfTrip(stopLocationData.get("StartStopTime"));
            locations.setStopFavorites(isFavorite);
            locations.setStopIsManual(isManual);
            // A missing or empty coordinate is stored as "" rather than null, so later readers of
            // the stop latitude and longitude never see null.
            if (stopLocationData.get("Latitude") != null && (!stopLocationData.get("Latitude").equalsIgnoreCase(""))) {
                locations.setStopLatitude(stopLocationData.get("Latitude"));
            } else {
                locations.setStopLatitude("");
            }
            if (stopLocationData.get("Longitude") != null && (!stopLocationData.get("Longitude").equalsIgnoreCase(""))) {
                locations.setStopLongitude(stopLocationData.get("Longitude"));
            } else {
                locations.setStopLongitude("");
            }

            // An empty description falls back to the street address so the stop label is not left
            // blank. A null description throws here.
            if(stopLocationData.get("Description").equalsIgnoreCase("")){
                stopLocationView.setText(stopLocationData.get("Address"));
            }
            else{
                stopLocationView.setText(stopLocationData.get("Description"));
            }
            // The verified flag arrives as text. An absent or empty value counts as 0, and any
            // other non-numeric text ends the method through the NumberFormatException catch.
            if (stopLocationData.get("IsLocationVerified") != null && !stopLocationData.get("IsLocationVerified").isEmpty()) {
                int value = Integer.parseInt(stopLocationData.get("IsLocationVerified"));
                locations.setIsStopFavoriteLocationVerified(value);
            } else
                locations.setIsStopFavoriteLocationVerified(0);
            String startTime;
            String stopTime;
            if (locations.getStartTimeOfTrip() == null)
                startTime = "";
            else
                startTime = locations.getStartTimeOfTrip();
            if (locations.getStopTimeOfTrip() == null)
                stopTime = "";
            else stopTime = locations.getStopTimeOfTrip();
            // Empty times are left unconverted, so a trip with only one time shows that time and
            // leaves the duration unchanged.
            if (!startTime.equalsIgnoreCase(""))
                startTime = dialogHelper.convertTimestampTo12h(startTime);
            if (!stopTime.equalsIgnoreCase(""))
                stopTime = dialogHelper.convertTimestampTo12h(stopTime);
            startTimeText.setText(startTime);
            stopTimeText.setText(stopTime);
            if (!startTime.equalsIgnoreCase("") && !stopTime.equalsIgnoreCase(""))
                durationText.setText(calculateDuration(startTime, stopTime));
            updateClearIcons();
            clearSelection();
            // Address and edit fields are enabled only once both the start and the stop labels
            // hold text.
            if (!startLocationView.getText().toString().equalsIgnoreCase("") && !stopLocationView.getText().toString().equalsIgnoreCase("")) {
                enableAddressFields();
                enableEditFields();
            }
            updateEditIconStates();
            updateEditIcons();
            // Automatic is set only when both ends were entered manually and at least one of the
            // miles or amount fields is editable. Every other case resets it to false.
            if(locations.isStartIsManual() && locations.isStopIsManual())
            {
                if( isMilesEditable() || isAmountEditable())
                    automatic = true;
                else
                    automatic=false;
            }
            else
                automatic=false;
            updateCalculatedMilesView();
            // A new MileageSubmitter is built on every save so the map is redrawn from the updated
            // locations.
            photoUploader = new MileageSubmitter(this, this, locations);
            photoUploader.renderOnMap(locationProvider);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onFavoriteLocationsLoaded(ArrayList<MileageIndividual_FavoritesLocation> favorites, String locationType) {
        // When there are no favorites, the plain picker opens instead. Its flag is true when a
        // start location is already shown.
        if (favorites != null && !favorites.isEmpty()) {
            favoritesDialog = new FavoriteLocationsDialog(this, favorites, locationType, referentialData);
            favoritesDialog.show();
        }
        else {
            if (locationType.equalsIgnoreCase(START_LOCATION_KEY)) {
                if(startLocationView.getText().toString().equalsIgnoreCase(""))
                    openSourcePicker(false);
                else
                    openSourcePicker(true);
            }
            else {
                if(startLocationView.getText().toString().equalsIgnoreCase(""))
                openDestinationPicker(false);
                else
                openDestinationPicker(true);
            }
        }
    }

    public void openLocationSearch(String locationType) {
        FavoriteLocationsTask favoriteLocationsTask = new FavoriteLocationsTask(this, clients, locationType);
        favoriteLocationsTask.execute();
    }

    public void showTimePicker(final int hourOfDay, final int minute, final String locationType) {
        try {
            int hour = hourOfDay;
            // The incoming hour is moved to 24-hour form for the picker according to amPm. For
            // example, 12 AM gives 0 and 3 PM gives 15.
            if (amPm.equals("AM") && hourOfDay == 12)
                hour = hourOfDay - 12;
            else if (amPm.equals("PM"))
                hour = hourOfDay + 12;
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hour, int minute) {
                    // The picked hour and minute are placed on today's calendar first. The trip
                    // date, when present, then replaces the day, month and year.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    try {
                        if (tripDate != null && (!tripDate.equalsIgnoreCase(""))) {
                            // The trip date is split as month-day-year. For example, "07-04-yyyy"
                            // gives month part 7, which becomes Calendar month 6 because Calendar
                            // months start at 0.
                            String[] parts = tripDate.split("-");
                            String day = parts[1];
                            String month = parts[0];
                            String year = parts[2];
                            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
                            cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                            cal.set(Calendar.YEAR, Integer.parseInt(year));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // amPm is taken again from the chosen time, so the next call to showTimePicker
                    // converts from the last picked half of the day.
                    if (cal.get(Calendar.AM_PM) == Calendar.AM) {
                        amPm = "AM";
                    } else {
                        amPm = "PM";
                    }
                    SimpleDateFormat outFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.getDefault());
                    String[] timparts = outFormat.format(cal.getTime()).split(" ");
                    // The hour is taken from the 12-hour "hh" field of the formatted text, for
                    // example "03" from "03:45 PM".
                    String timeResult = timparts[1].substring(0, timparts[1].indexOf(':'));
                    String timeFinal;
                    if (Integer.parseInt(timeResult) < 10)
                        timeFinal = "" + timeResult;
                    else
                        timeFinal = timeResult;
                    // Minutes below 10 get a leading zero, so 5 becomes ":05" and the text keeps
                    // the h:mm AM/PM shape.
                    if (minute < 10)
                        timeFinal = timeFinal + ":" + "0" + minute + " " + amPm;
                    else
                        timeFinal = timeFinal + ":" + minute + " " + amPm;
                    final AppUtils ap = new AppUtils();
                    // The label shows 12-hour text, while the locations object stores the full
                    // timestamp from formatFullTimestamp.
                    String Tripdate = ap.formatFullTimestamp(cal);
                    if (locationType.equalsIgnoreCase(START_LOCATION_KEY)) {
                        startTimeText.setText(timeFinal);
                        locations.setStartTimeOfTrip(Tripdate);
                    } else {
                        stopTimeText.setText(timeFinal);
                        locations.setStopTimeOfTrip(Tripdate);
                    }
                    updateClearIcons();
                    // The duration is recomputed from both labels after every pick, so changing
                    // either end updates it.
                    durationText.setText(calculateDuration(startTimeText.getText().toString(), stopTimeText.getText().toString()));
                    clearSelection();
                }
            }, hour, minute, false);
            String title = locationType.equalsIgnoreCase(START_LOCATION_KEY) ? "Start Time" : "Stop Time";
            timePickerDialog.setTitle(title);

            timePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAddTimeConfirm(final String locationType, final String time) {
        try {
            final String title = locationType.equalsIgnoreCase(START_LOCATION_KEY) ? "Start Time" : "Stop Time";

            // ---------- Load a custom dialog layout
            final Dialog dialog = AppUtils.createCustomDialog(this, com.talbeno.android.digitalagency.R.layout.dialog_custom);
            dialog.setCancelable(false); // prevent dismissal on back/outside

            // ---------- Root layouts and views
            LinearLayout linearLayout_no = dialog.findViewById(com.talbeno.android.digitalagency.R.id.linearLayoutNo);
            LinearLayout linearLayout_yes = dialog.findViewById(com.talbeno.android.digitalagency.R.id.linearLayouYes);
            TextView textViewTitle = dialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewMessage);
            TextView textViewYes = dialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewYes);
            TextView textViewNo = dialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewNo);

            textViewTitle.setText(getString(com.talbeno.android.digitalagency.R.string.alert_title));
            textViewMessage.setText(formatHtml("Do you want to add " + title));
            textViewYes.setText("Yes");
            textViewNo.setText("No");

            // ---------- Yes button action
            linearLayout_yes.setOnClickListener(v -> applyTimeSelection(dialog, time, locationType, v));
            linearLayout_no.setOnClickListener(v -> dismissDialog2(dialog, v));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(String locationType) {
        if (locationType.equalsIgnoreCase(START_LOCATION_KEY))
            openSourcePicker(false);
        else
            openDestinationPicker(false);
    }

    @Override
    public void onHistoryLoaded(HashMap<String, Object> map) {
        try {
            int siteId = 0;
            if (map != null) {
                Profile5 returnmsg = (Profile5) map.get("ReturnMessage");
                // A "Fail" return message shows its category text and stops here, so no audit
                // entry is logged and no trip data is populated.
                if (returnmsg != null && returnmsg.name.equalsIgnoreCase("Fail")) {
                    dialogHelper.showAlertWithAction(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), returnmsg.category, "Ok");
                    return;
                }
                // clients and allIndividuals are both read from the same "ClientList" entry, so
                // both fields refer to one list.
                clients = (ArrayList) map.get("ClientList");
                photos =  (List<MileagePhoto>) map.get("PhotoList");
                ArrayList<Emp_Mileage_Locations> trip = (ArrayList) map.get("TripData");
                allIndividuals=(ArrayList) map.get("ClientList");
                // Only the first trip record is used. siteId stays 0 for the audit entry when no
                // trip data came back.
                if (trip != null && !trip.isEmpty()) {
                    locations = trip.get(0);
                    siteId = locations.getSiteId();
                }
            }
            if (mileageList != null)
                logAuditEntry(mileageList.getTransportationId(), mileageList.getTherapyId(), siteId, "VIEW", "View Mileage Screen");
            populateTripData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            locationProvider = googleMap;
            LatLng defaultLocation = new LatLng(0, 0);
            locationProvider.addMarker(new MarkerOptions().position(defaultLocation).K(""));
            locationProvider.g(CameraUpdateFactory.newLatLng(defaultLocation));
            locationProvider.d(CameraUpdateFactory.d(12));
            locationProvider.f().a(true);
            // If trip data loaded before the map was ready, the route is drawn here. The location
            // save callbacks draw it again later.
            if (locations != null) {
                photoUploader = new MileageSubmitter(this, this, locations);
                photoUploader.renderOnMap(locationProvider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveStartLocation(HashMap<String, String> startLocationData, boolean isFavorite, boolean isVerifiedManually) {
        try {
            calculatedMiles = 0.00;
            amountValue = 0.00;
            dirty = false;
            if (isMilesEditable() && isAmountEditable()) {
                milesEdit.setText("");
                amountEditText.setText("");
                applyMilesValue(milesEdit.getText().toString());
            }
            boolean isManual = startLocationData.get("isMaunal").equalsIgnoreCase("TRUE");
            if(favoritesDialog != null && favoritesDialog.isShowing())
                favoritesDialog.dismiss();
            locations.setStartTrip(startLocationData.get("Description"));
            locations.setStartStreet(startLocationData.get("Address"));
            locations.setStartCity(startLocationData.get("City"));
            locations.setStartState(startLocationData.get("State"));
            locations.setStartPostalCode(startLocationData.get("Zip"));
            locations.setStartTimeOfTrip(startLocationData.get("StartStopTime"));
            locations.setStartFavorites(isFavorite);
            locations.setStartIsManual(isManual);
            String startTimeStr = startLocationData.get("StartStopTime");
            if (startLocationData.get("Latitude") != null && (!startLocationData.get("Latitude").equalsIgnoreCase(""))) {
                locations.setStartLatitude(startLocationData.get("Latitude"));
            } else {
                locations.setStartLatitude("");
            }
            if (startLocationData.get("Longitude") != null && (!startLocationData.get("Longitude").equalsIgnoreCase(""))) {
                locations.setStartLongitude(startLocationData.get("Longitude"));
            } else {
                locations.setStartLongitude("");
            }

            if(startLocationData.get("Description").equalsIgnoreCase("")){
                startLocationView.setText(startLocationData.get("Address"));
            }
            else{
                startLocationView.setText(startLocationData.get("Description"));
            }
            // In this method "00:00" marks a missing time. Only real timestamps are converted, and
            // the duration is computed only when both times are real.
            String startTime;
            String stopTime;
            if (locations.getStartTimeOfTrip() == null || locations.getStartTimeOfTrip().isEmpty())
                startTime = "00:00";
            else
                startTime = locations.getStartTimeOfTrip();
            if (locations.getStopTimeOfTrip() == null || locations.getStopTimeOfTrip().isEmpty())
                stopTime = "00:00";
            else
                stopTime = locations.getStopTimeOfTrip();

            if (startLocationData.get("IsLocationVerified") != null && !startLocationData.get("IsLocationVerified").isEmpty()) {
                int value = Integer.parseInt(startLocationData.get("IsLocationVerified"));
                locations.setIsStartFavoriteLocationVerified(value);
            } else
                locations.setIsStartFavoriteLocationVerified(0);
            if (!startTime.equalsIgnoreCase("00:00"))
                startTime = dialogHelper.convertTimestampTo12h(startTime);
            if (!stopTime.equalsIgnoreCase("00:00"))
                stopTime = dialogHelper.convertTimestampTo12h(stopTime);
            startTimeText.setText(startTime);
            stopTimeText.setText(stopTime);
            if (!startTime.equalsIgnoreCase("00:00") && !stopTime.equalsIgnoreCase("00:00"))
                durationText.setText(calculateDuration(startTime, stopTime));
            updateClearIcons();
            if (!startLocationView.getText().toString().equalsIgnoreCase("") && !stopLocationView.getText().toString().equalsIgnoreCase("")) {
                enableAddressFields();
                enableEditFields();
            }
            updateEditIconStates();
            updateEditIcons();
            if(locations.isStartIsManual() && locations.isStopIsManual())
            {
                if( isMilesEditable() || isAmountEditable())
                    automatic = true;
                else
                    automatic=false;
            }
            else
                automatic=false;
            updateCalculatedMilesView();
            photoUploader = new MileageSubmitter(this, this, locations);
            photoUploader.renderOnMap(locationProvider);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        } }

    @Override
    public void onReturnMessage(Profile5 profile5) {
        dialogHelper.showOkDialog(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), profile5.category, "Ok");
    }


    @Override
    public void resetSaveState() {
        adjustingReason = false;
    }

    public ArrayList<MileageTrip> getUnmatchedLocations() {
        ArrayList<MileageTrip> unmatchedLocations = null;
        try {
            // This is a shallow copy, so entries removed from it remain in allIndividuals2. A null
            // allIndividuals2 or clients is caught below, and the method then returns null.
            unmatchedLocations = new ArrayList<>(allIndividuals2);

            // Remove all matched items from the copy list
            for (int i = 0; i < clients.size(); i++) {
                for (int j = 0; j < unmatchedLocations.size(); j++) {
                    // toId and startLat are compared with ==.
                    if (clients.get(i).toId == unmatchedLocations.get(j).toId && clients.get(i).startLat == unmatchedLocations.get(j).startLat) {
                        unmatchedLocations.get(j).billable=true;
                        unmatchedLocations.remove(j);
                        // The break stops the inner loop after one removal, so the shifted indices
                        // after remove are never read again in that pass.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unmatchedLocations;
    }

    @Override
    public void onStopTimeSelected(int hour, int minute) {
        setTripTime(hour, minute, "STOP");
    }

    public void addIndividualAction(View v) {
        try {
            // Taps are ignored while a save or delete is running, and adding individuals is
            // refused when offline.
            if (busy || deleting) return;
            if (offline) {
                dialogHelper.showOkDialog(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), "You cannot add individuals on offline", "Ok");
                return;
            }
            MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
            // A therapy id of -1 means no program is selected, and every add action stops until
            // one is chosen.
            if (therapy.getTherapyId() == -1) {
                dialogHelper.showOkDialog(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), "Please select program", "Ok");
                return;
            } else {
                new AddIndividualTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addStartLocation(View v) {
        try {
            MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
            if (therapy.getTherapyId() == -1) {
                dialogHelper.showOkDialog(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), "Please select Program", "Ok");
                return;
            }
            // The picker opens directly only when no location is set yet and both the miles and
            // amount fields are editable. Otherwise favorites are searched first.
            if (!isLocationSet() && isMilesEditable() && isAmountEditable())
                openLocationPicker(START_LOCATION_KEY, false);
            else
             openLocationSearch(START_LOCATION_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addStopLocation(View v) {
        try {
            MileageTherapy therapy = (MileageTherapy)therapySpinner.getSelectedItem();
            if (therapy.getTherapyId()==-1) {
                dialogHelper.showOkDialog(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), "Please select Program","Ok");
                return;
            }
            if (!isLocationSet() && isMilesEditable() && isAmountEditable())
                openLocationPicker(STOP_LOCATION_KEY, false);
            else
                openLocationSearch(STOP_LOCATION_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null list gives 0. Ids of 0 or below never raise the result. For example, ids 3,
     * 9 and 4 give 9.
     */
    public int getMaxPhotoId(List<MileagePhoto> photos) {
        int photoID = 0;
        try {

            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).ID > photoID)
                    photoID = photos.get(i).ID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoID;
    }


}
