/*
 * Describes one performed activity for a client as a Parcelable. It holds ids, group and type
 * codes, a duration split into hours, minutes and total seconds, a billing unit, and checked,
 * running and edited flags. A nested list of ActivityPerformedDuration segments travels with it.
 * The parcel order follows writeToParcel, not the order the fields are declared, and the Parcel
 * constructor reads in that same order. The nested list is written with writeTypedList and rebuilt
 * through ActivityPerformedDuration.CREATOR.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ActivityPerformed implements Parcelable {
    public static final Creator<ActivityPerformed> CREATOR = new Creator<ActivityPerformed>() {
        @Override
        public ActivityPerformed createFromParcel(Parcel in) {
            return new ActivityPerformed(in);
        }

        @Override
        public ActivityPerformed[] newArray(int size) {
            return new ActivityPerformed[size];
        }
    };
    private int billingUnit;
    private int durationHours;
    private int durationMinutes;
    /**
     * Set on its own, apart from durationHours and durationMinutes. Nothing here keeps them
     * consistent, so setting durationHours to 2 leaves this value unchanged.
     */
    private int durationSecondsTotal;
    private int unit;
    private int serviceActivityId;
    private int rtsActivityTypeId;
    private int clientId;
    private int mappingId;
    private int serviceActionLogId;
    private String activityGroup;
    private String activityTypeCode;
    private String activityType;
    private boolean isActivityChecked;
    private boolean isActivityRunning;
    private boolean isDurationEdited;
    /**
     * Stays null until set. Parcel writeTypedList records a null list as -1, and
     * createTypedArrayList turns that back into null.
     */
    private ArrayList<ActivityPerformedDuration> durationArrayList;

    public ActivityPerformed() {
    }

    /**
     * Order: activityGroup, rtsActivityTypeId, activityType, serviceActivityId, hours, minutes,
     * total seconds, activityTypeCode, unit, clientId, billingUnit, the checked and running bytes,
     * serviceActionLogId, mappingId, the edited byte, then the list. Any edit must be made at the
     * same spot in writeToParcel.
     */
    protected ActivityPerformed(Parcel in) {
        activityGroup = in.readString();
        rtsActivityTypeId = in.readInt();
        activityType = in.readString();
        serviceActivityId = in.readInt();
        durationHours = in.readInt();
        durationMinutes = in.readInt();
        durationSecondsTotal = in.readInt();
        activityTypeCode = in.readString();
        unit = in.readInt();
        clientId = in.readInt();
        billingUnit = in.readInt();
        isActivityChecked = in.readByte() != 0;
        isActivityRunning = in.readByte() != 0;
        serviceActionLogId = in.readInt();
        mappingId = in.readInt();
        isDurationEdited = in.readByte() != 0;
        // Read last to match writeTypedList at the end of writeToParcel. Each element is built by
        // ActivityPerformedDuration's own Parcel constructor.
        durationArrayList = in.createTypedArrayList(ActivityPerformedDuration.CREATOR);
    }

    public String getActivityGroup() {
        return activityGroup;
    }

    public void setActivityGroup(String activityGroup) {
        this.activityGroup = activityGroup;
    }

    public int getRtsActivityTypeId() {
        return rtsActivityTypeId;
    }

    public void setRtsActivityTypeId(int rtsActivityTypeId) {
        this.rtsActivityTypeId = rtsActivityTypeId;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getDurationHours() {
        return durationHours;
    }

    public void setDurationHours(int durationHours) {
        this.durationHours = durationHours;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public int getDurationSecondsTotal() {
        return durationSecondsTotal;
    }

    public void setDurationSecondsTotal(int durationSecondsTotal) {
        this.durationSecondsTotal = durationSecondsTotal;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getActivityTypeCode() {
        return activityTypeCode;
    }

    public void setActivityTypeCode(String activityTypeCode) {
        this.activityTypeCode = activityTypeCode;
    }

    public int getServiceActivityId() {
        return serviceActivityId;
    }

    public void setServiceActivityId(int serviceActivityId) {
        this.serviceActivityId = serviceActivityId;
    }

    public int getMappingId() {
        return mappingId;
    }

    public void setMappingId(int mappingId) {
        this.mappingId = mappingId;
    }

    public boolean isActivityChecked() {
        return isActivityChecked;
    }

    public void setActivityChecked(boolean activityChecked) {
        isActivityChecked = activityChecked;
    }

    public boolean isActivityRunning() {
        return isActivityRunning;
    }

    public void setActivityRunning(boolean activityRunning) {
        isActivityRunning = activityRunning;
    }

    public int getServiceActionLogId() {
        return serviceActionLogId;
    }

    public void setServiceActionLogId(int serviceActionLogId) {
        this.serviceActionLogId = serviceActionLogId;
    }

    public boolean isDurationEdited() {
        return isDurationEdited;
    }

    public void setDurationEdited(boolean durationEdited) {
        isDurationEdited = durationEdited;
    }

    public ArrayList<ActivityPerformedDuration> getDurationArrayList() {
        return durationArrayList;
    }

    public void setDurationArrayList(ArrayList<ActivityPerformedDuration> durationArrayList) {
        this.durationArrayList = durationArrayList;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getBillingUnit() {
        return billingUnit;
    }

    public void setBillingUnit(int billingUnit) {
        this.billingUnit = billingUnit;
    }

    /**
     * getActivity and setActivity are a second pair of accessors for activityType. After
     * setActivity("X"), getActivityType() also returns "X".
     */
    public String getActivity() {
        return activityType;
    }

    public void setActivity(String activityType) {
        this.activityType = activityType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep the same sequence the Parcel constructor reads. Booleans go out as 1 or 0 bytes,
     * and the nested list goes last.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.activityGroup);
        dest.writeInt(this.rtsActivityTypeId);
        dest.writeString(this.activityType);
        dest.writeInt(this.serviceActivityId);
        dest.writeInt(this.durationHours);
        dest.writeInt(this.durationMinutes);
        dest.writeInt(this.durationSecondsTotal);
        dest.writeString(this.activityTypeCode);
        dest.writeInt(this.unit);
        dest.writeInt(this.clientId);
        dest.writeInt(this.billingUnit);
        dest.writeByte((byte) (this.isActivityChecked ? 1 : 0));
        dest.writeByte((byte) (this.isActivityRunning ? 1 : 0));
        dest.writeInt(this.serviceActionLogId);
        dest.writeInt(this.mappingId);
        dest.writeByte((byte) (this.isDurationEdited ? 1 : 0));
        dest.writeTypedList(this.durationArrayList);
    }
}
