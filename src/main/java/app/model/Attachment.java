/*
 * Holds one site entry of an individual as a small Parcelable bean, with private fields behind
 * getters and setters. writeToParcel and the Parcel constructor move the five fields in the same
 * order: size, fileName, mimeType, version, uploaded.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One site of an FOB individual (get_FOB_IndividualList_Mobile "Sites"): site id in size, completed
 * service count in fileName, site name in mimeType, the therapy-base-question flag in version and
 * whether the site is the one chosen in uploaded.
 */
public class Attachment implements Parcelable {
    private int size;
    private String fileName;
    private String mimeType;
    private int version;
    private boolean uploaded;

    public Attachment() {
    }

    protected Attachment(Parcel in) {
        size = in.readInt();
        fileName = in.readString();
        mimeType = in.readString();
        version = in.readInt();
        // uploaded was written as one byte, 1 or 0. Any non-zero byte reads as true, so a written
        // 1 gives true.
        uploaded = in.readByte() != 0;
    }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public boolean isUploaded() { return uploaded; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeString(fileName);
        dest.writeString(mimeType);
        dest.writeInt(version);
        // The boolean is stored as a single byte, 1 for true and 0 for false, so the constructor
        // must read it with readByte to match.
        dest.writeByte((byte) (uploaded ? 1 : 0));
    }

    /**
     * Android finds this CREATOR field by name. newArray returns an array whose slots are all
     * null.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
