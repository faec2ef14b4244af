/*
 * Groups three billing lists (invoice details, broker summary details and rejection entries) into
 * one Parcelable object. writeToParcel writes them in that order, and both the Parcel constructor
 * and readFromParcel read them back in the same order, so all three must change together.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BillingSummary implements Parcelable {
    public BillingSummary() {
    }

    private ArrayList<BrokerSummaryInvoiceDetails> invoiceDetailsArrayList;
    private ArrayList<BrokerSummaryDetails> brokerSummaryDetailsArrayList;
    private ArrayList<BillngSummaryRejectionList> billingRejectionArrayList;

    public ArrayList<BillngSummaryRejectionList> getBillingRejectionArrayList() {
        return billingRejectionArrayList;
    }

    public ArrayList<BrokerSummaryDetails> getBrokerSummaryDetailsArrayList() {
        return brokerSummaryDetailsArrayList;
    }

    public ArrayList<BrokerSummaryInvoiceDetails> getInvoiceDetailsArrayList() {
        return invoiceDetailsArrayList;
    }

    public void setBillingRejectionArrayList(ArrayList<BillngSummaryRejectionList> billingRejectionArrayList) {
        this.billingRejectionArrayList = billingRejectionArrayList;
    }

    public void setBrokerSummaryDetailsArrayList(ArrayList<BrokerSummaryDetails> brokerSummaryDetailsArrayList) {
        this.brokerSummaryDetailsArrayList = brokerSummaryDetailsArrayList;
    }

    public void setInvoiceDetailsArrayList(ArrayList<BrokerSummaryInvoiceDetails> invoiceDetailsArrayList) {
        this.invoiceDetailsArrayList = invoiceDetailsArrayList;
    }

    protected BillingSummary(Parcel in) {
        // The invoice list uses readList, paired with writeList, which stores each element with
        // its type and needs a class loader to rebuild it. The other two lists are typed lists
        // built through each element type's CREATOR. readList fills the fresh ArrayList assigned
        // inline, so after this step the invoice field is not null.
        in.readList(invoiceDetailsArrayList=new ArrayList(), BrokerSummaryInvoiceDetails.class.getClassLoader());
        brokerSummaryDetailsArrayList = in.createTypedArrayList(BrokerSummaryDetails.CREATOR);
        billingRejectionArrayList = in.createTypedArrayList(BillngSummaryRejectionList.CREATOR);
    }

    public static final Creator<BillingSummary> CREATOR = new Creator<BillingSummary>() {
        @Override
        public BillingSummary createFromParcel(Parcel in) {
            return new BillingSummary(in);
        }

        @Override
        public BillingSummary[] newArray(int size) {
            return new BillingSummary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Repeats the constructor's reads so an existing instance can be refilled from a parcel. It
     * replaces all three lists rather than merging into them.
     */
    public void readFromParcel(Parcel in){
        in.readList(invoiceDetailsArrayList=new ArrayList(), BrokerSummaryInvoiceDetails.class.getClassLoader());
        brokerSummaryDetailsArrayList = in.createTypedArrayList(BrokerSummaryDetails.CREATOR);
        billingRejectionArrayList = in.createTypedArrayList(BillngSummaryRejectionList.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(invoiceDetailsArrayList);
        dest.writeTypedList(brokerSummaryDetailsArrayList);
        dest.writeTypedList(billingRejectionArrayList);
    }
}
