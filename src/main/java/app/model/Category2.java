/*
 * Groups a named set of care tasks for one person, keeping current and archived tasks in separate
 * lists that start null.
 */
package app.model;

import java.util.ArrayList;

public class Category2 {
    public String name;
    public ArrayList<CareTask> items;
    public ArrayList<CareTask> archivedItems;
    public int personId;
}
