/*
 * Holds a list row with title, subtitle, detail, code and sortRank, all private, and can travel as
 * a Parcel. The layout starts with code, then the three strings, then sortRank, and the
 * constructor reads them in that order. sortRank is written and read but has no getter or setter,
 * so only unparceling changes it.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ListItem implements Parcelable {
    private String title;
    private String subtitle;

    private String detail;
    private int code;
    private int sortRank;

    public String getTitle() { return this.title; }
    public String getSubtitle() { return this.subtitle; }
    public int getCode() { return code; }
    public String getDetail() { return this.detail;  }

    public ListItem() {  }

    /**
     * The constructor is protected, so other classes build instances from a Parcel through
     * CREATOR.
     */
    protected ListItem(Parcel in)
    {
        code = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        detail = in.readString();
        sortRank = in.readInt();
    }

    public static final Creator<ListItem> CREATOR = new Creator<ListItem>() {
        @Override
        public ListItem createFromParcel(Parcel in) {
            return new ListItem(in);
        }

        @Override
        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTitle(String title) { this.title = title; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public void setCode(int code) { this.code = code; }
    public void setDetail(String detail) { this.detail = detail; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(detail);
        dest.writeInt(sortRank);
    }
}
