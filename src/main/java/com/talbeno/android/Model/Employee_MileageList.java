/*
 * Holds one mileage or transportation entry: trip start and stop points, miles and amount, toll
 * and parking fee, vendor, therapy, review and rejection details, and auto-calculated miles. The
 * entry can be passed between Android components as a Parcelable. writeToParcel writes every field
 * in one fixed sequence, the Parcel constructor reads them back in that same sequence, and CREATOR
 * calls that constructor when the system rebuilds an instance. compareTo gives lists of entries a
 * natural order by their transportationDate string.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Employee_MileageList implements Parcelable, Comparable<Employee_MileageList> {

    private double miles;
    private double amount;
    private String stratCity;
    private String stratTrip;
    /**
     * Kept as an int rather than a boolean and parcelled with writeInt, so any integer value
     * survives a round trip unchanged.
     */
    private int roundTrip;
    private String comments;
    private String stopCity;
    private String stopTrip;
    private String transportationDate;
    /**
     * First value in the parcel layout: writeToParcel writes it first and the Parcel constructor
     * reads it first.
     */
    private int transportationId;
    private double tollParkingFee;
    private String vendorName;
    private int therapyId;
    private String therapyType;
    private int vendorId;

    /**
     * Leaves numeric fields at 0, the boolean at false and every String at null. Callers fill the
     * entry through the setters; the protected Parcel constructor is the separate path used when
     * unparcelling.
     */
    public Employee_MileageList() {

    }

    public String getRejectedUserName() {
        return rejectedUserName;
    }

    public void setRejectedUserName(String rejectedUserName) {
        this.rejectedUserName = rejectedUserName;
    }

    /**
     * Declared after its accessors. Declaration order has no effect on parcelling; only the
     * sequence in writeToParcel and the Parcel constructor matters.
     */
    private String rejectedUserName;

    public String getRejectedDate() {
        return rejectedDate;
    }

    public void setRejectedDate(String rejectedDate) {
        this.rejectedDate = rejectedDate;
    }

    private String rejectedDate;

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    private String parentComment;
    private String mileageStatus;
    private String staffAcknowledged;
    private String commentStatus;
    private String rejectedReason;

    public String getRejectedReason() {
        return rejectedReason;
    }

    public void setRejectedReason(String rejectedReason) {
        this.rejectedReason = rejectedReason;
    }

    public String getParentComment() {
        return parentComment;
    }

    public void setParentComment(String parentComment) {
        this.parentComment = parentComment;
    }

    public String getMileageStatus() {
        return mileageStatus;
    }

    public void setMileageStatus(String mileageStatus) {
        this.mileageStatus = mileageStatus;
    }

    public String getStaffAcknowledged() {
        return staffAcknowledged;
    }

    public void setStaffAcknowledged(String staffAcknowledged) {
        this.staffAcknowledged = staffAcknowledged;
    }

    public String getRejectedBy() {
        return rejectedBy;
    }

    public void setRejectedBy(String rejectedBy) {
        this.rejectedBy = rejectedBy;
    }

    private String rejectedBy;

    public int getMileageTripId() {
        return mileageTripId;
    }

    public void setMileageTripId(int mileageTripId) {
        this.mileageTripId = mileageTripId;
    }

    /**
     * An int id, so an entry that never had it set reports 0 rather than null.
     */
    private int mileageTripId;

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getStopAddress() {
        return stopAddress;
    }

    public void setStopAddress(String stopAddress) {
        this.stopAddress = stopAddress;
    }
    private String startAddress;
    private String stopAddress;
    /**
     * Int flag, parcelled with writeInt, so it can carry values other than 0 and 1.
     */
    public int getIsMilesAutoCalculate() {
        return isMilesAutoCalculate;
    }

    public void setIsMilesAutoCalculate(int isMilesAutoCalculate) {
        this.isMilesAutoCalculate = isMilesAutoCalculate;
    }

    private int isMilesAutoCalculate;

    public double getAutoMiles() {
        return autoMiles;
    }

    public void setAutoMiles(double autoMiles) {
        this.autoMiles = autoMiles;
    }

    public String getMilesAdjustReason() {
        return milesAdjustReason;
    }

    public void setMilesAdjustReason(String milesAdjustReason) {
        this.milesAdjustReason = milesAdjustReason;
    }

    /**
     * Stored apart from miles: setMiles never touches this value and setAutoMiles never touches
     * miles, so the two can differ, for example miles 12.5 against autoMiles 11.0.
     */
    private double autoMiles;
    private String milesAdjustReason;

    public String getEnteredBy() {
        return EnteredBy;
    }

    public void setEnteredBy(String enteredBy) {
        // No this. prefix is needed because the parameter is lower-case enteredBy and the field is
        // capitalised EnteredBy, so the names do not clash.
        EnteredBy = enteredBy;
    }

    private String EnteredBy;

    public double getRoundTripAutoMiles() {
        return roundTripAutoMiles;
    }

    public void setRoundTripAutoMiles(double roundTripAutoMiles) {
        this.roundTripAutoMiles = roundTripAutoMiles;
    }
    private double roundTripAutoMiles;

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Parcelled as an int right after comments and before therapyId.
     */
    private int sdsRecipetId;
    /**
     * Written to the parcel as a single byte and read back as true for any nonzero byte.
     */
    private boolean isHeader;
    private int headerId;

    public int getSdsRecipetId() {
        return sdsRecipetId;
    }

    public void setSdsRecipetId(int sdsRecipetId) {
        this.sdsRecipetId = sdsRecipetId;
    }

    public int getTherapyId() {
        return therapyId;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public String getTherapyType() {
        return therapyType;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public int getTransportationId() {
        return transportationId;
    }

    public void setTransportationId(int transportationId) {
        this.transportationId = transportationId;
    }

    public String getTransportationDate() {
        return transportationDate;
    }

    public void setTransportationDate(String transportationDate) {
        this.transportationDate = transportationDate;
    }

    public String getStratTrip() {
        return stratTrip;
    }

    public void setStratTrip(String stratTrip) {
        this.stratTrip = stratTrip;
    }

    public String getStratCity() {
        return stratCity;
    }

    public void setStratCity(String stratCity) {
        this.stratCity = stratCity;
    }

    public String getStopTrip() {
        return stopTrip;
    }

    public void setStopTrip(String stopTrip) {
        this.stopTrip = stopTrip;
    }

    public String getStopCity() {
        return stopCity;
    }

    public void setStopCity(String stopCity) {
        this.stopCity = stopCity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getMiles() {
        return miles;
    }

    public void setMiles(double miles) {
        this.miles = miles;
    }

    public double getTollParkingFee() {
        return tollParkingFee;
    }

    public void setTollParkingFee(double tollParkingFee) {
        this.tollParkingFee = tollParkingFee;
    }

    public int getRoundTrip() {
        return roundTrip;
    }

    public void setRoundTrip(int roundTrip) {
        this.roundTrip = roundTrip;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * The String comparison is lexicographic, character by character, so it matches chronological
     * order only if the date text is laid out to sort that way. For example, "10" sorts before "9"
     * because the character '1' is less than '9'.
     */
    @Override
    public int compareTo(Employee_MileageList mileageItem) {
        // Compares only when both dates are non-null.
        if(this.getTransportationDate()!=null && mileageItem.getTransportationDate()!=null){
            return this.getTransportationDate().compareTo(mileageItem.getTransportationDate());
        }
        // If either date is null the two entries count as equal. An entry with a null date
        // therefore ties with every other entry, and a sort leaves it wherever it happens to fall.
        return 0;
    }

    /**
     * Android finds this public static field by the exact name CREATOR when reading the type from
     * a Parcel. Without it, unparcelling fails.
     */
    public static final Creator<Employee_MileageList> CREATOR = new Creator<Employee_MileageList>() {
        @Override
        public Employee_MileageList createFromParcel(Parcel in) {
            return new Employee_MileageList(in);
        }

        @Override
        public Employee_MileageList[] newArray(int size) {
            // Only allocates an array of nulls of the requested size; no elements are created.
            return new Employee_MileageList[size];
        }
    };

    /**
     * Every read must mirror the matching write in writeToParcel in both position and type. If a
     * read is moved or its type changed, every later field receives the wrong bytes. For example,
     * headerId is read right after the isHeader byte because it is written right after that byte.
     */
    protected Employee_MileageList(Parcel in) {
        transportationId = in.readInt();
        transportationDate = in.readString();
        stratTrip = in.readString();
        stratCity = in.readString();
        stopTrip = in.readString();
        stopCity = in.readString();
        amount = in.readDouble();
        miles = in.readDouble();
        tollParkingFee = in.readDouble();
        roundTrip = in.readInt();
        // Nonzero means true, matching the 1 or 0 that writeToParcel writes.
        isHeader = in.readByte() != 0;
        headerId = in.readInt();

        // The reads after this point follow writeToParcel's sequence, not the order in which the
        // fields are declared.
        vendorId = in.readInt();
        vendorName = in.readString();
        mileageTripId = in.readInt();
        comments = in.readString();
        sdsRecipetId = in.readInt();
        therapyId = in.readInt();
        therapyType = in.readString();
        rejectedUserName = in.readString();
        rejectedDate = in.readString();
        rejectedBy = in.readString();
        parentComment = in.readString();
        mileageStatus = in.readString();
        staffAcknowledged = in.readString();
        commentStatus = in.readString();
        rejectedReason = in.readString();
        startAddress = in.readString();
        stopAddress = in.readString();
        isMilesAutoCalculate = in.readInt();
        autoMiles = in.readDouble();
        milesAdjustReason = in.readString();
        EnteredBy = in.readString();
        // Last read, matching the last write; any new field must be added at the same position in
        // both methods.
        roundTripAutoMiles = in.readDouble();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(transportationId);
        dest.writeString(transportationDate);
        dest.writeString(stratTrip);
        dest.writeString(stratCity);
        dest.writeString(stopTrip);
        dest.writeString(stopCity);
        dest.writeDouble(amount);
        dest.writeDouble(miles);
        dest.writeDouble(tollParkingFee);
        dest.writeInt(roundTrip);
        // The boolean goes out as one byte: 1 for true and 0 for false.
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeInt(headerId);
        dest.writeInt(vendorId);
        dest.writeString(vendorName);
        dest.writeInt(mileageTripId);
        dest.writeString(comments);
        dest.writeInt(sdsRecipetId);
        dest.writeInt(therapyId);
        dest.writeString(therapyType);
        dest.writeString(rejectedUserName);
        dest.writeString(rejectedDate);
        dest.writeString(rejectedBy);
        dest.writeString(parentComment);
        dest.writeString(mileageStatus);
        dest.writeString(staffAcknowledged);
        dest.writeString(commentStatus);
        dest.writeString(rejectedReason);
        dest.writeString(startAddress);
        dest.writeString(stopAddress);
        dest.writeInt(isMilesAutoCalculate);
        dest.writeDouble(autoMiles);
        dest.writeString(milesAdjustReason);
        dest.writeString(EnteredBy);
        // Must stay the last write, paired with the last read in the Parcel constructor.
        dest.writeDouble(roundTripAutoMiles);
    }
}
