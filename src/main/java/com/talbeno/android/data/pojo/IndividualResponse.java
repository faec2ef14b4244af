/*
 * Holds one user returned by Api.getIndividualList: agency code, user id, first and last name and
 * job title, plus a checked flag that is not mapped to any JSON key. It is Parcelable so users,
 * along with their checked state, can be passed between Android components. The Parcel constructor
 * reads the six values in the same order that writeToParcel writes them.
 */
package com.talbeno.android.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IndividualResponse implements Parcelable {

    @SerializedName("agencyCode")
    @Expose
    private String agencyCode;
    @SerializedName("userID")
    @Expose
    private String userID;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("jobTitle")
    @Expose
    private String jobTitle;
    private boolean isChecked;


    /**
     * Public no-arg constructor, so code can build an instance and fill it through the setters.
     */
    public IndividualResponse() {
    }

    protected IndividualResponse(Parcel in) {
        agencyCode = in.readString();
        userID = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        jobTitle = in.readString();
        // The boolean travels as a byte written as 1 for true or 0 for false; any nonzero byte
        // reads back as true.
        isChecked = in.readByte() != 0;
    }

    public static final Creator<IndividualResponse> CREATOR = new Creator<IndividualResponse>() {
        @Override
        public IndividualResponse createFromParcel(Parcel in) {
            return new IndividualResponse(in);
        }

        @Override
        public IndividualResponse[] newArray(int size) {
            return new IndividualResponse[size];
        }
    };

    public String getAgencyCode() {
        return agencyCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(agencyCode);
        dest.writeString(userID);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(jobTitle);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
