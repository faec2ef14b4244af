/*
 * Holds one sign or approve request as a mutable bean, filled through setters and read back
 * through getters. Because it is Serializable, every field travels together when the object is put
 * into an intent extra and rebuilt on the receiving side. Until they are set, numeric ids are 0,
 * strings are null and both flags are false.
 */
package app.model;

import java.io.Serializable;

/**
 * The sign/approve request for one document: which record of which client it is, who signs it and
 * how. Passed between screens as an intent extra and read by the preview, sign and next-sign tasks.
 */
public class AgreementApprovalRequest implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding
     * or removing fields changes that value.
     */
    private int clientId;
    private int recordId;
    private int therapyId;
    private int userId;
    private String recordDate;
    private String endDate;
    private String noteTitle;
    private String actionText;
    private String actions;
    private String actionName;
    private String internalName;
    private int signStatus;
    private String signDate;
    /**
     * Both flags are primitive booleans, so a request built without calling their setters reports
     * false for each.
     */
    private boolean fromServiceDocumentation;
    private boolean nextSignRequired;

    public int getClientId() { return clientId; }
    public void setClientId(int clientId) { this.clientId = clientId; }

    public int getRecordId() { return recordId; }
    public void setRecordId(int recordId) { this.recordId = recordId; }

    public int getTherapyId() { return therapyId; }

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }

    public String getRecordDate() { return recordDate; }

    public String getEndDate() { return endDate; }

    public String getNoteTitle() { return noteTitle; }

    public String getActionText() { return actionText; }

    public String getActions() { return actions; }

    public String getActionName() { return actionName; }
    public void setActionName(String actionName) { this.actionName = actionName; }

    public String getInternalName() { return internalName; }
    public void setInternalName(String internalName) { this.internalName = internalName; }

    public void setSignStatus(int signStatus) { this.signStatus = signStatus; }

    public String getSignDate() { return signDate; }
    public void setSignDate(String signDate) { this.signDate = signDate; }

    public boolean isFromServiceDocumentation() { return fromServiceDocumentation; }

    public boolean isNextSignRequired() { return nextSignRequired; }

    public void setTherapyId(int therapyId) { this.therapyId = therapyId; }
    public void setRecordDate(String recordDate) { this.recordDate = recordDate; }
    public void setNoteTitle(String noteTitle) { this.noteTitle = noteTitle; }
    public void setFromServiceDocumentation(boolean fromServiceDocumentation) { this.fromServiceDocumentation = fromServiceDocumentation; }
    public void setNextSignRequired(boolean nextSignRequired) { this.nextSignRequired = nextSignRequired; }
}
