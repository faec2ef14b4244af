/*
 * Titled list of tag groups with optional minimum and maximum bounds.
 */
package app.model;

import java.util.ArrayList;

public class ItemList {
    public ArrayList<TagGroup> items;
    public String title;
    /**
     * Boxed Integers, so either bound may be null when it was never set. Callers unboxing them
     * must check first.
     */
    public Integer minimum;
    public Integer maximum;

    public ItemList() {

    }

    public ArrayList<TagGroup> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(ArrayList<TagGroup> items) {
        this.items = items;
    }

    public void setMinimum(Integer minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(Integer maximum) {
        this.maximum = maximum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
