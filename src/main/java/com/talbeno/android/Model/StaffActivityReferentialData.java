/*
 * Bundles four reference lists (vendors, filters, therapies, expense types) plus one warning
 * number into a single Parcelable. Each list is parceled as a typed list rebuilt through its
 * element class's CREATOR, so every element type must keep its own write and read order in step.
 * The parcel sequence is the four lists in that fixed order and then the int.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StaffActivityReferentialData implements Parcelable {

    public static final Parcelable.Creator<StaffActivityReferentialData> CREATOR = new Parcelable.Creator<StaffActivityReferentialData>() {
        @Override
        public StaffActivityReferentialData createFromParcel(Parcel source) {
            return new StaffActivityReferentialData(source);
        }

        @Override
        public StaffActivityReferentialData[] newArray(int size) {
            return new StaffActivityReferentialData[size];
        }
    };
    /**
     * The lists start empty when built with the no-argument constructor, but the parcel
     * constructor replaces them, and a list written as null returns as null, so callers cannot
     * count on a non-null list after unparceling or after a setter is given null.
     */
    private ArrayList<StaffActivityVendors> StaffActivityVendorList = new ArrayList<>();
    private ArrayList<StaffActivityFilterType> StaffActivityFilterList = new ArrayList<>();
    private ArrayList<StaffActivityTherapy> StaffActivityTherapyList = new ArrayList<>();
    private ArrayList<StaffActivityTypeOfExpense> StaffActivityTypeofExpense = new ArrayList<>();
    /**
     * Kept as an int, parceled last after the four lists.
     */
    private int StaffActivityMsgWarning;

    /**
     * Reads vendors, filters, therapies and expense types and then the warning int, matching
     * writeToParcel; each typed list read depends on the previous one having consumed exactly its
     * own entries.
     */
    protected StaffActivityReferentialData(Parcel source) {
        StaffActivityVendorList = source.createTypedArrayList(StaffActivityVendors.CREATOR);
        StaffActivityFilterList = source.createTypedArrayList(StaffActivityFilterType.CREATOR);
        StaffActivityTherapyList = source.createTypedArrayList(StaffActivityTherapy.CREATOR);
        StaffActivityTypeofExpense = source.createTypedArrayList(StaffActivityTypeOfExpense.CREATOR);
        StaffActivityMsgWarning = source.readInt();
    }

    public StaffActivityReferentialData() {
    }

    public ArrayList<StaffActivityFilterType> getStaffActivityFilterList() {
        return StaffActivityFilterList;
    }

    public int getStaffActivityMsgWarning() {
        return StaffActivityMsgWarning;
    }

    public ArrayList<StaffActivityTherapy> getStaffActivityTherapyList() {
        return StaffActivityTherapyList;
    }

    public ArrayList<StaffActivityTypeOfExpense> getStaffActivityTypeofExpense() {
        return StaffActivityTypeofExpense;
    }

    public ArrayList<StaffActivityVendors> getStaffActivityVendorList() {
        return StaffActivityVendorList;
    }

    public void setStaffActivityFilterList(ArrayList<StaffActivityFilterType> staffActivityFilterList) {
        StaffActivityFilterList = staffActivityFilterList;
    }

    public void setStaffActivityMsgWarning(int staffActivityMsgWarning) {
        StaffActivityMsgWarning = staffActivityMsgWarning;
    }

    public void setStaffActivityTherapyList(ArrayList<StaffActivityTherapy> staffActivityTherapyList) {
        StaffActivityTherapyList = staffActivityTherapyList;
    }

    public void setStaffActivityTypeofExpense(ArrayList<StaffActivityTypeOfExpense> staffActivityTypeofExpense) {
        StaffActivityTypeofExpense = staffActivityTypeofExpense;
    }

    public void setStaffActivityVendorList(ArrayList<StaffActivityVendors> staffActivityVendorList) {
        StaffActivityVendorList = staffActivityVendorList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // List order here must stay identical to the reads in the parcel constructor, or each list
        // would be rebuilt with the wrong element CREATOR.
        dest.writeTypedList(this.StaffActivityVendorList);
        dest.writeTypedList(this.StaffActivityFilterList);
        dest.writeTypedList(this.StaffActivityTherapyList);
        dest.writeTypedList(this.StaffActivityTypeofExpense);
        dest.writeInt(this.StaffActivityMsgWarning);
    }
}
