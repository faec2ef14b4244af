/*
 * Describes a selectable option with a code, label, size, and min, max and step values, and can
 * travel as a Parcel in that field order. selected is not written, so an unparceled option starts
 * unselected.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectOption implements Parcelable {
    public int code;
    public String label;
    public int size;
    public int min;
    public int max;
    public int step;
    public boolean selected = false;

    public SelectOption() { }

    public SelectOption(Parcel in)
    {
        // The fields are read in the same order writeToParcel writes them; changing one method
        // means changing the other.
        code = in.readInt();
        label = in.readString();
        size = in.readInt();
        min = in.readInt();
        max = in.readInt();
        step = in.readInt();
    }

    public static final Creator<SelectOption> CREATOR = new Creator<SelectOption>() {
        @Override
        public SelectOption createFromParcel(Parcel in) {
            return new SelectOption(in);
        }

        @Override
        public SelectOption[] newArray(int size) {
            return new SelectOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(label);
        dest.writeInt(size);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(step);
    }
}
