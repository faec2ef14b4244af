package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class EvaluationDueDate {
    public int evaluationTypeDueId;
    public String dueDate;
    public String preEvaluationDate;
    public String postEvaluationDate;
    public String preRatingStartDate;
    public String postRatingStartDate;
    public String ratingStartDate;
    public String ratingEndDate;
    public int dueTypeId;
    public int dueDateId;
    public String label;
    public int id;
    public String dueDateRaw;
    public String title;

    public EvaluationDueDate() {
    }
}
