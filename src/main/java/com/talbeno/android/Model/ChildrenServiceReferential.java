/*
 * Pairs a client id with an int billing value and makes the pair parcelable through CREATOR and
 * the protected constructor.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildrenServiceReferential implements Parcelable {
    public static final Creator<ChildrenServiceReferential> CREATOR = new Creator<ChildrenServiceReferential>() {
        @Override
        public ChildrenServiceReferential createFromParcel(Parcel in) {
            return new ChildrenServiceReferential(in);
        }

        @Override
        public ChildrenServiceReferential[] newArray(int size) {
            return new ChildrenServiceReferential[size];
        }
    };
    private int clientId;
    private int billingValue;

    public ChildrenServiceReferential() {
    }

    /**
     * Reads billingValue first and clientId second, reversing the declaration order but matching
     * writeToParcel. Both are ints, so swapping one side would silently exchange them: client 12
     * with billing 3 would arrive as client 3 with billing 12.
     */
    protected ChildrenServiceReferential(Parcel in) {
        billingValue = in.readInt();
        clientId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBillingValue() {
        return billingValue;
    }

    public int getClientId() {
        return clientId;
    }

    public void setBillingValue(int billingValue) {
        this.billingValue = billingValue;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(billingValue);
        dest.writeInt(clientId);
    }
}
