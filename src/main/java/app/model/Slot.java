/*
 * Holds one indexed label and value pair together with a width and a height.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Slot {
    public int index;
    public String label;
    public String value;
    public int width;
    public int height;

    public Slot() {
    }
}
