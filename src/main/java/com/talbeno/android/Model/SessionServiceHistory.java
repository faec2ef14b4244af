/*
 * Carries one session history entry (client, duration, who gave the service, log id, lists of
 * services and service times, and location and delay-reason settings) and lets it travel between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR is what Android calls to rebuild
 * an instance, so these three must change together. Nullable Integer fields go through a one-byte
 * presence marker, Strings and Parcelable fields rely on Parcel's own null handling, and int flags
 * are written as they are. The nested SessionService and ServiceTime types are plain inner classes
 * that do not implement Parcelable.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Assignment;
import app.model.Token;
import app.model.Measurement;

import java.util.ArrayList;

/**
 * This will show in the session history, and that will hold the preparatory data ,when user want to select it
 **/
public class SessionServiceHistory implements Parcelable {
    /**
     * Integer, not int, so null can stand for "not set". writeToParcel and the Parcel constructor
     * carry that null across through a marker byte.
     */
    private Integer sessionClientId;
    private String sessionClientName;
    private String sessionServiceDuration;
    private String sessionServiceGivenBy;
    private Integer sessionBusClientLogID;
    private ArrayList<SessionService> sessionServiceArrayList;
    private ArrayList<ServiceTime> serviceTimeArrayList;
    /**
     * Assignment, Token and Measurement are passed to writeParcelable, so each must be Parcelable;
     * readParcelable uses that type's class loader to rebuild it.
     */
    private Assignment geoFenceDetails;
    private Token acknowledgeTelhealthContact;
    /**
     * These int fields act as flags set by the caller. Nothing here limits them to 0 or 1, and any
     * flag never set reads as 0.
     */
    private int isLocationAuthorisationRequired;
    private int isReasonRequired;
    private int isLocationEditAllowed;
    private int isServiceGiven;
    private int isServiceDurationDelayExist;
    /**
     * Written with writeTypedList and rebuilt with TimeCaptureServiceDelayReason.CREATOR, so that
     * element type must supply a CREATOR.
     */
    private ArrayList<TimeCaptureServiceDelayReason> timeCaptureServiceDelayReasonArrayList;
    private Measurement validateStaffCountTelehealth;
    private int savedDelayReasonTypeId;
    private String savedDelayReason;
    private String savedDelayOtherReason;
    /**
     * Held as a String; nothing here parses it or checks it as a number or a time.
     */
    private String empMaxIndirectTimeAllowed;
    private String reasonServiceDelayMessage;

    /**
     * Public no-arg constructor for building an entry through the setters; the protected Parcel
     * constructor is only for rebuilding from a parcel.
     */
    public SessionServiceHistory() {

    }

    public Token getAcknowledgeTelhealthContact() {
        return acknowledgeTelhealthContact;
    }

    public void setAcknowledgeTelhealthContact(Token acknowledgeTelhealthContact) {
        this.acknowledgeTelhealthContact = acknowledgeTelhealthContact;
    }

    public String getEmpMaxIndirectTimeAllowed() {
        return empMaxIndirectTimeAllowed;
    }

    public void setEmpMaxIndirectTimeAllowed(String empMaxIndirectTimeAllowed) {
        this.empMaxIndirectTimeAllowed = empMaxIndirectTimeAllowed;
    }

    public Assignment getGeoFenceDetails() {
        return geoFenceDetails;
    }

    public void setGeoFenceDetails(Assignment geoFenceDetails) {
        this.geoFenceDetails = geoFenceDetails;
    }

    public int getIsLocationAuthorisationRequired() {
        return isLocationAuthorisationRequired;
    }

