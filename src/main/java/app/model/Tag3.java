/*
 * Pairs a label with a list of Integer values; both start null.
 */
package app.model;

import java.util.ArrayList;

public class Tag3 {

    public ArrayList<Integer> values;

    public String label;
}
