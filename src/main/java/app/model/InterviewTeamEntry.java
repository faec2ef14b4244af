/*
 * Holds eight label, team and key/value fields, and implements Parcelable so an entry can travel
 * between Android components. The Parcel constructor and writeToParcel must read and write the
 * same fields in the same order and with the same types, with strings and ints interleaved as
 * declared. Changing one method without the other misaligns every later field.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class InterviewTeamEntry implements android.os.Parcelable {
    public String label;
    public String name;
    public String team;
    public int type;
    public String category;
    public int status;
    public String key;
    public String value;

    public InterviewTeamEntry() {
    }

    /** Carried inside EntryBundle; the fields go through the Parcel in declaration order. */
    protected InterviewTeamEntry(android.os.Parcel in) {
        label = in.readString();
        name = in.readString();
        team = in.readString();
        type = in.readInt();
        category = in.readString();
        status = in.readInt();
        key = in.readString();
        value = in.readString();
    }

    /**
     * CREATOR is the static field the Android framework looks up to rebuild entries, and newArray
     * sizes typed arrays for lists of them.
     */
    public static final Creator<InterviewTeamEntry> CREATOR = new Creator<InterviewTeamEntry>() {
        @Override
        public InterviewTeamEntry createFromParcel(android.os.Parcel in) {
            return new InterviewTeamEntry(in);
        }

        @Override
        public InterviewTeamEntry[] newArray(int size) {
            return new InterviewTeamEntry[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 reports that no special objects such as file descriptors are flattened.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(name);
        dest.writeString(team);
        dest.writeInt(type);
        dest.writeString(category);
        dest.writeInt(status);
        dest.writeString(key);
        dest.writeString(value);
    }
}
