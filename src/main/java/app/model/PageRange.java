/*
 * Page range and reason record with page bounds, heading strings, start and end strings, two
 * reason ids and comments.
 */
package app.model;

public class PageRange {
    public int startPage;
    public int endPage;
    public String heading;
    public String subheading;
    public String footnote;
    public String start;
    public String end;
    public int reasonId;
    public int subReasonId;
    public String comments;
}
