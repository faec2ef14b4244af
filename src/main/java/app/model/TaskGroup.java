/*
 * A titled group of SelectOption items and sub-items, with a code, label, status, note and count.
 */
package app.model;

import java.util.ArrayList;

public class TaskGroup {
    public String title;
    public String code;
    public String label;
    public String status;
    public String note;
    public int count;
    public ArrayList<SelectOption> items;
    public ArrayList<SelectOption> subItems;
}
