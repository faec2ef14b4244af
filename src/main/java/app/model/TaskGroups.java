package app.model;

import java.util.ArrayList;

/**
 * {@code TaskGroups} holds several lists of {@link TaskItem} objects,
 * one per group.
 */
public class TaskGroups {
    /**
     * Every list starts as null, and no getter creates an empty list. Callers must check for null
     * before iterating.
     */
    private ArrayList<TaskItem> drafts, overdue, completed, pending, archived, trash, inProgress;

    public ArrayList<TaskItem> getDrafts() {
        return drafts;
    }

    public ArrayList<TaskItem> getOverdue() {
        return overdue;
    }

    public ArrayList<TaskItem> getInProgress() {
        return inProgress;
    }

    public ArrayList<TaskItem> getCompleted() {
        return completed;
    }

    public ArrayList<TaskItem> getArchived() {
        return archived;
    }

    public ArrayList<TaskItem> getPending() {
        return pending;
    }

    public ArrayList<TaskItem> getTrash() {
        return trash;
    }

    /**
     * Each setter stores the caller's list reference, so later changes to that list show through
     * the getter.
     */
    public void setDrafts(ArrayList<TaskItem> drafts) {
        this.drafts = drafts;
    }

    public void setOverdue(ArrayList<TaskItem> overdue) {
        this.overdue = overdue;
    }

    public void setInProgress(ArrayList<TaskItem> inProgress) {
        this.inProgress = inProgress;
    }

    public void setCompleted(ArrayList<TaskItem> completed) {
        this.completed = completed;
    }
    public void setArchived(ArrayList<TaskItem> archived) {
        this.archived = archived;
    }

    public void setPending(ArrayList<TaskItem> pending) {
        this.pending = pending;
    }

    public void setTrash(ArrayList<TaskItem> trash) {
        this.trash = trash;
    }

}
