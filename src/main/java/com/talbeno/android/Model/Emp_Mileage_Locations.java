/*
 * Mutable bean for one mileage trip. It holds a start half and a stop half that mirror each other
 * field for field, plus payment, sequence, receipt, facility, status and favourite-location data.
 * Screens fill it through setters and pass it on as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same order and types, or every value after the first mismatch lands
 * in the wrong member. Coordinates, times and amounts are text, odometer readings are doubles, and
 * flags are booleans or ints.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One trip leg of a mileage transportation record: start and stop places (address parts,
 * coordinates as text, manual/favourite flags, odometer miles) and the trip's facility, passed
 * between screens as a Parcelable.
 */
public class Emp_Mileage_Locations implements Parcelable {
    /**
     * Android rebuilds instances through this public static CREATOR. createFromParcel delegates to
     * the protected Parcel constructor, and newArray only sizes an empty array.
     */
    public static final Creator<Emp_Mileage_Locations> CREATOR = new Creator<Emp_Mileage_Locations>() {
        @Override
        public Emp_Mileage_Locations createFromParcel(Parcel in) {
            return new Emp_Mileage_Locations(in);
        }

        @Override
        public Emp_Mileage_Locations[] newArray(int size) {
            return new Emp_Mileage_Locations[size];
        }
    };
    /**
     * Ids default to 0 when never set, and 0 is then what gets written to the parcel.
     */
    private int mileageTripID;
    private int transportationID;
    /**
     * Boolean fields travel as a single byte, 1 for true and 0 for false. Reading treats any
     * non-zero byte as true.
     */
    private boolean startIsManual;
    private String startTrip;
    private String startTimeOfTrip;
    /**
     * Latitude and longitude are text, not numbers, so parsing and formatting are left to whoever
     * sets and reads them.
     */
    private String startLatitude;
    private String startLongitude;
    private String startStreet;
    private String startCity;
    private String startState;
    private String startPostalCode;
    private boolean stopIsManual;
    private String stopTrip;
    private String stopTimeOfTrip;
    private String stopLatitude;
    private String stopLongitude;
    private String stopStreet;
    private String stopCity;
    private String stopState;
    private String stopPostalCode;
    private String paidto;
    private String tripSequence;
    private String SDSReceiptID;
    /**
     * amount is text while byamount is an int. The two are set and read separately, and nothing
     * here keeps them consistent.
     */
    private String amount;
    private int byamount;
    /**
     * Odometer readings are doubles, and nothing here checks that stopKilometer is at least
     * startKilometer.
     */
    private double startKilometer;
    private double stopKilometer;
    private int siteId;
    private String siteName;
    private String status;
    private boolean startFavorites;
    private boolean stopFavorites;
    private String startFavAddress;
    private String stopFavAddress;
    /**
     * The stratFavoriteId spelling is the same in its getter and setter, so callers must use this
     * name.
     */
    private int stratFavoriteId;
    private int stopFavoriteId;
    /**
     * The verified markers are ints, not booleans, so any value a caller sets is returned and
     * parcelled unchanged.
     */
    private int isStartFavoriteLocationVerified;
    private int isStopFavoriteLocationVerified;

    /**
     * Empty constructor for building a trip field by field: strings start null, numbers start at 0
     * and flags start false.
     */
    public Emp_Mileage_Locations() {
    }

