/*
 * A report passed between Android components as a Parcelable, holding a list of Photo sections and
 * details such as page count, size, priority and rank. Notes are private and reached through
 * getNotes and setNotes. The parcel constructor and writeToParcel follow one order: sections,
 * pageCount, title, author, date, width, height, priority, rank, notes.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Report4 implements Parcelable {
    public static final Creator<Report4> CREATOR = new Creator<Report4>() {
        @Override
        public Report4 createFromParcel(Parcel in) {
            return new Report4(in);
        }

        @Override
        public Report4[] newArray(int size) {
            return new Report4[size];
        }
    };
    public ArrayList<Photo> sections;
    public int pageCount;
    public String title;
    public String author;
    /**
     * Holds the date as text; nothing here parses or checks it.
     */
    public String date;
    public int width;
    public int height;
    public int priority;
    public int rank;
    private String notes;

    public Report4() {
    }

    protected Report4(Parcel in) {
        // Rebuilds sections with Photo.CREATOR, so Photo must be Parcelable with a matching
        // layout.
        sections = in.createTypedArrayList(Photo.CREATOR);
        pageCount = in.readInt();
        title = in.readString();
        author = in.readString();
        date = in.readString();
        width = in.readInt();
        height = in.readInt();
        priority = in.readInt();
        rank = in.readInt();
        notes = in.readString();
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sections);
        dest.writeInt(pageCount);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(date);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(priority);
        dest.writeInt(rank);
        dest.writeString(notes);
    }
}
