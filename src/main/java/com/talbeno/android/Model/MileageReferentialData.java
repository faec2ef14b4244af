/*
 * Bundles the lookup lists and setting flags for mileage entry into one Parcelable object: the
 * search type, vendor and therapy lists, a rate factor and a percent variant kept as text, and
 * several settings stored as ints. writeToParcel and the Parcel constructor share one order that
 * differs from the field declarations. It starts with ratefactor and the three typed lists, then
 * the ints, with milesPercentVariant placed among them. Each nested list is rebuilt through its
 * element class's CREATOR.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MileageReferentialData implements Parcelable {
    /**
     * Android finds this static field by name when unparceling, and it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<MileageReferentialData> CREATOR = new Creator<MileageReferentialData>() {
        @Override
        public MileageReferentialData createFromParcel(Parcel in) {
            return new MileageReferentialData(in);
        }

        @Override
        public MileageReferentialData[] newArray(int size) {
            return new MileageReferentialData[size];
        }
    };
    /**
     * The flags from here on are ints, not booleans, so callers compare the raw value, and an
     * unset flag reads as 0.
     */
    private int individualWarning;
    private int isTimeRequired;
    private int isTollFeeActive;
    private int mileageCompleteAddressRequired;
    private int isTransportationServiceDocumentRequired;
    private int isMileageStartStopSameAllowed;
    /**
     * The three lists start null with the no-argument constructor and are filled only by setters
     * or by unparceling, so readers must handle null.
     */
    private ArrayList<MileageSearchType> searchTypeArrayList;
    private ArrayList<MileageVendor> vendorArrayList;
    private ArrayList<MileageTherapy> therapyArrayList;
    /**
     * Kept as text, so any arithmetic with it needs a parse by the caller, which fails on null or
     * malformed text.
     */
    private String ratefactor;
    private int isReverseGeocodinglookupturned;
    private String milesPercentVariant;


    /**
     * Reads in exactly the order writeToParcel writes: ratefactor, the three lists, four ints,
     * milesPercentVariant, then three more ints. Moving milesPercentVariant next to ratefactor on
     * only one side would misalign every read that follows.
     */
    protected MileageReferentialData(Parcel in) {
        ratefactor = in.readString();
        searchTypeArrayList = in.createTypedArrayList(MileageSearchType.CREATOR);
        vendorArrayList = in.createTypedArrayList(MileageVendor.CREATOR);
        therapyArrayList = in.createTypedArrayList(MileageTherapy.CREATOR);
        individualWarning = in.readInt();
        isTimeRequired = in.readInt();
        isTollFeeActive = in.readInt();
        mileageCompleteAddressRequired = in.readInt();
        milesPercentVariant = in.readString();
        isTransportationServiceDocumentRequired = in.readInt();
        isMileageStartStopSameAllowed = in.readInt();
        isReverseGeocodinglookupturned = in.readInt();
    }

    /**
     * Leaves every int at 0 and every String and list at null until the setters run.
     */
    public MileageReferentialData() {

    }

    public int getIndividualWarning() {
        return individualWarning;
    }

    public void setIndividualWarning(int individualWarning) {
        this.individualWarning = individualWarning;
    }

    public int getIsTimeRequired() {
        return isTimeRequired;
    }

    public void setIsTimeRequired(int isTimeRequired) {
        this.isTimeRequired = isTimeRequired;
    }

    public int getIsTollFeeActive() {
        return isTollFeeActive;
    }

    public void setIsTollFeeActive(int isTollFeeActive) {
        this.isTollFeeActive = isTollFeeActive;
    }

    public int getMileageCompleteAddressRequired() {
        return mileageCompleteAddressRequired;
    }

    public void setMileageCompleteAddressRequired(int mileageCompleteAddressRequired) {
        this.mileageCompleteAddressRequired = mileageCompleteAddressRequired;
    }

    public int getIsTransportationServiceDocumentRequired() {
        return isTransportationServiceDocumentRequired;
    }

    public void setIsTransportationServiceDocumentRequired(int isTransportationServiceDocumentRequired) {
        this.isTransportationServiceDocumentRequired = isTransportationServiceDocumentRequired;
    }

    public int getIsMileageStartStopSameAllowed() {
        return isMileageStartStopSameAllowed;
    }

    public void setIsMileageStartStopSameAllowed(int isMileageStartStopSameAllowed) {
        this.isMileageStartStopSameAllowed = isMileageStartStopSameAllowed;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by a caller change this object; the
     * other list getters behave the same way.
     */
    public ArrayList<MileageSearchType> getSearchTypeArrayList() {
        return searchTypeArrayList;
    }

    public void setSearchTypeArrayList(ArrayList<MileageSearchType> searchTypeArrayList) {
        this.searchTypeArrayList = searchTypeArrayList;
    }

    public ArrayList<MileageTherapy> getTherapyArrayList() {
        return therapyArrayList;
    }

    public void setTherapyArrayList(ArrayList<MileageTherapy> therapyArrayList) {
        this.therapyArrayList = therapyArrayList;
    }

    public String getRatefactor() {
        return ratefactor;
    }

    public void setRatefactor(String ratefactor) {
        this.ratefactor = ratefactor;
    }

    public int getIsReverseGeocodinglookupturned() {
        return isReverseGeocodinglookupturned;
    }

    public void setIsReverseGeocodinglookupturned(int isReverseGeocodinglookupturned) {
        this.isReverseGeocodinglookupturned = isReverseGeocodinglookupturned;
    }

    public String getMilesPercentVariant() {
        return milesPercentVariant;
    }

    public void setMilesPercentVariant(String milesPercentVariant) {
        this.milesPercentVariant = milesPercentVariant;
    }

    public ArrayList<MileageVendor> getVendorArrayList() {
        return vendorArrayList;
    }

    public void setVendorArrayList(ArrayList<MileageVendor> vendorArrayList) {
        this.vendorArrayList = vendorArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The field order here is the wire format for the Parcel constructor, so a new field needs a
     * write here and a read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ratefactor);
        dest.writeTypedList(searchTypeArrayList);
        dest.writeTypedList(vendorArrayList);
        dest.writeTypedList(therapyArrayList);
        dest.writeInt(individualWarning);
        dest.writeInt(isTimeRequired);
        dest.writeInt(isTollFeeActive);
        dest.writeInt(mileageCompleteAddressRequired);
        dest.writeString(milesPercentVariant);
        dest.writeInt(isTransportationServiceDocumentRequired);
        dest.writeInt(isMileageStartStopSameAllowed);
        dest.writeInt(isReverseGeocodinglookupturned);
    }


}
