package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class AssessmentPoint {
    public String id;
    public byte[] image;
    public int competencyId;
    public String competency;
    public int goalId;
    public int positive;
    public int negative;
    public String percentage;
    public String description;
    public int point;

    public AssessmentPoint() {
    }
}
