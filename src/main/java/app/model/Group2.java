/*
 * Groups a service date and a name with a typed list of durations and an untyped items list.
 */
package app.model;

import app.model.EmployeeServiceDuration;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Group2 {
    public ArrayList<EmployeeServiceDuration> durations;
    public String serviceDate;
    public String name;
    public ArrayList items;

    public Group2() {
    }
}
