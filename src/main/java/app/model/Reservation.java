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
