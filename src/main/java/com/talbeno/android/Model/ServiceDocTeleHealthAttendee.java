/*
 * Describes one telehealth attendee by relationship, title, name and an int id, packed as a
 * Parcelable. The three Strings are written first and the int last, and the Parcel constructor
 * reads them back in that same order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceDocTeleHealthAttendee implements Parcelable {

    private String relationship;
    private String title;
    private String name;
    /**
     * The only int field; it stays 0 if the setter is never called, and a Parcel copy then carries
     * 0.
     */
    private int clientServiceGroupSigId;

    public ServiceDocTeleHealthAttendee() {
    }

    /**
     * The Strings are read before the int, matching writeToParcel; moving clientServiceGroupSigId
     * first on only one side would misalign every field.
     */
    protected ServiceDocTeleHealthAttendee(Parcel in) {
        relationship = in.readString();
        title = in.readString();
        name = in.readString();
        clientServiceGroupSigId = in.readInt();
    }

    public static final Creator<ServiceDocTeleHealthAttendee> CREATOR = new Creator<ServiceDocTeleHealthAttendee>() {
        @Override
        public ServiceDocTeleHealthAttendee createFromParcel(Parcel in) {
            return new ServiceDocTeleHealthAttendee(in);
        }

        @Override
        public ServiceDocTeleHealthAttendee[] newArray(int size) {
            return new ServiceDocTeleHealthAttendee[size];
        }
    };

    public int getClientServiceGroupSigId() {
        return clientServiceGroupSigId;
    }

    public String getName() {
        return name;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getTitle() {
        return title;
    }

    public void setClientServiceGroupSigId(int clientServiceGroupSigId) {
        this.clientServiceGroupSigId = clientServiceGroupSigId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(relationship);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeInt(clientServiceGroupSigId);
    }
}
