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

    /** A site row; its name is also the title the lists show. */
    public ListEntry(int siteId, String siteName, String location, String owner, String serviceCompletedCount, int clientGroupStatus) {
        this.siteId = siteId;
        this.siteName = siteName;
        this.title = siteName;
        this.location = location;
        this.owner = owner;
        this.serviceCompletedCount = serviceCompletedCount;
        this.clientGroupStatus = clientGroupStatus;
    }
}
