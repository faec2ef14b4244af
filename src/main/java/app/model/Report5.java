/*
 * Parcelable holder for four typed lists (sections, alerts, comments, tags) and four private ints.
 * writeToParcel and the Parcel constructor agree on one order: the lists first as sections,
 * alerts, comments, tags, then width, height, depth, weight. Declaration order differs from this
 * and does not matter.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Report5 implements Parcelable {
    private int width;
    private int height;
    private int depth;
    /**
     * Public, yet also has getTags and setTags; all three reach the same list reference.
     */
    public ArrayList<Option2> tags;
    private int weight;
    public ArrayList<Attribute> sections;
    public ArrayList<VitalSigns> alerts;
    public ArrayList<GridCell> comments;

    public Report5() {
    }

    /**
     * Each createTypedArrayList call needs the CREATOR of its own element type; a list written as
     * null reads back as null.
     */
    protected Report5(Parcel in) {
        sections = in.createTypedArrayList(Attribute.CREATOR);
        alerts = in.createTypedArrayList(VitalSigns.CREATOR);
        comments = in.createTypedArrayList(GridCell.CREATOR);
        tags = in.createTypedArrayList(Option2.CREATOR);
        width = in.readInt();
        height = in.readInt();
        depth = in.readInt();
        weight = in.readInt();
    }

    public static final Creator<Report5> CREATOR = new Creator<Report5>() {
        @Override
        public Report5 createFromParcel(Parcel in) {
            return new Report5(in);
        }

        @Override
        public Report5[] newArray(int size) {
            return new Report5[size];
        }
    };

    public int getDepth() {
        return depth;
    }

    public ArrayList<Option2> getTags() {
        return tags;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getWeight() {
        return weight;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setTags(ArrayList<Option2> tags) {
        this.tags = tags;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList writes each element with that element's own writeToParcel, so the element
        // classes must keep their own read and write orders in step.
        parcel.writeTypedList(sections);
        parcel.writeTypedList(alerts);
        parcel.writeTypedList(comments);
        parcel.writeTypedList(tags);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(depth);
        parcel.writeInt(weight);
    }
}
