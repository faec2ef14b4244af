/*
 * Holds the summary of one telehealth session (the attendee lists, call details, free-text notes
 * and several flags) so it can be passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle all fourteen fields in the same order and with the
 * same encodings, and CREATOR sends incoming parcel data to that constructor. The getters and
 * setters read and write fields directly, with no checks and no copies.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServiceDocTelehealthSummary implements Parcelable {

    private boolean isNoAttendeePresent;
    private ArrayList<ServiceDocTeleHealthAttendee> attendeeArrayList;
    /**
     * This is a second, separate list of the same attendee type and is parceled on its own.
     * Nothing in this class keeps it in step with attendeeArrayList.
     */
    private ArrayList<ServiceDocTeleHealthAttendee> deleteAttendeeArrayList;
    private String individualLocation;
    private int sessionStatus;
    private String callType;
    private String callFrom;
    private String callTo;
    private String description;
    private String comment;
    private String followUpPlans;
    private boolean TeleHealthRespiteAck;
    private int ClientServiceGroupTeleHealthId;
    /**
     * An instance made with the no-arg constructor reports false until the setter is called. A
     * parceled instance takes whatever value was written.
     */
    private boolean teleHealthSummaryExists = false;

    /**
     * All reference fields start as null here, including both lists, so their getters return null
     * until a setter runs.
     */
    public ServiceDocTelehealthSummary() {
    }

    protected ServiceDocTelehealthSummary(Parcel in) {
        // Booleans travel as a single byte. Any non-zero byte reads as true, and writeToParcel
        // always writes 1 or 0.
        isNoAttendeePresent = in.readByte() != 0;
        // If writeTypedList was given null, createTypedArrayList returns null, so a null list
        // comes back null rather than empty after a round trip.
        attendeeArrayList = in.createTypedArrayList(ServiceDocTeleHealthAttendee.CREATOR);
        deleteAttendeeArrayList = in.createTypedArrayList(ServiceDocTeleHealthAttendee.CREATOR);
        individualLocation = in.readString();
        sessionStatus = in.readInt();
        callType = in.readString();
        callFrom = in.readString();
        callTo = in.readString();
        description = in.readString();
        comment = in.readString();
        followUpPlans = in.readString();
        TeleHealthRespiteAck = in.readByte() != 0;
        ClientServiceGroupTeleHealthId = in.readInt();
        teleHealthSummaryExists = in.readByte() != 0;
    }

    /**
     * Android finds this static field by its exact name CREATOR when rebuilding the object from a
     * Parcel, so it must keep that name.
     */
    public static final Creator<ServiceDocTelehealthSummary> CREATOR = new Creator<ServiceDocTelehealthSummary>() {
        @Override
        public ServiceDocTelehealthSummary createFromParcel(Parcel in) {
            return new ServiceDocTelehealthSummary(in);
        }

        @Override
        public ServiceDocTelehealthSummary[] newArray(int size) {
            return new ServiceDocTelehealthSummary[size];
        }
    };

    public boolean isNoAttendeePresent() {
        return isNoAttendeePresent;
    }

    public void setNoAttendeePresent(boolean noAttendeePresent) {
        isNoAttendeePresent = noAttendeePresent;
    }

    /**
     * Returns the stored list itself, so anything a caller adds or removes changes this summary's
     * contents.
     */
    public ArrayList<ServiceDocTeleHealthAttendee> getAttendeeArrayList() {
        return attendeeArrayList;
    }

    public void setAttendeeArrayList(ArrayList<ServiceDocTeleHealthAttendee> attendeeArrayList) {
        this.attendeeArrayList = attendeeArrayList;
    }

    public ArrayList<ServiceDocTeleHealthAttendee> getDeleteAttendeeArrayList() {
        return deleteAttendeeArrayList;
    }

    public void setDeleteAttendeeArrayList(ArrayList<ServiceDocTeleHealthAttendee> deleteAttendeeArrayList) {
        this.deleteAttendeeArrayList = deleteAttendeeArrayList;
    }

    public String getIndividualLocation() {
        return individualLocation;
    }

    public void setIndividualLocation(String individualLocation) {
        this.individualLocation = individualLocation;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallFrom() {
        return callFrom;
    }

    public void setCallFrom(String callFrom) {
        this.callFrom = callFrom;
    }

    public String getCallTo() {
        return callTo;
    }

    public void setCallTo(String callTo) {
        this.callTo = callTo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFollowUpPlans() {
        return followUpPlans;
    }

    public void setFollowUpPlans(String followUpPlans) {
        this.followUpPlans = followUpPlans;
    }

    public boolean isTeleHealthRespiteAck() {
        return TeleHealthRespiteAck;
    }

    public void setTeleHealthRespiteAck(boolean teleHealthRespiteAck) {
        TeleHealthRespiteAck = teleHealthRespiteAck;
    }

    public int getClientServiceGroupTeleHealthId() {
        return ClientServiceGroupTeleHealthId;
    }

    public void setClientServiceGroupTeleHealthId(int clientServiceGroupTeleHealthId) {
        ClientServiceGroupTeleHealthId = clientServiceGroupTeleHealthId;
    }

    public boolean isTeleHealthSummaryExists() {
        return teleHealthSummaryExists;
    }

    public void setTeleHealthSummaryExists(boolean teleHealthSummaryExists) {
        this.teleHealthSummaryExists = teleHealthSummaryExists;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. If one side adds,
        // removes or reorders a field, every later read takes the wrong bytes, for example reading
        // sessionStatus from the bytes of individualLocation.
        dest.writeByte((byte) (isNoAttendeePresent ? 1 : 0));
        dest.writeTypedList(attendeeArrayList);
        dest.writeTypedList(deleteAttendeeArrayList);
        dest.writeString(individualLocation);
        dest.writeInt(sessionStatus);
        dest.writeString(callType);
        dest.writeString(callFrom);
        dest.writeString(callTo);
        dest.writeString(description);
        dest.writeString(comment);
        dest.writeString(followUpPlans);
        dest.writeByte((byte) (TeleHealthRespiteAck ? 1 : 0));
        dest.writeInt(ClientServiceGroupTeleHealthId);
        dest.writeByte((byte) (teleHealthSummaryExists ? 1 : 0));
    }
}
