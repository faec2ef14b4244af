/*
 * Holds four integer ids for an audit record (therapy, site, client and record) and makes them
 * Parcelable. writeToParcel writes therepyId, siteId, clientId and recordId in that order, and the
 * Parcel constructor reads them in the same order. Because all four are ints, swapping the order
 * on one side would not fail; it would silently put each value in the wrong field.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class AuditLogDataModel implements Parcelable {

    private int therepyId;
    private int siteId;
    private int clientId;
    private int recordId;

    /**
     * A default-constructed instance has all four ids at 0 until their setters run.
     */
    public AuditLogDataModel() {
    }

    public int getClientId() {
        return clientId;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getTherepyId() {
        return therepyId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setTherepyId(int therepyId) {
        this.therepyId = therepyId;
    }

    protected AuditLogDataModel(Parcel in) {
        therepyId = in.readInt();
        siteId = in.readInt();
        clientId = in.readInt();
        recordId = in.readInt();
    }

    public static final Creator<AuditLogDataModel> CREATOR = new Creator<AuditLogDataModel>() {
        @Override
        public AuditLogDataModel createFromParcel(Parcel in) {
            return new AuditLogDataModel(in);
        }

        @Override
        public AuditLogDataModel[] newArray(int size) {
            return new AuditLogDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(therepyId);
        dest.writeInt(siteId);
        dest.writeInt(clientId);
        dest.writeInt(recordId);
    }
}
