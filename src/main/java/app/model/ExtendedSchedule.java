package app.model;

import java.util.ArrayList;

/**
 * A service of an individual's service plan with the entries recorded for it over the session
 * (the all-session view). Under the short names of Session: token = service text, category = service type code,
 * phone = frequency text, notes = valued outcome.
 */
public class ExtendedSchedule extends Session {
    public int clientId;
    public int siteId;
    public int therapyId;
    public int docType;
    public String serviceName;
    public int newServiceId;
    public int frequencyId;
    public String frequencyText;
    public String subProgram;
    public String serviceTypeCode;
    public String valuedOutcomesTitle;
    public ArrayList entries = new ArrayList<>();
    /** Entries recorded for the service in this and other sessions (version = their session). */
    public ArrayList<Schedule2> sessionEntries = new ArrayList<>();
    /** The service text: the plan's text when read under the short names, else the service name. */
    public String getToken() { return token != null ? token : serviceName; }
}
