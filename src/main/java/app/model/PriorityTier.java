/*
 * Describes a priority tier with code, name, level, description, rank, tag and score, and can
 * travel as a Parcel. The Parcel constructor reads the seven fields in exactly the order
 * writeToParcel writes them, alternating ints and strings. A field added to one method must be
 * added at the same position in the other.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PriorityTier implements Parcelable {
    public int code;
    public String name;
    public int level;
    public String description;
    public int rank;
    public String tag;
    public int score;

    public PriorityTier() {

    }

    public PriorityTier(Parcel in)
    {
         code = in.readInt();
         name = in.readString();
         level = in.readInt();
         description = in.readString();
         rank = in.readInt();
         tag = in.readString();
         score = in.readInt();
    }

    public static final Creator<PriorityTier> CREATOR = new Creator<PriorityTier>() {
        @Override
        public PriorityTier createFromParcel(Parcel in) {
            return new PriorityTier(in);
        }

        @Override
        public PriorityTier[] newArray(int size) {
            return new PriorityTier[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeString(description);
        dest.writeInt(rank);
        dest.writeString(tag);
        dest.writeInt(score);
    }
}
