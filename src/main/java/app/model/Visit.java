/*
 * Groups two lists of Template slots, a list of POMsType values, a primary Template, a StatusFlags
 * place, a count and a ratio, and parcels them in declaration order. Lists and single objects
 * start null, and typed lists written as null read back as null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talbeno.android.Model.POMsType;

import java.util.ArrayList;

public class Visit implements Parcelable {

    public ArrayList<Template> visitSlots = null;
    public ArrayList<Template> backupSlots = null;

    public ArrayList<POMsType> types = null;
    public Template primarySlot = null;
    public StatusFlags place = null;
    public int count;
    public float ratio;

    public Visit() {

    }

    /**
     * Reads in the exact order writeToParcel writes: the three lists, then the two nested objects,
     * then count and ratio.
     */
    public Visit(Parcel in) {

        visitSlots = in.createTypedArrayList(Template.CREATOR);
        backupSlots = in.createTypedArrayList(Template.CREATOR);
        types = in.createTypedArrayList(POMsType.CREATOR);
        primarySlot = in.readParcelable(StatusFlags.class.getClassLoader());
        place = in.readParcelable(StatusFlags.class.getClassLoader());
        count = in.readInt();
        ratio = in.readFloat();
    }


    public static final Creator<Visit> CREATOR = new Creator<Visit>() {
        @Override
        public Visit createFromParcel(Parcel in) {
            return new Visit(in);
        }

        @Override
        public Visit[] newArray(int size) {
            return new Visit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(visitSlots);
        dest.writeTypedList(backupSlots);
        dest.writeTypedList(types);
        // flags are passed through to the nested objects' own writeToParcel.
        dest.writeParcelable(primarySlot, flags);
        dest.writeParcelable(place, flags);
        dest.writeInt(count);
        dest.writeFloat(ratio);
    }
}
