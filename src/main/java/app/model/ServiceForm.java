/*
 * Parcelable service documentation form holding ids and status codes, client, provider and
 * guardian contact strings, time, place and billing fields, modifiers, flags, a signature and
 * paging. writeToParcel and the Parcel constructor walk 41 values in one fixed order that differs
 * from field declaration order. The write and read sequences must therefore be edited together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceForm implements Parcelable {
    public ServiceForm() {

    }

    /**
     * Each boolean is read as readByte() != 0, pairing with the 1 or 0 byte written for it.
     * isDraft, isSigned, isBillable and approved return as true or false.
     */
    protected ServiceForm(Parcel in) {
        formId = in.readInt();
        versionNumber = in.readInt();
        statusCode = in.readInt();
        title = in.readString();
        isDraft = in.readByte() != 0;
        clientName = in.readString();
        clientAddress = in.readString();
        clientPhone = in.readString();
        clientEmail = in.readString();
        providerName = in.readString();
        providerAddress = in.readString();
        providerPhone = in.readString();
        guardianName = in.readString();
        guardianPhone = in.readString();
        guardianEmail = in.readString();
        isSigned = in.readByte() != 0;
        startHour = in.readInt();
        endHour = in.readInt();
        location = in.readString();
        room = in.readString();
        notes = in.readString();
        durationMinutes = in.readInt();
        units = in.readInt();
        billingCode = in.readInt();
        serviceDate = in.readString();
        serviceType = in.readString();
        diagnosis = in.readString();
        reason = in.readString();
        outcome = in.readString();
        stage = in.readInt();
        isBillable = in.readByte() != 0;
        sequence = in.readInt();
        modifier1 = in.readString();
        modifier2 = in.readString();
        modifier3 = in.readString();
        modifier4 = in.readString();
        signature = in.readString();
        approved = in.readByte() != 0;
        pageNumber = in.readInt();
        pageCount = in.readInt();
        // attendeeFlag is the final value, matching its last place in writeToParcel even though
        // its field is declared at the class end.
        attendeeFlag = in.readInt();
    }

    public static final Creator<ServiceForm> CREATOR = new Creator<ServiceForm>() {
        @Override
        public ServiceForm createFromParcel(Parcel in) {
            return new ServiceForm(in);
        }

        @Override
        public ServiceForm[] newArray(int size) {
            return new ServiceForm[size];
        }
    };

    public int formId;
    public int versionNumber;
    public String clientAddress;
    public String clientPhone;
    public String clientEmail;
    public String providerName;
    public String providerAddress;
    public String providerPhone;
    public String guardianName;
    public String guardianPhone;
    public String guardianEmail;
    public String title;
    public String room;
    public int units;
    public String clientName;
    private String signature;
    public int statusCode;
    public boolean isDraft;
    public int startHour;
    public int endHour;
    /**
     * isSigned starting false and sequence starting 0 only apply to forms built with the no-arg
     * constructor. The Parcel constructor overwrites both.
     */
    public boolean isSigned = false;
    public String location;
    public String notes;
    public int durationMinutes;
    public int billingCode;
    public String serviceDate;
    public String serviceType;
    public String diagnosis;
    public String reason;
    public String outcome;
    public int stage;
    public boolean isBillable;
    public int sequence = 0;
    public String modifier1;
    public String modifier2;
    public String modifier3;
    public String modifier4;
    private boolean approved;
    private int pageNumber;
    private int pageCount;

    public String getSignature() {
        return signature;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean getApproved() {
        return approved;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(formId);
        dest.writeInt(versionNumber);
        dest.writeInt(statusCode);
        dest.writeString(title);
        // Each flag is stored as one byte, 1 for true and 0 for false. For example, isDraft true
        // writes 1 and reads back true because 1 != 0.
        dest.writeByte((byte) (isDraft ? 1 : 0));
        dest.writeString(clientName);
        dest.writeString(clientAddress);
        dest.writeString(clientPhone);
        dest.writeString(clientEmail);
        dest.writeString(providerName);
        dest.writeString(providerAddress);
        dest.writeString(providerPhone);
        dest.writeString(guardianName);
        dest.writeString(guardianPhone);
        dest.writeString(guardianEmail);
        dest.writeByte((byte) (isSigned ? 1 : 0));
        dest.writeInt(startHour);
        dest.writeInt(endHour);
        dest.writeString(location);
        dest.writeString(room);
        dest.writeString(notes);
        dest.writeInt(durationMinutes);
        dest.writeInt(units);
        dest.writeInt(billingCode);
        dest.writeString(serviceDate);
        dest.writeString(serviceType);
        dest.writeString(diagnosis);
        dest.writeString(reason);
        dest.writeString(outcome);
        dest.writeInt(stage);
        dest.writeByte((byte) (isBillable ? 1 : 0));
        dest.writeInt(sequence);
        dest.writeString(modifier1);
        dest.writeString(modifier2);
        dest.writeString(modifier3);
        dest.writeString(modifier4);
        // signature is private but still parcelled in sequence, between modifier4 and approved.
        dest.writeString(signature);
        dest.writeByte((byte) (approved ? 1 : 0));
        dest.writeInt(pageNumber);
        dest.writeInt(pageCount);
        dest.writeInt(attendeeFlag);
    }

    /** IsAttendeeFlag of the documentation row (1 when attendees are recorded). */
    public int attendeeFlag;
}
