/*
 * A public-field group record: a typed child list, counts, depth and rank, plus an untyped list.
 */
package app.model;

import java.util.ArrayList;

public class GroupCount {
    public ArrayList<CaseManagerEmployee> children;
    public int total, depth;

    public int count;
    public int rank;
    public ArrayList list;
}
