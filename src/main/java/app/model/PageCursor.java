/*
 * Tracks a paging position as an index, a name, a total and an offset, and passes it between
 * Android components as a Parcelable whose constructor reads the four values in the order
 * writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageCursor implements Parcelable {
    private int index;
    private String name;
    /**
     * total has no accessor, so only the Parcel constructor sets it; it is still written so it
     * survives round trips.
     */
    private int total;
    private int offset;

    public PageCursor() {}

    protected PageCursor(Parcel in) {
        index = in.readInt();
        name = in.readString();
        total = in.readInt();
        offset = in.readInt();
    }

    public static final Creator<PageCursor> CREATOR = new Creator<PageCursor>() {
        @Override public PageCursor createFromParcel(Parcel in) { return new PageCursor(in); }
        @Override public PageCursor[] newArray(int size) { return new PageCursor[size]; }
    };

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index); dest.writeString(name); dest.writeInt(total); dest.writeInt(offset);
    }

    public void setIndex(int index) { this.index = index; }
    public int getIndex() { return index; }
    public void setOffset(int offset) { this.offset = offset; }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public int getOffset() { return offset; }
}
