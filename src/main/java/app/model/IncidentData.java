/*
 * Holds an incident report header as public fields with no behaviour, so callers read and write
 * them directly. Ids and codes are ints that default to zero. Dates and times are kept as strings,
 * so any parsing or formatting happens wherever they are filled or shown. Neither facility list is
 * created here, so primary and secondary stay null until a caller assigns them.
 */
package app.model;

import java.util.ArrayList;

/**
 * One incident report's header: where and when it happened, its type and category, the program
 * and site it belongs to, and its review status. Kept in the local incident tables while a draft
 * and sent to the server in sav_Incidents_Mobile.
 */
public class IncidentData {
    public int incidentId;
    public String eventId;
    public String incidentNo;
    public String daIncidentNo;
    public String irmaNo;
    public int userId;
    public int siteId;
    public String siteName;
    public int therapyId;
    public String therapyType;
    public int categoryId;
    public int categoryCode;
    public String categoryName;
    public int locationId;
    public int incidentLocationId;
    public String location;
    public String incidentLocation;
    public String locationOther;
    /**
     * Incident, reported and discovered each have a separate date string and time string, and
     * nothing here checks their format.
     */
    public String incidentDate;
    public String incidentTime;
    public String reportedDate;
    public String reportedTime;
    public String discoveredDate;
    public String discoveredTime;
    public String description;
    public String incidentDetail;
    public int statusCode;
    public int statusTypeId;
    public int statusSubTypeId;
    public String submittedUser;
    public String submittedDate;
    public int priority;
    public int recordType;
    public ArrayList<Facility> primary;
    public ArrayList<Facility> secondary;
    public String firstName;
    public String lastName;
    public int pending;
}
