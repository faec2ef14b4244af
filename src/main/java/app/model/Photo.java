/*
 * Holds an image's path, size, height, rotation, zoom, quality, caption, four edge values (left,
 * top, bottom, right) and a list of page numbers. It implements Parcelable so it can be passed
 * between Android components. The Parcel constructor and writeToParcel share one field order and
 * must change together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Photo implements Parcelable {
    public int rotation;
    public String path;
    public int size;
    public int height;
    public String caption;
    public int left;
    public int zoom;
    public int top;
    public int bottom;
    public int right;
    public int quality;
    public ArrayList<Integer> pageNumbers;

    public Photo() {
    }

    protected Photo(Parcel in) {
        rotation = in.readInt();
        path = in.readString();
        size = in.readInt();
        height = in.readInt();
        caption = in.readString();
        left = in.readInt();
        zoom = in.readInt();
        top = in.readInt();
        bottom = in.readInt();
        right = in.readInt();
        quality = in.readInt();
        // readArrayList rebuilds the list written by writeList, using the Integer class loader. A
        // null list written by writeList reads back as null.
        pageNumbers = in.readArrayList(Integer.class.getClassLoader());
    }

    /**
     * CREATOR is the static field the framework reads to rebuild photos and arrays of them.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rotation);
        dest.writeString(path);
        dest.writeInt(size);
        dest.writeInt(height);
        dest.writeString(caption);
        dest.writeInt(left);
        dest.writeInt(zoom);
        dest.writeInt(top);
        dest.writeInt(bottom);
        dest.writeInt(right);
        dest.writeInt(quality);
        // writeList stores each element with a type tag, so the Integer values come back boxed.
        // This must stay the last write to match the constructor.
        dest.writeList(pageNumbers);
    }
}
