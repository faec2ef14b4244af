/*
 * Holds one POMS display block with its themes list and layout values, and is Parcelable. The
 * reader and writer below must keep the same field order, including the themes list, which is
 * written as a typed list of POMSTheme.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talbeno.android.Model.POMSTheme;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Template implements Parcelable {
    public int kind;
    public String header;
    public String body;
    public ArrayList<POMSTheme> themes;
    public int sortOrder;
    public String title;
    /**
     * Defaults to 2, so a Template built without server data counts as not answered until the
     * parser stores 1 or 0. The parcel carries whatever value is current.
     */
    public int columns = 2;   // outcome present: 1 yes, 0 no, 2 not answered
    public String footer;
    public int rows = 2;   // support present, as columns
    public int width;
    public String styleName;
    public float scale;
    public int height;

    public Template() {
    }

    protected Template(Parcel in) {
        kind = in.readInt();
        header = in.readString();
        body = in.readString();
        // createTypedArrayList rebuilds each theme through POMSTheme.CREATOR, so POMSTheme must
        // itself be Parcelable with a matching read and write order.
        themes = in.createTypedArrayList(POMSTheme.CREATOR);
        sortOrder = in.readInt();
        title = in.readString();
        columns = in.readInt();
        footer = in.readString();
        rows = in.readInt();
        width = in.readInt();
        styleName = in.readString();
        scale = in.readFloat();
        height = in.readInt();
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeString(header);
        dest.writeString(body);
        // writeTypedList writes the list size and then each element, mirroring
        // createTypedArrayList above. A null list is written as a marker and read back as null.
        dest.writeTypedList(themes);
        dest.writeInt(sortOrder);
        dest.writeString(title);
        dest.writeInt(columns);
        dest.writeString(footer);
        dest.writeInt(rows);
        dest.writeInt(width);
        dest.writeString(styleName);
        dest.writeFloat(scale);
        dest.writeInt(height);
    }
}
