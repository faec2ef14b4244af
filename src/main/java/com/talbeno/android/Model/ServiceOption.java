/*
 * Describes one service option: type id, name and code, the therapy, client and log ids it belongs
 * to, a month string, a date-required code and a selection flag. It is Parcelable so it can move
 * between Android components. The Parcel constructor reads the ten fields in the exact order
 * writeToParcel writes them, and CREATOR calls that constructor. The accessors do plain field
 * reads and writes.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceOption implements Parcelable {

    private int serviceOptionTypeId;
    private String  serviceOptionType;
    private int therapyId;
    private String serviceOptionTypeCode;
    /**
     * Kept as an int code rather than a boolean, and parceled with writeInt, so any int value is
     * preserved unchanged.
     */
    private int  isDateRequired;
    /**
     * The month is stored as a raw string and is not parsed or validated here.
     */
    private String month;
    private int clientId;
    private int serviceActionLogId;
    private int serviceOptionId;
    /**
     * The selection state is parceled as well (1 or 0 as a byte), so a selected option arrives
     * selected on the receiving side.
     */
    private boolean isSelected;

    public ServiceOption() {
    }

    /**
     * Reads back in write order, with the single boolean last as a byte where any non-zero value
     * means true.
     */
    protected ServiceOption(Parcel in) {
        serviceOptionTypeId = in.readInt();
        serviceOptionType = in.readString();
        therapyId = in.readInt();
        serviceOptionTypeCode = in.readString();
        isDateRequired = in.readInt();
        month = in.readString();
        clientId = in.readInt();
        serviceActionLogId = in.readInt();
        serviceOptionId = in.readInt();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<ServiceOption> CREATOR = new Creator<ServiceOption>() {
        @Override
        public ServiceOption createFromParcel(Parcel in) {
            return new ServiceOption(in);
        }

        @Override
        public ServiceOption[] newArray(int size) {
            return new ServiceOption[size];
        }
    };

    public int getServiceOptionTypeId() {
        return serviceOptionTypeId;
    }

    public void setServiceOptionTypeId(int serviceOptionTypeId) {
        this.serviceOptionTypeId = serviceOptionTypeId;
    }

    public String getServiceOptionType() {
        return serviceOptionType;
    }

    public void setServiceOptionType(String serviceOptionType) {
        this.serviceOptionType = serviceOptionType;
    }

    public int getTherapyId() {
        return therapyId;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public String getServiceOptionTypeCode() {
        return serviceOptionTypeCode;
    }

    public void setServiceOptionTypeCode(String serviceOptionTypeCode) {
        this.serviceOptionTypeCode = serviceOptionTypeCode;
    }

    public int getIsDateRequired() {
        return isDateRequired;
    }

    public void setIsDateRequired(int isDateRequired) {
        this.isDateRequired = isDateRequired;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getServiceActionLogId() {
        return serviceActionLogId;
    }

    public void setServiceActionLogId(int serviceActionLogId) {
        this.serviceActionLogId = serviceActionLogId;
    }

    public int getServiceOptionId() {
        return serviceOptionId;
    }

    public void setServiceOptionId(int serviceOptionId) {
        this.serviceOptionId = serviceOptionId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter name drops the "is" prefix but writes the isSelected field that isSelected()
     * returns.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must mirror the Parcel constructor exactly. Inserting a field in one method and
     * not the other shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serviceOptionTypeId);
        dest.writeString(serviceOptionType);
        dest.writeInt(therapyId);
        dest.writeString(serviceOptionTypeCode);
        dest.writeInt(isDateRequired);
        dest.writeString(month);
        dest.writeInt(clientId);
        dest.writeInt(serviceActionLogId);
        dest.writeInt(serviceOptionId);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
