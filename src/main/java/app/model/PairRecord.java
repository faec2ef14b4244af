/*
 * Parcelable holder for one level and one description, read and written in that order through
 * CREATOR, the Parcel constructor and writeToParcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@code PairRecord} is a Parcelable pair of an integer level
 * and a description.
 */
public class PairRecord implements Parcelable
{
    private int level;
    private String description;

    public int getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Leaves level at 0 and description null until the setters run.
     */
    public PairRecord()
    {

    }
    /**
     * Reads level before description, mirroring writeToParcel; a null description written out is
     * read back as null.
     */
    public PairRecord(Parcel in) {
        level = in.readInt();
        description = in.readString();
    }
    public static final Creator<PairRecord> CREATOR = new Creator<PairRecord>() {
        @Override
        public PairRecord createFromParcel(Parcel in) {
            return new PairRecord(in);
        }

        @Override
        public PairRecord[] newArray(int size) {
            return new PairRecord[size];
        }
    };
    @Override
    public int describeContents() {
        // Zero, because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(description);
    }
}
