/*
 * Carries one staff member, with employee id, name, user id and a selection flag, between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the four fields in
 * the same order, with the flag sent as one byte.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ADL_StaffAnswers implements Parcelable {

    public static final Creator<ADL_StaffAnswers> CREATOR = new Creator<ADL_StaffAnswers>() {
        @Override
        public ADL_StaffAnswers createFromParcel(Parcel in) {
            return new ADL_StaffAnswers(in);
        }

        @Override
        public ADL_StaffAnswers[] newArray(int size) {
            return new ADL_StaffAnswers[size];
        }
    };
    private int EmployeeID;
    private String EmployeeName;
    private int UserID;
    private boolean selected;

    public ADL_StaffAnswers() {
    }

    /**
     * Reads EmployeeID, EmployeeName, UserID and then selected, mirroring writeToParcel. Any
     * change in order on one side shifts the values that follow.
     */
    protected ADL_StaffAnswers(Parcel in) {
        EmployeeID = in.readInt();
        EmployeeName = in.readString();
        UserID = in.readInt();
        selected = in.readByte() != 0;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public int getUserID() {
        return UserID;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.EmployeeID);
        dest.writeString(this.EmployeeName);
        dest.writeInt(this.UserID);
        // Writes 1 for true and 0 for false; the reader maps any nonzero byte to true.
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }
}
