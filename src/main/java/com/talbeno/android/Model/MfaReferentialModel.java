/*
 * Carries three lists of device records (types, selections and transports) through an Android
 * Parcel, each list in a fixed slot. writeToParcel writes the type, selection and transport lists
 * in that order. The Parcel constructor reads them back in the same order, using each nested
 * class's CREATOR, so the two methods must change together. Each nested class is itself
 * Parcelable. Each has public fields, a no-arg constructor for building instances by hand, and a
 * Parcel constructor that mirrors its own writeToParcel field order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable bundle of three lists. Unlike the TORVANIX models, the lists are not initialised, so the
 * getters return null until set or unparcelled.
 */
public class MfaReferentialModel implements Parcelable {
    private ArrayList<MfaDeviceTypeListModel> deviceTypeListModelArrayList;
    private ArrayList<MfaDeviceSelectionListModel> deviceSelectionListModelArrayList;
    private ArrayList<MfaDeviceTransportModel> deviceTransportModelArrayList;

    public MfaReferentialModel() {
    }

    /**
     * Reads the three lists in the order they were written. Each createTypedArrayList call
     * consumes a count and then that many records, so reading them out of order would hand one
     * type's bytes to another type's creator.
     */
    protected MfaReferentialModel(Parcel in) {
        deviceTypeListModelArrayList = in.createTypedArrayList(MfaDeviceTypeListModel.CREATOR);
        deviceSelectionListModelArrayList = in.createTypedArrayList(MfaDeviceSelectionListModel.CREATOR);
        deviceTransportModelArrayList = in.createTypedArrayList(MfaDeviceTransportModel.CREATOR);
    }

    /**
     * Android's unparcelling entry point. createFromParcel delegates to the protected constructor,
     * and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<MfaReferentialModel> CREATOR = new Creator<MfaReferentialModel>() {
        @Override
        public MfaReferentialModel createFromParcel(Parcel in) {
            return new MfaReferentialModel(in);
        }

        @Override
        public MfaReferentialModel[] newArray(int size) {
            return new MfaReferentialModel[size];
        }
    };

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this model.
     * The getter names end in ArrayList, while the matching setters end in ListModelArrayList.
     */
    public ArrayList<MfaDeviceSelectionListModel> getDeviceSelectionArrayList() {
        return deviceSelectionListModelArrayList;
    }

    public ArrayList<MfaDeviceTransportModel> getDeviceTransportArrayList() {
        return deviceTransportModelArrayList;
    }

    public ArrayList<MfaDeviceTypeListModel> getDeviceTypeArrayList() {
        return deviceTypeListModelArrayList;
    }

    /**
     * Stores the given reference as is. A null passed here is kept, and writeToParcel then writes
     * it as a null list.
     */
    public void setDeviceSelectionListModelArrayList(ArrayList<MfaDeviceSelectionListModel> deviceSelectionListModelArrayList) {
        this.deviceSelectionListModelArrayList = deviceSelectionListModelArrayList;
    }

    public void setDeviceTransportModelArrayList(ArrayList<MfaDeviceTransportModel> deviceTransportModelArrayList) {
        this.deviceTransportModelArrayList = deviceTransportModelArrayList;
    }

    public void setDeviceTypeListModelArrayList(ArrayList<MfaDeviceTypeListModel> deviceTypeListModelArrayList) {
        this.deviceTypeListModelArrayList = deviceTypeListModelArrayList;
    }

    /**
     * Returns 0 because nothing in these lists writes file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is unused. Each list is written as a count followed by its items, and a
     * null list is written as a null marker that createTypedArrayList turns back into null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(deviceTypeListModelArrayList);
        parcel.writeTypedList(deviceSelectionListModelArrayList);
        parcel.writeTypedList(deviceTransportModelArrayList);
    }


    /**
     * Device type entry holding an int id and a type string. Its parcel form is the id first, then
     * the string; for example, id 3 is written as writeInt(3) followed by writeString of the type.
     */
    public static class MfaDeviceTypeListModel implements Parcelable {
        public int deviceTypeId;
        public String deviceType;

        public MfaDeviceTypeListModel() {
        }

        /**
         * Must read in writeToParcel's order, int then string, or the string read would consume
         * the id's bytes.
         */
        protected MfaDeviceTypeListModel(Parcel in) {
            deviceTypeId = in.readInt();
            deviceType = in.readString();
        }

        public static final Creator<MfaDeviceTypeListModel> CREATOR = new Creator<MfaDeviceTypeListModel>() {
            @Override
            public MfaDeviceTypeListModel createFromParcel(Parcel in) {
                return new MfaDeviceTypeListModel(in);
            }

            @Override
            public MfaDeviceTypeListModel[] newArray(int size) {
                return new MfaDeviceTypeListModel[size];
            }
        };

        public String getDeviceType() {
            return deviceType;
        }

        public int getDeviceTypeId() {
            return deviceTypeId;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setDeviceTypeId(int deviceTypeId) {
            this.deviceTypeId = deviceTypeId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(deviceTypeId);
            parcel.writeString(deviceType);
        }
    }

    /**
     * Pairs a device type string with a value string. Both travel as strings in the order
     * deviceType, then value.
     */
    public static class MfaDeviceSelectionListModel implements Parcelable {
        public String deviceType;
        public String value;

        public MfaDeviceSelectionListModel() {
        }

        /**
         * Both fields are strings, so swapping these two reads would compile and run but silently
         * exchange the values.
         */
        protected MfaDeviceSelectionListModel(Parcel in) {
            deviceType = in.readString();
            value = in.readString();
        }

        public static final Creator<MfaDeviceSelectionListModel> CREATOR = new Creator<MfaDeviceSelectionListModel>() {
            @Override
            public MfaDeviceSelectionListModel createFromParcel(Parcel in) {
                return new MfaDeviceSelectionListModel(in);
            }

            @Override
            public MfaDeviceSelectionListModel[] newArray(int size) {
                return new MfaDeviceSelectionListModel[size];
            }
        };

        public String getDeviceType() {
            return deviceType;
        }

        public String getValue() {
            return value;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(deviceType);
            parcel.writeString(value);
        }
    }


    /**
     * Three strings travel in the order deviceType, transportMethod, transportCode, and the Parcel
     * constructor reads them in the same order.
     */
    public static class MfaDeviceTransportModel implements Parcelable {
        public String deviceType;
        public String transportMethod;
        public String transportCode;

        public MfaDeviceTransportModel() {
        }

        /**
         * Swapping the method and code reads would silently exchange the two values, since both
         * are strings.
         */
        protected MfaDeviceTransportModel(Parcel in) {
            deviceType = in.readString();
            transportMethod = in.readString();
            transportCode = in.readString();
        }

        public static final Creator<MfaDeviceTransportModel> CREATOR = new Creator<MfaDeviceTransportModel>() {
            @Override
            public MfaDeviceTransportModel createFromParcel(Parcel in) {
                return new MfaDeviceTransportModel(in);
            }

            @Override
            public MfaDeviceTransportModel[] newArray(int size) {
                return new MfaDeviceTransportModel[size];
            }
        };

        public String getDeviceType() {
            return deviceType;
        }

        public String getTransportCode() {
            return transportCode;
        }

        public String getTransportMethod() {
            return transportMethod;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setTransportCode(String transportCode) {
            this.transportCode = transportCode;
        }

        public void setTransportMethod(String transportMethod) {
            this.transportMethod = transportMethod;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order here defines the parcel layout that the Parcel constructor above depends on.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(deviceType);
            parcel.writeString(transportMethod);
            parcel.writeString(transportCode);
        }
    }
}
