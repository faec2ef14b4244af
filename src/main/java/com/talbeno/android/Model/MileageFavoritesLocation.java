/*
 * Stores one saved location with its address parts, coordinates and ids, and implements Parcelable
 * so it can be handed between Android components. The free-form address and the separate street,
 * apt, city, state and zip fields are stored independently, and no method derives one from the
 * other. The Parcel constructor and writeToParcel share a fixed twelve-field order that follows
 * the declaration order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MileageFavoritesLocation implements Parcelable {
    public static final Creator<MileageFavoritesLocation> CREATOR = new Creator<MileageFavoritesLocation>() {
        @Override
        public MileageFavoritesLocation createFromParcel(Parcel in) {
            return new MileageFavoritesLocation(in);
        }

        @Override
        public MileageFavoritesLocation[] newArray(int size) {
            return new MileageFavoritesLocation[size];
        }
    };
    private int userId;
    private String address;
    private String nickName;
    private String state;
    private String zip;
    /**
     * Unset coordinates are 0.0 for both latitude and longitude. That is a real point, so 0.0
     * alone cannot mark a missing location.
     */
    private double latitude;
    private double longitude;
    private String city;
    private String apt;
    private int favoriteId;
    private String street;
    /**
     * An int rather than a boolean, so callers compare the stored value; it defaults to 0.
     */
    private int isLocationVerified;

    public MileageFavoritesLocation() {
    }

    /**
     * Reads in the same order writeToParcel writes. Because doubles, ints and Strings are
     * interleaved, a swap on one side misreads every later field rather than failing at the point
     * of the swap.
     */
    protected MileageFavoritesLocation(Parcel in) {
        userId = in.readInt();
        address = in.readString();
        nickName = in.readString();
        state = in.readString();
        zip = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        city = in.readString();
        apt = in.readString();
        favoriteId = in.readInt();
        street = in.readString();
        isLocationVerified = in.readInt();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApt() {
        return apt;
    }

    public void setApt(String apt) {
        this.apt = apt;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public int getIsLocationVerified() {
        return isLocationVerified;
    }

    public void setIsLocationVerified(int isLocationVerified) {
        this.isLocationVerified = isLocationVerified;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any String here may be null, and writeString with readString carries null through as null.
     * The write order must stay in step with the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(address);
        dest.writeString(nickName);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
        dest.writeString(apt);
        dest.writeInt(favoriteId);
        dest.writeString(street);
        dest.writeInt(isLocationVerified);
    }
}
