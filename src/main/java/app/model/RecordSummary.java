/*
 * Bundles display attributes with a private state value and moves them through an Android Parcel.
 * Public fields are set directly, while state goes only through its getter and setter.
 * writeToParcel emits the twelve public fields and then state, in the order the Parcel constructor
 * reads them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordSummary implements Parcelable {
    public int width;
    public int height;
    public String label;
    public String tag;
    public String color;
    /**
     * Defaults to 1 only for new RecordSummary(); the Parcel constructor replaces it with the
     * written value, so a record parceled with mode 0 comes back as 0.
     */
    public int mode = 1;
    public String hint;
    public int level;
    public int rank;
    public String group;
    public int count;
    public String text;

    private int state;

    public RecordSummary() {}

    protected RecordSummary(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        label = in.readString();
        tag = in.readString();
        color = in.readString();
        mode = in.readInt();
        hint = in.readString();
        level = in.readInt();
        rank = in.readInt();
        group = in.readString();
        count = in.readInt();
        text = in.readString();
        state = in.readInt();
    }

    public int getState() { return state; }
    public void setState(int state) { this.state = state; }

    public static final Creator<RecordSummary> CREATOR = new Creator<RecordSummary>() {
        @Override
        public RecordSummary createFromParcel(Parcel in) { return new RecordSummary(in); }
        @Override
        public RecordSummary[] newArray(int size) { return new RecordSummary[size]; }
    };

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width); dest.writeInt(height); dest.writeString(label);
        dest.writeString(tag); dest.writeString(color); dest.writeInt(mode);
        dest.writeString(hint); dest.writeInt(level); dest.writeInt(rank);
        dest.writeString(group); dest.writeInt(count); dest.writeString(text);
        dest.writeInt(state);
    }
}
