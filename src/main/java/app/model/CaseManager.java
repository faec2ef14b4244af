/*
 * Carries a staff member's employee id, user id and name between screens as a Parcelable, rebuilt
 * through CREATOR.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A case manager, supervisor or manager the staff assessment can be opened for.
 */
public class CaseManager implements Parcelable {
    public int employeeId;
    public int userId;
    public String name;

    public CaseManager() {
    }

    /**
     * Reads int, int, string in the order writeToParcel writes them. Changing that order in one
     * method but not the other swaps employeeId and userId or misreads name.
     */
    protected CaseManager(Parcel in) {
        employeeId = in.readInt();
        userId = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(employeeId);
        dest.writeInt(userId);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaseManager> CREATOR = new Creator<CaseManager>() {
        @Override
        public CaseManager createFromParcel(Parcel in) {
            return new CaseManager(in);
        }

        @Override
        public CaseManager[] newArray(int size) {
            return new CaseManager[size];
        }
    };
}
