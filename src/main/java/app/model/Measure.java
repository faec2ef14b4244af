/*
 * Three public fields, read by the getter and by toString. toString gives the name so list views
 * show it, or null when unset.
 */
package app.model;

/**
 * An injury classification: its id (min), its name (unit) and the incident category it belongs
 * to (max).
 */
public class Measure {
    public int min;
    public int max;
    public String unit;

    public String getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return unit;
    }
}
