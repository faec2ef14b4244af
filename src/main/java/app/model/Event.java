/*
 * Keeps an event's title, owner, location, notes, order, duration and progress in private fields
 * behind getters and setters. version can be set but has no getter, so nothing in this class reads
 * it back.
 */
package app.model;

public class Event {

    /**
     * progress is an int with no range check, so any value passes through setProgress.
     */
    private int progress;
    private int order;
    private int duration;
    /**
     * Only setVersion touches this field; no method returns it.
     */
    private int version;
    private String owner;
    private String location;
    private String notes;
    private String title;

    public int getDuration() {
        return duration;
    }

    public int getOrder() {
        return order;
    }

    public String getOwner() {
        return owner;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public int getProgress() {
        return progress;
    }

    public String getNotes() {
        return notes;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
