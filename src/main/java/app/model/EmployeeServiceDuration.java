package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class EmployeeServiceDuration {
    public int id;
    public int individualServed;
    public int therapyId;
    public String employeeDuration;
    public String serviceDuration;
    public String therapyType;
    public String programName;
    public String groupIndex;
    public String groupName;
    public String program;
    public String date;
    public String duration;

    public EmployeeServiceDuration() {
    }
}
