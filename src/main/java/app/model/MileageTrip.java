/*
 * An Android Parcelable trip record: from and to ids, route and vehicle text, addresses, notes,
 * coordinates, distance, cost, duration in hours and minutes, flags, plus a private status and
 * count. The protected Parcel constructor and writeToParcel share one fixed order, and CREATOR
 * uses that constructor to rebuild trips. These are the elements MileageReport writes with
 * writeTypedList and reads back with MileageTrip.CREATOR.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MileageTrip implements Parcelable, Cloneable{
    public int fromId, toId, hours, minutes;
    public String routeName, vehicle, startAddress, endAddress,notes,reference;
    public double startLat, startLng, distance,cost;
    public boolean billable, roundTrip, manual;
    /**
     * status and count are parcelled and reached through getters and setters; segments is set and
     * read only through its accessors and is not written to the Parcel, so it is null on a rebuilt
     * trip.
     */
    private int status = 0, count;
    private ArrayList<Status2> segments;

    /**
     * The read order is fromId, toId, routeName, billable, vehicle, roundTrip, startAddress,
     * endAddress, notes, reference, status, startLat, startLng, distance, manual, hours, minutes,
     * cost, count; writeToParcel must use the same order.
     */
    protected MileageTrip(Parcel in) {
        fromId = in.readInt();
        toId = in.readInt();
        routeName = in.readString();
        // Each flag travels as a single byte, written as 1 for true and 0 for false; any non-zero
        // byte reads back as true.
        billable = in.readByte() != 0;
        vehicle = in.readString();
        roundTrip = in.readByte() != 0;
        startAddress = in.readString();
        endAddress = in.readString();
        notes = in.readString();
        reference = in.readString();
        status = in.readInt();
        // Coordinates, distance and cost are doubles at both ends; reading one as a float or an
        // int would shift every later field.
        startLat = in.readDouble();
        startLng = in.readDouble();
        distance = in.readDouble();
        manual = in.readByte() != 0;
        hours = in.readInt();
        minutes = in.readInt();
        cost = in.readDouble();
        count = in.readInt();
    }

    public MileageTrip() {
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<Status2> getSegments() {
        return segments;
    }

    public int getCount() {
        return count;
    }

    public static final Creator<MileageTrip> CREATOR = new Creator<MileageTrip>() {
        @Override
        public MileageTrip createFromParcel(Parcel in) {
            return new MileageTrip(in);
        }

        @Override
        public MileageTrip[] newArray(int size) {
            return new MileageTrip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSegments(ArrayList<Status2> segments) {
        this.segments = segments;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them, ending with count.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(fromId);
        parcel.writeInt(toId);
        parcel.writeString(routeName);
        parcel.writeByte((byte) (billable ? 1 : 0));
        parcel.writeString(vehicle);
        parcel.writeByte((byte) (roundTrip ? 1 : 0));
        parcel.writeString(startAddress);
        parcel.writeString(endAddress);
        parcel.writeString(notes);
        parcel.writeString(reference);
        parcel.writeInt(status);
        parcel.writeDouble(startLat);
        parcel.writeDouble(startLng);
        parcel.writeDouble(distance);
        parcel.writeByte((byte) (manual ? 1 : 0));
        parcel.writeInt(hours);
        parcel.writeInt(minutes);
        parcel.writeDouble(cost);
        parcel.writeInt(count);
    }


}
