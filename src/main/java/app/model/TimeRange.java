package app.model;

/**
 * Holds a unit name with integer start and end values.
 */
public class TimeRange {
    public String unit;
    public int start;
    public int end;
}
