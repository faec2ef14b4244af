/*
 * A menu entry passed between Android components as a Parcelable: rank, type, level, sort
 * position, name, label, URL, description and summary. The fields are package-private, so code
 * outside the package uses the getters and setters. The parcel constructor and writeToParcel share
 * one fixed order that differs from the declaration order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuOption implements Parcelable {
    int rank;
    String summary;
    int type;
    int level;
    int sort;
    String name;
    String url;
    String label;
    String description;

    public MenuOption() {
    }

    /**
     * Reads rank, level, name, label, sort, url, description, type and summary in that order. Ints
     * and strings alternate, so swapping any two reads would mismatch types and shift every later
     * field.
     */
    protected MenuOption(Parcel in) {
        rank = in.readInt();
        level = in.readInt();
        name = in.readString();
        label = in.readString();
        sort = in.readInt();
        url = in.readString();
        description = in.readString();
        type = in.readInt();
        summary = in.readString();
    }

    /**
     * Declared after the constructor, but as a static field it is set when the class loads, before
     * any entry is rebuilt through the parcel constructor.
     */
    public static final Creator<MenuOption> CREATOR = new Creator<MenuOption>() {
        @Override
        public MenuOption createFromParcel(Parcel in) {
            return new MenuOption(in);
        }

        @Override
        public MenuOption[] newArray(int size) {
            return new MenuOption[size];
        }
    };

    public String getLabel() {
        return this.label;
    }

    public  String getName(){
        return this.name;
    }

    public String getDescription(){
        return this.description;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSummary() {
        return summary;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public int getSort() {
        return sort;
    }

    public String getUrl() {
        return url;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Must write in the same order the parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeInt(level);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeInt(sort);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeString(summary);
    }
}
