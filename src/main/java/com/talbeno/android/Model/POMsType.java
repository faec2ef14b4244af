/*
 * Describes a type by its ID, name and group name, plus a list of themes, and passes it between
 * Android components as a Parcelable. writeToParcel writes only the ID, name and group name, and
 * the Parcel constructor reads those three back in that order. The theme list is therefore not
 * carried across a Parcel and is null on the rebuilt copy. Inside this class the simple name
 * POMSTheme resolves to the nested class below, not to the top-level class in the same package.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class POMsType implements Parcelable {
    public static final Creator<POMsType> CREATOR = new Creator<POMsType>() {
        @Override
        public POMsType createFromParcel(Parcel in) {
            return new POMsType(in);
        }

        @Override
        public POMsType[] newArray(int size) {
            return new POMsType[size];
        }
    };
    /**
     * By Java scoping this list holds POMsType.POMSTheme objects, the nested class, not the
     * top-level POMSTheme. It is left out of the Parcel, so it must be set again after
     * unparcelling.
     */
    ArrayList<POMSTheme> pomsThemesList;
    int pomsTypeId;
    String pomsTypeName;
    String pomsGroupName;

    public POMsType() {
    }

    /**
     * Public, unlike the top-level POMSTheme's protected Parcel constructor; it reads the ID, name
     * and group name in writeToParcel's order.
     */
    public POMsType(Parcel in) {
        this.pomsTypeId = in.readInt();
        this.pomsTypeName = in.readString();
        this.pomsGroupName = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getPomsGroupName() {
        return this.pomsGroupName;
    }

    public ArrayList<POMSTheme> getPomsThemesList() {
        return this.pomsThemesList;
    }

    public int getPomsTypeId() {
        return this.pomsTypeId;
    }

    public String getPomsTypeName() {
        return this.pomsTypeName;
    }

    public void setPomsGroupName(String pomsGroupName) {
        this.pomsGroupName = pomsGroupName;
    }

    public void setPomsThemesList(ArrayList<POMSTheme> pomsThemesList) {
        this.pomsThemesList = pomsThemesList;
    }

    public void setPomsTypeId(int pomsTypeId) {
        this.pomsTypeId = pomsTypeId;
    }

    public void setPomsTypeName(String pomsTypeName) {
        this.pomsTypeName = pomsTypeName;
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pomsTypeId);
        dest.writeString(this.pomsTypeName);
        dest.writeString(this.pomsGroupName);
    }

    /**
     * Static nested class, distinct from the top-level POMSTheme. Its CREATOR is a static field.
     */
    public static class POMSTheme implements Parcelable {
        /**
         * Static, so the Parcelable machinery can find it as the usual CREATOR field.
         */
        public static final Creator<POMSTheme> CREATOR = new Creator<POMSTheme>() {
            public POMSTheme createFromParcel(Parcel in) {
                return new POMSTheme(in);
            }

            public POMSTheme[] newArray(int size) {
                return new POMSTheme[size];
            }
        };
        /**
         * Declared in a different order from the Parcel layout; the constructor and writeToParcel
         * both use type ID, theme ID, theme name, then group name.
         */
        int pomsTypeId;
        String pomsGroupName;
        int pomsThemeId;
        String pomsThemeName;

        public POMSTheme() {
        }

        public POMSTheme(Parcel in) {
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

        /**
         * Mirrors the constructor's read order exactly, so a change to one needs the same change
         * to the other.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.pomsTypeId);
            dest.writeInt(this.pomsThemeId);
            dest.writeString(this.pomsThemeName);
            dest.writeString(this.pomsGroupName);
        }
    }
}
