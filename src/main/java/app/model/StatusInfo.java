/*
 * A status record whose width, score and title can be set directly or through the meeting-type
 * setters. Each meeting setter stores its value in its own public field and also copies it into
 * one private field: setMeetingTypeId into width, setMeetingTypeName into title, setEvent into
 * score. The getters therefore return whichever setter ran last for each pair.
 */
package app.model;

public class StatusInfo {
    private int width, score;
    private String title;

    public int getScore() {
        return score;
    }

    public int getWidth() {
        return width;
    }

    public String getTitle() {
        return title;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int meetingTypeId;
    public String meetingTypeName;
    public int event;

    /**
     * Also copies the id into width, so after setMeetingTypeId(7) getWidth returns 7 until
     * setWidth changes it.
     */
    public void setMeetingTypeId(int meetingTypeId) {
        this.meetingTypeId = meetingTypeId;
        this.width = meetingTypeId;
    }

    /**
     * Also copies the name into title, so getTitle returns it until setTitle replaces it.
     */
    public void setMeetingTypeName(String meetingTypeName) {
        this.meetingTypeName = meetingTypeName;
        this.title = meetingTypeName;
    }

    /**
     * Also copies the value into score; a later setScore changes score but leaves the public event
     * field as it was.
     */
    public void setEvent(int event) {
        this.event = event;
        this.score = event;
    }
}
