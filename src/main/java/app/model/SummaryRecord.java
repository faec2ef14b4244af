package app.model;

/**
 * {@code SummaryRecord} is a data model class used to represent a summary entry
 * with descriptive text and integer values.
 */
public class SummaryRecord
{
    /**
     * Plain holder, so every field starts as null or 0.
     */
    public String title, summary,source;
    public int flags, key, limit, startIndex,endIndex;
}
