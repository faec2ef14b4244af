/*
 * Describes a media preview: image caption and size, thumbnail, audio or video format details, tag
 * data such as title and artist, a cover flag, an order and private flags. All twenty-three fields
 * go through an Android parcel, written and read in one fixed order with flags last. Adding a
 * field means adding it at the same spot in both writeToParcel and the Parcel constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Preview implements Parcelable {
    public String caption = "";
    public int width;
    public int height;
    public String thumbUrl = "";
    public String mediaType = "";
    public String source = "";
    /**
     * flags is declared here but parcelled last, after order; its place in the parcel follows
     * writeToParcel, not the declaration.
     */
    private int flags;
    public int frames;
    public String format;
    public int bitrate;
    public int channels;
    public int sampleRate;
    public String codec;
    public int durationMs;
    public String title;
    public String artist;
    public String album;
    public String genre;
    public int year;
    public int track;
    public String comment;
    /**
     * A Boolean object that may be null; it is parcelled with writeValue, so null survives the
     * round trip.
     */
    public Boolean isCover;
    public int order;

    public Preview() {

    }

    protected Preview(Parcel in) {
        caption = in.readString();
        width = in.readInt();
        height = in.readInt();
        thumbUrl = in.readString();
        mediaType = in.readString();
        source = in.readString();
        frames = in.readInt();
        format = in.readString();
        bitrate = in.readInt();
        channels = in.readInt();
        sampleRate = in.readInt();
        codec = in.readString();
        durationMs = in.readInt();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        genre = in.readString();
        year = in.readInt();
        track = in.readInt();
        comment = in.readString();
        // readValue returns the boxed value stored by writeValue, null included, and the cast
        // expects exactly that.
        isCover = (Boolean) in.readValue(Boolean.class.getClassLoader());
        order = in.readInt();
        flags = in.readInt();
    }

    public static final Creator<Preview> CREATOR = new Creator<Preview>() {
        @Override
        public Preview createFromParcel(Parcel in) {
            return new Preview(in);
        }

        @Override
        public Preview[] newArray(int size) {
            return new Preview[size];
        }
    };

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(thumbUrl);
        dest.writeString(mediaType);
        dest.writeString(source);
        dest.writeInt(frames);
        dest.writeString(format);
        dest.writeInt(bitrate);
        dest.writeInt(channels);
        dest.writeInt(sampleRate);
        dest.writeString(codec);
        dest.writeInt(durationMs);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(genre);
        dest.writeInt(year);
        dest.writeInt(track);
        dest.writeString(comment);
        dest.writeValue(isCover);
        dest.writeInt(order);
        // The this prefix is needed because the method parameter is also named flags; without it
        // the call would write the parcel flags argument instead of the field.
        dest.writeInt(this.flags);
    }

}
