/*
 * Groups subtasks and markers, both Summary2 lists, with a list of Event objects. Each list starts
 * null, and the setters keep the caller's list rather than a copy.
 */
package app.model;

import java.util.ArrayList;

public class Outline {

    private ArrayList<Summary2> subtasks;
    private ArrayList<Summary2> markers;
    private ArrayList<Event> events;

    public ArrayList<Summary2> getSubtasks() {
        return subtasks;
    }

    public ArrayList<Summary2> getMarkers() {
        return markers;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setSubtasks(ArrayList<Summary2> subtasks) {
        this.subtasks = subtasks;
    }

    public void setMarkers(ArrayList<Summary2> markers) {
        this.markers = markers;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }
}
