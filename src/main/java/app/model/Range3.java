/*
 * A plain pair of integer minimum and maximum bounds.
 */
package app.model;

public class Range3 {
    public int min;
    public int max;
}
