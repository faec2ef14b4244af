/*
 * Holds one employee row of an evaluation list as the parser fills it. Every value is public and
 * written directly, and dates and statuses stay strings as received.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class CaseManagerEmployee {
    public int employeeId;
    public int annualEvaluationDueDays;
    public String initialEvaluationDate;
    public String annualEvaluationDate;
    public String jobTitle;
    public String hiredate;
    public String name;
    public String providerName;
    public int providerId;
    public int userId;
    public int queueStatus;
    public String reviewedDateTime;
    public String empSignDateTime;
    public String supervisorSignedDateTime;
    /**
     * Each of these dates comes as a DateTime field and a DateQue field, set independently;
     * nothing here keeps the two in step.
     */
    public String reviewedDateQue;
    public String empSignDateQue;
    public String supervisorSignedDateQue;
    public int evaluationId;
    public int documentNoteId;
    public String evaluationType;
    public String workType;
    public int siteID;
    public int active;
    public String reviewStatus;
    public String type;
    public String id;
    public String format;
    public String bitrate;
    public String channels;
    public String comment;
    public int lastEvalId;
    public String initialEval;
    public String lastEval;
    public String evalStatus;

    /**
     * Leaves strings null and ints 0, so an unset id looks the same as a real 0.
     */
    public CaseManagerEmployee() {
    }
}
