/*
 * Carries one service photo with its ids, descriptions and image data, held both as byte arrays
 * and as Strings. It is Parcelable so screens can pass it in an Intent or Bundle. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Model filled from the web service response by the parser and read by the screens. */
public class ServiceImage implements Parcelable {
    public int imageId;
    public String description;
    public byte[] thumbnail;
    public int serviceId;
    public int serviceImageId;
    public int checklistEntryId;
    public byte[] thumbnailBytes;
    public int servicesId;
    public String imageDescription;
    public byte[] individualImage;
    public byte[] thumbnailImage;
    public int photoId;
    public String imageBytes;
    public String localId;
    public boolean isNew;
    public int hpServicesId;

    public ServiceImage() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side without the other shifts every later read and corrupts the
     * object.
     */
    protected ServiceImage(Parcel in) {
        imageId = in.readInt();
        description = in.readString();
        // createByteArray returns null when a null array was written, so an absent image survives
        // the round trip as null.
        thumbnail = in.createByteArray();
        serviceId = in.readInt();
        serviceImageId = in.readInt();
        checklistEntryId = in.readInt();
        thumbnailBytes = in.createByteArray();
        servicesId = in.readInt();
        imageDescription = in.readString();
        individualImage = in.createByteArray();
        thumbnailImage = in.createByteArray();
        photoId = in.readInt();
        imageBytes = in.readString();
        localId = in.readString();
        // isNew travels as an int: writeToParcel stores 1 or 0, and any value other than 1 reads
        // back as false.
        isNew = in.readInt() == 1;
        hpServicesId = in.readInt();
    }

    public static final Creator<ServiceImage> CREATOR = new Creator<ServiceImage>() {
        @Override
        public ServiceImage createFromParcel(Parcel in) {
            return new ServiceImage(in);
        }

        @Override
        public ServiceImage[] newArray(int size) {
            return new ServiceImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageId);
        dest.writeString(description);
        dest.writeByteArray(thumbnail);
        dest.writeInt(serviceId);
        dest.writeInt(serviceImageId);
        dest.writeInt(checklistEntryId);
        dest.writeByteArray(thumbnailBytes);
        dest.writeInt(servicesId);
        dest.writeString(imageDescription);
        dest.writeByteArray(individualImage);
        dest.writeByteArray(thumbnailImage);
        dest.writeInt(photoId);
        dest.writeString(imageBytes);
        dest.writeString(localId);
        // Mirrors the read in the constructor: true becomes 1 and false becomes 0.
        dest.writeInt(isNew ? 1 : 0);
        dest.writeInt(hpServicesId);
    }
}
