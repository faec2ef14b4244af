/*
 * Backs an autocomplete field with Geocoder results. The filter runs on a worker thread and
 * geocodes texts longer than two characters into up to five PlaceItems, whose id and label are
 * both the first address line. publishResults swaps them into results, which getCount and getItem
 * read instead of the ArrayAdapter's own list. fetchPlace geocodes the picked id again on an
 * AsyncTask and maps the first match into a GeoLocationAddress for the listener.
 */
package app.sync;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.talbeno.android.Model.GeoLocationAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Address suggestions for a typed text (Android's Geocoder), and the address of the suggestion the
 * user picks, handed to a PlaceSelectionListener.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceAutocompleteAdapter.PlaceItem> implements Filterable {

    /** Gets the address of the picked suggestion, or why it could not be found. */
    public interface PlaceSelectionListener {
        void onPlaceResolved(GeoLocationAddress address);

        void onPlaceError(String message);
    }

    /** A suggestion: its id (the address text it is looked up by) and the text shown. */
    public static class PlaceItem {
        /**
         * For Geocoder suggestions this holds the same text as description, since the pick is
         * found again by geocoding this text.
         */
        public CharSequence placeId;
        public CharSequence description;

        PlaceItem(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            return String.valueOf(description);
        }
    }

    private final Context context;
    private final PlaceSelectionListener listener;
    /**
     * The only list the adapter shows; it is replaced only in publishResults, which Filter calls
     * on the main thread.
     */
    private final ArrayList<PlaceItem> results = new ArrayList<>();

    public PlaceAutocompleteAdapter(Context context, int resource, PlaceSelectionListener listener) {
        super(context, resource);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public PlaceItem getItem(int position) {
        return results.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults out = new FilterResults();
                ArrayList<PlaceItem> found = new ArrayList<>();
                // Null or one or two characters give an empty result without a lookup; "Ma" yields
                // nothing, while "Mai" queries the Geocoder.
                if (constraint != null && constraint.length() > 2) {
                    for (Address a : lookup(constraint.toString(), 5)) {
                        // An address without a first line falls back to the typed text.
                        String line = a.getAddressLine(0) != null ? a.getAddressLine(0) : constraint.toString();
                        found.add(new PlaceItem(line, line));
                    }
                }
                out.values = found;
                out.count = found.size();
                return out;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                results.clear();
                if (filterResults.values != null) results.addAll((List<PlaceItem>) filterResults.values);
                // With no matches, observers are told the data set is invalidated rather than
                // changed.
                if (filterResults.count > 0) notifyDataSetChanged();
                else notifyDataSetInvalidated();
            }
        };
    }

    /** Looks the picked suggestion up and passes its address to the listener. */
    public void fetchPlace(String placeId) {
        new AsyncTask<Void, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... voids) {
                return lookup(placeId, 1);
            }

            @Override
            protected void onPostExecute(List<Address> found) {
                // lookup never returns null, so an empty list covers both no match and a failed
                // geocoding call.
                if (found.isEmpty()) {
                    listener.onPlaceError("The address could not be found");
                    return;
                }
                Address a = found.get(0);
                GeoLocationAddress address = new GeoLocationAddress();
                address.setDescription(a.getAddressLine(0) != null ? a.getAddressLine(0) : placeId);
                // Street is the house number and the street name joined by a space, so "12" and
                // "Main St" give "12 Main St"; trim removes the stray space when only one part
                // exists.
                String street = ((a.getSubThoroughfare() != null ? a.getSubThoroughfare() + " " : "")
                        + (a.getThoroughfare() != null ? a.getThoroughfare() : "")).trim();
                address.setStreet(street);
                address.setCity(a.getLocality());
                address.setState(a.getAdminArea());
                // State and state code both take getAdminArea, so they hold the same text.
                address.setStateCode(a.getAdminArea());
                address.setPostalCode(a.getPostalCode());
                // Coordinates are set only when the Address has them; otherwise GeoLocationAddress
                // keeps its own values.
                if (a.hasLatitude()) address.setLatitude(a.getLatitude());
                if (a.hasLongitude()) address.setLongitude(a.getLongitude());
                listener.onPlaceResolved(address);
            }
        }.execute();
    }

    private List<Address> lookup(String text, int max) {
        try {
            // Locale.US sets the language and format of the returned addresses.
            List<Address> found = new Geocoder(context, Locale.US).getFromLocationName(text, max);
            return found != null ? found : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
