/*
 * Bundles Range3 tags, Timesheet entries, an Event2 and a ServiceResult; all four start null.
 */
package app.model;

import java.util.ArrayList;

public class Profile4 {

    public ArrayList<Range3> tags;

    public ArrayList<Timesheet> entries;

    public Event2 meta;

    public ServiceResult summary;

}
