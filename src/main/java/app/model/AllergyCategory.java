/*
 * Groups allergy types under one named category. types starts as an empty list, so getTypes
 * returns a non-null list unless setTypes was given null, and toString lets a list adapter display
 * the name.
 */
package app.model;

import java.util.ArrayList;

/** An allergy category of the medical referential data, with the allergy types under it. */
public class AllergyCategory {
    private int id;
    private String name;
    private ArrayList<TaskItem> types = new ArrayList<>();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public ArrayList<TaskItem> getTypes() { return types; }
    public void setTypes(ArrayList<TaskItem> types) { this.types = types; }

    @Override
    public String toString() { return name; }
}
