/*
 * Represents one reported issue, with Gson field names tying each value to its JSON key, and can
 * be parcelled and sorted. writeToParcel and the Parcel constructor walk the fields in the same
 * order. Each boxed Integer is preceded by a presence byte so that null survives the trip, while
 * strings go through writeString and readString directly. compareTo orders issues by their
 * formatted date text. The only constructor takes a Parcel.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportIssue implements Parcelable, Comparable<ReportIssue> {
    @Expose
    @SerializedName("reportIssueID")
    private Integer reportIssueID;
    @Expose
    @SerializedName("userID")
    private Integer userID;
    @Expose
    @SerializedName("reportIssueDate")
    private String reportIssueDate;
    @Expose
    @SerializedName("empReportIssueTypeID")
    private Integer empReportIssueTypeID;
    @Expose
    @SerializedName("empIssueType")
    private String empIssueType;
    @Expose
    @SerializedName("reportIssue")
    private String reportIssue;
    @Expose
    @SerializedName("issueResolved")
    private Integer issueResolved;
    @Expose
    @SerializedName("formattedIssueDate")
    private String formattedIssueDate;
    /**
     * Has no Gson annotations, unlike the other fields, and is the last value written to the
     * parcel.
     */
    private int headerId;

    /**
     * Each nullable Integer is read as a flag byte first: 0 means null and no int follows, and any
     * other value means an int follows. For example, a null userID was written as just the flag 0,
     * while userID 42 was written as the flag 1 followed by 42.
     */
    protected ReportIssue(Parcel in) {
        if (in.readByte() == 0) {
            reportIssueID = null;
        } else {
            reportIssueID = in.readInt();
        }
        if (in.readByte() == 0) {
            userID = null;
        } else {
            userID = in.readInt();
        }
        reportIssueDate = in.readString();
        if (in.readByte() == 0) {
            empReportIssueTypeID = null;
        } else {
            empReportIssueTypeID = in.readInt();
        }
        empIssueType = in.readString();
        reportIssue = in.readString();
        if (in.readByte() == 0) {
            issueResolved = null;
        } else {
            issueResolved = in.readInt();
        }
        formattedIssueDate = in.readString();
        // headerId is a primitive int, so it needs no flag and is read back directly.
        headerId = in.readInt();
    }

    public static final Creator<ReportIssue> CREATOR = new Creator<ReportIssue>() {
        @Override
        public ReportIssue createFromParcel(Parcel in) {
            return new ReportIssue(in);
        }

        @Override
        public ReportIssue[] newArray(int size) {
            return new ReportIssue[size];
        }
    };

    public String getEmpIssueType() {
        return empIssueType;
    }

    public Integer getEmpReportIssueTypeID() {
        return empReportIssueTypeID;
    }

    public String getFormattedIssueDate() {
        return formattedIssueDate;
    }

    public int getHeaderId() {
        return headerId;
    }

    public Integer getIssueResolved() {
        return issueResolved;
    }

    public String getReportIssue() {
        return reportIssue;
    }

    public String getReportIssueDate() {
        return reportIssueDate;
    }

    public Integer getReportIssueID() {
        return reportIssueID;
    }

    public Integer getUserID() {
        return userID;
    }

    public void setEmpIssueType(String empIssueType) {
        this.empIssueType = empIssueType;
    }

    public void setEmpReportIssueTypeID(Integer empReportIssueTypeID) {
        this.empReportIssueTypeID = empReportIssueTypeID;
    }

    public void setFormattedIssueDate(String formattedIssueDate) {
        this.formattedIssueDate = formattedIssueDate;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public void setIssueResolved(Integer issueResolved) {
        this.issueResolved = issueResolved;
    }

    public void setReportIssue(String reportIssue) {
        this.reportIssue = reportIssue;
    }

    public void setReportIssueDate(String reportIssueDate) {
        this.reportIssueDate = reportIssueDate;
    }

    public void setReportIssueID(Integer reportIssueID) {
        this.reportIssueID = reportIssueID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flag-then-value pattern must mirror the Parcel constructor field for field. Adding a
        // field means adding it at the same position on both sides, or every later value is read
        // from the wrong slot.
        if (reportIssueID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(reportIssueID);
        }
        if (userID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(userID);
        }
        parcel.writeString(reportIssueDate);
        if (empReportIssueTypeID == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(empReportIssueTypeID);
        }
        parcel.writeString(empIssueType);
        parcel.writeString(reportIssue);
        if (issueResolved == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(issueResolved);
        }
        parcel.writeString(formattedIssueDate);
        parcel.writeInt(headerId);
    }

    /**
     * Compares formattedIssueDate strings character by character with String.compareTo. The result
     * follows time order only when the text has a fixed width with the largest unit first; for
     * example "10" sorts before "9" because '1' comes before '9'.
     */
    @Override
    public int compareTo(ReportIssue reportIssue) {
        if (getFormattedIssueDate() != null && reportIssue.getFormattedIssueDate() != null) {
            return getFormattedIssueDate().compareTo(reportIssue.getFormattedIssueDate());
        } else {
            return 0;
        }

    }
}
