/*
 * Holds a drug name and three int counts, and parcels them in the order name, dose, frequency,
 * refills. The public Parcel constructor reads them back in that order, and CREATOR lets Booking
 * rebuild typed lists of them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Prescription implements Parcelable {
    public int frequency;
    public int dose;
    public int refills;
    public String drugName;

    public Prescription() {
    }

    /**
     * Reads in writeToParcel's order, which is not declaration order: drugName comes first, and
     * dose comes before frequency.
     */
    public Prescription(Parcel in) {
        this.drugName = in.readString();
        this.dose = in.readInt();
        this.frequency = in.readInt();
        this.refills = in.readInt();
    }

    public String getDrugName() {
        return drugName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order must be matched in the Parcel constructor. Booking embeds these
     * records in its own stream, so a mismatch there would misalign everything after the list too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.drugName);
        dest.writeInt(this.dose);
        dest.writeInt(this.frequency);
        dest.writeInt(this.refills);
    }


    public static final Creator<Prescription> CREATOR = new Creator<Prescription>() {
        @Override
        public Prescription createFromParcel(Parcel source) {
            return new Prescription(source);
        }

        @Override
        public Prescription[] newArray(int size) {
            return new Prescription[size];
        }
    };

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }
}
