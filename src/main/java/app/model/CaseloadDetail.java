/*
 * Holds one caseload entry and moves it between Android components as a Parcel. The Parcel
 * constructor and writeToParcel cover every field, including the block declared at the end of the
 * class, and must keep the same order. The reader consumes ints, strings, longs and bytes strictly
 * in sequence, so a single mismatch shifts every later field. The copy constructor copies only the
 * fields declared before it. compareTo orders entries by sortOrder from highest to lowest.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CaseloadDetail implements Comparable<CaseloadDetail>, Parcelable {
    public int siteId;
    public int durationMinutes;
    public String procedureCode;
    public int statusCode;
    public String subject;
    public String location;
    public String room;
    public int capacity;
    public String category;
    /**
     * billed is a Boolean that may be null; the Parcel methods keep that third state by encoding
     * it in one byte.
     */
    public Boolean billed = false;
    public int priority;
    public String comment;
    public int startHour;
    public int endHour;

    public String note = null;
    public String reference;
    public String label;
    public int retryCount;
    public int weight;
    public int sortOrder;
    public int ordinal = 0;
    public String type;
    public String group;
    public String tag;
    public long createdAt;
    public long updatedAt;
    public String memo;
    public int pageNumber;
    public int slot;
    public int rank;
    public int span;
    /**
     * children is written with writeTypedList and rebuilt through CalendarEvent.CREATOR, so its
     * elements must be CalendarEvent instances.
     */
    public ArrayList<CalendarEvent> children;
    public int depth;
    public int level;
    public int index;

    public void setDurationMinutes(int durationMinutes) { this.durationMinutes = durationMinutes; }
    public void setSubject(String subject) { this.subject = subject; }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setStartHour(int startHour) { this.startHour = startHour; }

    public CaseloadDetail() { }
    protected CaseloadDetail(Parcel in) {
        siteId = in.readInt();
        durationMinutes = in.readInt();
        procedureCode = in.readString();
        statusCode = in.readInt();
        subject = in.readString();
        location = in.readString();
        room = in.readString();
        capacity = in.readInt();
        category = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte billedVal = in.readByte();
        // Only the byte 1 gives true, so the 2 written for false decodes as false.
        billed = billedVal == 0x00 ? null : billedVal == 0x01;
        priority = in.readInt();
        comment = in.readString();
        startHour = in.readInt();
        endHour = in.readInt();
        note = in.readString();
        reference = in.readString();
        label = in.readString();
        retryCount = in.readInt();
        weight = in.readInt();
        sortOrder = in.readInt();
        ordinal = in.readInt();
        type = in.readString();
        group = in.readString();
        tag = in.readString();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        memo = in.readString();
        pageNumber = in.readInt();
        slot = in.readInt();
        rank = in.readInt();
        span = in.readInt();
        children = in.createTypedArrayList(CalendarEvent.CREATOR);
        depth = in.readInt();
        level = in.readInt();
        index = in.readInt();
        // From here on the reader consumes the fields declared at the bottom of the class, in the
        // same order as the tail of writeToParcel.
        clientId = in.readInt();
        therapyId = in.readInt();
        staffVaccinated = in.readInt();
        busClientLogId = in.readInt();
        // Any nonzero byte reads as true; writeToParcel stores 1 or 0.
        showSwipeLayout = in.readByte() != 0;
        isCovidVaccinated = in.readInt();
        clientStatus = in.readString();
        clientName = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        inProgress = in.readInt();
        serviceCompletedCount = in.readString();
        extraData = in.readString();
        sessionType = in.readString();
        bclSiteId = in.readInt();
        serviceClientLogId = in.readInt();
        absent = in.readInt();
        faceToFaceEligible = in.readInt();
        showTherapyBaseQuestion = in.readInt();
        covidVaccinated = in.readInt();
        busCaseLoadID = in.readInt();
        clientID = in.readInt();
        arrTime = in.readString();
        depTime = in.readString();
        serviceClientLogID = in.readInt();
        therapyID = in.readInt();
        siteID = in.readInt();
    }

    /**
     * Copies siteId through index only, so clientId and every other field declared at the end of
     * the class keep their defaults (0, false or null) in the copy. children is not duplicated:
     * both objects hold the same ArrayList, so adding to one shows in the other.
     */
    public CaseloadDetail(CaseloadDetail caseloadDetail)
    {
        this.siteId = caseloadDetail.siteId;
        this.durationMinutes = caseloadDetail.durationMinutes;
        this.procedureCode = caseloadDetail.procedureCode;
        this.statusCode = caseloadDetail.statusCode;
        this.subject = caseloadDetail.subject;
        this.location = caseloadDetail.location;
        this.room = caseloadDetail.room;
        this.capacity = caseloadDetail.capacity;
        this.category = caseloadDetail.category;
        this.billed = caseloadDetail.billed;
        this.priority = caseloadDetail.priority;
        this.comment = caseloadDetail.comment;
        this.startHour = caseloadDetail.startHour;
        this.endHour = caseloadDetail.endHour;
        this.note = caseloadDetail.note;
        this.reference = caseloadDetail.reference;
        this.label = caseloadDetail.label;
        this.retryCount = caseloadDetail.retryCount;
        this.weight = caseloadDetail.weight;
        this.sortOrder = caseloadDetail.sortOrder;
        this.ordinal = caseloadDetail.ordinal;
        this.type = caseloadDetail.type;
        this.group = caseloadDetail.group;
        this.tag = caseloadDetail.tag;
        this.createdAt = caseloadDetail.createdAt;
        this.updatedAt = caseloadDetail.updatedAt;
        this.memo = caseloadDetail.memo;
        this.pageNumber = caseloadDetail.pageNumber;
        this.slot = caseloadDetail.slot;
        this.rank = caseloadDetail.rank;
        this.span = caseloadDetail.span;
        this.children = caseloadDetail.children;
        this.depth = caseloadDetail.depth;
        this.level = caseloadDetail.level;
        this.index = caseloadDetail.index;
    }

    public static final Creator<CaseloadDetail> CREATOR = new Creator<CaseloadDetail>() {
        @Override
        public CaseloadDetail createFromParcel(Parcel in) {
            return new CaseloadDetail(in);
        }

        @Override
        public CaseloadDetail[] newArray(int size) {
            return new CaseloadDetail[size];
        }
    };

    @Override
    public int compareTo(CaseloadDetail caseloadDetail) {
            // Subtracts this entry's sortOrder from the other's, which gives descending order. For
            // example, with this.sortOrder 2 and the other's 5 the result is 3, so this entry
            // sorts after the other and higher values come first. Equal values give 0.
            return caseloadDetail.getSortOrder() - sortOrder ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDurationMinutes() { return durationMinutes; }
    public String getSubject() { return subject; }
    public String getRoom() { return room; }
    public int getSortOrder() { return sortOrder; }
    public String getMemo() { return memo; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(siteId);
        dest.writeInt(durationMinutes);
        dest.writeString(procedureCode);
        dest.writeInt(statusCode);
        dest.writeString(subject);
        dest.writeString(location);
        dest.writeString(room);
        dest.writeInt(capacity);
        dest.writeString(category);
        // The same three-way code the Parcel constructor decodes is written here, so a null billed
        // survives the round trip instead of being unboxed.
        if (billed == null) dest.writeByte((byte)0x00);
        else dest.writeByte((byte)(billed ? 0x01 : 0x02));
        dest.writeInt(priority);
        dest.writeString(comment);
        dest.writeInt(startHour);
        dest.writeInt(endHour);
        dest.writeString(note);
        dest.writeString(reference);
        dest.writeString(label);
        dest.writeInt(retryCount);
        dest.writeInt(weight);
        dest.writeInt(sortOrder);
        dest.writeInt(ordinal);
        dest.writeString(type);
        dest.writeString(group);
        dest.writeString(tag);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeString(memo);
        dest.writeInt(pageNumber);
        dest.writeInt(slot);
        dest.writeInt(rank);
        dest.writeInt(span);
        // A null children list is written as a null marker, and createTypedArrayList reads it back
        // as null.
        dest.writeTypedList(children);
        dest.writeInt(depth);
        dest.writeInt(level);
        dest.writeInt(index);
        dest.writeInt(clientId);
        dest.writeInt(therapyId);
        dest.writeInt(staffVaccinated);
        dest.writeInt(busClientLogId);
        // The boolean is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte)(showSwipeLayout ? 1 : 0));
        dest.writeInt(isCovidVaccinated);
        dest.writeString(clientStatus);
        dest.writeString(clientName);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(inProgress);
        dest.writeString(serviceCompletedCount);
        dest.writeString(extraData);
        dest.writeString(sessionType);
        dest.writeInt(bclSiteId);
        dest.writeInt(serviceClientLogId);
        dest.writeInt(absent);
        dest.writeInt(faceToFaceEligible);
        dest.writeInt(showTherapyBaseQuestion);
        dest.writeInt(covidVaccinated);
        dest.writeInt(busCaseLoadID);
        dest.writeInt(clientID);
        dest.writeString(arrTime);
        dest.writeString(depTime);
        dest.writeInt(serviceClientLogID);
        dest.writeInt(therapyID);
        dest.writeInt(siteID);
    }

    public int getEndHour() { return endHour; }

    public int getStartHour() {
        return startHour;
    }

    /**
     * These fields are declared after the methods but are still part of the Parcel layout, written
     * from clientId onward in this order.
     */
    public int clientId;
    public int therapyId;
    public int staffVaccinated;
    public int busClientLogId;
    public boolean showSwipeLayout;

    public int isCovidVaccinated;
    public String clientStatus;
    public String clientName;
    public String startTime;
    public String endTime;
    public int inProgress;
    public String serviceCompletedCount;
    public String extraData;
    public String sessionType;
    public int bclSiteId;
    public int serviceClientLogId;
    public int absent;
    public int faceToFaceEligible;
    public int showTherapyBaseQuestion;
    public int covidVaccinated;
    public int busCaseLoadID;
    /**
     * clientId and clientID, therapyId and therapyID, siteId and siteID, serviceClientLogId and
     * serviceClientLogID, and isCovidVaccinated and covidVaccinated are separate fields, each with
     * its own slot in the Parcel.
     */
    public int clientID;
    public String arrTime;
    public String depTime;
    public int serviceClientLogID;
    public int therapyID;
    public int siteID;
}
