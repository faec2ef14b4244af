package app.model;

import java.util.ArrayList;

/**
 * Pairs a ServiceResult summary with a list of CaseloadDetail visits, both set through plain
 * setters.
 */
public class VisitBundle {
    public ServiceResult summary;
    public ArrayList<CaseloadDetail> visits;

    public void setVisits(ArrayList<CaseloadDetail> visits) { this.visits = visits; }

    public void setSummary(ServiceResult summary) { this.summary = summary; }
}
