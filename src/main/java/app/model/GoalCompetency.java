/*
 * The middle level of the tree: a competency with its id, its name, the goalId it belongs to and
 * its list of skills.
 */
package app.model;

import app.model.GoalSkill;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class GoalCompetency {
    public int id;
    public String name;
    public int goalId;
    public ArrayList<GoalSkill> skills;

    public GoalCompetency() {
    }
}
