/*
 * Holds one int counter per kind of pending record, with no behaviour of its own. Every counter is
 * public and starts at zero. Nothing here sums the counters or rejects negatives, so any total or
 * test for pending work is computed by the code that fills and reads them.
 */
package app.model;

/**
 * How many records of each kind wait on this device to be sent to the server (offline entries
 * not yet uploaded). Any count above zero means a sync is offered before data is cleared or the
 * user changes.
 */
public class LoginContext {
    public int adlCount;
    public int agreementCount;
    public int auditLogCount;
    public int busLogCount;
    public int documentSignCount;
    public int dspCount;
    public int encounterCount;
    public int fobCount;
    public int incidentCount;
    public int mapCount;
    public int medicalCount;
    public int meetingCount;
    public int mscCount;
    public int pomsCount;
    public int sempCount;
    public int serviceCount;
    public int serviceDocCount;
    public int signatureCount;
    public int staffActivityCount;
    public int staffAssessmentCount;
    /**
     * Twenty numbered counters follow the named ones. They are ordinary int fields, also zero
     * until set.
     */
    public int pendingCount1;
    public int pendingCount2;
    public int pendingCount3;
    public int pendingCount4;
    public int pendingCount5;
    public int pendingCount6;
    public int pendingCount7;
    public int pendingCount8;
    public int pendingCount9;
    public int pendingCount10;
    public int pendingCount11;
    public int pendingCount12;
    public int pendingCount13;
    public int pendingCount14;
    public int pendingCount15;
    public int pendingCount16;
    public int pendingCount17;
    public int pendingCount18;
    public int pendingCount19;
    public int pendingCount20;
}
