/*
 * Holds one individual's fee and billing figures, address and selection state for a staff
 * activity, and carries them between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel form a pair: CREATOR calls the constructor, which must read fields in exactly
 * the order writeToParcel writes them. Every other member is a plain accessor with no checks, so
 * callers may store nulls, negatives or zero freely.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.Slider;

import java.util.ArrayList;

public class StaffFeeIndividuals implements Parcelable {
    private int clientId;
    private String clientName;
    private double rate;
    private double annualCost;
    private double reciptBalance;
    private String street;
    private String city;
    private String state;
    private String zip;
    private boolean isChecked;
    private int serviceStatus;
    /**
     * Starts at 0 when built through the no-arg constructor; the Parcel constructor overwrites it
     * with the second int in the stream.
     */
    private int staffActivityClientID = 0;
    /**
     * Neither written to nor read from the parcel, so an instance rebuilt through CREATOR has this
     * list null until setSavedValuedOutcomes is called.
     */
    private ArrayList<Slider> savedValuedOutcomes;
    private int TotalValuedOutcome;
    private double amount;
    private boolean isValidationOk;

    public StaffFeeIndividuals() {
    }

    /**
     * Reads values by position, since the stream carries no field names: adding, removing or
     * reordering a read here without the same change in writeToParcel makes every later read
     * return another field's data.
     */
    protected StaffFeeIndividuals(Parcel in) {
        clientId = in.readInt();
        staffActivityClientID = in.readInt();
        clientName = in.readString();
        rate = in.readDouble();
        annualCost = in.readDouble();
        reciptBalance = in.readDouble();
        street = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        serviceStatus = in.readInt();
        // Booleans travel as one byte each; any nonzero byte reads back as true, and writeToParcel
        // only writes 1 or 0.
        isChecked = in.readByte() != 0;
        isValidationOk = in.readByte() != 0;
        amount = in.readDouble();
        TotalValuedOutcome = in.readInt();
    }

    /**
     * Used by the framework to rebuild single instances and arrays; newArray returns an array of
     * nulls of the requested length.
     */
    public static final Creator<StaffFeeIndividuals> CREATOR = new Creator<StaffFeeIndividuals>() {
        @Override
        public StaffFeeIndividuals createFromParcel(Parcel in) {
            return new StaffFeeIndividuals(in);
        }

        @Override
        public StaffFeeIndividuals[] newArray(int size) {
            return new StaffFeeIndividuals[size];
        }
    };

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public boolean isValidationOk() {
        return isValidationOk;
    }

    public void setValidationOk(boolean validationOk) {
        isValidationOk = validationOk;
    }

    public int getTotalValuedOutcome() {
        return TotalValuedOutcome;
    }

    public void setTotalValuedOutcome(int totalValuedOutcome) {
        TotalValuedOutcome = totalValuedOutcome;
    }



    public int getStaffActivityClientID() {
        return staffActivityClientID;
    }

    public void setStaffActivityClientID(int staffActivityClientID) {
        this.staffActivityClientID = staffActivityClientID;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getAnnualCost() {
        return annualCost;
    }

    public void setAnnualCost(double annualCost) {
        this.annualCost = annualCost;
    }

    public double getReciptBalance() {
        return reciptBalance;
    }

    public void setReciptBalance(double reciptBalance) {
        this.reciptBalance = reciptBalance;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public ArrayList<Slider> getSavedValuedOutcomes() {
        return savedValuedOutcomes;
    }

    public void setSavedValuedOutcomes(ArrayList<Slider> savedValuedOutcomes) {
        this.savedValuedOutcomes = savedValuedOutcomes;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fifteen parceled fields in the same order the Parcel constructor reads them;
     * flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientId);
        dest.writeInt(staffActivityClientID);
        // A null String passed to writeString reads back as null, so unset name or address fields
        // stay null after the round trip.
        dest.writeString(clientName);
        dest.writeDouble(rate);
        dest.writeDouble(annualCost);
        dest.writeDouble(reciptBalance);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeInt(serviceStatus);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isValidationOk ? 1 : 0));
        dest.writeDouble(amount);
        dest.writeInt(TotalValuedOutcome);
    }
}
