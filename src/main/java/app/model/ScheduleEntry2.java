/*
 * Holds a schedule entry that is Serializable and sorts by its start date.
 */
package app.model;

import java.io.Serializable;
import java.util.Date;

public class ScheduleEntry2 implements Serializable, Comparable<ScheduleEntry2> {
    public String title;
    public String code;
    public String place;
    public String category;
    public Date startDate;
    public int minutes;
    public int count;
    public String note;
    public int sequence;

    @Override
    public int compareTo(ScheduleEntry2 o) {
        return startDate.compareTo(o.startDate);
    }
}
