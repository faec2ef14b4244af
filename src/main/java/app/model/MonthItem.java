/*
 * Holds a month's full and short names, fixed at construction, and a selected flag, which is the
 * only mutable field. Callers toggle the flag through setSelected. Nothing here keeps just one
 * month selected, so clearing the others is left to whatever holds the list.
 */
package app.model;

/**
 * One month of the month strip on the mileage and staff-fee lists: full name for display, short
 * upper-case code for the month picker, and whether it is the selected month.
 */
public class MonthItem {
    private boolean selected;
    private String fullName;
    private String shortName;

    public MonthItem(boolean selected, String fullName, String shortName) {
        this.selected = selected;
        this.fullName = fullName;
        this.shortName = shortName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }
}
