/*
 * Plain holder for seven separate lists of CheckTypeItem, one per group, each reached through its
 * own getter and setter pair.
 */
package app.model;

import java.util.ArrayList;

/**
 * {@code TaskGroups} holds several lists of {@link CheckTypeItem} objects,
 * one per group.
 */
public class TaskGroups {
    /**
     * All seven lists start null and nothing here creates them, so callers must set a list before
     * reading items from it.
     */
    private ArrayList<CheckTypeItem> drafts, overdue, completed, pending, archived, trash, inProgress;

    /**
     * Getters hand back the stored list itself, so edits through the result change the held group.
     */
    public ArrayList<CheckTypeItem> getDrafts() {
        return drafts;
    }

    public ArrayList<CheckTypeItem> getOverdue() {
        return overdue;
    }

    public ArrayList<CheckTypeItem> getInProgress() {
        return inProgress;
    }

    public ArrayList<CheckTypeItem> getCompleted() {
        return completed;
    }

    public ArrayList<CheckTypeItem> getArchived() {
        return archived;
    }

    public ArrayList<CheckTypeItem> getPending() {
        return pending;
    }

    public ArrayList<CheckTypeItem> getTrash() {
        return trash;
    }

    /**
     * Setters store the given reference without copying or null checks.
     */
    public void setDrafts(ArrayList<CheckTypeItem> drafts) {
        this.drafts = drafts;
    }

    public void setOverdue(ArrayList<CheckTypeItem> overdue) {
        this.overdue = overdue;
    }

    public void setInProgress(ArrayList<CheckTypeItem> inProgress) {
        this.inProgress = inProgress;
    }

    public void setCompleted(ArrayList<CheckTypeItem> completed) {
        this.completed = completed;
    }
    public void setArchived(ArrayList<CheckTypeItem> archived) {
        this.archived = archived;
    }

    public void setPending(ArrayList<CheckTypeItem> pending) {
        this.pending = pending;
    }

    public void setTrash(ArrayList<CheckTypeItem> trash) {
        this.trash = trash;
    }

}
