/*
 * Describes a media entry with size, caption, priority, url and an enabled flag, and can travel as
 * a Parcel. sequence is written first and url last, with enabled as one byte between priority and
 * url. The Parcel constructor reads in this same order, so the two methods must change together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {
    public String name;
    public int width;
    public int height;
    public String caption;
    public int priority;
    public String url;
    public int sequence;
    public boolean enabled = false;

    public MediaItem() { }

    protected MediaItem(Parcel in)
    {
        sequence = in.readInt();
        name = in.readString();
        width = in.readInt();
        height = in.readInt();
        caption = in.readString();
        priority = in.readInt();
        // Any nonzero byte reads as true; writeToParcel stores 1 or 0.
        enabled = in.readByte() != 0;
        url = in.readString();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sequence);
        dest.writeString(name);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(caption);
        dest.writeInt(priority);
        dest.writeByte((byte)(enabled ? 1 : 0));
        dest.writeString(url);
    }
}
