/*
 * Groups CareTask lists by weekday, weekend, overnight and urgent. It also holds holiday
 * ContactInfo, MedicalRegimen notes and Measure exceptions, plus totals for visits, minutes and
 * count. All lists are null until assigned.
 */
package app.model;

import java.util.ArrayList;

public class VisitGroups {
    public ArrayList<CareTask> monday;
    public ArrayList<CareTask> tuesday;
    public ArrayList<CareTask> wednesday;
    public ArrayList<CareTask> thursday;
    public ArrayList<CareTask> friday;
    public ArrayList<CareTask> saturday;
    public ArrayList<CareTask> sunday;
    public int totalVisits;
    public int totalMinutes;
    public int totalCount;

    public ArrayList<CareTask> weekend;
    public ArrayList<ContactInfo> holidays;
    public ArrayList<CareTask> overnight;

    public ArrayList<CareTask> urgent;
    public ArrayList<MedicalRegimen> notes;

    public ArrayList<Measure>  exceptions;

}
