/*
 * Parcelable option with an order, a description and a private priority. The Parcel constructor
 * reads the three values in the order writeToParcel writes them. toString exposes the description
 * so a list of options can be shown as text directly.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Option2 implements Parcelable {
    /**
     * Package-private, so outside the package instances come only from the no-arg constructor or
     * through CREATOR.
     */
    Option2(Parcel in) {
        order = in.readInt();
        description = in.readString();
        priority = in.readInt();
    }

    public static final Creator<Option2> CREATOR = new Creator<Option2>() {
        @Override
        public Option2 createFromParcel(Parcel in) {
            return new Option2(in);
        }

        @Override
        public Option2[] newArray(int size) {
            return new Option2[size];
        }
    };

    public int order;

    public String description;

    public Option2() {

    }

    /**
     * Private, yet still parcelled third after order and description. Reordering the writes breaks
     * priority first.
     */
    private int priority;

    public int getPriority() {
        return priority;
    }

    public int getOrder() {
        return order;
    }

    public String getDescription() {
        return description;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is order, description, priority. It must stay in step with the Parcel constructor
        // above.
        dest.writeInt(order);
        dest.writeString(description);
        dest.writeInt(priority);
    }

    /** Spinners show the description (e.g. a monthly summary answer). */
    @Override
    public String toString() {
        return description;
    }
}
