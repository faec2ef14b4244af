/*
 * Gson target that groups two lists, service results under the key serviceresults and therapy
 * entries under therapyResult, with a getter and setter for each. Either list stays null when its
 * key is absent.
 */
package com.talbeno.android.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServiceSummaryListResponse implements Parcelable {
    public static final Creator<ServiceSummaryListResponse> CREATOR = new Creator<ServiceSummaryListResponse>() {
        @Override
        public ServiceSummaryListResponse createFromParcel(Parcel in) {
            return new ServiceSummaryListResponse(in);
        }

        @Override
        public ServiceSummaryListResponse[] newArray(int size) {
            return new ServiceSummaryListResponse[size];
        }
    };

    /**
     * Returns the stored list itself, so edits made through it change this response.
     */
    public ArrayList<ServiceSummaryResultResponse> getServiceresults() {
        return serviceresults;
    }

    /**
     * Each element is a ServiceSummaryResultResponse that holds its own list of duration entries.
     */
    @Expose
    @SerializedName("serviceresults")
    private ArrayList<ServiceSummaryResultResponse> serviceresults = null;

    public ArrayList<ServiceSummaryTherapyResponse> getTherapyResult() {
        return therapyResult;
    }

    /**
     * ServiceSummaryTherapyResponse has only a two-argument constructor, so Gson creates these
     * elements without calling it.
     */
    @Expose
    @SerializedName("therapyResult")
    private ArrayList<ServiceSummaryTherapyResponse> therapyResult = null;

    protected ServiceSummaryListResponse(Parcel in) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public void setServiceresults(ArrayList<ServiceSummaryResultResponse> serviceresults) {
        this.serviceresults = serviceresults;
    }

    @SuppressWarnings("unused")
    public void setTherapyResult(ArrayList<ServiceSummaryTherapyResponse> therapyResult) {
        this.therapyResult = therapyResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
