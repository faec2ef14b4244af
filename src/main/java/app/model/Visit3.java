/*
 * Holds one individual's session row on top of a caseload row and moves it between screens as an
 * Android Parcelable. A row is built from a plain caseload row, copied field by field, or rebuilt
 * from a parcel. writeToParcel and the parcel constructor must handle the same values in the same
 * order, each after the superclass part. CREATOR is what Android uses to rebuild rows, and the
 * setters at the end write inherited fields.
 */
package app.model;

import android.os.Parcel;

/**
 * An individual's row in a service session: the caseload detail plus the session's start/stop
 * record for that individual (status code, units, times, reasons). The status code here is the
 * session's text code ("NA", "AR", "DT", "SI" ...), not the caseload's numeric one.
 */
public class Visit3 extends CaseloadDetail {
    /**
     * Starts as "NA" for rows built by the no-argument or caseload constructors. Being transient,
     * it is skipped by Java serialization, but the parcel still carries it as the first value
     * after the superclass part.
     */
    public transient String statusCode = "NA";
    public int programId;
    public int serviceId;

    public int startStopId;
    public int hasReason;

    public int notPresentFlag;
    public int unitCount;

    public int showTherapyBase;
    public int column;
    public int referential;
    public int vaccinationAnswer;
    public int otherFacilityArrival;
    public int individualId;
    public int subtitle;

    public String units;
    public String editedUnits;
    public String authorization;
    public String description;
    public String groupName;
    public String payerCode;
    public String name;
    public java.util.ArrayList<String> services;
    public String tier;
    public String rangeStart;
    public String rangeEnd;

    public String stopTime;
    /**
     * The three notes default to the empty string rather than null on new rows; a row read from a
     * parcel takes whatever was written, which can be null.
     */
    public String progressNote = "";
    public String therapyNote = "";
    public String serviceStatus = "";
    public boolean saved;

    public Visit3() { }

    /** A session row made from a plain caseload row. */
    public Visit3(CaseloadDetail other) {
        // The superclass copy runs first, and the lines after it then set the ids and the
        // vaccination flag straight from the source row, so these match the source whatever the
        // superclass copy did.
        super(other);
        clientId = other.clientId;
        therapyId = other.therapyId;
        busClientLogId = other.busClientLogId;
        staffVaccinated = other.staffVaccinated;
        // the stop screens read the name and the services-given count ("0/3": none yet) under these names
        name = other.subject;
        units = other.category;
    }

    /** A copy of the row; the children list is shared, as in CaseloadDetail's copy. */
    public Visit3(Visit3 other) {
        // Strings are immutable, so sharing them is harmless, but services is the same list
        // object: adding a service to one row also shows up in its copy.
        super(other);
        statusCode = other.statusCode;
        programId = other.programId;
        serviceId = other.serviceId;
        bclSiteId = other.bclSiteId;
        startStopId = other.startStopId;
        hasReason = other.hasReason;
        inProgress = other.inProgress;
        notPresentFlag = other.notPresentFlag;
        unitCount = other.unitCount;
        covidVaccinated = other.covidVaccinated;
        showTherapyBase = other.showTherapyBase;
        column = other.column;
        referential = other.referential;
        vaccinationAnswer = other.vaccinationAnswer;
        otherFacilityArrival = other.otherFacilityArrival;
        individualId = other.individualId;
        subtitle = other.subtitle;
        name = other.name;
        clientName = other.clientName;
        units = other.units;
        editedUnits = other.editedUnits;
        authorization = other.authorization;
        description = other.description;
        groupName = other.groupName;
        payerCode = other.payerCode;
        tier = other.tier;
        rangeStart = other.rangeStart;
        rangeEnd = other.rangeEnd;
        startTime = other.startTime;
        stopTime = other.stopTime;
        progressNote = other.progressNote;
        therapyNote = other.therapyNote;
        serviceStatus = other.serviceStatus;
        saved = other.saved;
        services = other.services;
        clientId = other.clientId;
        therapyId = other.therapyId;
        busClientLogId = other.busClientLogId;
        staffVaccinated = other.staffVaccinated;
    }

