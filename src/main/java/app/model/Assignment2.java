/*
 * Carries an assignment record between Android components as a Parcel. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them: title, note, status, reference, the
 * counters, tags, the two nested parcelables, priority and the three Option2 lists. Any field that
 * is added or moved must change in both methods together. The Option2 lists are private and
 * reached through their getters and setters; every other field is public.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Assignment2 implements Parcelable {
    public String title;
    public String note;
    public String reference;
    public int status;
    public int attempts;
    public int limit;
    public int total;
    public List<Appointment2> tags;
    public Contact4 author;
    public Booking owner;
    public int priority;
    private ArrayList<Option2> primary;
    private ArrayList<Option2> secondary;
    private ArrayList<Option2> tertiary;

    public Assignment2() { }

    protected Assignment2(Parcel in) {
        title = in.readString();
        note = in.readString();
        status = in.readInt();
        reference = in.readString();
        attempts = in.readInt();
        limit = in.readInt();
        total = in.readInt();
        // Starts from an empty list for readList to fill, so tags is never null after unparceling;
        // a null tags that was written out comes back as an empty list.
        tags = new ArrayList<>();
        in.readList(tags, Appointment2.class.getClassLoader());
        // Each nested object is read with its own class's loader so the framework can locate the
        // Contact4 or Booking class and its CREATOR.
        author = in.readParcelable(Contact4.class.getClassLoader());
        owner = in.readParcelable(Booking.class.getClassLoader());
        priority = in.readInt();
        // The reader passes Option2.CREATOR directly because writeTypedList stores no class name;
        // a null list written out comes back as null.
        primary = in.createTypedArrayList(Option2.CREATOR);
        secondary = in.createTypedArrayList(Option2.CREATOR);
        tertiary = in.createTypedArrayList(Option2.CREATOR);
    }

    public static final Creator<Assignment2> CREATOR = new Creator<Assignment2>() {
        @Override
        public Assignment2 createFromParcel(Parcel in) {
            return new Assignment2(in);
        }

        @Override
        public Assignment2[] newArray(int size) {
            return new Assignment2[size];
        }
    };

    public ArrayList<Option2> getTertiary() { return tertiary; }
    public ArrayList<Option2> getSecondary() { return secondary; }
    public ArrayList<Option2> getPrimary() { return primary;  }

    public void setTertiary(ArrayList<Option2> tertiary) { this.tertiary = tertiary; }
    public void setSecondary(ArrayList<Option2> secondary) {  this.secondary = secondary; }
    public void setPrimary(ArrayList<Option2> primary) { this.primary = primary; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(note);
        dest.writeInt(status);
        dest.writeString(reference);
        dest.writeInt(attempts);
        dest.writeInt(limit);
        dest.writeInt(total);
        // writeList records each element's type alongside it, unlike the typed lists written
        // below, which rely on the reader naming the CREATOR.
        dest.writeList(tags);
        dest.writeParcelable(author, flags);
        dest.writeParcelable(owner, flags);
        dest.writeInt(priority);
        dest.writeTypedList(primary);
        dest.writeTypedList(secondary);
        dest.writeTypedList(tertiary);
    }
}
