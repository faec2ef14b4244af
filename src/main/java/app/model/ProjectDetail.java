/*
 * A public-field project record with ids, counts, a title, a ServiceResult, and lists of images,
 * events and score items. Only total has a getter.
 */
package app.model;

import java.util.ArrayList;

import java.util.List;

public class ProjectDetail {
    public int projectId, count, total;
    public String title;
    public ServiceResult manager;
    public List<ServiceImage> milestones;
    public List<Event3> phases;
    public List<ScoreItem> tasks;

    /**
     * Returns total as it was assigned; nothing here computes it from the lists.
     */
    public int getTotal() {
        return total;
    }

    public int checklistEntryId;
    public int servicesId;
    public ArrayList<Event3> entries;
    public ArrayList<ServiceImage> images;
    public ArrayList<ScoreItem> activities;
    public ServiceResult returnMessage;
}
