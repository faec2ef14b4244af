/*
 * Describes one service entry with many ids, counts, dates and text fields, plus RouteSummary
 * guests, Attribute extras and the single RouteSummary values primaryGuest and entry. It offers a
 * field-by-field copy, a child copy built on top of it, and Parcel writing and reading that must
 * keep the same field order. Only notes has a setter, and only notes and valuedOutcome have
 * getters; everything else is read and written through public fields.
 */
package app.model;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Reservation implements android.os.Parcelable {
    public int roomType;
    public int adults;
    public int children;
    public int infants;
    public int rooms;
    public int nights;
    public String checkInDate;
    public String checkOutDate;
    public int minPrice;
    public int maxPrice;
    public String hotelName;
    public String hotelCode;
    public int starRating;
    public RouteSummary primaryGuest;
    public String cancelPolicy;
    public int totalCents;
    public String city;
    public String status;
    public String serviceTypeCode;
    public int serviceTypeId;
    public int tax;
    public int priority;
    public ArrayList<RouteSummary> guests;
    public int bedCount;
    public ArrayList<Attribute> extras;
    public int entries;
    public RouteSummary entry;
    public String serviceName;
    public String methods;
    /**
     * isNew and confirmed are booleans but go through the Parcel as 1 or 0.
     */
    public boolean isNew;
    public String individualResponses;
    public int locationStaffRequired;
    public int commentsOptional;
    public String hpServicesId;
    public String scheduleDetailId;
    public String clientServiceGroupId;
    /**
     * deleted is an int, not a boolean, so it goes through the Parcel unchanged with no 0/1
     * mapping.
     */
    public int deleted;
    public String errorMessage;
    public String serviceType;
    public int mealPlan;
    public String paymentMethod;
    public String currency;
    public String voucher;
    public String contactEmail;
    public String stopIds;
    public int extraBeds;
    public boolean confirmed;
    public int ratePlan;
    public String notes;
    public String valuedOutcome;

    public Reservation() {
    }

    /** A copy of the given entry, so an edit can be made without touching the original. */
    public Reservation(Reservation other) {
        // Primitives are copied by value and strings are immutable, so neither lets one copy
        // change the other.
        this.roomType = other.roomType;
        this.adults = other.adults;
        this.children = other.children;
        this.infants = other.infants;
        this.rooms = other.rooms;
        this.nights = other.nights;
        this.checkInDate = other.checkInDate;
        this.checkOutDate = other.checkOutDate;
        this.minPrice = other.minPrice;
        this.maxPrice = other.maxPrice;
        this.hotelName = other.hotelName;
        this.hotelCode = other.hotelCode;
        this.starRating = other.starRating;
        // primaryGuest and entry are copied as references, so both copies point at the same
        // RouteSummary objects and a change inside one shows in the other.
        this.primaryGuest = other.primaryGuest;
        this.cancelPolicy = other.cancelPolicy;
        this.totalCents = other.totalCents;
        this.city = other.city;
        this.status = other.status;
        this.serviceTypeCode = other.serviceTypeCode;
        this.serviceTypeId = other.serviceTypeId;
        this.tax = other.tax;
        this.priority = other.priority;
        // New lists are made, so adding or removing guests or extras in the copy leaves the
        // original's lists alone; the elements are still shared, and a null list stays null rather
        // than becoming empty.
        this.guests = other.guests == null ? null : new ArrayList<>(other.guests);
        this.bedCount = other.bedCount;
        this.extras = other.extras == null ? null : new ArrayList<>(other.extras);
        this.entries = other.entries;
        this.entry = other.entry;
        this.serviceName = other.serviceName;
        this.methods = other.methods;
        this.isNew = other.isNew;
        this.individualResponses = other.individualResponses;
        this.locationStaffRequired = other.locationStaffRequired;
        this.commentsOptional = other.commentsOptional;
        this.hpServicesId = other.hpServicesId;
        this.scheduleDetailId = other.scheduleDetailId;
        this.clientServiceGroupId = other.clientServiceGroupId;
        this.deleted = other.deleted;
        this.errorMessage = other.errorMessage;
        this.serviceType = other.serviceType;
        this.mealPlan = other.mealPlan;
        this.paymentMethod = other.paymentMethod;
        this.currency = other.currency;
        this.voucher = other.voucher;
        this.contactEmail = other.contactEmail;
        this.stopIds = other.stopIds;
        this.extraBeds = other.extraBeds;
        this.confirmed = other.confirmed;
        this.ratePlan = other.ratePlan;
        this.notes = other.notes;
        this.valuedOutcome = other.valuedOutcome;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getValuedOutcome() {
        return valuedOutcome;
    }

    public String getNotes() {
        return notes;
    }

    /** A copy of a parent entry for one of its children; index is the child's place in the parent's guests (mealPlan). A child has no guests of its own. */
    public Reservation(Reservation other, int index) {
        // this(other) runs first and copies everything, guests included; the two assignments after
        // it then override mealPlan and guests. For example, copying a parent with three guests at
        // index 1 gives a child whose mealPlan is 1 and guests null, while extras still hold a new
        // list of the parent's extras.
        this(other);
        this.mealPlan = index;
        this.guests = null;
    }

    /** Carried between the ADL service screens in intents; every field goes through the Parcel in declaration order. */
    protected Reservation(android.os.Parcel in) {
        roomType = in.readInt();
        adults = in.readInt();
        children = in.readInt();
        infants = in.readInt();
        rooms = in.readInt();
        nights = in.readInt();
        checkInDate = in.readString();
        checkOutDate = in.readString();
        minPrice = in.readInt();
        maxPrice = in.readInt();
        hotelName = in.readString();
        hotelCode = in.readString();
        starRating = in.readInt();
        // readParcelable needs a class loader that can find RouteSummary to rebuild the nested
        // object; a null written by writeParcelable comes back as null.
        primaryGuest = in.readParcelable(RouteSummary.class.getClassLoader());
        cancelPolicy = in.readString();
        totalCents = in.readInt();
        city = in.readString();
        status = in.readString();
        serviceTypeCode = in.readString();
        serviceTypeId = in.readInt();
        tax = in.readInt();
        priority = in.readInt();
        // createTypedArrayList reads what writeTypedList wrote: a null list comes back as null,
        // otherwise a new ArrayList built through RouteSummary.CREATOR.
        guests = in.createTypedArrayList(RouteSummary.CREATOR);
        bedCount = in.readInt();
        extras = in.createTypedArrayList(Attribute.CREATOR);
        entries = in.readInt();
        entry = in.readParcelable(RouteSummary.class.getClassLoader());
        serviceName = in.readString();
        methods = in.readString();
        // Any value other than 1 reads as false.
        isNew = in.readInt() == 1;
        individualResponses = in.readString();
        locationStaffRequired = in.readInt();
        commentsOptional = in.readInt();
        hpServicesId = in.readString();
        scheduleDetailId = in.readString();
        clientServiceGroupId = in.readString();
        deleted = in.readInt();
        errorMessage = in.readString();
        serviceType = in.readString();
        // mealPlan is restored here, so a child copy passed through the Parcel keeps its index.
        mealPlan = in.readInt();
        paymentMethod = in.readString();
        currency = in.readString();
        voucher = in.readString();
        contactEmail = in.readString();
        stopIds = in.readString();
        extraBeds = in.readInt();
        confirmed = in.readInt() == 1;
        ratePlan = in.readInt();
        notes = in.readString();
        valuedOutcome = in.readString();
    }

    /**
     * Required by the Parcelable contract: Android looks up this static CREATOR to rebuild a
     * Reservation from an Intent or Bundle.
     */
    public static final Creator<Reservation> CREATOR = new Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(android.os.Parcel in) {
            return new Reservation(in);
        }

        @Override
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Must write the same fields, of the same kinds, in the same order that the Parcel
        // constructor reads them; dropping writeInt(nights), for example, would make nights be
        // read from the bytes of checkInDate and shift every later value.
        dest.writeInt(roomType);
        dest.writeInt(adults);
        dest.writeInt(children);
        dest.writeInt(infants);
        dest.writeInt(rooms);
        dest.writeInt(nights);
        dest.writeString(checkInDate);
        dest.writeString(checkOutDate);
        dest.writeInt(minPrice);
        dest.writeInt(maxPrice);
        dest.writeString(hotelName);
        dest.writeString(hotelCode);
        dest.writeInt(starRating);
        // flags is passed on, so the nested RouteSummary is written with the same flags.
        dest.writeParcelable(primaryGuest, flags);
        dest.writeString(cancelPolicy);
        dest.writeInt(totalCents);
        dest.writeString(city);
        dest.writeString(status);
        dest.writeString(serviceTypeCode);
        dest.writeInt(serviceTypeId);
        dest.writeInt(tax);
        dest.writeInt(priority);
        dest.writeTypedList(guests);
        dest.writeInt(bedCount);
        dest.writeTypedList(extras);
        dest.writeInt(entries);
        dest.writeParcelable(entry, flags);
        dest.writeString(serviceName);
        dest.writeString(methods);
        dest.writeInt(isNew ? 1 : 0);
        dest.writeString(individualResponses);
        dest.writeInt(locationStaffRequired);
        dest.writeInt(commentsOptional);
        dest.writeString(hpServicesId);
        dest.writeString(scheduleDetailId);
        dest.writeString(clientServiceGroupId);
        dest.writeInt(deleted);
        dest.writeString(errorMessage);
        dest.writeString(serviceType);
        dest.writeInt(mealPlan);
        dest.writeString(paymentMethod);
        dest.writeString(currency);
        dest.writeString(voucher);
        dest.writeString(contactEmail);
        dest.writeString(stopIds);
        dest.writeInt(extraBeds);
        dest.writeInt(confirmed ? 1 : 0);
        dest.writeInt(ratePlan);
        dest.writeString(notes);
        dest.writeString(valuedOutcome);
    }
}
