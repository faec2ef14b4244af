/*
 * Carries one caseload row between the service-delivery screens: identity, program and site ids,
 * session and sign-out state, counts, and its Order2 sites, passed by Parcel and rebuilt through
 * CREATOR. Several values come in two spellings held in separate fields (clientId/clientID,
 * therapyId/therapyID, siteId/siteID, clientServiceGroupId/clientServiceGroupID, isHeader/header,
 * sectionTitle/sectionName). The methods read only one of each: getId uses clientId,
 * getCurrentSession uses clientServiceGroupId, and getSortKey uses sectionName and clientName.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An individual of the caseload as the service-delivery screens list it: the client, its program
 * and site, its state in sessions (attendance, sign-out elsewhere, service counts) and its sites.
 * Rows with isHeader set are section headers of the list.
 */
public class Client implements Parcelable {
    public int clientId;
    public int clientID;
    public String clientName;
    public String name;
    public int therapyId;
    public int therapyID;
    public int siteId;
    public int siteID;
    public int bclSiteId;
    public int bclTherapyId;
    public String bclTherapyName;
    public int serviceGroupId;
    public int clientServiceGroupId;
    public int clientServiceGroupID;
    public String clientStatus;
    /**
     * status, startStatus, serviceSummary and serviceCount start as "", so a new row shows blank
     * text rather than null; the other strings start as null.
     */
    public String status = "";
    public String startStatus = "";
    public String employeeName;
    public String serviceCompletedCount;
    public String serviceSummary = "";
    public String serviceCount = "";
    public int serviceFlag;
    public int servicePlanRequired;
    public int groupStatus;
    public int groupBilling;
    public int isDirectSession;
    public int attendanceServiceRequired;
    public int therapyDepartStatus;
    public int absent;
    public int activeInSession;
    public int activeStatus;
    public int arrivedElsewhere;
    public int signedOutElsewhere;
    public int signedOut;
    public String signedOutFrom;
    public String signedOutFacilityName;
    public int otherProgramCount;
    public int autoDepartFlag;
    public int departureFlag;
    public int rejoinAllowed;
    /**
     * selected travels through the parcel like the data fields, so a row rebuilt from a Parcel
     * keeps its selected value.
     */
    public boolean selected;
    public boolean isHeader;
    public boolean header;
    public String sectionTitle;
    public String sectionName;
    public int sessionStatus;
    public int bclFlag;
    public ArrayList<Order2> sites;

    /** The individual's sites (facilities) in the program; null when the answer listed none. */
    public ArrayList<Order2> getAttendees() {
        return sites;
    }

    /**
     * Returns clientId; clientID is a separate field and is not consulted.
     */
    public int getId() {
        return clientId;
    }

    /** The open session the individual is in ("" when none). */
    public String getCurrentSession() {
        // Any value above 0 counts as a session: 42 gives "42", while 0 or a negative id gives "".
        return clientServiceGroupId > 0 ? String.valueOf(clientServiceGroupId) : "";
    }

    /** Sorts the list by section, then by name. */
    public String getSortKey() {
        // A missing part becomes "", so the key is never null. For example, section "A" with name
        // "Bo" gives "A|Bo", and a null section with name "Bo" gives "|Bo".
        return (sectionName == null ? "" : sectionName) + "|" + (clientName == null ? "" : clientName);
    }

    public Client() { }

    /**
     * Reads every field in the exact order writeToParcel writes it: ints and strings mixed, then
     * three booleans as bytes, then sites. One field out of order in either method shifts all
     * later values; for example, a string would be read where an int was written.
     */
    protected Client(Parcel in) {
        clientId = in.readInt();
        clientID = in.readInt();
        clientName = in.readString();
        name = in.readString();
        therapyId = in.readInt();
        therapyID = in.readInt();
        siteId = in.readInt();
        siteID = in.readInt();
        bclSiteId = in.readInt();
        bclTherapyId = in.readInt();
        bclTherapyName = in.readString();
        serviceGroupId = in.readInt();
        clientServiceGroupId = in.readInt();
        clientServiceGroupID = in.readInt();
        clientStatus = in.readString();
        status = in.readString();
        startStatus = in.readString();
        employeeName = in.readString();
        serviceCompletedCount = in.readString();
        serviceSummary = in.readString();
        serviceCount = in.readString();
        serviceFlag = in.readInt();
        servicePlanRequired = in.readInt();
        groupStatus = in.readInt();
        groupBilling = in.readInt();
        isDirectSession = in.readInt();
        attendanceServiceRequired = in.readInt();
        therapyDepartStatus = in.readInt();
        absent = in.readInt();
        activeInSession = in.readInt();
        activeStatus = in.readInt();
        arrivedElsewhere = in.readInt();
        signedOutElsewhere = in.readInt();
        signedOut = in.readInt();
        signedOutFrom = in.readString();
        signedOutFacilityName = in.readString();
        otherProgramCount = in.readInt();
        autoDepartFlag = in.readInt();
        departureFlag = in.readInt();
        rejoinAllowed = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        selected = in.readByte() != 0;
        isHeader = in.readByte() != 0;
        header = in.readByte() != 0;
        sectionTitle = in.readString();
        sectionName = in.readString();
        sessionStatus = in.readInt();
        bclFlag = in.readInt();
        // Order2.CREATOR rebuilds each site. A null sites list is written as a marker and read
        // back as null, which is what getAttendees then returns.
        sites = in.createTypedArrayList(Order2.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientId);
        dest.writeInt(clientID);
        dest.writeString(clientName);
        dest.writeString(name);
        dest.writeInt(therapyId);
        dest.writeInt(therapyID);
        dest.writeInt(siteId);
        dest.writeInt(siteID);
        dest.writeInt(bclSiteId);
        dest.writeInt(bclTherapyId);
        dest.writeString(bclTherapyName);
        dest.writeInt(serviceGroupId);
        dest.writeInt(clientServiceGroupId);
        dest.writeInt(clientServiceGroupID);
        dest.writeString(clientStatus);
        dest.writeString(status);
        dest.writeString(startStatus);
        dest.writeString(employeeName);
        dest.writeString(serviceCompletedCount);
        dest.writeString(serviceSummary);
        dest.writeString(serviceCount);
        dest.writeInt(serviceFlag);
        dest.writeInt(servicePlanRequired);
        dest.writeInt(groupStatus);
        dest.writeInt(groupBilling);
        dest.writeInt(isDirectSession);
        dest.writeInt(attendanceServiceRequired);
        dest.writeInt(therapyDepartStatus);
        dest.writeInt(absent);
        dest.writeInt(activeInSession);
        dest.writeInt(activeStatus);
        dest.writeInt(arrivedElsewhere);
        dest.writeInt(signedOutElsewhere);
        dest.writeInt(signedOut);
        dest.writeString(signedOutFrom);
        dest.writeString(signedOutFacilityName);
        dest.writeInt(otherProgramCount);
        dest.writeInt(autoDepartFlag);
        dest.writeInt(departureFlag);
        dest.writeInt(rejoinAllowed);
        // Written as bytes in the same order (selected, isHeader, header) that the constructor
        // reads them.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeString(sectionTitle);
        dest.writeString(sectionName);
        dest.writeInt(sessionStatus);
        dest.writeInt(bclFlag);
        dest.writeTypedList(sites);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) { return new Client(in); }

        @Override
        public Client[] newArray(int size) { return new Client[size]; }
    };
}
