/*
 * Holds a patient visit record of ints, name and detail strings, and a list of Pair2 items, and
 * parcels it for passing between Android components. writeToParcel and the Parcel constructor
 * interleave ints and strings in one fixed order, and that order must stay identical on both
 * sides. The five fields declared after CREATOR are not parceled.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Patient2 implements Parcelable {
    public int visitId;
    public int slotId;
    public int ageYears;
    public int heightCm;
    public int weightKg;
    public int zipCode;
    public int visitCount;
    public int lastVisitDays;
    public int insuranceId;
    public int copay;
    public int rating;
    /**
     * The name, birth-date, gender and marital strings start as empty strings for a new object. A
     * null that was parceled is read back as null, though, so a rebuilt copy may hold null in
     * them.
     */
    public String firstName = "";
    public String lastName = "";
    public String middleName = "";
    public String dateOfBirth = "";
    public String gender = "";
    public String maritalStatus = "";
    public String occupation;
    public String referralSource;
    public String policyNumber;
    public String notes;
    /**
     * Elements are parceled through Pair2's own Parcelable code. A null list reads back as null.
     */
    public ArrayList<Pair2> lineItems;

    public Patient2() {
    }

    /**
     * Reads ints and strings in the exact interleaved order writeToParcel writes. For example,
     * ageYears, heightCm and weightKg follow maritalStatus, and occupation comes before zipCode.
     */
    protected Patient2(Parcel in) {
        this.visitId = in.readInt();
        this.slotId = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.middleName = in.readString();
        this.dateOfBirth = in.readString();
        this.gender = in.readString();
        this.maritalStatus = in.readString();
        this.ageYears = in.readInt();
        this.heightCm = in.readInt();
        this.weightKg = in.readInt();
        this.occupation = in.readString();
        this.zipCode = in.readInt();
        this.visitCount = in.readInt();
        this.lastVisitDays = in.readInt();
        this.referralSource = in.readString();
        this.insuranceId = in.readInt();
        this.copay = in.readInt();
        this.policyNumber = in.readString();
        this.rating = in.readInt();
        this.notes = in.readString();
        // Uses Pair2.CREATOR to build each element, so Pair2's field order governs this last part
        // of the stream.
        this.lineItems = in.createTypedArrayList(Pair2.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.visitId);
        dest.writeInt(this.slotId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.middleName);
        dest.writeString(this.dateOfBirth);
        dest.writeString(this.gender);
        dest.writeString(this.maritalStatus);
        dest.writeInt(this.ageYears);
        dest.writeInt(this.heightCm);
        dest.writeInt(this.weightKg);
        dest.writeString(this.occupation);
        dest.writeInt(this.zipCode);
        dest.writeInt(this.visitCount);
        dest.writeInt(this.lastVisitDays);
        dest.writeString(this.referralSource);
        dest.writeInt(this.insuranceId);
        dest.writeInt(this.copay);
        dest.writeString(this.policyNumber);
        dest.writeInt(this.rating);
        dest.writeString(this.notes);
        dest.writeTypedList(this.lineItems);
    }

    public static final Creator<Patient2> CREATOR = new Creator<Patient2>() {
        @Override
        public Patient2 createFromParcel(Parcel source) {
            return new Patient2(source);
        }

        @Override
        public Patient2[] newArray(int size) {
            return new Patient2[size];
        }
    };

    // A punch kept on the device (EmployeeTimeInOutActivity): reason texts, the user and the program group
    public String inReason;
    /**
     * None of these punch fields are written to the parcel, so a rebuilt Patient2 has them set to
     * null or 0.
     */
    public String outReason;
    public int userId;
    public int groupId;
    public String groupName;
}
