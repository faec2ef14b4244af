package app.model;

import java.util.ArrayList;

/**
 * Holds a titled section with a count and a list of Label items. The fields are package-private,
 * so code in other packages goes through the getters and setters.
 */
public class ReportSection {
    String title;
    int count;
    ArrayList<Label> items;

    public String getTitle() { return title; }
    public int getCount() { return count; }
    public ArrayList<Label> getItems() { return items; }

    public void setTitle(String title) { this.title = title; }
    public void setCount(int count) { this.count = count; }
    public void setItems(ArrayList<Label> items) { this.items = items; }
}
