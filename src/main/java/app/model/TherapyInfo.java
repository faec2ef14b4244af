/*
 * Bundles the user's current program and site with the program's settings and the user's role into
 * one Serializable object. Screens can therefore hand it along in an Intent or Bundle without a
 * Parcel reader. Every field is public and set directly.
 */
package app.model;

import java.util.ArrayList;

/**
 * The program (therapy) and site the user works in, as the screens pass it around: ids, names,
 * the program's settings and the user's role in it.
 */
public class TherapyInfo implements java.io.Serializable {
    public int id;
    public int siteId;
    public int therapyId;
    public int code;
    public int number;
    public int level;
    public int depth;
    public int mask;
    public int weight;
    public int minHours;
    public int priority;
    public int total;
    public int width;
    public int color;
    public int order;
    public int allowMultipleSessions;
    public int therapyRank;
    public int attendanceConfig;
    public String name;
    public String title;
    public String description;
    public String programName;
    public String siteName;
    public String therapyName;
    public String therapyLabel;
    public String therapyState;
    public String facilityName;
    public String clientName;
    public String address;
    public String zip;
    public String email;
    public String type;
    public String userType;
    public String userRole;
    public String incidentDetail;
    public String employeeTypeGroup;
    public String employeeTypeGroupName;
    /**
     * Facility must also be Serializable for an instance holding these lists to serialize. Either
     * list may be null.
     */
    public ArrayList<Facility> primary;
    public ArrayList<Facility> secondary;
}
