/*
 * Holds a regimen's id, name and other text, a row id, a status, and the ids of its consumer,
 * person and incident. It implements Parcelable so it can be passed between Android components.
 * The Parcel constructor and writeToParcel share one field order, six ints and two strings
 * interleaved as declared, and must change together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A medication regimen: a choice of the regimen list (id and name) or one recorded for an
 * individual of an incident (row id, the free text for "Other" sent and read as its comments, status).
 */
public class MedicalRegimen implements Parcelable {
    public int regimenId;
    public String regimenName;
    public String otherText;
    public int rowId;
    public int status;
    public int consumerId;
    public int personId;
    public int incidentId;

    public MedicalRegimen() {
    }

    protected MedicalRegimen(Parcel in) {
        regimenId = in.readInt();
        regimenName = in.readString();
        otherText = in.readString();
        rowId = in.readInt();
        status = in.readInt();
        consumerId = in.readInt();
        personId = in.readInt();
        incidentId = in.readInt();
    }

    /**
     * CREATOR is the static field the framework reads to rebuild regimens and arrays of them.
     */
    public static final Creator<MedicalRegimen> CREATOR = new Creator<MedicalRegimen>() {
        @Override
        public MedicalRegimen createFromParcel(Parcel in) {
            return new MedicalRegimen(in);
        }

        @Override
        public MedicalRegimen[] newArray(int size) {
            return new MedicalRegimen[size];
        }
    };

    /**
     * getName and toString both return the regimen name, so list views that show items through
     * toString display it; both give null when no name is set.
     */
    public String getName() {
        return regimenName;
    }

    @Override
    public String toString() {
        return regimenName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(regimenId);
        dest.writeString(regimenName);
        dest.writeString(otherText);
        dest.writeInt(rowId);
        dest.writeInt(status);
        dest.writeInt(consumerId);
        dest.writeInt(personId);
        dest.writeInt(incidentId);
    }
}
