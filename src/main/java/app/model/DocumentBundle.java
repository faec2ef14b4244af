/*
 * Groups a Profile with lists of VisitInfo, Totals and LineItem; only notes starts non-null, as an
 * empty list.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class DocumentBundle {
    public Profile meta;
    public List<VisitInfo> notes = new ArrayList<>();
    public List<Totals> sections;
    public List<LineItem> lines;
}
