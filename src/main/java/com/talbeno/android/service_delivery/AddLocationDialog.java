/*
 * Collects a service location in a dialog form with description, street, city, state and zip, and
 * fills it either from a place picked in the street autocomplete or from an existing location
 * through fillForm. The latitude and longitude fields are the shared state: onPlaceResolved and
 * fillForm set them, and a later change to city, zip, state or a cleared street sets them back to
 * null so old coordinates are not reused. On submit the fields are validated, then geocodeAddress
 * either keeps those coordinates or geocodes the typed address and checks it before handing the
 * result to LocationSaveListener. onCreate must run, meaning the dialog must be shown, before
 * fillForm, because it binds the views and loads the state list.
 */
package com.talbeno.android.service_delivery;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.GeofenceServiceLocationGeocoordinates;
import com.talbeno.android.digitalagency.R;
import com.google.android.gms.location.LocationResult;

import app.model.TreeNode;

import app.serviceentry.GeofenceChecker;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.PlaceAutocompleteAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own autocomplete item-click, button-click and place-resolution listener, so one
 * instance is registered on the street field, both buttons and the PlaceAutocompleteAdapter.
 */
public class AddLocationDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener,
PlaceAutocompleteAdapter.PlaceSelectionListener {
    /**
     * Same object as context, cast in the constructor; used for alerts, Play services dialogs and
     * the permission request.
     */
    private LogoutAlarmActivity activity;
    private LocationSaveListener listener;
    private Context context;
    private TextView cancelButton, submitButton;
    private EditText descriptionField;
    private Spinner stateSpinner;
    private EditText cityField;
    private EditText zipField;
    private EditText addressField;
    /**
     * State names from TreeNode's children, with the defaultState placeholder kept at position 0;
     * spinner positions index straight into this list.
     */
    private ArrayList<TreeNode> states;
    private StateSpinnerAdapter stateAdapter;
    private AutoCompleteTextView streetField;
    private PlaceAutocompleteAdapter addressAdapter;
    private ProgressDialog progressDialog;
    /**
     * Coordinates of the current street as decimal strings, set by onPlaceResolved or fillForm;
     * geocodeAddress uses them only when both parse to non-zero values.
     */
    private String latitude, longitude;
    private com.google.android.gms.location.FusedLocationProviderClient locationClient;
    private Location lastLocation;
    /**
     * Coordinates of the location passed to fillForm; geocodeAddress reuses them when the geocoder
     * finds nothing and the form still matches originalLocation.
     */
    private String fallbackLatitude, fallbackLongitude;
    private GeofenceServiceLocationGeocoordinates originalLocation;
    /**
     * Placeholder entry at spinner position 0; submit rejects it.
     */
    private String defaultState = "Select State";
    private AppUtils dialogHelper;
    private boolean ready = true;
    /**
     * Set after each programmatic spinner selection so that the resulting onItemSelected call
     * keeps the street and coordinates; the listener resets it to false after every call.
     */
    private boolean ignoreStateSelection = false;
    private ImageView streetSearchButton;
    /**
     * Keeps the latest fix from any updates delivered to this callback; removeLocationUpdates
     * unregisters it.
     */
    com.google.android.gms.location.LocationCallback locationCallback=new com.google.android.gms.location.LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            lastLocation = locationResult.getLastLocation();
        }
    };



    /**
     * The context must be a LogoutAlarmActivity, or the cast throws ClassCastException.
     */
    public AddLocationDialog(Context context, LocationSaveListener listener) {
        super(context, R.style.Theme_appcompat_dialog);
        this.context = context;
        this.listener = listener;
        activity = (LogoutAlarmActivity) context;
    }

    /**
     * Receives the finished location from geocodeAddress, which passes false as the flag.
     */
    public interface LocationSaveListener {
        void onLocationSaved(GeofenceServiceLocationGeocoordinates location, boolean b);
    }

    /**
     * Shows a progress dialog and posts the real work to run one second later on a Handler of the
     * calling thread, so the method returns at once and the result reaches the caller only through
     * listener. new Handler() needs a Looper thread such as the main thread; otherwise the outer
     * catch prints the error.
     */
    private HashMap<String, String> geocodeAddress(GeofenceServiceLocationGeocoordinates locationGeofence) {
        HashMap<String, String> geoData = new HashMap<>();

        try {
            final ProgressDialog ringProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.progressDialog_mgs), false, false);
            Handler handler = new Handler();
            Runnable runnable = () -> {
                try {
                    // Known coordinates win: both must be non-empty and non-zero, e.g. "40.7" and
                    // "-74.0" are used as they are, while "0.0" falls through to geocoding the
                    // typed address.
                    if (latitude != null && !latitude.equalsIgnoreCase("") && longitude != null && !longitude.equalsIgnoreCase("") && Double.parseDouble(latitude) != 0 && Double.parseDouble(longitude) != 0) {
                        locationGeofence.setLocationLatitude(latitude);
                        locationGeofence.setLocationLongitude(longitude);
                    } else {
                        // Geocoding needs city, street and zip; a missing city or street shows the
                        // invalid-address alert and returns without saving.
                        if ((locationGeofence.getLocationCity() != null && !locationGeofence.getLocationCity().equalsIgnoreCase(""))) {
                            if (locationGeofence.getLocationStreet() != null && !locationGeofence.getLocationStreet().equalsIgnoreCase("")) {
                                if ((locationGeofence.getLocationZip() != null) && (!locationGeofence.getLocationZip().equalsIgnoreCase(""))) {

                                    if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                                        ringProgressDialog.dismiss();
                                    }
                                    // Builds a single query such as "1 Main St, Springfield, IL,
                                    // 62701" for AppUtils.getAddressesByName; only the first match
                                    // is examined.
                                    StringBuffer address = new StringBuffer();
                                    address.append(locationGeofence.getLocationStreet()+", ");
                                    address.append(locationGeofence.getLocationCity()+", ");
                                    address.append(locationGeofence.getLocationState()+ ", ");
                                    address.append(locationGeofence.getLocationZip());
                                    AppUtils appUtils = new AppUtils();
                                    List<Address> list = appUtils.getAddressesByName(address.toString(), activity);

                                    if (list != null && list.size() > 0) {
                                        // A first match at latitude or longitude of exactly 0
                                        // counts as no fix: the coordinates become empty strings
                                        // and the location is still saved below.
                                        if (list.get(0).getLatitude()==0 || list.get(0).getLongitude() == 0)
                                        {
                                            if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                                                ringProgressDialog.dismiss();
                                            }
                                            locationGeofence.setLocationLatitude("");
                                            locationGeofence.setLocationLongitude("");
                                        }
                                        else
                                        {
                                            if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                                                ringProgressDialog.dismiss();
                                            }
                                            // The geocoder's sub-locality or locality must equal
                                            // the typed city ignoring case, e.g. locality
                                            // "Springfield" matches city "springfield"; otherwise
                                            // an alert is shown and the runnable returns, leaving
                                            // the dialog open and the listener uncalled.
                                            boolean isValid = list.get(0).getSubLocality() != null && list.get(0).getSubLocality().toUpperCase().equalsIgnoreCase(locationGeofence.getLocationCity().toUpperCase()) ||
                                            (list.get(0).getLocality() != null && list.get(0).getLocality().toUpperCase().equalsIgnoreCase(locationGeofence.getLocationCity().toString().toUpperCase()));
                                            if (!isValid) {
                                                new AppUtils().showSafeAlert(activity, "Invalid Address", context.getString(R.string.invalid_location_message));
                                                return;
                                            }
                                            // The postal code must match the typed zip apart from
                                            // case, so a result of "62701-1234" does not match a
                                            // typed "62701".
                                            if (list.get(0).getPostalCode() == null ||
                                                    !list.get(0).getPostalCode().equalsIgnoreCase(locationGeofence.getLocationZip())) {
                                                new AppUtils().showSafeAlert(activity, "Invalid Address", context.getString(R.string.invalid_location_message));
                                                return;
                                            }

                                            // The geocoder's admin area goes through isSameState,
                                            // which normalizes it before comparing with the chosen
                                            // state.
                                            if (!isSameState(list.get(0).getAdminArea(), locationGeofence.getLocationState())) {
                                                new AppUtils().showSafeAlert(activity, "Invalid Address", context.getString(R.string.invalid_location_message));
                                                return;
                                            }

                                            // These locals shadow the latitude and longitude
                                            // fields, which stay unchanged; the geocoded values
                                            // are stored on the location only after all three
                                            // checks pass.
                                            double latitude = list.get(0).getLatitude();
                                            double longitude = list.get(0).getLongitude();

                                            locationGeofence.setLocationLatitude(String.valueOf(latitude));
                                            locationGeofence.setLocationLongitude(String.valueOf(longitude));
                                        }
                                    } else {
                                        // fallback: check saved form values
                                        if (matchesForm(originalLocation)) {
                                            // matchesForm(null) returns true, so with no prior
                                            // location the null fallback coordinates are copied;
                                            // when the form differs from originalLocation, no
                                            // coordinates are set.
                                            locationGeofence.setLocationLatitude(fallbackLatitude);
                                            locationGeofence.setLocationLongitude(fallbackLongitude);
                                        }
                                    }
                                }
                                else
                                {
                                    if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                                        ringProgressDialog.dismiss();
                                    }

                                    AppUtils appUtils = new AppUtils();
                                    appUtils.showTitledAlert(activity,"Invalid Address", context.getString(R.string.invalid_location_message));
                                }
                            }
                            else {
                                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                                    ringProgressDialog.dismiss();
                                }

                                AppUtils appUtils = new AppUtils();
                                appUtils.showTitledAlert(activity,"Invalid Address", context.getString(R.string.invalid_location_message));
                                return;
                            }
                        }
                        else {
                            if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                                ringProgressDialog.dismiss();
                            }

                            AppUtils appUtils = new AppUtils();
                            appUtils.showTitledAlert(activity,"Invalid Address", context.getString(R.string.invalid_location_message));
                            return;
                        }
                    }
                    // Reached when coordinates were kept, geocoded or cleared for a zero fix: the
                    // listener gets the location, and only then is the dialog closed and location
                    // updates removed.
                    if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                        ringProgressDialog.dismiss();
                    }
                    listener.onLocationSaved(locationGeofence, false);

                    dismiss();
                    removeLocationUpdates();
                }
                catch (Exception e)
                {
                    // Any failure, for example a non-numeric coordinate string in parseDouble,
                    // only closes the progress dialog; nothing is saved and the form stays open.
                    e.printStackTrace();
                    if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                        ringProgressDialog.dismiss();
                    }

                }

            };
            // The one-second delay comes before all of the work; the geocoder call then runs on
            // this Handler's thread.
            handler.postDelayed(runnable, 1000);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return geoData;
    }

    /**
     * Permission is requested only when Google Play services is available; otherwise
     * locationClient stays null.
     */
    private void startLocationSetup() {
        if (checkPlayServices()) {
            requestLocationPermission();
        }
    }

    private boolean checkPlayServices() {
        // 0 is ConnectionResult.SUCCESS; any other code is shown either as a resolvable error
        // dialog with request code 1000 or as a toast, and the method returns false.
        int result = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (result != 0) {
            if (com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(result)) {
                com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(result, activity, 1000).show();
            } else {
                Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Searches by state name ignoring case, e.g. "ny" finds the "NY" node; returns -1 when nothing
     * matches, when the argument is null, or when states is null (the exception is caught).
     */
    private int findStateIndex(String state) {
        int i = 0;
        try {
            for (i = 0; i < states.size(); i++) {
                if (states.get(i).name.toUpperCase().equalsIgnoreCase(state))
                    return i;
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.btnCancel);
        submitButton = findViewById(R.id.addnewSubmitButton);
        descriptionField = findViewById(R.id.editTextDescription);
        addressField = findViewById(R.id.editTextAddress);
        stateSpinner = findViewById(R.id.statecodespinner);
        cityField = findViewById(R.id.editTextCity);
        zipField = findViewById(R.id.editTextZip);
        streetField = findViewById(R.id.autoCompleteStreet);
        streetSearchButton = findViewById(R.id.imageViewStreetSearch);
    }

    /**
     * Compares the form with the location given to fillForm: street and city ignore case, zip
     * ignores surrounding whitespace, and state must equal the selected spinner name exactly. A
     * null location counts as a match and any exception counts as a mismatch.
     */
    private boolean matchesForm(GeofenceServiceLocationGeocoordinates locationGeofence) {
        if (locationGeofence == null) return true;
        try {
            if (locationGeofence.getLocationStreet() != null) {
                if (!locationGeofence.getLocationStreet().toUpperCase().equals(streetField.getText().toString().toUpperCase()))
                    return false;
            } else if (!streetField.getText().toString().isEmpty()) return false;

            if (locationGeofence.getLocationCity() != null) {
                if (!locationGeofence.getLocationCity().toUpperCase().equals(cityField.getText().toString().toUpperCase()))
                    return false;
            } else if (!cityField.getText().toString().isEmpty()) return false;

            if (locationGeofence.getLocationState() != null) {
                if (!locationGeofence.getLocationState().equals(states.get(stateSpinner.getSelectedItemPosition()).name))
                    return false;
            } else if (!stateSpinner.equals(0)) return false;

            if (locationGeofence.getLocationZip() != null) {
                if (!locationGeofence.getLocationZip().trim().equals(zipField.getText().toString().trim()))
                    return false;
            } else if (!zipField.getText().toString().isEmpty()) return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * True only when the geocoder state is non-empty and, after GeofenceChecker.normalizeState,
     * equals state2 ignoring case; state2 must not be null.
     */
    private boolean isSameState(String state1, String state2) {
        if (state1 != null && !state1.equalsIgnoreCase("") && new GeofenceChecker(context).normalizeState(state1).toUpperCase().equalsIgnoreCase(state2.toUpperCase()))
            return true;
        return false;
    }
    /**
     * Bound to the search/close icon. It does nothing when the street is already empty; otherwise
     * it clears the street and coordinates and turns typing back on, since a resolved place
     * disables the field.
     */
    private void clearStreet(View v) {
        if (!streetField.getText().toString().isEmpty()) {
            streetField.setText("");
            latitude = null;
            longitude = null;
            streetField.setEnabled(true);
            streetField.requestFocus();
            dialogHelper.showKeyboard(context, streetField);
        }
    }

    /**
     * Checks run in this order: the placeholder state, then an empty description together with an
     * empty street, each stop with a simple alert. Then every empty field is numbered into one
     * HTML message, e.g. an empty description and zip give "1.Description.<br>2.Zip.<br>". Only a
     * fully filled form reaches geocodeAddress.
     */
    public void submit() {
        if (states.get(stateSpinner.getSelectedItemPosition()).name.equalsIgnoreCase(defaultState)) {
            new AppUtils().showAlert(activity, "Please " + defaultState);
            return;
        }
        if (descriptionField.getText().toString().trim().equalsIgnoreCase("") &&
        streetField.getText().toString().trim().equalsIgnoreCase("")) {
            new AppUtils().showAlert(activity, "Please add address");
            return;
        }
        int count = 0;
        String errors = "";

        if (descriptionField.getText().toString().trim().equalsIgnoreCase("")) {
            count = count + 1;
            errors = errors + count + ".Description.<br>";
        }
        if (streetField.getText().toString().trim().equalsIgnoreCase("")) {
            count = count + 1;
            errors = errors + count + ".Street.<br>";
        }
        if (cityField.getText().toString().trim().equalsIgnoreCase("")) {
            count = count + 1;
            errors = errors + count + ".City.<br>";
        }
        // getItemId returns the position, so 0 is the placeholder, a case the first check has
        // already rejected.
        if (stateSpinner.getSelectedItemId() == 0) {
            count = count + 1;
            errors = errors + count + ".State.<br>";
        }
        if (zipField.getText().toString().trim().equalsIgnoreCase("")) {
            count = count + 1;
            errors = errors + count + ".Zip.<br>";
        }

        if (!errors.equalsIgnoreCase("")) {
            errors = "Please fill these fields for adding as favorites " + "<p>" + errors;
            dialogHelper.showCustomDialog(context, errors);
            return;
        }

        GeofenceServiceLocationGeocoordinates locationGeofence = new GeofenceServiceLocationGeocoordinates();
        locationGeofence.setLocationAddress(descriptionField.getText().toString().trim());
        locationGeofence.setLocationStreet(streetField.getText().toString().trim());
        locationGeofence.setLocationCity(cityField.getText().toString().trim());
        // The state is stored by its display name from the spinner list, which isSameState and
        // matchesForm later compare against.
        locationGeofence.setLocationState(states.get(stateSpinner.getSelectedItemPosition()).name);
        locationGeofence.setLocationZip(zipField.getText().toString().trim());
        geocodeAddress(locationGeofence);
    }

    /**
     * Loads an existing location for editing. The views must already be bound by onCreate;
     * otherwise the failure is caught and printed.
     */
    public void fillForm(GeofenceServiceLocationGeocoordinates locationDetail) {
        try {
            if (locationDetail.getLocationAddress() != null && !locationDetail.getLocationAddress().equalsIgnoreCase("")) {
                descriptionField.setText(locationDetail.getLocationAddress());
            }
            // The texts are set before latitude and longitude are assigned, so the city and zip
            // watchers see the coordinates from before this call and do not wipe the street just
            // set.
            streetField.setText(locationDetail.getLocationStreet());
            cityField.setText(locationDetail.getLocationCity());
            zipField.setText(locationDetail.getLocationZip());

            try {
                int stateIndex = findStateIndex(locationDetail.getLocationState());
                if (stateIndex != -1) {
                    stateSpinner.setSelection(stateIndex);
                } else {
                    stateSpinner.setSelection(0);
                }
                // Marks the selection above as programmatic so the spinner callback keeps the
                // street and coordinates.
                ignoreStateSelection = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A fresh adapter replaces the one from onCreate, and the drop-down that setting the
            // street text may open is closed.
            addressAdapter = new PlaceAutocompleteAdapter(context, android.R.layout.simple_list_item_1, this);
            streetField.setAdapter(addressAdapter);
            streetField.dismissDropDown();

            // The loaded coordinates serve both as current coordinates and as the fallback for
            // when the geocoder returns nothing for an unchanged form.
            fallbackLatitude = locationDetail.getLocationLatitude();
            fallbackLongitude = locationDetail.getLocationLongitude();
            originalLocation = locationDetail;
            latitude = locationDetail.getLocationLatitude();
            longitude = locationDetail.getLocationLongitude();

            // A prefilled street is locked until it is cleared through the search icon; a null
            // street throws here and is caught, after every earlier step has run.
            if (!locationDetail.getLocationStreet().isEmpty()) {
                streetField.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the spinner list and preselects NY when it is present. The loop counts the nodes
     * before NY and adds one when the placeholder is not yet first, because it will be inserted at
     * 0: for children [AL, NJ, NY], index becomes 3, which is NY after "Select State" is
     * prepended. Without NY, the placeholder is selected. At least one child is required, since
     * states.get(0) is read.
     */
    public void loadStates() {
        TreeNode treeNode = TreeNode.getInstance();
        states = new ArrayList<>();
        states = (treeNode.getChildren());

        boolean showNYandPR = false;
        int index = 0;
        for (TreeNode stateNode : states) {
            if (!stateNode.name.equalsIgnoreCase("NY")) {
                index++;
            } else {
                showNYandPR = true;
                index = states.get(0).name.equalsIgnoreCase(defaultState) ? index : index + 1;
                break;
            }
        }
        if (!showNYandPR) {
            index = 0;
        }


        // The placeholder is inserted only when position 0 does not already hold it.
        if (!states.get(0).name.equalsIgnoreCase(defaultState)) {
            TreeNode dummyNode = new TreeNode();
            dummyNode.name = defaultState;
            states.add(0, dummyNode);
        }
        stateAdapter = new StateSpinnerAdapter(states);
        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setSelection(index);
        // The selection above reaches onItemSelected later, and this flag tells that callback to
        // keep the street and coordinates.
        ignoreStateSelection = true;
    }

    @Override
    public void onPlaceError(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addnewSubmitButton) {
            submit();
        } else if (id == R.id.btnCancel) {
            dismiss();
            removeLocationUpdates();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the title must come before setContentView, otherwise requestFeature throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
        setContentView(R.layout.dialog_sd_addlocation);
        // load view
        bindViews();
        // initiate

        progressDialog = new ProgressDialog(context);
        dialogHelper = new AppUtils();
        progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
        startLocationSetup();
        addressAdapter = new PlaceAutocompleteAdapter(context, android.R.layout.simple_list_item_1, this);
        streetField.setAdapter(addressAdapter);
        streetField.setOnItemClickListener(this);
        // load
        loadStates();
        // set listeners
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A user-driven state change invalidates coordinates tied to the street, so the
                // street is cleared; the flag is then reset so that only one callback is skipped.
                if (!ignoreStateSelection && latitude != null && longitude != null) {
                    streetField.setText("");
                    latitude = null;
                    longitude = null;
                }
                ignoreStateSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        cityField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the city after coordinates were set clears the street and coordinates,
                // so the next submit geocodes the new address instead of reusing the old point.
                if (latitude != null && longitude != null) {
                    streetField.setText("");
                    latitude = null;
                    longitude = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zipField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as for the city: a zip edit drops the street and its coordinates.
                if (latitude != null && longitude != null) {
                    streetField.setText("");
                    latitude = null;
                    longitude = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        streetField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty street turns typing back on and shows the search icon; any text shows
                // the close icon, which clears the street when clicked.
                if (s.toString().isEmpty()) {
                    streetField.setEnabled(true);
                    Drawable newImg = ContextCompat.getDrawable(context, R.drawable.ic_search_new);
                    streetSearchButton.setColorFilter(ContextCompat.getColor(context, R.color.text_black), PorterDuff.Mode.SRC_IN);
                    streetSearchButton.setImageDrawable(newImg);
                } else {
                    Drawable newImg = ContextCompat.getDrawable(context, R.drawable.ic_search_close_24);
                    streetSearchButton.setImageDrawable(newImg);
                    streetSearchButton.setColorFilter(ContextCompat.getColor(context, R.color.text_black), PorterDuff.Mode.SRC_IN);
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
        streetSearchButton.setOnClickListener(v -> clearStreet(v));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final String placeId = String.valueOf(addressAdapter.getItem(position).placeId);
            addressAdapter.fetchPlace(placeId);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeLocationUpdates();
    }

    /**
     * Creates the fused location client, then requests fine location with request code 2 only when
     * neither fine nor coarse permission is granted; the result goes to the activity, not to this
     * dialog.
     */
    protected synchronized void requestLocationPermission() {
        try {
            locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeLocationUpdates() {
        // Errors are caught, including a null locationClient when Play services was unavailable.
        try {
            locationClient.removeLocationUpdates(locationCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaceResolved(GeoLocationAddress geoLocationAddress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (geoLocationAddress != null) {
            String zip = "", city = "", state = "", description = "", street = "";
            if (geoLocationAddress.getPostalCode() != null)
                zip = geoLocationAddress.getPostalCode();
            if (geoLocationAddress.getCity() != null)
                city = geoLocationAddress.getCity();
            if (geoLocationAddress.getState() != null)
                state = geoLocationAddress.getState();
            if (geoLocationAddress.getDescription() != null)
                description = geoLocationAddress.getDescription();
            if (geoLocationAddress.getStreet() != null)
                street = geoLocationAddress.getStreet();

            descriptionField.setText(description);
            cityField.setText(city);
            zipField.setText(zip);
            streetField.setEnabled(false);
            streetField.setText(street);
            streetField.dismissDropDown();

            latitude = geoLocationAddress.getLatitude() + "";
            longitude = geoLocationAddress.getLongitude() + "";

            // The spinner moves to the place's state code. The ignore flag is set only when the
            // index changes, because setSelection calls onItemSelected only for a new position,
            // and that call would otherwise wipe the street just set.
            final int initialStateIndex = stateSpinner.getSelectedItemPosition();
            final int newStateIndex = findStateIndex(geoLocationAddress.getStateCode());

            if (newStateIndex != -1) {
                stateSpinner.setSelection(newStateIndex);
            } else {
                stateSpinner.setSelection(0);
            }

            ignoreStateSelection = initialStateIndex != newStateIndex;

            // A place without a street keeps no coordinates, so submit will geocode whatever the
            // user types.
            if (street.isEmpty()) {
                latitude = null;
                longitude = null;
            }
        }

    }

    /**
     * Spinner adapter over the state list. getItemId returns the position, which submit relies on,
     * and BaseAdapter's getDropDownView reuses getView for the drop-down rows.
     */
    private class StateSpinnerAdapter extends BaseAdapter {

        private List<TreeNode> states;
        private LayoutInflater inflater = null;

        StateSpinnerAdapter(List<TreeNode> states) {
            this.states = states;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return states.size();
        }

        @Override
        public Object getItem(int position) {
            return states.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Reuses the recycled row when one is given; otherwise it inflates a new one.
                convertView = (View) inflater.inflate(R.layout.row_state_spinner, parent, false);
            }

            TextView tvStateName = convertView.findViewById(R.id.cust_view);
            try {
                tvStateName.setText(states.get(position).name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
