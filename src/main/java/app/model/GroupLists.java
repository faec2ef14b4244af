/*
 * Holds two lists, one of AllergyCategory and one of TaskItem, behind getters and setters.
 */
package app.model;

import java.util.ArrayList;

public class GroupLists {
    /**
     * Both lists start empty, so the getters return a non-null list until a setter replaces it;
     * the getters hand out the live list, so callers who change it change this object's state.
     */
    private ArrayList<AllergyCategory> items = new ArrayList<>();
    private ArrayList<TaskItem> groups = new ArrayList<>();

    public ArrayList<AllergyCategory> getItems() {
        return items;
    }

    public ArrayList<TaskItem> getGroups() {
        return groups;
    }

    public void setItems(ArrayList<AllergyCategory> items) {
        this.items = items;
    }

    public void setGroups(ArrayList<TaskItem> groups) {
        this.groups = groups;
    }
}
