/*
 * A lookup entry with a code, name, active flag, sort order, parent id and id.
 */
package app.model;

public class Lookup {
    public String code;
    public String name;
    public boolean active;
    public int sortOrder;
    public int parentId;
    public int id;

}
