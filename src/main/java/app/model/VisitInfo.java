/*
 * An Android Parcelable visit record: visit id, client id, address, city, start and end hour, note
 * and rating, reached through getters and setters. The protected Parcel constructor and
 * writeToParcel share one order: visitId, clientId, address, city, startHour, endHour, note,
 * rating. CREATOR uses that constructor to rebuild a visit.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitInfo implements Parcelable {
    /**
     * The fields have package access, so other classes in app.model can read and write them
     * directly as well as through the accessors.
     */
    String address, city, note;
    int visitId, rating,  clientId, startHour, endHour ;

    public VisitInfo() {
    }

    /**
     * Reads in the order writeToParcel writes them; startHour and endHour are plain ints with no
     * range check, so any value written comes back unchanged.
     */
    protected VisitInfo(Parcel in) {
        visitId = in.readInt();
        clientId = in.readInt();
        address = in.readString();
        city = in.readString();
        startHour = in.readInt();
        endHour = in.readInt();
        note = in.readString();
        rating = in.readInt();
    }

    public int getVisitId() {
        return visitId;
    }

    public int getRating() {
        return rating;
    }

    public String getNote() {
        return note;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public int getClientId() {
        return clientId;
    }

    /**
     * The Android framework uses this to rebuild a VisitInfo from a Parcel, for example when it is
     * read from an Intent or a Bundle.
     */
    public static final Creator<VisitInfo> CREATOR = new Creator<VisitInfo>() {
        @Override
        public VisitInfo createFromParcel(Parcel in) {
            return new VisitInfo(in);
        }

        @Override
        public VisitInfo[] newArray(int size) {
            return new VisitInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    /**
     * Writes the eight fields in the order the Parcel constructor reads them; a new field must go
     * at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(visitId);
        parcel.writeInt(clientId);
        parcel.writeString(address);
        parcel.writeString(city);
        parcel.writeInt(startHour);
        parcel.writeInt(endHour);
        parcel.writeString(note);
        parcel.writeInt(rating);
    }


}
