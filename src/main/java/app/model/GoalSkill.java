/*
 * Identifies one skill by its own id and the goal and competency ids it sits under, with its name
 * and an evaluationStatus int, plus extra fields used by the screens.
 */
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

    /** Screen state of the supervisor summary: header row (active) with its competency (title) and goal (subtitle), expanded, loading, sub-skills. */
    public boolean active, selected, flagged;
    public String title, subtitle;
    public java.util.ArrayList<String> tags;
}
