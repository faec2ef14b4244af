/*
 * Four public strings with no behaviour; any of them may be null, since nothing here sets a
 * default.
 */
package app.model;

/**
 * A request kept on the device until it reaches the server: the request XML and its date (punches),
 * or the time-slot and transportation parts of a mileage upload.
 */
public class ErrorReport {
    public String xml;
    public String date;
    public String timeslotData;
    public String transportationData;
}
