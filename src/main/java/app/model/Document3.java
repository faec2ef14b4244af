/*
 * Describes one document's text counts, file details, review state and score, and passes all
 * twenty fields through an Android parcel. writeToParcel writes them in declaration order, and the
 * Parcel constructor reads them back in the same order and by type. A new field must therefore be
 * added at the same position in both methods.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Document3 implements Parcelable {
    public int revision;
    public int pageCount;
    public int wordCount;
    public int charCount;
    public String title;
    public String author;
    public String language;
    public String encoding;
    public int size;
    public String mimeType;
    public String path;
    public int version;
    public String checksum;
    /**
     * The summary and status defaults apply only to the no-argument constructor; the Parcel
     * constructor overwrites them with whatever was sent, null included.
     */
    public String summary = "";
    public int priority;
    public String owner;
    public int reviewCount;
    public String status = "Draft";
    public String note;
    public int score;

    public Document3() {}

    protected Document3(Parcel in) {
        revision = in.readInt();
        pageCount = in.readInt();
        wordCount = in.readInt();
        charCount = in.readInt();
        title = in.readString();
        author = in.readString();
        language = in.readString();
        encoding = in.readString();
        size = in.readInt();
        mimeType = in.readString();
        path = in.readString();
        version = in.readInt();
        checksum = in.readString();
        summary = in.readString();
        priority = in.readInt();
        owner = in.readString();
        reviewCount = in.readInt();
        status = in.readString();
        note = in.readString();
        score = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(revision);
        out.writeInt(pageCount);
        out.writeInt(wordCount);
        out.writeInt(charCount);
        out.writeString(title);
        out.writeString(author);
        out.writeString(language);
        out.writeString(encoding);
        out.writeInt(size);
        out.writeString(mimeType);
        out.writeString(path);
        out.writeInt(version);
        out.writeString(checksum);
        out.writeString(summary);
        out.writeInt(priority);
        out.writeString(owner);
        out.writeInt(reviewCount);
        out.writeString(status);
        out.writeString(note);
        out.writeInt(score);
    }

    /**
     * CREATOR lets the framework rebuild instances and allocate arrays of them during
     * unparcelling.
     */
    public static final Creator<Document3> CREATOR = new Creator<Document3>() {
        @Override
        public Document3 createFromParcel(Parcel in) { return new Document3(in); }

        @Override
        public Document3[] newArray(int size) { return new Document3[size]; }
    };
}
