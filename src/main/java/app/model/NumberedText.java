/*
 * A number paired with a text, passed between Android components as a Parcelable.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NumberedText implements Parcelable {
    public static final Creator<NumberedText> CREATOR = new Creator<NumberedText>() {
        @Override
        public NumberedText createFromParcel(Parcel in) {
            return new NumberedText(in);
        }

        @Override
        public NumberedText[] newArray(int size) {
            return new NumberedText[size];
        }
    };
    public int number;
    public String text;

    public NumberedText() {
    }

    /**
     * Reads the int before the string, the order writeToParcel writes them.
     */
    protected NumberedText(Parcel in) {
        number = in.readInt();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        dest.writeString(text);
    }
}
