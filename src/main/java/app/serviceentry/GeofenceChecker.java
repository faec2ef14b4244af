/*
 * Decides whether the coordinates recorded for a service session fall inside any geofence given as
 * Assignment entries, and stamps each coordinate record with an authorised flag, status text, a
 * status condition code, an EVV status and a location type. updateGeofenceLocation walks a
 * GeofenceServiceLocation's records. START records, and STOP records that already hold data, only
 * get their type name and status text refreshed. An empty STOP record on an open session is filled
 * from the device location, reverse-geocoded, and then checked by applyGeofenceVerification.
 * assignLocationStatus and applyGeofenceVerification run the same ordered checks (location,
 * fences, radius, distance) and write condition codes 1 to 5, while matchServiceLocation does a
 * similar match for a ServiceLocation. The only shared state is the Context, used for string
 * resources, reverse geocoding and every DistanceCalculator.
 */
package app.serviceentry;

import android.content.Context;
import android.location.Location;

import com.talbeno.android.Model.EvvLocationType;
import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.GeofenceServiceLocation;
import com.talbeno.android.Model.GeofenceServiceLocationGeocoordinates;
import com.talbeno.android.Model.ServiceLocation;
import com.talbeno.android.digitalagency.R;

import app.model.Assignment;
import app.model.TreeNode;

import app.sync.AppUtils;

import geofence.DistanceCalculator;

import java.util.ArrayList;

public class GeofenceChecker {
    /**
     * Used to resolve the status strings, to pass to AppUtils.reverseGeocode and to build each
     * DistanceCalculator.
     */
    private Context context;
    public GeofenceChecker(Context context) {
        this.context = context;
    }

