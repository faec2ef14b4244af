/*
 * Label paired with a list of Integer counts.
 */
package app.model;

import java.util.ArrayList;

public class Tally2 {
    private String label;
    private ArrayList<Integer> counts;

    /**
     * counts starts as an empty list, so getCounts is non-null until setCounts is given null;
     * getCounts returns the stored list itself, so callers can change it.
     */
    public Tally2() {
        counts = new ArrayList<>();
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<Integer> getCounts() {
        return counts;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCounts(ArrayList<Integer> counts) {
        this.counts = counts;
    }
}
