/*
 * Represents one service row with nullable identifiers, start and end dates, descriptive texts, a
 * header flag and a list of IndividualResponse records, and moves it between Android components as
 * a Parcelable. Dates are kept as epoch milliseconds in Long fields and are converted to and from
 * Date only in the accessors. Each nullable Integer or Long goes through the Parcel as a presence
 * byte, 0 for null and 1 for present, followed by the value only when present. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the element type of FobServiceDetails' listServices, which rebuilds these through
 * CREATOR.
 */
public class FobServices implements Parcelable {
    private Integer siteID;
    private Integer clientID;
    private Integer therapyID;
    private Integer msc_HPDocType;
    private String service;
    private Integer hpServicesID;
    private Integer newServiceID;
    /**
     * Epoch milliseconds, or null when unset; because only the Long is stored, each getStartDate
     * or getEndDate call hands out a fresh Date, and mutating that Date cannot change the stored
     * value.
     */
    private Long startDate;
    private Long endDate;
    private Integer msc_HPServiceTypeID;
    private Integer msc_HPServicesFrequencyID;
    private String subProgram;
    private String frequencyText;
    private String serviceType;
    /**
     * A primitive that defaults to 0, so it is parceled as a plain int with no presence byte.
     */
    private int clientServiceGroupId;
    /**
     * A primitive that never holds null, so it is parceled as one byte with no presence marker.
     */
    private boolean isHeader;
    /**
     * These text dates are separate from startDate and endDate; nothing here converts between the
     * two forms.
     */
    private String fobStartDate;
    private String fobEndDate;
    private String voText;

    private ArrayList<IndividualResponse> individualResponseArrayList;

    public FobServices() {
    }

    /**
     * Each nullable field is read as a presence byte, then the value only when that byte is
     * non-zero. For example, a stream beginning 0, 1, 42 gives a null siteID and a clientID of 42.
     */
    protected FobServices(Parcel in) {
        if (in.readByte() == 0) {
            siteID = null;
        } else {
            siteID = in.readInt();
        }
        if (in.readByte() == 0) {
            clientID = null;
        } else {
            clientID = in.readInt();
        }
        if (in.readByte() == 0) {
            therapyID = null;
        } else {
            therapyID = in.readInt();
        }
        if (in.readByte() == 0) {
            msc_HPDocType = null;
        } else {
            msc_HPDocType = in.readInt();
        }
        service = in.readString();
        if (in.readByte() == 0) {
            hpServicesID = null;
        } else {
            hpServicesID = in.readInt();
        }
        if (in.readByte() == 0) {
            newServiceID = null;
        } else {
            newServiceID = in.readInt();
        }
        // startDate is read here, before the service type and frequency IDs, while endDate comes
        // after them; this follows writeToParcel, not the declaration order.
        if (in.readByte() == 0) {
            startDate = null;
        } else {
            startDate = in.readLong();
        }
        if (in.readByte() == 0) {
            msc_HPServiceTypeID = null;
        } else {
            msc_HPServiceTypeID = in.readInt();
        }
        if (in.readByte() == 0) {
            msc_HPServicesFrequencyID = null;
        } else {
            msc_HPServicesFrequencyID = in.readInt();
        }
        if (in.readByte() == 0) {
            endDate = null;
        } else {
            endDate = in.readLong();
        }
        subProgram = in.readString();
        frequencyText = in.readString();
        serviceType = in.readString();
        clientServiceGroupId = in.readInt();
        // Any non-zero byte means true; writeToParcel writes only 1 or 0.
        isHeader = in.readByte() != 0;
        fobStartDate = in.readString();
        fobEndDate = in.readString();
        voText = in.readString();
        // Read last; a list written as null (count -1) comes back as null rather than empty.
        individualResponseArrayList = in.createTypedArrayList(IndividualResponse.CREATOR);
    }

    public static final Creator<FobServices> CREATOR = new Creator<FobServices>() {
        @Override
        public FobServices createFromParcel(Parcel in) {
            return new FobServices(in);
        }

        @Override
        public FobServices[] newArray(int size) {
            return new FobServices[size];
        }
    };

    public Integer getClientID() {
        return clientID;
    }

    public int getClientServiceGroupId() {
        return clientServiceGroupId;
    }

    /**
     * Builds a new Date from the stored milliseconds on each call, or returns null when unset; a
     * stored 0L, for instance, yields a Date at the epoch.
     */
    public Date getEndDate() {
        if (endDate != null) {
            return new Date(endDate);
        } else {
            return null;
        }
    }

