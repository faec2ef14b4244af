/*
 * Carries one service entry's identifiers (new service ID, HP services ID, checklist entry ID,
 * user ID) together with a cell date string as a Parcelable value, written and read field by field
 * in one fixed order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FobServiceEntry implements Parcelable {
    private int newServiceID;
    private int hPServicesID;
    private String cellDate;
    private int checklistEntryID;
    private String userID;

    public FobServiceEntry() {
    }

    /**
     * Reads three ints and two strings in the same order writeToParcel writes them; a string
     * written as null comes back as null.
     */
    protected FobServiceEntry(Parcel in) {
        newServiceID = in.readInt();
        hPServicesID = in.readInt();
        cellDate = in.readString();
        checklistEntryID = in.readInt();
        userID = in.readString();
    }

    public static final Creator<FobServiceEntry> CREATOR = new Creator<FobServiceEntry>() {
        @Override
        public FobServiceEntry createFromParcel(Parcel in) {
            return new FobServiceEntry(in);
        }

        @Override
        public FobServiceEntry[] newArray(int size) {
            return new FobServiceEntry[size];
        }
    };

    /**
     * The cell date stays a plain String here; this class neither parses nor checks its format.
     */
    public String getCellDate() {
        return cellDate;
    }

    public int getChecklistEntryID() {
        return checklistEntryID;
    }

    public int getNewServiceID() {
        return newServiceID;
    }

    public String getUserID() {
        return userID;
    }

    public int gethPServicesID() {
        return hPServicesID;
    }

    public void setCellDate(String cellDate) {
        this.cellDate = cellDate;
    }

    public void setChecklistEntryID(int checklistEntryID) {
        this.checklistEntryID = checklistEntryID;
    }

    public void setNewServiceID(int newServiceID) {
        this.newServiceID = newServiceID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void sethPServicesID(int hPServicesID) {
        this.hPServicesID = hPServicesID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is int, int, string, int, string; changing it without changing the Parcel
     * constructor would shift every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newServiceID);
        dest.writeInt(hPServicesID);
        dest.writeString(cellDate);
        dest.writeInt(checklistEntryID);
        dest.writeString(userID);
    }
}
