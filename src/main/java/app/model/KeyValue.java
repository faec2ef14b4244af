/*
 * Two public strings with no behaviour; both start as null.
 */
package app.model;

/** A pair of stored texts read together, e.g. the queued agreement save XML (key) and delete XML (value). */
public class KeyValue {
    public String key;
    public String value;
}
