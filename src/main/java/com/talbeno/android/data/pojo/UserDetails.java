/*
 * Gson fills username and displayName from JSON. The Parcelable part lets the object travel in
 * Intent extras by writing and reading the two strings in one fixed order.
 */
package com.talbeno.android.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The messaging user of api/Core/SetupToken ("user"): the id the chat connects with and the name
 * shown to others.
 */
public class UserDetails implements Parcelable {

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("displayName")
    @Expose
    private String displayName;

    public UserDetails() {
    }

    /**
     * Reads username first and then displayName, in the order writeToParcel writes them; changing
     * one order without the other swaps the two fields.
     */
    protected UserDetails(Parcel in) {
        username = in.readString();
        displayName = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild objects, and arrays of them, from a parcel.
     */
    public static final Creator<UserDetails> CREATOR = new Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel in) {
            return new UserDetails(in);
        }

        @Override
        public UserDetails[] newArray(int size) {
            return new UserDetails[size];
        }
    };

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(displayName);
    }
}
