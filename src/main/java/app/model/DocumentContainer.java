/*
 * Plain holder of a Route2, a title and a Facility list, all null until assigned.
 */
package app.model;

import java.util.ArrayList;

public class DocumentContainer {
    public Route2 options;
    public String title;
    public ArrayList<Facility> blocks;
}
