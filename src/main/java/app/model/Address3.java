/*
 * Plain holder of four public address strings, read and written directly.
 */
package app.model;

public class Address3 {
    public String street;
    public String suburb;
    public String state;
    public String postcode;
}
