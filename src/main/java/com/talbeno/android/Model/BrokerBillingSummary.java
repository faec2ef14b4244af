/*
 * Holds one billing summary of 25 fields and passes it between Android components as a Parcelable.
 * The fields cover ids, period dates, names, durations, money amounts and status strings. Nothing
 * here parses, checks or derives any value. The setters and the Parcel constructor store what they
 * are given, and writeToParcel writes the fields back in the same fixed order. Ints, doubles and
 * strings sit side by side in that order. The order and the type of each step must match exactly
 * between writing and reading, because reading one value as the wrong type or at the wrong
 * position shifts every value after it.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class BrokerBillingSummary implements Parcelable {
    private int billingSummaryId;
    private int clientId;
    private String startDate;
    private String endDate;
    private String brokerName;
    /**
     * Both durations are kept as raw strings, and nothing in this class parses them or checks them
     * against each other.
     */
    private String actualDuration;
    private String billableDuration;
    /**
     * Stored as given. Nothing in this class works out invoiceAmount from hourlyRate and the
     * durations, so the two can disagree if a caller sets them separately.
     */
    private double hourlyRate;
    private double invoiceAmount;
    private String paymentStatus;
    private String approvalUserName;
    private String approvalDateTime;
    private String signedUserName;
    private String signedDateTime;
    private String reviewedUserName;
    private String reviewedDateTime;
    private String userName;
    private int userId;
    private int paidToId;
    private String vendorName;
    private String summaryStatus;
    /**
     * A plain int flag. This class gives no meaning to particular values and does not limit their
     * range.
     */
    private int signFlag;
    private String noteTitle;
    private String rejectedBy;
    private int brokerId;

    public BrokerBillingSummary() {
    }

    /**
     * Reads the 25 fields in the write order: two ints, five strings, two doubles, seven strings,
     * two ints, two strings, one int, two strings, one int. A double read where an int was written
     * takes a different number of bytes, so any mismatch misreads everything after it.
     */
    protected BrokerBillingSummary(Parcel in) {
        billingSummaryId = in.readInt();
        clientId = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        brokerName = in.readString();
        actualDuration = in.readString();
        billableDuration = in.readString();
        hourlyRate = in.readDouble();
        invoiceAmount = in.readDouble();
        paymentStatus = in.readString();
        approvalUserName = in.readString();
        approvalDateTime = in.readString();
        signedUserName = in.readString();
        signedDateTime = in.readString();
        reviewedUserName = in.readString();
        reviewedDateTime = in.readString();
        userName = in.readString();
        userId = in.readInt();
        paidToId = in.readInt();
        vendorName = in.readString();
        summaryStatus = in.readString();
        signFlag = in.readInt();
        noteTitle = in.readString();
        rejectedBy = in.readString();
        brokerId = in.readInt();
    }

    /**
     * Used by the platform, and by any parent that reads this type from a Parcel, to rebuild
     * instances.
     */
    public static final Creator<BrokerBillingSummary> CREATOR = new Creator<BrokerBillingSummary>() {
        @Override
        public BrokerBillingSummary createFromParcel(Parcel in) {
            return new BrokerBillingSummary(in);
        }

        @Override
        public BrokerBillingSummary[] newArray(int size) {
            return new BrokerBillingSummary[size];
        }
    };

    public String getActualDuration() {
        return actualDuration;
    }

    public String getApprovalDateTime() {
        return approvalDateTime;
    }

    public String getApprovalUserName() {
        return approvalUserName;
    }

    public String getBillableDuration() {
        return billableDuration;
    }

    /**
     * The field is a primitive int, so the value is boxed on return and is never null. For
     * example, a stored 42 comes back as Integer 42.
     */
    public Integer getBillingSummaryId() {
        return billingSummaryId;
    }

    public int getBrokerId() {
        return brokerId;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public int getClientId() {
        return clientId;
    }

    public String getEndDate() {
        return endDate;
    }

    public double getHourlyRate() {
        return hourlyRate;
    }

    public double getInvoiceAmount() {
        return invoiceAmount;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public int getPaidToId() {
        return paidToId;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getRejectedBy() {
        return rejectedBy;
    }

    public String getReviewedDateTime() {
        return reviewedDateTime;
    }

    public String getReviewedUserName() {
        return reviewedUserName;
    }

    public int getSignFlag() {
        return signFlag;
    }

    public String getSignedDateTime() {
        return signedDateTime;
    }

    public String getSignedUserName() {
        return signedUserName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSummaryStatus() {
        return summaryStatus;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setActualDuration(String actualDuration) {
        this.actualDuration = actualDuration;
    }

    public void setApprovalDateTime(String approvalDateTime) {
        this.approvalDateTime = approvalDateTime;
    }

    public void setApprovalUserName(String approvalUserName) {
        this.approvalUserName = approvalUserName;
    }

    public void setBillableDuration(String billableDuration) {
        this.billableDuration = billableDuration;
    }

    /**
     * The Integer is unboxed into the int field. Passing null throws NullPointerException, and the
     * id stays unchanged.
     */
    public void setBillingSummaryId(Integer billingSummaryId) {
        this.billingSummaryId = billingSummaryId;
    }

    public void setBrokerId(int brokerId) {
        this.brokerId = brokerId;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHourlyRate(double hourlyRate) {
        this.hourlyRate = hourlyRate;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public void setPaidToId(int paidToId) {
        this.paidToId = paidToId;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setRejectedBy(String rejectedBy) {
        this.rejectedBy = rejectedBy;
    }

    public void setReviewedDateTime(String reviewedDateTime) {
        this.reviewedDateTime = reviewedDateTime;
    }

    public void setReviewedUserName(String reviewedUserName) {
        this.reviewedUserName = reviewedUserName;
    }

    public void setSignFlag(int signFlag) {
        this.signFlag = signFlag;
    }

    public void setSignedDateTime(String signedDateTime) {
        this.signedDateTime = signedDateTime;
    }

    public void setSignedUserName(String signedUserName) {
        this.signedUserName = signedUserName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSummaryStatus(String summaryStatus) {
        this.summaryStatus = summaryStatus;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // billingSummaryId is written first and brokerId last. New fields must be added at
        // matching positions here and in the Parcel constructor.
        dest.writeInt(billingSummaryId);
        dest.writeInt(clientId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(brokerName);
        dest.writeString(actualDuration);
        dest.writeString(billableDuration);
        dest.writeDouble(hourlyRate);
        dest.writeDouble(invoiceAmount);
        dest.writeString(paymentStatus);
        dest.writeString(approvalUserName);
        dest.writeString(approvalDateTime);
        dest.writeString(signedUserName);
        dest.writeString(signedDateTime);
        dest.writeString(reviewedUserName);
        dest.writeString(reviewedDateTime);
        dest.writeString(userName);
        dest.writeInt(userId);
        dest.writeInt(paidToId);
        dest.writeString(vendorName);
        dest.writeString(summaryStatus);
        dest.writeInt(signFlag);
        dest.writeString(noteTitle);
        dest.writeString(rejectedBy);
        dest.writeInt(brokerId);
    }
}
