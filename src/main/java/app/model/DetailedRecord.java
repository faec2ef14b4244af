/*
 * Extends TherapyInfo with a sequence, a label, a selected flag that starts false rather than
 * null, and a rank starting at 0.
 */
package app.model;

public class DetailedRecord extends TherapyInfo {

    public int sequence;
    public String label;
    public Boolean selected = false;
    public int rank = 0;
}
