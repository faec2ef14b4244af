/*
 * Holds a flat record of strings, ints and three typed lists behind plain getters and setters, and
 * moves it between Android components as a Parcelable. writeToParcel emits every parceled field in
 * one fixed sequence. The private Parcel constructor, reached only through CREATOR, reads them
 * back in that same sequence, so the two are coupled position by position. The profile field is
 * the one member outside that sequence, so an instance rebuilt from a parcel has profile null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DocumentDetails implements Parcelable {
    private String code;
    private int year;
    private int month;
    private String region;
    private int day;
    private String city;
    private String district;
    private String street;
    private String building;
    private String room;
    private int floor;
    private int seat;
    private String contact;
    private String phone;
    private int retries;
    private int priority;
    private int version;
    private String label;
    /**
     * Public and left out of both writeToParcel and the Parcel constructor, so it lives only on
     * the original object, never on a copy recreated through CREATOR.
     */
    public Profile profile;
    private int size;
    private String detail;
    private String tagline;
    private String status;
    private String kind;
    private String category;
    private String group;
    private int count;
    private String summary;
    private int rank;

    /**
     * pages and appendices hold Route elements and attachments holds Option elements; each is
     * written as a typed list and rebuilt through its element type's CREATOR, so Route and Option
     * must themselves be Parcelable.
     */
    private ArrayList<Route> pages;
    private String header;
    private ArrayList<Route> appendices;
    private String footer;
    private String watermark;

    private String language;
    private String reference;
    private String subject;
    private int edition;
    private String author;
    private String editor;
    private ArrayList<Option> attachments;
    private String note;
    private String remark;
    private String signature;
    private int revision;

    /**
     * Leaves every reference null and every int zero until setters fill them.
     */
    public DocumentDetails() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names and any mismatch shifts every later value. For example, if year and month were
     * read in swapped order, a written year 2020 and month 5 would come back as year 5 and month
     * 2020, and swapping a readString with a readInt would misalign everything after it.
     */
    private DocumentDetails(Parcel in) {
        code = in.readString();
        year = in.readInt();
        month = in.readInt();
        region = in.readString();
        day = in.readInt();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        building = in.readString();
        room = in.readString();
        floor = in.readInt();
        seat = in.readInt();
        contact = in.readString();
        phone = in.readString();
        retries = in.readInt();
        priority = in.readInt();
        version = in.readInt();
        label = in.readString();
        size = in.readInt();
        detail = in.readString();
        tagline = in.readString();
        status = in.readString();
        kind = in.readString();
        category = in.readString();
        group = in.readString();
        count = in.readInt();
        summary = in.readString();
        rank = in.readInt();
        // createTypedArrayList builds a new ArrayList through Route.CREATOR; a list written as
        // null comes back null rather than empty, so callers of getPages must handle both.
        pages = in.createTypedArrayList(Route.CREATOR);
        header = in.readString();
        appendices = in.createTypedArrayList(Route.CREATOR);
        footer = in.readString();
        watermark = in.readString();
        language = in.readString();
        reference = in.readString();
        subject = in.readString();
        edition = in.readInt();
        author = in.readString();
        editor = in.readString();
        attachments = in.createTypedArrayList(Option.CREATOR);
        note = in.readString();
        remark = in.readString();
        signature = in.readString();
        revision = in.readInt();
    }

    /**
     * Accessors only store or return the field, with no validation, copying or defaulting, so
     * getPages, getAppendices and getAttachments hand out the same list reference and changes made
     * through it alter this object.
     */
    public String getSubject() { return subject; }
    public void setReference(String reference) { this.reference = reference; }
    public String getFooter() { return footer; }
    public void setDetail(String detail) { this.detail = detail; }
    public void setFloor(int floor) { this.floor = floor; }
    public int getCount() { return count; }
    public void setAuthor(String author) { this.author = author; }
    public String getSignature() { return signature; }
    public void setCode(String code) { this.code = code; }
    public String getLanguage() { return language; }
    public void setSeat(int seat) { this.seat = seat; }
    public String getWatermark() { return watermark; }
    public void setContact(String contact) { this.contact = contact; }
    public String getHeader() { return header; }
    public void setBuilding(String building) { this.building = building; }
    public int getRevision() { return revision; }
    public void setDistrict(String district) { this.district = district; }
    public int getMonth() { return month; }
    public void setEdition(int edition) { this.edition = edition; }
    public int getYear() { return year; }
    public void setLabel(String label) { this.label = label; }
    public String getReference() { return reference; }
    public int getFloor() { return floor; }
    public String getAuthor() { return author; }
    public String getCode() { return code; }
    public int getSeat() { return seat; }
    public String getContact() { return contact; }
    public String getBuilding() { return building; }
    public String getDistrict() { return district; }
    public void setAttachments(ArrayList<Option> v) { this.attachments = v; }
    public void setPages(ArrayList<Route> v) { this.pages = v; }
    public void setCategory(String v) { this.category = v; }
    public void setStatus(String v) { this.status = v; }
    public void setTagline(String v) { this.tagline = v; }
    public void setPriority(int v) { this.priority = v; }
    public void setRank(int v) { this.rank = v; }
    public ArrayList<Option> getAttachments() { return attachments; }
    public void setVersion(int v) { this.version = v; }
    public ArrayList<Route> getPages() { return pages; }
    public void setGroup(String v) { this.group = v; }
    public String getCategory() { return category; }
    public void setKind(String v) { this.kind = v; }
    public String getStatus() { return status; }
    public void setRetries(int v) { this.retries = v; }
    public String getTagline() { return tagline; }
    public void setRoom(String v) { this.room = v; }
    public int getRank() { return rank; }
    public void setNote(String v) { this.note = v; }
    public int getVersion() { return version; }
    public void setEditor(String v) { this.editor = v; }
    public String getGroup() { return group; }
    public void setSize(int v) { this.size = v; }
    public void setStreet(String v) { this.street = v; }
    public void setCity(String v) { this.city = v; }
    public String getKind() { return kind; }
    public void setRegion(String v) { this.region = v; }
    public int getRetries() { return retries; }
    public void setDay(int v) { this.day = v; }
    public String getRoom() { return room; }
    public void setPhone(String v) { this.phone = v; }
    public String getNote() { return note; }
    public void setAppendices(ArrayList<Route> v) { this.appendices = v; }
    public void setRemark(String v) { this.remark = v; }
    public void setSubject(String v) { this.subject = v; }
    public void setFooter(String v) { this.footer = v; }
    public String getEditor() { return editor; }
    public void setSummary(String v) { this.summary = v; }
    public int getSize() { return size; }
    public void setCount(int v) { this.count = v; }
    public String getStreet() { return street; }
    public void setSignature(String v) { this.signature = v; }
    public void setLanguage(String v) { this.language = v; }
    public void setWatermark(String v) { this.watermark = v; }
    public String getCity() { return city; }
    public void setHeader(String v) { this.header = v; }
    public String getPhone() { return phone; }
    public void setRevision(int v) { this.revision = v; }
    public void setMonth(int v) { this.month = v; }
    public ArrayList<Route> getAppendices() { return appendices; }
    public void setYear(int v) { this.year = v; }

    /**
     * Returns 0 because no field holds a file descriptor that the parcel would need to flag.
     */
    @Override public int describeContents() { return 0; }
    /**
     * The flags argument is ignored; fields go out in declaration order, skipping profile, and the
     * Parcel constructor mirrors that order. Adding a field means appending a write here and a
     * read at the same position there, otherwise data written by one side is misread by the other.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code); dest.writeInt(year); dest.writeInt(month);
        dest.writeString(region); dest.writeInt(day); dest.writeString(city);
        dest.writeString(district); dest.writeString(street); dest.writeString(building);
        dest.writeString(room); dest.writeInt(floor); dest.writeInt(seat);
        dest.writeString(contact); dest.writeString(phone); dest.writeInt(retries);
        dest.writeInt(priority); dest.writeInt(version); dest.writeString(label);
        dest.writeInt(size); dest.writeString(detail); dest.writeString(tagline);
        dest.writeString(status); dest.writeString(kind); dest.writeString(category);
        dest.writeString(group); dest.writeInt(count); dest.writeString(summary);
        // writeTypedList writes the list size followed by each Route's own parcel output, so
        // appendices begins only after pages and header are fully written.
        dest.writeInt(rank); dest.writeTypedList(pages); dest.writeString(header);
        dest.writeTypedList(appendices); dest.writeString(footer); dest.writeString(watermark);
        dest.writeString(language); dest.writeString(reference); dest.writeString(subject);
        dest.writeInt(edition); dest.writeString(author); dest.writeString(editor);
        dest.writeTypedList(attachments); dest.writeString(note); dest.writeString(remark);
        dest.writeString(signature); dest.writeInt(revision);
    }
    /**
     * Entry point Android uses to rebuild instances from a Parcel; newArray only allocates an
     * array of nulls for typed-array reads.
     */
    public static final Creator<DocumentDetails> CREATOR = new Creator<DocumentDetails>() {
        @Override public DocumentDetails createFromParcel(Parcel in) { return new DocumentDetails(in); }
        @Override public DocumentDetails[] newArray(int size) { return new DocumentDetails[size]; }
    };
}
