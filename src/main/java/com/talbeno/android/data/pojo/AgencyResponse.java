/*
 * Holds the result of Api.getAgencyList: a success flag, a token, a service key and nested
 * UserDetails, filled from JSON by the annotated names. It is Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must handle the same four
 * values in the same order; a mismatch makes every later field read wrong.
 */
package com.talbeno.android.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgencyResponse implements Parcelable {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("serviceKey")
    @Expose
    private String serviceKey;

    @SerializedName("user")
    @Expose
    private UserDetails userDetails;

    protected AgencyResponse(Parcel in) {
        byte tmpSuccess = in.readByte();
        // Decodes the byte that writeToParcel writes: 0 gives null, 1 gives true, and 2 (or any
        // other value) gives false, which keeps the Boolean's null state.
        success = tmpSuccess == 0 ? null : tmpSuccess == 1;
        token = in.readString();
        serviceKey = in.readString();
        // Passes UserDetails' class loader so that its CREATOR can be found while unparcelling.
        userDetails = in.readParcelable(UserDetails.class.getClassLoader());
    }

    public static final Creator<AgencyResponse> CREATOR = new Creator<AgencyResponse>() {
        @Override
        public AgencyResponse createFromParcel(Parcel in) {
            return new AgencyResponse(in);
        }

        @Override
        public AgencyResponse[] newArray(int size) {
            return new AgencyResponse[size];
        }
    };

    public String getServiceKey() {
        return serviceKey;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Packs the nullable Boolean into one byte: null becomes 0, true becomes 1 and false
        // becomes 2.
        dest.writeByte((byte) (success == null ? 0 : success ? 1 : 2));
        dest.writeString(token);
        dest.writeString(serviceKey);
        dest.writeParcelable(userDetails, flags);
    }

}
