/*
 * Holds one pick-list choice, with getters and setters for its id, name and label.
 */
package app.model;

/** One choice of a vitals referential list (method, location, rhythm ...): id, name and label. */
public class CheckTypeItem {
    private int id;
    private String name;
    private String label;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    /**
     * Lists and spinners that show items through toString therefore show the name rather than the
     * label.
     */
    @Override
    public String toString() { return name; }
}
