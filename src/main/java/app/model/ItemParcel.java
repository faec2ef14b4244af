/*
 * An Android Parcelable holding an item id, a name and a quantity. The Parcel constructor and
 * writeToParcel use the same order (int, String, int), and CREATOR rebuilds instances from that
 * layout.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemParcel implements Parcelable {
    /**
     * The "= 0" applies only to quantity; itemId still starts at 0 as an int field default.
     */
    public int itemId, quantity = 0;
    public String itemName;

    /**
     * Reads itemId, itemName, then quantity, matching writeToParcel; changing one side without the
     * other shifts every later value.
     */
    public ItemParcel(Parcel in) {
        itemId = in.readInt();
        itemName = in.readString();
        quantity = in.readInt();
    }
    public ItemParcel() {
    }

    public static final Creator<ItemParcel> CREATOR = new Creator<ItemParcel>() {
        @Override
        public ItemParcel createFromParcel(Parcel in) {
            return new ItemParcel(in);
        }

        @Override
        public ItemParcel[] newArray(int size) {
            return new ItemParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(itemId);
        parcel.writeString(itemName);
        parcel.writeInt(quantity);
    }


}
