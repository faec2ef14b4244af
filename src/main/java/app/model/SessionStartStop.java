/*
 * Holds one start or stop action of a client service session as parsed from a response, including
 * start and end times as strings and durations as longs. All fields are public, default to zero or
 * null, and are read and written directly.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class SessionStartStop {
    public int serviceClientLogId;
    public int sempActionLogId;
    public String startTime;
    public String endTime;
    public int startStopFlag;
    public String statusCode;
    public long duration;
    public String status;
    public int actionLogId;
    public int clientId;
    public int flag;
    public int clientServiceGroupId;
    public int kind;
    public long durationSeconds;
    public int performed;
    public int logId;
    public int mappingId;
    public int actionType;

    public SessionStartStop() {
    }
}