    public java.util.ArrayList<String> getServices() { return services; }

    /**
     * Must read values in exactly the order writeToParcel writes them, because a Parcel keeps no
     * field names and one value out of place shifts every later value onto the wrong field. For
     * example, reading serviceId before programId would swap the two ids.
     */
    protected Visit3(Parcel in) {
        super(in);
        statusCode = in.readString();
        programId = in.readInt();
        serviceId = in.readInt();
        bclSiteId = in.readInt();
        startStopId = in.readInt();
        hasReason = in.readInt();
        inProgress = in.readInt();
        notPresentFlag = in.readInt();
        unitCount = in.readInt();
        covidVaccinated = in.readInt();
        showTherapyBase = in.readInt();
        column = in.readInt();
        referential = in.readInt();
        vaccinationAnswer = in.readInt();
        otherFacilityArrival = in.readInt();
        individualId = in.readInt();
        subtitle = in.readInt();
        name = in.readString();
        clientName = in.readString();
        units = in.readString();
        editedUnits = in.readString();
        authorization = in.readString();
        description = in.readString();
        groupName = in.readString();
        payerCode = in.readString();
        tier = in.readString();
        rangeStart = in.readString();
        rangeEnd = in.readString();
        startTime = in.readString();
        stopTime = in.readString();
        progressNote = in.readString();
        therapyNote = in.readString();
        serviceStatus = in.readString();
        // The boolean travels as a single byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        saved = in.readByte() != 0;
        // createStringArrayList gives back null when a null list was written, so services can be
        // null after a round trip.
        services = in.createStringArrayList();
        clientId = in.readInt();
        therapyId = in.readInt();
        busClientLogId = in.readInt();
        staffVaccinated = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part is written first, matching the parcel constructor, which calls
        // super(in) before reading this class's values.
        super.writeToParcel(dest, flags);
        dest.writeString(statusCode);
        dest.writeInt(programId);
        dest.writeInt(serviceId);
        dest.writeInt(bclSiteId);
        dest.writeInt(startStopId);
        dest.writeInt(hasReason);
        dest.writeInt(inProgress);
        dest.writeInt(notPresentFlag);
        dest.writeInt(unitCount);
        dest.writeInt(covidVaccinated);
        dest.writeInt(showTherapyBase);
        dest.writeInt(column);
        dest.writeInt(referential);
        dest.writeInt(vaccinationAnswer);
        dest.writeInt(otherFacilityArrival);
        dest.writeInt(individualId);
        dest.writeInt(subtitle);
        dest.writeString(name);
        dest.writeString(clientName);
        dest.writeString(units);
        dest.writeString(editedUnits);
        dest.writeString(authorization);
        dest.writeString(description);
        dest.writeString(groupName);
        dest.writeString(payerCode);
        dest.writeString(tier);
        dest.writeString(rangeStart);
        dest.writeString(rangeEnd);
        dest.writeString(startTime);
        dest.writeString(stopTime);
        dest.writeString(progressNote);
        dest.writeString(therapyNote);
        dest.writeString(serviceStatus);
        dest.writeByte((byte) (saved ? 1 : 0));
        dest.writeStringList(services);
        dest.writeInt(clientId);
        dest.writeInt(therapyId);
        dest.writeInt(busClientLogId);
        dest.writeInt(staffVaccinated);
    }

    /**
     * Android calls createFromParcel to rebuild a row and newArray to size arrays of rows when
     * unpacking a parcel.
     */
    public static final Creator<Visit3> CREATOR = new Creator<Visit3>() {
        @Override
        public Visit3 createFromParcel(Parcel in) { return new Visit3(in); }

        @Override
        public Visit3[] newArray(int size) { return new Visit3[size]; }
    };

    /**
     * These setters write inherited fields directly and do nothing else; no other field is kept in
     * step with them.
     */
    public void setClientId(int clientId) { this.clientId = clientId; }
    public void setClientName(String clientName) { this.clientName = clientName; }
    public void setSiteId(int siteId) { this.siteId = siteId; }
    public void setTherapyId(int therapyId) { this.therapyId = therapyId; }
}
