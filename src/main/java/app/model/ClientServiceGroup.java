/*
 * Extends CallSession with the group id, program, mode of support, service name and start time,
 * all public fields, with the start time kept as text.
 */
package app.model;

/**
 * A client's service session group (ClientServiceGroupID) with the call/session details it shares
 * with CallSession, plus the program and service it belongs to.
 */
public class ClientServiceGroup extends CallSession {
    public int clientServiceGroupId;
    public int therapyId;
    public String modeOfSupport;
    public String serviceName;
    public String startTime;

}
