/*
 * Holds the systolic, diastolic, pulse, spo2 and tempCode ints with bpUnit and comment strings. A
 * VitalSigns can be copied field by field or parceled. writeToParcel and the Parcel constructor
 * both use declaration order. A new field must therefore be added at the same place in both, and
 * also in the copy constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VitalSigns implements Parcelable {
    public int systolic;
    public int diastolic;
    public int pulse;
    public int spo2;
    public String bpUnit;
    public String comment;
    public int tempCode;

    public VitalSigns() {
    }

    /**
     * Copies all seven fields. The strings are shared references, which needs no deeper copy
     * because a String cannot change. A null argument throws NullPointerException on the first
     * access.
     */
    public VitalSigns(VitalSigns org) {
        this.systolic = org.systolic;
        this.diastolic = org.diastolic;
        this.pulse = org.pulse;
        this.spo2 = org.spo2;
        this.bpUnit = org.bpUnit;
        this.comment = org.comment;
        this.tempCode = org.tempCode;
    }

    /**
     * Public, and reads in declaration order, matching writeToParcel.
     */
    public VitalSigns(Parcel in) {
        this.systolic = in.readInt();
        this.diastolic = in.readInt();
        this.pulse = in.readInt();
        this.spo2 = in.readInt();
        this.bpUnit = in.readString();
        this.comment = in.readString();
        this.tempCode = in.readInt();
    }

    public static final Creator<VitalSigns> CREATOR = new Creator<VitalSigns>() {
        @Override
        public VitalSigns createFromParcel(Parcel source) {
            return new VitalSigns(source);
        }

        @Override
        public VitalSigns[] newArray(int size) {
            return new VitalSigns[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order. The Parcel constructor must read them in this same
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.systolic);
        dest.writeInt(this.diastolic);
        dest.writeInt(this.pulse);
        dest.writeInt(this.spo2);
        dest.writeString(this.bpUnit);
        dest.writeString(this.comment);
        dest.writeInt(this.tempCode);
    }
}
