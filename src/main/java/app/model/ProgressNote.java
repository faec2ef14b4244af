/*
 * Parcelable progress note carrying date and time ints, people and place strings, counts, three
 * typed lists of nested Parcelable records and three Integer lists. writeToParcel and the Parcel
 * constructor walk the same values in the same order. CREATOR hands each Parcel to that
 * constructor, so a note can cross Android component boundaries with its nested lists rebuilt.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProgressNote implements Parcelable {
    public String title;
    public int year;
    public int month;
    public int day;
    public String author;
    public String reviewer;
    public String status;
    public int startHour;
    public int startMinute;
    public int endHour;
    public String location;
    public int visitCount;
    public int duration;
    public int units;
    public int mileage;
    public String notes;
    public String summary;
    public int priority;
    public String roomName;
    public String buildingName;
    public String contact;
    public ArrayList<RecordDetail> goals;
    public ArrayList<Schedule3> interventions;
    public ArrayList<MedicalRegimen> responses;
    public int pageCount;
    public int version;
    public int revision;
    /**
     * These three lists go through Java serialization rather than typed lists. The constructor
     * casts the result back unchecked, and a list written as null comes back as null.
     */
    public ArrayList<Integer>flags;
    public ArrayList<Integer>tags;
    public ArrayList<Integer>scores;

    public ProgressNote() {

    }

    /**
     * Strict mirror of writeToParcel; 31 values in a fixed order, any mismatch corrupts all later
     * fields.
     */
    protected ProgressNote(Parcel in) {
        title = in.readString();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        author = in.readString();
        reviewer = in.readString();
        status = in.readString();
        startHour = in.readInt();
        startMinute = in.readInt();
        endHour = in.readInt();
        location = in.readString();
        visitCount = in.readInt();
        duration = in.readInt();
        units = in.readInt();
        mileage = in.readInt();
        notes = in.readString();
        summary = in.readString();
        priority = in.readInt();
        roomName = in.readString();
        buildingName = in.readString();
        contact = in.readString();
        // createTypedArrayList builds each element through that type's CREATOR and must match the
        // writeTypedList call below. A null list written there is restored as null, not empty.
        goals = in.createTypedArrayList(RecordDetail.CREATOR);
        interventions = in.createTypedArrayList(Schedule3.CREATOR);
        responses = in.createTypedArrayList(MedicalRegimen.CREATOR);
        pageCount = in.readInt();
        version = in.readInt();
        revision = in.readInt();
        flags = (ArrayList<Integer>)in.readSerializable();
        tags = (ArrayList<Integer>)in.readSerializable();
        scores = (ArrayList<Integer>)in.readSerializable();
        // clientKey is read last because writeToParcel writes it last, even though the field is
        // declared after both methods.
        clientKey = in.readInt();
    }

    /**
     * Entry point for unparcelling: createFromParcel simply delegates to the protected
     * constructor, so all ordering rules live there.
     */
    public static final Creator<ProgressNote> CREATOR = new Creator<ProgressNote>() {
        @Override
        public ProgressNote createFromParcel(Parcel in) {
            return new ProgressNote(in);
        }

        @Override
        public ProgressNote[] newArray(int size) {
            return new ProgressNote[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeString(author);
        dest.writeString(reviewer);
        dest.writeString(status);
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(endHour);
        dest.writeString(location);
        dest.writeInt(visitCount);
        dest.writeInt(duration);
        dest.writeInt(units);
        dest.writeInt(mileage);
        dest.writeString(notes);
        dest.writeString(summary);
        dest.writeInt(priority);
        dest.writeString(roomName);
        dest.writeString(buildingName);
        dest.writeString(contact);
        // The three typed lists follow contact and come before pageCount. Each nested type's own
        // writeToParcel fixes its internal layout.
        dest.writeTypedList(goals);
        dest.writeTypedList(interventions);
        dest.writeTypedList(responses);
        dest.writeInt(pageCount);
        dest.writeInt(version);
        dest.writeInt(revision);
        // The flags parameter shadows the list field, so this.flags is required here. A bare flags
        // would box the int parameter and serialize that instead.
        dest.writeSerializable(this.flags);
        dest.writeSerializable(tags);
        dest.writeSerializable(scores);
        dest.writeInt(clientKey);
    }

    public int clientKey;
}
