/*
 * Pairs an integer priority with a label and can travel as a Parcel. writeToParcel writes priority
 * and then label, and the Parcel constructor reads them back in the same order. priority is
 * private and is reached through its getter and setter.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LabeledPriority implements Parcelable {
    private int priority;
    public String label;

    public LabeledPriority() {

    }

    public LabeledPriority(Parcel in)
    {
        priority = in.readInt();
        label = in.readString();
    }
    public int getPriority() { return  priority; }
    public String getLabel() { return label;  }

    public void setPriority(int priority) { this.priority = priority;  }
    public void setLabel(String label) { this.label = label; }

    /**
     * CREATOR is the static field the Parcelable framework looks up to rebuild instances.
     */
    public static final Creator<LabeledPriority> CREATOR = new Creator<LabeledPriority>() {
        @Override
        public LabeledPriority createFromParcel(Parcel in) {
            return new LabeledPriority(in);
        }

        @Override
        public LabeledPriority[] newArray(int size) {
            return new LabeledPriority[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeString(label);
    }
}
