/*
 * A meeting record that extends BaseRecord. It holds a list of VisitInfo items, a list of LineItem
 * groups, and meeting details as public fields.
 */
package app.model;

import java.util.ArrayList;

public class ItemBundle extends BaseRecord {
    public ArrayList<VisitInfo> items;
    public ArrayList<LineItem> groups;

    /**
     * Only items gets an empty list here; groups stays null until it is assigned.
     */
    public ItemBundle() {
        items = new ArrayList<>();

    }

    public ArrayList<VisitInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<VisitInfo> items) {
        this.items = items;
    }

    public String clientMeetingId;
    public String meetingTypeId;
    public String meetingDate;
    public int eventType;
    public String therapyType;
    public String siteName;
    public int serviceFlag;
    public int circleOfSupport;
    public String challenges;
    public String servicesSupports;
    public String strategies;
    public String satisfaction;
    public int ispDocId;
    public String summary;
    public String progressNotes;
}
