/*
 * Extends Session with client, site, therapy, doc type and frequency ids plus a sub-program
 * string, adding them to whatever Session already holds.
 */
package app.model;

import java.util.ArrayList;

/**
 * A service of an individual's service plan with the entries recorded for it over the session
 * (the all-session view). Under the short names of Session: token = service text, category = service type code,
 * phone = frequency text, notes = valued outcome, endIndex = plan service id, startIndex = new service id.
 */
public class ExtendedSchedule extends Session {
    public int clientId;
    public int siteId;
    public int therapyId;
    public int docType;
    public int frequencyId;
    public String subProgram;
    /** Entries recorded for the service in this and other sessions (version = their session). */
    public ArrayList<Schedule2> sessionEntries = new ArrayList<>();
}
