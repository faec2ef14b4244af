/*
 * Groups two lists of CalendarEntry with a message string and makes the group Parcelable.
 * writeToParcel writes both lists and then the message, and the Parcel constructor reads them back
 * in that same order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.CalendarEntry;

import java.util.ArrayList;
import java.util.List;

public class ServiceGiven implements Parcelable {

    private ArrayList<CalendarEntry> noServiceGivenIndividualList;
    /**
     * Declared as List while the other list is an ArrayList. writeTypedList accepts any List, so
     * the setter can take any implementation, but after a parcel round trip the field always holds
     * an ArrayList.
     */
    private List<CalendarEntry> noBillableServiceIndividualList;
    private String message;

    public ServiceGiven() {
    }

    protected ServiceGiven(Parcel in) {
        // A list written as null is read back as null, not as an empty list.
        noServiceGivenIndividualList = in.createTypedArrayList(CalendarEntry.CREATOR);
        noBillableServiceIndividualList = in.createTypedArrayList(CalendarEntry.CREATOR);
        message = in.readString();
    }

    public static final Creator<ServiceGiven> CREATOR = new Creator<ServiceGiven>() {
        @Override
        public ServiceGiven createFromParcel(Parcel in) {
            return new ServiceGiven(in);
        }

        @Override
        public ServiceGiven[] newArray(int size) {
            return new ServiceGiven[size];
        }
    };

    public ArrayList<CalendarEntry> getNoServiceGivenIndividualList() {
        return noServiceGivenIndividualList;
    }

    public void setNoServiceGivenIndividualList(ArrayList<CalendarEntry> noServiceGivenIndividualList) {
        this.noServiceGivenIndividualList = noServiceGivenIndividualList;
    }

    public List<CalendarEntry> getNoBillableServiceIndividualList() {
        return noBillableServiceIndividualList;
    }

    public void setNoBillableServiceIndividualList(List<CalendarEntry> noBillableServiceIndividualList) {
        this.noBillableServiceIndividualList = noBillableServiceIndividualList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor: the no-service list first, then the
        // no-billable list, then the message.
        dest.writeTypedList(noServiceGivenIndividualList);
        dest.writeTypedList(noBillableServiceIndividualList);
        dest.writeString(message);
    }
}
