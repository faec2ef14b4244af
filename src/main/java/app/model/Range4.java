/*
 * Int bounds with prefix, suffix and separator strings that start as empty strings rather than
 * null.
 */
package app.model;

public class Range4 {
    public int minValue;
    public int maxValue;
    public String prefix = "";
    public String suffix = "";
    public String separator = "";

    public Range4() {
    }
}
