/*
 * Describes one web application for audit logging by id, display name and internal name, and is
 * Parcelable so it can travel inside AuditLogReferentialModel's typed lists. The Parcel
 * constructor reads an int and then two strings, in the order writeToParcel writes them. Because
 * appName and appInternalName are both strings, reordering one side would swap their values
 * without failing.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class AuditLogWebAppsModel implements Parcelable {

    /**
     * Leaves appId at 0 and both names null until the setters run.
     */
    public AuditLogWebAppsModel() {
    }

    private int appId;
    private String appName;
    private String appInternalName;

    public int getAppId() {
        return appId;
    }

    public String getAppInternalName() {
        return appInternalName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppInternalName(String appInternalName) {
        this.appInternalName = appInternalName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    protected AuditLogWebAppsModel(Parcel in) {
        appId = in.readInt();
        appName = in.readString();
        appInternalName = in.readString();
    }

    public static final Creator<AuditLogWebAppsModel> CREATOR = new Creator<AuditLogWebAppsModel>() {
        @Override
        public AuditLogWebAppsModel createFromParcel(Parcel in) {
            return new AuditLogWebAppsModel(in);
        }

        @Override
        public AuditLogWebAppsModel[] newArray(int size) {
            return new AuditLogWebAppsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(appName);
        dest.writeString(appInternalName);
    }
}
