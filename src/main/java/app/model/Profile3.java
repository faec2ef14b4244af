/*
 * Holds a user profile's names, bio, links, counters and verified flag, and moves all eleven
 * fields across an Android parcel. The parcel order differs from the declaration order: karma,
 * displayName, joinYear and level come first, then the text fields, verified, followers and
 * following. The private Parcel constructor must follow writeToParcel exactly. clone returns a
 * shallow field copy.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Profile3 implements Parcelable, Cloneable {
    public String nickname = "";
    public String bio = "";
    public String website = "";
    public String avatar = "";
    public int followers;
    public int following;
    public int karma;
    public int level;
    /**
     * verified is a Boolean object; writeToParcel unboxes it, so it must not be null when the
     * profile is parcelled.
     */
    public Boolean verified = false;
    public String displayName;
    public int joinYear;

    public Profile3() {

    }

    /**
     * Private, so instances built from a parcel come only through CREATOR.
     */
    private Profile3(Parcel in) {
        karma = in.readInt();
        displayName = in.readString();
        joinYear = in.readInt();
        level = in.readInt();
        nickname = in.readString();
        bio = in.readString();
        website = in.readString();
        avatar = in.readString();
        verified = in.readInt() > 0 ? true : false;
        followers = in.readInt();
        following = in.readInt();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(karma);
        dest.writeString(displayName);
        dest.writeInt(joinYear);
        dest.writeInt(level);
        dest.writeString(nickname);
        dest.writeString(bio);
        dest.writeString(website);
        dest.writeString(avatar);
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeInt(followers);
        dest.writeInt(following);
    }

    public static final Parcelable.Creator<Profile3> CREATOR = new Parcelable.Creator<Profile3>() {
        @Override
        public Profile3 createFromParcel(Parcel in) {
            return new Profile3(in);
        }

        @Override
        public Profile3[] newArray(int size) {
            return new Profile3[size];
        }
    };
}
