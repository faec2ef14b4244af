/*
 * Holds a title, a version and three lists; questions is a raw ArrayList, so its element type is
 * not checked.
 */
package app.model;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Form2 {
    public String title;
    public int version;
    public ArrayList questions;
    public ArrayList<Slot> choices;
    public ArrayList<Report3> notes;

    public Form2() {
    }
}
