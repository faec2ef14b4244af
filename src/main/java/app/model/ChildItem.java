/*
 * An Android Parcelable record for a child entry with an id, name, guardian, age, grade, class
 * room and an enrolled flag. It can be built empty, copied from another item, or rebuilt from a
 * Parcel through CREATOR. writeToParcel and the Parcel constructor must list the same fields in
 * the same order (int, String, String, int, int, int), because a Parcel is read back purely by
 * position.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildItem implements Parcelable {
    public int childId, age, grade, classRoom;
    public String childName;
    public boolean enrolled;
    public String guardian;

    public ChildItem() {
    }

    /**
     * Copies every field except description one by one; the String fields end up pointing at the
     * same String objects as the source.
     */
    public ChildItem(ChildItem item) {
        childId = item.childId;
        childName = item.childName;
        guardian = item.guardian;
        age = item.age;
        enrolled = item.enrolled;
        classRoom = item.classRoom;
        grade = item.grade;
    }



    /**
     * Reads back in exactly the order writeToParcel wrote: childId, childName, guardian, age,
     * grade, classRoom. enrolled is not in the parcel, so an item rebuilt here has enrolled false.
     */
    public ChildItem(Parcel in) {
        childId = in.readInt();
        childName = in.readString();
        guardian = in.readString();
        age = in.readInt();
        grade = in.readInt();
        classRoom = in.readInt();
    }


    public static final Creator<ChildItem> CREATOR = new Creator<ChildItem>() {
        @Override
        public ChildItem createFromParcel(Parcel in) {
            return new ChildItem(in);
        }

        @Override
        public ChildItem[] newArray(int size) {
            return new ChildItem[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(childId);
        parcel.writeString(childName);
        parcel.writeString(guardian);
        parcel.writeInt(age);
        parcel.writeInt(grade);
        parcel.writeInt(classRoom);

    }

    /** Save XML of a POMs kept offline (AppDatabaseHelper.savePomsXml). */
    public String description;
}
