/*
 * Mutable bean for an SSO login result: name parts, role, password expiry, auth type and id, and a
 * list of agency strings. It is filled by setters and moved between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same order, eight strings and
 * then the string list, or values land in the wrong fields.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The signed-in user as the identity provider describes it, with the agencies the user may choose;
 * passed from the login screen to the agency choice as "SSO_LOGIN_DETAILS".
 */
public class SSOLoginInfo implements Parcelable {
    /**
     * Android rebuilds instances through this public static CREATOR, whose createFromParcel calls
     * the protected Parcel constructor.
     */
    public static final Creator<SSOLoginInfo> CREATOR = new Creator<SSOLoginInfo>() {
        @Override
        public SSOLoginInfo createFromParcel(Parcel in) {
            return new SSOLoginInfo(in);
        }

        @Override
        public SSOLoginInfo[] newArray(int size) {
            return new SSOLoginInfo[size];
        }
    };
    private String userName;
    private String firstName;
    private String lastName;
    private String fullName;
    private String role;
    /**
     * pwdExpiryUnix is held as text; nothing here converts it to a number or a date.
     */
    private String pwdExpiryUnix;
    private String authType;
    private String authId;
    /**
     * The setter stores the caller's list by reference and the getter returns that same list, so
     * changes made through either reference show through this object.
     */
    private ArrayList<String> agencyArrayList;

    /**
     * Leaves every field null, including the agency list, until a setter is called.
     */
    public SSOLoginInfo() {

    }

    protected SSOLoginInfo(Parcel in) {
        // The eight strings are read in the same order writeToParcel writes them.
        userName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        fullName = in.readString();
        role = in.readString();
        pwdExpiryUnix = in.readString();
        authType = in.readString();
        authId = in.readString();
        // createStringArrayList builds a new ArrayList from what writeStringList wrote, so the
        // receiving side gets its own list object.
        agencyArrayList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeString(role);
        dest.writeString(pwdExpiryUnix);
        dest.writeString(authType);
        dest.writeString(authId);
        // The list is written last so that it is read last; any new field must take matching
        // positions on both sides.
        dest.writeStringList(agencyArrayList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * fullName, role, pwdExpiryUnix and authId have setters but no getters here, so they leave the
     * object only through the parcel.
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setPwdExpiryUnix(String pwdExpiryUnix) {
        this.pwdExpiryUnix = pwdExpiryUnix;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public ArrayList<String> getAgencyArrayList() {
        return agencyArrayList;
    }

    public void setAgencyArrayList(ArrayList<String> agencyArrayList) {
        this.agencyArrayList = agencyArrayList;
    }
}
