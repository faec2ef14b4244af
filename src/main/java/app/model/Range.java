/*
 * Holds a named measurement's max, min and average as ints with its unit; the ints start at 0 and
 * the strings at null.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Range {
    public int max;
    public int min;
    public int average;
    public String name;
    public String unit;

    public Range() {
    }
}
