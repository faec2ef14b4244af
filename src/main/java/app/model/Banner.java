/*
 * Holds one meeting entry with its therapy, site, type and approval values in private fields. The
 * class exposes only setters, so values go in through them and nothing in this class reads them
 * back. meetingDate is kept as a string with no parsing.
 */
package app.model;

/** A meeting/site entry of an agreement response. */
public class Banner {
    private int clientMeetingId;
    private int therapyId;
    private int siteId;
    private int approved;
    private String meetingDate;
    private String therapyType;
    private String siteName;
    private String meetingType;

    public void setClientMeetingId(int v) { this.clientMeetingId = v; }
    public void setTherapyId(int v) { this.therapyId = v; }
    public void setSiteId(int v) { this.siteId = v; }
    public void setApproved(int v) { this.approved = v; }
    public void setMeetingDate(String v) { this.meetingDate = v; }
    public void setTherapyType(String v) { this.therapyType = v; }
    public void setSiteName(String v) { this.siteName = v; }
    public void setMeetingType(String v) { this.meetingType = v; }
}
