package app.model;

import java.util.ArrayList;

/**
 * Pairs a name with a list of Session2 entries.
 */
public class NamedList {
    public String name;
    public ArrayList<Session2> entries;
}
