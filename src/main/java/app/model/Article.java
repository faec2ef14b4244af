/*
 * Bundles many public fields into one Parcelable so a screen can pass its current selection to the
 * next screen in an intent. The only logic is the Parcel round trip. writeToParcel and the Parcel
 * constructor walk eleven ints, nineteen strings, two bitmaps and three booleans in one fixed
 * order.
 */
package app.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/** ADL screens' state handed from screen to screen: program (level = TherapyID, title, source = program type, position = site based), site (status = SiteID, comment = name), individual (width = ClientID, description = name, photo), category (height, code, label), type and series (kind = series, pageCount = schedule, pageIndex = type, summary, notes, owner). */
public class Article implements Parcelable {
    public int level;
    public int status;
    public int width;
    public int height;
    public int kind;
    public int pageCount;
    public int pageIndex;
    public int priority;
    public int position;
    public int id;
    public int recordId;
    public String owner;
    public String source;
    public String summary;
    public String notes;
    public String title;
    public String comment;
    public String description;
    public String code;
    public String label;
    public String additionalLabel;
    public String facilityLabel;
    public String programLabel;
    public String facility;
    public String clientCode;
    public String clientDetail;
    public String siteCode;
    public String recordType;
    public String name;
    public String imageUrl;
    /**
     * thumbnail and preview travel inside the parcel itself, so their pixel data adds to the size
     * of the intent that carries this object.
     */
    public Bitmap thumbnail;
    public Bitmap preview;
    public boolean flagged;
    public boolean enabled;
    public boolean arrived;

    public Article() {
    }

    /**
     * Mirrors writeToParcel value for value. For example, the twelfth read is owner as a string,
     * and adding a field to only one side shifts every later read.
     */
    protected Article(Parcel in) {
        level = in.readInt();
        status = in.readInt();
        width = in.readInt();
        height = in.readInt();
        kind = in.readInt();
        pageCount = in.readInt();
        pageIndex = in.readInt();
        priority = in.readInt();
        position = in.readInt();
        id = in.readInt();
        recordId = in.readInt();
        owner = in.readString();
        source = in.readString();
        summary = in.readString();
        notes = in.readString();
        title = in.readString();
        comment = in.readString();
        description = in.readString();
        code = in.readString();
        label = in.readString();
        additionalLabel = in.readString();
        facilityLabel = in.readString();
        programLabel = in.readString();
        facility = in.readString();
        clientCode = in.readString();
        clientDetail = in.readString();
        siteCode = in.readString();
        recordType = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        // readParcelable returns null when a null bitmap was written, so a missing thumbnail or
        // preview comes back as null after the round trip.
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        preview = in.readParcelable(Bitmap.class.getClassLoader());
        // Booleans come back as ints compared with 1: a written 1 gives true and a written 0 gives
        // false.
        flagged = in.readInt() == 1;
        enabled = in.readInt() == 1;
        arrived = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(status);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(kind);
        dest.writeInt(pageCount);
        dest.writeInt(pageIndex);
        dest.writeInt(priority);
        dest.writeInt(position);
        dest.writeInt(id);
        dest.writeInt(recordId);
        dest.writeString(owner);
        dest.writeString(source);
        dest.writeString(summary);
        dest.writeString(notes);
        dest.writeString(title);
        dest.writeString(comment);
        dest.writeString(description);
        dest.writeString(code);
        dest.writeString(label);
        dest.writeString(additionalLabel);
        dest.writeString(facilityLabel);
        dest.writeString(programLabel);
        dest.writeString(facility);
        dest.writeString(clientCode);
        dest.writeString(clientDetail);
        dest.writeString(siteCode);
        dest.writeString(recordType);
        dest.writeString(name);
        dest.writeString(imageUrl);
        // writeParcelable records the bitmap's class name before its data. readParcelable uses
        // that name with the given class loader to rebuild the bitmap.
        dest.writeParcelable(thumbnail, flags);
        dest.writeParcelable(preview, flags);
        // Booleans are stored as 1 or 0 with writeInt, which matches the == 1 checks in the
        // constructor.
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(arrived ? 1 : 0);
    }

    /**
     * Android locates this static CREATOR field by name when rebuilding an Article from an intent
     * or Bundle.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}

