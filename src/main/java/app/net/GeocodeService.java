/*
 * Turns coordinates into a postal address, and a typed address into coordinates, through the maps
 * geocoding web service. Each method builds its own request URL, reads the whole JSON reply and
 * maps address_components into an android.location.Address. reverseGeocode walks the results in
 * order, merging fields until one result carries a street, locality, admin area and postal code,
 * while geocode reads only the first result. Neither method keeps state between calls, and both
 * block the calling thread until the reply is read.
 */
package app.net;

import android.location.Address;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GeocodeService {

	/**
	 * The two %f slots take latitude then longitude and print six decimals each, so 37.4219983
	 * becomes 37.421998 in the query.
	 */
	private static String URL_FORMAT = app.config.ApiUrls.mapsUrl("maps/api/geocode/json") + "?latlng=%1$f,%2$f&sensor=true&key=YOUR_API_KEY";

	public List<Address> reverseGeocode(double latitude, double longitude) {
		// Locale.ENGLISH keeps the decimal separator a dot; a comma locale would write 48,856600
		// and break the latlng pair.
		String requestUrl = String.format(Locale.ENGLISH, URL_FORMAT, latitude, longitude);
		HttpGet httpGet = new HttpGet(requestUrl);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		// Stays null if the request or JSON parsing fails before the list is created; a non-OK
		// status, or a failure while walking the results, returns the empty list instead.
		List<Address> retList = null;

		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			java.io.Reader reader = new java.io.InputStreamReader(stream, "UTF-8");
			int b;
			// The response is decoded as UTF-8, so multi-byte text keeps its characters.
			while ((b = reader.read()) != -1) {
				stringBuilder.append((char) b);
			}

			JSONObject jsonObject = new JSONObject(stringBuilder.toString());

			retList = new ArrayList<Address>();

			if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
				JSONArray results = jsonObject.getJSONArray("results");

				// One Address is reused for every result, so a field set by an earlier result
				// survives unless a later result sets it again, and the returned address can mix
				// parts of several results.
				Address reverseGeocodedLocation = new Address(Locale.getDefault());

				for (int i = 0; i < results.length(); i++) {
					// plusCode collects the street number and then appends the route, e.g. 12 and
					// Main St give "12 Main St"; a route with no number gives " Main St", which
					// the stop test trims.
					String plusCode = "";
					String formattedAddress = "";
					JSONObject result = results.getJSONObject(i);
					formattedAddress = result.optString("formatted_address");
					JSONArray addressComponents = result.getJSONArray("address_components");
					if (addressComponents != null && addressComponents.length() > 0) {
						for (int j = 0; j < addressComponents.length(); j++) {
							JSONObject addressComponent = addressComponents.getJSONObject(j);
							JSONArray types = addressComponent.getJSONArray("types");

							for (int k = 0; k < types.length(); k++) {
								if (types.get(k).toString().equalsIgnoreCase("street_number")) {
									reverseGeocodedLocation.setSubThoroughfare(addressComponent.getString("long_name"));
									plusCode = addressComponent.getString("long_name");
								}
								if (types.get(k).toString().equalsIgnoreCase("route")) {
									reverseGeocodedLocation.setThoroughfare(addressComponent.getString("long_name"));
									plusCode = plusCode + " " + addressComponent.getString("long_name");
								}
								if (types.get(k).toString().equalsIgnoreCase("sublocality")) {
									reverseGeocodedLocation.setSubLocality(addressComponent.getString("long_name"));
									// The address line is taken from the result's formatted address.
									formattedAddress = results.getJSONObject(i).getString("formatted_address");
								}
								if (types.get(k).toString().equalsIgnoreCase("locality")) {
									reverseGeocodedLocation.setLocality(addressComponent.getString("long_name"));
								}
								if (types.get(k).toString().equalsIgnoreCase("administrative_area_level_1")) {
									reverseGeocodedLocation.setAdminArea(addressComponent.getString("long_name"));
								}
								if (types.get(k).toString().equalsIgnoreCase("postal_code")) {
									reverseGeocodedLocation.setPostalCode(addressComponent.getString("long_name"));
								}
							}
						}
					}
					// Written for every examined result, so the first address line ends up holding
					// the formatted address of the result the loop stopped on, or of the last
					// result if none qualified.
					reverseGeocodedLocation.setAddressLine(0, formattedAddress);
					// stop at the first result that yields a named street, locality, admin area and postal code
					if (!plusCode.isEmpty() && !plusCode.trim().toUpperCase().equals("UNNAMED ROAD")
							&& reverseGeocodedLocation.getLocality() != null && !reverseGeocodedLocation.getLocality().equalsIgnoreCase("")
							&& reverseGeocodedLocation.getAdminArea() != null && !reverseGeocodedLocation.getAdminArea().equalsIgnoreCase("")
							&& reverseGeocodedLocation.getPostalCode() != null && !reverseGeocodedLocation.getPostalCode().equalsIgnoreCase("")
					) {
						break;
					}

				}

				// Added even when no result passed the stop test, so an OK reply yields one
				// Address, with nothing set if results was empty.
				retList.add(reverseGeocodedLocation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retList;
	}

	/**
	 * Forward lookup of a typed address through the same geocoding web service: the first result's
	 * position and parts, or null when the service has none or cannot be reached.
	 */
	public List<Address> geocode(String address) {
		try {
			// The address is URL-encoded as UTF-8 so spaces and commas survive the query string,
			// e.g. "1 Main St" becomes 1+Main+St.
			String requestUrl = app.config.ApiUrls.mapsUrl("maps/api/geocode/json") + "?address="
					+ java.net.URLEncoder.encode(address, "UTF-8") + "&sensor=true&key=YOUR_API_KEY";
			java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(requestUrl).openConnection();
			String body;
			try (InputStream stream = connection.getInputStream()) {
				body = new String(stream.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			}
			JSONObject jsonObject = new JSONObject(body);
			if (!"OK".equalsIgnoreCase(jsonObject.getString("status"))) {
				// A status other than OK returns null, the same as a failure, not an empty list.
				return null;
			}
			JSONObject result = jsonObject.getJSONArray("results").getJSONObject(0);
			JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
			Address found = new Address(Locale.getDefault());
			found.setLatitude(location.getDouble("lat"));
			found.setLongitude(location.getDouble("lng"));
			found.setAddressLine(0, result.optString("formatted_address"));
			JSONArray components = result.getJSONArray("address_components");
			for (int j = 0; j < components.length(); j++) {
				JSONObject component = components.getJSONObject(j);
				// Only the first entry of each component's types array is compared, and
				// case-sensitively, unlike reverseGeocode which checks every type ignoring case;
				// sublocality is not mapped here.
				String type = component.getJSONArray("types").getString(0);
				String name = component.getString("long_name");
				if (type.equals("street_number")) found.setSubThoroughfare(name);
				else if (type.equals("route")) found.setThoroughfare(name);
				else if (type.equals("locality")) found.setLocality(name);
				else if (type.equals("administrative_area_level_1")) found.setAdminArea(name);
				else if (type.equals("postal_code")) found.setPostalCode(name);
			}
			List<Address> retList = new ArrayList<Address>();
			retList.add(found);
			return retList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
