/*
 * One expense category as a Parcelable: an int id, a display category and an internal name. The
 * parcel constructor reads those three in the same order writeToParcel writes them, which is what
 * lets CREATOR rebuild an entry. StaffActivityReferentialData holds a list of these entries.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class StaffActivityTypeOfExpense implements Parcelable {

    public static final Creator<StaffActivityTypeOfExpense> CREATOR = new Creator<StaffActivityTypeOfExpense>() {
        @Override
        public StaffActivityTypeOfExpense createFromParcel(Parcel in) {
            return new StaffActivityTypeOfExpense(in);
        }

        @Override
        public StaffActivityTypeOfExpense[] newArray(int size) {
            return new StaffActivityTypeOfExpense[size];
        }
    };
    private int SAFCategoryID;
    private String Category;
    /**
     * Kept apart from Category, so the text shown and the internal name can differ; both are
     * parceled as separate strings.
     */
    private String CategoryInternalName;


    /**
     * Reads the id first and then the two strings, matching writeToParcel; swapping the two string
     * reads would silently exchange Category and CategoryInternalName.
     */
    protected StaffActivityTypeOfExpense(Parcel in) {
        SAFCategoryID = in.readInt();
        Category = in.readString();
        CategoryInternalName = in.readString();
    }

    public StaffActivityTypeOfExpense() {
    }

    public String getCategory() {
        return Category;
    }

    public String getCategoryInternalName() {
        return CategoryInternalName;
    }

    public int getSAFCategoryID() {
        return SAFCategoryID;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setCategoryInternalName(String categoryInternalName) {
        CategoryInternalName = categoryInternalName;
    }

    public void setSAFCategoryID(int SAFCategoryID) {
        this.SAFCategoryID = SAFCategoryID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the constructor's reads.
        dest.writeInt(SAFCategoryID);
        dest.writeString(Category);
        dest.writeString(CategoryInternalName);
    }
}
