package app.model;

import java.util.ArrayList;

/**
 * Pairs a name with a list of integer ids.
 */
public class IdGroup {
    public String name;
    public ArrayList<Integer> ids;
}