    public void setIsLocationAuthorisationRequired(int isLocationAuthorisationRequired) {
        this.isLocationAuthorisationRequired = isLocationAuthorisationRequired;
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

    public int getIsServiceDurationDelayExist() {
        return isServiceDurationDelayExist;
    }

    public void setIsServiceDurationDelayExist(int isServiceDurationDelayExist) {
        this.isServiceDurationDelayExist = isServiceDurationDelayExist;
    }

    public int getIsServiceGiven() {
        return isServiceGiven;
    }

    public void setIsServiceGiven(int isServiceGiven) {
        this.isServiceGiven = isServiceGiven;
    }

    public String getReasonServiceDelayMessage() {
        return reasonServiceDelayMessage;
    }

    public void setReasonServiceDelayMessage(String reasonServiceDelayMessage) {
        this.reasonServiceDelayMessage = reasonServiceDelayMessage;
    }

    public String getSavedDelayOtherReason() {
        return savedDelayOtherReason;
    }

    public void setSavedDelayOtherReason(String savedDelayOtherReason) {
        this.savedDelayOtherReason = savedDelayOtherReason;
    }

    public String getSavedDelayReason() {
        return savedDelayReason;
    }

    public void setSavedDelayReason(String savedDelayReason) {
        this.savedDelayReason = savedDelayReason;
    }

    public int getSavedDelayReasonTypeId() {
        return savedDelayReasonTypeId;
    }

    public void setSavedDelayReasonTypeId(int savedDelayReasonTypeId) {
        this.savedDelayReasonTypeId = savedDelayReasonTypeId;
    }

    public ArrayList<ServiceTime> getServiceTimeArrayList() {
        return serviceTimeArrayList;
    }

    public void setServiceTimeArrayList(ArrayList<ServiceTime> serviceTimeArrayList) {
        this.serviceTimeArrayList = serviceTimeArrayList;
    }

    public Integer getSessionBusClientLogID() {
        return sessionBusClientLogID;
    }

    public void setSessionBusClientLogID(Integer sessionBusClientLogID) {
        this.sessionBusClientLogID = sessionBusClientLogID;
    }

    public Integer getSessionClientId() {
        return sessionClientId;
    }

    public void setSessionClientId(Integer sessionClientId) {
        this.sessionClientId = sessionClientId;
    }

    public ArrayList<SessionService> getSessionServiceArrayList() {
        return sessionServiceArrayList;
    }

    public void setSessionServiceArrayList(ArrayList<SessionService> sessionServiceArrayList) {
        this.sessionServiceArrayList = sessionServiceArrayList;
    }

    public String getSessionServiceDuration() {
        return sessionServiceDuration;
    }

    public void setSessionServiceDuration(String sessionServiceDuration) {
        this.sessionServiceDuration = sessionServiceDuration;
    }

    public String getSessionServiceGivenBy() {
        return sessionServiceGivenBy;
    }

    public void setSessionServiceGivenBy(String sessionServiceGivenBy) {
        this.sessionServiceGivenBy = sessionServiceGivenBy;
    }

    public ArrayList<TimeCaptureServiceDelayReason> getTimeCaptureServiceDelayReasonArrayList() {
        return timeCaptureServiceDelayReasonArrayList;
    }

    public void setTimeCaptureServiceDelayReasonArrayList(ArrayList<TimeCaptureServiceDelayReason> timeCaptureServiceDelayReasonArrayList) {
        this.timeCaptureServiceDelayReasonArrayList = timeCaptureServiceDelayReasonArrayList;
    }

    public Measurement getValidateStaffCountTelehealth() {
        return validateStaffCountTelehealth;
    }

    public void setValidateStaffCountTelehealth(Measurement validateStaffCountTelehealth) {
        this.validateStaffCountTelehealth = validateStaffCountTelehealth;
    }

    public String getSessionClientName() {
        return sessionClientName;
    }

    public void setSessionClientName(String sessionClientName) {
        this.sessionClientName = sessionClientName;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker byte comes first: 1 followed by the int when a value is present, or 0 alone
        // when it is null. For sessionClientId = 42 the parcel gets 1 then 42; for null it gets
        // only 0, and the reader then skips readInt, which keeps every later field aligned.
        if (sessionClientId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sessionClientId);
        }
        // writeString accepts null and readString returns it as null, so Strings need no marker
        // byte.
        dest.writeString(sessionClientName);
        dest.writeString(sessionServiceDuration);
        dest.writeString(sessionServiceGivenBy);
        // Uses the same marker-byte scheme as sessionClientId above.
        if (sessionBusClientLogID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sessionBusClientLogID);
        }
        // writeParcelable records the object's class name before its data, so a null reference is
        // also written and is read back as null.
        dest.writeParcelable(geoFenceDetails, flags);
        dest.writeParcelable(acknowledgeTelhealthContact, flags);
        // Primitive ints go straight into the parcel; their order here must match the reads in the
        // Parcel constructor one for one.
        dest.writeInt(isLocationAuthorisationRequired);
        dest.writeInt(isReasonRequired);
        dest.writeInt(isLocationEditAllowed);
        dest.writeInt(isServiceGiven);
        dest.writeInt(isServiceDurationDelayExist);
        // writeTypedList writes the size and then each element. A null list is written as a
        // special size, which makes createTypedArrayList return null.
        dest.writeTypedList(timeCaptureServiceDelayReasonArrayList);
        dest.writeParcelable(validateStaffCountTelehealth, flags);
        // The saved delay fields close the parcel. To add a field, append it both here and at the
        // end of the Parcel constructor.
        dest.writeInt(savedDelayReasonTypeId);
        dest.writeString(savedDelayReason);
        dest.writeString(savedDelayOtherReason);
        dest.writeString(empMaxIndirectTimeAllowed);
        dest.writeString(reasonServiceDelayMessage);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A single read out of step
     * shifts every value after it, so any change to the write order needs the same change here.
     */
    protected SessionServiceHistory(Parcel in) {
        // A marker of 0 means the writer had null and wrote no int, so no int is read for this
        // field.
        if (in.readByte() == 0) {
            sessionClientId = null;
        } else {
            // readInt returns an int, which is auto-boxed into the Integer field.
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
        // Each readParcelable is given the class loader of the expected type, so the class name
        // stored in the parcel can be resolved.
        geoFenceDetails = in.readParcelable(Assignment.class.getClassLoader());
        acknowledgeTelhealthContact = in.readParcelable(Token.class.getClassLoader());
        isLocationAuthorisationRequired = in.readInt();
        isReasonRequired = in.readInt();
        isLocationEditAllowed = in.readInt();
        isServiceGiven = in.readInt();
        isServiceDurationDelayExist = in.readInt();
        // Uses the element CREATOR to build each TimeCaptureServiceDelayReason; the size written
        // by writeTypedList decides how many are read.
        timeCaptureServiceDelayReasonArrayList = in.createTypedArrayList(TimeCaptureServiceDelayReason.CREATOR);
        validateStaffCountTelehealth = in.readParcelable(Measurement.class.getClassLoader());
        savedDelayReasonTypeId = in.readInt();
        savedDelayReason = in.readString();
        savedDelayOtherReason = in.readString();
        empMaxIndirectTimeAllowed = in.readString();
        reasonServiceDelayMessage = in.readString();
    }



    /**
     * Android calls createFromParcel to rebuild an entry and newArray to create arrays of them;
     * Parcelable lookup needs this field to be public, static, final and named CREATOR.
     */
    public static final Creator<SessionServiceHistory> CREATOR = new Creator<SessionServiceHistory>() {
        @Override
        public SessionServiceHistory createFromParcel(Parcel in) {
            return new SessionServiceHistory(in);
        }

        @Override
        public SessionServiceHistory[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new SessionServiceHistory[size];
        }
    };

    // session service model
    public class  SessionService{
        /**
         * SessionService is a non-static inner class, so creating one needs an enclosing
         * SessionServiceHistory instance. Its Integer id may be null, and its other fields are
         * Strings.
         */
        private Integer serviceClientId;
        private String serviceMSC_HPServicesId;
        private String serviceText;
        private String billableStatus;
        private String serviceCueText;

        public String getBillableStatus() {
            return billableStatus;
        }

        public void setBillableStatus(String billableStatus) {
            this.billableStatus = billableStatus;
        }

        public Integer getServiceClientId() {
            return serviceClientId;
        }

        public String getServiceCueText() {
            return serviceCueText;
        }

        public String getServiceMSC_HPServicesId() {
            return serviceMSC_HPServicesId;
        }

        public String getServiceText() {
            return serviceText;
        }

        public void setServiceClientId(Integer serviceClientId) {
            this.serviceClientId = serviceClientId;
        }

        public void setServiceCueText(String serviceCueText) {
            this.serviceCueText = serviceCueText;
        }

        public void setServiceMSC_HPServicesId(String serviceMSC_HPServicesId) {
            this.serviceMSC_HPServicesId = serviceMSC_HPServicesId;
        }

        public void setServiceText(String serviceText) {
            this.serviceText = serviceText;
        }
    }
    // service time model
    public class  ServiceTime{
        /**
         * ServiceTime also needs an enclosing SessionServiceHistory instance to be created. Its
         * start and end times are Strings that nothing here parses or compares.
         */
        private Integer serviceClientId;
        private String serviceStartTime;
        private String serviceEndTime;
        /**
         * Held by reference and returned exactly as it was set.
         */
        private GeofenceServiceLocation geofenceServiceLocation;
        /**
         * An int flag that reads as 0 when it was never set.
         */
        private int isServiceValidateForSignature;

        public GeofenceServiceLocation getGeofenceServiceLocation() {
            return geofenceServiceLocation;
        }

        public void setGeofenceServiceLocation(GeofenceServiceLocation geofenceServiceLocation) {
            this.geofenceServiceLocation = geofenceServiceLocation;
        }

        public Integer getServiceClientId() {
            return serviceClientId;
        }

        public String getServiceEndTime() {
            return serviceEndTime;
        }

        public String getServiceStartTime() {
            return serviceStartTime;
        }

        public void setServiceClientId(Integer serviceClientId) {
            this.serviceClientId = serviceClientId;
        }

        public void setServiceEndTime(String serviceEndTime) {
            this.serviceEndTime = serviceEndTime;
        }

        public void setServiceStartTime(String serviceStartTime) {
            this.serviceStartTime = serviceStartTime;
        }

        public int getIsServiceValidateForSignature() {
            return isServiceValidateForSignature;
        }

        public void setIsServiceValidateForSignature(int isServiceValidateForSignature) {
            this.isServiceValidateForSignature = isServiceValidateForSignature;
        }

    }

}
