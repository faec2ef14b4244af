package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers a chart's data: a ServiceResult provider plus separate lists of Frame, PageCursor,
 * Counter, Assessment, EmployerLocation, SessionStartStop, SummaryRecord and ScoredItem items.
 * pastVisits and upcomingVisits are further PageCursor lists kept alongside visits.
 */
public class PatientChart {
    public ServiceResult provider;
    public List<Frame> vitals;
    public List<PageCursor> visits;
    public List<Counter> contacts;
    public List<Frame> orders;
    public List<Assessment> diagnoses;
    public List<EmployerLocation> procedures;
    public List<EmployerLocation> referrals;
    public List<SessionStartStop> medications;
    public List<SummaryRecord> allergies;
    public List<ScoredItem> goals;

    public ArrayList<PageCursor> pastVisits;
    public ArrayList<PageCursor> upcomingVisits;
}
