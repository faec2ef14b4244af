/*
 * Holds a geofence's radius, label and address plus a GeofenceServiceLocation, and parcels all
 * four. The radius is a nullable Integer, so it is written with writeValue, which tags the type
 * and keeps null distinct from 0. The location has no accessors here and is set only by reading a
 * Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talbeno.android.Model.GeofenceServiceLocation;

public class GeofenceEntry implements Parcelable {

    private Integer radius;
    private String label;
    private String address;

    private GeofenceServiceLocation location;

    public Integer getRadius() {
        return radius;
    }

    public String getLabel() {
        return label;
    }

    public String getAddress() {
        return address;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    protected GeofenceEntry(Parcel in) {
        // readValue returns null when null was written, so the cast yields a null radius rather
        // than 0.
        radius = (Integer) in.readValue(Integer.class.getClassLoader());
        address = in.readString();
        label = in.readString();
        // The nested parcelable is read with its own class loader, mirroring writeParcelable in
        // writeToParcel; a null location reads back as null.
        location = in.readParcelable(GeofenceServiceLocation.class.getClassLoader());
    }

    public static final Creator<GeofenceEntry> CREATOR = new Creator<GeofenceEntry>() {
        @Override
        public GeofenceEntry createFromParcel(Parcel in) {
            return new GeofenceEntry(in);
        }

        @Override
        public GeofenceEntry[] newArray(int size) {
            return new GeofenceEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(radius);
        dest.writeString(address);
        dest.writeString(label);
        // Passes flags on, so the nested location is written in the same mode.
        dest.writeParcelable(location, flags);
    }

    public GeofenceEntry() {

    }

}
