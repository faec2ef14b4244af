/*
 * A plain pair of an integer code and a string value.
 */
package app.model;

public class KeyValue4 {
    public int code;
    public String value;
}
