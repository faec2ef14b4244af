/*
 * Holds one item's ids, status values, texts and flags as public fields, and is Parcelable so it
 * can be put in an Intent or Bundle. The Parcel constructor and writeToParcel must keep the same
 * order of fields.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class ScheduleEntry implements Parcelable {
    public int id;
    public String name;
    public int status;
    public int groupId;
    public int sortOrder;
    public String code;
    public String label;
    public int skillId;
    public String skillName;
    public int evaluationStatus;
    public int evaluationStatusId;
    public String evaluationStatusScore;
    public int allowNotApplicable;
    public String iHave;
    public String iPlanTo;
    public String notes;
    public boolean active;
    public int startHour;
    public String subtitle;
    /**
     * startHour is an int but endHour a String, so the two cannot be compared without parsing
     * endHour.
     */
    public String endHour;
    public String title;
    public boolean flagged;
    /**
     * Raw list: its element type is not checked at compile time, so readers cast each element.
     */
    public ArrayList tags;
    public boolean selected;

    public ScheduleEntry() {
    }

    /**
     * Reads fields in writeToParcel's order; active, flagged and selected come back true only when
     * exactly 1 was written.
     */
    protected ScheduleEntry(Parcel in) {
        id = in.readInt();
        name = in.readString();
        status = in.readInt();
        groupId = in.readInt();
        sortOrder = in.readInt();
        code = in.readString();
        label = in.readString();
        skillId = in.readInt();
        skillName = in.readString();
        evaluationStatus = in.readInt();
        evaluationStatusId = in.readInt();
        evaluationStatusScore = in.readString();
        allowNotApplicable = in.readInt();
        iHave = in.readString();
        iPlanTo = in.readString();
        notes = in.readString();
        active = in.readInt() == 1;
        startHour = in.readInt();
        subtitle = in.readString();
        endHour = in.readString();
        title = in.readString();
        flagged = in.readInt() == 1;
        selected = in.readInt() == 1;
    }

    /**
     * Required by Parcelable so Android can rebuild entries and arrays of entries from a Parcel.
     */
    public static final Creator<ScheduleEntry> CREATOR = new Creator<ScheduleEntry>() {
        @Override
        public ScheduleEntry createFromParcel(Parcel in) {
            return new ScheduleEntry(in);
        }

        @Override
        public ScheduleEntry[] newArray(int size) {
            return new ScheduleEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every new field must be written here and read in the Parcel constructor at the same
        // position; a field added to one side only shifts all later values, so
        // evaluationStatusScore, for example, would be read from another field's bytes.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeInt(groupId);
        dest.writeInt(sortOrder);
        dest.writeString(code);
        dest.writeString(label);
        dest.writeInt(skillId);
        dest.writeString(skillName);
        dest.writeInt(evaluationStatus);
        dest.writeInt(evaluationStatusId);
        dest.writeString(evaluationStatusScore);
        dest.writeInt(allowNotApplicable);
        dest.writeString(iHave);
        dest.writeString(iPlanTo);
        dest.writeString(notes);
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(startHour);
        dest.writeString(subtitle);
        dest.writeString(endHour);
        dest.writeString(title);
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
    }
}
