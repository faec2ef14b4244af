/*
 * Stores a work order's ids, priority, customer contact data, several text sections and a few
 * integer settings, and supports parcelling and copying. The Parcel constructor, writeToParcel and
 * the copy constructor all walk the same twenty fields in the same order, grouped in blocks of
 * four, so adding a field means updating all three together. revision, address, phone and email
 * have no accessors and move only through the parcel or a copy; level has only a setter.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkOrder implements Parcelable {

    private int orderId;
    /**
     * Set only by the Parcel constructor or the copy constructor; new instances keep 0.
     */
    private int revision;
    private int priority;
    private String customerName;

    /**
     * address, phone and email are carried through the parcel and the copy constructor but have no
     * getters or setters.
     */
    private String address;
    private String phone;
    private String email;
    private String description;

    private String reference;
    private String contact;
    private String notes;
    private String body;
    private String summary;
    private String footer;
    private String title;
    private String subtitle;
    /**
     * level, slots and duration are plain ints defaulting to 0 and are parcelled after subtitle,
     * with extra between slots and duration.
     */
    private int level;
    private int slots;
    private String extra;
    private int duration;

    public WorkOrder() {}

    /**
     * Values must be read in the order writeToParcel writes them: three ints, then customerName
     * and the contact strings, then the reference group, the text sections, and finally level,
     * slots, extra and duration.
     */
    protected WorkOrder(Parcel in) {
        orderId = in.readInt();
        revision = in.readInt();
        priority = in.readInt();
        customerName = in.readString();

        address = in.readString();
        phone = in.readString();
        email = in.readString();
        description = in.readString();

        reference = in.readString();
        contact = in.readString();
        notes = in.readString();
        body = in.readString();

        summary = in.readString();
        footer = in.readString();
        title = in.readString();
        subtitle = in.readString();
        level = in.readInt();
        slots = in.readInt();
        extra = in.readString();
        duration = in.readInt();

    }

    /**
     * Android calls createFromParcel to rebuild a WorkOrder and newArray to make arrays of them,
     * whose slots start null.
     */
    public static final Creator<WorkOrder> CREATOR = new Creator<WorkOrder>() {
        @Override
        public WorkOrder createFromParcel(Parcel in) {
            return new WorkOrder(in);
        }

        @Override
        public WorkOrder[] newArray(int size) {
            return new WorkOrder[size];
        }
    };

    /**
     * Zero because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings may be null; writeString records the null and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeInt(revision);
        dest.writeInt(priority);
        dest.writeString(customerName);

        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(description);

        dest.writeString(reference);
        dest.writeString(contact);
        dest.writeString(notes);
        dest.writeString(body);

        dest.writeString(summary);
        dest.writeString(footer);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(level);
        dest.writeInt(slots);
        dest.writeString(extra);
        dest.writeInt(duration);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getExtra() {
        return extra;
    }

    public String getBody() {
        return body;
    }

    public String getSummary() {
        return summary;
    }

    public String getFooter() {
        return footer;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContact() {
        return contact;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public int getSlots() {
        return slots;
    }

    public String getNotes() {
        return notes;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getPriority() {
        return priority;
    }

    public String getReference() {
        return reference;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Copy constructor. Copies every field.
     */
    public WorkOrder(WorkOrder prev) {
        // All fields are ints or immutable Strings, so copying them one by one gives a fully
        // independent object; a null prev throws NullPointerException here.
        this.orderId = prev.orderId;
        this.revision = prev.revision;
        this.priority = prev.priority;
        this.customerName = prev.customerName;

        this.address = prev.address;
        this.phone = prev.phone;
        this.email = prev.email;
        this.description = prev.description;

        this.reference = prev.reference;
        this.contact = prev.contact;
        this.notes = prev.notes;
        this.body = prev.body;

        this.summary = prev.summary;
        this.footer = prev.footer;
        this.title = prev.title;
        this.subtitle = prev.subtitle;
        this.level = prev.level;
        this.slots = prev.slots;
        this.extra = prev.extra;
        this.duration = prev.duration;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
}
