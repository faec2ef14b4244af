/*
 * Public-field holder for a minimum and maximum in a named unit; nothing checks that minimum does
 * not exceed maximum.
 */
package app.model;

public class Bounds {
    public int minimum;
    public int maximum;
    public String unit;
}
