package app.model;

/**
 * Plain holder with public fields and getters. There are no setters, so fields are assigned
 * directly.
 */
public class Meta {
    public String name;
    public String description;

    public int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }


    /** Spinners and lists show the description (e.g. a SEMP category "Direct", a face-to-face value). */
    @Override
    public String toString() {
        return description;
    }
}
