/*
 * Public-field holder pairing a points value with a label.
 */
package app.model;

public class Score {
    public int points;
    public String label;
}
