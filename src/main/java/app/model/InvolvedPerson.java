/*
 * Plain record of one involved person, with public fields and no behaviour. None of the six lists
 * is created here, so each stays null until assigned, and callers must check it or create it
 * first. The three detail lists hold boxed Integer ids, which unbox to int and throw on a null
 * element.
 */
package app.model;

import java.util.ArrayList;

/**
 * A person involved in an incident: an individual, a staff member or another person, with the
 * way they were involved. For an involved individual the injuries, protections, regimens and
 * contributing factors recorded for them hang off the same entry.
 */
public class InvolvedPerson {
    public int personId;
    public int incidentId;
    public String incidentNo;
    public String daIncidentNo;
    // Individual, Staff or Other (the save's Person_GroupType, the answer's PersonType)
    public String personType;
    public String involvementType;
    public int involvementTypeId;
    // ClientID of an involved individual, EmployeeID of an involved staff member
    public int clientId;
    public int staffId;
    public String name;
    public String firstName;
    public String lastName;
    public int position;
    public int flag;
    public ArrayList<MedicalRegimen> regimens;
    public ArrayList<Category2> categories;
    public ArrayList<Schedule3> schedules;
    public ArrayList<Integer> factorDetails;
    public ArrayList<Integer> otherFactorDetails;
    public ArrayList<Integer> protectionDetails;
}
