/*
 * Bundles an int day count with two typed lists, one of Fob_ListData and one of SearchType, so the
 * whole set can pass through a Parcel in one object. Parcelling each list delegates to its element
 * type's CREATOR and writeToParcel. The int must come first, then fobList, then
 * searchTypeArrayList, in both writeToParcel and the protected constructor.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FobReferential implements Parcelable {
    private int evvContemporaneousDays;
    private ArrayList<Fob_ListData> fobList;
    private ArrayList<SearchType> searchTypeArrayList;

    public FobReferential() {
    }

    protected FobReferential(Parcel in) {
        evvContemporaneousDays = in.readInt();
        // createTypedArrayList uses each element class's CREATOR; a list that was null when
        // written comes back as null, not as an empty list.
        fobList = in.createTypedArrayList(Fob_ListData.CREATOR);
        searchTypeArrayList = in.createTypedArrayList(SearchType.CREATOR);
    }

    public static final Creator<FobReferential> CREATOR = new Creator<FobReferential>() {
        @Override
        public FobReferential createFromParcel(Parcel in) {
            return new FobReferential(in);
        }

        @Override
        public FobReferential[] newArray(int size) {
            return new FobReferential[size];
        }
    };

    public int getEvvContemporaneousDays() {
        return evvContemporaneousDays;
    }

    public void setEvvContemporaneousDays(int evvContemporaneousDays) {
        this.evvContemporaneousDays = evvContemporaneousDays;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<Fob_ListData> getFobList() {
        return fobList;
    }

    public void setFobList(ArrayList<Fob_ListData> fobList) {
        this.fobList = fobList;
    }

    public ArrayList<SearchType> getSearchTypeArrayList() {
        return searchTypeArrayList;
    }

    public void setSearchTypeArrayList(ArrayList<SearchType> searchTypeArrayList) {
        this.searchTypeArrayList = searchTypeArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(evvContemporaneousDays);
        // writeTypedList writes the size and then each element; a null list is written as a marker
        // that reads back as null.
        dest.writeTypedList(fobList);
        dest.writeTypedList(searchTypeArrayList);
    }
}
