/*
 * Plain name and value string pair with public fields.
 */
package app.model;

public class KeyValuePair {
    public String name;
    public String value;
}
