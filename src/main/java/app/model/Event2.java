/*
 * Parcelable description of a display item: layout sizes as ints, descriptive text and links as
 * strings, a list of Session2 items and a count. writeToParcel and the public Parcel constructor
 * move eighteen values in one fixed order, so adding or moving a field means editing both
 * together. label, placeholder, note and summaryNote are public fields outside the parcel. A copy
 * rebuilt through CREATOR therefore has those four at their initial values.
 */
package app.model;

import java.util.ArrayList;

public class Event2 implements android.os.Parcelable {
    public String label;
    public String placeholder = "";
    private int width;
    private int height;
    private int depth;
    private int rows;
    private int columns;
    private int padding;
    private int spacing;
    private int priority;
    private String title;
    private String subtitle;
    private String summary;
    private String author;
    private String source;
    private String url;
    private String imageUrl;
    private int count;
    private int margin;
    /**
     * Public field that also has setItems and getItems; all three reach the same list reference.
     */
    public ArrayList<Session2> items;

    public Event2() {
    }

    /**
     * Reads nine ints, then seven strings, then the Session2 list, then count, matching
     * writeToParcel; margin is read between spacing and priority, not where it is declared.
     */
    public Event2(android.os.Parcel in) {
        width = in.readInt();
        height = in.readInt();
        depth = in.readInt();
        rows = in.readInt();
        columns = in.readInt();
        padding = in.readInt();
        spacing = in.readInt();
        margin = in.readInt();
        priority = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        summary = in.readString();
        author = in.readString();
        source = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        // Builds each element with Session2.CREATOR; a list written as null reads back as null.
        items = in.createTypedArrayList(Session2.CREATOR);
        count = in.readInt();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setWidth(int width){
        this.width = width;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setItems(ArrayList<Session2> items) {
        this.items = items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public int getHeight() {
        return height;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getWidth() {
        return width;
    }

    public int getPriority() {
        return priority;
    }

    public int getDepth() {
        return depth;
    }

    public int getColumns() {
        return columns;
    }

    public int getPadding() {
        return padding;
    }

    public int getRows() {
        return rows;
    }

    public String getSummary() {
        return summary;
    }

    public String getAuthor() {
        return author;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ArrayList<Session2> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMargin() {
        return margin;
    }

    public static final android.os.Parcelable.Creator<Event2> CREATOR = new android.os.Parcelable.Creator<Event2>() {
        @Override
        public Event2 createFromParcel(android.os.Parcel in) {
            return new Event2(in);
        }

        @Override
        public Event2[] newArray(int size) {
            return new Event2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        // Ints go in the order width, height, depth, rows, columns, padding, spacing, margin,
        // priority; the Parcel constructor assumes exactly this sequence.
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(depth);
        parcel.writeInt(rows);
        parcel.writeInt(columns);
        parcel.writeInt(padding);
        parcel.writeInt(spacing);
        parcel.writeInt(margin);
        parcel.writeInt(priority);
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeString(summary);
        parcel.writeString(author);
        parcel.writeString(source);
        parcel.writeString(url);
        parcel.writeString(imageUrl);
        parcel.writeTypedList(items);
        // count comes after the list, so the reader reaches it only after consuming every list
        // element.
        parcel.writeInt(count);
    }

    /**
     * Set through setNote and setSummaryNote or directly; neither has a getter and neither is
     * parceled.
     */
    public String note;
    public String summaryNote;

    public void setNote(String note) {
        this.note = note;
    }

    public void setSummaryNote(String summaryNote) {
        this.summaryNote = summaryNote;
    }
}
