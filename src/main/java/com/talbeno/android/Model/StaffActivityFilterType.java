/*
 * One filter choice, an int id paired with its display text, that can travel in a Parcel;
 * StaffActivityReferentialData carries a list of these.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class StaffActivityFilterType implements Parcelable {

    public static final Creator<StaffActivityFilterType> CREATOR = new Creator<StaffActivityFilterType>() {
        @Override
        public StaffActivityFilterType createFromParcel(Parcel in) {
            return new StaffActivityFilterType(in);
        }

        @Override
        public StaffActivityFilterType[] newArray(int size) {
            return new StaffActivityFilterType[size];
        }
    };
    private int FilterID;
    private String Filter;


    /**
     * Reads FilterID then Filter, the order writeToParcel uses; swapping either side alone would
     * misread both values.
     */
    protected StaffActivityFilterType(Parcel in) {
        FilterID = in.readInt();
        Filter = in.readString();
    }

    public StaffActivityFilterType() {
    }

    public String getFilter() {
        return Filter;
    }

    public int getFilterID() {
        return FilterID;
    }

    public void setFilter(String filter) {
        Filter = filter;
    }

    public void setFilterID(int filterID) {
        FilterID = filterID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the parcel constructor's reads.
        dest.writeInt(FilterID);
        dest.writeString(Filter);
    }
}
