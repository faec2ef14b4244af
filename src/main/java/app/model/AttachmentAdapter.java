package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class AttachmentAdapter {
    public int code;
    public String title;
    public int breakMinutes;
    public int endTime;
    public int startTime;
    public int travelMinutes;
    public int overtimeMinutes;
    public int mileage;
    public String remarks;
    public String status;
    public int flags;

    public AttachmentAdapter() {
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
