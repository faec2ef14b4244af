/*
 * Parcelable dashboard entry for a site document: a site id and name, a document id, a file name,
 * a start date, a review flag and a header boolean. writeToParcel and the Parcel constructor move
 * all seven fields in the same fixed order, with the boolean carried as one byte. Apart from the
 * Parcel round trip, the accessors only store and return fields.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardFaciltyDocData  implements Parcelable {
    private int SiteID,ReviewFlag;
    /**
     * Unlike the other fields, this one has package-private access, so classes in the same package
     * can read or write it directly without going through the accessors.
     */
    int DocumentNoteID;
    private String SiteName,FileName,StartDate;
    /**
     * Set only by setHeader or from a Parcel; false on a new instance.
     */
    private boolean header;

    public int getDocumentNoteID() {
        return DocumentNoteID;
    }

    public String getFileName() {
        return FileName;
    }

    public int getReviewFlag() {
        return ReviewFlag;
    }

    public int getSiteID() {
        return SiteID;
    }

    public String getSiteName() {
        return SiteName;
    }

    public String getStartDate() {
        return StartDate;
    }

    public boolean isHeader()
    {
        return header;
    }

    public void setDocumentNoteID(int documentNoteID)
    {
        DocumentNoteID=documentNoteID;
    }

    public void setFileName(String fileName)
    {
        FileName=fileName;
    }

    public void setHeader(boolean header)
    {
        this.header=header;
    }

    public void setReviewFlag(int reviewFlag)
    {
        ReviewFlag=reviewFlag;
    }

    public void setSiteID(int siteID)
    {
        SiteID=siteID;
    }

    public void setSiteName(String siteName)
    {
        SiteName=siteName;
    }

    public void setStartDate(String startDate)
    {
        StartDate=startDate;
    }

    public DashboardFaciltyDocData(){}

    /**
     * The read order must match writeToParcel field for field: int, String, int, String, byte,
     * int, String. Swapping two same-typed fields on one side would silently exchange their
     * values.
     */
    protected DashboardFaciltyDocData(Parcel in) {
        SiteID = in.readInt();
        SiteName = in.readString();
        DocumentNoteID = in.readInt();
        FileName = in.readString();
        // Any nonzero byte reads as true; the writer only ever sends 1 or 0.
        header = in.readByte() != 0;
        ReviewFlag = in.readInt();
        StartDate = in.readString();
    }

    public static final Creator<DashboardFaciltyDocData> CREATOR = new Creator<DashboardFaciltyDocData>() {
        @Override
        public DashboardFaciltyDocData createFromParcel(Parcel in) {
            return new DashboardFaciltyDocData(in);
        }

        @Override
        public DashboardFaciltyDocData[] newArray(int size) {
            return new DashboardFaciltyDocData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(SiteID);
        dest.writeString(SiteName);
        dest.writeInt(DocumentNoteID);
        dest.writeString(FileName);
        // The boolean is written as a single byte, 1 for true and 0 for false, which the
        // constructor above turns back into a boolean.
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeInt(ReviewFlag);
        dest.writeString(StartDate);
    }
}
