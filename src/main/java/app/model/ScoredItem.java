/*
 * Adds a grid position (row and column), a span and an activityType int to the fields inherited
 * from ScoreItem.
 */
package app.model;

public class ScoredItem extends ScoreItem {

    public int row;
    public int column;
    public int span;

    public int activityType;
}
