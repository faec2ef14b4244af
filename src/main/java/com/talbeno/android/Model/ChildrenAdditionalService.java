/*
 * Pairs an additional-service id with its text and lets Android carry the pair between components
 * through a Parcel. writeToParcel flattens the pair, and CREATOR rebuilds an instance by handing
 * the Parcel to the protected constructor.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildrenAdditionalService implements Parcelable {
    public static final Creator<ChildrenAdditionalService> CREATOR = new Creator<ChildrenAdditionalService>() {
        @Override
        public ChildrenAdditionalService createFromParcel(Parcel in) {
            return new ChildrenAdditionalService(in);
        }

        @Override
        public ChildrenAdditionalService[] newArray(int size) {
            return new ChildrenAdditionalService[size];
        }
    };
    private String additionalService;
    private int additionServiceId;

    public ChildrenAdditionalService() {

    }

    /**
     * Reads the int before the String, the same order writeToParcel writes them. Swapping either
     * side would read the id from string bytes and misalign the text.
     */
    protected ChildrenAdditionalService(Parcel in) {
        additionServiceId = in.readInt();
        additionalService = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written into the Parcel.
        return 0;
    }

    public int getAdditionServiceId() {
        return additionServiceId;
    }

    public String getAdditionalService() {
        return additionalService;
    }

    public void setAdditionServiceId(int additionServiceId) {
        this.additionServiceId = additionServiceId;
    }

    public void setAdditionalService(String additionalService) {
        this.additionalService = additionalService;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(additionServiceId);
        dest.writeString(additionalService);
    }

}
