/*
 * A read-only value object. The three strings are set only by the full constructor, and the
 * no-argument constructor leaves them all null, since there are no setters.
 */
package model;

/** A scheduled service slot of an individual (date, start and end time), read from the offline store. */
public class ServiceSchedule {
    private String date;
    private String startTime;
    private String endTime;

    public ServiceSchedule() { }

    public ServiceSchedule(String date, String startTime, String endTime) {
        this.date = date;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getDate() { return date; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
}
