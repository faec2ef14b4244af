/*
 * Lets the user confirm or edit an address before it is saved as a mileage favorite location. The
 * dialog is prefilled from an android.location.Address. Picking a suggestion in the street field
 * fetches that place's details through PlaceAutocompleteAdapter, which calls back onPlaceResolved
 * or onPlaceError. The latitude and longitude fields hold the coordinates from whichever of these
 * last filled the form. Done copies the form into the favorite location passed in, marks it
 * verified when it has coordinates, closes the dialog and hands the object to
 * LocationSaveListener.
 */
package com.talbeno.android.employee.mileage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.model.TreeNode;
import app.sync.AppUtils;
import app.sync.PlaceAutocompleteAdapter;

import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.MileageIndividual_FavoritesLocation;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class AddressConfirmDialog extends Dialog implements PlaceAutocompleteAdapter.PlaceSelectionListener, AdapterView.OnItemClickListener {
    private MileageIndividual_FavoritesLocation favoriteLocation;
    private EditText descriptionEdit;
    private AutoCompleteTextView streetEdit;
    private EditText cityEdit;
    private EditText zipEdit;
    private Spinner stateSpinner;
    /**
     * Coordinates are kept as text built from doubles and parsed back when Done is pressed.
     */
    private String latitude;
    private String longitude;
    private StateSpinnerAdapter stateAdapter;
    /**
     * Backs the spinner. After populateStates, index 0 holds the default label, so a spinner
     * position is also an index into this list.
     */
    private ArrayList<TreeNode> states;
    private PlaceAutocompleteAdapter addressSearchAdapter;
    private ProgressDialog progressDialog;
    private Address address;
    private Context context;
    /**
     * Placeholder entry kept at index 0 of the state spinner.
     */
    private String defaultStateLabel = "Select State";
    private LocationSaveListener listener;

    public AddressConfirmDialog(Context context,
                                Address address,
                                MileageIndividual_FavoritesLocation favoriteLocation,
                                LocationSaveListener listener) {
        super(context, R.style.Theme_appcompat_dialog);
        this.context = context;
        this.address = address;
        this.favoriteLocation = favoriteLocation;
        this.listener = listener;
    }

    private int findStateIndex(String stateName) {
        try {
            for (int i = 0; i < states.size(); i++) {
                // Compares each entry name without regard to case, the default label included.
                // Returns -1 when nothing matches or the lookup throws.
                if (states.get(i).name.toUpperCase().equalsIgnoreCase(stateName)) {
                    return i;
                }
            }
        } catch (Exception ex) {
        }
        return -1;
    }

    private void populateStates(String stateName) {
        int selectedStateIndex = 0;
        states = new ArrayList<>();
        // The list comes from the shared TreeNode instance, and the default label may be inserted
        // into it below.
        states = TreeNode.getInstance().getChildren();
        if (stateName != null && !stateName.isEmpty()) {
            int i = 0;
            for (TreeNode node : states) {
                // The chosen index allows for the default label inserted at 0 below. If the list
                // already starts with it, i is used as is; otherwise i + 1. For example, a list
                // without the label and a match at 4 selects 5, where that state sits after the
                // insertion.
                if (node.name.equalsIgnoreCase(stateName)) {
                    if (states.get(0).name.equalsIgnoreCase(defaultStateLabel))
                        selectedStateIndex = i;
                    else
                        selectedStateIndex = i + 1;
                    break;
                }
                i++;
            }
        }
        // Inserted only when missing, so repeated calls don't add a second placeholder.
        if (!states.get(0).name.equalsIgnoreCase(defaultStateLabel)) {
            TreeNode node = new TreeNode();
            node.name = defaultStateLabel;
            states.add(0, node);
        }
        stateAdapter = new StateSpinnerAdapter(states, context);
        stateSpinner.setAdapter(stateAdapter);
        // With no state name or no match, index 0, the default label, stays selected.
        stateSpinner.setSelection(selectedStateIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
        setContentView(R.layout.dialog_address_confirm);
        descriptionEdit = (EditText) findViewById(R.id.editTextDescription);
        streetEdit = (AutoCompleteTextView) findViewById(R.id.autoCompleteStreet);
        cityEdit = (EditText) findViewById(R.id.editTextCity);
        zipEdit = (EditText) findViewById(R.id.editTextZip);
        stateSpinner = (Spinner) findViewById(R.id.spinnerState);
        // Not cancelable, so it stays up until onPlaceResolved or onPlaceError dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
        progressDialog.setCancelable(false);
        addressSearchAdapter = new PlaceAutocompleteAdapter(context, android.R.layout.simple_list_item_1, this);
        streetEdit.setAdapter(addressSearchAdapter);

        // The first address line goes into the description, which Done later saves as both
        // nickname and address.
        if (address.getAddressLine(0) != null && address.getAddressLine(0).length() > 0) {
            descriptionEdit.setText(address.getAddressLine(0));
        }
        // City falls back to the sub-locality when the locality is empty.
        if (address.getLocality() != null && address.getLocality().length() > 0) {
            cityEdit.setText(address.getLocality());
        } else if (address.getSubLocality() != null && address.getSubLocality().length() > 0) {
            cityEdit.setText(address.getSubLocality());
        }
        String street = "";
        // Street number and street name are joined with a space; for example, 12 and Main St give
        // 12 Main St.
        if (address.getSubThoroughfare() != null && address.getSubThoroughfare().length() > 0) {
            street += address.getSubThoroughfare() + " ";
        }
        if (address.getThoroughfare() != null && address.getThoroughfare().length() > 0) {
            street += address.getThoroughfare();
        }
        // Address.getLatitude and getLongitude throw IllegalStateException when no coordinates
        // were set, so the Address passed in must carry them.
        latitude = address.getLatitude() + "";
        longitude = address.getLongitude() + "";
        streetEdit.setText(street);
        // Setting the text can open the autocomplete drop-down. Dismissing it keeps suggestions
        // hidden until the user types, and the click listener is attached only afterwards.
        streetEdit.dismissDropDown();
        streetEdit.setOnItemClickListener(this);

        /**
         * Populate states
         */
        if (address.getAdminArea() != null && address.getAdminArea().length() > 0) {
            AppUtils appUtils = new AppUtils();
            // lookupStateName turns the admin area into a state name before it is matched against
            // the spinner entries.
            String state = appUtils.lookupStateName(address.getAdminArea());
            populateStates(state);
        } else {
            populateStates(null);
        }

        if (address.getPostalCode() != null && address.getPostalCode().length() > 0) {
            zipEdit.setText(address.getPostalCode());
        }

        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteLocation.setNickName(descriptionEdit.getText().toString());
                favoriteLocation.setAddress(descriptionEdit.getText().toString());
                favoriteLocation.setStreet(streetEdit.getText().toString());
                favoriteLocation.setCity(cityEdit.getText().toString());
                // Saves the name of the selected spinner entry, so the spinner position must stay
                // aligned with the states list.
                favoriteLocation.setState(states.get(stateSpinner.getSelectedItemPosition()).name);
                favoriteLocation.setZip(zipEdit.getText().toString());
                if (latitude != null && !latitude.isEmpty())
                    favoriteLocation.setLatitude(Double.parseDouble(latitude));
                if (longitude != null && !longitude.isEmpty())
                    favoriteLocation.setLongitude(Double.parseDouble(longitude));
                // Verified is 1 only when both coordinates are non-zero. For example, latitude
                // 41.5 with longitude 0.0 gives 0.
                favoriteLocation.setIsLocationVerified(favoriteLocation.getLatitude() != 0.0 && favoriteLocation.getLongitude() != 0.0 ? 1 : 0);
                // The dialog is closed before the listener receives the updated object.
                cancel();
                listener.onLocationSaved(favoriteLocation);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView <? > adapterView, View view, int i, long l) {
        try {
            // Looks up the tapped suggestion's place id and requests its details. The result
            // arrives later in onPlaceResolved or onPlaceError.
            String placeId = String.valueOf(addressSearchAdapter.getItem(i).placeId);
            addressSearchAdapter.fetchPlace(placeId);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaceResolved(GeoLocationAddress address) {
        // Dismissed first, so the progress dialog closes whether or not a place came back.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Null parts become empty strings, so every form field is overwritten even when the place
        // lacks that part.
        if (address != null) {
            String zip = "";
            String city = "";
            String state = "";
            String description = "";
            String street = "";
            if (address.getPostalCode() != null) {
                zip = address.getPostalCode();
            }
            if (address.getCity() != null) {
                city = address.getCity();
            }
            if (address.getState() != null) {
                state = address.getState();
            }
            if (address.getDescription() != null) {
                description = address.getDescription();
            }
            if (address.getStreet() != null) {
                street = address.getStreet();
            }
            descriptionEdit.setText(description);
            cityEdit.setText(city);
            zipEdit.setText(zip);
            streetEdit.setText(street);
            streetEdit.dismissDropDown();
            latitude = address.getLatitude() + "";
            longitude = address.getLongitude() + "";
            // Unknown state names fall back to index 0, the default label.
            int stateIndex = findStateIndex(state);
            if (stateIndex != -1)
                stateSpinner.setSelection(stateIndex);
            else
                stateSpinner.setSelection(0);
        }
    }

    @Override
    public void onPlaceError(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The error message is shown as given, and the form fields are left unchanged.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    interface LocationSaveListener {
        void onLocationSaved(MileageIndividual_FavoritesLocation favoriteLocation);
    }
}
