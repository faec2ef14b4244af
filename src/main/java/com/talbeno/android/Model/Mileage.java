/*
 * Holds one mileage record, with optional trip and attachment lists, so it can be sorted by date
 * and passed between Android components as a Parcel. The Parcel constructor and writeToParcel must
 * read and write the same fields in the same order, because a Parcel carries no field names. The
 * nested lists are rebuilt through MileageTrip.CREATOR and MileagePhoto.CREATOR. compareTo orders
 * records by their raw date text.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Mileage implements Parcelable, Comparable<Mileage> {
    /**
     * Android looks up this static field by name to rebuild instances, and newArray lets the
     * framework allocate typed arrays of records.
     */
    public static final Creator<Mileage> CREATOR = new Creator<Mileage>() {
        @Override
        public Mileage createFromParcel(Parcel in) {
            return new Mileage(in);
        }

        @Override
        public Mileage[] newArray(int size) {
            return new Mileage[size];
        }
    };
    /**
     * Starts at 0 for a record built with the no-argument constructor; the Parcel constructor
     * overwrites it with the value that was written.
     */
    private int mappingId = 0;
    private int transportationID;
    private String transportationDate;
    private String comment;
    private int noteTitleID;
    private int therapyID;
    private String therapyType;
    private int vendorId;
    private String vendorName;
    private float totalMiles;
    private int headerId;
    /**
     * A boxed Boolean, so null can be stored, and a caller that unboxes the getHeader result
     * throws on null. The false start value holds only until a setter or the Parcel constructor
     * replaces it.
     */
    private Boolean isHeader = false;
    private String status;
    private String commentstatus;
    private String parentComment;
    private int mileageClientID;
    private Boolean parentReviewed = false;

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller show up in
     * this record and in what writeToParcel sends.
     */
    public ArrayList<MileagePhoto> getAttachmentList() {
        return AttachmentList;
    }

    public void setAttachmentList(ArrayList<MileagePhoto> attachmentList) {
        AttachmentList = attachmentList;
    }

    /**
     * These fields are public and also have getters and setters, and both paths reach the same
     * list. Both lists start null and stay null until set or read back from a Parcel.
     */
    public ArrayList<MileageTrip> MileageTripList;
    public ArrayList<MileagePhoto> AttachmentList;


    public Mileage() {}

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reordering one side without the
     * other shifts later values into the wrong fields; for example, swapping two readInt calls
     * silently exchanges the two ids.
     */
    protected Mileage(Parcel in) {
        mappingId = in.readInt();
        transportationID = in.readInt();
        transportationDate = in.readString();
        comment = in.readString();
        noteTitleID = in.readInt();
        therapyID = in.readInt();
        therapyType = in.readString();
        vendorId = in.readInt();
        vendorName = in.readString();
        totalMiles = in.readFloat();
        headerId = in.readInt();
        // readValue pairs with writeValue, which tags the value's type, so a null Boolean survives
        // the round trip as null instead of becoming false.
        isHeader = (Boolean) in.readValue(Boolean.class.getClassLoader());
        status = in.readString();
        commentstatus = in.readString();
        parentComment = in.readString();
        mileageClientID = in.readInt();
        parentReviewed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The typed lists come last, and a null list written by writeTypedList reads back as null
        // rather than as an empty list.
        MileageTripList = in.createTypedArrayList(MileageTrip.CREATOR);
        AttachmentList = in.createTypedArrayList(MileagePhoto.CREATOR);
    }
    /**
     * Orders records by comparing the date strings, not parsed dates. A format such as "9/30" vs
     * "10/01" therefore sorts "10/01" first. Records with a null date sort before all dated
     * records, and two null-dated records compare as equal.
     */
    @Override
    public int compareTo(Mileage mileage) {
        // In the null branch each side maps to 0 if its date is null and 1 otherwise, and the
        // difference gives the order: this null and other set gives 0 - 1 = -1. A null argument
        // throws NullPointerException, because its date is read before any check.
        if (this.getTransportationDate() == null || mileage.getTransportationDate() == null)
            return (this.getTransportationDate() == null ? 0 : 1) - (mileage.getTransportationDate() == null ? 0 : 1);
        else
            return this.getTransportationDate().compareTo(mileage.getTransportationDate());
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getHeader() {
        return isHeader;
    }

    public void setHeader(Boolean header) {
        isHeader = header;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public int getMappingId() {
        return mappingId;
    }

    public void setMappingId(int mappingId) {
        this.mappingId = mappingId;
    }

    public int getMileageClientID() {
        return mileageClientID;
    }

    public void setMileageClientID(int mileageClientID) {
        this.mileageClientID = mileageClientID;
    }
    public ArrayList<MileageTrip> getMileageTripList() {
        return this.MileageTripList;
    }

    public void setMileageTripList(ArrayList<MileageTrip> mileageTripList) {
        this.MileageTripList = mileageTripList;
    }
    public int getNoteTitleID() {
        return noteTitleID;
    }

    public void setNoteTitleID(int noteTitleID) {
        this.noteTitleID = noteTitleID;
    }

    public int getTherapyID() {
        return therapyID;
    }

    public void setTherapyID(int therapyID) {
        this.therapyID = therapyID;
    }

    public float getTotalMiles() {
        return totalMiles;
    }

    public void setTotalMiles(float totalMiles) {
        this.totalMiles = totalMiles;
    }

    public String getTransportationDate() {
        return transportationDate;
    }

    public void setTransportationDate(String transportationDate) {
        this.transportationDate = transportationDate;
    }

    public int getTransportationID() {
        return transportationID;
    }

    public void setTransportationID(int transportationID) {
        this.transportationID = transportationID;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getTherapyType() {
        return therapyType;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommentstatus() {
        return commentstatus;
    }

    public void setCommentstatus(String commentstatus) {
        this.commentstatus = commentstatus;
    }

    public String getParentComment() {
        return parentComment;
    }

    public void setParentComment(String parentComment) {
        this.parentComment = parentComment;
    }

    public Boolean getParentReviewed() {
        return parentReviewed;
    }

    public void setParentReviewed(Boolean parentReviewed) {
        this.parentReviewed = parentReviewed;
    }
    /**
     * Writes the fields in the same order the Parcel constructor reads them, so any new field must
     * be added at the matching position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mappingId);
        dest.writeInt(transportationID);
        dest.writeString(transportationDate);
        dest.writeString(comment);
        dest.writeInt(noteTitleID);
        dest.writeInt(therapyID);
        dest.writeString(therapyType);
        dest.writeInt(vendorId);
        dest.writeString(vendorName);
        dest.writeFloat(totalMiles);
        dest.writeInt(headerId);
        dest.writeValue(isHeader);
        dest.writeString(status);
        dest.writeString(commentstatus);
        dest.writeString(parentComment);
        dest.writeInt(mileageClientID);
        dest.writeValue(parentReviewed);
        dest.writeTypedList(MileageTripList);
        dest.writeTypedList(AttachmentList);
    }

}
