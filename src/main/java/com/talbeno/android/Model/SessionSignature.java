/*
 * Holds one captured signature (who signed, their title, the date-time, the type, several ids, the
 * image path, the user type, the user id and a saved-on-server flag) and moves it between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Each nullable Integer
 * id has a marker byte in front of it, and the boolean is written as one byte. The fields are
 * public, so they can be read or set directly as well as through the accessors.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionSignature implements Parcelable {
    public String signedBy;// Signed By Name
    public String signedTitle;//	 Signed By Title
    public String signedDateTime;//		 Signed Date & Time
    public String signedType;// 		Signature Type
    public Integer signedClientServiceGroupSigID;// 		ClientServiceGroupSigID
    public Integer signedClientServiceGroupID;//		 Client Service Group Id
    public Integer signedBusClientLogID;//	Client Progress Log Id
    public Integer signedClientID;//	Client Id
    public String signedSignatureImage;// Signature Image Path	String
    public String signedUsertype;//User Type
    public Integer signedSysUserID;//User Id
    /**
     * Public and primitive: it defaults to false and is changed either directly or through
     * setSignatureDone.
     */
    public boolean isSignatureDone;//signature attachment is saved in server or not

    /**
     * No-arg constructor, so the fields can be filled through the setters or by direct assignment.
     */
    public SessionSignature() {

    }

    /**
     * Reads in the order writeToParcel writes: four Strings, four marker-guarded Integers, two
     * Strings, one more guarded Integer, then the flag byte.
     */
    protected SessionSignature(Parcel in) {
        signedBy = in.readString();
        signedTitle = in.readString();
        signedDateTime = in.readString();
        signedType = in.readString();
        // A marker of 0 leaves the id null and reads no int; any other byte means the id follows.
        if (in.readByte() == 0) {
            signedClientServiceGroupSigID = null;
        } else {
            signedClientServiceGroupSigID = in.readInt();
        }
        if (in.readByte() == 0) {
            signedClientServiceGroupID = null;
        } else {
            signedClientServiceGroupID = in.readInt();
        }
        if (in.readByte() == 0) {
            signedBusClientLogID = null;
        } else {
            signedBusClientLogID = in.readInt();
        }
        if (in.readByte() == 0) {
            signedClientID = null;
        } else {
            signedClientID = in.readInt();
        }
        signedSignatureImage = in.readString();
        signedUsertype = in.readString();
        if (in.readByte() == 0) {
            signedSysUserID = null;
        } else {
            signedSysUserID = in.readInt();
        }
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        isSignatureDone = in.readByte() != 0;
    }

    /**
     * Android looks up this public static final CREATOR to rebuild a SessionSignature from a
     * Parcel and to create arrays of them.
     */
    public static final Creator<SessionSignature> CREATOR = new Creator<SessionSignature>() {
        @Override
        public SessionSignature createFromParcel(Parcel in) {
            return new SessionSignature(in);
        }

        @Override
        public SessionSignature[] newArray(int size) {
            return new SessionSignature[size];
        }
    };

    public Integer getSignedBusClientLogID() {
        return signedBusClientLogID;
    }

    public String getSignedBy() {
        return signedBy;
    }

    public Integer getSignedClientID() {
        return signedClientID;
    }

    public Integer getSignedClientServiceGroupID() {
        return signedClientServiceGroupID;
    }

    public Integer getSignedClientServiceGroupSigID() {
        return signedClientServiceGroupSigID;
    }

    public String getSignedDateTime() {
        return signedDateTime;
    }

    public String getSignedSignatureImage() {
        return signedSignatureImage;
    }

    public Integer getSignedSysUserID() {
        return signedSysUserID;
    }

    public String getSignedTitle() {
        return signedTitle;
    }

    public String getSignedType() {
        return signedType;
    }

    public String getSignedUsertype() {
        return signedUsertype;
    }

    /**
     * The only mutator for isSignatureDone, although the field itself is also public.
     */
    public void setSignatureDone(boolean signatureDone) {
        isSignatureDone = signatureDone;
    }

    public void setSignedBusClientLogID(Integer signedBusClientLogID) {
        this.signedBusClientLogID = signedBusClientLogID;
    }

    public void setSignedBy(String signedBy) {
        this.signedBy = signedBy;
    }

    public void setSignedClientID(Integer signedClientID) {
        this.signedClientID = signedClientID;
    }

    public void setSignedClientServiceGroupID(Integer signedClientServiceGroupID) {
        this.signedClientServiceGroupID = signedClientServiceGroupID;
    }

    public void setSignedClientServiceGroupSigID(Integer signedClientServiceGroupSigID) {
        this.signedClientServiceGroupSigID = signedClientServiceGroupSigID;
    }

    public void setSignedDateTime(String signedDateTime) {
        this.signedDateTime = signedDateTime;
    }

    public void setSignedSignatureImage(String signedSignatureImage) {
        this.signedSignatureImage = signedSignatureImage;
    }

    public void setSignedSysUserID(Integer signedSysUserID) {
        this.signedSysUserID = signedSysUserID;
    }

    public void setSignedTitle(String signedTitle) {
        this.signedTitle = signedTitle;
    }

    public void setSignedType(String signedType) {
        this.signedType = signedType;
    }

    public void setSignedUsertype(String signedUsertype) {
        this.signedUsertype = signedUsertype;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signedBy);
        dest.writeString(signedTitle);
        dest.writeString(signedDateTime);
        dest.writeString(signedType);
        // For signedClientServiceGroupSigID = 7 the parcel gets byte 1 and then int 7; for null it
        // gets only byte 0, which tells the reader to skip the int.
        if (signedClientServiceGroupSigID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(signedClientServiceGroupSigID);
        }
        if (signedClientServiceGroupID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(signedClientServiceGroupID);
        }
        if (signedBusClientLogID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(signedBusClientLogID);
        }
        if (signedClientID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(signedClientID);
        }
        dest.writeString(signedSignatureImage);
        dest.writeString(signedUsertype);
        if (signedSysUserID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(signedSysUserID);
        }
        // Parcel has no boolean write here, so true becomes byte 1 and false becomes byte 0.
        dest.writeByte((byte) (isSignatureDone ? 1 : 0));
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
