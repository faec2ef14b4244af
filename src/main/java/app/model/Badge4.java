/*
 * Holds an integer code and a text value behind getters and setters, and lets Android pass the
 * object between components as a Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Badge4 implements Parcelable {
    private int code;
    private String text;

    public Badge4() {

    }

    /**
     * Reads the two fields in the order writeToParcel writes them, the int first and then the
     * string; changing one side alone shifts every later read.
     */
    protected Badge4(Parcel in) {
        code = in.readInt();
        text = in.readString();
    }

    public static final Creator<Badge4> CREATOR = new Creator<Badge4>() {
        @Override
        public Badge4 createFromParcel(Parcel in) {
            return new Badge4(in);
        }

        @Override
        public Badge4[] newArray(int size) {
            return new Badge4[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public void setCode(int x ) {
        code = x;
    }

    public void setText(String s) {
        text =s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(text);
    }
}
