/*
 * Holds a list of Grade entries with a separate count that starts at 0 and is not tied to the
 * list's size.
 */
package app.model;

import java.util.ArrayList;

public class ChapterList {
    public ArrayList<Grade> chapters;
    public int count = 0;
}
