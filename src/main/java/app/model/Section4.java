/*
 * A section record with an id, index, title, colour, notes, format and a total that starts at
 * zero.
 */
package app.model;

public class Section4 {
    public int id;
    public int index;
    public String title;
    public int total=0;
    public String color;
    public String notes;
    public String format;

}
