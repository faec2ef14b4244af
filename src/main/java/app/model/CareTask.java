/*
 * A care task with a code, label, note, start, end and duration, passed between Android components
 * as a Parcelable.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CareTask implements Parcelable {
    public static final Creator<CareTask> CREATOR = new Creator<CareTask>() {
        @Override
        public CareTask createFromParcel(Parcel in) {
            return new CareTask(in);
        }

        @Override
        public CareTask[] newArray(int size) {
            return new CareTask[size];
        }
    };
    public int code;
    public String label;
    public String note;
    public int start;
    public int end;
    public int duration;
    /**
     * A boxed Boolean that is false on every constructor path, because the field initializer runs
     * before each constructor body.
     */
    public Boolean selected = false;

    /**
     * Sets only code and label; strings stay null and ints stay zero.
     */
    public CareTask(int code, String label) {
        this.code = code;
        this.label = label;

    }

    public CareTask() {
    }

    /**
     * Reads six values in the exact order writeToParcel writes them: code, label, note, start,
     * end, duration. Any change on one side must be made on the other.
     */
    public CareTask(Parcel in) {
        code = in.readInt();
        label = in.readString();
        note = in.readString();
        start = in.readInt();
        end = in.readInt();
        duration = in.readInt();
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(label);
        dest.writeString(note);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(duration);
    }
}
