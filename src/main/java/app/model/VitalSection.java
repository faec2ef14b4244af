package app.model;

import java.util.ArrayList;

/**
 * {@code VitalSection} holds a name, notes, a numeric type
 * and a list of {@link VitalsRecord} readings.
 */
public class VitalSection
{
    /**
     * Plain holder, and vitals starts as null.
     */
    public String name,notes;
    public ArrayList<VitalsRecord> vitals;
    public int type;
}
