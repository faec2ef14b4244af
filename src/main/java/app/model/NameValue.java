package app.model;

/**
 * Plain key and name pair with no behaviour.
 */
public class NameValue {
    public int sortKey;
    public String displayName;
}
