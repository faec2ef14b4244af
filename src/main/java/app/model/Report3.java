/*
 * Describes a publication report with bibliographic details, review notes, score, region and
 * status, and carries sixteen of its fields across an Android parcel. position and rank are not
 * written, so they read 0 on an instance rebuilt from a parcel. writeToParcel and the Parcel
 * constructor share one fixed order starting at title, so a field added to one must be added at
 * the same place in the other.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Report3 implements Parcelable {
    public int position;
    public String title;
    public int year;
    public int pages;
    public String publisher;
    public int volume;
    public String isbn;
    public String edition;
    public String language;
    public int count;
    public String summary;
    public String reviewer;
    public String reviewNote;
    public int score;
    public String region;
    public String notes;
    public String status;

    public Report3() {}

    /**
     * This constructor is public, so callers may also build an instance from a parcel directly
     * instead of through CREATOR; the parcel must be positioned at this object's first value.
     */
    public Report3(Parcel in) {
        title = in.readString();
        year = in.readInt();
        pages = in.readInt();
        publisher = in.readString();
        volume = in.readInt();
        isbn = in.readString();
        edition = in.readString();
        language = in.readString();
        count = in.readInt();
        summary = in.readString();
        reviewer = in.readString();
        reviewNote = in.readString();
        score = in.readInt();
        region = in.readString();
        notes = in.readString();
        status = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeInt(year);
        out.writeInt(pages);
        out.writeString(publisher);
        out.writeInt(volume);
        out.writeString(isbn);
        out.writeString(edition);
        out.writeString(language);
        out.writeInt(count);
        out.writeString(summary);
        out.writeString(reviewer);
        out.writeString(reviewNote);
        out.writeInt(score);
        out.writeString(region);
        out.writeString(notes);
        out.writeString(status);
    }

    public static final Creator<Report3> CREATOR = new Creator<Report3>() {
        @Override
        public Report3 createFromParcel(Parcel in) { return new Report3(in); }

        @Override
        public Report3[] newArray(int size) { return new Report3[size]; }
    };

    public int rank;
}
