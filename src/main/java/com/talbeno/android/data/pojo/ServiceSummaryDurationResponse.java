/*
 * Describes a service duration entry that is parsed from JSON and moved between Android components
 * as a Parcelable. Six fields come from JSON keys, while serviceDate and headerId carry no Gson
 * annotations. The parcel constructor and writeToParcel must visit the fields in one fixed order
 * (id, therapyID, therapyType, individualServerd, employeeDuration, serviceDuration, serviceDate,
 * headerId), because a Parcel is read back strictly in write order. A new field must be added at
 * the same position in both.
 */
package com.talbeno.android.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceSummaryDurationResponse implements Parcelable {
    public static final Creator<ServiceSummaryDurationResponse> CREATOR = new Creator<ServiceSummaryDurationResponse>() {
        @Override
        public ServiceSummaryDurationResponse createFromParcel(Parcel in) {
            return new ServiceSummaryDurationResponse(in);
        }

        @Override
        public ServiceSummaryDurationResponse[] newArray(int size) {
            return new ServiceSummaryDurationResponse[size];
        }
    };
    @Expose
    @SerializedName("individualServerd")
    private Integer individualServerd;
    @Expose
    @SerializedName("employeeDuration")
    private String employeeDuration;
    @Expose
    @SerializedName("serviceDuration")
    private String serviceDuration;
    @Expose
    @SerializedName("therapyID")
    private Integer therapyID;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("therapyType")
    private String therapyType;
    private String serviceDate;

    /**
     * This is a primitive int, so it is 0 until it is set.
     */
    private int headerId;

    protected ServiceSummaryDurationResponse(Parcel in) {
        // Each nullable Integer is preceded by a presence byte: 0 means null with no int
        // following, and any other value means an int follows. For example, with id = 7 and
        // therapyID = null, the stream starts 1, 7, 0, followed by therapyType.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            therapyID = null;
        } else {
            therapyID = in.readInt();
        }
        therapyType = in.readString();
        if (in.readByte() == 0) {
            individualServerd = null;
        } else {
            individualServerd = in.readInt();
        }
        employeeDuration = in.readString();
        serviceDuration = in.readString();
        serviceDate = in.readString();
        // headerId is a primitive, so it is always read and written as a bare int with no presence
        // byte.
        headerId = in.readInt();
    }

    public String getEmployeeDuration() {
        return employeeDuration;
    }

    public void setEmployeeDuration(String employeeDuration) {
        this.employeeDuration = employeeDuration;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIndividualServerd() {
        return individualServerd;
    }

    public void setIndividualServerd(Integer individualServerd) {
        this.individualServerd = individualServerd;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getServiceDuration() {
        return serviceDuration;
    }

    public void setServiceDuration(String serviceDuration) {
        this.serviceDuration = serviceDuration;
    }

    public Integer getTherapyID() {
        return therapyID;
    }

    public void setTherapyID(Integer therapyID) {
        this.therapyID = therapyID;
    }

    public String getTherapyType() {
        return therapyType;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
    }

    /**
     * Getter  for headerId
     */
    public int getHeaderId() {
        return headerId;
    }

    /**
     * Setter For headerId
     */
    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor by writing a presence byte before each boxed Integer. This lets
        // null survive the round trip instead of failing when the value is unboxed for writeInt.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (therapyID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(therapyID);
        }
        dest.writeString(therapyType);
        if (individualServerd == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(individualServerd);
        }
        dest.writeString(employeeDuration);
        dest.writeString(serviceDuration);
        dest.writeString(serviceDate);
        dest.writeInt(headerId);
    }
}
