/*
 * Holds one payment's date and time parts, parties, receipt number, amounts, currency, method,
 * status, memo and card digits, and parcels them. The write and read lists match in order. That
 * order starts payerName, payeeName, year, month, day, unlike the declared day, month, year. The
 * service and monthly-summary fields declared after CREATOR are not parceled.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Payment implements Parcelable {
    public int day;
    public int month;
    public int year;
    public int hour;
    public int minute;
    public String payerName;
    public String payeeName;
    public String receiptNumber;
    /**
     * amountCents and feeCents are whole ints, so they cross the parcel exactly, with no rounding.
     */
    public int amountCents;
    public String currency;
    public String method;
    public String status;
    public String memo;
    public int feeCents;
    public String cardLast4;




    public int getAmountCents() {
        return amountCents;
    }



    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(final String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.payerName);
        dest.writeString(this.payeeName);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeInt(this.day);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeString(this.memo);
        dest.writeString(this.method);
        dest.writeString(this.currency);
        dest.writeString(this.receiptNumber);
        dest.writeString(this.status);
        dest.writeInt(this.amountCents);
        dest.writeInt(this.feeCents);
        dest.writeString(this.cardLast4);
    }

    public Payment() {
    }

    /**
     * Reads back in writeToParcel's order. Swapping any two int reads, such as month and day,
     * would silently swap those values.
     */
    protected Payment(final Parcel in) {
        this.payerName = in.readString();
        this.payeeName = in.readString();
        this.year = in.readInt();
        this.month = in.readInt();
        this.day = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.memo = in.readString();
        this.method = in.readString();
        this.currency = in.readString();
        this.receiptNumber = in.readString();
        this.status = in.readString();
        this.amountCents = in.readInt();
        this.feeCents = in.readInt();
        this.cardLast4 = in.readString();
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(final Parcel source) {
            return new Payment(source);
        }

        @Override
        public Payment[] newArray(final int size) {
            return new Payment[size];
        }
    };

    /**
     * Neither this field nor the fields after it are written to the parcel, so a Payment rebuilt
     * from one has them null or 0.
     */
    public int servicesId;
    public String serviceText;
    public String monthlyProgress;
    public String startDate;
    public String endDate;
    public int serviceTypeCode;
    public String text;
    public String comments;
    public int monthlySummaryId;
    public String staffResponse;

    public void setStaffResponse(String staffResponse) {
        this.staffResponse = staffResponse;
    }
}
