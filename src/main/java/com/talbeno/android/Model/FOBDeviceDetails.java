/*
 * Holds a device code and its location as two strings, and can be passed between Android
 * components as a Parcelable. writeToParcel writes the code and then the location, and the Parcel
 * constructor reads them back in that order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FOBDeviceDetails implements Parcelable{
    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
    private String deviceCode;
    public String getDeviceLocation() {
        return deviceLocation;
    }

    public void setDeviceLocation(String deviceLocation) {
        this.deviceLocation = deviceLocation;
    }
    private String deviceLocation;
    /**
     * Leaves both strings null until the setters run.
     */
    public FOBDeviceDetails()
    {
           }
    /**
     * Both fields are Strings, so reading them in the wrong sequence would swap code and location
     * without any error; the sequence must match writeToParcel.
     */
    protected FOBDeviceDetails(Parcel in) {
        deviceCode = in.readString();
        deviceLocation = in.readString();
    }

    public static final Creator<FOBDeviceDetails> CREATOR = new Creator<FOBDeviceDetails>() {
        @Override
        public FOBDeviceDetails createFromParcel(Parcel in) {
            return new FOBDeviceDetails(in);
        }

        @Override
        public FOBDeviceDetails[] newArray(int size) {
            return new FOBDeviceDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceCode);
        dest.writeString(deviceLocation);

    }
}
