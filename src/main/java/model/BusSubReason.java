/*
 * toString returns subReasonName, so list widgets display the name directly.
 */
package model;

/** A sub reason under a bus/absence reason. */
public class BusSubReason {
    public int subReasonId;
    public String subReasonName;

    @Override
    public String toString() { return subReasonName; }
}
