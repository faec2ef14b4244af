/*
 * Carries one client entry and its selection state between Android components as a Parcelable.
 * writeToParcel writes the ten fields in a fixed order, and the Parcel constructor reads them back
 * in exactly that order. Booleans travel as single bytes, 1 or 0.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ADL_IndividualAnswers implements Parcelable {
    /**
     * The framework finds this public static CREATOR to rebuild instances from a Parcel; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Creator<ADL_IndividualAnswers> CREATOR = new Creator<ADL_IndividualAnswers>() {
        @Override
        public ADL_IndividualAnswers createFromParcel(Parcel in) {
            return new ADL_IndividualAnswers(in);
        }

        @Override
        public ADL_IndividualAnswers[] newArray(int size) {
            return new ADL_IndividualAnswers[size];
        }
    };
    private int ClientID;
    private String ClientName;
    private int SheduleStatus;
    private String MI;
    private String SSN;
    private String DOB;
    private boolean Gender;
    private String ImageFile;
    private int SeriesCount;
    /**
     * Written to the parcel too, so a selection survives being passed to another component.
     */
    private boolean selected;

    public ADL_IndividualAnswers() {

    }

    /**
     * The read order must match writeToParcel field for field. If a field is added to only one
     * side, or MI and SSN are swapped here, every later value shifts into the wrong field.
     */
    protected ADL_IndividualAnswers(Parcel in) {
        ClientID = in.readInt();
        ClientName = in.readString();
        SheduleStatus = in.readInt();
        MI = in.readString();
        SSN = in.readString();
        DOB = in.readString();
        // Any nonzero byte becomes true; writeToParcel only ever writes 1 or 0.
        Gender = in.readByte() != 0;
        ImageFile = in.readString();
        SeriesCount = in.readInt();
        selected = in.readByte() != 0;
    }

    public int getClientID() {
        return ClientID;
    }

    public String getClientName() {
        return ClientName;
    }

    public int getSheduleStatus() {
        return SheduleStatus;
    }

    public String getMI() {
        return MI;
    }

    public String getSSN() {
        return SSN;
    }

    public String getDOB() {
        return DOB;
    }

    public boolean isGender() {
        return Gender;
    }

    public String getImageFile() {
        return ImageFile;
    }

    public int getSeriesCount() {
        return SeriesCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setClientID(int clientID) {
        ClientID = clientID;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setSheduleStatus(int sheduleStatus) {
        SheduleStatus = sheduleStatus;
    }

    public void setMI(String MI) {
        this.MI = MI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setSSN(String SSN) {
        this.SSN = SSN;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public void setGender(boolean gender) {
        Gender = gender;
    }

    public void setImageFile(String imageFile) {
        ImageFile = imageFile;
    }

    public void setSeriesCount(int seriesCount) {
        SeriesCount = seriesCount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The flags argument is not consulted, so every write produces the same layout.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.ClientID);
        dest.writeString(this.ClientName);
        dest.writeInt(this.SheduleStatus);
        dest.writeString(this.MI);
        dest.writeString(this.SSN);
        dest.writeString(this.DOB);
        dest.writeByte((byte) (this.Gender ? 1 : 0));
        dest.writeString(this.ImageFile);
        dest.writeInt(this.SeriesCount);
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }
}
