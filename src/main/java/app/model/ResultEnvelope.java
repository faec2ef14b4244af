/*
 * Parcelable envelope carrying a list of ScoreItem entries plus paging and status values.
 * writeToParcel writes the list first and then the scalars, and the Parcel constructor, reached
 * via CREATOR, reads them back in that exact sequence.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * {@code ResultEnvelope} wraps a list of {@link ScoreItem} entries
 * together with paging and status values.
 */
public class ResultEnvelope implements Parcelable {

    public int pageCount, total, offset, status, version;
    public String cursor,message, source, token;

    public ArrayList<ScoreItem> items;
    public ResultEnvelope()
    {
    }

    public ResultEnvelope(Parcel in) {
        // items has no initializer, so at this point it is always null and a fresh empty list is
        // made. readTypedList then fills it, and a list written as null comes back empty rather
        // than null.
        if (items == null) {
            items = new ArrayList<>();
        }
        in.readTypedList(items, ScoreItem.CREATOR);
        pageCount = in.readInt();
        total = in.readInt();
        offset = in.readInt();
        cursor = in.readString();
        status = in.readInt();
        message = in.readString();
        source = in.readString();
        token = in.readString();
        version = in.readInt();
    }

    public static final Creator<ResultEnvelope> CREATOR = new Creator<ResultEnvelope>() {
        @Override
        public ResultEnvelope createFromParcel(Parcel in) {
            return new ResultEnvelope(in);
        }

        @Override
        public ResultEnvelope[] newArray(int size) {
            return new ResultEnvelope[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list first so the constructor can read it before the scalars.
        dest.writeTypedList(items);
        dest.writeInt(pageCount);
        dest.writeInt(total);
        dest.writeInt(offset);
        dest.writeString(cursor);
        dest.writeInt(status);
        dest.writeString(message);
        dest.writeString(source);
        dest.writeString(token);
        dest.writeInt(version);
    }
}
