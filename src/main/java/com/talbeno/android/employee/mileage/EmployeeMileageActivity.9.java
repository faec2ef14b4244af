package com.talbeno.android.employee.mileage;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.digitalagency.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import adapter3.MileageSubmitter;
import app.mileage.adapter.ClientAdapter;
import app.model.MileageReport;
import app.model.MileageTrip;
import app.model.Status2;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import geo.GeoLocationListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmployeeMileageActivity extends AutoLogoutActivity2 implements AddLocationDialog.LocationSaveListener, MileageSubmitter.SelectionListener, GeoLocationListener, SaveTransportationTask.SaveTransportationCallback, MileageIndividualsDialog.SelectionListener,
        View.OnClickListener, MileageFavoritesAdapter.FavoriteActionListener, FavoriteLocationsTask.FavoriteLocationsCallback, CheckListEntry.OnSelectListener, AdapterView.OnItemSelectedListener, StartStopTimeDialog.StartStopTimeListener, MileageDateValidationTask.MileageDateValidationCallback,
        ValuedOutcomeTask.ValuedOutcomeCallback, LoadMileagePhotosTask.PhotoListCallback {

    private static String START_LOCATION_KEY = "START_LOCATION";
    private RecyclerView attachmentList;
    public List<MileagePhoto> photos = new ArrayList<>();
    private AddLocationDialog startLocationPicker, stopLocationPicker;
    private MileageIndividualsDialog individualDialog;
    private MileageReferentialData referentialData;

    private EditText startOdometerEditText, cityField;
    private ScrollView contentScroll;
    private boolean dirty;
    private HashMap<Integer, ArrayList<Status2>> groupedItems;
    private TextView autoMilesLabel, autoMilesText;
    private ImageView amountEditImage;
    private File photoFile;
    private double calculatedMiles, amountValue;
    private boolean amountMatches;

    private EditText milesEdit;
    private ArrayList<MileageTherapy> therapies;
    private Emp_Mileage_Locations locations;

    private ClientAdapter individualAdapter;

    private SwitchMaterial roundTripSwitch;

    private String tripDate;
    private boolean amountUpdating;
    private EditText amountEditText;
    private TextView stopLocationView, addressView;
    private int cachedLocationId;
    private Spinner therapySpinner;
    private ViewGroup clientsGroup;
    private TextView startTimeText, stopTimeText;
    private ImageView clockIcon;
    private String mileageRate2 = null;
    private Boolean busy;
    private ArrayList<MileageTrip> clients;
    private EditText parkingFeeEditText;
    private AppUtils appHelper;

    @Override
    public void onDistanceTimeReceived(HashMap<String, Object> map) {

        try {
            // A set busy flag means this result should be dropped; the flag is cleared so the next
            // result is handled. Because busy is a Boolean, an unset value unboxes to a
            // NullPointerException, which the outer catch swallows.
            if (busy) {
                busy = false;
                return;
            }
            HashMap<String, String> hashMap;
            if (map.get("DistanceTime") != null) {
                hashMap = (HashMap<String, String>) map.get("DistanceTime");
            } else {
                busy = false;
                return;
            }
            if (hashMap.get("distance") != null && !hashMap.get("distance").equalsIgnoreCase("")) {
                String miles = "0";
                // The distance string is classified by its last two characters: "mi", "km", " m"
                // (metres, with the leading space so it is not confused with "km") or "ft". Any
                // other suffix leaves miles at "0".
                if (hashMap.get("distance").substring(hashMap.get("distance").length() - 2).equalsIgnoreCase("mi")) {
                    try {
                        // Strips the unit and the space before it, so "1,234.5 mi" becomes
                        // "1,234.5" and then "1234.5" once commas are removed. A string shorter
                        // than three characters throws here and is caught, leaving miles at "0".
                        miles = hashMap.get("distance").substring(0, hashMap.get("distance").length() - 3);
                        miles = miles.replaceAll(",", "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (hashMap.get("distance").substring(hashMap.get("distance").length() - 2).equalsIgnoreCase("km")) {
                    try {
                        Float km = Float.parseFloat(hashMap.get("distance").substring(0, hashMap.get("distance").length() - 3).replaceAll(",", ""));
                        // Kilometres to miles, rounded to two places; for example "16.1 km" gives
                        // 16.1 / 1.609344 = 10.00. The format uses the default locale, so the
                        // decimal separator may be a comma on some devices.
                        miles = String.format("%.2f", km / 1.609344);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (hashMap.get("distance").substring(hashMap.get("distance").length() - 2).equalsIgnoreCase(" m")) {
                    try {
                        // Only two characters are cut because the space is part of the " m"
                        // suffix; "800 m" gives 800 * 0.00062137 = 0.50 miles.
                        Float m = Float.parseFloat(hashMap.get("distance").substring(0, hashMap.get("distance").length() - 2).replaceAll(",", ""));
                        miles = String.format("%.2f", m * 0.00062137);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (hashMap.get("distance").substring(hashMap.get("distance").length() - 2).equalsIgnoreCase("ft")) {
                    try {
                        // Feet to miles; "500 ft" gives 500 * 0.00018939 = 0.09 miles.
                        Float f = Float.parseFloat(hashMap.get("distance").substring(0, hashMap.get("distance").length() - 2).replaceAll(",", ""));
                        miles = String.format("%.2f", f * 0.00018939);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    // The route distance overwrites the miles field only when no start odometer
                    // reading exists or a destination is set; otherwise it is kept in
                    // calculatedMiles and amountValue without touching the visible fields.
                    if (isOdometerStartEmpty() || isDestinationSet()) {
                        milesEdit.setText(miles);
                        Float travelMiles = Float.parseFloat(milesEdit.getText().toString());
                        // Amount is rate times miles, doubled for a round trip; for example 10.00
                        // miles at a rate of 0.58 gives 5.80, or 11.60 round trip. A null or
                        // non-numeric mileageRate2 throws, is caught, and returns before dirty and
                        // busy are updated.
                        double travelValue = Float.parseFloat(mileageRate2) * travelMiles;

                        if (roundTripSwitch.isChecked()) {
                            travelValue *= 2;
                        }

                        onMilesUpdated(milesEdit.getText().toString());

                        // Set Amount
                        amountEditText.setText(String.format("%.2f", travelValue));

                        if (!milesEdit.getText().toString().equalsIgnoreCase("")) {
                            calculatedMiles = Double.parseDouble(milesEdit.getText().toString());
                            // amountValue receives the miles value, not the computed amount, so
                            // both fields hold the same number here and amountMatches records that
                            // they agree.
                            amountValue = Double.parseDouble(milesEdit.getText().toString());
                            amountMatches = true;
                        }

                    } else {
                        amountValue = Double.parseDouble(miles);
                        calculatedMiles = Double.parseDouble(miles);
                    }

                    updateCalculatedMilesView();
                    // Per-client amounts are recomputed after the totals change, so this must stay
                    // after the miles and amount fields are written.
                    distributeAmounts(clients,true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            try {
                // The form counts as changed only when a non-zero distance was calculated.
                if (calculatedMiles != 0.0) {
                    dirty = true;
                } else
                    dirty = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            busy = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), message, "Ok");
        contentScroll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveFailed(String message,MileageReport reportDetails) {
        showSaveDialog(message,reportDetails);
    }

    @Override
    public void onUpdateFinished() {
        amountUpdating = false;
    }

    @Override
    public void onStartTimeSelected(int hour, int minute) {
        setTripTime(hour, minute, "START");
    }

    @Override
    public void onSelectionChanged(ArrayList<MileageTrip> selectedLocations) {
        try {
            // The newly selected trips come first and the existing clients are appended, so the
            // distribution sees both without modifying either list.
            ArrayList<MileageTrip> revisedRecords = new ArrayList<>(selectedLocations);
            if (clients != null && !clients.isEmpty()) {
                revisedRecords.addAll(clients);
            }
            distributeAmounts(revisedRecords,false);
            if (individualDialog != null) {
                // The dialog is refreshed with only the locations not yet matched, keeping already
                // chosen ones out of the list.
                ArrayList<MileageTrip> newList = getUnmatchedLocations();
                individualDialog.updateList(newList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openSourcePicker(boolean resume) {
        stopLocationPicker = new AddLocationDialog(EmployeeMileageActivity.this, this, getString(R.string.leaves_from), cachedLocationId, referentialData.getMileageCompleteAddressRequired(), tripDate);
        // The picker is prefilled only when a start trip or start street already exists; otherwise
        // it opens empty.
        if (locations != null &&( (locations.getStartTrip() != null && !(locations.getStartTrip()).equalsIgnoreCase("")) || (locations.getStartStreet() != null && !(locations.getStartStreet()).equalsIgnoreCase("")) )) {
            // Showing is skipped if the dialog is already visible, which prevents stacking a
            // second copy.
            if(stopLocationPicker != null && !stopLocationPicker.isShowing()){
                stopLocationPicker.show();
                if (locations != null) {
                    // Editing is locked for any non-blank status other than draft, compared
                    // case-insensitively.
                    if (locations.getStatus() != null && !locations.getStatus().trim().equalsIgnoreCase("") && !(locations.getStatus().toUpperCase().equalsIgnoreCase(getString(R.string.uppercase_draft))))
                        stopLocationPicker.disableEditing();
                }
                if (resume) {
                    stopLocationPicker.populateFields(locations, resume);
                }
                clearSelection();
            }
        } else {
            if (stopLocationPicker != null && !stopLocationPicker.isShowing()) {
                stopLocationPicker.show();
                clearSelection();
            }
        }
        // Clears busy so the next distance result is processed rather than dropped.
        busy = false;
    }

    public void openDestinationPicker(boolean from) {
        startLocationPicker = new AddLocationDialog(EmployeeMileageActivity.this, this, getString(R.string.goes_to), cachedLocationId, referentialData.getMileageCompleteAddressRequired(), tripDate);
        // Mirrors openSourcePicker but keys the prefill on the stop trip or stop street.
        if (locations != null && ((locations.getStopTrip() != null && !locations.getStopTrip().equalsIgnoreCase("")) || (locations.getStopStreet() != null && !locations.getStopStreet().equalsIgnoreCase("")))) {
            if(startLocationPicker != null && !startLocationPicker.isShowing()){
                startLocationPicker.show();
                if (locations != null) {
                    if (locations.getStatus() != null && !locations.getStatus().trim().equalsIgnoreCase("") && !(locations.getStatus().toUpperCase().equalsIgnoreCase(getString(R.string.uppercase_draft))))
                        startLocationPicker.disableEditing();
                }
                if (from) {
                    startLocationPicker.populateFields(locations, from);
                }
                clearSelection();
            }
        } else {
            if (startLocationPicker != null && !startLocationPicker.isShowing()) {
                startLocationPicker.show();
                clearSelection();
            }
        }
        busy = false;
    }

    /**
     * Returns true when the caller may proceed now. False means a permission request was issued
     * and the caller must wait for the result carrying resultCallback. API levels 22 and below
     * grant at install time, so a missing permission there still returns true, as does any
     * exception.
     */
    public Boolean checkCameraPermission(int resultCallback) {
        try {
            boolean continueProcedure;

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT > 22) {
                    String[] permissions = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, permissions, resultCallback);
                    continueProcedure = false;
                } else {
                    continueProcedure = true;
                }
            } else {
                continueProcedure = true;
            }
            return continueProcedure;
        } catch (Exception ex) {
            return true;
        }
    }

    @Override
    public void onSelectionDone(ArrayList<MileageTrip> trips) {
        try {
            if (trips != null && trips.size() > 0) {
                therapySpinner.getSelectedItemId();
                // The chosen trips are appended to the existing clients, so picking the same trip
                // twice adds it twice. When trips is null or empty nothing happens.
                clients.addAll(trips);
                MileageTherapy mileageTherapy = (MileageTherapy) therapySpinner.getSelectedItem();
                if (clients.size() > 0) {
                    showIndividualList();
                } else {
                    showEmptyState();
                }

                boolean flag1 = false;
                // Adapter editing behaviour depends on whether the trip date is today or later.
                if (isDateNotBefore(tripDate, appHelper.getTodayDate())) {
                    flag1 = true;
                }

                individualAdapter = new ClientAdapter(this, clients, mileageTherapy, flag1);
                attachmentList.setAdapter(individualAdapter);
                // Mileage is recalculated before amounts are distributed, because the distribution
                // uses the recalculated figures.
                recalculateMileage(clients);
                distributeAmounts(clients,true);
                clearSelection();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateFavoriteStatus(String locationType, boolean status) {
        if (locationType.equalsIgnoreCase(START_LOCATION_KEY)) {
            locations.setStartFavorites(status);
            openSourcePicker(true);
        } else {
            locations.setStopFavorites(status);
            openDestinationPicker(true);
        }
    }

    @Override
    public void onValuedOutcomesLoaded(int position, int flag, ArrayList<Status2> outcomes) {
        try {
            // Outcomes are cached by row position. The flag argument is used as the index into
            // clients, so an out-of-range flag throws and is caught.
            groupedItems.put(position, outcomes);
            showValuedOutcomes(position, flag, outcomes, clients.get(flag).getSegments());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent returnIntent) {
        super.onActivityResult(requestCode, responseCode, returnIntent);
        try {
            // 1111 is the camera capture result and 1 is the gallery pick result. Only successful
            // results are handled, and the camera branch also needs the capture file to exist.
            if (requestCode == 1111 && responseCode == Activity.RESULT_OK) {
                if (photoFile.exists()) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decoding at half size with RGB_565 uses about one eighth of the memory
                        // of a full-size ARGB_8888 image.
                        options.inSampleSize = 2;
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inDither = true;

                        ExifInterface exif = new ExifInterface(photoFile.getPath());
                        int transformParams = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        Matrix matrix = new Matrix();
                        // The EXIF orientation is turned into a rotation matrix. The load task
                        // receives only the file path, so this matrix and these options do not
                        // reach it.
                        if (transformParams == ExifInterface.ORIENTATION_ROTATE_90)
                            matrix.postRotate(90);
                        else if (transformParams == ExifInterface.ORIENTATION_ROTATE_180)
                            matrix.postRotate(180);
                        else if (transformParams == ExifInterface.ORIENTATION_ROTATE_270)
                            matrix.postRotate(270);

                        new AttachmentLoadTask(null, photoFile.getPath()).execute();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), getString(R.string.out_of_memory), "Ok");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (requestCode == 1 && responseCode == Activity.RESULT_OK && returnIntent != null && returnIntent.getData() != null) {
                try {
                    Uri uri = returnIntent.getData();
                    new AttachmentLoadTask(uri, null).execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), getString(R.string.out_of_memory), "Ok");
                }
            }

            // Posting defers the scroll until after layout, so the new attachment is already
            // measured when the view scrolls to the bottom.
            contentScroll.post(new Runnable() {
                public void run() {
                    contentScroll.fullScroll(View.FOCUS_DOWN);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onAddnewPhoto_Click(View view) {
        // The check is at most 4 before adding, which allows up to five photos in total.
        if (photos.size() <= 4) {
            showImagePickerDialog();
        } else {
            appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), "You have reached the maximum photo limit", "Ok");
        }
    }

    public void onAmountEdit(View view) {
        if (amountEditImage.isEnabled()) {
            showEditMileageDialog();
        }

    }

    public void onBackClick(View view) {
        confirmSaveOrExit();
    }

    @Override
    public void onBackPressed() {
        confirmSaveOrExit();
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            switch (v.getId()) {
                case R.id.linearStartMetre:
                    // manage focus to mileage edittext
                    startOdometerEditText.setFocusable(true);
                    startOdometerEditText.setFocusableInTouchMode(true);
                    startOdometerEditText.setEnabled(true);
                    startOdometerEditText.setClickable(true);
                    startOdometerEditText.requestFocus();
                    // SHOW_FORCED keeps the keyboard open until it is explicitly hidden. Toggling
                    // can also close an already open keyboard, which is why the amount, miles and
                    // parking fee cases toggle only when the field is not yet focused.
                    if (imm != null)
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    startOdometerEditText.setSelection(startOdometerEditText.getText().length());
                    clearSelection();
                    break;
                case R.id.linearStopMetre:
                    cityField.setFocusable(true);
                    cityField.setFocusableInTouchMode(true);
                    cityField.setEnabled(true);
                    cityField.setClickable(true);
                    cityField.requestFocus();
                    if (imm != null)
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    cityField.setSelection(cityField.getText().length());
                    clearSelection();
                    break;
                case R.id.modeedittext_Amount:
                    if (imm != null && !amountEditText.isFocused())
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    amountEditText.setFocusable(true);
                    amountEditText.setFocusableInTouchMode(true);
                    amountEditText.setEnabled(true);
                    amountEditText.setClickable(true);
                    amountEditText.requestFocus();
                    amountEditText.setSelection(amountEditText.getText().length());
                    break;
                case R.id.modeedittext_Miles:
                    if (imm != null && !milesEdit.isFocused())
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    milesEdit.setFocusable(true);
                    milesEdit.setFocusableInTouchMode(true);
                    milesEdit.setEnabled(true);
                    milesEdit.setClickable(true);
                    milesEdit.requestFocus();
                    milesEdit.setSelection(milesEdit.getText().length());
                    break;
                case R.id.txtStopTime:
                    // With a stop location the combined start/stop dialog opens. Without one, only
                    // the start time can be picked, and only when a start time is already shown.
                    if (!stopLocationView.getText().toString().equalsIgnoreCase("")) {
                        StartStopTimeDialog startStopTimeDialog = new StartStopTimeDialog(this, this);
                        startStopTimeDialog.show();
                        startStopTimeDialog.setInitialTimes("STOP", startTimeText.getText().toString(), stopTimeText.getText().toString());
                    } else {
                        if (!startTimeText.getText().toString().equalsIgnoreCase("")) {
                            // The shown time is expected as "H:MM suffix"; the hour and minute are
                            // parsed from the part before the first space, and a different format
                            // throws and is caught.
                            String arr_start[] = startTimeText.getText().toString().split(" ");
                            String time[] = arr_start[0].split(":");
                            showTimePicker(Integer.parseInt(time[0]), Integer.parseInt(time[1]), START_LOCATION_KEY);
                        }
                    }
                    break;
                case R.id.txtStartTime:
                    if (!stopLocationView.getText().toString().equalsIgnoreCase("")) {
                        StartStopTimeDialog startStopTimeDialog = new StartStopTimeDialog(this, this);
                        startStopTimeDialog.show();
                        startStopTimeDialog.setInitialTimes("START", startTimeText.getText().toString(), stopTimeText.getText().toString());
                    } else {
                        if (!startTimeText.getText().toString().equalsIgnoreCase("")) {
                            String[] startParts = startTimeText.getText().toString().split(" ");
                            String[] timeParts = startParts[0].split(":");
                            showTimePicker(Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]), START_LOCATION_KEY);
                        }
                    }
                    break;
                case R.id.editParkingfee:
                    if (imm != null && !parkingFeeEditText.isFocused())
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    parkingFeeEditText.setFocusable(true);
                    parkingFeeEditText.setFocusableInTouchMode(true);
                    parkingFeeEditText.setEnabled(true);
                    parkingFeeEditText.setClickable(true);
                    parkingFeeEditText.requestFocus();
                    parkingFeeEditText.setSelection(parkingFeeEditText.getText().length());
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onCommentClick(View view) {
        disableMilesFocus();
        showPurposeOfVisitDialog("Purpose of Visit", addressView.getText().toString().trim(), "Done", "Cancel");
    }

}
