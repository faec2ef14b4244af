/*
 * Describes one department, with its id, therapy id, name, description and an int flag, and can be
 * passed between Android components as a Parcel. The Parcel constructor reads the five values in
 * exactly the order writeToParcel writes them: two ints, two strings, then an int. CREATOR gives
 * the framework its way to rebuild instances.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Fob_Department implements Parcelable {

    private int departmentId;
    private int therapyId;
    private String departmentName;
    private String departmentDescription;
    private int iSSDSDeptExists;

    public Fob_Department() {
    }

    /**
     * This order must stay in step with writeToParcel. Swapping departmentId and therapyId here
     * would exchange the two ids without raising any error.
     */
    protected Fob_Department(Parcel in) {
        departmentId = in.readInt();
        therapyId = in.readInt();
        departmentName = in.readString();
        departmentDescription = in.readString();
        iSSDSDeptExists = in.readInt();
    }

    /**
     * The framework looks this up by name when it unparcels a department, for example from an
     * Intent extra.
     */
    public static final Creator<Fob_Department> CREATOR = new Creator<Fob_Department>() {
        @Override
        public Fob_Department createFromParcel(Parcel in) {
            return new Fob_Department(in);
        }

        @Override
        public Fob_Department[] newArray(int size) {
            return new Fob_Department[size];
        }
    };

    public String getDepartmentDescription() {
        return departmentDescription;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public int getTherapyId() {
        return therapyId;
    }

    /**
     * The accessor keeps the field's unusual capitalization, so the getter and setter names start
     * with a lowercase get and set followed by a lowercase i.
     */
    public int getiSSDSDeptExists() {
        return iSSDSDeptExists;
    }

    public void setDepartmentDescription(String departmentDescription) {
        this.departmentDescription = departmentDescription;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public void setiSSDSDeptExists(int iSSDSDeptExists) {
        this.iSSDSDeptExists = iSSDSDeptExists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the constructor order. Null name or description strings are written as null markers
     * and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(departmentId);
        dest.writeInt(therapyId);
        dest.writeString(departmentName);
        dest.writeString(departmentDescription);
        dest.writeInt(iSSDSDeptExists);
    }
}