    /**
     * Read order: two ints; the start flag byte and eight start strings; the stop flag byte and
     * eight stop strings; four strings; an int; two doubles; an int; two strings; two flag bytes;
     * two strings; four ints. This must match writeToParcel exactly.
     */
    protected Emp_Mileage_Locations(Parcel in) {
        mileageTripID = in.readInt();
        transportationID = in.readInt();
        // The byte is compared with 0 to restore the boolean that was written as 1 or 0.
        startIsManual = in.readByte() != 0;
        startTrip = in.readString();
        startTimeOfTrip = in.readString();
        startLatitude = in.readString();
        startLongitude = in.readString();
        startStreet = in.readString();
        startCity = in.readString();
        startState = in.readString();
        startPostalCode = in.readString();
        stopIsManual = in.readByte() != 0;
        stopTrip = in.readString();
        stopTimeOfTrip = in.readString();
        stopLatitude = in.readString();
        stopLongitude = in.readString();
        stopStreet = in.readString();
        stopCity = in.readString();
        stopState = in.readString();
        stopPostalCode = in.readString();
        // A string written as null comes back as null, because writeString and readString carry
        // nulls.
        paidto = in.readString();
        tripSequence = in.readString();
        SDSReceiptID = in.readString();
        amount = in.readString();
        byamount = in.readInt();
        startKilometer = in.readDouble();
        stopKilometer = in.readDouble();
        siteId = in.readInt();
        siteName = in.readString();
        status = in.readString();
        startFavorites = in.readByte() != 0;
        stopFavorites = in.readByte() != 0;
        startFavAddress = in.readString();
        stopFavAddress = in.readString();
        stratFavoriteId = in.readInt();
        stopFavoriteId = in.readInt();
        isStartFavoriteLocationVerified = in.readInt();
        isStopFavoriteLocationVerified = in.readInt();
    }

    public int getMileageTripID() {
        return mileageTripID;
    }

    public void setMileageTripID(int mileageTripID) {
        this.mileageTripID = mileageTripID;
    }


    /**
     * transportationID has no getter in this class, so a value set here leaves only through
     * writeToParcel.
     */
    public void setTransportationID(int transportationID) {
        this.transportationID = transportationID;
    }

    public boolean isStartIsManual() {
        return startIsManual;
    }

    public void setStartIsManual(boolean startIsManual) {
        this.startIsManual = startIsManual;
    }

    public String getStartTrip() {
        return startTrip;
    }

    public void setStartTrip(String startTrip) {
        this.startTrip = startTrip;
    }

    public String getStartTimeOfTrip() {
        return startTimeOfTrip;
    }

    public void setStartTimeOfTrip(String startTimeOfTrip) {
        this.startTimeOfTrip = startTimeOfTrip;
    }

