/*
 * An Android Parcelable mileage report: ids, status, version and total miles, date and text
 * fields, an approved flag, a receipt byte array, and three lists (trips, locations, photos).
 * CREATOR rebuilds a report from a Parcel; the protected constructor reads every field in the
 * order writeToParcel writes it. The lists are written with writeTypedList, so each element is
 * written through its own type's writeToParcel, and the nested CREATORs must match those types.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.MileagePhoto;

import java.util.ArrayList;

public class MileageReport implements Parcelable {
    public int reportId, userId, statusCode, version, totalMiles;
    public String startDate, endDate, notes, signature, location, vehicleName, purpose;
    public ArrayList<Emp_Mileage_Locations> locations;
    public ArrayList<MileagePhoto> photos;
    public boolean approved;
    /**
     * Raw bytes sent through the Parcel with writeByteArray; a null array stays null after the
     * round trip.
     */
    public byte[] receipt;
    public ArrayList<MileageTrip> trips;

    /**
     * The read order is reportId, userId, startDate, endDate, notes, signature, approved,
     * statusCode, location, vehicleName, purpose, trips, locations, photos, totalMiles, receipt,
     * version, and it must stay identical to writeToParcel.
     */
    protected MileageReport(Parcel in) {
        reportId = in.readInt();
        userId = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        notes = in.readString();
        signature = in.readString();
        // approved was written as 1 or 0; any non-zero byte reads as true.
        approved = in.readByte() != 0;
        statusCode = in.readInt();
        location = in.readString();
        vehicleName = in.readString();
        purpose = in.readString();
        // The three lists come back in the order trips, locations, photos; each one uses the
        // CREATOR of its element type, and a list written as null comes back null.
        trips = in.createTypedArrayList(MileageTrip.CREATOR);
        locations = in.createTypedArrayList(Emp_Mileage_Locations.CREATOR);
        photos = in.createTypedArrayList(MileagePhoto.CREATOR);
        totalMiles = in.readInt();
        receipt = in.createByteArray();
        version = in.readInt();
    }

    public MileageReport() {
    }


    public static final Creator<MileageReport> CREATOR = new Creator<MileageReport>() {
        @Override
        public MileageReport createFromParcel(Parcel in) {
            return new MileageReport(in);
        }

        @Override
        public MileageReport[] newArray(int size) {
            return new MileageReport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the report in the same order the Parcel constructor reads it; version is written last
     * and read last.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(reportId);
        parcel.writeInt(userId);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        parcel.writeString(notes);
        parcel.writeString(signature);
        parcel.writeByte((byte) (approved ? 1 : 0));
        parcel.writeInt(statusCode);
        parcel.writeString(location);
        parcel.writeString(vehicleName);
        parcel.writeString(purpose);
        parcel.writeTypedList(trips);
        parcel.writeTypedList(locations);
        parcel.writeTypedList(photos);
        parcel.writeInt(totalMiles);
        parcel.writeByteArray(receipt);
        parcel.writeInt(version);
    }
}
