/*
 * Groups several lists of child items, a list of attachment entries, two lists of integer ids, a
 * header object and an enabled flag, and parcels them as one unit. Typed lists go through each
 * element type's CREATOR, and the id lists travel as Serializable. The header is nested as a
 * Parcelable, and the flag is sent as one byte. The write and read orders match field by field,
 * starting with the active and pending lists.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EntryBundle implements Parcelable {
    public ArrayList<InterviewTeamEntry> attachments = null;
    public ArrayList<ChildItem> archivedEntries = null;
    public ArrayList<ChildItem> historyEntries = null;
    public ArrayList<ChildItem> activeEntries = null;
    public ArrayList<ChildItem> pendingEntries = null;
    public ArrayList<Integer> excludedIds = null;
    public ArrayList<Integer> selectedIds = null;
    public StatusFlags header = null;
    /**
     * A boxed Boolean. writeToParcel unboxes it, so it must not be null when the bundle is
     * parceled.
     */
    public Boolean enabled = false;

    public EntryBundle() {
    }

    /**
     * Public, so other code can build a bundle straight from a Parcel. The read order must stay
     * the same as in writeToParcel.
     */
    public EntryBundle(Parcel in) {
        this.activeEntries = in.createTypedArrayList(ChildItem.CREATOR);
        this.pendingEntries = in.createTypedArrayList(ChildItem.CREATOR);
        this.attachments = in.createTypedArrayList(InterviewTeamEntry.CREATOR);
        this.header = in.readParcelable(StatusFlags.class.getClassLoader());
        this.archivedEntries = in.createTypedArrayList(ChildItem.CREATOR);
        this.historyEntries = in.createTypedArrayList(ChildItem.CREATOR);
        // readSerializable returns Object, so the cast to the list type is unchecked. A list that
        // was written as null comes back as null.
        this.selectedIds = (ArrayList<Integer>) in.readSerializable();
        this.excludedIds = (ArrayList<Integer>) in.readSerializable();
        // Any nonzero byte reads as true, matching the 1 or 0 written for enabled.
        this.enabled = in.readByte() != 0;
    }

    public static final Creator<EntryBundle> CREATOR = new Creator<EntryBundle>() {
        @Override
        public EntryBundle createFromParcel(Parcel source) {
            return new EntryBundle(source);
        }

        @Override
        public EntryBundle[] newArray(int size) {
            return new EntryBundle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list field is written as a marker and comes back null, not empty.
        dest.writeTypedList(this.activeEntries);
        dest.writeTypedList(this.pendingEntries);
        dest.writeTypedList(this.attachments);
        dest.writeParcelable(this.header, flags);
        dest.writeTypedList(this.archivedEntries);
        dest.writeTypedList(this.historyEntries);
        dest.writeSerializable(this.selectedIds);
        dest.writeSerializable(this.excludedIds);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
    }
}
