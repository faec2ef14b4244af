/*
 * Holds one competency point with its counts and tap state, and makes it Parcelable so a list of
 * points can pass between screens. The Parcel constructor and writeToParcel run through the same
 * eleven values in the same order, with image as a byte array and state last.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class AssessmentPoint implements android.os.Parcelable {
    public String id;
    public byte[] image;
    public int competencyId;
    public String competency;
    public int goalId;
    public int positive;
    public int negative;
    public String percentage;
    public String description;
    public int point;

    public AssessmentPoint() {
    }

    /** Staff-assessment screen: the tap state of this competency (0 none, 1 = +1, 2 = -1). */
    public int state;

    protected AssessmentPoint(android.os.Parcel in) {
        id = in.readString();
        // createByteArray returns null when writeByteArray was given null, so a point with no
        // image still has no image after the round trip.
        image = in.createByteArray();
        competencyId = in.readInt();
        competency = in.readString();
        goalId = in.readInt();
        positive = in.readInt();
        negative = in.readInt();
        percentage = in.readString();
        description = in.readString();
        point = in.readInt();
        // state is read last, after point, to match writeToParcel, even though the field is
        // declared after the constructor.
        state = in.readInt();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByteArray(image);
        dest.writeInt(competencyId);
        dest.writeString(competency);
        dest.writeInt(goalId);
        dest.writeInt(positive);
        dest.writeInt(negative);
        dest.writeString(percentage);
        dest.writeString(description);
        dest.writeInt(point);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AssessmentPoint> CREATOR = new Creator<AssessmentPoint>() {
        @Override
        public AssessmentPoint createFromParcel(android.os.Parcel in) {
            return new AssessmentPoint(in);
        }

        @Override
        public AssessmentPoint[] newArray(int size) {
            return new AssessmentPoint[size];
        }
    };
}
