/*
 * Five public text fields, one per narrative section, all null until set, with no checks or
 * defaults.
 */
package app.model;

/** The narrative part of a DSP evaluation, written on the narrative screen and sent by EvaluationSaveTask. */
public class EvaluationNarrative {
    public String strength;
    public String improvement;
    public String notYetAddressed;
    public String developmentPlan;
    public String employeeComments;
}
