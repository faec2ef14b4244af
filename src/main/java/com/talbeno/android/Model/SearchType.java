/*
 * Pairs an int search id with its text so the pair can travel in a Bundle or Intent as a
 * Parcelable. The Parcel constructor reads searchId and then searchType, the same order
 * writeToParcel writes them.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchType implements Parcelable {

    private int searchId;
    private String searchType;

    public SearchType() {
    }

    /**
     * The two reads must stay in writeToParcel's order; swapping them on only one side would
     * misread both values.
     */
    protected SearchType(Parcel in) {
        searchId = in.readInt();
        searchType = in.readString();
    }

    public static final Creator<SearchType> CREATOR = new Creator<SearchType>() {
        @Override
        public SearchType createFromParcel(Parcel in) {
            return new SearchType(in);
        }

        @Override
        public SearchType[] newArray(int size) {
            return new SearchType[size];
        }
    };

    public int getSearchId() {
        return searchId;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchId(int searchId) {
        this.searchId = searchId;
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
