package app.model;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class ScheduleEntry {
    public int id;
    public String name;
    public int status;
    public int groupId;
    public int sortOrder;
    public String code;
    public String label;
    public int skillId;
    public String skillName;
    public int evaluationStatus;
    public int evaluationStatusId;
    public String evaluationStatusScore;
    public int allowNotApplicable;
    public String iHave;
    public String iPlanTo;
    public String notes;
    public boolean active;
    public int startHour;
    public String subtitle;
    public String endHour;
    public String title;
    public boolean flagged;
    public ArrayList tags;
    public boolean selected;

    public ScheduleEntry() {
    }
}
