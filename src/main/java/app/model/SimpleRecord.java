package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@code SimpleRecord} holds a numeric priority
 * and a descriptive text associated with that priority.
 */
public class SimpleRecord implements Parcelable
{
    public int priority;
    public String text;
    public SimpleRecord()
    {

    }
    /**
     * Reads priority, then text, matching writeToParcel.
     */
    public SimpleRecord(Parcel in) {
        priority = in.readInt();
        text = in.readString();
    }

    public static final Creator<SimpleRecord> CREATOR = new Creator<SimpleRecord>() {
        @Override
        public SimpleRecord createFromParcel(Parcel in) {
            return new SimpleRecord(in);
        }

        @Override
        public SimpleRecord[] newArray(int size) {
            return new SimpleRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this object's fields into the target Parcel
     * in the order the Parcel constructor reads them.
     *
     * @param dest  The destination Parcel where data will be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written before the string, in the same order the constructor reads them.
        dest.writeInt(priority);
        dest.writeString(text);
    }
}
