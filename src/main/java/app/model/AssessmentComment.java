/*
 * Holds one assessment comment or point entry in public fields with no logic. image is a raw byte
 * array kept as given. Ints start at 0, and strings and image start at null.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class AssessmentComment {
    public byte[] image;
    public String assessmentPointId;
    public String pointId;
    public String staffAssessmentId;
    public int type;
    public String competency;
    public String goal;
    public String time;
    public String userName;
    public int pointValue;
    public String comment;
    public String commentDate;
    public int pointsCommentsFlag;
    public int commentId;
    public String commentTime;
    public int staffAssessmentPointId;
    public int goalId;
    public int competencyId;
    public int assessmentPoint;
    public String pointTime;
    public int supervisorId;
    public String supervisorName;

    public AssessmentComment() {
    }
}
