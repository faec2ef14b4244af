/*
 * Holds a title and three lists (ConfContact items, tags and names), each set and read through
 * plain accessors. The setters store the caller's list itself, so later changes to that list show
 * through the getters, and every list is null until its setter runs.
 */
package app.model;

import app.model.ConfContact;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class FilterSet {
    public ArrayList<ConfContact> items;
    public ArrayList<String> tags;
    public ArrayList<String> names;
    public String title;

    public FilterSet() {
    }

    public void setItems(ArrayList<ConfContact> items) {
        this.items = items;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setNames(ArrayList<String> names) {
        this.names = names;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public ArrayList<ConfContact> getItems() {
        return items;
    }
}
