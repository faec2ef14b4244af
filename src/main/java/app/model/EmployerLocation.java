/*
 * Holds one employment location: employer name, street, city, state and zip as strings, plus
 * several ids, a locationType int and a workSpaceFlag int, with no behaviour.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class EmployerLocation {
    public String city;
    public String employerName;
    public int employmentId;
    public String otherLocations;
    public String state;
    public String street;
    public int workSpaceFlag;
    public String zip;
    public int clientId;
    public int sempActionLogId;
    public int logId;
    public int locationType;
    public String locationText;

    public EmployerLocation() {
    }
}
