/*
 * Bundles a staff-count Measurement, a telehealth acknowledgement Token, a reason-required flag, a
 * list of CalendarEntry individuals and a TeleHealthCallDetails into one Parcelable. The Parcel
 * constructor reads them in the order writeToParcel writes them: measurement, token, flag, list,
 * call details. Moving any write means making the same move in the constructor, or the later
 * fields are built from the wrong bytes.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.CalendarEntry;
import app.model.Measurement;
import app.model.Token;

import java.util.ArrayList;

public class SempSessionStopReferential  implements Parcelable {

    private Measurement validateStaffCountTelehealth;
    private Token acknowledgeTelhealthContact;
    private int isReasonRequired;
    private TeleHealthCallDetails teleHealthCallDetails;
    private ArrayList<CalendarEntry> sessionStopIndividualsList;

    public SempSessionStopReferential() {
    }

    protected SempSessionStopReferential(Parcel in) {
        validateStaffCountTelehealth = in.readParcelable(Measurement.class.getClassLoader());
        acknowledgeTelhealthContact = in.readParcelable(Token.class.getClassLoader());
        isReasonRequired = in.readInt();
        // createTypedArrayList uses CalendarEntry.CREATOR to rebuild each element; a list written
        // as null by writeTypedList comes back as null.
        sessionStopIndividualsList = in.createTypedArrayList(CalendarEntry.CREATOR);
        teleHealthCallDetails = in.readParcelable(TeleHealthCallDetails.class.getClassLoader());
    }

    public static final Creator<SempSessionStopReferential> CREATOR = new Creator<SempSessionStopReferential>() {
        @Override
        public SempSessionStopReferential createFromParcel(Parcel in) {
            return new SempSessionStopReferential(in);
        }

        @Override
        public SempSessionStopReferential[] newArray(int size) {
            return new SempSessionStopReferential[size];
        }
    };

    public Measurement getValidateStaffCountTelehealth() {
        return validateStaffCountTelehealth;
    }

    public void setValidateStaffCountTelehealth(Measurement validateStaffCountTelehealth) {
        this.validateStaffCountTelehealth = validateStaffCountTelehealth;
    }

    public Token getAcknowledgeTelhealthContact() {
        return acknowledgeTelhealthContact;
    }

    public void setAcknowledgeTelhealthContact(Token acknowledgeTelhealthContact) {
        this.acknowledgeTelhealthContact = acknowledgeTelhealthContact;
    }

    public int getIsReasonRequired() {
        return isReasonRequired;
    }

    public void setIsReasonRequired(int isReasonRequired) {
        this.isReasonRequired = isReasonRequired;
    }

    /**
     * The getter's name differs from both the field and the setter, yet it returns the same list
     * object the setter stored, not a copy.
     */
    public ArrayList<CalendarEntry> getSessionStopIndividualsArrayList() {
        return sessionStopIndividualsList;
    }

    public void setSessionStopIndividualsList(ArrayList<CalendarEntry> sessionStopIndividualsList) {
        this.sessionStopIndividualsList = sessionStopIndividualsList;
    }

    public TeleHealthCallDetails getTeleHealthCallDetails() {
        return teleHealthCallDetails;
    }

    public void setTeleHealthCallDetails(TeleHealthCallDetails teleHealthCallDetails) {
        this.teleHealthCallDetails = teleHealthCallDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(validateStaffCountTelehealth, flags);
        dest.writeParcelable(acknowledgeTelhealthContact, flags);
        dest.writeInt(isReasonRequired);
        dest.writeTypedList(sessionStopIndividualsList);
        // Written last, so the constructor must also read it last; a null value is recorded as a
        // null marker and read back as null.
        dest.writeParcelable(teleHealthCallDetails, flags);
    }
}
