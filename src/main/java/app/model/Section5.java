/*
 * Plain holder of a titled, ordered section with a list of Reminder entries.
 */
package app.model;

import java.util.ArrayList;

public class Section5 {
    public String title;
    public String description;
    public ArrayList<Reminder> entries;
    public int sortOrder;
}
