/*
 * Holds a relation's numeric id, its display text and an internal name, and makes the three
 * Parcelable so they can be passed between Android components. The Parcel constructor reads id,
 * relation and internal name in the same order writeToParcel writes them.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceDocClientRelation implements Parcelable {

    private int relationId;
    private String relation;
    private String relationInternalName;

    public ServiceDocClientRelation() {
    }

    /**
     * The order of id, display text and internal name must match writeToParcel exactly. Either
     * String may be null and comes back as null.
     */
    protected ServiceDocClientRelation(Parcel in) {
        relationId = in.readInt();
        relation = in.readString();
        relationInternalName = in.readString();
    }

    public static final Creator<ServiceDocClientRelation> CREATOR = new Creator<ServiceDocClientRelation>() {
        @Override
        public ServiceDocClientRelation createFromParcel(Parcel in) {
            return new ServiceDocClientRelation(in);
        }

        @Override
        public ServiceDocClientRelation[] newArray(int size) {
            return new ServiceDocClientRelation[size];
        }
    };

    public int getRelationId() {
        return relationId;
    }

    public String getRelation() {
        return relation;
    }

    public String getRelationInternalName() {
        return relationInternalName;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setRelationInternalName(String relationInternalName) {
        this.relationInternalName = relationInternalName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(relationId);
        dest.writeString(relation);
        dest.writeString(relationInternalName);
    }
}
