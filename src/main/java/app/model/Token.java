/*
 * Parcelable holder for a code, a name and a count, with a getter and a setter for each.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Token implements Parcelable {
    private int code;
    private String name;
    private int count;

    public Token() {
    }

    /**
     * CREATOR calls the protected Parcel constructor declared below it, which Java allows because
     * the constructor runs only when createFromParcel is called.
     */
    public static final Creator<Token> CREATOR = new Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel in) {
            return new Token(in);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };

    /**
     * Reads int, string, int, in the order writeToParcel writes code, name and count.
     */
    protected Token(Parcel in) {
        code = in.readInt();
        name = in.readString();
        count = in.readInt();
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getCode() {
        return code;
    }

    public void setName(String s) {
        this.name = s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeInt(count);
    }

    public void setCount(int x) {
        count = x;
    }

    public void setCode(int x) {
        code = x;
    }
}
