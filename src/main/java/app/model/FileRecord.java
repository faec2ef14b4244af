package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Metadata for a stored file, passed between Android components as a Parcelable: title, author,
 * path, MIME type, checksum and size. The parcel constructor and writeToParcel share one field
 * order that differs from the declaration order, so edits must follow the write order, not the
 * field list.
 */
public class FileRecord implements Parcelable {
    public static final Creator<FileRecord> CREATOR = new Creator<FileRecord>() {
        @Override
        public FileRecord createFromParcel(Parcel in) {
            return new FileRecord(in);
        }

        @Override
        public FileRecord[] newArray(int size) {
            return new FileRecord[size];
        }
    };
    public String path;
    public String title;
    public String description;
    public String mimeType;
    public String author;
    public String subject;
    public String keywords;
    public String checksum;
    public int version;
    public int size;
    /**
     * New records start with status "Draft"; a record rebuilt from a parcel takes whatever status
     * was written, including null.
     */
    public String status = "Draft";
    public String createdBy;
    public String modifiedBy;

    public FileRecord() {

    }

    /**
     * The order is title, version, author, subject, keywords, description, path, mimeType,
     * checksum, createdBy, modifiedBy, size, status. The ints sit in positions two and twelve, so
     * reordering would read a string as an int.
     */
    protected FileRecord(Parcel in) {
        title = in.readString();
        version = in.readInt();
        author = in.readString();
        subject = in.readString();
        keywords = in.readString();
        description = in.readString();
        path = in.readString();
        mimeType = in.readString();
        checksum = in.readString();
        createdBy = in.readString();
        modifiedBy = in.readString();
        size = in.readInt();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(version);
        dest.writeString(author);
        dest.writeString(subject);
        dest.writeString(keywords);
        dest.writeString(description);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeString(checksum);
        dest.writeString(createdBy);
        dest.writeString(modifiedBy);
        dest.writeInt(size);
        dest.writeString(status);
    }
}
