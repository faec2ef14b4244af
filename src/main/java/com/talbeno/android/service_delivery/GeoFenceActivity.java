/*
 * Reads the fences, the EVV location types, the service location and the point being edited from
 * the launching intent. It lists the fences that pass the client filter, and on a tap copies the
 * chosen fence onto every coordinate entry with the same start/stop value as the point. The
 * updated location then goes through GeofenceLocationProcessor with the fence's coordinates and is
 * sent back together with the list position it came from. Cancel finishes without setting a
 * result.
 */
package com.talbeno.android.service_delivery;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.Model.EvvLocationType;
import com.talbeno.android.Model.GeofenceServiceLocation;
import com.talbeno.android.Model.GeofenceServiceLocationGeocoordinates;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

import app.model.Assignment;
import app.serviceentry.GeofenceLocationProcessor;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

/**
 * The authorised locations (geofences) of an individual for one start or stop point of a service:
 * picking one puts its address and coordinates on that point, re-checks the EVV status and returns
 * the service location to the session-stop summary.
 */
public class GeoFenceActivity extends LogoutAlarmActivity {
    /**
     * Holds only the fences kept by the client filter; the list rows are built from it in the same
     * order, so a tapped position indexes it directly.
     */
    private ArrayList<Assignment> fences = new ArrayList<>();
    private ArrayList<EvvLocationType> evvLocationTypes;
    private GeofenceServiceLocation serviceLocation;
    private GeofenceServiceLocationGeocoordinates point;
    private int listPosition;
    private boolean editAllowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence);
        Intent intent = getIntent();
        int clientId = intent.getIntExtra("CLIENT_ID", 0);
        ArrayList<Assignment> all = intent.getParcelableArrayListExtra("GEOFENCE_DETAILS");
        evvLocationTypes = intent.getParcelableArrayListExtra("EVV_LOCATION_TYPES");
        serviceLocation = intent.getParcelableExtra("SERVICE_LOCATION");
        point = intent.getParcelableExtra("SERVICE_LOCATION_COORDINATES");
        listPosition = intent.getIntExtra("SELECTED_LIST_POSITION", 0);
        // Editing is allowed unless the caller passes a value other than 1; a missing extra counts
        // as allowed.
        editAllowed = intent.getIntExtra("IS_LOCATION_EDIT_ALLOWED", 1) == 1;
        if (all != null) {
            for (Assignment fence : all) {
                // A fence is kept when its width equals the client id or is 0, so with no
                // CLIENT_ID extra (read as 0) only zero-width fences remain.
                if (fence.getWidth() == clientId || fence.getWidth() == 0) fences.add(fence);
            }
        }
        // The current place shows only when a point was passed; null parts print as empty, so a
        // missing city leaves a trailing space.
        if (point != null) {
            ((TextView) findViewById(R.id.geofenceCurrentLocation)).setText(
                    nullToEmpty(point.getLocationAddress()) + " " + nullToEmpty(point.getLocationCity()));
        }
        ArrayList<String> rows = new ArrayList<>();
        for (Assignment fence : fences) {
            rows.add(nullToEmpty(fence.getModel()) + "\n" + nullToEmpty(fence.getMaterial()) + ", " + nullToEmpty(fence.getFinish())
                    + ", " + nullToEmpty(fence.getLabel()) + " " + nullToEmpty(fence.getCode()));
        }
        ListView list = findViewById(R.id.geofenceListView);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> applyFence(fences.get(position)));
        findViewById(R.id.geofenceCancelButton).setOnClickListener(v -> finish());
    }

    /** Puts the fence's place on the point being edited, re-verifies the service location and returns it. */
    private void applyFence(Assignment fence) {
        // Without permission, or without both a location and a point, there is nothing to update,
        // so the user is told and the screen stays open.
        if (!editAllowed || serviceLocation == null || point == null) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.geofence_edit_not_allowed), "Ok");
            return;
        }
        for (GeofenceServiceLocationGeocoordinates c : serviceLocation.getGeofenceServiceLocationGeocoordinates()) {
            // Every entry whose start/stop value matches the point's, ignoring case, is
            // overwritten; entries with no start/stop value are skipped.
            if (c.getLocationStartStop() != null && c.getLocationStartStop().equalsIgnoreCase(point.getLocationStartStop())) {
                c.setLocationFriendlyName(fence.getModel());
                c.setLocationAddress(fence.getMaterial());
                c.setLocationStreet(fence.getMaterial());
                c.setLocationCity(fence.getFinish());
                c.setLocationState(fence.getLabel());
                c.setLocationZip(fence.getCode());
                c.setLocationLatitude(fence.getColor());
                c.setLocationLongitude(fence.getBrand());
                c.setLocationGeofenceId(fence.getSerial());
                c.setEvvLocationId(fence.getHeight());
                c.setLocationUpdated(true);
            }
        }
        // A missing or non-numeric latitude or longitude makes parsing throw, so the processor
        // gets a null place rather than one with only half its coordinates set.
        Location place = new Location("geofence");
        try {
            place.setLatitude(Double.parseDouble(fence.getColor()));
            place.setLongitude(Double.parseDouble(fence.getBrand()));
        } catch (Exception e) {
            place = null;
        }
        ArrayList<Assignment> checked = new ArrayList<>();
        checked.add(fence);
        // The processor sees only the chosen fence and gets an empty type list when none were
        // passed; its return value replaces the stored location before it is sent back.
        serviceLocation = new GeofenceLocationProcessor(this).processLocation(checked,
                evvLocationTypes != null ? evvLocationTypes : new ArrayList<>(), serviceLocation, place);
        Intent result = new Intent();
        result.putExtra("SERVICE_LOCATION", serviceLocation);
        // The position is echoed back unchanged so the caller can match the result to the row that
        // launched this screen.
        result.putExtra("SELECTED_LIST_POSITION", listPosition);
        setResult(RESULT_OK, result);
        finish();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
