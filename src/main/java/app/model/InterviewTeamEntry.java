package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class InterviewTeamEntry {
    public String typeId;
    public String typeValue;
    public String label;
    public String name;
    public String team;
    public int type;
    public String category;
    public int status;
    public String key;
    public String value;

    public InterviewTeamEntry() {
    }
}
