/*
 * One selectable item under a screening question: its own id, the id of the question it belongs
 * to, a selected value and a name. It implements Parcelable so it can be passed inside a Parcel:
 * writeToParcel writes the four fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class CovidScreeningQtsSubItems implements Parcelable {
    private int ItemId,covidScreeningQtsId,isSelected;
    private String itemName;

    /**
     * No-argument constructor for building items directly, since the Parcel constructor is
     * protected; ints start at 0 and the name at null.
     */
    public CovidScreeningQtsSubItems(){}

    public int getCovidScreeningQtsId() {
        return covidScreeningQtsId;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public int getItemId() {
        return ItemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setCovidScreeningQtsId(int covidScreeningQtsId) {
        this.covidScreeningQtsId = covidScreeningQtsId;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }


    /**
     * The read order must match writeToParcel exactly (int, String, int, int). A Parcel carries no
     * field names, so reordering one side alone would put values into the wrong fields.
     */
    protected CovidScreeningQtsSubItems(Parcel in) {
        ItemId = in.readInt();
        itemName = in.readString();
        covidScreeningQtsId = in.readInt();
        isSelected = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<CovidScreeningQtsSubItems> CREATOR = new Creator<CovidScreeningQtsSubItems>() {
        @Override
        public CovidScreeningQtsSubItems createFromParcel(Parcel in) {
            return new CovidScreeningQtsSubItems(in);
        }

        @Override
        public CovidScreeningQtsSubItems[] newArray(int size) {
            return new CovidScreeningQtsSubItems[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ItemId);
        dest.writeString(itemName);
        dest.writeInt(covidScreeningQtsId);
        dest.writeInt(isSelected);
    }
}
