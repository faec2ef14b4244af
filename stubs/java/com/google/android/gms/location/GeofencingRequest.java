// Stand-in for Play services GeofencingRequest (+Builder) (not served as a usable jar): geofences and initial trigger.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import location.internal.GeofenceData;

public class GeofencingRequest extends AbstractSafeParcelable {

    public static final int INITIAL_TRIGGER_ENTER = 1;
    public static final int INITIAL_TRIGGER_EXIT = 2;
    public static final int INITIAL_TRIGGER_DWELL = 4;

    private final List<Geofence> geofences;
    private final int initialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        this.geofences = Collections.unmodifiableList(geofences);
        this.initialTrigger = initialTrigger;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public int getInitialTrigger() {
        return initialTrigger;
    }

    // Parcelled as the tree's own GeofenceData (field 1) and the initial trigger (field 2).
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        List<GeofenceData> data = new ArrayList<>();
        for (Geofence g : geofences) {
            data.add(new GeofenceData(g.getRequestId(), g.getTransitionTypes(), (short) 1,
                    g.getLatitude(), g.getLongitude(), g.getRadius(), g.getExpirationTime(), 0, g.getLoiteringDelay()));
        }
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeTypedList(parcel, 1, data, false);
        SafeParcelWriter.writeInt(parcel, 2, initialTrigger);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<GeofencingRequest> CREATOR = new Parcelable.Creator<GeofencingRequest>() {
        @Override
        public GeofencingRequest createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            List<Geofence> geofences = new ArrayList<>();
            int initialTrigger = 0;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        for (GeofenceData d : SafeParcelReader.createTypedList(parcel, header, GeofenceData.CREATOR)) {
                            geofences.add(new Geofence.Builder().setRequestId(d.getRequestId())
                                    .setCircularRegion(d.getLatitude(), d.getLongitude(), d.getRadius())
                                    .setExpirationDuration(d.getExpirationTime()).setTransitionTypes(d.getTransitionTypes())
                                    .setLoiteringDelay(d.getLoiteringDelay()).build());
                        }
                        break;
                    case 2:
                        initialTrigger = SafeParcelReader.readInt(parcel, header);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new GeofencingRequest(geofences, initialTrigger);
        }

        @Override
        public GeofencingRequest[] newArray(int size) {
            return new GeofencingRequest[size];
        }
    };

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<>();
        private int initialTrigger = INITIAL_TRIGGER_ENTER | INITIAL_TRIGGER_DWELL;

        /**
         * This stub rejects only null, while Play services also throws IllegalArgumentException
         * for a Geofence not made by Geofence.Builder.
         */
        public Builder addGeofence(Geofence geofence) {
            if (geofence == null) {
                throw new NullPointerException("geofence can't be null.");
            }
            geofences.add(geofence);
            return this;
        }

        /**
         * A null list or a null element throws NullPointerException in this stub, unlike Play
         * services, which skips a null or empty list and any null element.
         */
        public Builder addGeofences(List<Geofence> list) {
            for (Geofence g : list) {
                addGeofence(g);
            }
            return this;
        }

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public GeofencingRequest build() {
            if (geofences.isEmpty()) {
                throw new IllegalArgumentException("No geofence has been added to this request.");
            }
            return new GeofencingRequest(new ArrayList<>(geofences), initialTrigger);
        }
    }
}
