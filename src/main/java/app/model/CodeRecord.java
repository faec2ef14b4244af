/*
 * Parcelable code record with a nullable Integer code and four strings. writeToParcel and the
 * Parcel constructor pass the same five values in the same order, and CREATOR delegates to that
 * constructor when a record is unparcelled.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CodeRecord implements Parcelable {
    protected CodeRecord(Parcel in) {
        // readValue with the Integer class loader pairs with writeValue below. Unlike readInt, it
        // brings back a null code as null instead of failing to unbox.
        code = (Integer) in.readValue(Integer.class.getClassLoader());
        // The four strings follow the code in write order, label, description, remark and
        // reference. Reordering one side alone swaps their contents.
        label = in.readString();
        description = in.readString();
        remark = in.readString();
        reference = in.readString();
    }

    public static final Creator<CodeRecord> CREATOR = new Creator<CodeRecord>() {
        @Override
        public CodeRecord createFromParcel(Parcel in) {
            return new CodeRecord(in);
        }

        @Override
        public CodeRecord[] newArray(int size) {
            return new CodeRecord[size];
        }
    };

    public CodeRecord() {

    }

    private Integer code;
    private String label;
    private String description;
    private String remark;
    private String reference;

    public String getReference() {
        return reference;
    }

    public Integer getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null code survives the round trip.
        // writeInt here would throw on null when unboxing.
        dest.writeValue(code);
        dest.writeString(label);
        dest.writeString(description);
        dest.writeString(remark);
        dest.writeString(reference);
    }
}
