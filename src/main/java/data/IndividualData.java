/*
 * Carries a client id and two name parts and turns them into a display name. The Parcel
 * constructor must read in the same order writeToParcel writes (int, first name, last name);
 * changing one without the other would mix up the fields when read back. CREATOR is what Android
 * uses to rebuild the object from a Parcel.
 */
package data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An individual a scanned document can be filed under (the "individuals" of the document-scan
 * referential data); passed between the scan screens as a Parcelable.
 */
public class IndividualData implements Parcelable {
    public int clientId;
    public String firstName;
    public String lastName;

    public IndividualData() {
    }

    protected IndividualData(Parcel in) {
        clientId = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
    }

    /** "Last, First" as the individual lists show it. */
    public String getName() {
        // Null parts count as empty: last "B" with first "A" gives "B, A", last "B" alone gives
        // "B", and both missing give an empty string.
        String last = lastName == null ? "" : lastName;
        String first = firstName == null ? "" : firstName;
        return last.isEmpty() ? first : first.isEmpty() ? last : last + ", " + first;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientId);
        dest.writeString(firstName);
        dest.writeString(lastName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IndividualData> CREATOR = new Creator<IndividualData>() {
        @Override
        public IndividualData createFromParcel(Parcel in) {
            return new IndividualData(in);
        }

        @Override
        public IndividualData[] newArray(int size) {
            return new IndividualData[size];
        }
    };
}
