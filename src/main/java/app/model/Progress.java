/*
 * Describes one therapy's counts in two forms: each setter stores its value and also a string copy
 * that the getters return (therapyId to id, therapyType to label, dueCount to done,
 * summaryRequired to total). Both forms travel through the Parcel, written and read in the same
 * order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Model filled from the web service response by the parser and read by the screens. */
public class Progress implements Parcelable {
    public int therapyId;
    public String therapyType;
    public int dueCount;
    public int summaryRequired;
    public String id;
    public String label;
    public String total;
    public String done;

    public Progress() {
    }

    /**
     * For example setTherapyId(12) leaves therapyId at 12 and id at "12"; writing the public field
     * directly leaves id as it was.
     */
    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
        this.id = String.valueOf(therapyId);
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
        this.label = therapyType;
    }

    /**
     * done mirrors dueCount and total mirrors summaryRequired, so setDueCount(3) then
     * setSummaryRequired(5) gives getDone "3" and getTotal "5".
     */
    public void setDueCount(int dueCount) {
        this.dueCount = dueCount;
        this.done = String.valueOf(dueCount);
    }

    public void setSummaryRequired(int summaryRequired) {
        this.summaryRequired = summaryRequired;
        this.total = String.valueOf(summaryRequired);
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getTotal() {
        return total;
    }

    public String getDone() {
        return done;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same place in
     * both, or every later value is read from the wrong slot.
     */
    protected Progress(Parcel in) {
        therapyId = in.readInt();
        therapyType = in.readString();
        dueCount = in.readInt();
        summaryRequired = in.readInt();
        id = in.readString();
        label = in.readString();
        total = in.readString();
        done = in.readString();
    }

    public static final Creator<Progress> CREATOR = new Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel in) {
            return new Progress(in);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(therapyId);
        dest.writeString(therapyType);
        dest.writeInt(dueCount);
        dest.writeInt(summaryRequired);
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(total);
        dest.writeString(done);
    }
}
