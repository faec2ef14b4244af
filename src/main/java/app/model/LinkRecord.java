/*
 * Plain record of a linked item: rank, title, summary, id, url, source, hit count and update text,
 * all public.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class LinkRecord {
    public int rank;
    public String title;
    public String summary;
    public int id;
    public String url;
    public String source;
    public int hits;
    public String updated;

    public LinkRecord() {
    }
}
