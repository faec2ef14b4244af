/*
 * Carries one communication log entry between screens as a Parcelable: the constructor reads and
 * writeToParcel writes the same 28 fields in one order, and CREATOR rebuilds the entry. Client and
 * user details come in more than one form, each in its own field: clientName with firstName and
 * clientLastName, age and clientAge, gender and clientGender, userFullName and userName. Nothing
 * here keeps these in step.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Model filled from the web service response by the parser and read by the screens. */
public class CommLog implements Parcelable {
    public int commLogId;
    public String date;
    public String userFullName;
    public int userId;
    public String clientName;
    public int clientId;
    public int age;
    public int gender;
    public int status;
    public String plainText;
    /**
     * Flags such as linked, ackStatus, acknowledged, hasFacility and hasClient are ints, not
     * booleans, and pass through the parcel unchanged.
     */
    public int linked;
    public int ackStatus;
    public String text;
    public int acknowledged;
    public int listIndex;
    public int id;
    public String time;
    public String facility;
    public int hasFacility;
    public String userName;
    public String clientCode;
    public String clientDetail;
    public String firstName;
    public String clientLastName;
    public int clientGender;
    public String clientAge;
    public String lastName;
    public int hasClient;

    public CommLog() {
    }

    /**
     * Must mirror writeToParcel field for field. Because the types switch between int and string,
     * a single swap misreads every later field; for example, date would be read from an int slot.
     */
    protected CommLog(Parcel in) {
        commLogId = in.readInt();
        date = in.readString();
        userFullName = in.readString();
        userId = in.readInt();
        clientName = in.readString();
        clientId = in.readInt();
        age = in.readInt();
        gender = in.readInt();
        status = in.readInt();
        plainText = in.readString();
        linked = in.readInt();
        ackStatus = in.readInt();
        text = in.readString();
        acknowledged = in.readInt();
        listIndex = in.readInt();
        id = in.readInt();
        time = in.readString();
        facility = in.readString();
        hasFacility = in.readInt();
        userName = in.readString();
        clientCode = in.readString();
        clientDetail = in.readString();
        firstName = in.readString();
        clientLastName = in.readString();
        clientGender = in.readInt();
        clientAge = in.readString();
        lastName = in.readString();
        hasClient = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commLogId);
        dest.writeString(date);
        dest.writeString(userFullName);
        dest.writeInt(userId);
        dest.writeString(clientName);
        dest.writeInt(clientId);
        dest.writeInt(age);
        dest.writeInt(gender);
        dest.writeInt(status);
        dest.writeString(plainText);
        dest.writeInt(linked);
        dest.writeInt(ackStatus);
        dest.writeString(text);
        dest.writeInt(acknowledged);
        dest.writeInt(listIndex);
        dest.writeInt(id);
        dest.writeString(time);
        dest.writeString(facility);
        dest.writeInt(hasFacility);
        dest.writeString(userName);
        dest.writeString(clientCode);
        dest.writeString(clientDetail);
        dest.writeString(firstName);
        dest.writeString(clientLastName);
        dest.writeInt(clientGender);
        dest.writeString(clientAge);
        dest.writeString(lastName);
        dest.writeInt(hasClient);
    }

    /**
     * Android looks up this public static CREATOR to rebuild entries, for example from an Intent
     * extra or saved state.
     */
    public static final Creator<CommLog> CREATOR = new Creator<CommLog>() {
        @Override
        public CommLog createFromParcel(Parcel in) {
            return new CommLog(in);
        }

        @Override
        public CommLog[] newArray(int size) {
            return new CommLog[size];
        }
    };
}

