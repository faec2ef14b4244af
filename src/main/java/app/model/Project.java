/*
 * Extends SummaryRecord with lists of attachments, reviews, comments, replies and links, plus a
 * rating, a position, a settings result and action log fields; every list starts null and nothing
 * here fills them.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class Project extends SummaryRecord {
    public List<EmployerLocation> attachments;
    public List<Meta> reviews;
    public int rating;
    public List<Meta> comments;
    public ArrayList<Frame> replies;
    public int position;
    public ServiceResult settings;
    public ArrayList<SessionStartStop> links;

    public int sempActionLogId;
    public String sempActionLogDate;
    public String otherLocations;
    public String servicePerformed;
    public int faceToFaceId;
    public int sempCategoryServiceId;
}
