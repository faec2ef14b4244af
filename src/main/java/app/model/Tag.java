/*
 * Holds the numeric id and display name of one disposition type.
 */
package app.model;

/** A disposition type of the encounter referential data. */
public class Tag {
    public int id;
    public String name;
}
