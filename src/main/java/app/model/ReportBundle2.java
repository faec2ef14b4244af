package app.model;

import java.util.List;

/**
 * Groups a ServiceResult summary with lists of Triplet visits, Reminder2 alerts, Section4 notes
 * and Bounds2 charges.
 */
public class ReportBundle2 {
    public ServiceResult summary;
    public List<Triplet> visits;
    public List<Reminder2> alerts;
    public List<Section4> notes;
    public List<Bounds2> charges;
}
