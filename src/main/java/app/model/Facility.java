/*
 * Describes a site as a large set of public fields and moves it between Android components as a
 * Parcel. The fields cover address parts, sizes, hours, ranks, contact strings, mode flags and a
 * list of Fob_Department entries. Callers build an instance with one of two partial constructors
 * or set fields directly, and the Parcel constructor rebuilds every field from the stream that
 * writeToParcel produced. Both methods share one fixed field order, so a new field must go in at
 * the same position in each.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talbeno.android.Model.Fob_Department;

import java.util.ArrayList;

public class Facility implements Parcelable {
    public int code;
    public String name;
    public String address;
    public String city;
    public String state;
    public String zip;
    public int type;
    public int x;
    public int y;
    public int z;
    public String label;
    public int count;
    public int limit;

    public String region;
    public String district;
    public int ordinal;
    public int sequence;
    public boolean active;
    public int depth;
    public int capacity;
    public int width;
    public int minHours;
    public int maxHours;
    public int height;
    public int slots;
    public int mode;
    public int mask;

    public int rank;
    public int level;
    public int grade;
    public int weight;

    public int status;
    public int owner;
    public String phone;
    public String email;
    public int first;
    public int second;
    public int third;
    public int fourth;
    public String note;
    public int hour;
    public String extra;
    public int minute;
    public ArrayList<Fob_Department> departments;
    public String ownerName;

    /**
     * Every field keeps its Java default: 0, false or null, including departments.
     */
    public Facility() {}

    /**
     * Sets seven identifying fields; all the others, including active and the hour range, stay at
     * their defaults, so a later writeToParcel sends zeros and nulls for them.
     */
    public Facility(int code, String name, String address, String city, String state, int type, int rank) {
        this.code = code;
        this.name = name;
        this.address = address;
        this.city = city;
        this.state = state;
        this.type = type;
        this.rank = rank;
    }

    /**
     * Fills the identity fields plus active, capacity, the hour range, slots, level, grade and
     * weight; rank, zip and the flag fields stay at 0 or null.
     */
    public Facility(int code, String name, String address, String city, String state, int type, boolean active,
                    int capacity, int minHours, int maxHours, int slots, int level, int grade, int weight) {
        this.code = code;
        this.name = name;
        this.address = address;
        this.city = city;
        this.state = state;
        this.type = type;
        this.active = active;
        this.capacity = capacity;
        this.minHours = minHours;
        this.maxHours = maxHours;
        this.slots = slots;
        this.level = level;
        this.grade = grade;
        this.weight = weight;
    }

    /**
     * Reads back the exact sequence writeToParcel writes: ints, strings, one byte for active and a
     * typed list, in that order. A read of the wrong kind or at the wrong position misaligns every
     * field after it.
     */
    protected Facility(Parcel in) {
        code = in.readInt();
        name = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        type = in.readInt();
        x = in.readInt();
        y = in.readInt();
        z = in.readInt();
        label = in.readString();
        count = in.readInt();
        limit = in.readInt();
        region = in.readString();
        district = in.readString();
        ordinal = in.readInt();
        sequence = in.readInt();
        // A nonzero byte becomes true, matching the 1 or 0 written for active.
        active = in.readByte() != 0;
        depth = in.readInt();
        capacity = in.readInt();
        width = in.readInt();
        minHours = in.readInt();
        maxHours = in.readInt();
        height = in.readInt();
        slots = in.readInt();
        mode = in.readInt();
        mask = in.readInt();
        rank = in.readInt();
        level = in.readInt();
        grade = in.readInt();
        weight = in.readInt();
        status = in.readInt();
        // Builds a new Fob_Department list through that type's CREATOR, and a list written as null
        // comes back null. In the stream the list sits between status and ownerName, not in
        // declaration order.
        departments = in.createTypedArrayList(Fob_Department.CREATOR);
        // ownerName is read before owner, the reverse of their declaration order, to match
        // writeToParcel.
        ownerName = in.readString();
        owner = in.readInt();
        phone = in.readString();
        email = in.readString();
        first = in.readInt();
        second = in.readInt();
        third = in.readInt();
        fourth = in.readInt();
        note = in.readString();
        hour = in.readInt();
        extra = in.readString();
        minute = in.readInt();
        // The flag fields declared at the end of the class follow minute, in the order they are
        // declared.
        punchInActive = in.readInt();
        punchInTherapyId = in.readInt();
        lastSignInSignOutFlag = in.readInt();
        lockFlag = in.readInt();
        programListFlag = in.readInt();
        allProgramsFlag = in.readInt();
        groupHeaderId = in.readInt();
        groupFlag = in.readInt();
        primaryFlag = in.readInt();
        secondaryFlag = in.readInt();
        gpsRequired = in.readInt();
        sessionOverlapAllowed = in.readInt();
        autoSelectIndividuals = in.readInt();
        sessionEntryMode = in.readInt();
        attendanceMode = in.readInt();
        locationMode = in.readInt();
    }

    public static final Creator<Facility> CREATOR = new Creator<Facility>() {
        @Override
        public Facility createFromParcel(Parcel in) {
            return new Facility(in);
        }

        @Override
        public Facility[] newArray(int size) {
            return new Facility[size];
        }
    };

    /**
     * Only code has a getter; other code reads every other field directly.
     */
    public int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each field in the order the Parcel constructor reads it: code, then name,
        // address, city, state and zip as five strings, then type and x, y and z as ints, and so
        // on.
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeInt(type);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(z);
        dest.writeString(label);
        dest.writeInt(count);
        dest.writeInt(limit);
        dest.writeString(region);
        dest.writeString(district);
        dest.writeInt(ordinal);
        dest.writeInt(sequence);
        // active is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeInt(depth);
        dest.writeInt(capacity);
        dest.writeInt(width);
        dest.writeInt(minHours);
        dest.writeInt(maxHours);
        dest.writeInt(height);
        dest.writeInt(slots);
        dest.writeInt(mode);
        dest.writeInt(mask);
        dest.writeInt(rank);
        dest.writeInt(level);
        dest.writeInt(grade);
        dest.writeInt(weight);
        dest.writeInt(status);
        // writeTypedList stores the list size and then each Fob_Department through its own
        // writeToParcel, so that type must stay Parcelable with a matching CREATOR.
        dest.writeTypedList(departments);
        dest.writeString(ownerName);
        dest.writeInt(owner);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeInt(first);
        dest.writeInt(second);
        dest.writeInt(third);
        dest.writeInt(fourth);
        dest.writeString(note);
        dest.writeInt(hour);
        dest.writeString(extra);
        dest.writeInt(minute);
        // These sixteen flag ints close the stream, and the Parcel constructor reads each one back
        // at the same position.
        dest.writeInt(punchInActive);
        dest.writeInt(punchInTherapyId);
        dest.writeInt(lastSignInSignOutFlag);
        dest.writeInt(lockFlag);
        dest.writeInt(programListFlag);
        dest.writeInt(allProgramsFlag);
        dest.writeInt(groupHeaderId);
        dest.writeInt(groupFlag);
        dest.writeInt(primaryFlag);
        dest.writeInt(secondaryFlag);
        dest.writeInt(gpsRequired);
        dest.writeInt(sessionOverlapAllowed);
        dest.writeInt(autoSelectIndividuals);
        dest.writeInt(sessionEntryMode);
        dest.writeInt(attendanceMode);
        dest.writeInt(locationMode);
    }

    // Punch-in state the program lists carry (EmpPunchInActive, PunchInTherapyID, LastSignInSignOutFlag)
    // and the program-list flags the home screen's load tasks test to decide between the program list
    // and opening the single program directly (grouped programs, locked or list-only programs).
    public int punchInActive, punchInTherapyId, lastSignInSignOutFlag;
    public int lockFlag, programListFlag, allProgramsFlag;
    public int groupHeaderId, groupFlag, primaryFlag, secondaryFlag;

    /** FOB program flags read from get_FOB_TherapyList_Mobile (GPSRequired, SessionOverlapAllowed). */
    public int gpsRequired, sessionOverlapAllowed;

    /** Site settings the session screens read (1 = on): auto-select individuals, session entry, attendance and location modes. */
    public int autoSelectIndividuals, sessionEntryMode, attendanceMode, locationMode;
}
