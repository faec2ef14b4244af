/*
 * Carries approval and validation values for service documentation as boolean flags, int status
 * codes and date strings, and makes them Parcelable. The Parcel constructor reads the fifteen
 * fields in exactly the order writeToParcel writes them, and CREATOR routes parcel data to that
 * constructor. The class itself does not check or interpret any field; it only stores values and
 * moves them through a Parcel.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceDocumentationValidation implements Parcelable {
    private boolean approveFlag;
    /**
     * Dates are kept as raw strings and are never parsed here, so their format is whatever the
     * code that fills them uses.
     */
    private String brokerLockDate;
    private int Approval;
    private int ClientStatus;
    private int availableStatus;
    /**
     * allowDocument is an int while approveAllowDocument is a boolean. The parcel code uses
     * writeInt for one and a byte for the other, so changing either type means changing both
     * parcel methods.
     */
    private int allowDocument;
    private String budgetStatus;
    /**
     * Despite its name this is an int, exposed through getIsSupportBrokerage and
     * setIsSupportBrokerage.
     */
    private int isSupportBrokerage;
    private int approveAvailableStatus;
    private boolean approveAllowDocument;
    private String approveBudgetStatus;
    private int approveAmountFlag;
    private String lastInstanceStartDate;
    private String lockDate;
    /**
     * Defaults to 0 on the no-arg constructor, like every int field here. Booleans default to
     * false and strings to null.
     */
    private int monthDays;

    public ServiceDocumentationValidation() {
    }

    /**
     * Fields are read in the same sequence writeToParcel writes them. The two booleans are single
     * bytes, and any non-zero byte reads as true.
     */
    protected ServiceDocumentationValidation(Parcel in) {
        approveFlag = in.readByte() != 0;
        brokerLockDate = in.readString();
        Approval = in.readInt();
        ClientStatus = in.readInt();
        availableStatus = in.readInt();
        allowDocument = in.readInt();
        budgetStatus = in.readString();
        isSupportBrokerage = in.readInt();
        approveAvailableStatus = in.readInt();
        approveAllowDocument = in.readByte() != 0;
        approveBudgetStatus = in.readString();
        approveAmountFlag = in.readInt();
        lastInstanceStartDate = in.readString();
        lockDate = in.readString();
        monthDays = in.readInt();
    }

    public static final Creator<ServiceDocumentationValidation> CREATOR = new Creator<ServiceDocumentationValidation>() {
        @Override
        public ServiceDocumentationValidation createFromParcel(Parcel in) {
            return new ServiceDocumentationValidation(in);
        }

        @Override
        public ServiceDocumentationValidation[] newArray(int size) {
            return new ServiceDocumentationValidation[size];
        }
    };

    /**
     * This getter and getApproveFlag both return the same field, so callers get the same value
     * whichever name they use.
     */
    public boolean isApproveFlag() {
        return approveFlag;
    }

    public boolean getApproveFlag() {
        return approveFlag;
    }

    public void setApproveFlag(boolean approveFlag) {
        this.approveFlag = approveFlag;
    }

    public String getBrokerLockDate() {
        return brokerLockDate;
    }

    public void setBrokerLockDate(String brokerLockDate) {
        this.brokerLockDate = brokerLockDate;
    }

    public int getApproval() {
        return Approval;
    }

    public void setApproval(int approval) {
        Approval = approval;
    }

    public int getClientStatus() {
        return ClientStatus;
    }

    public void setClientStatus(int clientStatus) {
        ClientStatus = clientStatus;
    }

    public int getAvailableStatus() {
        return availableStatus;
    }

    public void setAvailableStatus(int availableStatus) {
        this.availableStatus = availableStatus;
    }

    public int getAllowDocument() {
        return allowDocument;
    }

    public void setAllowDocument(int allowDocument) {
        // The unusual spacing has no effect; this assigns the argument to the field like every
        // other setter.
        this. allowDocument= allowDocument;
    }

    public String getBudgetStatus() {
        return budgetStatus;
    }

    public void setBudgetStatus(String budgetStatus) {
        this.budgetStatus = budgetStatus;
    }

    public int getIsSupportBrokerage() {
        return isSupportBrokerage;
    }

    public void setIsSupportBrokerage(int isSupportBrokerage) {
        this.isSupportBrokerage = isSupportBrokerage;
    }

    public int getApproveAvailableStatus() {
        return approveAvailableStatus;
    }

    public void setApproveAvailableStatus(int approveAvailableStatus) {
        this.approveAvailableStatus = approveAvailableStatus;
    }

    public boolean isApproveAllowDocument() {
        return approveAllowDocument;
    }

    public void setApproveAllowDocument(boolean approveAllowDocument) {
        this.approveAllowDocument = approveAllowDocument;
    }

    public String getApproveBudgetStatus() {
        return approveBudgetStatus;
    }

    public void setApproveBudgetStatus(String approveBudgetStatus) {
        this.approveBudgetStatus = approveBudgetStatus;
    }

    public int getApproveAmountFlag() {
        return approveAmountFlag;
    }

    public void setApproveAmountFlag(int approveAmountFlag) {
        this.approveAmountFlag = approveAmountFlag;
    }

    public String getLastInstanceStartDate() {
        return lastInstanceStartDate;
    }

    public void setLastInstanceStartDate(String lastInstanceStartDate) {
        this.lastInstanceStartDate = lastInstanceStartDate;
    }

    public String getLockDate() {
        return lockDate;
    }

    public void setLockDate(String lockDate) {
        this.lockDate = lockDate;
    }

    public int getMonthDays() {
        return monthDays;
    }

    public void setMonthDays(int monthDays) {
        this.monthDays = monthDays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must stay in step with the matching read in the Parcel constructor. Swapping
        // two int writes, such as Approval and ClientStatus, would silently swap their values on
        // the receiving side.
        dest.writeByte((byte) (approveFlag ? 1 : 0));
        dest.writeString(brokerLockDate);
        dest.writeInt(Approval);
        dest.writeInt(ClientStatus);
        dest.writeInt(availableStatus);
        dest.writeInt(allowDocument);
        dest.writeString(budgetStatus);
        dest.writeInt(isSupportBrokerage);
        dest.writeInt(approveAvailableStatus);
        dest.writeByte((byte) (approveAllowDocument ? 1 : 0));
        dest.writeString(approveBudgetStatus);
        dest.writeInt(approveAmountFlag);
        dest.writeString(lastInstanceStartDate);
        dest.writeString(lockDate);
        dest.writeInt(monthDays);
    }
}
