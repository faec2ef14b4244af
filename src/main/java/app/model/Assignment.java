/*
 * Holds one item record with text attributes such as model, brand, color and finish and integer
 * measures such as width, height and depth, and lets Android pass it between components as a
 * Parcelable. The Parcel constructor and writeToParcel read and write the same twenty fields in
 * the same fixed order, so an object survives a round trip through CREATOR only while both lists
 * stay in step. Accessors cover only some of the fields; stock, rating, quantity, extra and notes
 * are reachable only through the parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Assignment implements Parcelable {

    private int serial;
    private String label;
    private String model;
    private String brand;
    private String color;
    private String material;
    private String weight;
    private String finish;
    private String code;
    private int stock;
    private int width;
    private int height;
    private int depth;
    private int rating;
    /**
     * Separate from notes below: note has a getter and setter and is the last value in the parcel.
     */
    private String note;
    private int quantity;
    private String extra;
    private String tag;
    /**
     * Carried through the parcel between rating and quantity, but this class gives it no accessor.
     */
    private String notes;
    private String subtype;

    public Assignment() {}

    /**
     * Reads values in exactly the order writeToParcel writes them, which differs from the field
     * declarations, so compare against writeToParcel and not the field list. Adding a field means
     * inserting a read here and a write there at the same position; otherwise every later value
     * shifts into the wrong field.
     */
    protected Assignment(Parcel in) {
       serial = in.readInt();
       model = in.readString();
       brand = in.readString();
       color = in.readString();
       weight = in.readString();
       material = in.readString();
       finish = in.readString();
       label = in.readString();
       code = in.readString();
       stock = in.readInt();
       width = in.readInt();
       rating = in.readInt();
       notes = in.readString();
       quantity = in.readInt();
       extra = in.readString();
       tag = in.readString();
       height = in.readInt();
        depth = in.readInt();
           subtype = in.readString();
            note = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<Assignment> CREATOR = new Creator<Assignment>() {
        @Override
        public Assignment createFromParcel(Parcel in) {
            return new Assignment(in);
        }

        @Override
        public Assignment[] newArray(int size) {
            return new Assignment[size];
        }
    };

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getColor() {
        return color;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getWeight() {
        return weight;
    }

    public String getFinish() {
        return finish;
    }

    public int getSerial() {
        return serial;
    }

    public String getLabel() {
        return label;
    }

    public String getMaterial() {
        return material;
    }

    public String getCode() {
        return code;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Zero means none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getNote() {
        return note;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getTag() {
        return tag;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Width is written right after stock, but height and depth come near the end, after tag. Any
     * reorder here needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serial);
        dest.writeString(model);
        dest.writeString(brand);
        dest.writeString(color);
        dest.writeString(weight);

        dest.writeString(material);
        dest.writeString(finish);
        dest.writeString(label);
        dest.writeString(code);

        dest.writeInt(stock);
        dest.writeInt(width);
        dest.writeInt(rating);
        dest.writeString(notes);

        dest.writeInt(quantity);
        dest.writeString(extra);
        dest.writeString(tag);
        dest.writeInt(height);

        dest.writeInt(depth);
        dest.writeString(subtype);
        dest.writeString(note);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setColor(String color) {
        this.color = color;
    }


}
