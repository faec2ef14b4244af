/*
 * Holds one service photo, meaning its full image bytes, thumbnail bytes, description, related IDs
 * and a newly-added flag, as a Parcelable element of FobServiceDetails' photo list. The Parcel
 * constructor and writeToParcel share one field order that differs from the declaration order, and
 * they encode the nullable Boolean flag as a three-state byte.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FobServicePhoto implements Parcelable {
    private int id;
    private int hpServicesID;
    private int msc_ChecklistEntryID;
    /**
     * Getters and setters pass these array references along directly, so editing a returned array
     * changes this object's image data.
     */
    private byte[] thumbnailImage;
    private byte[] photo;
    private String imageDescription;
    /**
     * These defaults hold only for objects made by the no-arg constructor; the Parcel constructor
     * overwrites both from the stream.
     */
    private int msc_ServiceImageID=0;
    private Boolean newlyAdded=false;

    public FobServicePhoto() {
    }

    protected FobServicePhoto(Parcel in) {
        id = in.readInt();
        hpServicesID = in.readInt();
        msc_ChecklistEntryID = in.readInt();
        // Read fourth, before the byte arrays, matching writeToParcel rather than the order the
        // fields are declared in.
        msc_ServiceImageID = in.readInt();
        // createByteArray returns null when writeByteArray was given null, so a missing thumbnail
        // or photo survives the round trip as null.
        thumbnailImage = in.createByteArray();
        photo = in.createByteArray();
        imageDescription = in.readString();
        // Byte 0 restores null, 1 restores true, and any other value, 2 being what writeToParcel
        // writes for false, restores false.
        byte tmpNewlyAdded = in.readByte();
        newlyAdded = tmpNewlyAdded == 0 ? null : tmpNewlyAdded == 1;
    }

    public static final Creator<FobServicePhoto> CREATOR = new Creator<FobServicePhoto>() {
        @Override
        public FobServicePhoto createFromParcel(Parcel in) {
            return new FobServicePhoto(in);
        }

        @Override
        public FobServicePhoto[] newArray(int size) {
            return new FobServicePhoto[size];
        }
    };

    public int getHpServicesID() {
        return hpServicesID;
    }

    public int getId() {
        return id;
    }

    public String getImageDescription() {
        return imageDescription;
    }

    public int getMsc_ChecklistEntryID() {
        return msc_ChecklistEntryID;
    }

    public int getMsc_ServiceImageID() {
        return msc_ServiceImageID;
    }

    public Boolean getNewlyAdded() {
        return newlyAdded;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public byte[] getThumbnailImage() {
        return thumbnailImage;
    }

    public void setHpServicesID(int hpServicesID) {
        this.hpServicesID = hpServicesID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageDescription(String imageDescription) {
        this.imageDescription = imageDescription;
    }

    public void setMsc_ChecklistEntryID(int msc_ChecklistEntryID) {
        this.msc_ChecklistEntryID = msc_ChecklistEntryID;
    }

    public void setMsc_ServiceImageID(int msc_ServiceImageID) {
        this.msc_ServiceImageID = msc_ServiceImageID;
    }

    public void setNewlyAdded(Boolean newlyAdded) {
        this.newlyAdded = newlyAdded;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public void setThumbnailImage(byte[] thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(hpServicesID);
        dest.writeInt(msc_ChecklistEntryID);
        dest.writeInt(msc_ServiceImageID);
        dest.writeByteArray(thumbnailImage);
        dest.writeByteArray(photo);
        dest.writeString(imageDescription);
        // Encodes the Boolean as 0 for null, 1 for true and 2 for false, so false and null stay
        // distinct after reading back.
        dest.writeByte((byte) (newlyAdded == null ? 0 : newlyAdded ? 1 : 2));
    }
}
