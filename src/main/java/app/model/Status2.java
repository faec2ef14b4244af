/*
 * Holds one valued outcome row for a mileage trip. Its fields are private, so screens read the row
 * and toggle its ticked state only through the accessors.
 */
package app.model;

/**
 * A valued outcome offered or chosen for an individual on a mileage trip: code is the saved
 * MileageValuedOutcomeID (0 while unsaved), level the ValuedOutcomeID, total the owning client's
 * id, message the title; active/selected mark the outcome as ticked.
 */
public class Status2 {
    private int code;
    private int level;
    private int total;
    /**
     * count and id have getters only, so nothing in this class changes them from 0.
     */
    private int count;
    private int id;
    private String message;
    private String value;
    private boolean active;
    private boolean selected;

    public Status2() {
    }

    public int getCode() {
        return code;
    }

    /**
     * code stays 0 until the outcome is saved, so a 0 here tells an unsaved row from a saved one.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * active and selected are separate flags, and setting one does not change the other. Code that
     * ticks an outcome must set whichever flag its reader checks.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
