/*
 * Report aggregate bundling event entries, notes, alerts, signature pairs, profile tags,
 * statistics and labelled sections with one header and one footer object. Fields are public and
 * the getters return the same list objects, so changes through a getter alter the report itself.
 */
package app.model;

import java.util.ArrayList;

public class Report2 {
    public ArrayList<EventEntry> items;
    public ArrayList<Note> notes;
    public ArrayList<Comment> alerts;
    public ArrayList<PairRecord> signatures;
    public ArrayList<ProfileItem> tags;
    public Contact4 footer;
    public Event2 header;
    public ArrayList<Statistic>attachments;
    public ArrayList<LabeledPriority> sections;

    public ArrayList<EventEntry> getItems() {
        return items;
    }

    public ArrayList<Note> getNotes() {
        return notes;
    }

    public ArrayList<Comment> getAlerts() {
        return alerts;
    }

    public ArrayList<PairRecord> getSignatures() {
        return signatures;
    }

    public ArrayList<LabeledPriority> getSections() {
        return sections;
    }

    public ArrayList<ProfileItem> getTags() {
        return tags;
    }

    public Contact4 getFooter() {
        return footer;
    }

    public Event2 getHeader() {
        return header;
    }

    public ArrayList<Statistic> getAttachments() {
        return attachments;
    }
}
