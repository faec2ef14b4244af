/*
 * Describes one document row with text, dates, status and ids in public fields; signatures has no
 * initialiser, so it is null unless a list is assigned and must be checked before iterating.
 */
package app.model;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class DocumentItem {
    public String description;
    public String category;
    public String startDate;
    public String endDate;
    public String status;
    public String clientName;
    public String documentNoteDescription;
    public int documentNoteId;
    public String edt;
    public String sdt;
    public String statusType;
    public int recordId;
    public int noteTitleId;
    public ArrayList<Seat> signatures;

    public DocumentItem() {
    }
}
