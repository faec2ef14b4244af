/*
 * Carries one recorded mileage trip and moves it between Android components as a Parcelable. The
 * trip holds start and stop points with coordinates, address parts and times, plus distance,
 * amount, toll and parking fee, and several flags. writeToParcel flattens the fields in a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence, so the two must always change together. The four Boolean fields are nullable and each
 * travels as one byte, encoded so that null survives the round trip. All other access goes through
 * plain getters and setters with no checks.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MileageTrip implements Parcelable {
    /**
     * Android finds this static field by name to rebuild MileageTrip objects from a Parcel; it
     * hands each Parcel to the protected constructor, and newArray only allocates an array of
     * nulls.
     */
    public static final Creator<MileageTrip> CREATOR = new Creator<MileageTrip>() {
        @Override
        public MileageTrip createFromParcel(Parcel in) {
            return new MileageTrip(in);
        }

        @Override
        public MileageTrip[] newArray(int size) {
            return new MileageTrip[size];
        }
    };
    private float amount;
    /**
     * This field and roundTrip, startIsManual and stopIsManual are boxed Booleans, so each can
     * hold null as a third state, which writeToParcel keeps apart from false.
     */
    private Boolean byAmount;
    private int mileageTripID;
    private float miles;
    private Boolean roundTrip;
    private String startCity;
    private Boolean startIsManual;
    /**
     * Coordinates stay 0.0 until set and are written and read as full doubles, so no precision is
     * lost across a Parcel.
     */
    private double startLatitude;
    private double startLongitude;
    private String startPostalCode;
    private String startState;
    private String startStreet;
    private String startTimeOfTrip;
    private String startTrip;
    private String stopCity;
    private Boolean stopIsManual;
    private double stopLatitude;
    private double stopLongitude;
    private String stopPostalCode;
    private String stopState;
    private String stopStreet;
    private String stopTimeOfTrip;
    private String stopTrip;
    private float tollAndParkingFee;
    private int transportationID;
    private String tripComment;
    private String tripSequence;

    /**
     * Sets the ID to 0 and the twelve start and stop strings to empty strings; tripComment and
     * tripSequence stay null, the four Boolean flags stay null, and all other numbers stay 0.
     */
    public MileageTrip() {
        this.mileageTripID = 0;
        this.startTrip = "";
        this.startTimeOfTrip = "";
        this.startStreet = "";
        this.startCity = "";
        this.startState = "";
        this.startPostalCode = "";
        this.stopTrip = "";
        this.stopTimeOfTrip = "";
        this.stopStreet = "";
        this.stopCity = "";
        this.stopState = "";
        this.stopPostalCode = "";
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, the comment, a flag byte, the
     * start block, a flag byte, the stop block, then miles, sequence, amount, a flag byte, the fee
     * and a last flag byte. Inserting, dropping or reordering one read shifts every later value
     * onto the wrong field.
     */
    protected MileageTrip(Parcel in) {
        this.mileageTripID = 0;
        this.startTrip = "";
        this.startTimeOfTrip = "";
        this.startStreet = "";
        this.startCity = "";
        this.startState = "";
        this.startPostalCode = "";
        this.stopTrip = "";
        this.stopTimeOfTrip = "";
        this.stopStreet = "";
        this.stopCity = "";
        this.stopState = "";
        this.stopPostalCode = "";
        // The defaults set above are overwritten by these reads, so a string that was written as
        // null comes back as null, not as the empty default.
        this.mileageTripID = in.readInt();
        this.transportationID = in.readInt();
        this.tripComment = in.readString();
        // Flag byte decoding: 0 gives null, 1 gives true, and any other value gives false, so the
        // 2 that writeToParcel writes for false maps back to false.
        byte tmpStartIsManual = in.readByte();
        this.startIsManual = tmpStartIsManual == 0 ? null : tmpStartIsManual == 1;
        this.startTrip = in.readString();
        this.startTimeOfTrip = in.readString();
        this.startLatitude = in.readDouble();
        this.startLongitude = in.readDouble();
        this.startStreet = in.readString();
        this.startCity = in.readString();
        this.startState = in.readString();
        this.startPostalCode = in.readString();
        byte tmpStopIsManual = in.readByte();
        this.stopIsManual = tmpStopIsManual == 0 ? null : tmpStopIsManual == 1;
        this.stopTrip = in.readString();
        this.stopTimeOfTrip = in.readString();
        this.stopLatitude = in.readDouble();
        this.stopLongitude = in.readDouble();
        this.stopStreet = in.readString();
        this.stopCity = in.readString();
        this.stopState = in.readString();
        this.stopPostalCode = in.readString();
        this.miles = in.readFloat();
        this.tripSequence = in.readString();
        this.amount = in.readFloat();
        byte tmpByAmount = in.readByte();
        this.byAmount = tmpByAmount == 0 ? null : tmpByAmount == 1;
        this.tollAndParkingFee = in.readFloat();
        byte tmpRoundTrip = in.readByte();
        this.roundTrip = tmpRoundTrip == 0 ? null : tmpRoundTrip == 1;
    }

    /**
     * Returns 0, declaring that the flattened form holds no special objects such as file
     * descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public float getAmount() {
        return this.amount;
    }

    public Boolean getByAmount() {
        return this.byAmount;
    }

    public int getMileageTripID() {
        return this.mileageTripID;
    }

    public float getMiles() {
        return this.miles;
    }

    public Boolean getRoundTrip() {
        return this.roundTrip;
    }

    public String getStartCity() {
        return this.startCity;
    }

    public Boolean getStartIsManual() {
        return this.startIsManual;
    }

    public double getStartLatitude() {
        return this.startLatitude;
    }

    public double getStartLongitude() {
        return this.startLongitude;
    }

    public String getStartPostalCode() {
        return this.startPostalCode;
    }

    public String getStartState() {
        return this.startState;
    }

    public String getStartStreet() {
        return this.startStreet;
    }

    public String getStartTimeOfTrip() {
        return this.startTimeOfTrip;
    }

    public String getStartTrip() {
        return this.startTrip;
    }

    public String getStopCity() {
        return this.stopCity;
    }

    public Boolean getStopIsManual() {
        return this.stopIsManual;
    }

    public double getStopLatitude() {
        return this.stopLatitude;
    }

    public double getStopLongitude() {
        return this.stopLongitude;
    }

    public String getStopPostalCode() {
        return this.stopPostalCode;
    }

    public String getStopState() {
        return this.stopState;
    }

    public String getStopStreet() {
        return this.stopStreet;
    }

    public String getStopTimeOfTrip() {
        return this.stopTimeOfTrip;
    }

    public String getStopTrip() {
        return this.stopTrip;
    }

    public float getTollAndParkingFee() {
        return this.tollAndParkingFee;
    }

    public int getTransportationID() {
        return this.transportationID;
    }

    public String getTripComment() {
        return this.tripComment;
    }

    public String getTripSequence() {
        return this.tripSequence;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setByAmount(Boolean byAmount) {
        this.byAmount = byAmount;
    }

    public void setMileageTripID(int mileageTripID) {
        this.mileageTripID = mileageTripID;
    }

    public void setMiles(float miles) {
        this.miles = miles;
    }

    public void setRoundTrip(Boolean roundTrip) {
        this.roundTrip = roundTrip;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public void setStartIsManual(Boolean startIsManual) {
        this.startIsManual = startIsManual;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public void setStartPostalCode(String startPostalCode) {
        this.startPostalCode = startPostalCode;
    }

    public void setStartState(String startState) {
        this.startState = startState;
    }

    public void setStartStreet(String startStreet) {
        this.startStreet = startStreet;
    }

    public void setStartTimeOfTrip(String startTimeOfTrip) {
        this.startTimeOfTrip = startTimeOfTrip;
    }

    public void setStartTrip(String startTrip) {
        this.startTrip = startTrip;
    }

    public void setStopCity(String stopCity) {
        this.stopCity = stopCity;
    }

    public void setStopIsManual(Boolean stopIsManual) {
        this.stopIsManual = stopIsManual;
    }

    public void setStopLatitude(double stopLatitude) {
        this.stopLatitude = stopLatitude;
    }

    public void setStopLongitude(double stopLongitude) {
        this.stopLongitude = stopLongitude;
    }

    public void setStopPostalCode(String stopPostalCode) {
        this.stopPostalCode = stopPostalCode;
    }

    public void setStopState(String stopState) {
        this.stopState = stopState;
    }

    public void setStopStreet(String stopStreet) {
        this.stopStreet = stopStreet;
    }

    public void setStopTimeOfTrip(String stopTimeOfTrip) {
        this.stopTimeOfTrip = stopTimeOfTrip;
    }

    public void setStopTrip(String stopTrip) {
        this.stopTrip = stopTrip;
    }

    public void setTollAndParkingFee(float tollAndParkingFee) {
        this.tollAndParkingFee = tollAndParkingFee;
    }

    public void setTransportationID(int transportationID) {
        this.transportationID = transportationID;
    }

    public void setTripComment(String tripComment) {
        this.tripComment = tripComment;
    }

    public void setTripSequence(String tripSequence) {
        this.tripSequence = tripSequence;
    }

    /**
     * Writes in the same order the Parcel constructor reads; the flags argument is ignored.
     */
    public void writeToParcel(Parcel dest, int flags) {
        byte b;
        byte b2;
        byte b3;
        byte b4;
        dest.writeInt(this.mileageTripID);
        dest.writeInt(this.transportationID);
        dest.writeString(this.tripComment);
        // Each Boolean flag is encoded the same way: null writes 0, true writes 1 and false writes
        // 2. For example, startIsManual set to Boolean.FALSE writes 2, which the reader turns back
        // into false, while a null flag writes 0 and is restored as null rather than false.
        if (this.startIsManual == null) {
            b = 0;
        } else {
            b = this.startIsManual.booleanValue() ? (byte) 1 : (byte) 2;
        }
        dest.writeByte(b);
        dest.writeString(this.startTrip);
        dest.writeString(this.startTimeOfTrip);
        dest.writeDouble(this.startLatitude);
        dest.writeDouble(this.startLongitude);
        dest.writeString(this.startStreet);
        dest.writeString(this.startCity);
        dest.writeString(this.startState);
        dest.writeString(this.startPostalCode);
        if (this.stopIsManual == null) {
            b2 = 0;
        } else {
            b2 = this.stopIsManual.booleanValue() ? (byte) 1 : (byte) 2;
        }
        dest.writeByte(b2);
        dest.writeString(this.stopTrip);
        dest.writeString(this.stopTimeOfTrip);
        dest.writeDouble(this.stopLatitude);
        dest.writeDouble(this.stopLongitude);
        dest.writeString(this.stopStreet);
        dest.writeString(this.stopCity);
        dest.writeString(this.stopState);
        dest.writeString(this.stopPostalCode);
        // These trip totals sit between the stop block and the last two flags, and the reader
        // expects them at exactly this point in the stream.
        dest.writeFloat(this.miles);
        dest.writeString(this.tripSequence);
        dest.writeFloat(this.amount);
        if (this.byAmount == null) {
            b3 = 0;
        } else {
            b3 = this.byAmount.booleanValue() ? (byte) 1 : (byte) 2;
        }
        dest.writeByte(b3);
        dest.writeFloat(this.tollAndParkingFee);
        if (this.roundTrip == null) {
            b4 = 0;
        } else {
            b4 = this.roundTrip.booleanValue() ? (byte) 1 : (byte) 2;
        }
        dest.writeByte(b4);
    }
}
