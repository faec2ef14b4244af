/*
 * A titled group with a description and a list of tag strings, left null until assigned.
 */
package app.model;

import java.util.ArrayList;

public class TagGroup2 {
    public String title;
    public String description;
    public ArrayList<String> tags;

}
