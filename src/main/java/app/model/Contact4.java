/*
 * A person's contact details, passed between Android components as a Parcelable: a numeric id,
 * age, height and weight, and eight strings. The parcel constructor and writeToParcel go through
 * the twelve fields in one fixed order, four ints and then eight strings, so the two must change
 * together. The string getters turn null into an empty string, so callers can show or join values
 * without null checks. The numeric getters return the raw value.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Contact4 implements Parcelable {

    /**
     * Android uses this factory to rebuild contacts from a parcel and to allocate typed arrays.
     */
    public static final Creator<Contact4> CREATOR = new Creator<Contact4>() {
        @Override
        public Contact4 createFromParcel(Parcel in) {
            return new Contact4(in);
        }

        @Override
        public Contact4[] newArray(int size) {
            return new Contact4[size];
        }
    };

    public int id;
    public int age;
    public int height;
    public int weight;

    public String title;
    public String subtitle;
    public String firstName;
    public String lastName;

    public String phone;
    public String email;
    public String address;
    public String postcode;

    /**
     * Leaves all ints at zero and all strings null; the string getters still return empty text for
     * them.
     */
    public Contact4() {

    }

    /**
     * Reads id, age, height and weight, then title, subtitle, firstName, lastName, phone, email,
     * address and postcode. A mismatch with writeToParcel would shift every later field, for
     * example reading a string where an int was written.
     */
    public Contact4(Parcel in) {
        id = in.readInt();
        age = in.readInt();
        height = in.readInt();
        weight = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        firstName = in.readString();
        lastName= in.readString();
        phone = in.readString();
        email = in.readString();
        address = in.readString();
        postcode = in.readString();
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    // Getter Methods 

    public String getLastName() {
        // A null last name comes back as "", so a full name built as first + " " + last never
        // contains the text "null".
        return this.lastName == null ? "" : this.lastName;
    }

    public String getAddress() {
        return this.address == null ? "" : this.address;
    }

    public String getFirstName() {
        return this.firstName == null ? "" : this.firstName;
    }

    public String getPostcode() {
        return this.postcode == null ? "" : this.postcode;
    }

    public int getAge() {
        return age;
    }

    public int getId() {
        return id;
    }

    public int getHeight() {
        return height;
    }

    public String getSubtitle() {
        return this.subtitle == null ? "" : this.subtitle;
    }

    public String getEmail() {
        return this.email == null ? "" : this.email;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public String getPhone() {
        return this.phone == null ? "" : this.phone;
    }
    // Setter Methods

    public void setLastName(String value) {
        this.lastName = value;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public void setPostcode(String value) {
        this.postcode = value;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four ints before the eight strings to match the parcel constructor.
     * describeContents returns 0 because no file descriptors are included.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(age);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(postcode);

    }
}
