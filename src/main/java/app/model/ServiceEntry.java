package app.model;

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
    public String deadline;
    public String startTime;
    public String endTime;
    public String reminder;

    public ServiceEntry() {
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }
}
