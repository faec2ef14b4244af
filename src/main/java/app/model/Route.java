/*
 * Holds one tree node of int and string values with child nodes in stops, all in private fields
 * set through one-line setters. Getters exist here for end and weight alone; the node and its
 * whole subtree are written through writeToParcel and rebuilt through CREATOR.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/** A broker service of an agreement (AgreementService/MissingService rows): ids, names and dates, with its child services in stops. */
public class Route implements Parcelable {
    private int end;
    private int weight;
    private String label;
    private String note;
    private int span;
    private int level;
    private String text;
    private String region;
    private int order;
    private String tag;
    private String code;
    private int total;
    /**
     * Children are Routes themselves, so the tree may nest to any depth; null means no children
     * and comes back from the Parcel as null.
     */
    private ArrayList<Route> stops;
    private String title;

    public Route() {
    }

    public void setEnd(int v) { this.end = v; }
    public void setWeight(int v) { this.weight = v; }
    public void setLabel(String v) { this.label = v; }
    public void setNote(String v) { this.note = v; }
    public void setSpan(int v) { this.span = v; }
    public void setLevel(int v) { this.level = v; }
    public void setText(String v) { this.text = v; }
    public void setRegion(String v) { this.region = v; }
    public void setOrder(int v) { this.order = v; }
    public void setTag(String v) { this.tag = v; }
    public void setCode(String v) { this.code = v; }
    public void setTotal(int v) { this.total = v; }
    /**
     * Keeps the given list itself, so later changes to it alter this node's children.
     */
    public void setStops(ArrayList<Route> v) { this.stops = v; }
    public void setTitle(String v) { this.title = v; }
    public int getEnd() { return end; }
    public int getWeight() { return weight; }

    /**
     * Reads in writeToParcel's order; stops is rebuilt by calling Route.CREATOR for each child,
     * which in turn reads that child's own stops.
     */
    protected Route(Parcel in) {
        end = in.readInt();
        weight = in.readInt();
        label = in.readString();
        note = in.readString();
        span = in.readInt();
        level = in.readInt();
        text = in.readString();
        region = in.readString();
        order = in.readInt();
        tag = in.readString();
        code = in.readString();
        total = in.readInt();
        stops = in.createTypedArrayList(Route.CREATOR);
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(end);
        dest.writeInt(weight);
        dest.writeString(label);
        dest.writeString(note);
        dest.writeInt(span);
        dest.writeInt(level);
        dest.writeString(text);
        dest.writeString(region);
        dest.writeInt(order);
        dest.writeString(tag);
        dest.writeString(code);
        dest.writeInt(total);
        // writeTypedList calls writeToParcel on each child, so the whole subtree is written here;
        // stops must not contain this route or one of its ancestors, or the recursion never ends.
        dest.writeTypedList(stops);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a Route from a Parcel; the constructor above also uses it to read nested stops.
     */
    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };
}
