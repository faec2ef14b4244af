/*
 * Holds one comment on an ADL answer, with its date, time, user and answer texts, parcelled field
 * by field in a fixed order. A new instance starts with an empty answers list, but one built from
 * a Parcel takes whatever list was written.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class AdlCommentRecord implements Parcelable {
    public String comment;
    public String responseDate;
    public String responseTime;
    public String user;
    public ArrayList<String> answers = new ArrayList<>();

    public AdlCommentRecord() {
    }

    protected AdlCommentRecord(Parcel in) {
        comment = in.readString();
        responseDate = in.readString();
        responseTime = in.readString();
        user = in.readString();
        // A list written as null reads back as null and replaces the empty default.
        answers = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment);
        dest.writeString(responseDate);
        dest.writeString(responseTime);
        dest.writeString(user);
        // Written last to match the read order in the Parcel constructor.
        dest.writeStringList(answers);
    }

    public static final Creator<AdlCommentRecord> CREATOR = new Creator<AdlCommentRecord>() {
        @Override
        public AdlCommentRecord createFromParcel(Parcel in) {
            return new AdlCommentRecord(in);
        }

        @Override
        public AdlCommentRecord[] newArray(int size) {
            return new AdlCommentRecord[size];
        }
    };
}
