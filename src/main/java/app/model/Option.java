/*
 * Keeps rank, label, description, weight, hint and score in private fields written through
 * setters. It implements Parcelable so an option can be passed between Android components. The
 * Parcel constructor and writeToParcel use one fixed order, int, string, string, int, string, int,
 * and must change together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A broker (affiliated or main) offered for an agreement, as read from the agreement response. */
public class Option implements Parcelable {
    private int rank;
    private String label;
    private String description;
    private int weight;
    private String hint;
    private int score;

    public Option() {
    }

    public void setRank(int v) { this.rank = v; }
    public void setLabel(String v) { this.label = v; }
    public void setDescription(String v) { this.description = v; }
    public void setWeight(int v) { this.weight = v; }
    public void setHint(String v) { this.hint = v; }
    public void setScore(int v) { this.score = v; }

    protected Option(Parcel in) {
        rank = in.readInt();
        label = in.readString();
        description = in.readString();
        weight = in.readInt();
        hint = in.readString();
        score = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeString(label);
        dest.writeString(description);
        dest.writeInt(weight);
        dest.writeString(hint);
        dest.writeInt(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field the framework reads to rebuild options and arrays of them.
     */
    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };
}
