/*
 * Holds an integer code together with a name and a string value.
 */
package app.model;

public class KeyValue3 {
    public int code;
    public String name;
    public String value;
}
