/*
 * Carries a block of settings (key, version, title, three sizes, three flags, a url and a host)
 * that Android can parcel between components. The Parcel constructor and writeToParcel must keep
 * the same field order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable {
    public int key;
    public int version;
    public String title;
    public int width;
    public int height;
    public int depth;
    public boolean enabled;
    public String url;
    public String host;
    public boolean secure;
    public boolean debug;

    /**
     * Leaves every int at 0, every boolean false, and title, url and host null.
     */
    public Config() {}

    protected Config(Parcel in) {
        key = in.readInt();
        version = in.readInt();
        title = in.readString();
        width = in.readInt();
        height = in.readInt();
        depth = in.readInt();
        // Booleans travel as one byte each: writeToParcel stores 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        enabled = in.readByte() != 0;
        url = in.readString();
        host = in.readString();
        secure = in.readByte() != 0;
        debug = in.readByte() != 0;
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
        dest.writeInt(version);
        dest.writeString(title);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(depth);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(url);
        dest.writeString(host);
        dest.writeByte((byte) (secure ? 1 : 0));
        dest.writeByte((byte) (debug ? 1 : 0));
    }
}
