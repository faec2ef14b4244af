package app.model;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Reservation {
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
    public boolean isNew;
    public String individualResponses;
    public int locationStaffRequired;
    public int commentsOptional;
    public String hpServicesId;
    public String scheduleDetailId;
    public String clientServiceGroupId;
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
        this.primaryGuest = other.primaryGuest;
        this.cancelPolicy = other.cancelPolicy;
        this.totalCents = other.totalCents;
        this.city = other.city;
        this.status = other.status;
        this.serviceTypeCode = other.serviceTypeCode;
        this.serviceTypeId = other.serviceTypeId;
        this.tax = other.tax;
        this.priority = other.priority;
        this.guests = other.guests;
        this.bedCount = other.bedCount;
        this.extras = other.extras;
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
}
