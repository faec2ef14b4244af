/*
 * Parcelable holder for a scale and nine typed lists named after drawing shapes. Only rectangles,
 * circles and polygons are written to and read from a Parcel, in that order. Scale and the other
 * six lists are not carried, so an instance rebuilt through CREATOR has scale 0 and those lists
 * null.
 */
package app.model;

import java.util.ArrayList;

public class Drawing implements android.os.Parcelable {

    public int scale;
    public ArrayList<Tally> rectangles;
    public ArrayList<SimpleRecord> circles;
    public ArrayList<Pair> groups;
    public ArrayList<ContactInfo2> images;
    public ArrayList<Badge> polygons;
    public ArrayList<Tag> lines;
    public ArrayList<Code> arcs;
    public ArrayList<PlaceOfCare> texts;
    public ArrayList<Badge2> layers;

    public Drawing() {
    }

    /**
     * Must read the Tally, SimpleRecord and Badge lists in the order writeToParcel writes them;
     * reordering either side misreads the parcel.
     */
    protected Drawing(android.os.Parcel in) {
        rectangles = in.createTypedArrayList(Tally.CREATOR);
        circles = in.createTypedArrayList(SimpleRecord.CREATOR);
        polygons = in.createTypedArrayList(Badge.CREATOR);
    }

    public static final android.os.Parcelable.Creator<Drawing> CREATOR = new android.os.Parcelable.Creator<Drawing>() {
        @Override
        public Drawing createFromParcel(android.os.Parcel in) {
            return new Drawing(in);
        }

        @Override
        public Drawing[] newArray(int size) {
            return new Drawing[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeTypedList(rectangles);
        parcel.writeTypedList(circles);
        parcel.writeTypedList(polygons);
    }
}
