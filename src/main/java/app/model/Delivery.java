/*
 * Groups a name, city and street with a list of OfflineChecklistEntry lines.
 */
package app.model;

import java.util.List;

public class Delivery {
    public String name;
    public String city;
    public String street;
    public List<OfflineChecklistEntry> lines;
}
