/*
 * Collects the audit-logging reference lists (actions, mobile screens and web apps) into one
 * Parcelable object. writeTypedList writes each list as a count followed by each element's own
 * writeToParcel output. createTypedArrayList reads it back using that element type's CREATOR. The
 * three lists go out and come back in the same fixed order, so any new list must be added at the
 * same position on both sides.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AuditLogReferentialModel implements Parcelable {
    public AuditLogReferentialModel() {
    }

    private ArrayList<AuditLogActionsModel> arrayListAuditLogAction;
    private ArrayList<AuditLogMobileScreenModel> arrayListAuditLogMobileScreen;
    private ArrayList<AuditLogWebAppsModel> arrayListAuditLogWebApps;

    /**
     * The getters return the stored lists themselves, so changes made through them show in this
     * object.
     */
    public ArrayList<AuditLogActionsModel> getArrayListAuditLogAction() {
        return arrayListAuditLogAction;
    }

    public ArrayList<AuditLogMobileScreenModel> getArrayListAuditLogMobileScreen() {
        return arrayListAuditLogMobileScreen;
    }

    public ArrayList<AuditLogWebAppsModel> getArrayListAuditLogWebApps() {
        return arrayListAuditLogWebApps;
    }

    public void setArrayListAuditLogAction(ArrayList<AuditLogActionsModel> arrayListAuditLogAction) {
        this.arrayListAuditLogAction = arrayListAuditLogAction;
    }

    public void setArrayListAuditLogMobileScreen(ArrayList<AuditLogMobileScreenModel> arrayListAuditLogMobileScreen) {
        this.arrayListAuditLogMobileScreen = arrayListAuditLogMobileScreen;
    }

    public void setArrayListAuditLogWebApps(ArrayList<AuditLogWebAppsModel> arrayListAuditLogWebApps) {
        this.arrayListAuditLogWebApps = arrayListAuditLogWebApps;
    }

    /**
     * A list written as null is read back as null rather than as an empty list, so callers of the
     * getters still need null checks after a round trip.
     */
    protected AuditLogReferentialModel(Parcel in) {
        arrayListAuditLogAction = in.createTypedArrayList(AuditLogActionsModel.CREATOR);
        arrayListAuditLogMobileScreen = in.createTypedArrayList(AuditLogMobileScreenModel.CREATOR);
        arrayListAuditLogWebApps = in.createTypedArrayList(AuditLogWebAppsModel.CREATOR);
    }

    public static final Creator<AuditLogReferentialModel> CREATOR = new Creator<AuditLogReferentialModel>() {
        @Override
        public AuditLogReferentialModel createFromParcel(Parcel in) {
            return new AuditLogReferentialModel(in);
        }

        @Override
        public AuditLogReferentialModel[] newArray(int size) {
            return new AuditLogReferentialModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(arrayListAuditLogAction);
        dest.writeTypedList(arrayListAuditLogMobileScreen);
        dest.writeTypedList(arrayListAuditLogWebApps);
    }
}
