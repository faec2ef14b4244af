/*
 * Public-field holder for a badge's level, label, icon, points and rank, with no behavior.
 */
package app.model;

public class Badge3 {
    public int level;
    public String label;
    public String icon;
    public int points;
    public int rank;
}
