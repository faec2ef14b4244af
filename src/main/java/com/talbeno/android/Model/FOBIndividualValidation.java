/*
 * Carries a validation result between Android components as a Parcelable: a message plus three
 * lists holding device details, returned clients and job records. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them. CREATOR is what the framework calls to
 * rebuild the object from a Parcel.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.JobRecord;

import java.util.ArrayList;

public class FOBIndividualValidation implements Parcelable {

    private String validationMessage;
    private ArrayList<FOBDeviceDetails> fobDeviceDetailsArrayList;
    private ArrayList<FOBIndividualValidationReturn> returnClientList;
    private ArrayList<JobRecord> validConsumerList;

    public FOBIndividualValidation() {
    }

    /**
     * Reads the message first, then the three typed lists. Each list's CREATOR must match the
     * element type written in that slot, or the stream falls out of step. A list that was null
     * when written comes back as null, not as an empty list.
     */
    protected FOBIndividualValidation(Parcel in) {
        validationMessage = in.readString();
        fobDeviceDetailsArrayList = in.createTypedArrayList(FOBDeviceDetails.CREATOR);
        returnClientList = in.createTypedArrayList(FOBIndividualValidationReturn.CREATOR);
        validConsumerList=in.createTypedArrayList(JobRecord.CREATOR);
    }

    public static final Creator<FOBIndividualValidation> CREATOR = new Creator<FOBIndividualValidation>() {
        @Override
        public FOBIndividualValidation createFromParcel(Parcel in) {
            return new FOBIndividualValidation(in);
        }

        @Override
        public FOBIndividualValidation[] newArray(int size) {
            return new FOBIndividualValidation[size];
        }
    };

    public ArrayList<FOBDeviceDetails> getFobDeviceDetailsArrayList() {
        return fobDeviceDetailsArrayList;
    }

    public ArrayList<FOBIndividualValidationReturn> getReturnClientList() {
        return returnClientList;
    }

    public ArrayList<JobRecord> getValidConsumerList() {
        return validConsumerList;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public void setFobDeviceDetailsArrayList(ArrayList<FOBDeviceDetails> fobDeviceDetailsArrayList) {
        this.fobDeviceDetailsArrayList = fobDeviceDetailsArrayList;
    }

    public void setReturnClientList(ArrayList<FOBIndividualValidationReturn> returnClientList) {
        this.returnClientList = returnClientList;
    }

    public void setValidConsumerList(ArrayList<JobRecord> validConsumerList) {
        this.validConsumerList = validConsumerList;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is message, devices, returned clients, then consumers, mirroring the
        // Parcel constructor. Reordering either side alone corrupts every field read after the
        // change.
        dest.writeString(validationMessage);
        dest.writeTypedList(fobDeviceDetailsArrayList);
        dest.writeTypedList(returnClientList);
        dest.writeTypedList(validConsumerList);
    }
}
