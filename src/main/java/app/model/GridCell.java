/*
 * Describes one grid cell, with row, column, span, label and an enabled flag, and can travel as a
 * Parcel in that field order. selected is not parceled.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GridCell implements Parcelable {
    public int rowIndex;
    public int columnIndex;
    public int spanCount;
    public String label;
    public Boolean enabled = false;

    public GridCell() { }

    /**
     * The copy always sets enabled to false rather than copying it, and selected stays false.
     */
    public GridCell(GridCell other) {
        this.rowIndex = other.rowIndex;
        this.columnIndex = other.columnIndex;
        this.spanCount = other.spanCount;
        this.label = other.label;
        this.enabled = false;
    }

    public GridCell(Parcel in)
    {
        rowIndex = in.readInt();
        columnIndex = in.readInt();
        spanCount = in.readInt();
        label = in.readString();
        // enabled comes back as plain true or false, so null does not survive the round trip.
        // writeToParcel needs enabled to be non-null, because unboxing a null Boolean throws.
        enabled = in.readByte() != 0;
    }

    public static final Creator<GridCell> CREATOR = new Creator<GridCell>() {
        @Override
        public GridCell createFromParcel(Parcel in) {
            return new GridCell(in);
        }

        @Override
        public GridCell[] newArray(int size) {
            return new GridCell[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowIndex);
        dest.writeInt(columnIndex);
        dest.writeInt(spanCount);
        dest.writeString(label);
        dest.writeByte((byte)(enabled ? 1 : 0));
    }

    /** Ticked in the ADL allowable-activities dialog. */
    public boolean selected;
}
