// Stand-in for Play services LocationSettingsRequest (+Builder) (not served as a usable jar): the requests to check.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import location.internal.LocationRequestInternal;

public final class LocationSettingsRequest extends AbstractSafeParcelable {

    private final List<LocationRequest> requests;
    private final boolean alwaysShow;

    private LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        this.requests = Collections.unmodifiableList(requests);
        this.alwaysShow = alwaysShow;
    }

    public List<LocationRequest> getLocationRequests() {
        return requests;
    }

    // Parcelled as the tree's own LocationRequestInternal list (field 1) and the always-show flag (field 2).
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        List<LocationRequestInternal> data = new ArrayList<>();
        for (LocationRequest r : requests) {
            data.add(new LocationRequestInternal(r));
        }
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeTypedList(parcel, 1, data, false);
        SafeParcelWriter.writeInt(parcel, 2, alwaysShow ? 1 : 0);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public static final Parcelable.Creator<LocationSettingsRequest> CREATOR = new Parcelable.Creator<LocationSettingsRequest>() {
        @Override
        public LocationSettingsRequest createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            List<LocationRequest> requests = new ArrayList<>();
            boolean alwaysShow = false;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        for (LocationRequestInternal r : SafeParcelReader.createTypedList(parcel, header, LocationRequestInternal.CREATOR)) {
                            requests.add(r.getRequest());
                        }
                        break;
                    case 2:
                        alwaysShow = SafeParcelReader.readInt(parcel, header) != 0;
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new LocationSettingsRequest(requests, alwaysShow);
        }

        @Override
        public LocationSettingsRequest[] newArray(int size) {
            return new LocationSettingsRequest[size];
        }
    };

    /**
     * Offers only addLocationRequest and setAlwaysShow; the Play services Builder also has
     * addAllLocationRequests and setNeedBle.
     */
    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();
        private boolean alwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            alwaysShow = show;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(requests), alwaysShow);
        }
    }
}
