package app.model;

/**
 * Plain rating holder with public fields and no checks.
 */
public class Rating {
    public int stars;
    public int votes;
    public int rawScore;
    public String comment;
}
