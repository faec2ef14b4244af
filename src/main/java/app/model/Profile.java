/*
 * Carries a user's identity, location, a set of day, hour, minute and second ints, status flags
 * and a list of AdlAnswerRecord tags, and can be parcelled. The two Boolean flags, verified and
 * enabled, are each written as one byte with three states so that null survives; active is a plain
 * boolean byte. answerFlag is not part of the parcel, so a rebuilt Profile always has it false.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Profile implements Parcelable {

    public int userId;
    public int tier;
    public String name;
    public String alias;
    public int score;
    public String city;
    public String country;
    public int hours;
    public int minutes;
    public int seconds;
    public int days;
    /**
     * Nullable: null, true and false are distinct states, and all three survive a parcel round
     * trip.
     */
    public Boolean verified;
    public List<AdlAnswerRecord> tags;
    /**
     * Starts false for new objects, but a Parcel carrying 0 for it sets it to null.
     */
    public Boolean enabled = false;
    public int rank;
    public String avatarUrl;
    /**
     * firstName and lastName start as empty strings, but readString in the Parcel constructor
     * replaces them with null if null was written.
     */
    public String firstName = "";
    public String lastName = "";
    public String bio;
    public String website;
    public boolean active = false;

    public Profile() {}

    protected Profile(Parcel in) {
        userId = in.readInt();
        tier = in.readInt();
        name = in.readString();
        alias = in.readString();
        score = in.readInt();
        city = in.readString();
        country = in.readString();
        hours = in.readInt();

        minutes = in.readInt();
        seconds = in.readInt();
        days = in.readInt();
        byte tmpVerified = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and 2 (or any other nonzero
        // value) gives false.
        this.verified = tmpVerified == 0 ? null : tmpVerified == 1;
        tags = in.createTypedArrayList(AdlAnswerRecord.CREATOR);
        byte tmpEnabled = in.readByte();
        this.enabled = tmpEnabled == 0 ? null : tmpEnabled == 1;
        rank = in.readInt();
        avatarUrl = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        bio = in.readString();
        website = in.readString();
        active = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(tier);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeInt(score);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeInt(hours);

        dest.writeInt(minutes);
        dest.writeInt(seconds);
        dest.writeInt(days);
        // Encodes null as 0, true as 1 and false as 2; the constructor's decoding depends on these
        // exact values.
        dest.writeByte((byte) (verified == null ? 0 : verified ? 1 : 2));
        dest.writeTypedList(tags);
        dest.writeByte((byte) (enabled == null ? 0 : enabled ? 1 : 2));
        dest.writeInt(rank);
        dest.writeString(avatarUrl);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(bio);
        dest.writeString(website);
        dest.writeByte((byte) (active ? 1 : 0));
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    /** The question's answer was given or changed on this screen visit (ADL question series). */
    public boolean answerFlag;
}
