/*
 * Shows each service location as a list row with its start and stop addresses, location type
 * labels, times, verification pins and an embedded map. onBindViewHolder fills the text and click
 * handlers and stores the row position as the map view's tag. When the map is ready,
 * onViewAttachedToWindow reads that tag back to place markers and draw every geofence circle. The
 * fields geocoordinates, startCoordinates and stopCoordinates are shared by all rows and
 * overwritten by each bind, click and map callback, so each of these derives them again from the
 * location list rather than trusting earlier values. Row actions go to a LocationActionListener.
 */
package app.serviceentry;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.EvvLocationType;
import com.talbeno.android.Model.GeofenceServiceLocation;
import com.talbeno.android.Model.GeofenceServiceLocationGeocoordinates;
import com.talbeno.android.digitalagency.R;
import com.google.android.gms.maps.model.LatLng;

import app.model.Assignment;

import geofence.ServiceLocationView;

import geofence.ServiceLocationViewHolder;

import app.sync.AppUtils;

import java.util.ArrayList;

import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.GoogleMap;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.maps.model.CircleOptions;

import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class GeofenceLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives row actions: editing the start or the stop entry, both with the row position, and a
     * verification request for a single coordinate entry.
     */
    interface LocationActionListener {
        void onStartLocationSelected(GeofenceServiceLocationGeocoordinates coordinates, int position);
        void onStopLocationSelected(GeofenceServiceLocationGeocoordinates coordinates, int position);
        void onVerifyRequested(GeofenceServiceLocationGeocoordinates coordinates);
    }

    private Context context;
    /**
     * Backing list, read by position in every bind, click and map callback; replaced through
     * setLocations or updateLocation.
     */
    ArrayList<GeofenceServiceLocation> locations;
    private ArrayList<EvvLocationType> locationTypes;
    /**
     * Every entry is drawn as a circle on every row's map; the list is not filtered per row.
     */
    private ArrayList<Assignment> geofences;
    /**
     * Scratch state shared by all rows, together with the two fields below; it only holds the row
     * handled by whichever code assigned it last.
     */
    private ArrayList<GeofenceServiceLocationGeocoordinates> geocoordinates;
    private GeofenceServiceLocationGeocoordinates startCoordinates;
    private GeofenceServiceLocationGeocoordinates stopCoordinates;

    /**
     * Only the value 1 shows the "not authorised" labels; any other value hides them.
     */
    private int showUnauthorised=0;
    private LocationActionListener listener;

    /**
     * Keeps the lists as passed; geocoordinates and the start/stop fields stay null until a row is
     * bound or a map becomes ready.
     */
    public GeofenceLocationAdapter(Context context, int showUnauthorised, ArrayList<GeofenceServiceLocation> locations, ArrayList<Assignment> geofences,ArrayList<EvvLocationType> locationTypes, LocationActionListener listener){
        this.context = context;
        this.showUnauthorised = showUnauthorised;
        this.locations=locations;
        this.geofences=geofences;
        this.listener=listener;
        this.locationTypes=locationTypes;
    }

    /**
     * Draws one translucent red circle per assignment, reading latitude from getColor, longitude
     * from getBrand and a radius from getWeight. A null or empty field stays 0, so such an entry
     * gives a circle at 0,0 or of zero size. A value that fails to parse throws out of the loop,
     * and with the caller's catch the remaining assignments are not drawn.
     */
    private void drawGeofences(GoogleMap googleMap){
        if(geofences!=null && !geofences.isEmpty()){
            for(Assignment geofence:geofences){
                double lat = 0;
                double lng = 0;
                double radius = 0;

                if(geofence.getColor() != null  && !geofence.getColor().equalsIgnoreCase(""))
                    lat = Double.parseDouble(geofence.getColor());

                if(geofence.getBrand() != null  && !geofence.getBrand().equalsIgnoreCase(""))
                lng = Double.parseDouble(geofence.getBrand());

                // The weight is taken as a radius in miles; after the division below, 1 becomes
                // about 1609 m and 0.5 about 805 m.
                if(geofence.getWeight() != null  && !geofence.getWeight().equalsIgnoreCase(""))
                    radius = Double.parseDouble(geofence.getWeight());

                //Convert miles to meters
                radius=radius/0.00062137;
                LatLng latLng = new LatLng(lat,lng);

                // Stroke alpha 100 and fill alpha 60 out of 255 keep the map readable underneath
                // the circle.
                googleMap.addCircle(new CircleOptions().center(latLng)
                        .strokeColor(Color.argb(100,255,0,0))
                        .fillColor(Color.argb(60, 255, 0, 0)).radius(radius));
            }
        }
    }

    /**
     * Joins the non-empty street, city and state, each followed by ", ", then the zip. For example
     * "1 Main St", "Springfield", "", "12345" gives "1 Main St, Springfield, 12345"; with an empty
     * zip the result ends in ", ".
     */
    private String formatAddress(String address, String street, String city, String state, String zip){
        StringBuffer addressBuffer = new StringBuffer();
        if(street!=null && !street.isEmpty())
            addressBuffer.append(street+", ");
        if(city!=null && !city.isEmpty())
            addressBuffer.append(city+", ");
        if(state!=null && !state.isEmpty())
            addressBuffer.append(state+", ");
        if(zip!=null && !zip.isEmpty())
            addressBuffer.append(zip);

        return addressBuffer.toString();
    }

    /**
     * Returns the display name of the first location type whose internal name matches, ignoring
     * case. It returns an empty string when the list is null or empty, when nothing matches, or
     * when internalName is null.
     */
    private String findLocationTypeLabel(String internalName){
        String typeName = "";
        if(locationTypes!=null && !locationTypes.isEmpty()){
            for(EvvLocationType locationType:locationTypes){
                if(locationType.getInternalName().toUpperCase().equalsIgnoreCase(internalName)){
                    typeName = locationType.getEvvLocationType();
                    break;
                }
            }
        }

        return typeName;
    }

    @Override
    public int getItemCount() {
        // A null list throws here, so a list has to be in place before the adapter is attached.
        return locations.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the base implementation, so no stable ids are reported.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            ServiceLocationViewHolder geofenceViewHolder = (ServiceLocationViewHolder) viewHolder;
            geofenceViewHolder.clear();
            GeofenceServiceLocation geofenceServiceLocation = locations.get(position);

            // Reset so that a row without coordinates cannot pick up the list left by the
            // previously bound row.
            geocoordinates = null;
            if(geofenceServiceLocation.getGeofenceServiceLocationGeocoordinates()!=null && !geofenceServiceLocation.getGeofenceServiceLocationGeocoordinates().isEmpty()){
                geocoordinates = geofenceServiceLocation.getGeofenceServiceLocationGeocoordinates();
            }

            // Each location needs at least two coordinates; the first one's start/stop flag
            // decides which entry is start and which is stop. An empty or missing list throws here
            // and the row stays cleared; a single entry throws too, so the row is left partly
            // filled.
            if(geocoordinates.get(0).getLocationStartStop().toUpperCase().equalsIgnoreCase("START")){
                startCoordinates = geocoordinates.get(0);
                stopCoordinates = geocoordinates.get(1);
            } else {
                startCoordinates = geocoordinates.get(1);
                stopCoordinates = geocoordinates.get(0);
            }

            // The label carried on the coordinate wins; when it is null or empty, the label is
            // looked up by internal name in locationTypes.
            if(startCoordinates.getEvvLocationType()!=null && !startCoordinates.getEvvLocationType().isEmpty()){
                geofenceViewHolder.startLocationTypeText.setText(startCoordinates.getEvvLocationType());
            } else {
                geofenceViewHolder.startLocationTypeText.setText(findLocationTypeLabel(startCoordinates.getEvvLocationInternalName()));
            }

            if(stopCoordinates.getEvvLocationType()!=null && !stopCoordinates.getEvvLocationType().isEmpty()){
                geofenceViewHolder.stopLocationTypeText.setText(stopCoordinates.getEvvLocationType());
            } else {
                geofenceViewHolder.stopLocationTypeText.setText(findLocationTypeLabel(stopCoordinates.getEvvLocationInternalName()));
            }

            // Any authorisation value other than 1 counts as unauthorised, but the label is shown
            // only when showUnauthorised is 1. The else branch sets GONE explicitly because a
            // recycled holder may still show it from another row.
            if(startCoordinates.getIsLocationAuthorised()!=1 && showUnauthorised==1) {
                geofenceViewHolder.startGeoStatusText.setVisibility(View.VISIBLE);
                geofenceViewHolder.startGeoStatusText.setText(context.getString(R.string.location_not_authorised));
                geofenceViewHolder.startGeoStatusText.setTextColor(Color.parseColor(context.getString(R.string.unauthorised_location_color)));
            }
            else {
                geofenceViewHolder.startGeoStatusText.setVisibility(View.GONE);
            }

            if(stopCoordinates.getIsLocationAuthorised()!=1 && showUnauthorised==1) {
                geofenceViewHolder.stopGeoStatusText.setVisibility(View.VISIBLE);
                geofenceViewHolder.stopGeoStatusText.setText(context.getString(R.string.location_not_authorised));
                geofenceViewHolder.stopGeoStatusText.setTextColor(Color.parseColor(context.getString(R.string.unauthorised_location_color)));
            }
            else {
                geofenceViewHolder.stopGeoStatusText.setVisibility(View.GONE);
            }

            if(startCoordinates!=null) {
                String startAddress = formatAddress(startCoordinates.getLocationAddress(), startCoordinates.getLocationStreet(), startCoordinates.getLocationCity(), startCoordinates.getLocationState(), startCoordinates.getLocationZip());
                geofenceViewHolder.startLocationText.setText(startAddress);
            }

            if(stopCoordinates!=null) {
                String stopAddress = formatAddress(stopCoordinates.getLocationAddress(), stopCoordinates.getLocationStreet(), stopCoordinates.getLocationCity(), stopCoordinates.getLocationState(), stopCoordinates.getLocationZip());
                geofenceViewHolder.stopLocationText.setText(stopAddress);
            }

            String startTime = locations.get(position).getStartTime();
            // An empty end time is shown as the current time. A null end time throws here and is
            // caught, so this row's times, click handlers and map tag are not set.
            String endTime = !locations.get(position).getEndTime().equalsIgnoreCase("") ? locations.get(position).getEndTime() : new AppUtils().getCurrentTime();
            geofenceViewHolder.startTimeText.setText(startTime);
            geofenceViewHolder.stopTimeText.setText(endTime);

            // Verified status is matched against the evv_status_verified string, ignoring case;
            // anything else, including null, gets the not-verified pin.
            if(startCoordinates.getEvvStatus()!=null && startCoordinates.getEvvStatus().equalsIgnoreCase(context.getString(R.string.evv_status_verified)))
                geofenceViewHolder.startEvvStatusImage.setImageResource(R.drawable.ic_pin_evv_verified_new);
            else
                geofenceViewHolder.startEvvStatusImage.setImageResource(R.drawable.ic_pin_evv_not_verified_new);

            if(stopCoordinates.getEvvStatus()!=null && stopCoordinates.getEvvStatus().equalsIgnoreCase(context.getString(R.string.evv_status_verified)))
                geofenceViewHolder.stopEvvStatusImage.setImageResource(R.drawable.ic_pin_evv_verified_new);
            else
                geofenceViewHolder.stopEvvStatusImage.setImageResource(R.drawable.ic_pin_evv_not_verified_new);

            // Handlers capture position but read the list again on click and work out start/stop
            // afresh. By then the shared fields hold values from whichever row was bound or mapped
            // last.
            geofenceViewHolder.editStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(locations.get(position).getGeofenceServiceLocationGeocoordinates()!=null && !locations.get(position).getGeofenceServiceLocationGeocoordinates().isEmpty()){
                        geocoordinates = locations.get(position).getGeofenceServiceLocationGeocoordinates();

                        if(geocoordinates.get(0).getLocationStartStop().toUpperCase().equalsIgnoreCase("START")){
                            startCoordinates = geocoordinates.get(0);
                        } else {
                            startCoordinates = geocoordinates.get(1);
                        }
                        listener.onStartLocationSelected(startCoordinates, position);
                    }
                }
            });

            // The stop entry is the one that is not flagged START, the mirror of the start
            // handler.
            geofenceViewHolder.editStopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(locations.get(position).getGeofenceServiceLocationGeocoordinates()!=null && !locations.get(position).getGeofenceServiceLocationGeocoordinates().isEmpty()){
                        geocoordinates = locations.get(position).getGeofenceServiceLocationGeocoordinates();

                        if(geocoordinates.get(0).getLocationStartStop().toUpperCase().equalsIgnoreCase("START")){
                            stopCoordinates = geocoordinates.get(1);
                        } else {
                            stopCoordinates = geocoordinates.get(0);
                        }
                        listener.onStopLocationSelected(stopCoordinates, position);
                    }
                }
            });

            // Sends the first entry if it is flagged START, otherwise the second, in line with the
            // start pin.
            geofenceViewHolder.startEvvStatusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(locations.get(position).getGeofenceServiceLocationGeocoordinates().get(0).getLocationStartStop().toUpperCase().equalsIgnoreCase("START"))
                        listener.onVerifyRequested(locations.get(position).getGeofenceServiceLocationGeocoordinates().get(0));
                    else
                        listener.onVerifyRequested(locations.get(position).getGeofenceServiceLocationGeocoordinates().get(1));
                }
            });

            // Tests the first entry for STOP: it is sent when flagged so, otherwise the second
            // entry is sent.
            geofenceViewHolder.stopEvvStatusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(locations.get(position).getGeofenceServiceLocationGeocoordinates().get(0).getLocationStartStop().toUpperCase().equalsIgnoreCase("STOP"))
                        listener.onVerifyRequested(locations.get(position).getGeofenceServiceLocationGeocoordinates().get(0));
                    else
                        listener.onVerifyRequested(locations.get(position).getGeofenceServiceLocationGeocoordinates().get(1));
                }
            });

            // onMapReady parses this tag back into a position; its marker titles reuse the address
            // text set above.
            geofenceViewHolder.mapView.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same view built in code, so viewType is ignored; onCreateMap is
        // called on it at once, before any holder exists.
        ServiceLocationView map = new ServiceLocationView(context);
        map.onCreateMap(null);
        return new ServiceLocationViewHolder(map);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        ((ServiceLocationViewHolder)viewHolder).mapView.getMapAsync( new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                try {
                    ServiceLocationViewHolder geofenceViewHolder = (ServiceLocationViewHolder)viewHolder;
                    int position = Integer.parseInt(geofenceViewHolder.mapView.getTag().toString());
                    // Clearing the map and nulling the shared fields stops a recycled map, or a
                    // row without coordinates, from showing the previous row's markers.
                    mMap.clear();
                    startCoordinates = null;
                    stopCoordinates = null;
                    if(locations.get(position).getGeofenceServiceLocationGeocoordinates()!=null && !locations.get(position).getGeofenceServiceLocationGeocoordinates().isEmpty()){
                        geocoordinates = locations.get(position).getGeofenceServiceLocationGeocoordinates();

                        if(geocoordinates.get(0).getLocationStartStop().toUpperCase().equalsIgnoreCase("START")){
                            startCoordinates = geocoordinates.get(0);
                            stopCoordinates = geocoordinates.get(1);
                        } else {
                            startCoordinates = geocoordinates.get(1);
                            stopCoordinates = geocoordinates.get(0);
                        }
                    }

                    // The start marker is green when verified and red otherwise, titled with the
                    // start address text. The longitude is parsed whenever the latitude is
                    // non-empty.
                    if(startCoordinates!=null && startCoordinates.getLocationLatitude()!=null && !startCoordinates.getLocationLatitude().equalsIgnoreCase("")){
                        LatLng latLng = new LatLng(Double.parseDouble(startCoordinates.getLocationLatitude()),Double.parseDouble(startCoordinates.getLocationLongitude()));
                        if(startCoordinates.getEvvStatus()!=null && startCoordinates.getEvvStatus().equalsIgnoreCase(context.getString(R.string.evv_status_verified))) {
                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title(geofenceViewHolder.startLocationText.getText().toString()));
                        } else {
                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title(geofenceViewHolder.startLocationText.getText().toString()));
                        }

                        // Jumps to the point first, then animates to zoom level 12 around it.
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f));

                        mMap.getUiSettings().setZoomControlsEnabled(true);
                    }

                    // The stop marker follows the same colour rule, titled with the stop address
                    // text.
                    if(stopCoordinates!=null && stopCoordinates.getLocationLatitude()!=null && !stopCoordinates.getLocationLatitude().equalsIgnoreCase("")){
                        LatLng latLng = new LatLng(Double.parseDouble(stopCoordinates.getLocationLatitude()),Double.parseDouble(stopCoordinates.getLocationLongitude()));
                        if(stopCoordinates.getEvvStatus()!=null && stopCoordinates.getEvvStatus().equalsIgnoreCase(context.getString(R.string.evv_status_verified))) {
                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title(geofenceViewHolder.stopLocationText.getText().toString()));
                        } else {
                            mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title(geofenceViewHolder.stopLocationText.getText().toString()));
                        }

                        // The camera follows the stop point only when the start had no latitude,
                        // so with both present the view stays centred on the start.
                        if(startCoordinates==null || startCoordinates.getLocationLatitude()==null || startCoordinates.getLocationLatitude().isEmpty()) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f));

                            mMap.getUiSettings().setZoomControlsEnabled(true);
                        }
                    }

                    // Circles are drawn after the markers, using the full geofence list on every
                    // row's map.
                    drawGeofences(mMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    public void setLocations(ArrayList<GeofenceServiceLocation> locations){
        this.locations = locations;
        notifyDataSetChanged();
    }

    /**
     * Only the given position is rebound; other rows keep what they bound from the old list until
     * they are rebound. The new list should therefore match the old one outside that position.
     */
    public void updateLocation(ArrayList<GeofenceServiceLocation> locations, int position){
        this.locations = locations;
        notifyItemChanged(position);
    }
}
