/*
 * Groups an id and a service date with a list of service duration entries. It is parsed from JSON
 * and passed between Android components as a Parcelable. The duration entries are written and
 * rebuilt through their own CREATOR, so the whole tree travels in one parcel. Write and read order
 * is id, then serviceDate, then the list, and both sides must change together.
 */
package com.talbeno.android.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceSummaryResultResponse implements Parcelable {
    public static final Creator<ServiceSummaryResultResponse> CREATOR = new Creator<ServiceSummaryResultResponse>() {
        @Override
        public ServiceSummaryResultResponse createFromParcel(Parcel in) {
            return new ServiceSummaryResultResponse(in);
        }

        @Override
        public ServiceSummaryResultResponse[] newArray(int size) {
            return new ServiceSummaryResultResponse[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    /**
     * This stays null when the JSON has no empServiceDurationList key.
     */
    @Expose
    @SerializedName("empServiceDurationList")
    private ArrayList<ServiceSummaryDurationResponse> empServiceDurationList = null;


    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("serviceDate")
    private String serviceDate;

    protected ServiceSummaryResultResponse(Parcel in) {
        // Uses the same presence-byte scheme as the duration entries: 0 means id was null and no
        // int follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        serviceDate = in.readString();
        // A list that was written as null comes back as null, not empty, so the missing-key state
        // from JSON survives the round trip.
        empServiceDurationList = in.createTypedArrayList(ServiceSummaryDurationResponse.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public void setEmpServiceDurationList(ArrayList<ServiceSummaryDurationResponse> empServiceDurationList) {
        this.empServiceDurationList = empServiceDurationList;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public ArrayList<ServiceSummaryDurationResponse> getEmpServiceDurationList() {
        return empServiceDurationList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(serviceDate);
        dest.writeTypedList(empServiceDurationList);
    }
}
