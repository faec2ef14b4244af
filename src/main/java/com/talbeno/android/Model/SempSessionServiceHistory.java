/*
 * Carries one session's service record across Android components as a Parcelable. It holds the
 * client id and name, the duration, who gave the service, a log id, telehealth acknowledgement and
 * staff-count objects, int flags, and lists of service times, service codes and signatures.
 * writeToParcel and the Parcel constructor share one fixed field order, and each nullable Integer
 * id travels as a presence byte, followed by the int only when the id is present. Nested values go
 * through their own Parcelable code, so Token, Measurement, GeofenceEntry, CodeRecord and
 * SessionSignature each need a working CREATOR. Two accessor pairs reach the same telehealth field
 * under different spellings.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.CodeRecord;
import app.model.GeofenceEntry;
import app.model.Measurement;
import app.model.Token;

import java.util.ArrayList;

public class SempSessionServiceHistory  implements Parcelable {

    private int isServiceGiven;
    private String sessionServiceDuration;
    private String sessionServiceGivenBy;
    /**
     * This is an Integer rather than an int, so it can be null and gets a presence byte when
     * parceled; the same applies to sessionBusClientLogID.
     */
    private Integer sessionClientId;
    private Integer sessionBusClientLogID;
    private String sessionClientName;
    private Token acknowledgeTelehealthContact;
    private Measurement validateStaffCountTelehealth;
    private int isReasonRequired;
    private int isLocationEditAllowed;
    /**
     * Not written by writeToParcel and not read by the Parcel constructor, so a rebuilt copy
     * always has 0 here.
     */
    private int isLocationAuthorisationRequired;
    private ArrayList<SessionSignature> arrayListSessionSignature;
    private ArrayList<CodeRecord> arrayListSessionService;
    private ArrayList<GeofenceEntry> arrayListServiceTime;

    public SempSessionServiceHistory() {
    }

    protected SempSessionServiceHistory(Parcel in) {
        // A 0 byte means the writer had null and wrote no int, so nothing more is read; any other
        // byte means the value follows. Example: an id of 57 is written as byte 1 then 57, and it
        // is read back as 57.
        if (in.readByte() == 0) {
            sessionClientId = null;
        } else {
            sessionClientId = in.readInt();
        }
        sessionClientName = in.readString();
        sessionServiceDuration = in.readString();
        sessionServiceGivenBy = in.readString();
        if (in.readByte() == 0) {
            sessionBusClientLogID = null;
        } else {
            sessionBusClientLogID = in.readInt();
        }
        // Passing the class's loader lets readParcelable find the CREATOR for the stored class
        // name. A null written by writeParcelable comes back as null.
        acknowledgeTelehealthContact = in.readParcelable(Token.class.getClassLoader());
        validateStaffCountTelehealth = in.readParcelable(Measurement.class.getClassLoader());
        isReasonRequired = in.readInt();
        isLocationEditAllowed = in.readInt();
        isServiceGiven = in.readInt();
        // The three lists are read in the order writeToParcel writes them: service times,
        // services, signatures. A list written as null by writeTypedList comes back as null, not
        // as an empty list.
        arrayListServiceTime = in.createTypedArrayList(GeofenceEntry.CREATOR);
        arrayListSessionService = in.createTypedArrayList(CodeRecord.CREATOR);
        arrayListSessionSignature = in.createTypedArrayList(SessionSignature.CREATOR);
    }

    public static final Creator<SempSessionServiceHistory> CREATOR = new Creator<SempSessionServiceHistory>() {
        @Override
        public SempSessionServiceHistory createFromParcel(Parcel in) {
            return new SempSessionServiceHistory(in);
        }

        @Override
        public SempSessionServiceHistory[] newArray(int size) {
            return new SempSessionServiceHistory[size];
        }
    };

    public int getIsLocationAuthorisationRequired() {
        return isLocationAuthorisationRequired;
    }

    public void setIsLocationAuthorisationRequired(int isLocationAuthorisationRequired) {
        this.isLocationAuthorisationRequired = isLocationAuthorisationRequired;
    }

    public Token getAcknowledgeTelehealthContact() {
        return acknowledgeTelehealthContact;
    }

    public void setAcknowledgeTelehealthContact(Token acknowledgeTelehealthContact) {
        this.acknowledgeTelehealthContact = acknowledgeTelehealthContact;
    }

    /**
     * Alias of getAcknowledgeTelehealthContact under the spelling SempSessionStopReferential uses.
     * Both getter/setter pairs read and write the single field acknowledgeTelehealthContact.
     */
    public Token getAcknowledgeTelhealthContact() {
        return acknowledgeTelehealthContact;
    }

    public void setAcknowledgeTelhealthContact(Token acknowledgeTelhealthContact) {
        this.acknowledgeTelehealthContact = acknowledgeTelhealthContact;
    }

    public int getIsLocationEditAllowed() {
        return isLocationEditAllowed;
    }

    public void setIsLocationEditAllowed(int isLocationEditAllowed) {
        this.isLocationEditAllowed = isLocationEditAllowed;
    }

    public int getIsReasonRequired() {
        return isReasonRequired;
    }

    public void setIsReasonRequired(int isReasonRequired) {
        this.isReasonRequired = isReasonRequired;
    }

    public Measurement getValidateStaffCountTelehealth() {
        return validateStaffCountTelehealth;
    }

    public void setValidateStaffCountTelehealth(Measurement validateStaffCountTelehealth) {
        this.validateStaffCountTelehealth = validateStaffCountTelehealth;
    }

    public int getIsServiceGiven() {
        return isServiceGiven;
    }

    public String getSessionServiceDuration() {
        return sessionServiceDuration;
    }

    public String getSessionServiceGivenBy() {
        return sessionServiceGivenBy;
    }

    public Integer getSessionClientId() {
        return sessionClientId;
    }

    public Integer getSessionBusClientLogID() {
        return sessionBusClientLogID;
    }

    public String getSessionClientName() {
        return sessionClientName;
    }

    public ArrayList<CodeRecord> getArrayListSessionService() {
        return arrayListSessionService;
    }

    public ArrayList<GeofenceEntry> getArrayListServiceTime() {
        return arrayListServiceTime;
    }

    public ArrayList<SessionSignature> getArrayListSessionSignature() {
        return arrayListSessionSignature;
    }

    public void setIsServiceGiven(int isServiceGiven) {
        this.isServiceGiven = isServiceGiven;
    }

    public void setSessionServiceDuration(String sessionServiceDuration) {
        this.sessionServiceDuration = sessionServiceDuration;
    }

    public void setSessionServiceGivenBy(String sessionServiceGivenBy) {
        this.sessionServiceGivenBy = sessionServiceGivenBy;
    }

    public void setSessionClientId(Integer sessionClientId) {
        this.sessionClientId = sessionClientId;
    }

    public void setSessionBusClientLogID(Integer sessionBusClientLogID) {
        this.sessionBusClientLogID = sessionBusClientLogID;
    }

    public void setSessionClientName(String sessionClientName) {
        this.sessionClientName = sessionClientName;
    }

    public void setArrayListSessionService(ArrayList<CodeRecord> arrayListSessionService) {
        this.arrayListSessionService = arrayListSessionService;
    }

    public void setArrayListServiceTime(ArrayList<GeofenceEntry> arrayListServiceTime) {
        this.arrayListServiceTime = arrayListServiceTime;
    }

    public void setArrayListSessionSignature(ArrayList<SessionSignature> arrayListSessionSignature) {
        this.arrayListSessionSignature = arrayListSessionSignature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the null handling in the constructor: the byte must come before the int so the
        // reader knows whether an int follows.
        if (sessionClientId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sessionClientId);
        }
        dest.writeString(sessionClientName);
        dest.writeString(sessionServiceDuration);
        dest.writeString(sessionServiceGivenBy);
        if (sessionBusClientLogID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sessionBusClientLogID);
        }
        // flags is passed on to the nested Parcelables, so they receive the same write context as
        // this object.
        dest.writeParcelable(acknowledgeTelehealthContact, flags);
        dest.writeParcelable(validateStaffCountTelehealth, flags);
        dest.writeInt(isReasonRequired);
        dest.writeInt(isLocationEditAllowed);
        dest.writeInt(isServiceGiven);
        dest.writeTypedList(arrayListServiceTime);
        dest.writeTypedList(arrayListSessionService);
        dest.writeTypedList(arrayListSessionSignature);
    }
}
