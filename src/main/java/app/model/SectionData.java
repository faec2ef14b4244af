package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class {@code SectionData} represents a section with a position, label, note
 * and a list of signatures.
 *
 * Only position, label, note and signatures are written to a Parcel.
 */
public class SectionData implements Parcelable
{
    // ── Section Metadata ─────────────────────────────────────────────
    public boolean selected;
    /**
     * selected, title, subtitle and remarks are not parcelled, so they come back as false or null
     * after a round trip.
     */
    public String title, subtitle, remarks;
    /** Position index for list or view ordering */
    public int position;
    /** Display label of a section */
    public String label, note;
    /** Collection of signatures associated with the section */
    private List<Visit2> signatures;
    // ─── Getters and Setters ────────────────────────────────────────
    public int getPosition() { return position;  }
    public String getLabel() { return label;  }
    public List<Visit2> getSignatures() {
        return signatures;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Default constructor */
    public SectionData() {}

    /**
     * The reads follow writeToParcel: position, label, note, then signatures.
     */
    public SectionData(Parcel in) {
        position = in.readInt();
        label = in.readString();
        note = in.readString();
        // The field is always null at this point in a new instance. The list is created because
        // readTypedList only fills an existing list and cannot take null.
        if (signatures == null) {
            signatures = new ArrayList<>();
        }
        // If a null list was written, the length marker is negative, and the new list is left
        // empty.
        in.readTypedList(signatures, Visit2.CREATOR);
    }
    public static final Creator<SectionData> CREATOR = new Creator<SectionData>() {
        @Override
        public SectionData createFromParcel(Parcel in) {
            return new SectionData(in);
        }

        @Override
        public SectionData[] newArray(int size) {
            return new SectionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSignatures(List<Visit2> signatures) {
        this.signatures = signatures;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(label);
        dest.writeString(note);
        // When signatures is null, a null marker is written, and reading it back gives an empty
        // list.
        dest.writeTypedList(signatures);
    }

    /** Header rows of the summary list: active marks a header, name/description/code are its month columns. */
    public boolean active;
    public String name, description, code;
}
