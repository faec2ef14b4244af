/*
 * toString returns reasonName, so an ArrayAdapter that shows these objects displays the name.
 */
package model;

import java.util.List;

/** A bus/absence reason offered when an individual is marked absent or departed, with its sub reasons. */
public class BusReason {
    public int reasonId;
    public String reasonName;
    public String internalName;
    public List<BusSubReason> subReasons;

    @Override
    public String toString() { return reasonName; }
}
