/*
 * Public-field container holding Visit3 and Counter lists, declared both as List and as ArrayList;
 * all four fields are independent and start null.
 */
package app.model;

import java.util.ArrayList;

import java.util.List;

public class Bundle3 {
    public List<Visit3> entries;
    public List<Counter> extras;

    public Bundle3() {
    }

    public ArrayList<Visit3> scheduleDetails;
    public ArrayList<Counter> individualTotals;
}
