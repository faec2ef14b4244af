/*
 * A profile entry with an id, name, description and tag, passed between Android components as a
 * Parcelable. Reads and writes both go through id, name, description and tag in that order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileItem implements Parcelable {
    public static final Creator<ProfileItem> CREATOR = new Creator<ProfileItem>() {
        @Override
        public ProfileItem createFromParcel(Parcel in) {
            return new ProfileItem(in);
        }

        @Override
        public ProfileItem[] newArray(int size) {
            return new ProfileItem[size];
        }
    };
    public String name;
    public String description;
    public String tag;
    public int id;

    public ProfileItem() {
    }

    /**
     * Public, so code outside the Creator can also rebuild an item from a Parcel positioned at its
     * data. The reads must follow the order writeToParcel uses.
     */
    public ProfileItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        tag = in.readString();
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }

    public String getTag() {
        return this.tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setId(int i) {
        this.id = i;

    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(tag);
    }
}
