/*
 * A serializable appointment record with public fields, ordered by date so that sorting a
 * collection of appointments puts them in date order.
 */
package app.model;

import java.util.Date;

public class Appointment2 implements Comparable<Appointment2>, java.io.Serializable {
    public int id;
    public int hidden;
    public int enabled;
    public int flag;
    public int priority;
    public String title;
    public String notes;
    public String owner;
    public int color;
    public String label;
    public Date date;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public int status;
    public String location;

    /**
     * New appointments start enabled (1) and not hidden (0); every other field keeps its Java
     * default.
     */
    public Appointment2() {
        enabled = 1;
        hidden = 0;
    }

    @Override
    public int compareTo(Appointment2 other) {
        // Uses Date ordering directly, so both appointments need a non-null date before they are
        // compared.
        return date.compareTo(other.date);
    }
}
