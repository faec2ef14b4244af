/*
 * Describes one notification category: its display name, sort order, internal name and item count,
 * as returned in the array from Api.getCountCategories. Parcelable is implemented by hand. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and each
 * Integer is preceded by a presence marker.
 */
package com.talbeno.android.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoriesResponse implements Parcelable {

    @SerializedName("categoryName")
    @Expose
    private String categoryName;
    @SerializedName("categoryOrder")
    @Expose
    private Integer categoryOrder;
    @SerializedName("categoryInternalName")
    @Expose
    private String categoryInternalName;
    @SerializedName("categoryCount")
    @Expose
    private Integer categoryCount;

    protected CategoriesResponse(Parcel in) {
        categoryName = in.readString();
        // A marker of 0 means the Integer was null and no int follows it; reading an int here
        // anyway would misalign every later read.
        if (in.readByte() == 0) {
            categoryOrder = null;
        } else {
            categoryOrder = in.readInt();
        }
        categoryInternalName = in.readString();
        if (in.readByte() == 0) {
            categoryCount = null;
        } else {
            categoryCount = in.readInt();
        }
    }

    /**
     * Android calls this CREATOR to rebuild single instances and arrays when they are read back
     * from a Parcel.
     */
    public static final Creator<CategoriesResponse> CREATOR = new Creator<CategoriesResponse>() {
        @Override
        public CategoriesResponse createFromParcel(Parcel in) {
            return new CategoriesResponse(in);
        }

        @Override
        public CategoriesResponse[] newArray(int size) {
            return new CategoriesResponse[size];
        }
    };

    public Integer getCategoryCount() {
        return categoryCount;
    }

    public String getCategoryInternalName() {
        return categoryInternalName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Integer getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryCount(Integer categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setCategoryInternalName(String categoryInternalName) {
        this.categoryInternalName = categoryInternalName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryOrder(Integer categoryOrder) {
        this.categoryOrder = categoryOrder;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryName);
        // Writes marker 0 alone for null, or marker 1 followed by the value. For example,
        // categoryOrder 3 is written as 1 then 3, and null is written as just 0.
        if (categoryOrder == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(categoryOrder);
        }
        dest.writeString(categoryInternalName);
        if (categoryCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(categoryCount);
        }
    }
}
