/*
 * Holds one therapy option with ids, names and several flags, and is parceled so
 * MileageReferentialData can carry a list of them. The boolean flags travel as one byte each, 1 or
 * 0, while the other flags stay ints. The Parcel constructor and writeToParcel must keep the same
 * ten-field order, with each byte or int at the matching position.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MileageTherapy implements Parcelable {
    public static final Creator<MileageTherapy> CREATOR = new Creator<MileageTherapy>() {
        @Override
        public MileageTherapy createFromParcel(Parcel in) {
            return new MileageTherapy(in);
        }

        @Override
        public MileageTherapy[] newArray(int size) {
            return new MileageTherapy[size];
        }
    };
    /**
     * Two id and name pairs are kept side by side, and the class neither links nor checks one
     * against the other.
     */
    private int daTherapyId;
    private String daTherapyName;
    private int therapyId;
    private String therapyShortName;
    /**
     * The primitive boolean flags start false, and the int flags among them start at 0.
     */
    private boolean isSDSProgram;
    private boolean isConstantRate;
    private int isServiceRequired;
    private boolean isDefaultTherapy;
    private int isIndividualRequired;
    private int isSiteDisplay;


    protected MileageTherapy(Parcel in) {
        daTherapyId = in.readInt();
        daTherapyName = in.readString();
        therapyId = in.readInt();
        therapyShortName = in.readString();
        // Any nonzero byte becomes true, so only 0 restores false.
        isSDSProgram = in.readByte() != 0;
        isConstantRate = in.readByte() != 0;
        isServiceRequired = in.readInt();
        isDefaultTherapy = in.readByte() != 0;
        isIndividualRequired = in.readInt();
        isSiteDisplay = in.readInt();
    }

    public MileageTherapy() {

    }

    public int getDaTherapyId() {
        return daTherapyId;
    }

    public void setDaTherapyId(int daTherapyId) {
        this.daTherapyId = daTherapyId;
    }

    public String getDaTherapyName() {
        return daTherapyName;
    }

    public void setDaTherapyName(String daTherapyName) {
        this.daTherapyName = daTherapyName;
    }

    public int getTherapyId() {
        return therapyId;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public String getTherapyShortName() {
        return therapyShortName;
    }

    public void setTherapyShortName(String therapyShortName) {
        this.therapyShortName = therapyShortName;
    }

    public boolean isSDSProgram() {
        return isSDSProgram;
    }

    public void setSDSProgram(boolean SDSProgram) {
        isSDSProgram = SDSProgram;
    }

    public boolean isConstantRate() {
        return isConstantRate;
    }

    public void setConstantRate(boolean constantRate) {
        isConstantRate = constantRate;
    }

    /**
     * Despite the is prefix, this getter returns the raw int flag, so callers must compare it to a
     * value rather than use it as a condition.
     */
    public int isServiceRequired() {
        return isServiceRequired;
    }

    public void setServiceRequired(int serviceRequired) {
        isServiceRequired = serviceRequired;
    }

    public boolean isDefaultTherapy() {
        return isDefaultTherapy;
    }

    public void setDefaultTherapy(boolean defaultTherapy) {
        isDefaultTherapy = defaultTherapy;
    }

    public int getIsIndividualRequired() {
        return isIndividualRequired;
    }

    public void setIsIndividualRequired(int isIndividualRequired) {
        this.isIndividualRequired = isIndividualRequired;
    }

    public int getIsSiteDisplay() {
        return isSiteDisplay;
    }

    public void setIsSiteDisplay(int isSiteDisplay) {
        this.isSiteDisplay = isSiteDisplay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts each boolean to 1 or 0 with writeByte, so the readByte() != 0 checks restore the
     * same value; the ints go out unchanged in constructor order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(daTherapyId);
        dest.writeString(daTherapyName);
        dest.writeInt(therapyId);
        dest.writeString(therapyShortName);
        dest.writeByte((byte) (isSDSProgram ? 1 : 0));
        dest.writeByte((byte) (isConstantRate ? 1 : 0));
        dest.writeInt(isServiceRequired);
        dest.writeByte((byte) (isDefaultTherapy ? 1 : 0));
        dest.writeInt(isIndividualRequired);
        dest.writeInt(isSiteDisplay);
    }
}
