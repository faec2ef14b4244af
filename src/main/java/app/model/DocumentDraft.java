/*
 * Carries draft document data as public fields and serializes them to and from an Android Parcel
 * in one fixed order. The Parcel constructor and writeToParcel list the same fields in the same
 * sequence, so editing one without the other corrupts every later value.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentDraft implements Parcelable {
    public int number;
    public String title;
    public String owner;
    public int pageCount;
    public String createdAt;
    public String updatedAt;

    public String region;
    public String address;
    public String phone;
    public String email;

    public String city;
    public String zipCode;
    public String country;
    public String street;
    public String extra;
    public int flags;
    /**
     * version, status, revision and comment start at 1, "Draft", 0 and the empty string only
     * through the no-arg constructor; the Parcel constructor overwrites them with whatever was
     * written, including null for the strings.
     */
    public int version = 1;

    public String status = "Draft";
    public String label;

    public int width;
    public int height;
    public int revision = 0;
    public String comment = "";

    public int rows;
    public int columns;
    public String summary;

    public DocumentDraft() {}

    /**
     * Protected, so subclasses and code in app.model can call it directly while other code goes
     * through CREATOR.
     */
    protected DocumentDraft(Parcel in) {
        number = in.readInt();
        title = in.readString();
        owner = in.readString();
        pageCount = in.readInt();
        createdAt = in.readString();
        updatedAt = in.readString();
        region = in.readString();
        address = in.readString();
        phone = in.readString();
        email = in.readString();
        city = in.readString();
        zipCode = in.readString();
        country = in.readString();
        street = in.readString();
        extra = in.readString();
        flags = in.readInt();
        version = in.readInt();
        status = in.readString();
        label = in.readString();
        width = in.readInt();
        height = in.readInt();
        revision = in.readInt();
        comment = in.readString();
        rows = in.readInt();
        columns = in.readInt();
        summary = in.readString();
    }

    public static final Creator<DocumentDraft> CREATOR = new Creator<DocumentDraft>() {
        @Override public DocumentDraft createFromParcel(Parcel in) { return new DocumentDraft(in); }
        @Override public DocumentDraft[] newArray(int size) { return new DocumentDraft[size]; }
    };

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number); dest.writeString(title); dest.writeString(owner);
        dest.writeInt(pageCount); dest.writeString(createdAt); dest.writeString(updatedAt);
        dest.writeString(region); dest.writeString(address); dest.writeString(phone);
        dest.writeString(email); dest.writeString(city); dest.writeString(zipCode);
        dest.writeString(country); dest.writeString(street); dest.writeString(extra);
        // this.flags is required because the parameter named flags hides the field; without it the
        // method's flags argument would be written in the field's place.
        dest.writeInt(this.flags); dest.writeInt(version); dest.writeString(status);
        dest.writeString(label); dest.writeInt(width); dest.writeInt(height);
        dest.writeInt(revision); dest.writeString(comment);
        dest.writeInt(rows); dest.writeInt(columns); dest.writeString(summary);
    }
}