    public String getFobEndDate() {
        return fobEndDate;
    }

    public String getFobStartDate() {
        return fobStartDate;
    }

    public String getFrequencyText() {
        return frequencyText;
    }

    public Integer getHpServicesID() {
        return hpServicesID;
    }

    public ArrayList<IndividualResponse> getIndividualResponseArrayList() {
        return individualResponseArrayList;
    }

    public Integer getMsc_HPDocType() {
        return msc_HPDocType;
    }

    public Integer getMsc_HPServiceTypeID() {
        return msc_HPServiceTypeID;
    }

    public Integer getMsc_HPServicesFrequencyID() {
        return msc_HPServicesFrequencyID;
    }

    public Integer getNewServiceID() {
        return newServiceID;
    }

    public String getService() {
        return service;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Integer getSiteID() {
        return siteID;
    }

    public Date getStartDate() {
        if (startDate != null) {
            return new Date(startDate);
        } else {
            return null;
        }
    }

    public String getSubProgram() {
        return subProgram;
    }

    public Integer getTherapyID() {
        return therapyID;
    }

    public String getVoText() {
        return voText;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setClientID(Integer clientID) {
        this.clientID = clientID;
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    /**
     * Keeps only the Date's millisecond value, so later changes to the caller's Date do not reach
     * this object; passing null clears the date.
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate != null ? endDate.getTime() : null;
    }

    public void setFobEndDate(String fobEndDate) {
        this.fobEndDate = fobEndDate;
    }

    public void setFobStartDate(String fobStartDate) {
        this.fobStartDate = fobStartDate;
    }

    public void setFrequencyText(String frequencyText) {
        this.frequencyText = frequencyText;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setHpServicesID(Integer hpServicesID) {
        this.hpServicesID = hpServicesID;
    }

    public void setIndividualResponseArrayList(ArrayList<IndividualResponse> individualResponseArrayList) {
        this.individualResponseArrayList = individualResponseArrayList;
    }

    public void setMsc_HPDocType(Integer msc_HPDocType) {
        this.msc_HPDocType = msc_HPDocType;
    }

    public void setMsc_HPServiceTypeID(Integer msc_HPServiceTypeID) {
        this.msc_HPServiceTypeID = msc_HPServiceTypeID;
    }

    public void setMsc_HPServicesFrequencyID(Integer msc_HPServicesFrequencyID) {
        this.msc_HPServicesFrequencyID = msc_HPServicesFrequencyID;
    }

    public void setNewServiceID(Integer newServiceID) {
        this.newServiceID = newServiceID;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSiteID(Integer siteID) {
        this.siteID = siteID;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate != null ? startDate.getTime() : null;
    }

    public void setSubProgram(String subProgram) {
        this.subProgram = subProgram;
    }

    public void setTherapyID(Integer therapyID) {
        this.therapyID = therapyID;
    }

    public void setVoText(String voText) {
        this.voText = voText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not used. Each nullable field is checked before it is unboxed,
     * because writeInt or writeLong on a null Integer or Long would throw NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (siteID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(siteID);
        }
        if (clientID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(clientID);
        }
        if (therapyID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(therapyID);
        }
        if (msc_HPDocType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(msc_HPDocType);
        }
        parcel.writeString(service);
        if (hpServicesID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(hpServicesID);
        }
        if (newServiceID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(newServiceID);
        }
        // Written between newServiceID and the service type ID, with endDate placed after the
        // frequency ID; keep both placements in step with the Parcel constructor.
        if (startDate == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(startDate);
        }
        if (msc_HPServiceTypeID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(msc_HPServiceTypeID);
        }
        if (msc_HPServicesFrequencyID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(msc_HPServicesFrequencyID);
        }
        if (endDate == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(endDate);
        }
        parcel.writeString(subProgram);
        parcel.writeString(frequencyText);
        parcel.writeString(serviceType);
        // Written as a bare int with no presence byte, so the constructor reads it back with a
        // plain readInt.
        parcel.writeInt(clientServiceGroupId);
        parcel.writeByte((byte) (isHeader ? 1 : 0));
        parcel.writeString(fobStartDate);
        parcel.writeString(fobEndDate);
        parcel.writeString(voText);
        // writeTypedList requires Parcelable elements; the constructor rebuilds this list with
        // IndividualResponse.CREATOR, and a null list is written as a count of -1.
        parcel.writeTypedList(individualResponseArrayList);
    }
}
