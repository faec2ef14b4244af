/*
 * Holds a username, an attempt count and a token, and carries all three across an Android parcel.
 * writeToParcel writes username, attempts and token in that order, and the Parcel constructor
 * reads them back in the same order, so both must change together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Login implements Parcelable {
    private String username;
    private int attempts;
    private String token;

    public Login() {}

    protected Login(Parcel in) {
        username = in.readString();
        attempts = in.readInt();
        token = in.readString();
    }

    /**
     * CREATOR rebuilds instances from a parcel and sizes arrays; the framework finds it by this
     * exact name.
     */
    public static final Creator<Login> CREATOR = new Creator<Login>() {
        @Override
        public Login createFromParcel(Parcel in) {
            return new Login(in);
        }

        @Override
        public Login[] newArray(int size) {
            return new Login[size];
        }
    };

    public String getToken() {
        return token;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getUsername() {
        return username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeInt(attempts);
        dest.writeString(token);
    }
}
