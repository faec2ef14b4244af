/*
 * Describes a route with named endpoints, driver and vehicle, timing, distance, status text and
 * lists of stops, legs and photos, and supports both parcelling and copying. The Parcel
 * constructor and writeToParcel share one order in which notes, status and code come before
 * priority and the lists, with startTime, endTime and distance after legs. The copy constructor
 * copies stops and legs element by element but shares photos and stopIds with the source.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RouteSummary implements Parcelable {

    public int routeId;
    public int stopCount;
    public String startName;
    public String endName;
    public String driverName;
    public String vehicleName;
    public int startTime;
    public int endTime;
    public int distance;
    public int priority;
    public String code;
    public String status;
    public String notes;
    public String comments;
    public String signature;
    public ArrayList<VitalSigns> stops;
    public ArrayList<GridCell> legs;
    public ArrayList<ServiceImage> photos;
    /**
     * Not written by writeToParcel, so it is null in any instance built from a Parcel.
     */
    public ArrayList<Integer> stopIds;



    public RouteSummary() {    }

    /**
     * Each createTypedArrayList call gives null when the matching list was written as null.
     */
    protected RouteSummary(Parcel in) {
        routeId = in.readInt();
        stopCount = in.readInt();
        startName = in.readString();
        endName = in.readString();
        driverName = in.readString();
        vehicleName = in.readString();
        notes = in.readString();
        status = in.readString();
        code = in.readString();
        priority = in.readInt();
        stops = in.createTypedArrayList(VitalSigns.CREATOR);

        legs = in.createTypedArrayList(GridCell.CREATOR);
        startTime = in.readInt();
        endTime = in.readInt();
        distance = in.readInt();
        photos = in.createTypedArrayList(ServiceImage.CREATOR);
        signature = in.readString();
        comments = in.readString();

    }

    public static final Creator<RouteSummary> CREATOR = new Creator<RouteSummary>() {
        @Override
        public RouteSummary createFromParcel(Parcel in) {
            return new RouteSummary(in);
        }

        @Override
        public RouteSummary[] newArray(int size) {
            return new RouteSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(routeId);
        dest.writeInt(stopCount);
        dest.writeString(startName);
        dest.writeString(endName);
        dest.writeString(driverName);
        dest.writeString(vehicleName);
        dest.writeString(notes);
        dest.writeString(status);
        dest.writeString(code);
        dest.writeInt(priority);
        dest.writeTypedList(stops);

        dest.writeTypedList(legs);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(distance);
        dest.writeTypedList(photos);
        dest.writeString(signature);
        dest.writeString(comments);
    }

    /**
     * Scalars and Strings are copied directly. Stops and legs become new lists of new VitalSigns
     * and GridCell objects built from each source element, so edits to them do not reach the
     * source.
     */
    public RouteSummary(RouteSummary prev) {
        this.routeId = prev.routeId;
        this.stopCount = prev.stopCount;
        this.startName = prev.startName;
        this.endName = prev.endName;
        this.driverName = prev.driverName;
        this.vehicleName = prev.vehicleName;
        this.notes = prev.notes;
        this.status = prev.status;
        this.code = prev.code;
        this.priority = prev.priority;
        // count stays 0 when the source list is null or empty, and then no list is created, so an
        // empty source list becomes null in the copy; 3 source stops give a new list of 3 copies.
        int count = 0;
        if (prev.stops != null) {
            count = prev.stops.size();
        }
        if (count > 0) {
            this.stops = new ArrayList<>();
        }
        for (int n = 0; n < count; n++) {

            this.stops.add(new VitalSigns(prev.stops.get(n)));
        }
        count = 0;
        if (prev.legs != null) {
            count = prev.legs.size();
        }
        if (count > 0) {
            this.legs = new ArrayList<>();
        }
        for (int n = 0; n < count; n++) {

            this.legs.add(new GridCell(prev.legs.get(n)));
        }
        // stopIds and photos are assigned by reference, so both objects share the same list
        // instances.
        this.stopIds = prev.stopIds;
        this.startTime = prev.startTime;
        this.endTime = prev.endTime;
        this.distance = prev.distance;
        this.photos = prev.photos;
        this.signature = prev.signature;
        this.comments = prev.comments;

    }

    /** Local id of an ADL checklist entry kept offline until it is synced (0 once the server saved it). */
    public int localEntryId;
}
