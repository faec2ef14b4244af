/*
 * Bundles ranked items and markers in two lists created empty, so callers can add to them without
 * a null check.
 */
package app.model;

import java.util.ArrayList;

public class Collection2 {
    public ArrayList<RankedItem> rankings = new ArrayList<>();
    public ArrayList<Marker> notes = new ArrayList<>();
}
