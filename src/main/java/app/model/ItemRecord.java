package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@code ItemRecord} is a model class representing a record
 * containing position, title, URL, and numeric level attributes.
 */
public class ItemRecord implements Parcelable
{
    /** Integer position */
    public int position;
    /** Title and URL */
    public String title,url;
    /** Integer level */
    public int level;

    /* Default constructor for initializing an empty ItemRecord instance. */
    public ItemRecord() {}

    /**
     * Reads position, title, url and level in the same order writeToParcel writes them.
     */
    public ItemRecord(Parcel in) {
        position = in.readInt();
        title = in.readString();
        url = in.readString();
        level = in.readInt();
    }

    public static final Creator<ItemRecord> CREATOR = new Creator<ItemRecord>() {
        @Override
        public ItemRecord createFromParcel(Parcel in) {
            return new ItemRecord(in);
        }

        @Override
        public ItemRecord[] newArray(int size) {
            return new ItemRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /* Writes object fields to a Parcel in the order the Parcel constructor reads them */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints surround two strings. Swapping a read and a write of different types breaks the
        // Parcel layout.
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(level);
    }
}
