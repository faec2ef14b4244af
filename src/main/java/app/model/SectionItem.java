/*
 * A section record with a title, a priority, an assessment date, a percentage and two lists of
 * AssessmentComment, both starting empty rather than null.
 */
package app.model;

import java.util.ArrayList;

public class SectionItem {
    public String title;
    public int priority;
    public ArrayList<AssessmentComment> entries = new ArrayList<>();

    public String assessmentDate;
    public int positivePercentage;
    public ArrayList<AssessmentComment> comments = new ArrayList<>();
}
