package app.model;

/**
 * {@code KeyValueItem} represents a labeled count entry.
 */
public class KeyValueItem
{
    /**
     * Plain holder with no Parcel support, so it cannot travel in a Bundle as it stands.
     */
    public String label;
    public int count;
}
