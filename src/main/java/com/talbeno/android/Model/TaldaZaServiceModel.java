/*
 * Carries one service record for a client, made of seven ints and eight strings, as a Parcelable,
 * and is the element type of the service list in TaldaZaReferentialModel. Dates and frequency are
 * kept as plain strings with no parsing or validation, so their format is whatever the caller set.
 * writeToParcel writes the fifteen values in an order that interleaves ints and strings and
 * differs from the field declarations. The protected Parcel constructor reached through CREATOR
 * must read them in that same order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaldaZaServiceModel implements Parcelable
{
    /**
     * All seven ints default to 0, and after a round trip through the parcel that default cannot
     * be told apart from a 0 that was actually set.
     */
    private int ClientID, SiteID, TherapyID, HPServicesID, NewServiceID,
            MSC_HPServiceTypeID, MSC_HPServicesFrequencyID;
    private String MSC_HPDocType, Servicetxt, StartDate, FrequencyTxt,
            EndDate, SubProgram, ServiceTypeCode, ValuedOutcomesTitle;

    public int getClientID()
    {
        return ClientID;
    }

    /**
     * EndDate and StartDate are independent strings. Nothing here checks that one precedes the
     * other, or that either holds a date at all.
     */
    public String getEndDate()
    {
        return EndDate;
    }

    public String getFrequencyTxt()
    {
        return FrequencyTxt;
    }

    public int getHPServicesID()
    {
        return HPServicesID;
    }

    public String getMSC_HPDocType() {
        return MSC_HPDocType;
    }

    public int getMSC_HPServiceTypeID() {
        return MSC_HPServiceTypeID;
    }

    public int getMSC_HPServicesFrequencyID() {
        return MSC_HPServicesFrequencyID;
    }

    public int getNewServiceID() {
        return NewServiceID;
    }

    public String getServiceTypeCode() {
        return ServiceTypeCode;
    }

    public String getServicetxt() {
        return Servicetxt;
    }

    public int getSiteID() {
        return SiteID;
    }

    public String getStartDate()
    {
        return StartDate;
    }

    public String getSubProgram() {
        return SubProgram;
    }

    public int getTherapyID() {
        return TherapyID;
    }

    public String getValuedOutcomesTitle()
    {
        return ValuedOutcomesTitle;
    }

    public void setClientID(int clientID)
    {
        ClientID = clientID;
    }

    public void setEndDate(String endDate)
    {
        EndDate = endDate;
    }

    public void setFrequencyTxt(String frequencyTxt)
    {
        FrequencyTxt = frequencyTxt;
    }

    public void setHPServicesID(int HPServicesID)
    {
        this.HPServicesID = HPServicesID;
    }

    public void setMSC_HPDocType(String MSC_HPDocType)
    {
        this.MSC_HPDocType = MSC_HPDocType;
    }

    public void setMSC_HPServiceTypeID(int MSC_HPServiceTypeID)
    {
        this.MSC_HPServiceTypeID = MSC_HPServiceTypeID;
    }

    public void setMSC_HPServicesFrequencyID(int MSC_HPServicesFrequencyID)
    {
        this.MSC_HPServicesFrequencyID = MSC_HPServicesFrequencyID;
    }

    public void setNewServiceID(int newServiceID)
    {
        NewServiceID = newServiceID;
    }

    public void setServiceTypeCode(String serviceTypeCode)
    {
        ServiceTypeCode = serviceTypeCode;
    }

    public void setServicetxt(String servicetxt)
    {
        Servicetxt = servicetxt;
    }

    public void setSiteID(int siteID)
    {
        SiteID = siteID;
    }

    public void setStartDate(String startDate)
    {
        StartDate = startDate;
    }

    public void setSubProgram(String subProgram)
    {
        SubProgram = subProgram;
    }

    public void setTherapyID(int therapyID)
    {
        TherapyID = therapyID;
    }

    public void setValuedOutcomesTitle(String valuedOutcomesTitle)
    {
        ValuedOutcomesTitle = valuedOutcomesTitle;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The layout is three ints, two strings, two ints, one string, two ints and five strings,
        // fifteen values in all. Declaration order is no guide: for example, MSC_HPDocType is
        // written fourth even though it is the first String field.
        dest.writeInt(ClientID);
        dest.writeInt(SiteID);
        dest.writeInt(TherapyID);
        dest.writeString(MSC_HPDocType);
        dest.writeString(Servicetxt);
        dest.writeInt(HPServicesID);
        dest.writeInt(NewServiceID);
        // StartDate is written between the ID ints and the type and frequency IDs, while EndDate
        // follows FrequencyTxt, so the two dates are not adjacent in the parcel.
        dest.writeString(StartDate);
        dest.writeInt(MSC_HPServiceTypeID);
        dest.writeInt(MSC_HPServicesFrequencyID);
        dest.writeString(FrequencyTxt);
        dest.writeString(EndDate);
        dest.writeString(SubProgram);
        dest.writeString(ServiceTypeCode);
        dest.writeString(ValuedOutcomesTitle);
    }

    public static final Parcelable.Creator<TaldaZaServiceModel> CREATOR = new Parcelable.Creator<TaldaZaServiceModel>()
    {
        @Override
        public TaldaZaServiceModel createFromParcel(Parcel source)
        {
            return new TaldaZaServiceModel(source);
        }

        @Override
        public TaldaZaServiceModel[] newArray(int size)
        {
            return new TaldaZaServiceModel[size];
        }
    };

    /**
     * Reads the fifteen values in the same order that writeToParcel writes them. Adding a field
     * means inserting its write and its read at the same position, or every later value shifts by
     * one slot.
     */
    protected TaldaZaServiceModel(Parcel in)
    {
        this.ClientID = in.readInt();
        this.SiteID = in.readInt();
        this.TherapyID = in.readInt();
        this.MSC_HPDocType = in.readString();
        this.Servicetxt = in.readString();
        this.HPServicesID = in.readInt();
        this.NewServiceID = in.readInt();
        this.StartDate = in.readString();
        this.MSC_HPServiceTypeID = in.readInt();
        this.MSC_HPServicesFrequencyID = in.readInt();
        this.FrequencyTxt = in.readString();
        this.EndDate = in.readString();
        this.SubProgram = in.readString();
        this.ServiceTypeCode = in.readString();
        this.ValuedOutcomesTitle = in.readString();
    }

    public TaldaZaServiceModel()
    {
    }
}
