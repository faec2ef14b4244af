/*
 * Holds one service-type or series entry with counts, a colour string, a percentage and an
 * optional thumbnail, and makes it Parcelable so it can move between screens. Every field except
 * thumbnail is public with no accessors. thumbnail is also public, but it has a getter and setter
 * that read and write that same field. The parcel sequence is fixed: nineteen values and then the
 * bitmap, in the same order in both directions.
 */
package app.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/** Model filled from the web service response by the parser and read by the screens. */
public class Article2 implements Parcelable {
    public String serviceTypeCode;
    public int serviceTypeId;
    public int seriesId;
    public String seriesName;
    public int scheduleDetailId;
    public int performCount;
    public int scheduledCount;
    public String timeRange;
    public int pending;
    public String color;
    public String serviceTypeName;
    public int percent;
    public int header;
    public String owner;
    public String notes;
    public int total;
    public int pendingFlag;
    public String viewType;
    public String summary;
    public Bitmap thumbnail;

    public Article2() {
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    /**
     * Reads back in writeToParcel order. For instance, the fifth value is scheduleDetailId as an
     * int, so an insertion on only one side would shift every later field.
     */
    protected Article2(Parcel in) {
        serviceTypeCode = in.readString();
        serviceTypeId = in.readInt();
        seriesId = in.readInt();
        seriesName = in.readString();
        scheduleDetailId = in.readInt();
        performCount = in.readInt();
        scheduledCount = in.readInt();
        timeRange = in.readString();
        pending = in.readInt();
        color = in.readString();
        serviceTypeName = in.readString();
        percent = in.readInt();
        header = in.readInt();
        owner = in.readString();
        notes = in.readString();
        total = in.readInt();
        pendingFlag = in.readInt();
        viewType = in.readString();
        summary = in.readString();
        // A thumbnail written as null reads back as null. Otherwise the bitmap pixels are carried
        // in the parcel.
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceTypeCode);
        dest.writeInt(serviceTypeId);
        dest.writeInt(seriesId);
        dest.writeString(seriesName);
        dest.writeInt(scheduleDetailId);
        dest.writeInt(performCount);
        dest.writeInt(scheduledCount);
        dest.writeString(timeRange);
        dest.writeInt(pending);
        dest.writeString(color);
        dest.writeString(serviceTypeName);
        dest.writeInt(percent);
        dest.writeInt(header);
        dest.writeString(owner);
        dest.writeString(notes);
        dest.writeInt(total);
        dest.writeInt(pendingFlag);
        dest.writeString(viewType);
        dest.writeString(summary);
        dest.writeParcelable(thumbnail, flags);
    }

    /**
     * Looked up by name as CREATOR when the object is unparcelled.
     */
    public static final Creator<Article2> CREATOR = new Creator<Article2>() {
        @Override
        public Article2 createFromParcel(Parcel in) {
            return new Article2(in);
        }

        @Override
        public Article2[] newArray(int size) {
            return new Article2[size];
        }
    };
}
