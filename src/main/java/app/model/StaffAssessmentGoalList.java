/*
 * Holds one assessment goal, its distribution percentage kept as text, and the list of assessment
 * points under it.
 */
package app.model;

import app.model.AssessmentPoint;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class StaffAssessmentGoalList {
    public int goalId;
    public String goal;
    public String distributionPercentage;
    public ArrayList<AssessmentPoint> assessmentPoints;

    public StaffAssessmentGoalList() {
    }
}
