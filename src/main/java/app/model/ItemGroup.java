/*
 * Group of two option lists with a code, title, start and end date strings, and two counters.
 */
package app.model;

import java.util.ArrayList;

public class ItemGroup {
    public ArrayList<Option2> primaryItems;
    public ArrayList<Option2> secondaryItems;

    public String code;
    public String title;

    public String startDate;
    public String endDate;

    public int total;
    public int count;
}
