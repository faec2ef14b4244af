/*
 * Builds an XML fragment of sibling elements with no root, describing the device's location for a
 * given status and flag. When location is needed, the passed fix, or else the better GPS or
 * network last-known fix, is reverse-geocoded through AppUtils and written with IsDenied Active.
 * With no fix, every field is empty and IsDenied is Unavailable. When location is not needed, only
 * the device ID and PreciseLocation are filled and IsDenied is Not Required. Any exception yields
 * an Unavailable fragment that still carries the device ID.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.ServiceLocation;

import app.sync.AppUtils;
import app.sync.LocationHelper;

public class LocationXmlBuilder {

    private Context context;

    public LocationXmlBuilder(Context context) {
        this.context = context;
    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Escapes & first so the entities added for < and > are not escaped again. For example,
     * "A&B<C" becomes "A&amp;B&lt;C". Quotes are left as they are, which suits element text, and
     * null becomes an empty string.
     */
    private String escapeXml(String value) {
        return nullToEmpty(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }


    /**
     * Fallback when no fix is passed in; returns null without fine-location permission (-1 is
     * PackageManager.PERMISSION_DENIED) or without a LocationManager.
     */
    private Location findLastKnownLocation() {
        Location _lastLocation = null;
        try {
            LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == -1 || mLocationManager == null)
                return _lastLocation;

            Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A smaller accuracy value means a tighter radius. GPS 15 m against network 40 m
            // returns GPS, and GPS 50 m against network 30 m returns network. A missing GPS fix
            // returns the network one, which may itself be null.
            if (gpsLocation != null && (networkLocation == null || gpsLocation.getAccuracy() <= networkLocation.getAccuracy())) {
                return gpsLocation;
            } else {
                return networkLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _lastLocation;
    }

    public String buildLocationXml(Location mLastLocation, boolean isDescriptionLookupRequired, String status, boolean IncludeAppointmentFlag) {
        try {
            // Location is needed when the status is WARNING or STOP, compared after upper-casing
            // so "stop" matches, or when IncludeAppointmentFlag is set; a null status counts as
            // neither.
            if ((status != null && (status.toUpperCase().equals("WARNING") || status.toUpperCase().equals("STOP"))) || IncludeAppointmentFlag) {
                if (mLastLocation == null) {
                    mLastLocation = findLastKnownLocation();
                }
                if (mLastLocation != null) {
                    // Reverse-geocodes the fix; an exception here, or a null result failing at
                    // getStreet, sends control to the catch and its Unavailable fragment.
                    GeoLocationAddress geoLocationAddress = new AppUtils().getAddressFromLocation(mLastLocation, context);
                    ServiceLocation serviceLocation = new ServiceLocation();
                    serviceLocation.setStreet(geoLocationAddress.getStreet());
                    serviceLocation.setCity(geoLocationAddress.getCity());
                    serviceLocation.setDescription(geoLocationAddress.getDescription());
                    serviceLocation.setState(geoLocationAddress.getState());
                    serviceLocation.setStateCode(geoLocationAddress.getState());
                    serviceLocation.setPostalCode(geoLocationAddress.getPostalCode());
                    serviceLocation.setLatitude(mLastLocation.getLatitude());
                    serviceLocation.setLongitude(mLastLocation.getLongitude());
                    // The fallback description joins the non-empty parts with ", " and keeps a
                    // trailing separator. Street "1 Main St", city "Springfield", postal "12345"
                    // and no state give "1 Main St, Springfield, 12345, "; if every part is empty
                    // it becomes "".
                    if (serviceLocation.getDescription() == null || serviceLocation.getDescription().isEmpty()) {
                        StringBuffer stringBuffer = new StringBuffer();
                        if (serviceLocation.getStreet() != null && !serviceLocation.getStreet().isEmpty()) {
                            stringBuffer.append(serviceLocation.getStreet() + ", ");
                        }
                        if (serviceLocation.getCity() != null && !serviceLocation.getCity().isEmpty()) {
                            stringBuffer.append(serviceLocation.getCity() + ", ");
                        }
                        if (serviceLocation.getState() != null && !serviceLocation.getState().isEmpty()) {
                            stringBuffer.append(serviceLocation.getState() + ", ");
                        }
                        if (serviceLocation.getPostalCode() != null && !serviceLocation.getPostalCode().isEmpty()) {
                            stringBuffer.append(serviceLocation.getPostalCode() + ", ");
                        }
                        serviceLocation.setDescription(stringBuffer.toString());
                    }

                    // The address values are XML-escaped before they are inserted.
                    String locationXml = "<Street>" + escapeXml(serviceLocation.getStreet()) + "</Street>" +
                            "<City>" + escapeXml(serviceLocation.getCity()) + "</City>" +
                            "<State>" + escapeXml(serviceLocation.getState()) + "</State>" +
                            "<PostalCode>" + escapeXml(serviceLocation.getPostalCode()) + "</PostalCode>" +
                            "<PreciseLocation>" + new LocationHelper(context).describeLocation(mLastLocation) + "</PreciseLocation>";
                    String description = escapeXml(serviceLocation.getDescription());
                    // A coordinate of exactly 0.0 is written as an empty element, so a fix at
                    // latitude 0.0 yields <Latitude></Latitude>.
                    String latitude = serviceLocation.getLatitude() == 0.0 ? "" : String.valueOf(serviceLocation.getLatitude());
                    String longitude = serviceLocation.getLongitude() == 0.0 ? "" : String.valueOf(serviceLocation.getLongitude());
                    String data = "<DeviceID>" + new AppUtils().getStoredUuid(context.getApplicationContext()) + "</DeviceID>" +
                            "<Description>" + description + "</Description>" +
                            "<Latitude>" + latitude + "</Latitude>" +
                            "<Longitude>" + longitude + "</Longitude>" +
                            "<IsDenied>Active</IsDenied>" +
                            locationXml;


                    Log.i("ADDRESS", data);
                    return data;
                } else {
                    // No fix from either source: the device ID, address and coordinate elements
                    // all stay empty, and PreciseLocation is still built from the null location.
                    String locationXml = "<Street></Street>" +
                            "<City></City>" +
                            "<State></State>" +
                            "<PostalCode></PostalCode>" +
                            "<PreciseLocation>" + new LocationHelper(context).describeLocation(mLastLocation) + "</PreciseLocation>";

                    return "<DeviceID></DeviceID>" +
                            "<Description/>" +
                            "<Latitude></Latitude>" +
                            "<Longitude></Longitude>" +
                            "<IsDenied>Unavailable</IsDenied>"+
                            locationXml;
                }
            } else {
                // Location not required: the device ID is still sent while the address and
                // coordinates stay empty.
                return "<DeviceID>" + new AppUtils().getStoredUuid(context.getApplicationContext()) + "</DeviceID>" +
                        "<Description/>" +
                        "<Latitude></Latitude>" +
                        "<Longitude></Longitude>" +
                        "<IsDenied>Not Required</IsDenied>" +
                        "<Street></Street>" +
                        "<City></City>" +
                        "<State></State>" +
                        "<PostalCode></PostalCode>" +
                        "<PreciseLocation>" + new LocationHelper(context).describeLocation(mLastLocation) + "</PreciseLocation>";
            }
        } catch (Exception e) {
            // mLastLocation here holds the last-known fallback if one was assigned before the
            // exception, so PreciseLocation may still describe a real fix.
            return "<DeviceID>" + new AppUtils().getStoredUuid(context.getApplicationContext()) + "</DeviceID>" +
                    "<Description/>" +
                    "<Latitude></Latitude>" +
                    "<Longitude></Longitude>" +
                    "<IsDenied>Unavailable</IsDenied>" +
                    "<Street></Street>" +
                    "<City></City>" +
                    "<State></State>" +
                    "<PostalCode></PostalCode>" +
                    "<PreciseLocation>" + new LocationHelper(context).describeLocation(mLastLocation) + "</PreciseLocation>";
        }
    }
}
