/*
 * A public-field record with numeric tags, text, and two lists of nested items, with no logic.
 */
package app.model;

import java.util.ArrayList;

public class DetailRecord {
    public int kind, index, code, score;
    public String summary, name;
    public ArrayList<Amount> extras;
    public ArrayList<Range> subItems;
}
