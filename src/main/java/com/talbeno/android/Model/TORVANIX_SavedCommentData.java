/*
 * Mutable record of a saved comment for a service group, holding the group ids, client id,
 * checklist entry id, a comment id and the comment text. The ints default to 0 and the text to
 * null until the setters run. It is not Parcelable.
 */
package com.talbeno.android.Model;

public class TORVANIX_SavedCommentData {
    private int CDPAP_AllowableService_GroupID;
    private int ClientServiceGroupID;
    private int ClientID;
    /**
     * Named commentId here, while TORVANIX_GroupServiceData uses CommentID, and the text field
     * below is Comments rather than Comment. Copying between the two classes must therefore map
     * these names by hand.
     */
    private int commentId;
    private int MSC_ChecklistEntryID;
    private String Comments;

    public int getCDPAP_AllowableService_GroupID() {
        return CDPAP_AllowableService_GroupID;
    }

    public int getClientID() {
        return ClientID;
    }

    public int getClientServiceGroupID() {
        return ClientServiceGroupID;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getComments() {
        return Comments;
    }

    public int getMSC_ChecklistEntryID() {
        return MSC_ChecklistEntryID;
    }

    public void setCDPAP_AllowableService_GroupID(int CDPAP_AllowableService_GroupID) {
        this.CDPAP_AllowableService_GroupID = CDPAP_AllowableService_GroupID;
    }

    public void setClientID(int clientID) {
        ClientID = clientID;
    }

    public void setClientServiceGroupID(int clientServiceGroupID) {
        ClientServiceGroupID = clientServiceGroupID;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public void setMSC_ChecklistEntryID(int MSC_ChecklistEntryID) {
        this.MSC_ChecklistEntryID = MSC_ChecklistEntryID;
    }
}
