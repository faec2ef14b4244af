/*
 * Bundles five boolean flags and four strings as public fields with no behaviour; the flags start
 * false and the strings start null.
 */
package app.model;

/**
 * Outcome of a password or URL request: the success flag, the message, the error text and the
 * reset / archived flags the server returns with it.
 */
public class FilterOptions {
    public boolean enabled;
    public boolean active;
    public boolean archived;
    public boolean pinned;
    public boolean available;
    public String keyword;
    public String sortKey;
    public String scheme;
    public String mode;
}
