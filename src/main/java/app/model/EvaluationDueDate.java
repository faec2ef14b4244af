/*
 * Carries one evaluation due-date entry as a Parcelable between screens: several ids, the due,
 * pre/post evaluation and rating date strings, a label and a title. The dates are kept as strings
 * as received, and nothing here parses or compares them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Model filled from the web service response by the parser and read by the screens. */
public class EvaluationDueDate implements Parcelable {
    public int evaluationTypeDueId;
    public String dueDate;
    public String preEvaluationDate;
    public String postEvaluationDate;
    public String preRatingStartDate;
    public String postRatingStartDate;
    public String ratingStartDate;
    public String ratingEndDate;
    public int dueTypeId;
    public int dueDateId;
    public String label;
    public int id;
    public String dueDateRaw;
    public String title;

    public EvaluationDueDate() {
    }

    protected EvaluationDueDate(Parcel in) {
        // The reads follow writeToParcel's order: evaluationTypeDueId, seven date strings,
        // dueTypeId and dueDateId, label, id, dueDateRaw, title. Ints and strings alternate in
        // places, so moving one read shifts every value after it; for example, reading id before
        // label would take label's slot as an int.
        evaluationTypeDueId = in.readInt();
        dueDate = in.readString();
        preEvaluationDate = in.readString();
        postEvaluationDate = in.readString();
        preRatingStartDate = in.readString();
        postRatingStartDate = in.readString();
        ratingStartDate = in.readString();
        ratingEndDate = in.readString();
        dueTypeId = in.readInt();
        dueDateId = in.readInt();
        label = in.readString();
        id = in.readInt();
        dueDateRaw = in.readString();
        title = in.readString();
    }

    public static final Creator<EvaluationDueDate> CREATOR = new Creator<EvaluationDueDate>() {
        @Override
        public EvaluationDueDate createFromParcel(Parcel in) {
            return new EvaluationDueDate(in);
        }

        @Override
        public EvaluationDueDate[] newArray(int size) {
            return new EvaluationDueDate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must stay identical to the Parcel constructor; a field added to the class
        // but not written here comes back null or zero after unparcelling.
        dest.writeInt(evaluationTypeDueId);
        dest.writeString(dueDate);
        dest.writeString(preEvaluationDate);
        dest.writeString(postEvaluationDate);
        dest.writeString(preRatingStartDate);
        dest.writeString(postRatingStartDate);
        dest.writeString(ratingStartDate);
        dest.writeString(ratingEndDate);
        dest.writeInt(dueTypeId);
        dest.writeInt(dueDateId);
        dest.writeString(label);
        dest.writeInt(id);
        dest.writeString(dueDateRaw);
        dest.writeString(title);
    }
}
