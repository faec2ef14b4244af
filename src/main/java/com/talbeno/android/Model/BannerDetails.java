/*
 * Holds one banner's id, title, text and type plus an agreement id and agreement text, and is
 * Parcelable so it can be passed between Android components. Besides ordinary instances,
 * getInstance returns one shared instance created on first use. clearAll resets any instance to
 * the state of a new one. The shared instance and any copies rebuilt from a Parcel are separate
 * objects, so updating one does not update the others.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerDetails implements Parcelable {
    public BannerDetails() {
    }

    private int bannerId;
    private String bannerTitle;
    private String bannerText;
    private String bannerType;
    private int bannerAgreementId;
    private String bannerAgreementText;

    public int getBannerAgreementId() {
        return bannerAgreementId;
    }

    public String getBannerAgreementText() {
        return bannerAgreementText;
    }

    public int getBannerId() {
        return bannerId;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerAgreementId(int bannerAgreementId) {
        this.bannerAgreementId = bannerAgreementId;
    }

    public void setBannerAgreementText(String bannerAgreementText) {
        this.bannerAgreementText = bannerAgreementText;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    /**
     * Reads an int, three strings, an int and a string, matching writeToParcel's order exactly.
     * The four string fields would swap silently if either side were reordered.
     */
    protected BannerDetails(Parcel in) {
        bannerId = in.readInt();
        bannerTitle = in.readString();
        bannerText = in.readString();
        bannerType = in.readString();
        bannerAgreementId = in.readInt();
        bannerAgreementText = in.readString();
    }

    public static final Creator<BannerDetails> CREATOR = new Creator<BannerDetails>() {
        @Override
        public BannerDetails createFromParcel(Parcel in) {
            return new BannerDetails(in);
        }

        @Override
        public BannerDetails[] newArray(int size) {
            return new BannerDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bannerId);
        dest.writeString(bannerTitle);
        dest.writeString(bannerText);
        dest.writeString(bannerType);
        dest.writeInt(bannerAgreementId);
        dest.writeString(bannerAgreementText);
    }

    /**
     * The JVM initializes InstanceHolder only on the first getInstance call, and class
     * initialization runs once, so every caller gets the same object.
     */
    private static class InstanceHolder {
        private static final BannerDetails instance = new BannerDetails();
    }

    public static BannerDetails getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Sets each field back to its Java default, 0 or null, which are the values the no-argument
     * constructor leaves.
     */
    public void clearAll() {
        this.bannerId = 0;
        this.bannerTitle = null;
        this.bannerText = null;
        this.bannerType = null;
        this.bannerAgreementId = 0;
        this.bannerAgreementText = null;
    }
}
