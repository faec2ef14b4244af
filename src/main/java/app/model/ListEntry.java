package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ListEntry {
    public String title;
    public int siteId;
    public String siteName;
    public String serviceCompletedCount;
    public int clientGroupStatus;
    public String location;
    public String owner;
    public String quantity;
    public String number;

    public ListEntry() {
    }
}
