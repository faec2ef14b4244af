/*
 * Holds a total and a list of AgreementCounter entries. total has only a setter; entries starts
 * null until setEntries is called.
 */
package app.model;

import java.util.ArrayList;

public class SelectionHolder {
    private int total;
    private ArrayList<AgreementCounter> entries;

    public ArrayList<AgreementCounter> getEntries() {
        return entries;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setEntries(ArrayList<AgreementCounter> entries) {
        this.entries = entries;
    }
}
