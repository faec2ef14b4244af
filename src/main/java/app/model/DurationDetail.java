/*
 * Nine public fields with no behaviour; isModified defaults to false, so a new row counts as
 * unchanged until a caller sets it.
 */
package app.model;

/** One duration row of a broker service log: client date, times and the client/site/therapy it belongs to. */
public class DurationDetail {
    public String clientDate;
    public int durationId;
    public int clientId;
    public String duration;
    public int siteId;
    public int therapyId;
    public String startTime;
    public String endTime;
    public boolean isModified;
}
