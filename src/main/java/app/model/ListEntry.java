/*
 * Holds one list row: a title, site data, counts, location, owner, quantity and number. It
 * implements Parcelable so rows can be passed between Android components. The Parcel constructor
 * and writeToParcel handle the nine fields in one fixed order with matching types, so both must
 * change together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Model filled from the web service response by the parser and read by the screens. */
public class ListEntry implements Parcelable {
    public String title;
    public int siteId;
    public String siteName;
    public String serviceCompletedCount;
    public int clientGroupStatus;
    public String location;
    public String owner;
    public String quantity;
    public String number;

    public ListEntry() {
    }

    /** A site row; its name is also the title the lists show, and its id is also its number. */
    public ListEntry(int siteId, String siteName, String location, String owner, String serviceCompletedCount, int clientGroupStatus) {
        this.siteId = siteId;
        this.number = String.valueOf(siteId);
        this.siteName = siteName;
        this.title = siteName;
        this.location = location;
        this.owner = owner;
        this.serviceCompletedCount = serviceCompletedCount;
        this.clientGroupStatus = clientGroupStatus;
    }

    protected ListEntry(Parcel in) {
        title = in.readString();
        siteId = in.readInt();
        siteName = in.readString();
        serviceCompletedCount = in.readString();
        clientGroupStatus = in.readInt();
        location = in.readString();
        owner = in.readString();
        quantity = in.readString();
        number = in.readString();
    }

    /**
     * This order is the contract with the Parcel constructor above. Inserting a field in one place
     * only shifts every later read, for example turning owner into quantity.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(siteId);
        dest.writeString(siteName);
        dest.writeString(serviceCompletedCount);
        dest.writeInt(clientGroupStatus);
        dest.writeString(location);
        dest.writeString(owner);
        dest.writeString(quantity);
        dest.writeString(number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field the Android framework reads to rebuild ListEntry objects and
     * arrays of them.
     */
    public static final Creator<ListEntry> CREATOR = new Creator<ListEntry>() {
        @Override
        public ListEntry createFromParcel(Parcel in) {
            return new ListEntry(in);
        }

        @Override
        public ListEntry[] newArray(int size) {
            return new ListEntry[size];
        }
    };
}
