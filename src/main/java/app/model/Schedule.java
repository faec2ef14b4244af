/*
 * Holds a titled, ordered schedule of ScheduleEntry items with status and code, plus goal details
 * and a list of Order competencies, and passes them through a Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable schedule. The order is title, sequence, entries, subtitle, notes, status, code, then the
 * DSP goal's goalId, goalName, evaluationGoalId, goalComments, competencies, and read and write must
 * keep it in step.
 */
public class Schedule implements Parcelable {

    public String title;
    public int sequence;
    public ArrayList<ScheduleEntry> entries;
    public String subtitle;
    public String notes;
    public int status;
    public String code;

    public Schedule() {}

    /**
     * Public, so callers can build a Schedule straight from a Parcel. It also reads goalId and the
     * fields after it, although they are declared at the end of the class.
     */
    public Schedule(Parcel in) {
        title = in.readString();
        sequence = in.readInt();
        // A list written as null reads back as null rather than empty; the same holds for
        // competencies.
        entries = in.createTypedArrayList(ScheduleEntry.CREATOR);
        subtitle = in.readString();
        notes = in.readString();
        status = in.readInt();
        code = in.readString();
        goalId = in.readInt();
        goalName = in.readString();
        evaluationGoalId = in.readInt();
        goalComments = in.readString();
        competencies = in.createTypedArrayList(Order.CREATOR);
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(sequence);
        dest.writeTypedList(entries);
        dest.writeString(subtitle);
        dest.writeString(notes);
        dest.writeInt(status);
        dest.writeString(code);
        dest.writeInt(goalId);
        dest.writeString(goalName);
        dest.writeInt(evaluationGoalId);
        dest.writeString(goalComments);
        dest.writeTypedList(competencies);
    }

    /**
     * Declared after the parcel methods but still written and read by them, right after code.
     */
    public int goalId;
    public String goalName;
    public int evaluationGoalId;
    public String goalComments;
    public ArrayList<Order> competencies;
}
