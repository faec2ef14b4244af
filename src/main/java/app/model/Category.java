/*
 * Carries a goal with its subcategory and competency AssessmentPoint lists between screens as a
 * Parcelable.
 */
package app.model;

import app.model.AssessmentPoint;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Category implements android.os.Parcelable {
    public ArrayList<AssessmentPoint> subcategories;
    public int goalId;
    public String goal;
    public ArrayList<AssessmentPoint> competencies;

    public Category() {
    }

    /**
     * Reads in the order the fields are written: list, int, string, list. A list written as null
     * comes back as null, not empty, because writeTypedList writes a marker for null and
     * createTypedArrayList returns null when it reads that marker.
     */
    protected Category(android.os.Parcel in) {
        subcategories = in.createTypedArrayList(AssessmentPoint.CREATOR);
        goalId = in.readInt();
        goal = in.readString();
        competencies = in.createTypedArrayList(AssessmentPoint.CREATOR);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeTypedList(subcategories);
        dest.writeInt(goalId);
        dest.writeString(goal);
        dest.writeTypedList(competencies);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator resolves to Parcelable.Creator through the implemented interface, and Android calls
     * it to rebuild a Category.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(android.os.Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
