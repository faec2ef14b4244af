/*
 * A report bundle with a title, period, footer, total and signer details, plus lists of ScoreItem,
 * Event3 and ServiceImage entries. All are public fields and stay null until assigned.
 */
package app.model;

import java.util.ArrayList;

import java.util.List;

public class ReportBundle3 {
    public String title;
    public String period;
    public String footer;
    public int total;
    public String generatedBy;
    public List<ScoreItem> documents;
    public List<Event3> entries;
    public List<ServiceImage> categories;

    public ArrayList<ServiceImage> images;
    public ArrayList<ScoreItem> activities;
    public int userSigId;
    public String signedDate;
    public String userId;
    public String userType;
}
