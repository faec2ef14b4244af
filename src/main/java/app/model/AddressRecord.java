/*
 * Parcelable holder for a named address and contact entry. writeToParcel writes its eight fields
 * in one fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same sequence.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@code AddressRecord} contains address, contact, and zip code values.
 */
public class AddressRecord implements Parcelable {

    public int stage, count;
    public String name,zip, email, city, street, phone;

    /**
     * Leaves both ints at 0 and all strings null.
     */
    public AddressRecord() {}

    /**
     * Reads the fields in writeToParcel's order, not their declaration order: stage, name, count,
     * then the address strings. Changing one side without the other shifts every later value.
     */
    protected AddressRecord(Parcel in) {
        stage = in.readInt();
        name = in.readString();
        count = in.readInt();
        city = in.readString();
        street = in.readString();
        zip = in.readString();
        phone = in.readString();
        email = in.readString();
    }

    public static final Creator<AddressRecord> CREATOR = new Creator<AddressRecord>() {
        @Override
        public AddressRecord createFromParcel(Parcel in) {
            return new AddressRecord(in);
        }

        @Override
        public AddressRecord[] newArray(int size) {
            return new AddressRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stage);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(zip);
        dest.writeString(phone);
        dest.writeString(email);
    }
}
