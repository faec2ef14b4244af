/*
 * Plain holder for one staff document entry, with a title, template file name, internal name,
 * several int ids and counters; it has no parcel support and no explicit constructor, so unset
 * ints read 0 and strings read null.
 */
package com.talbeno.android.Model;

public class StaffDocuments {
    private String NoteTitle;
    private int ReviewCount;
    /**
     * Stored as an int rather than a boolean; the class never interprets it, so callers decide
     * what each value means.
     */
    private int Acknowledged;
    private int DocumentNoteID;
    private int NoteTitleID;
    /**
     * Only the name string is held here; this class never opens or checks the file.
     */
    private String TemplateFileName;
    private String InternalName;

    public int getAcknowledged() {
        return Acknowledged;
    }

    public int getDocumentNoteID() {
        return DocumentNoteID;
    }

    public String getInternalName() {
        return InternalName;
    }

    public String getNoteTitle() {
        return NoteTitle;
    }

    public int getNoteTitleID() {
        return NoteTitleID;
    }

    public int getReviewCount() {
        return ReviewCount;
    }

    public String getTemplateFileName() {
        return TemplateFileName;
    }

    public void setAcknowledged(int acknowledged) {
        Acknowledged = acknowledged;
    }

    public void setDocumentNoteID(int documentNoteID) {
        DocumentNoteID = documentNoteID;
    }

    public void setInternalName(String internalName) {
        InternalName = internalName;
    }

    public void setNoteTitle(String noteTitle) {
        NoteTitle = noteTitle;
    }

    public void setNoteTitleID(int noteTitleID) {
        NoteTitleID = noteTitleID;
    }

    public void setReviewCount(int reviewCount) {
        ReviewCount = reviewCount;
    }

    public void setTemplateFileName(String templateFileName) {
        TemplateFileName = templateFileName;
    }
}
