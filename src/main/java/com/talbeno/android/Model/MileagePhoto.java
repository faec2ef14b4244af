/*
 * Holds one photo attachment as public fields, including thumbnail and full image bytes, and is
 * parceled so Mileage can carry a list of them. The Parcel constructor and writeToParcel use the
 * same eight-field order, which starts with ID and so differs from the declaration order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MileagePhoto implements Parcelable {
    public static final Creator<MileagePhoto> CREATOR = new Creator<MileagePhoto>() {
        @Override
        public MileagePhoto createFromParcel(Parcel in) {
            return new MileagePhoto(in);
        }

        @Override
        public MileagePhoto[] newArray(int size) {
            return new MileagePhoto[size];
        }
    };

    public int TransportationID;
    public int ID;
    public int DocumentNoteID;

    public byte[] ThumbnailImage;
    public byte[] Photo;
    public String ImageDescription;
    public String ImgUrl;

    public String FolderPath;

    /**
     * Not written to the Parcel, so a copy rebuilt from a Parcel gets false from this initializer,
     * whatever the sender held.
     */
    public Boolean NewlyAdded = false;

    protected MileagePhoto(Parcel in) {
        ID = in.readInt();
        TransportationID = in.readInt();
        DocumentNoteID = in.readInt();
        // createByteArray returns null when a null array was written, so either image may be null
        // after unparceling.
        ThumbnailImage = in.createByteArray();
        Photo = in.createByteArray();
        ImageDescription = in.readString();
        ImgUrl = in.readString();
        FolderPath= in.readString();
    }

    public MileagePhoto() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeInt(TransportationID);
        dest.writeInt(DocumentNoteID);
        dest.writeByteArray(ThumbnailImage);
        dest.writeByteArray(Photo);
        dest.writeString(ImageDescription);
        dest.writeString(ImgUrl);
        dest.writeString(FolderPath);
    }
}
