/*
 * An Android Parcelable line item with an id, a description and a float price, plus a set of
 * display properties (label, page number, size, title, caption, url, visibility, order). Only
 * itemId, description and price go through the Parcel: the Parcel constructor and writeToParcel
 * use the order int, String, float. The copy constructor copies the same three fields. The display
 * properties are set and read only through their accessors.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LineItem implements Parcelable {
    public String description;
    public int itemId;
    public float price;

    public LineItem() {
    }

    /**
     * Reads itemId, description, then price, matching writeToParcel; the display properties below
     * stay at their defaults on an item rebuilt here.
     */
    public LineItem(Parcel in) {
        itemId = in.readInt();
        description = in.readString();
        price = in.readFloat();
    }

    /**
     * Copies only itemId, description and price; the display properties of the new item keep their
     * defaults.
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

    /**
     * Writes the three parcelled fields in the order the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(itemId);
        parcel.writeString(description);
        parcel.writeFloat(price);
    }



    /**
     * These fields are not written to the Parcel and are not copied by the copy constructor, so
     * they last only as long as this object.
     */
    private String label;
    private int pageNumber;
    private int width;
    private String title;
    private int height;
    private int depth;
    /**
     * caption starts as an empty String, unlike url, title and label, which start null.
     */
    private String caption = "";
    private String url;
    private boolean visible;
    private int order;

    public String getLabel() { return label; }
    public int getPageNumber() { return pageNumber; }
    public int getWidth() { return width; }
    public String getTitle() { return title; }
    public int getHeight() { return height; }
    public int getDepth() { return depth; }
    public String getCaption() { return caption; }
    /**
     * Returns the public description field, the same value that is parcelled and that
     * setDescription replaces.
     */
    public String getDescription() { return description; }
    public String getUrl() { return url; }
    public boolean isVisible() { return visible; }

    public void setVisible(boolean v) { this.visible = v; }
    public void setLabel(String s) { this.label = s; }
    public void setPageNumber(int n) { this.pageNumber = n; }
    public void setWidth(int n) { this.width = n; }
    public void setTitle(String s) { this.title = s; }
    public void setHeight(int n) { this.height = n; }
    public void setDepth(int n) { this.depth = n; }
    public void setCaption(String s) { this.caption = s; }
    public void setDescription(String s) { this.description = s; }
    public void setUrl(String s) { this.url = s; }
    /**
     * order can be set here, but no getter for it appears in this class.
     */
    public void setOrder(int n) { this.order = n; }
}
