/*
 * Parcelable supply item with an int code, a title, a quantity and a remark, all private behind
 * getters and setters. A round trip restores the four values in write order, and CREATOR delegates
 * to the protected Parcel constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SupplyItem implements Parcelable {
    /**
     * Reads code, title, quantity and remark in that order. It must stay aligned with
     * writeToParcel, or the ints and strings land in the wrong fields.
     */
    protected SupplyItem(Parcel in) {
        code = in.readInt();
        title = in.readString();
        quantity = in.readInt();
        remark = in.readString();
    }

    public static final Creator<SupplyItem> CREATOR = new Creator<SupplyItem>() {
        @Override
        public SupplyItem createFromParcel(Parcel in) {
            return new SupplyItem(in);
        }

        @Override
        public SupplyItem[] newArray(int size) {
            return new SupplyItem[size];
        }
    };

    public SupplyItem() {

    }

    private int code;
    private String title;
    private int quantity;
    private String remark;

    public String getRemark() {
        return remark;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same four-value order as the Parcel constructor.
        dest.writeInt(code);
        dest.writeString(title);
        dest.writeInt(quantity);
        dest.writeString(remark);
    }
}
