/*
 * Pairs an audit-log action id with an internal name and makes the pair Parcelable, so lists of
 * actions can travel in a Parcel, as AuditLogReferentialModel does. The order written in
 * writeToParcel, an int then a string, must match the reads in the Parcel constructor.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class AuditLogActionsModel implements Parcelable {
    public AuditLogActionsModel() {
    }

    private int actionId;
    private String internalName;

    public int getActionId() {
        return actionId;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    protected AuditLogActionsModel(Parcel in) {
        actionId = in.readInt();
        internalName = in.readString();
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor. newArray returns an array of
     * nulls of the size the caller asks for.
     */
    public static final Creator<AuditLogActionsModel> CREATOR = new Creator<AuditLogActionsModel>() {
        @Override
        public AuditLogActionsModel createFromParcel(Parcel in) {
            return new AuditLogActionsModel(in);
        }

        @Override
        public AuditLogActionsModel[] newArray(int size) {
            return new AuditLogActionsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionId);
        dest.writeString(internalName);
    }
}
