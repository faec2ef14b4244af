package app.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A service of an individual's service plan with the entries recorded for it over the session
 * (the all-session view).
 */
public class ExtendedSchedule {
    public int clientId;
    public int siteId;
    public int therapyId;
    public int docType;
    public String serviceName;
    public int serviceId;
    public int newServiceId;
    public int serviceTypeId;
    public int frequencyId;
    public String frequencyText;
    public String subProgram;
    public String serviceTypeCode;
    public String valuedOutcomesTitle;
    public int startIndex;
    public int endIndex;
    public ArrayList entries = new ArrayList<>();
    public ArrayList<Profile6> sessionEntries = new ArrayList<>();
    private Date startDate;
    private Date endDate;

    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public String getToken() { return serviceName; }
}
