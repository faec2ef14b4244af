/*
 * Plain holder for the DA log's role heading, back-dating limit and list of service categories.
 * Callers fill it through the setters and read it back as stored, with no checks or copies made
 * along the way.
 */
package app.model;

import java.util.ArrayList;

/**
 * The DA log's referential data: the user's role (heading), how many days back an entry may be
 * dated (number, -1 when unlimited) and the categories of service with their subcategories.
 */
public class Section {
    private String heading;
    /**
     * Read as a day count, so a check against it has to handle the -1 case before treating the
     * value as a window of days.
     */
    private int number;
    private ArrayList<ReportSection> sectionItems;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public ArrayList<ReportSection> getSectionItems() {
        return sectionItems;
    }

    public void setSectionItems(ArrayList<ReportSection> sectionItems) {
        this.sectionItems = sectionItems;
    }
}
