package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class GoalSkill {
    public int skillId;
    public int goalId;
    public int competencyId;
    public String skillName;
    public int evaluationStatus;

    public GoalSkill() {
    }
}
