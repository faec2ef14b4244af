/*
 * Holds one answer option of an ADL question with its selection state, and can be parcelled to
 * move between screens. writeToParcel and the Parcel constructor must keep the same field order: a
 * Parcel carries no field names, so one field out of place shifts every read after it. Individual
 * and staff answers travel as typed lists, and childQuestionIds travels as a Serializable.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talbeno.android.Model.ADL_IndividualAnswers;
import com.talbeno.android.Model.ADL_StaffAnswers;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class AdlAnswerRecord implements Parcelable {
    public int questionSeriesId;
    public int answerId;
    public int questionId;
    public String answer;
    public String answerCode;
    public int commentRequired;
    public String answerDescription;
    public boolean selected;
    public String value;
    public boolean answered;
    public boolean skipped;
    public int parentAnswerId;
    public String otherText;
    public String label;
    public String helpText;
    public ArrayList<Integer> childQuestionIds;
    public ArrayList nextIds;
    public ArrayList<ADL_IndividualAnswers> individuals;
    public ArrayList<ADL_StaffAnswers> staff;

    public AdlAnswerRecord() {
    }

    public void setChildQuestionIds(ArrayList<Integer> childQuestionIds) {
        this.childQuestionIds = childQuestionIds;
    }

    public ArrayList<Integer> getNextIds() {
        // Returns childQuestionIds, the list that setChildQuestionIds sets.
        return childQuestionIds;
    }

    public void setIndividuals(ArrayList<ADL_IndividualAnswers> individuals) {
        this.individuals = individuals;
    }

    public void setStaff(ArrayList<ADL_StaffAnswers> staff) {
        this.staff = staff;
    }

    protected AdlAnswerRecord(Parcel in) {
        questionSeriesId = in.readInt();
        answerId = in.readInt();
        questionId = in.readInt();
        answer = in.readString();
        answerCode = in.readString();
        commentRequired = in.readInt();
        answerDescription = in.readString();
        // Booleans come in as 1 or 0, so any other int read here means false.
        selected = in.readInt() == 1;
        value = in.readString();
        answered = in.readInt() == 1;
        skipped = in.readInt() == 1;
        parentAnswerId = in.readInt();
        otherText = in.readString();
        label = in.readString();
        helpText = in.readString();
        // createTypedArrayList returns null when a null list was written, so individuals and staff
        // can be null after a round trip.
        individuals = in.createTypedArrayList(ADL_IndividualAnswers.CREATOR);
        staff = in.createTypedArrayList(ADL_StaffAnswers.CREATOR);
        // An unchecked cast turns the Serializable back into ArrayList<Integer>; a null list comes
        // back as null.
        childQuestionIds = (ArrayList<Integer>) in.readSerializable();
    }

    public static final Creator<AdlAnswerRecord> CREATOR = new Creator<AdlAnswerRecord>() {
        @Override
        public AdlAnswerRecord createFromParcel(Parcel in) {
            return new AdlAnswerRecord(in);
        }

        @Override
        public AdlAnswerRecord[] newArray(int size) {
            return new AdlAnswerRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionSeriesId);
        dest.writeInt(answerId);
        dest.writeInt(questionId);
        dest.writeString(answer);
        dest.writeString(answerCode);
        dest.writeInt(commentRequired);
        dest.writeString(answerDescription);
        // Each boolean goes out as 1 or 0 to match the reads in the Parcel constructor.
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(value);
        dest.writeInt(answered ? 1 : 0);
        dest.writeInt(skipped ? 1 : 0);
        dest.writeInt(parentAnswerId);
        dest.writeString(otherText);
        dest.writeString(label);
        dest.writeString(helpText);
        dest.writeTypedList(individuals);
        dest.writeTypedList(staff);
        // Written last, so it must also be read last in the Parcel constructor.
        dest.writeSerializable(childQuestionIds);
    }

    public ArrayList<ADL_IndividualAnswers> getIndividuals() {
        return individuals;
    }

    public ArrayList<ADL_StaffAnswers> getStaff() {
        return staff;
    }

    /**
     * Returns the same list as getIndividuals; getStaffAnswers likewise returns the same list as
     * getStaff.
     */
    public ArrayList<ADL_IndividualAnswers> getIndividualAnswers() {
        return individuals;
    }

    public ArrayList<ADL_StaffAnswers> getStaffAnswers() {
        return staff;
    }
}
