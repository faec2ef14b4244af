/*
 * Carries one of the user's programs as an id plus six strings, and is Parcelable. The Parcel
 * constructor and writeToParcel handle the same seven fields in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A POMS program (therapy) of the user, with the employee type group that decides whether the
 * user works it as a case manager.
 */
public class TherapyItem implements Parcelable {
    public int therapyId;
    public String therapyName;
    public String therapyType;
    public String groupName;
    public String billingGroup;
    public String mobile;
    public String employeeTypeGroupName;

    public TherapyItem() {
    }

    /**
     * Must match writeToParcel exactly: one int, then six strings. A mismatch would read strings
     * from the wrong positions.
     */
    protected TherapyItem(Parcel in) {
        therapyId = in.readInt();
        therapyName = in.readString();
        therapyType = in.readString();
        groupName = in.readString();
        billingGroup = in.readString();
        mobile = in.readString();
        employeeTypeGroupName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(therapyId);
        dest.writeString(therapyName);
        dest.writeString(therapyType);
        dest.writeString(groupName);
        dest.writeString(billingGroup);
        dest.writeString(mobile);
        dest.writeString(employeeTypeGroupName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR. newArray lets Android build typed arrays, for
     * example when a TherapyItem array or list is read from a Bundle.
     */
    public static final Creator<TherapyItem> CREATOR = new Creator<TherapyItem>() {
        @Override
        public TherapyItem createFromParcel(Parcel in) {
            return new TherapyItem(in);
        }

        @Override
        public TherapyItem[] newArray(int size) {
            return new TherapyItem[size];
        }
    };
}
