/*
 * Carries an order's identifiers, text fields, hours and a list of CalendarEvent items, and moves
 * it between Android components as a Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Order2 implements Parcelable {
    public int number;
    public String title;
    public String owner;
    public String location;
    public String note;
    public int quantity;
    public int priority;
    public int status;
    public int startHour;
    public int endHour;
    public String tag;
    public int flags;
    public int rank;

    public List<CalendarEvent> items;

    public Order2() {}

    /**
     * Sets six fields; status, the hours, tag, flags and items keep their defaults.
     */
    public Order2(int number, String title, String owner, String location, String note, int quantity) {
        this.number = number;
        this.title = title;
        this.owner = owner;
        this.location = location;
        this.note = note;
        this.quantity = quantity;
    }

    /**
     * Reads in writeToParcel's order, which puts status between location and note. priority, rank,
     * signedOutHour and signedOutFrom are not in the stream, so they come back as 0 or null.
     */
    public Order2(Parcel in) {
        number = in.readInt();
        title = in.readString();
        owner = in.readString();
        location = in.readString();
        status = in.readInt();
        note = in.readString();
        quantity = in.readInt();
        startHour = in.readInt();
        endHour = in.readInt();
        tag = in.readString();
        flags = in.readInt();
        // readTypedList fills an existing list rather than creating one, so a fresh ArrayList is
        // made first. No initializer sets items, so the null check always passes here.
        if (items == null) items = new ArrayList<>();
            in.readTypedList(items, CalendarEvent.CREATOR);
    }

    public static final Creator<Order2> CREATOR = new Creator<Order2>() {
        @Override
        public Order2 createFromParcel(Parcel in) {
            return new Order2(in);
        }

        @Override
        public Order2[] newArray(int size) {
            return new Order2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        dest.writeString(title);
        dest.writeString(owner);
        dest.writeString(location);
        dest.writeInt(status);
        dest.writeString(note);
        dest.writeInt(quantity);
        dest.writeInt(startHour);
        dest.writeInt(endHour);
        dest.writeString(tag);
        // this.flags names the field, because this method's flags parameter shadows it.
        dest.writeInt(this.flags);
        dest.writeTypedList(items);
    }

    /** For a site of an individual: signed out elsewhere (hour count) and the facility signed out from. */
    public int signedOutHour;
    public String signedOutFrom;
}
