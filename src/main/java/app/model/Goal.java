/*
 * The top of a goal, competency and skill tree: a goal's id and name with its list of
 * competencies.
 */
package app.model;

import app.model.GoalCompetency;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Goal {
    public int id;
    public String name;
    public ArrayList<GoalCompetency> competencies;

    public Goal() {
    }
}
