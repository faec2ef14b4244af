/*
 * A plain holder for invoice totals. The two amounts are doubles and the two durations are
 * strings, and no value is computed from another. It is not Parcelable, so it only lives inside
 * one process unless converted.
 */
package com.talbeno.android.Model;

public class BrokerSummaryInvoiceDetails {
    /**
     * Stored as given. Nothing here checks amountUsed against hourlyFee times either duration.
     */
    private double amountUsed;
    private double hourlyFee;
    /**
     * Kept as text. This class neither parses nor formats it.
     */
    private String totalBillableDuration;
    private String totalWorkingHours;

    public double getAmountUsed() {
        return amountUsed;
    }

    public double getHourlyFee() {
        return hourlyFee;
    }

    public String getTotalBillableDuration() {
        return totalBillableDuration;
    }

    public String getTotalWorkingHours() {
        return totalWorkingHours;
    }

    public void setAmountUsed(double amountUsed) {
        this.amountUsed = amountUsed;
    }

    public void setHourlyFee(double hourlyFee) {
        this.hourlyFee = hourlyFee;
    }

    public void setTotalBillableDuration(String totalBillableDuration) {
        this.totalBillableDuration = totalBillableDuration;
    }

    public void setTotalWorkingHours(String totalWorkingHours) {
        this.totalWorkingHours = totalWorkingHours;
    }
}
