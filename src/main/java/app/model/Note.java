/*
 * Holds a priority and a text, set through the setters or the public fields, and implements
 * Parcelable so notes can be passed between Android components.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Note implements android.os.Parcelable {
    public int priority;
    public String text2;

    public Note() {
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }
    // Parcelable: the MSC list hands the attendee titles to the add-note screen.
    protected Note(android.os.Parcel in) {
        priority = in.readInt();
        text2 = in.readString();
    }

    /**
     * CREATOR is the static field the framework reads to rebuild notes and arrays of them.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        public Note createFromParcel(android.os.Parcel in) {
            return new Note(in);
        }

        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeString(text2);
    }
}
