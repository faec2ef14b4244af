package app.model;

import java.util.Date;

/** Model filled from the web service response by the parser and read by the screens. */
public class ServiceEntry {
    public String location;
    public int priority;
    public int weight;
    public String owner;
    public String team;
    public String tag;
    public String title;
    public String summary;
    public int version;
    public Date deadline;
    public Date startTime;
    public Date endTime;
    public Date reminder;

    public ServiceEntry() {
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setReminder(Date reminder) {
        this.reminder = reminder;
    }
}
