/*
 * Holds one booking's details in fields with setters and getters, and lets Android pass it between
 * components as a Parcelable. A Parcel carries no field names, so writeToParcel and the Parcel
 * constructor must touch the same fields in the same order and with the same types. CREATOR is
 * what the platform calls to rebuild a Booking. The items list travels inside as a typed list of
 * Prescription objects, each written and read by its own Parcelable code.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Booking implements Parcelable {

    public String date;
    public String time;
    public String title;
    public String location;
    public String provider;

    private String phone;
    public int duration;
    public int count;
    /**
     * status, duration, count and type are ints, so any that were never set read and parcel as 0.
     */
    public int status;

    /**
     * setItems stores the caller's reference, so the caller and this booking share one list. A
     * null list survives the parcel as null.
     */
    public ArrayList<Prescription> items;

    private String reason;
    private String state;
    private String code;
    private String notes;

    private String email;
    private String city;
    private String address;
    private int type;






    public void setEmail(String email) {
        this.email = email;

    }


    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setItems(ArrayList<Prescription> items) {
        this.items = items;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEmail() {
        return email;
    }

    public int getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }


    public String getReason() {
        return reason;
    }

    public String getProvider() {
        return provider;
    }

    public String getLocation() {
        return location;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public int getStatus() {
        return status;
    }

    public String getState() {
        return state;
    }

    public ArrayList<Prescription> getItems() {
        return items;
    }

    /**
     * Writes in a fixed order that is not declaration order: status, duration, title, count, date
     * and onward, ending with the item list. The Parcel constructor reads in exactly this order,
     * so adding, removing or moving a line here needs the same change there, or every later value
     * is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeInt(this.duration);
        dest.writeString(this.title);
        dest.writeInt(this.count);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeString(this.location);
        dest.writeString(this.provider);
        dest.writeInt(this.type);
        dest.writeString(this.notes);
        dest.writeString(this.code);
        dest.writeString(this.reason);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.state);
        // writeTypedList writes the size, then each Prescription through its own writeToParcel. A
        // null list is written as a marker that reads back as null, not as an empty list.
        dest.writeTypedList(this.items);
    }

    public String getNotes() {
        return notes;
    }

    public String getTime() {
        return time;
    }

    public Booking() {
    }

    /**
     * Mirrors writeToParcel line for line. Reading an int where a string was written would shift
     * every field after it.
     */
    protected Booking(Parcel in) {
        this.status = in.readInt();
        this.duration = in.readInt();
        this.title = in.readString();
        this.count = in.readInt();
        this.date = in.readString();
        this.time = in.readString();
        this.location = in.readString();
        this.provider = in.readString();
        this.type = in.readInt();
        this.notes = in.readString();
        this.code = in.readString();
        this.reason = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        // Uses Prescription.CREATOR to build each element, so Prescription's read and write order
        // governs this tail of the stream.
        this.items = in.createTypedArrayList(Prescription.CREATOR);
    }

    /**
     * The platform looks up this public static field to rebuild a Booking from a Parcel and to
     * allocate arrays of them.
     */
    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel source) {
            return new Booking(source);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };

    /**
     * employerText and supportComments are not written to the parcel, so a Booking rebuilt from
     * one has both set to null.
     */
    public String employerText;
    public String supportComments;

    public void setEmployerText(String employerText) {
        this.employerText = employerText;
    }

    public void setSupportComments(String supportComments) {
        this.supportComments = supportComments;
    }
}
