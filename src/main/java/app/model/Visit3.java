package app.model;

import android.os.Parcel;

/**
 * An individual's row in a service session: the caseload detail plus the session's start/stop
 * record for that individual (status code, units, times, reasons). The status code here is the
 * session's text code ("NA", "AR", "DT", "SI" ...), not the caseload's numeric one.
 */
public class Visit3 extends CaseloadDetail {
    public String statusCode = "NA";
    public int programId;
    public int serviceId;
    public int bclSiteId;
    public int startStopId;
    public int hasReason;
    public int inProgress;
    public int notPresentFlag;
    public int unitCount;
    public int covidVaccinated;
    public int showTherapyBase;
    public int column;
    public int name;
    public String clientName;
    public String units;
    public String editedUnits;
    public String authorization;
    public String description;
    public String groupName;
    public String payerCode;
    public String subtitle;
    public String tier;
    public String rangeStart;
    public String rangeEnd;
    public String startTime;
    public String stopTime;
    public String progressNote = "";
    public String therapyNote = "";
    public String serviceStatus = "";
    public boolean saved;

    public Visit3() { }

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
        name = in.readInt();
        clientName = in.readString();
        units = in.readString();
        editedUnits = in.readString();
        authorization = in.readString();
        description = in.readString();
        groupName = in.readString();
        payerCode = in.readString();
        subtitle = in.readString();
        tier = in.readString();
        rangeStart = in.readString();
        rangeEnd = in.readString();
        startTime = in.readString();
        stopTime = in.readString();
        progressNote = in.readString();
        therapyNote = in.readString();
        serviceStatus = in.readString();
        saved = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeInt(name);
        dest.writeString(clientName);
        dest.writeString(units);
        dest.writeString(editedUnits);
        dest.writeString(authorization);
        dest.writeString(description);
        dest.writeString(groupName);
        dest.writeString(payerCode);
        dest.writeString(subtitle);
        dest.writeString(tier);
        dest.writeString(rangeStart);
        dest.writeString(rangeEnd);
        dest.writeString(startTime);
        dest.writeString(stopTime);
        dest.writeString(progressNote);
        dest.writeString(therapyNote);
        dest.writeString(serviceStatus);
        dest.writeByte((byte) (saved ? 1 : 0));
    }

    public static final Creator<Visit3> CREATOR = new Creator<Visit3>() {
        @Override
        public Visit3 createFromParcel(Parcel in) { return new Visit3(in); }

        @Override
        public Visit3[] newArray(int size) { return new Visit3[size]; }
    };

    public void setClientId(int clientId) { this.clientId = clientId; }
    public void setClientName(String clientName) { this.clientName = clientName; }
    public void setSiteId(int siteId) { this.siteId = siteId; }
    public void setTherapyId(int therapyId) { this.therapyId = therapyId; }
}
