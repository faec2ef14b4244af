/*
 * An Android Parcelable bag of configuration values: many int settings, text fields, a sort order,
 * a float ratio and a private token. CREATOR rebuilds one through the protected Parcel
 * constructor. The Parcel order does not follow the declaration order: both sides run groupId,
 * sortOrder, title, code, ratio, label, level, note, region, site, zone, weight, category, count,
 * remark, rank, unit, width, height, depth, offset, mode, limit, token. Reader and writer must be
 * changed together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelConfig implements Parcelable{
    /**
     * mode starts at 1 only for objects built with the no-arg constructor; the Parcel constructor
     * overwrites it with whatever was written, so a config written with mode 3 comes back with
     * mode 3.
     */
    public int groupId, level,count,offset, weight, rank,width,height,depth,mode = 1, limit;
    public String label, site, region, zone, category, unit, remark, note, title, code;
    public int sortOrder;
    public float ratio;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ParcelConfig() {
    }

    /**
     * Each read must match the type and position in writeToParcel: ratio is read with readFloat
     * between code and label, and token comes last.
     */
    protected ParcelConfig(Parcel in) {
        groupId = in.readInt();
        sortOrder = in.readInt();
        title = in.readString();
        code = in.readString();
        // ratio travels as a 4-byte float; writing it as an int or a double would misalign every
        // field after it.
        ratio = in.readFloat();
        label = in.readString();
        level = in.readInt();
        note = in.readString();
        region = in.readString();
        site = in.readString();
        zone = in.readString();
        weight = in.readInt();
        category = in.readString();
        count = in.readInt();
        remark = in.readString();
        rank = in.readInt();
        unit = in.readString();
        width = in.readInt();
        height = in.readInt();
        depth = in.readInt();
        offset = in.readInt();
        mode = in.readInt();
        limit = in.readInt();
        token = in.readString();
    }


    public static final Creator<ParcelConfig> CREATOR = new Creator<ParcelConfig>() {
        @Override
        public ParcelConfig createFromParcel(Parcel in) {
            return new ParcelConfig(in);
        }

        @Override
        public ParcelConfig[] newArray(int size) {
            return new ParcelConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same sequence the Parcel constructor reads; the blank lines only separate groups
     * and do not change the layout.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(groupId);
        parcel.writeInt(sortOrder);
        parcel.writeString(title);
        parcel.writeString(code);
        parcel.writeFloat(ratio);
        parcel.writeString(label);
        parcel.writeInt(level);
        parcel.writeString(note);

        parcel.writeString(region);
        parcel.writeString(site);
        parcel.writeString(zone);
        parcel.writeInt(weight);
        parcel.writeString(category);

        parcel.writeInt(count);
        parcel.writeString(remark);
        parcel.writeInt(rank);
        parcel.writeString( unit);

        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(depth);
        parcel.writeInt(offset);

        parcel.writeInt(mode);
        parcel.writeInt(limit);
        // The private token is written last through the field itself, and getToken and setToken
        // reach the same value.
        parcel.writeString(token);
    }


}
