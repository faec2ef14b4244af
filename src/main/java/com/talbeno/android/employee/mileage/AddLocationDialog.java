/*
 * Collects one end of a mileage trip and returns it to the caller through LocationSaveListener.
 * populateFields and disableEditing may run before the dialog is shown, so they store their input
 * in pending and editingDisabled, and onCreate applies both once the views exist. Done checks the
 * street, and also city, state and zip when completeAddressRequired is 1, then builds the keyed
 * map. It looks up coordinates off the main thread and finally calls the start or stop save method
 * that isStart selects.
 */
package com.talbeno.android.employee.mileage;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.digitalagency.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.net.GeocodeService;
import app.sync.AppUtils;

/**
 * Entry of the start ("leaves from") or stop ("goes to") location of a mileage trip: description,
 * street, city, state, zip and the time of the trip end. Done geocodes the address (the platform
 * geocoder, else the geocoding web service) and hands the values to the screen as the keyed map it
 * stores into the trip's locations.
 */
public class AddLocationDialog extends Dialog implements View.OnClickListener {

    /**
     * The screen that opened the dialog implements this. The dialog always passes false for
     * isVerifiedManually. The map carries Description, Address, City, State, Zip, StartStopTime,
     * isMaunal, Latitude, Longitude and IsLocationVerified.
     */
    public interface LocationSaveListener {
        void saveStartLocation(HashMap<String, String> startLocationData, boolean isFavorite, boolean isVerifiedManually);

        void saveStopLocation(HashMap<String, String> stopLocationData, boolean isFavorite, boolean isVerifiedManually);
    }

    private final Context context;
    private final LocationSaveListener listener;
    private final String title;
    /**
     * A value of 1 makes city, state and zip mandatory; any other value requires only the street.
     */
    private final int completeAddressRequired;
    /**
     * Trip date in MM-dd-yyyy form; tripTime uses it to place the entered clock time on that day.
     */
    private final String tripDate;
    /**
     * Only a title equal to the leaves_from string selects the start fields and saveStartLocation;
     * any other title, or null, means the stop side.
     */
    private final boolean isStart;
    private EditText descriptionEdit, streetEdit, cityEdit, stateEdit, zipEdit, timeEdit;
    private CheckBox favoriteCheck;
    /**
     * Values handed over before onCreate, kept so fill can run once the fields are inflated.
     */
    private Emp_Mileage_Locations pending;
    private boolean editingDisabled;

    public AddLocationDialog(Context context, LocationSaveListener listener, String title, int locationId,
                             int completeAddressRequired, String tripDate) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.completeAddressRequired = completeAddressRequired;
        this.tripDate = tripDate;
        this.isStart = title != null && title.equals(context.getString(R.string.leaves_from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mileage_addlocation);
        ((TextView) findViewById(R.id.textViewTitle)).setText(title);
        descriptionEdit = findViewById(R.id.editTextDescription);
        streetEdit = findViewById(R.id.editTextAddress);
        cityEdit = findViewById(R.id.editTextCity);
        stateEdit = findViewById(R.id.editTextState);
        zipEdit = findViewById(R.id.editTextZip);
        timeEdit = findViewById(R.id.editTextTime);
        favoriteCheck = findViewById(R.id.checkBoxFavorite);
        findViewById(R.id.addnewSubmitButton).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        // Applies settings made before the dialog was shown; without these steps, earlier
        // populateFields or disableEditing calls would have no effect.
        if (pending != null) {
            fill(pending);
        }
        if (editingDisabled) {
            disableEditing();
        }
    }

    /** Shows the trip's saved start or stop values; with resume false the fields start empty. */
    public void populateFields(Emp_Mileage_Locations locations, boolean resume) {
        if (!resume || locations == null) {
            return;
        }
        pending = locations;
        // The views exist only after onCreate; until then the values wait in pending.
        if (descriptionEdit != null) {
            fill(locations);
        }
    }

    /** The address parts stay readable but cannot be changed (only the time can). */
    public void disableEditing() {
        editingDisabled = true;
        // Before onCreate only the flag is set, and onCreate disables the fields later.
        if (descriptionEdit == null) {
            return;
        }
        descriptionEdit.setEnabled(false);
        streetEdit.setEnabled(false);
        cityEdit.setEnabled(false);
        stateEdit.setEnabled(false);
        zipEdit.setEnabled(false);
    }

