/*
 * Carries the phone numbers, call mode and note for a telehealth call between Android components
 * as a Parcelable. All five fields are strings with no validation. CREATOR rebuilds an instance
 * through the Parcel constructor, which must read in the same order writeToParcel writes.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TeleHealthCallDetails implements Parcelable {
    private String staffPhoneNumber;
    private String individualPhoneNumber;
    private String callMode;
    private String callNote;
    /**
     * Stored apart from callMode; nothing here keeps the two in step, so setting one leaves the
     * other unchanged.
     */
    private String callModeInternalName;


    public TeleHealthCallDetails() {
    }

    /**
     * Reads staff number, individual number, mode, note, then internal mode name; the accessors
     * below are in another order, but only this sequence and writeToParcel's must match.
     */
    protected TeleHealthCallDetails(Parcel in) {
        staffPhoneNumber = in.readString();
        individualPhoneNumber = in.readString();
        callMode = in.readString();
        callNote = in.readString();
        callModeInternalName = in.readString();
    }

    public static final Creator<TeleHealthCallDetails> CREATOR = new Creator<TeleHealthCallDetails>() {
        @Override
        public TeleHealthCallDetails createFromParcel(Parcel in) {
            return new TeleHealthCallDetails(in);
        }

        @Override
        public TeleHealthCallDetails[] newArray(int size) {
            return new TeleHealthCallDetails[size];
        }
    };

    public String getCallMode() {
        return callMode;
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
    }

    public String getCallModeInternalName() {
        return callModeInternalName;
    }

    public void setCallModeInternalName(String callModeInternalName) {
        this.callModeInternalName = callModeInternalName;
    }

    public String getCallNote() {
        return callNote;
    }

    public void setCallNote(String callNote) {
        this.callNote = callNote;
    }

    public String getIndividualPhoneNumber() {
        return individualPhoneNumber;
    }

    public void setIndividualPhoneNumber(String individualPhoneNumber) {
        this.individualPhoneNumber = individualPhoneNumber;
    }

    public String getStaffPhoneNumber() {
        return staffPhoneNumber;
    }

    public void setStaffPhoneNumber(String staffPhoneNumber) {
        this.staffPhoneNumber = staffPhoneNumber;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null and read back as null, so unset fields stay null after the
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(staffPhoneNumber);
        dest.writeString(individualPhoneNumber);
        dest.writeString(callMode);
        dest.writeString(callNote);
        dest.writeString(callModeInternalName);
    }
}
