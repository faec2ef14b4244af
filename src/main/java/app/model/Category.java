package app.model;

import app.model.AssessmentPoint;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Category {
    public ArrayList<AssessmentPoint> subcategories;
    public int goalId;
    public String goal;
    public ArrayList<AssessmentPoint> competencies;

    public Category() {
    }
}