    public String getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(String startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(String startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getStartStreet() {
        return startStreet;
    }

    public void setStartStreet(String startStreet) {
        this.startStreet = startStreet;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getStartState() {
        return startState;
    }

    public void setStartState(String startState) {
        this.startState = startState;
    }

    public String getStartPostalCode() {
        return startPostalCode;
    }

    public void setStartPostalCode(String startPostalCode) {
        this.startPostalCode = startPostalCode;
    }

    public boolean isStopIsManual() {
        return stopIsManual;
    }

    public void setStopIsManual(boolean stopIsManual) {
        this.stopIsManual = stopIsManual;
    }

    public String getStopTrip() {
        return stopTrip;
    }

    public void setStopTrip(String stopTrip) {
        this.stopTrip = stopTrip;
    }

    public String getStopTimeOfTrip() {
        return stopTimeOfTrip;
    }

    public void setStopTimeOfTrip(String stopTimeOfTrip) {
        this.stopTimeOfTrip = stopTimeOfTrip;
    }

    public String getStopLatitude() {
        return stopLatitude;
    }

    public void setStopLatitude(String stopLatitude) {
        this.stopLatitude = stopLatitude;
    }

    public String getStopLongitude() {
        return stopLongitude;
    }

    public void setStopLongitude(String stopLongitude) {
        this.stopLongitude = stopLongitude;
    }

    public String getStopStreet() {
        return stopStreet;
    }

    public void setStopStreet(String stopStreet) {
        this.stopStreet = stopStreet;
    }

    public String getStopCity() {
        return stopCity;
    }

    public void setStopCity(String stopCity) {
        this.stopCity = stopCity;
    }

    public String getStopState() {
        return stopState;
    }

    public void setStopState(String stopState) {
        this.stopState = stopState;
    }

    public String getStopPostalCode() {
        return stopPostalCode;
    }

    public void setStopPostalCode(String stopPostalCode) {
        this.stopPostalCode = stopPostalCode;
    }


    /**
     * paidto, tripSequence and SDSReceiptID are set-only here as well. They are carried in the
     * parcel but never read back through this class.
     */
    public void setPaidto(String paidto) {
        this.paidto = paidto;
    }


    public void setTripSequence(String tripSequence) {
        this.tripSequence = tripSequence;
    }


    public void setSDSReceiptID(String SDSReceiptID) {
        this.SDSReceiptID = SDSReceiptID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getByamount() {
        return byamount;
    }

    public void setByamount(int byamount) {
        this.byamount = byamount;
    }

    public double getStartKilometer() {
        return startKilometer;
    }

    public void setStartKilometer(double startKilometer) {
        this.startKilometer = startKilometer;
    }

    public double getStopKilometer() {
        return stopKilometer;
    }

    public void setStopKilometer(double stopKilometer) {
        this.stopKilometer = stopKilometer;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isStartFavorites() {
        return startFavorites;
    }

    public void setStartFavorites(boolean startFavorites) {
        this.startFavorites = startFavorites;
    }

    public boolean isStopFavorites() {
        return stopFavorites;
    }

    public void setStopFavorites(boolean stopFavorites) {
        this.stopFavorites = stopFavorites;
    }


    /**
     * The favourite address texts are also set-only and leave the object only through the parcel.
     */
    public void setStartFavAddress(String startFavAddress) {
        this.startFavAddress = startFavAddress;
    }


    public void setStopFavAddress(String stopFavAddress) {
        this.stopFavAddress = stopFavAddress;
    }

    public int getStratFavoriteId() {
        return stratFavoriteId;
    }

    public void setStratFavoriteId(int stratFavoriteId) {
        this.stratFavoriteId = stratFavoriteId;
    }

    public int getStopFavoriteId() {
        return stopFavoriteId;
    }

    public void setStopFavoriteId(int stopFavoriteId) {
        this.stopFavoriteId = stopFavoriteId;
    }

    public int getIsStartFavoriteLocationVerified() {
        return isStartFavoriteLocationVerified;
    }

    public void setIsStartFavoriteLocationVerified(int isStartFavoriteLocationVerified) {
        this.isStartFavoriteLocationVerified = isStartFavoriteLocationVerified;
    }

    public int getIsStopFavoriteLocationVerified() {
        return isStopFavoriteLocationVerified;
    }

    public void setIsStopFavoriteLocationVerified(int isStopFavoriteLocationVerified) {
        this.isStopFavoriteLocationVerified = isStopFavoriteLocationVerified;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order and types here are the contract the Parcel constructor reads back. Any
        // new field must go at the same position on both sides.
        dest.writeInt(mileageTripID);
        dest.writeInt(transportationID);
        // Each boolean becomes one byte, 1 or 0.
        dest.writeByte((byte) (startIsManual ? 1 : 0));
        dest.writeString(startTrip);
        dest.writeString(startTimeOfTrip);
        dest.writeString(startLatitude);
        dest.writeString(startLongitude);
        dest.writeString(startStreet);
        dest.writeString(startCity);
        dest.writeString(startState);
        dest.writeString(startPostalCode);
        dest.writeByte((byte) (stopIsManual ? 1 : 0));
        dest.writeString(stopTrip);
        dest.writeString(stopTimeOfTrip);
        dest.writeString(stopLatitude);
        dest.writeString(stopLongitude);
        dest.writeString(stopStreet);
        dest.writeString(stopCity);
        dest.writeString(stopState);
        dest.writeString(stopPostalCode);
        dest.writeString(paidto);
        dest.writeString(tripSequence);
        dest.writeString(SDSReceiptID);
        dest.writeString(amount);
        dest.writeInt(byamount);
        // Odometer values are written as doubles, so fractional readings survive the trip between
        // screens unchanged.
        dest.writeDouble(startKilometer);
        dest.writeDouble(stopKilometer);
        dest.writeInt(siteId);
        dest.writeString(siteName);
        dest.writeString(status);
        // The two favourite flags sit after status and before the favourite addresses, exactly as
        // the reading constructor expects.
        dest.writeByte((byte) (startFavorites ? 1 : 0));
        dest.writeByte((byte) (stopFavorites ? 1 : 0));
        dest.writeString(startFavAddress);
        dest.writeString(stopFavAddress);
        // The two favourite ids and the two verified markers close the parcel and are read last,
        // in this same order.
        dest.writeInt(stratFavoriteId);
        dest.writeInt(stopFavoriteId);
        dest.writeInt(isStartFavoriteLocationVerified);
        dest.writeInt(isStopFavoriteLocationVerified);
    }
}
