package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Checklist implements Parcelable {
    public int position;
    public String name;
    public int level;
    public String note;
    /**
     * Not parcelled, so a Checklist rebuilt from a Parcel always has checked false.
     */
    public Boolean checked = false;

    public Checklist() {
    }

    /**
     * Must read position, name, level and note in the same order writeToParcel writes them.
     */
    public Checklist(Parcel in) {
        position = in.readInt();
        name = in.readString();
        level = in.readInt();
        note = in.readString();
    }

    public static final Creator<Checklist> CREATOR = new Creator<Checklist>() {
        @Override
        public Checklist createFromParcel(Parcel in) {
            return new Checklist(in);
        }

        @Override
        public Checklist[] newArray(int size) {
            return new Checklist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeString(note);
    }
}
