/*
 * Holds four tallies of Yes and No answers, split into outcome questions and support questions.
 */
package app.model;

/** Counts of the POMS outcome/support answers (Yes/No) shown on the POMS detail screen. */
public class ScoreCounts {
    public int outcomeYes;
    public int outcomeNo;
    public int supportYes;
    public int supportNo;
}
