/*
 * Adds nothing to Option2; every field and method it has comes from Option2.
 */
package app.model;

/**
 * A monthly summary answer (Support, LifeChange, HealthIssue rows: Answer, MonthlySummaryQTSID,
 * CommentMandatory); the summary screens list them as the Option2 they are (description, order, priority).
 */
public class MonthlySupport extends Option2 {

    public MonthlySupport() {
    }
}
