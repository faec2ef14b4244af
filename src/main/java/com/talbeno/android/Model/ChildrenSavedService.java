/*
 * Holds one service entry of eight ints and six Strings and makes it parcelable: writeToParcel
 * writes all fourteen fields, and CREATOR passes the Parcel to the protected constructor, which
 * reads them back. Both sides share one order, interleaving ints and Strings as clientId,
 * totalDuration, comments, commentId, timeLeft, staffName, locationTypeId, locationType,
 * additionalServiceId, additionalService, clientServiceGroupId, serviceActionLogId,
 * locationTypeInternalName, locationTypeValue. Instances appear in lists held by
 * ChildrenReferential, which parcels them, and by ChildrenServiceSaveReturn.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildrenSavedService implements Parcelable {
    public static final Creator<ChildrenSavedService> CREATOR = new Creator<ChildrenSavedService>() {
        @Override
        public ChildrenSavedService createFromParcel(Parcel in) {
            return new ChildrenSavedService(in);
        }

        @Override
        public ChildrenSavedService[] newArray(int size) {
            return new ChildrenSavedService[size];
        }
    };
    private int clientId;
    /**
     * totalDuration and timeLeft are plain ints with no unit or range check here; they read 0
     * until set or read from a Parcel.
     */
    private int totalDuration;
    private String comments;
    private int commentId;
    private int timeLeft;
    private String staffName;
    /**
     * locationTypeId and locationType are set separately, and nothing ties them together; the same
     * holds for additionalServiceId and additionalService.
     */
    private int locationTypeId;
    private String locationType;
    private int additionalServiceId;
    private String additionalService;
    private int clientServiceGroupId;
    private int serviceActionLogId;
    private String locationTypeInternalName;
    private String locationTypeValue;

    /**
     * Leaves ints at 0 and Strings null until set.
     */
    public ChildrenSavedService() {

    }

    /**
     * Reads are positional, so adding a field means inserting one read here and one write in
     * writeToParcel at the same index. For example, a new int placed after timeLeft on only one
     * side would be read from the staffName bytes.
     */
    protected ChildrenSavedService(Parcel in) {
        clientId = in.readInt();
        totalDuration = in.readInt();
        comments = in.readString();
        commentId = in.readInt();
        timeLeft = in.readInt();
        staffName = in.readString();
        locationTypeId = in.readInt();
        locationType = in.readString();
        additionalServiceId = in.readInt();
        additionalService = in.readString();
        clientServiceGroupId = in.readInt();
        serviceActionLogId = in.readInt();
        locationTypeInternalName = in.readString();
        locationTypeValue = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAdditionalService() {
        return additionalService;
    }

    public int getAdditionalServiceId() {
        return additionalServiceId;
    }

    public int getClientId() {
        return clientId;
    }

    public int getClientServiceGroupId() {
        return clientServiceGroupId;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getComments() {
        return comments;
    }

    public String getLocationType() {
        return locationType;
    }

    public int getLocationTypeId() {
        return locationTypeId;
    }

    public String getLocationTypeInternalName() {
        return locationTypeInternalName;
    }

    public String getLocationTypeValue() {
        return locationTypeValue;
    }

    public int getServiceActionLogId() {
        return serviceActionLogId;
    }

    public String getStaffName() {
        return staffName;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setAdditionalService(String additionalService) {
        this.additionalService = additionalService;
    }

    public void setAdditionalServiceId(int additionalServiceId) {
        this.additionalServiceId = additionalServiceId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setLocationTypeId(int locationTypeId) {
        this.locationTypeId = locationTypeId;
    }

    public void setLocationTypeInternalName(String locationTypeInternalName) {
        this.locationTypeInternalName = locationTypeInternalName;
    }

    public void setLocationTypeValue(String locationTypeValue) {
        this.locationTypeValue = locationTypeValue;
    }

    public void setServiceActionLogId(int serviceActionLogId) {
        this.serviceActionLogId = serviceActionLogId;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored and every field is written unconditionally. A null String is recorded
        // so that readString returns null on the other side.
        dest.writeInt(clientId);
        dest.writeInt(totalDuration);
        dest.writeString(comments);
        dest.writeInt(commentId);
        dest.writeInt(timeLeft);
        dest.writeString(staffName);
        dest.writeInt(locationTypeId);
        dest.writeString(locationType);
        dest.writeInt(additionalServiceId);
        dest.writeString(additionalService);
        dest.writeInt(clientServiceGroupId);
        dest.writeInt(serviceActionLogId);
        dest.writeString(locationTypeInternalName);
        dest.writeString(locationTypeValue);
    }

}
