/*
 * A Parcelable record for one screening individual. Only id, location, code, passes and version
 * travel through a parcel. The questions list is not written, so a copy rebuilt by CREATOR starts
 * with an empty list.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.model.SessionStartStop;

/**
 * An individual of a SEMP/telehealth screening session: id, name and code, whether screening
 * passed (passes 0 = not yet), whether answers exist (version) and the answers given.
 */
public class ClientOfflineLog implements Parcelable {
    public int id;
    public String location;
    public String code;
    public int passes;
    public int version;
    private List<SessionStartStop> questions = new ArrayList<>();

    public ClientOfflineLog() { }

    /**
     * Must read the fields in the same order that writeToParcel writes them: id, location, code,
     * passes, version.
     */
    protected ClientOfflineLog(Parcel in) {
        id = in.readInt();
        location = in.readString();
        code = in.readString();
        passes = in.readInt();
        version = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(location);
        dest.writeString(code);
        dest.writeInt(passes);
        dest.writeInt(version);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<ClientOfflineLog> CREATOR = new Creator<ClientOfflineLog>() {
        @Override
        public ClientOfflineLog createFromParcel(Parcel in) { return new ClientOfflineLog(in); }

        @Override
        public ClientOfflineLog[] newArray(int size) { return new ClientOfflineLog[size]; }
    };

    public List<SessionStartStop> getQuestions() { return questions; }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getQuestions.
     */
    public void setQuestions(List<SessionStartStop> questions) { this.questions = questions; }
}
