/*
 * Holds a numeric rating and a text body, set through the two setters or straight through the
 * public fields, and moves between Android components as a Parcelable.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Comment implements android.os.Parcelable {
    public int rating;
    public String body;

    public Comment() {
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setBody(String body) {
        this.body = body;
    }
    // Parcelable: the MSC list hands the communication types to the add-note screen.
    protected Comment(android.os.Parcel in) {
        // The reads must follow the order writeToParcel uses, rating then body, and any new field
        // has to go in at the same position in both methods.
        rating = in.readInt();
        body = in.readString();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        public Comment createFromParcel(android.os.Parcel in) {
            return new Comment(in);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(rating);
        dest.writeString(body);
    }
}
