/*
 * Parcelable record of an int code, a title and an int quantity. code can be set but has no
 * getter, so within this class only writeToParcel reads it.
 */
package app.model;

public class Item implements android.os.Parcelable {
    private int code;
    private String title;
    private int quantity;

    public Item() {
    }

    /**
     * Reads code, title and quantity in exactly the order writeToParcel writes them; a change to
     * one side must be mirrored in the other.
     */
    protected Item(android.os.Parcel in) {
        code = in.readInt();
        title = in.readString();
        quantity = in.readInt();
    }

    public static final android.os.Parcelable.Creator<Item> CREATOR = new android.os.Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(android.os.Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        // Code is written first; dropping it here would shift title and quantity for the reader.
        parcel.writeInt(code);
        parcel.writeString(title);
        parcel.writeInt(quantity);
    }
}
