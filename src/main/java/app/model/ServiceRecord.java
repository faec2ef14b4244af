/*
 * Describes a service record with times, break, travel and overtime minutes, and mileage, and can
 * travel as a Parcel. The Parcel constructor reads code, title, the approved byte and the
 * remaining fields in the order writeToParcel writes them, with the private flags field last in
 * both. sortKey is not parceled, so it is 0 after unparceling.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceRecord implements Parcelable {
    private int flags;
    public int code;

    public int getFlags() { return flags; }
    public int getCode() { return code; }

    public void setFlags(int flags) { this.flags = flags; }

    public String title;
    public Boolean approved = false;
    public int priority;
    public String remarks = "";
    public String status = "";
    public int startTime;
    public int endTime;
    public int breakMinutes;
    public int travelMinutes;
    public int overtimeMinutes;
    public int mileage;

    public ServiceRecord() { }

    protected ServiceRecord(Parcel in) {
        code = in.readInt();
        title = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte approvedVal = in.readByte();
        approved = approvedVal == 0x00 ? null : approvedVal == 0x01;
        priority = in.readInt();
        remarks = in.readString();
        status = in.readString();
        startTime = in.readInt();
        endTime = in.readInt();
        breakMinutes = in.readInt();
        travelMinutes = in.readInt();
        overtimeMinutes = in.readInt();
        mileage = in.readInt();

        // flags sits at the end of the layout, after mileage, and both methods must keep it there.
        flags = in.readInt();
    }

    public static final Creator<ServiceRecord> CREATOR = new Creator<ServiceRecord>() {
        @Override
        public ServiceRecord createFromParcel(Parcel in) {
            return new ServiceRecord(in);
        }

        @Override
        public ServiceRecord[] newArray(int size) {
            return new ServiceRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(title);
        if (approved == null) dest.writeByte((byte)0x00);
        else dest.writeByte((byte)(approved ? 0x01 : 0x02));
        dest.writeInt(priority);
        dest.writeString(remarks);
        dest.writeString(status);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(breakMinutes);
        dest.writeInt(travelMinutes);
        dest.writeInt(overtimeMinutes);
        dest.writeInt(mileage);

        // this.flags is needed because the method's flags parameter shadows the field; writing
        // plain flags would store the parcel write flags instead of the record's own value.
        dest.writeInt(this.flags);
    }

    public int sortKey;

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }
}
