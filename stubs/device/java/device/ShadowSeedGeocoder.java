// Stand-in for the device's geocoder (android.location.Geocoder; no geocoding provider runs under Robolectric, so a
// lookup would wait and fail): forward and reverse lookups are answered by the geocoding service of the backend
// stand-in (server/Google.java over the seed's Address table), through the app's own web geocoding client.
package device;

import android.location.Address;
import android.location.Geocoder;

import app.net.GeocodeService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowSeedGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        // maxResults is ignored, so every match comes back, unlike Geocoder, which returns at most
        // maxResults.
        List<Address> found = new GeocodeService().geocode(locationName);
        return found != null ? found : new ArrayList<>();
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new GeocodeService().reverseGeocode(latitude, longitude);
        return found != null ? found : new ArrayList<>();
    }
}
