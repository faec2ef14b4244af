/*
 * Holds one progress choice with its code, id, text, title and description; every field is public
 * with a setter, and only title, description and id have getters. It is Parcelable, so rows can be
 * passed in a Bundle.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ReportRow implements android.os.Parcelable {
    public String monthlyProgressCode;
    public int monthlyProgressId;
    public String monthlyProgress;
    public String title;
    public int id;
    public String description;

    public ReportRow() {
    }

    public void setMonthlyProgressCode(String monthlyProgressCode) {
        this.monthlyProgressCode = monthlyProgressCode;
    }

    public void setMonthlyProgressId(int monthlyProgressId) {
        this.monthlyProgressId = monthlyProgressId;
    }

    public void setMonthlyProgress(String monthlyProgress) {
        this.monthlyProgress = monthlyProgress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }
    // Parcelable: the monthly summary hands its progress choices to the service detail screen.
    protected ReportRow(android.os.Parcel in) {
        // Reads string, int, string, string, int, string in the same order writeToParcel writes
        // them; any new field needs the same position in both methods.
        monthlyProgressCode = in.readString();
        monthlyProgressId = in.readInt();
        monthlyProgress = in.readString();
        title = in.readString();
        id = in.readInt();
        description = in.readString();
    }

    /**
     * The Parcelable contract needs this public static CREATOR; Android calls createFromParcel to
     * rebuild a row and newArray to make arrays of rows.
     */
    public static final Creator<ReportRow> CREATOR = new Creator<ReportRow>() {
        public ReportRow createFromParcel(android.os.Parcel in) {
            return new ReportRow(in);
        }

        public ReportRow[] newArray(int size) {
            return new ReportRow[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(monthlyProgressCode);
        dest.writeInt(monthlyProgressId);
        dest.writeString(monthlyProgress);
        dest.writeString(title);
        dest.writeInt(id);
        dest.writeString(description);
    }
}
