/*
 * Turns a latitude/longitude pair into a GeoLocationAddress by asking the platform Geocoder for up
 * to three candidate addresses. Both methods walk the candidates in order and copy description,
 * city, street, state and postal code into one shared result object. They stop at the first
 * candidate that leaves street, city, state and postal code all non-empty; when no candidate does,
 * the first candidate is copied over the result again. State names go through
 * AppUtils.lookupStateName, and exceptions are printed and swallowed, so callers receive an
 * object, possibly with blank fields, rather than an exception.
 */
package app.sync;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.talbeno.android.Model.GeoLocationAddress;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocoderHelper {
    /**
     * Used when the caller holds raw coordinates. The result object is created up front and
     * returned even when the lookup fails, so a failed lookup shows up only as blank fields.
     */
    public GeoLocationAddress getAddress(double latitude, double longitude, Context context) {
        GeoLocationAddress address = new GeoLocationAddress();
        // Set only when a candidate passes the completeness check; it decides whether the
        // first-candidate fallback runs.
        boolean breakLoop = false;
        try {
            // Locale.getDefault() makes the geocoder return names in the device language, so city
            // text and the admin-area text fed to the state lookup depend on the device locale.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = null;
            try {
                // Asks for at most three results. On IOException, for example with no network,
                // addresses stays null and the method carries on with that null.
                addresses = geocoder.getFromLocation(latitude, longitude, 3);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                // Candidates write into the same object in turn. Description and street are
                // rewritten on every pass, but city, state and postal code change only when the
                // candidate has a value. A value from an earlier candidate can therefore survive:
                // if the first candidate has postcode 10001 and the second has none, the result
                // still holds 10001.
                for (Address gAddress : addresses) {
                    if (gAddress.getAddressLine(0) != null && gAddress.getAddressLine(0).length() > 0)
                        address.setDescription(gAddress
                                .getAddressLine(0));
                    else
                        address.setDescription("");
                    // Locality is preferred, and subLocality is used only when locality is blank.
                    // With neither, city keeps whatever an earlier candidate set.
                    if (gAddress.getLocality() != null && gAddress.getLocality().length() > 0)
                        address.setCity(gAddress.getLocality());
                    else if (gAddress.getSubLocality() != null && gAddress.getSubLocality().length() > 0)
                        address.setCity(gAddress.getSubLocality());
                    // Street is the house number, a space, then the street name: "12" and "Main
                    // St" give "12 Main St". A number alone leaves a trailing space, "12 ", and a
                    // name alone gives just the name.
                    String streetData = "";
                    if (gAddress.getSubThoroughfare() != null && gAddress.getSubThoroughfare().length() > 0)
                        streetData = streetData + gAddress.getSubThoroughfare() + " ";
                    if (gAddress.getThoroughfare() != null && gAddress.getThoroughfare().length() > 0)
                        streetData = streetData + gAddress.getThoroughfare();
                    address.setStreet(streetData);
                    // The looked-up name is stored as both the state and the state code.
                    if (gAddress.getAdminArea() != null && gAddress.getAdminArea().length() > 0) {
                        String stateName = new AppUtils().lookupStateName(gAddress
                                .getAdminArea());
                        address.setState(stateName);
                        address.setStateCode(stateName);
                    }
                    if (gAddress.getPostalCode() != null && gAddress.getPostalCode().length() > 0)
                        address.setPostalCode(gAddress.getPostalCode());
                    // A non-empty street plus non-empty city, state and postal code ends the
                    // search; any blank field moves on to the next candidate through continue.
                    // Because fields accumulate, the check can pass on a city, state or postal
                    // code carried over from an earlier candidate.
                    if (address.getStreet() != null && !address.getStreet().equalsIgnoreCase("")) {
                        if (address.getCity() == null || address.getCity().equalsIgnoreCase(""))
                            continue;
                        if (address.getState() == null || address.getState().equalsIgnoreCase(""))
                            continue;
                        if (address.getPostalCode() == null || address.getPostalCode().equalsIgnoreCase(""))
                            continue;
                        breakLoop = true;
                        break;
                    }
                }
            }
            // No complete address found: fall back to the first result
            if (!breakLoop) {
                // The first candidate is copied over the result. Fields the first candidate lacks
                // keep the values left by the last candidate walked. When the lookup returned null
                // or an empty list, get(0) throws here, and the outer catch returns the object
                // with nothing set.
                if (addresses.get(0).getAddressLine(0) != null && addresses.get(0).getAddressLine(0).length() > 0)
                    address.setDescription(addresses
                            .get(0).getAddressLine(0));
                else
                    address.setDescription("");
                if (addresses.get(0).getLocality() != null && addresses.get(0).getLocality().length() > 0)
                    address.setCity(addresses.get(0).getLocality());
                else if (addresses.get(0).getSubLocality() != null && addresses.get(0).getSubLocality().length() > 0)
                    address.setCity(addresses.get(0).getSubLocality());
                String streetData = "";
                if (addresses.get(0).getSubThoroughfare() != null && addresses.get(0).getSubThoroughfare().length() > 0)
                    streetData = streetData + addresses.get(0).getSubThoroughfare() + " ";
                if (addresses.get(0).getThoroughfare() != null && addresses.get(0).getThoroughfare().length() > 0)
                    streetData = streetData + addresses.get(0).getThoroughfare();
                address.setStreet(streetData);
                if (addresses.get(0).getAdminArea() != null && addresses.get(0).getAdminArea().length() > 0) {
                    String stateName = new AppUtils().lookupStateName(addresses
                            .get(0).getAdminArea());
                    address.setState(stateName);
                    address.setStateCode(stateName);
                }
                if (addresses.get(0).getPostalCode() != null && addresses.get(0).getPostalCode().length() > 0)
                    address.setPostalCode(addresses.get(0).getPostalCode());
            }
        } catch (Exception e) {
            // Catches the throw from the fallback on empty results as well as geocoder or lookup
            // failures; whatever was already filled in is still returned.
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Same lookup as getAddress, but the coordinates come from a Location. A null location throws
     * inside the try, and the empty object is returned.
     */
    public GeoLocationAddress getAddressFromLocation(Location location, Context context) {
        GeoLocationAddress address = new GeoLocationAddress();
        boolean breakLoop = false;
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                for (Address gAddress : addresses) {
                    if (gAddress.getAddressLine(0) != null && gAddress.getAddressLine(0).length() > 0)
                        address.setDescription(gAddress
                                .getAddressLine(0));
                    else
                        address.setDescription("");
                    if (gAddress.getLocality() != null && gAddress.getLocality().length() > 0)
                        address.setCity(gAddress.getLocality());
                    else if (gAddress.getSubLocality() != null && gAddress.getSubLocality().length() > 0)
                        address.setCity(gAddress.getSubLocality());
                    String streetData = "";
                    if (gAddress.getSubThoroughfare() != null && gAddress.getSubThoroughfare().length() > 0)
                        streetData = streetData + gAddress.getSubThoroughfare() + " ";
                    if (gAddress.getThoroughfare() != null && gAddress.getThoroughfare().length() > 0)
                        streetData = streetData + gAddress.getThoroughfare();
                    address.setStreet(streetData);
                    if (gAddress.getAdminArea() != null && gAddress.getAdminArea().length() > 0) {
                        String stateName = new AppUtils().lookupStateName(gAddress
                                .getAdminArea());
                        address.setState(stateName);
                        address.setStateCode(stateName);
                    }
                    if (gAddress.getPostalCode() != null && gAddress.getPostalCode().length() > 0)
                        address.setPostalCode(gAddress.getPostalCode());
                    // One combined condition with the same effect as the nested continue checks in
                    // getAddress.
                    if (address.getStreet() != null && !address.getStreet().equalsIgnoreCase("") && address.getCity() != null &&
                            !address.getCity().equalsIgnoreCase("") && address.getState() != null &&
                            !address.getState().equalsIgnoreCase("") && address.getPostalCode() != null &&
                            !address.getPostalCode().equalsIgnoreCase("")) {
                        breakLoop = true;
                        break;
                    }
                }
                // Unlike in getAddress, the fallback sits inside the non-empty check, so a null or
                // empty result list returns the blank object without throwing.
                if (!breakLoop) {
                    if (addresses.get(0).getAddressLine(0) != null && addresses.get(0).getAddressLine(0).length() > 0)
                        address.setDescription(addresses
                                .get(0).getAddressLine(0));
                    else
                        address.setDescription("");
                    if (addresses.get(0).getLocality() != null && addresses.get(0).getLocality().length() > 0)
                        address.setCity(addresses.get(0).getLocality());
                    else if (addresses.get(0).getSubLocality() != null && addresses.get(0).getSubLocality().length() > 0)
                        address.setCity(addresses.get(0).getSubLocality());
                    String streetData = "";
                    if (addresses.get(0).getSubThoroughfare() != null && addresses.get(0).getSubThoroughfare().length() > 0)
                        streetData = streetData + addresses.get(0).getSubThoroughfare() + " ";
                    if (addresses.get(0).getThoroughfare() != null && addresses.get(0).getThoroughfare().length() > 0)
                        streetData = streetData + addresses.get(0).getThoroughfare();
                    address.setStreet(streetData);
                    if (addresses.get(0).getAdminArea() != null && addresses.get(0).getAdminArea().length() > 0) {
                        String stateName = new AppUtils().lookupStateName(addresses
                                .get(0).getAdminArea());
                        address.setState(stateName);
                        address.setStateCode(stateName);
                    }
                    if (addresses.get(0).getPostalCode() != null && addresses.get(0).getPostalCode().length() > 0)
                        address.setPostalCode(addresses.get(0).getPostalCode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }
}
