/*
 * Holds a library's shelves as three separate PageCursor lists (all, primary and archived), plus
 * folders, a total and a directOrIndirect value. The lists are private and start null. Each setter
 * stores the caller's list itself, so later changes made through either reference are seen by
 * both.
 */
package app.model;

import java.util.ArrayList;

public class Library {

    private ArrayList<PageCursor> shelves;
    private ArrayList<PageCursor> primaryShelves;
    private ArrayList<PageCursor> archivedShelves;
    public int total;
    private ArrayList<Folder> folders;

    public ArrayList<PageCursor> getPrimaryShelves() {
        return primaryShelves;
    }

    public ArrayList<PageCursor> getArchivedShelves() {
        return archivedShelves;
    }

    public ArrayList<Folder> getFolders() {
        return folders;
    }

    public ArrayList<PageCursor> getShelves() {
        return shelves;
    }

    public void setPrimaryShelves(ArrayList<PageCursor> primaryShelves) {
        this.primaryShelves = primaryShelves;
    }

    public void setArchivedShelves(ArrayList<PageCursor> archivedShelves) {
        this.archivedShelves = archivedShelves;
    }

    public void setFolders(ArrayList<Folder> folders) {
        this.folders = folders;
    }

    public void setShelves(ArrayList<PageCursor> shelves) {
        this.shelves = shelves;
    }

    public int directOrIndirect;
}
