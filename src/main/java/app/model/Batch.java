/*
 * Holds a list of SelectOption parts and a separate int size; they start as null and 0.
 */
package app.model;

import java.util.ArrayList;

public class Batch {
    public ArrayList<SelectOption> parts;
    public int size;

    public Batch() {
    }
}
