/*
 * Holds a provider's id, name, contact, street address and phone details, and implements
 * Parcelable so it can be passed between Android components. The Parcel constructor and
 * writeToParcel share one field order, with ints first and eighth and strings around them, and
 * must change together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A healthcare provider an encounter can take place at, with its contact and phone. */
public class PlaceOfCare implements Parcelable {
    public int id;
    public String name;
    public String contactName;
    public String street;
    public String city;
    public String state;
    public String zip;
    public int phoneTypeId;
    public String phoneType;
    public String phone;
    public String phoneExt;

    public PlaceOfCare() {
    }

    protected PlaceOfCare(Parcel in) {
        id = in.readInt();
        name = in.readString();
        contactName = in.readString();
        street = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        phoneTypeId = in.readInt();
        phoneType = in.readString();
        phone = in.readString();
        phoneExt = in.readString();
    }

    /**
     * zip and phone are strings, so leading zeros and formatting characters pass through
     * unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(contactName);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeInt(phoneTypeId);
        dest.writeString(phoneType);
        dest.writeString(phone);
        dest.writeString(phoneExt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field the framework reads to rebuild providers and arrays of them.
     */
    public static final Creator<PlaceOfCare> CREATOR = new Creator<PlaceOfCare>() {
        @Override
        public PlaceOfCare createFromParcel(Parcel in) {
            return new PlaceOfCare(in);
        }

        @Override
        public PlaceOfCare[] newArray(int size) {
            return new PlaceOfCare[size];
        }
    };
}
