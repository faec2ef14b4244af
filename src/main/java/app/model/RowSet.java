package app.model;

import java.util.ArrayList;

/**
 * Holds a count alongside a list of ImageEntry rows.
 */
public class RowSet {
    public int count;
    public ArrayList<ImageEntry> rows;
}
