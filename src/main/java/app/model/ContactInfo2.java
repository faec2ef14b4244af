package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model class {@code ContactInfo2} holding a priority, a label and a note.
 *
 */
public class ContactInfo2 implements Parcelable
{
    // ── Fields ───────────────────────────────────────────────────────
    /** Priority value. */
    public int priority;
    /** Short label for the entry. */
    public String label;
    /** Free-text note. */
    public String note;

    /**
     * Default constructor initializing an empty {@code ContactInfo2}.
     */
    public ContactInfo2() {}
    /**
     * Reads priority, label and note in the same order writeToParcel writes them. Reordering
     * either side mixes up the values.
     */
    protected ContactInfo2(Parcel in) {
        priority = in.readInt();
        label = in.readString();
        note = in.readString();
    }

    /** Factory object for generating ContactInfo2 instances from a Parcel. */
    public static final Creator<ContactInfo2> CREATOR = new Creator<ContactInfo2>() {
        @Override
        public ContactInfo2 createFromParcel(Parcel in) {
            return new ContactInfo2(in);
        }

        @Override
        public ContactInfo2[] newArray(int size) {
            return new ContactInfo2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields into the Parcel in the order the
     * Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order priority, label, note must match the Parcel constructor.
        dest.writeInt(priority);
        dest.writeString(label);
        dest.writeString(note);
    }
}
