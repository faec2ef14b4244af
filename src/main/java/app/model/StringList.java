/*
 * Plain public holder. values may be null or empty, and title is stored apart from the list.
 */
package app.model;

import java.util.ArrayList;

/** A list of queued XML documents (values) with one more document sent after them (title). */
public class StringList {
    public String title;
    public ArrayList<String> values;
}
