/*
 * Holds a user's identity, employee, login and settings fields as public members, and implements
 * Parcelable. Only firstName and lastName are written and read back. Every other field of a copy
 * rebuilt from a parcel keeps its initial value of null, 0 or false.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProfile implements Parcelable {
    public String email;
    public String firstName;
    public String lastName;
    public String address;
    public int age;
    public String phone;
    /**
     * Boxed Boolean starting at false. It is not parceled, so a rebuilt copy has false here.
     */
    public Boolean active = false;
    public int userId;
    public String sysUserId;
    public String userName;
    public int employeeId;
    public String employeeName;
    public String fullName;
    public String displayName;
    public String name;
    public String jobTitle;
    public String userRole;
    public String loginUserId;
    public String auditUserId;
    public String dateTime;
    public String defaultAuthType;
    public int pinLength;
    public int pendingReviewCheck;
    public String userInfo;
    public String employeeInfo;
    public int telehealthEnabled;

    public UserProfile() {

    }

    /**
     * Package-private, so only CREATOR and classes in this package can call it. It reads the two
     * names in the order writeToParcel writes them.
     */
    UserProfile(Parcel source) {
        this.firstName = source.readString();
        this.lastName = source.readString();
    }

    public String getEmail() {
        return email;
    }

    public String getSysUserId() {
        return sysUserId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes first name, then last name. Adding any other field here needs a matching read, in the
     * same position, in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
    }

    /**
     * returnStatus, recordId and errorMessage are plain public fields that are not part of the
     * parcel.
     */
    public String returnStatus;
    public String recordId;
    public String errorMessage;
}
