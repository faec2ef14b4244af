/*
 * Describes one mobile screen for audit logging by id, display name and internal name, and is
 * Parcelable so AuditLogReferentialModel can carry lists of screens. writeToParcel writes the id,
 * then screenName, then screenInternalName. The Parcel constructor must read in that same order,
 * because both names are strings and a swap would exchange them without any error.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class AuditLogMobileScreenModel implements Parcelable {
    public AuditLogMobileScreenModel() {
    }

    private int screenId;
    private String screenName;
    private String screenInternalName;

    public int getScreenId() {
        return screenId;
    }

    public String getScreenInternalName() {
        return screenInternalName;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setScreenInternalName(String screenInternalName) {
        this.screenInternalName = screenInternalName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    protected AuditLogMobileScreenModel(Parcel in) {
        screenId = in.readInt();
        screenName = in.readString();
        screenInternalName = in.readString();
    }

    /**
     * When a typed list of screens is read back, createTypedArrayList calls createFromParcel once
     * for each element.
     */
    public static final Creator<AuditLogMobileScreenModel> CREATOR = new Creator<AuditLogMobileScreenModel>() {
        @Override
        public AuditLogMobileScreenModel createFromParcel(Parcel in) {
            return new AuditLogMobileScreenModel(in);
        }

        @Override
        public AuditLogMobileScreenModel[] newArray(int size) {
            return new AuditLogMobileScreenModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(screenId);
        dest.writeString(screenName);
        dest.writeString(screenInternalName);
    }
}