    private void fill(Emp_Mileage_Locations l) {
        descriptionEdit.setText(text(isStart ? l.getStartTrip() : l.getStopTrip()));
        streetEdit.setText(text(isStart ? l.getStartStreet() : l.getStopStreet()));
        cityEdit.setText(text(isStart ? l.getStartCity() : l.getStopCity()));
        stateEdit.setText(text(isStart ? l.getStartState() : l.getStopState()));
        zipEdit.setText(text(isStart ? l.getStartPostalCode() : l.getStopPostalCode()));
        String time = text(isStart ? l.getStartTimeOfTrip() : l.getStopTimeOfTrip());
        // Stored times are a date, a space and a clock time, and the five characters after the
        // first space are HH:mm. For a ten-character date followed by " 14:05:00", at is 10 and
        // the field shows "14:05". A value with no space, or one that is too short, leaves the
        // field empty.
        int at = time.indexOf(' ');
        timeEdit.setText(at > 0 && time.length() >= at + 6 ? time.substring(at + 1, at + 6) : "");
        favoriteCheck.setChecked(isStart ? l.isStartFavorites() : l.isStopFavorites());
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            dismiss();
            return;
        }
        String street = streetEdit.getText().toString().trim();
        String city = cityEdit.getText().toString().trim();
        String state = stateEdit.getText().toString().trim();
        String zip = zipEdit.getText().toString().trim();
        if (street.isEmpty()) {
            Toast.makeText(context, "Please enter Street", Toast.LENGTH_SHORT).show();
            return;
        }
        if (completeAddressRequired == 1 && (city.isEmpty() || state.isEmpty() || zip.isEmpty())) {
            Toast.makeText(context, "Please enter complete address", Toast.LENGTH_SHORT).show();
            return;
        }
        final HashMap<String, String> data = new HashMap<>();
        data.put("Description", descriptionEdit.getText().toString().trim());
        data.put("Address", street);
        data.put("City", city);
        data.put("State", state);
        data.put("Zip", zip);
        data.put("StartStopTime", tripTime(timeEdit.getText().toString().trim()));
        data.put("isMaunal", "TRUE");
        final boolean favorite = favoriteCheck.isChecked();
        // The comma-joined address is the lookup query; empty parts still keep their commas.
        final String typed = street + ", " + city + ", " + state + ", " + zip;
        new AsyncTask<Void, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... voids) {
                // When the first lookup finds nothing, the web service is tried with the same
                // query.
                List<Address> found = AppUtils.getAddressesByName(typed, context);
                if (found == null || found.isEmpty()) {
                    found = new GeocodeService().geocode(typed);
                }
                return found;
            }

            @Override
            protected void onPostExecute(List<Address> found) {
                String latitude = "";
                String longitude = "";
                // Only the first match's coordinates are used. With no match both stay empty, and
                // IsLocationVerified is stored as "0".
                if (found != null && !found.isEmpty()) {
                    latitude = String.valueOf(found.get(0).getLatitude());
                    longitude = String.valueOf(found.get(0).getLongitude());
                }
                data.put("Latitude", latitude);
                data.put("Longitude", longitude);
                data.put("IsLocationVerified", latitude.isEmpty() ? "0" : "1");
                // The dialog closes only after the lookup completes, in the same step that
                // delivers the data.
                dismiss();
                if (isStart) {
                    listener.saveStartLocation(data, favorite, false);
                } else {
                    listener.saveStopLocation(data, favorite, false);
                }
            }
        }.execute();
    }

    /** "HH:mm" on the trip date (MM-dd-yyyy) as the full timestamp the trip stores; "" when no time is given. */
    private String tripTime(String hhmm) {
        try {
            // An empty time stays empty rather than defaulting to the current time.
            if (hhmm.isEmpty()) {
                return "";
            }
            String[] t = hhmm.split(":");
            Calendar cal = Calendar.getInstance();
            // Without a three-part trip date the calendar keeps today's date and only the hour and
            // minute change. Calendar months start at zero, so a month part of "03" is set as 2,
            // which is March.
            if (tripDate != null && tripDate.split("-").length == 3) {
                String[] d = tripDate.split("-");
                cal.set(Integer.parseInt(d[2]), Integer.parseInt(d[0]) - 1, Integer.parseInt(d[1]));
            }
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0].trim()));
            cal.set(Calendar.MINUTE, Integer.parseInt(t[1].trim()));
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return new AppUtils().formatFullTimestamp(cal);
        } catch (Exception e) {
            return "";
        }
    }
}
