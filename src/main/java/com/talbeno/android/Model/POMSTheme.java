/*
 * Represents one theme, identified by its theme ID and linked to a type ID and a group name, and
 * carries it between Android components as a Parcelable. writeToParcel writes type ID, theme ID,
 * theme name and group name in that order, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order. This top-level class is separate from the nested
 * POMsType.POMSTheme, which has the same shape.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class POMSTheme implements Parcelable {
    public static final Creator<POMSTheme> CREATOR = new Creator<POMSTheme>() {
        @Override
        public POMSTheme createFromParcel(Parcel in) {
            return new POMSTheme(in);
        }

        @Override
        public POMSTheme[] newArray(int size) {
            return new POMSTheme[size];
        }
    };
    /**
     * The fields are package-private, so other classes in this package can set them without going
     * through the setters.
     */
    String pomsGroupName;
    int pomsThemeId;
    String pomsThemeName;
    int pomsTypeId;

    public POMSTheme() {
    }

    protected POMSTheme(Parcel in) {
        this.pomsTypeId = in.readInt();
        this.pomsThemeId = in.readInt();
        this.pomsThemeName = in.readString();
        this.pomsGroupName = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getPomsGroupName() {
        return this.pomsGroupName;
    }

    public int getPomsThemeId() {
        return this.pomsThemeId;
    }

    public String getPomsThemeName() {
        return this.pomsThemeName;
    }

    public int getPomsTypeId() {
        return this.pomsTypeId;
    }

    public void setPomsGroupName(String pomsGroupName) {
        this.pomsGroupName = pomsGroupName;
    }

    public void setPomsThemeId(int pomsThemeId) {
        this.pomsThemeId = pomsThemeId;
    }

    public void setPomsThemeName(String pomsThemeName) {
        this.pomsThemeName = pomsThemeName;
    }

    public void setPomsTypeId(int pomsTypeId) {
        this.pomsTypeId = pomsTypeId;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pomsTypeId);
        dest.writeInt(this.pomsThemeId);
        dest.writeString(this.pomsThemeName);
        dest.writeString(this.pomsGroupName);
    }
}
