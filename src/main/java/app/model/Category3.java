/*
 * Holds a category entry that can travel as a Parcel. Only code, name, level, description and
 * sortIndex are written and read, in that order. active is not parceled, so an unparceled instance
 * has active false from its initializer.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Category3 implements Parcelable {
    public int code;
    public String name;
    public int level;
    public String description;
    public int sortIndex;
    public Boolean active = false;

    public Category3() { }

    public Category3(Parcel in)
    {
        code = in.readInt();
        name = in.readString();
        level = in.readInt();
        description = in.readString();
        sortIndex = in.readInt();
    }

    public static final Creator<Category3> CREATOR = new Creator<Category3>() {
        @Override
        public Category3 createFromParcel(Parcel in) {
            return new Category3(in);
        }

        @Override
        public Category3[] newArray(int size) {
            return new Category3[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeString(description);
        dest.writeInt(sortIndex);
    }
}
