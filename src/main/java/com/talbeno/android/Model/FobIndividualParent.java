/*
 * Holds one parent or contact entry for a client: the client id, a relation text, a parent name
 * and an int flag. It can be passed between Android components as a Parcel. Fields are written and
 * read in a fixed order (int, string, string, int) that writeToParcel and the protected
 * constructor must share.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FobIndividualParent implements Parcelable {
    private int clientID;
    private String relation;
    private String parentName;
    /**
     * Kept as an int flag; nothing limits it to 0 or 1, so callers comparing it must allow any
     * stored value.
     */
    private int primaryContact;

    public FobIndividualParent() {
    }

    /**
     * The order is relation then parentName; swapping these two string reads would silently
     * exchange the values rather than fail.
     */
    protected FobIndividualParent(Parcel in) {
        clientID = in.readInt();
        relation = in.readString();
        parentName = in.readString();
        primaryContact = in.readInt();
    }

    public static final Creator<FobIndividualParent> CREATOR = new Creator<FobIndividualParent>() {
        @Override
        public FobIndividualParent createFromParcel(Parcel in) {
            return new FobIndividualParent(in);
        }

        @Override
        public FobIndividualParent[] newArray(int size) {
            return new FobIndividualParent[size];
        }
    };

    public int getClientID() {
        return clientID;
    }

    public void setClientID(int clientID) {
        this.clientID = clientID;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getPrimaryContact() {
        return primaryContact;
    }

    public void setPrimaryContact(int primaryContact) {
        this.primaryContact = primaryContact;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientID);
        dest.writeString(relation);
        dest.writeString(parentName);
        dest.writeInt(primaryContact);
    }
}
