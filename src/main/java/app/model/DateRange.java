package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class DateRange {
    public String serviceDate;
    public String startTime;
    public String endTime;
    public String isoDate;
    public String clockTime;
    public String startDate;
    public String endDate;
    public String toDate;
    public String toTime;
    public String fromDate;
    public String fromTime;
    public String shiftId;

    public DateRange() {
    }
}
