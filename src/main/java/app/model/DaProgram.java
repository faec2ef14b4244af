/*
 * Describes one program with an id, five text fields and a gpsRequired int, and is passed between
 * screens as a Parcelable. The protected constructor and writeToParcel must keep the same field
 * order, because a parcel carries values by position, not by name.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A DA log program (therapy) of the user, as get_DALog_UserID_TherapyList_Mobile lists it.
 */
public class DaProgram implements Parcelable {
    public int therapyId;
    public String therapyName;
    public String therapyType;
    public String groupName;
    public String billingGroup;
    public String mobile;
    public int gpsRequired;

    public DaProgram() {
    }

    protected DaProgram(Parcel in) {
        // The order is therapyId, then five strings, then gpsRequired; reading gpsRequired before
        // mobile would take the mobile string's slot as an int.
        therapyId = in.readInt();
        therapyName = in.readString();
        therapyType = in.readString();
        groupName = in.readString();
        billingGroup = in.readString();
        mobile = in.readString();
        gpsRequired = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(therapyId);
        dest.writeString(therapyName);
        dest.writeString(therapyType);
        dest.writeString(groupName);
        dest.writeString(billingGroup);
        dest.writeString(mobile);
        dest.writeInt(gpsRequired);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DaProgram> CREATOR = new Creator<DaProgram>() {
        @Override
        public DaProgram createFromParcel(Parcel in) {
            return new DaProgram(in);
        }

        @Override
        public DaProgram[] newArray(int size) {
            return new DaProgram[size];
        }
    };
}
