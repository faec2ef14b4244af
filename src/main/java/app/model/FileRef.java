/*
 * Names a file by size, MIME type and path, and carries those three values across an Android
 * parcel. flags and selected are not written, so an unparcelled instance has flags 0 and selected
 * false.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileRef implements Parcelable {
    public int size;
    public String mimeType;
    public String path;
    public int flags;
    /**
     * A Boolean object rather than a primitive, so it can also hold null.
     */
    public Boolean selected = false;

    public FileRef() {}

    public FileRef(Parcel in) {
        size = in.readInt();
        mimeType = in.readString();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeString(mimeType);
        dest.writeString(path);
    }

    public static final Creator<FileRef> CREATOR = new Creator<FileRef>() {
        @Override
        public FileRef createFromParcel(Parcel in) {
            return new FileRef(in);
        }

        @Override
        public FileRef[] newArray(int size) {
            return new FileRef[size];
        }
    };
}
