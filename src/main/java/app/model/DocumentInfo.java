/*
 * Holds a contact-style record in public fields and copies most of them through an Android Parcel.
 * The Parcel constructor reads in the exact order writeToParcel writes, ending at summary.
 * firstName, lastName, address, city and header sit outside that order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentInfo implements Parcelable {
    public int number;
    public String title;
    public String owner;
    public int width;
    public int height;
    public int depth;
    public int weight;
    /**
     * These empty-string defaults apply only to new DocumentInfo(); a null written to the parcel
     * stays null after reading.
     */
    public String state = "";
    public String zipCode = "";
    public String country = "";
    public String email = "";
    public int quantity;
    public String website = "";
    public String fax = "";
    public String mobile = "";
    public String notes = "";
    public String status = "Draft";
    public int priority;
    public int kind;
    public int category;
    public int rating;
    public int score;
    public String summary;

    /**
     * These five fields are neither written nor read, so after a parcel round trip firstName,
     * lastName, address and city are empty strings from their initializers and header is null.
     */
    public String firstName = "";
    public String lastName = "";
    public String address = "";
    public String city = "";
    public String header;

    public DocumentInfo() {}

    /**
     * Public, so callers can build one from a Parcel positioned at the record's start; it consumes
     * 23 values and leaves the parcel just after summary.
     */
    public DocumentInfo(Parcel in) {
        number = in.readInt();
        title = in.readString();
        owner = in.readString();
        width = in.readInt();
        height = in.readInt();
        depth = in.readInt();
        weight = in.readInt();
        state = in.readString();
        zipCode = in.readString();
        country = in.readString();
        email = in.readString();
        quantity = in.readInt();
        website = in.readString();
        fax = in.readString();
        mobile = in.readString();
        notes = in.readString();
        status = in.readString();
        priority = in.readInt();
        kind = in.readInt();
        category = in.readInt();
        rating = in.readInt();
        score = in.readInt();
        summary = in.readString();
    }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number); dest.writeString(title); dest.writeString(owner);
        dest.writeInt(width); dest.writeInt(height); dest.writeInt(depth);
        dest.writeInt(weight); dest.writeString(state); dest.writeString(zipCode);
        dest.writeString(country); dest.writeString(email); dest.writeInt(quantity);
        dest.writeString(website); dest.writeString(fax); dest.writeString(mobile);
        dest.writeString(notes); dest.writeString(status); dest.writeInt(priority);
        dest.writeInt(kind); dest.writeInt(category); dest.writeInt(rating);
        dest.writeInt(score); dest.writeString(summary);
    }
    public static final Creator<DocumentInfo> CREATOR = new Creator<DocumentInfo>() {
        @Override public DocumentInfo createFromParcel(Parcel in) { return new DocumentInfo(in); }
        @Override public DocumentInfo[] newArray(int size) { return new DocumentInfo[size]; }
    };
}
