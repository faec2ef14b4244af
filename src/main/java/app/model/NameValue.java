package app.model;

/**
 * Plain key and name pair with no behaviour.
 */
public class NameValue {
    public int sortKey;
    public String displayName;
    /** A queued row: its local id (name) and the XML to send (value). */
    public String name;
    public String value;
}
