package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable line with an id, a text and a float price.
 */
public class LineItem implements Parcelable {
    public String description;
    public int itemId;
    public float price;

    public LineItem() {
    }

    /**
     * The order is id, description, price, the same as writeToParcel.
     */
    public LineItem(Parcel in) {
        itemId = in.readInt();
        description = in.readString();
        price = in.readFloat();
    }

    /**
     * Copy constructor: the three fields are copied one by one, and description shares the same
     * String.
     */
    public LineItem(LineItem item) {
        itemId = item.itemId;
        description = item.description;
        price = item.price;
    }

    public static final Creator<LineItem> CREATOR = new Creator<LineItem>() {
        @Override
        public LineItem createFromParcel(Parcel in) {
            return new LineItem(in);
        }

        @Override
        public LineItem[] newArray(int size) {
            return new LineItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(itemId);
        parcel.writeString(description);
        parcel.writeFloat(price);
    }


}
