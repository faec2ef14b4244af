/*
 * Holds one plan service under generic short field names and is Parcelable so it can move between
 * screens. The Parcel constructor and writeToParcel define the wire order, and the two nullable
 * dates are packed as longs with a reserved marker value.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A service of an individual's service plan (short field names of the plan reader): pageSize =
 * client, sequence = site, pageNumber = program, ordinal = document type, token = service text,
 * score = plan service id, rank = new service id, quantity = service type, limit = frequency,
 * email = sub program.
 */
public class Session implements Parcelable {
    public int pageSize;
    public int sequence;
    public int pageNumber;
    public int ordinal;
    public String token;
    public int score;
    public int rank;
    public int quantity;
    public int limit;
    public String email;
    public String phone;
    public String notes;
    public String category;
    public int serviceTypeId;
    public int serviceId;
    public Integer startIndex = 0;
    public Integer endIndex = 0;
    /**
     * The dates are private behind getters and setters, unlike the public fields, and stay null
     * until set.
     */
    private Date startDate;
    private Date endDate;

    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public void setCategory(String category) { this.category = category; }

    /** The valued outcome of the service ("" when none). */
    public String getNotes() { return notes == null ? "" : notes; }

    /** The service text. */
    public String getToken() { return token; }

    public Session() { }

    /**
     * Reads in the exact order writeToParcel writes. A change on one side must be made on the
     * other, or every later field shifts.
     */
    protected Session(Parcel in) {
        pageSize = in.readInt();
        sequence = in.readInt();
        pageNumber = in.readInt();
        ordinal = in.readInt();
        token = in.readString();
        score = in.readInt();
        rank = in.readInt();
        quantity = in.readInt();
        limit = in.readInt();
        email = in.readString();
        phone = in.readString();
        notes = in.readString();
        category = in.readString();
        serviceTypeId = in.readInt();
        // Long.MIN_VALUE marks a null date, so a Date at exactly that millisecond could not be
        // told apart from null. Any other instant, such as 0 for the epoch, comes back as a Date.
        long start = in.readLong();
        startDate = start == Long.MIN_VALUE ? null : new Date(start);
        long end = in.readLong();
        endDate = end == Long.MIN_VALUE ? null : new Date(end);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageSize);
        dest.writeInt(sequence);
        dest.writeInt(pageNumber);
        dest.writeInt(ordinal);
        dest.writeString(token);
        dest.writeInt(score);
        dest.writeInt(rank);
        dest.writeInt(quantity);
        dest.writeInt(limit);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(notes);
        dest.writeString(category);
        dest.writeInt(serviceTypeId);
        // A set date is written as its getTime value. A null date is written as Long.MIN_VALUE,
        // the marker the reader turns back into null.
        dest.writeLong(startDate == null ? Long.MIN_VALUE : startDate.getTime());
        dest.writeLong(endDate == null ? Long.MIN_VALUE : endDate.getTime());
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * The Parcelable contract requires this static CREATOR to rebuild a Session from a Parcel, for
     * example when a list of Sessions is read from a Bundle.
     */
    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) { return new Session(in); }

        @Override
        public Session[] newArray(int size) { return new Session[size]; }
    };
}
