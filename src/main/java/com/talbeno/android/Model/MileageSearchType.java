/*
 * Holds one search option as an id and a name. It is parceled as the int followed by the String,
 * so that MileageReferentialData can carry a list of them through its typed-list writes. The
 * Parcel constructor and writeToParcel must keep that two-field order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MileageSearchType implements Parcelable {
    public static final Creator<MileageSearchType> CREATOR = new Creator<MileageSearchType>() {
        @Override
        public MileageSearchType createFromParcel(Parcel in) {
            return new MileageSearchType(in);
        }

        @Override
        public MileageSearchType[] newArray(int size) {
            return new MileageSearchType[size];
        }
    };

    private int searchId;

    private String searchType;

    /**
     * Reads the id before the name, mirroring writeToParcel, and a null name written there reads
     * back as null.
     */
    protected MileageSearchType(Parcel in) {
        searchId = in.readInt();
        searchType = in.readString();

    }

    public MileageSearchType() {

    }

    public int getSearchId() {
        return searchId;
    }

    public void setSearchId(int searchId) {
        this.searchId = searchId;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(searchId);
        dest.writeString(searchType);
    }
}
