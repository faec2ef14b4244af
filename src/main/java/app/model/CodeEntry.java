package app.model;

/**
 * {@code CodeEntry} represents a code-value entry with an associated
 * rank and descriptive name.
 */
public class CodeEntry
{
    /**
     * Plain holder, so every field starts as null or 0.
     */
    public String code, name;
    public int rank;

    public String description;
    public int count;
}