    /**
     * Stops at the first assignment whose color and brand strings are both non-empty; the distance
     * loops parse these as the fence latitude and longitude. An empty list gives false, and a null
     * list would throw, so callers check for null first.
     */
    private boolean hasCoordinates(ArrayList<Assignment> assignments) {
        for (Assignment assignment : assignments) {
            if (assignment.getColor() != null && !assignment.getColor().equalsIgnoreCase("") && assignment.getBrand() != null && !assignment.getBrand().equalsIgnoreCase("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same early-exit scan for a non-empty weight string, which the distance loops parse as the
     * fence radius. A null or empty list gives false, and any exception is printed and also gives
     * false.
     */
    private boolean hasRadiusValues(ArrayList<Assignment> assignments) {
        try {
            if (assignments != null && !assignments.isEmpty()) {
                for (Assignment assignment : assignments) {
                    if (assignment.getWeight() != null && !assignment.getWeight().equalsIgnoreCase("")) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * True only when all seven fields are null or empty, so one filled field (even just the zip)
     * makes the record count as located. The argument itself must not be null.
     */
    private boolean isLocationEmpty(GeofenceServiceLocationGeocoordinates geofenceServiceLocationGeocoordinates) {
        return (geofenceServiceLocationGeocoordinates.getLocationLatitude() == null || geofenceServiceLocationGeocoordinates.getLocationLatitude().equalsIgnoreCase(""))
                && (geofenceServiceLocationGeocoordinates.getLocationLongitude() == null || geofenceServiceLocationGeocoordinates.getLocationLongitude().equalsIgnoreCase(""))
                && (geofenceServiceLocationGeocoordinates.getLocationAddress() == null || geofenceServiceLocationGeocoordinates.getLocationAddress().equalsIgnoreCase(""))
                && (geofenceServiceLocationGeocoordinates.getLocationStreet() == null || geofenceServiceLocationGeocoordinates.getLocationStreet().equalsIgnoreCase(""))
                && (geofenceServiceLocationGeocoordinates.getLocationState() == null || geofenceServiceLocationGeocoordinates.getLocationState().equalsIgnoreCase(""))
                && (geofenceServiceLocationGeocoordinates.getLocationCity() == null || geofenceServiceLocationGeocoordinates.getLocationCity().equalsIgnoreCase(""))
                && (geofenceServiceLocationGeocoordinates.getLocationZip() == null || geofenceServiceLocationGeocoordinates.getLocationZip().equalsIgnoreCase(""));
    }

    /**
     * Reverse-geocodes only when street, city, state and zip are all blank and both coordinates
     * are present; the address description is not part of the test, so it is overwritten as well.
     * The record is changed in place and returned.
     */
    private GeofenceServiceLocationGeocoordinates fillAddressFromCoordinates(GeofenceServiceLocationGeocoordinates geofenceServiceLocationGeocoordinates) {
        if ((geofenceServiceLocationGeocoordinates.getLocationStreet() == null || geofenceServiceLocationGeocoordinates.getLocationStreet().equalsIgnoreCase(""))
                && (geofenceServiceLocationGeocoordinates.getLocationCity() == null || geofenceServiceLocationGeocoordinates.getLocationCity().equalsIgnoreCase(""))
                && (geofenceServiceLocationGeocoordinates.getLocationState() == null || geofenceServiceLocationGeocoordinates.getLocationState().equalsIgnoreCase(""))
                && (geofenceServiceLocationGeocoordinates.getLocationZip() == null || geofenceServiceLocationGeocoordinates.getLocationZip().equalsIgnoreCase(""))
                && (geofenceServiceLocationGeocoordinates.getLocationLatitude() != null && !geofenceServiceLocationGeocoordinates.getLocationLatitude().equalsIgnoreCase(""))
                && (geofenceServiceLocationGeocoordinates.getLocationLongitude() != null && !geofenceServiceLocationGeocoordinates.getLocationLongitude().equalsIgnoreCase(""))
        ) {
            AppUtils appUtils = new AppUtils();
            // The guard above only ensures the coordinate strings are non-empty, so a non-numeric
            // value throws NumberFormatException out of this method, which has no catch.
            GeoLocationAddress address = appUtils.reverseGeocode(Double.parseDouble(geofenceServiceLocationGeocoordinates.getLocationLatitude()), Double.parseDouble(geofenceServiceLocationGeocoordinates.getLocationLongitude()), context);
            geofenceServiceLocationGeocoordinates.setLocationAddress(address.getDescription());
            geofenceServiceLocationGeocoordinates.setLocationStreet(address.getStreet());
            geofenceServiceLocationGeocoordinates.setLocationCity(address.getCity());
            geofenceServiceLocationGeocoordinates.setLocationState(address.getState());
            geofenceServiceLocationGeocoordinates.setLocationZip(address.getPostalCode());
        }
        return geofenceServiceLocationGeocoordinates;
    }

    /**
     * Fills every record whose start/stop value equals "STOP" ignoring case and whose fields are
     * all empty, but only while the session has no end time. applyDeviceLocation returns the
     * object it was given, so set(i, ...) stores the same instance back. Each record's start/stop
     * value must be non-null.
     */
    private GeofenceServiceLocation fillStopLocations(GeofenceServiceLocation res, Location deviceLocation) {
        for (int i = 0; i < res.getGeofenceServiceLocationGeocoordinates().size(); i++) {
            if (res.getGeofenceServiceLocationGeocoordinates().get(i).getLocationStartStop().equalsIgnoreCase("STOP") && isLocationEmpty(res.getGeofenceServiceLocationGeocoordinates().get(i)) && (res.getEndTime() == null || res.getEndTime().equalsIgnoreCase(""))) {
                GeofenceServiceLocationGeocoordinates geofenceServiceLocationGeocoordinates = applyDeviceLocation(res.getGeofenceServiceLocationGeocoordinates().get(i), deviceLocation);
                res.getGeofenceServiceLocationGeocoordinates().set(i, geofenceServiceLocationGeocoordinates);
            }
        }
        return res;
    }

    /**
     * With a null deviceLocation the record comes back unchanged. Otherwise it takes the device
     * coordinates as strings and the address fields from reverse-geocoding those coordinates,
     * replacing whatever was there.
     */
    private GeofenceServiceLocationGeocoordinates applyDeviceLocation( GeofenceServiceLocationGeocoordinates geofenceServiceLocationGeocoordinates, Location deviceLocation) {
        if (deviceLocation != null) {
            AppUtils appUtils = new AppUtils();
            GeoLocationAddress address = appUtils.reverseGeocode(deviceLocation.getLatitude(), deviceLocation.getLongitude(), context);
            geofenceServiceLocationGeocoordinates.setLocationLatitude(String.valueOf(deviceLocation.getLatitude()));
            geofenceServiceLocationGeocoordinates.setLocationLongitude(String.valueOf(deviceLocation.getLongitude()));
            geofenceServiceLocationGeocoordinates.setLocationAddress(address.getDescription());
            geofenceServiceLocationGeocoordinates.setLocationStreet(address.getStreet());
            geofenceServiceLocationGeocoordinates.setLocationCity(address.getCity());
            geofenceServiceLocationGeocoordinates.setLocationState(address.getState());
            geofenceServiceLocationGeocoordinates.setLocationZip(address.getPostalCode());
            // Session coordinates get the same values because applyGeofenceVerification also
            // rejects records whose session coordinates are blank or zero; without them, a
            // device-filled STOP record would end with condition 2.
            geofenceServiceLocationGeocoordinates.setSessionLatitude(String.valueOf(deviceLocation.getLatitude()));
            geofenceServiceLocationGeocoordinates.setSessionLongitude(String.valueOf(deviceLocation.getLongitude()));
        }
        return geofenceServiceLocationGeocoordinates;
    }

    /**
     * Replaces the input with the name of the first child of the TreeNode singleton whose
     * description matches it case-insensitively; for a child with description "north" and name
     * "N", input "North" returns "N". If there is no match, a null or empty child list, a null
     * state or any exception, the input comes back unchanged.
     */
    public String normalizeState(String state) {
        try {
            // The empty list made here is replaced at once by the singleton's children.
            ArrayList<TreeNode> list = new ArrayList<>();
            list = TreeNode.getInstance().getChildren();
            if(list!=null && !list.isEmpty()){
                for(TreeNode node : list){
                    if(node.description!=null && state!=null && node.description.toUpperCase().equalsIgnoreCase(state.toUpperCase())){
                        state = node.name;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return state;
    }

    /**
     * Returns true as soon as the given point is strictly closer than some assignment's radius, as
     * computed by distanceInMiles. Blank color, brand or weight strings become 0, so a blank
     * weight gives radius 0 and can match only a negative distance. It returns false for a null or
     * empty list and when no assignment contains the point.
     */
    public boolean isOutsideAnyGeofence(ArrayList<Assignment> assignments, double latitude,double longitude) {
        try {
            if (assignments == null || assignments.isEmpty()) {
                return false;
            }
            for (Assignment assignment : assignments) {
                double fenceLatitude = (assignment.getColor() != null && !assignment.getColor().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getColor()) : 0;
                double fenceLongitude = (assignment.getBrand() != null && !assignment.getBrand().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getBrand()) : 0;
                double radiusWeight = (assignment.getWeight() != null && !assignment.getWeight().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getWeight()) : 0;
                DistanceCalculator distanceCalculator = new DistanceCalculator(context);
                double distance = distanceCalculator.distanceInMiles(fenceLatitude, fenceLongitude, latitude, longitude);
                // Strict comparison: with a weight of "0.5", a distance of 0.49 matches but
                // exactly 0.5 does not.
                if (distance < radiusWeight) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric value in any assignment ends the whole scan here, so the result is
            // false even if a later assignment would have contained the point.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Valid means both strings are present, parse as doubles and neither equals 0; latitude "0"
     * fails even with a real longitude. A null record gives false, and a parse failure is caught
     * and gives false.
     */
    public boolean hasValidLocation(GeofenceServiceLocationGeocoordinates res) {
        try {
            if (res == null || res.getLocationLatitude() == null || res.getLocationLatitude().equalsIgnoreCase("") || res.getLocationLongitude() == null || res.getLocationLongitude().equalsIgnoreCase("")) {
                return false;
            }
            return Double.parseDouble(res.getLocationLatitude()) != 0 && Double.parseDouble(res.getLocationLongitude()) != 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Same rule applied to the session coordinates, which applyDeviceLocation fills from the
     * device fix.
     */
    public boolean hasValidSessionLocation(GeofenceServiceLocationGeocoordinates res) {
        try {
            if (res == null || res.getSessionLatitude() == null || res.getSessionLatitude().equalsIgnoreCase("") || res.getSessionLongitude() == null || res.getSessionLongitude().equalsIgnoreCase("")) {
                return false;
            }
            return Double.parseDouble(res.getSessionLatitude()) != 0 && Double.parseDouble(res.getSessionLongitude()) != 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Checks one record against the fences and returns the same record, changed in place. Defaults
     * are written first and later branches overwrite them, so the order of steps decides the final
     * fields. Unlike applyGeofenceVerification, it does not normalize the state or check session
     * coordinates, and outcomes 1, 3 and 4 keep the EVV status set earlier instead of forcing
     * verified.
     */
    public GeofenceServiceLocationGeocoordinates assignLocationStatus(ArrayList<Assignment> assignments, ArrayList<EvvLocationType> evvLocationTypes,
                                                                     GeofenceServiceLocationGeocoordinates res) {

        try {
            // Has no break, so the last type whose internal name is not "AT HOME" wins; with types
            // A, AT HOME, B the default becomes B. An empty list leaves the type untouched, and
            // the list and every internal name must be non-null.
            for (EvvLocationType locationType : evvLocationTypes) {
                if (!locationType.getInternalName().toUpperCase().equalsIgnoreCase("AT HOME")) {
                    res.setEvvLocationInternalName(locationType.getInternalName());
                    res.setEvvLocationId(locationType.getEvvLocationTypeId());
                }
            }
            // The EVV status defaults to verified only when it is blank; an existing value, such
            // as not-verified from an earlier pass, stays unless a later branch replaces it.
            if (res.getEvvStatus() == null || res.getEvvStatus().equalsIgnoreCase("")) {
                res.setEvvStatus(context.getString(R.string.evv_status_verified));
                res.setLocationStatus("");
            }

            // Status conditions: 1 no fence coordinates, 2 no valid location, 3 no radius,
            // 4 outside every fence, 5 inside a fence
            if (!hasValidLocation(res)) {
                // Condition 2 is tested before any fence check, so a record without usable
                // coordinates gets 2 even when no fences exist. It also clears the location type
                // and marks the EVV status not verified.
                res.setLocationStatus(context.getString(R.string.location_not_authorised));
                res.setIsLocationAuthorised(0);
                res.setLocationStatusCondition(2);
                res.setEvvStatus(context.getString(R.string.evv_status_not_verified));
                res.setEvvLocationInternalName("");
                res.setEvvLocationId(0);
                return res;
            }

            // Condition 1: the list is null or empty, or no assignment has both fence coordinates.
            if (assignments == null || assignments.isEmpty() || !hasCoordinates(assignments)) {
                res.setLocationStatus(context.getString(R.string.location_not_authorised));
                res.setIsLocationAuthorised(0);
                res.setLocationStatusCondition(1);
                return res;
            }
            // Condition 3: some fence has coordinates but no assignment has a radius.
            if (!hasRadiusValues(assignments)) {
                res.setLocationStatus(context.getString(R.string.location_not_authorised));
                res.setIsLocationAuthorised(0);
                res.setLocationStatusCondition(3);
                return res;
            }
            // Starts at 4 (outside every fence) and becomes 5 only on a match. The loop stops at
            // the first fence containing the device, so when fences overlap, list order decides
            // which tag, height and serial are recorded.
            int stopServiceCondition = 4;
            for (Assignment assignment : assignments) {
                double fenceLatitude = (assignment.getColor() != null && !assignment.getColor().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getColor()) : 0;
                double fenceLongitude = (assignment.getBrand() != null && !assignment.getBrand().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getBrand()) : 0;
                double radiusWeight = (assignment.getWeight() != null && !assignment.getWeight().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getWeight()) : 0;
                // hasValidLocation has already ensured these strings are present and numeric, so
                // the 0 fallback is not reached here.
                double deviceLatitude = (res.getLocationLatitude() != null && !res.getLocationLatitude().equalsIgnoreCase("")) ? Double.parseDouble(res.getLocationLatitude()) : 0;
                double deviceLongitude = (res.getLocationLongitude() != null && !res.getLocationLongitude().equalsIgnoreCase("")) ? Double.parseDouble(res.getLocationLongitude()) : 0;
                DistanceCalculator distanceCalculator = new DistanceCalculator(context);
                double distance = distanceCalculator.distanceInMiles(fenceLatitude, fenceLongitude, deviceLatitude, deviceLongitude);
                String tag = assignment.getTag();
                // On a match, tag becomes the location type name, height the type id and serial
                // the geofence id.
                int locationTypeId = assignment.getHeight();
                if (distance < radiusWeight) {
                    stopServiceCondition = 5;
                    res.setEvvLocationInternalName(tag);
                    res.setEvvLocationId(locationTypeId);
                    res.setLocationGeofenceId(assignment.getSerial());
                    res.setLocationStatus("");
                    res.setIsLocationAuthorised(1);
                    break;
                } else {
                    // Each miss resets the default type and marks the record unauthorised; a later
                    // matching fence overwrites these fields before the loop breaks.
                    for (EvvLocationType locationType : evvLocationTypes) {
                        if (!locationType.getInternalName().toUpperCase().equalsIgnoreCase("AT HOME")) {
                            res.setEvvLocationInternalName(locationType.getInternalName());
                            res.setEvvLocationId(locationType.getEvvLocationTypeId());
                        }
                    }
                    res.setLocationStatus(context.getString(R.string.location_not_authorised));
                    res.setIsLocationAuthorised(0);
                }
            }
            // Written only when the loop finishes; a NumberFormatException in a fence's values
            // skips it, leaving the old condition code alongside any fields set by earlier
            // iterations.
            res.setLocationStatusCondition(stopServiceCondition);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Walks every coordinate record of the session and changes the records in place; reassigning
     * the loop variable points at the same object, so the list sees every change. START records,
     * and other records that are not both empty and on an open session, only get their type name
     * and status text refreshed, followed by address filling. geofenceAdded is set to true
     * whatever the outcome.
     */
    public GeofenceServiceLocation updateGeofenceLocation(ArrayList<Assignment> assignments, ArrayList<EvvLocationType> evvLocationTypes,
                                                          GeofenceServiceLocation res, Location deviceLocation) {
        for (GeofenceServiceLocationGeocoordinates geofenceServiceLocationGeocoordinates : res.getGeofenceServiceLocationGeocoordinates()) {
            // Matches "START" in any case; every other value, "STOP" included, takes the else
            // branch, and a null start/stop value would throw.
            if (geofenceServiceLocationGeocoordinates.getLocationStartStop().toUpperCase().equals("START")) {
                for(EvvLocationType locationType: evvLocationTypes){
                    // Looks the type name up by id; with no matching id the name stays as it was,
                    // and with duplicate ids the last one wins.
                    if(geofenceServiceLocationGeocoordinates.getEvvLocationId() == locationType.getEvvLocationTypeId()){
                        geofenceServiceLocationGeocoordinates.setEvvLocationInternalName(locationType.getInternalName());
                    }
                }
                // Status text only follows the stored authorised flag (non-zero gives empty text,
                // zero gives the not-authorised text); nothing here recalculates the flag.
                if (geofenceServiceLocationGeocoordinates.getIsLocationAuthorised() != 0) {
                    geofenceServiceLocationGeocoordinates.setLocationStatus("");
                }else{
                    geofenceServiceLocationGeocoordinates.setLocationStatus(context.getString(R.string.location_not_authorised));
                }
            } else {
                // Only an entirely empty record on a session with no end time is filled and
                // verified; records with any data, or on an ended session, keep their stored
                // outcome.
                if (isLocationEmpty(geofenceServiceLocationGeocoordinates) && (res.getEndTime() == null || res.getEndTime().isEmpty())) {
                    if (deviceLocation != null) {
                        // fillStopLocations fills every empty STOP record in the list, including
                        // this one, so the checks below see the device coordinates. Later empty
                        // STOP records are then no longer empty and take the else branch when
                        // reached. With a null deviceLocation this record stays empty, and
                        // verification gives condition 2.
                        res = fillStopLocations(res, deviceLocation);
                    }
                    geofenceServiceLocationGeocoordinates = fillAddressFromCoordinates(geofenceServiceLocationGeocoordinates);
                    geofenceServiceLocationGeocoordinates = applyGeofenceVerification(assignments, evvLocationTypes, geofenceServiceLocationGeocoordinates);
                    // Skips the address filling at the end of the loop, which has already run for
                    // this record above.
                    continue;
                }else{
                    for(EvvLocationType locationType: evvLocationTypes){
                        if(geofenceServiceLocationGeocoordinates.getEvvLocationId() == locationType.getEvvLocationTypeId()){
                            geofenceServiceLocationGeocoordinates.setEvvLocationInternalName(locationType.getInternalName());
                        }
                    }
                    if (geofenceServiceLocationGeocoordinates.getIsLocationAuthorised() != 0) {
                        geofenceServiceLocationGeocoordinates.setLocationStatus("");
                    }else{
                        geofenceServiceLocationGeocoordinates.setLocationStatus(context.getString(R.string.location_not_authorised));
                    }
                }
            }

            // Reverse-geocodes only records that hold coordinates but no street, city, state or
            // zip.
            geofenceServiceLocationGeocoordinates = fillAddressFromCoordinates(geofenceServiceLocationGeocoordinates);
        }
        res.setGeofenceAdded(true);
        return res;
    }
    /**
     * Full check for one record, used on freshly filled STOP records. Steps run in order:
     * normalize the state, set the default type and EVV status, then exit with condition 2
     * (location or session coordinates missing or zero, EVV not verified), 1 or 3, and finally the
     * fence loop. Every fence-related outcome sets the EVV status to verified, so only condition 2
     * marks it not verified. Any exception is caught and the record is returned as it stands.
     */
    public GeofenceServiceLocationGeocoordinates applyGeofenceVerification(ArrayList<Assignment> assignments, ArrayList<EvvLocationType> evvLocationTypes,
                                                                           GeofenceServiceLocationGeocoordinates res) {
        try {
            // A blank state is left alone; otherwise it is replaced by the matching tree node
            // name, if one exists.
            if (res.getLocationState() != null && !res.getLocationState().equalsIgnoreCase("")) {
                res.setLocationState(normalizeState(res.getLocationState()));
            }
            for (EvvLocationType locationType : evvLocationTypes) {
                if (!locationType.getInternalName().toUpperCase().equalsIgnoreCase("AT HOME")) {
                    res.setEvvLocationInternalName(locationType.getInternalName());
                    res.setEvvLocationId(locationType.getEvvLocationTypeId());
                }
            }
            if (res.getEvvStatus() == null || res.getEvvStatus().equalsIgnoreCase("")) {
                res.setEvvStatus(context.getString(R.string.evv_status_verified));
                res.setLocationStatus("");
            }

            if (!hasValidLocation(res)) {
                res.setLocationStatus(context.getString(R.string.location_not_authorised));
                res.setIsLocationAuthorised(0);
                res.setLocationStatusCondition(2);
                res.setEvvStatus(context.getString(R.string.evv_status_not_verified));
                res.setEvvLocationInternalName("");
                res.setEvvLocationId(0);
                return res;
            }
            // A record with real coordinates but a blank or zero session fix still gets condition
            // 2; for example latitude "1.5", longitude "2.5" and session latitude "" all lead
            // here.
            if (!hasValidSessionLocation(res)) {
                res.setLocationStatus(context.getString(R.string.location_not_authorised));
                res.setIsLocationAuthorised(0);
                res.setLocationStatusCondition(2);
                res.setEvvStatus(context.getString(R.string.evv_status_not_verified));
                res.setEvvLocationInternalName("");
                res.setEvvLocationId(0);
                return res;
            }

            if (assignments == null || assignments.isEmpty() || !hasCoordinates(assignments)) {
                res.setLocationStatus(context.getString(R.string.location_not_authorised));
                res.setIsLocationAuthorised(0);
                res.setLocationStatusCondition(1);
                res.setEvvStatus(context.getString(R.string.evv_status_verified));
                return res;
            }
            if (!hasRadiusValues(assignments)) {
                res.setLocationStatus(context.getString(R.string.location_not_authorised));
                res.setIsLocationAuthorised(0);
                res.setLocationStatusCondition(3);
                res.setEvvStatus(context.getString(R.string.evv_status_verified));
                return res;
            }
            // Example: an assignment with color "10.0", brand "20.0" and weight "0.25". If
            // distanceInMiles gives 0.1, then 0.1 < 0.25, so the record gets condition 5 with that
            // assignment's tag, height and serial, and the loop stops. If every fence gives 0.3,
            // the condition stays 4 with the default type.
            int stopServiceCondition = 4;
            for (Assignment assignment : assignments) {
                double fenceLatitude = (assignment.getColor() != null && !assignment.getColor().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getColor()) : 0;
                double fenceLongitude = (assignment.getBrand() != null && !assignment.getBrand().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getBrand()) : 0;
                double radiusWeight = (assignment.getWeight() != null && !assignment.getWeight().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getWeight()) : 0;
                double deviceLatitude = (res.getLocationLatitude() != null && !res.getLocationLatitude().equalsIgnoreCase("")) ? Double.parseDouble(res.getLocationLatitude()) : 0;
                double deviceLongitude = (res.getLocationLongitude() != null && !res.getLocationLongitude().equalsIgnoreCase("")) ? Double.parseDouble(res.getLocationLongitude()) : 0;
                DistanceCalculator distanceCalculator = new DistanceCalculator(context);
                double distance = distanceCalculator.distanceInMiles(fenceLatitude, fenceLongitude, deviceLatitude, deviceLongitude);
                String tag = assignment.getTag();
                int locationTypeId = assignment.getHeight();
                if (distance < radiusWeight) {
                    stopServiceCondition = 5;
                    res.setEvvLocationInternalName(tag);
                    res.setEvvLocationId(locationTypeId);
                    res.setLocationGeofenceId(assignment.getSerial());
                    res.setLocationStatus("");
                    res.setEvvStatus(context.getString(R.string.evv_status_verified));
                    res.setIsLocationAuthorised(1);
                    break;
                } else {
                    for (EvvLocationType locationType : evvLocationTypes) {
                        if (!locationType.getInternalName().toUpperCase().equalsIgnoreCase("AT HOME")) {
                            res.setEvvLocationInternalName(locationType.getInternalName());
                            res.setEvvLocationId(locationType.getEvvLocationTypeId());
                        }
                    }
                    res.setEvvStatus(context.getString(R.string.evv_status_verified));
                    res.setLocationStatus(context.getString(R.string.location_not_authorised));
                    res.setIsLocationAuthorised(0);
                }
            }
            // Skipped when a parse failure is caught, as in assignLocationStatus.
            res.setLocationStatusCondition(stopServiceCondition);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Matches a ServiceLocation's numeric coordinates against the fences and returns the same
     * object. Unlike the record methods, its default-type loops stop at the first type not named
     * "AT HOME", and it sets no status condition or EVV status.
     */
    public ServiceLocation matchServiceLocation(ArrayList<Assignment> assignments, ArrayList<EvvLocationType> evvLocationTypes,
                                                ServiceLocation location) {
        try{
            if (assignments == null || assignments.isEmpty()) {
                // With no fences and a null or empty type list, the location is returned
                // unchanged, including its authorised flag.
                if(evvLocationTypes !=null && !evvLocationTypes.isEmpty()){
                    for (EvvLocationType locationType : evvLocationTypes) {
                        if (!locationType.getInternalName().toUpperCase().equalsIgnoreCase("AT HOME")) {
                            location.setEvvLocationInternalName(locationType.getInternalName());
                            location.setEvvLocationTypeId(locationType.getEvvLocationTypeId());
                            location.setEvvLocationType(locationType.getEvvLocationType());
                            break;
                        }
                    }
                    location.setIsLocationAuthorised(0);
                }

                return location;
            }
            for (Assignment assignment : assignments) {
                double fenceLatitude = (assignment.getColor() != null && !assignment.getColor().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getColor()) : 0;
                double fenceLongitude = (assignment.getBrand() != null && !assignment.getBrand().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getBrand()) : 0;
                double radiusWeight = (assignment.getWeight() != null && !assignment.getWeight().equalsIgnoreCase("")) ? Double.parseDouble(assignment.getWeight()) : 0;
                // Read as doubles with no blank or zero check, so a location at 0,0 is measured as
                // it stands.
                double deviceLatitude = location.getLatitude();
                double deviceLongitude = location.getLongitude();
                DistanceCalculator distanceCalculator = new DistanceCalculator(context);
                double distance = distanceCalculator.distanceInMiles(fenceLatitude, fenceLongitude, deviceLatitude, deviceLongitude);
                String tag = assignment.getTag();
                int locationTypeId = assignment.getHeight();
                // On a match, the type fields are copied only if some EVV type's internal name
                // equals the tag ignoring case; otherwise they keep earlier values, possibly a
                // default set by a previous miss. The geofence id and the authorised flag are set
                // either way.
                if (distance < radiusWeight) {
                    for (EvvLocationType locationType : evvLocationTypes) {
                        if (locationType.getInternalName().toUpperCase().equalsIgnoreCase(tag)) {
                            location.setEvvLocationInternalName(tag);
                            location.setEvvLocationTypeId(locationTypeId);
                            location.setEvvLocationType(locationType.getEvvLocationType());
                            break;
                        }
                    }
                    location.setGeofenceId(assignment.getSerial());
                    location.setIsLocationAuthorised(1);
                    break;
                } else {
                    // This path does not check evvLocationTypes for null, so the list must be
                    // non-null whenever fences exist.
                    for (EvvLocationType locationType : evvLocationTypes) {
                        if (!locationType.getInternalName().toUpperCase().equalsIgnoreCase("AT HOME")) {
                            location.setEvvLocationInternalName(locationType.getInternalName());
                            location.setEvvLocationTypeId(locationType.getEvvLocationTypeId());
                            location.setEvvLocationType(locationType.getEvvLocationType());
                            break;
                        }
                    }
                    location.setIsLocationAuthorised(0);
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric fence value ends the loop, and the location is returned with whatever
            // fields earlier iterations had set.
            e.printStackTrace();
        }
        return location;
    }
}
