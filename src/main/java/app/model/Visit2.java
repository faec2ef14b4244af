package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Visit2 {
    public int clientId;
    public String monthlySummaryDate;
    public String monthlySummaryDate1;
    public String monthlySummaryId;
    public String approvalDateTime;
    public String approvalUsername;
    public String signedDate;
    public String signedUsername;
    public String instanceId;
    public String documentNoteId;
    public String noteTitleId;
    public String queueStatus;
    public String documentNoteIdQue;
    public String approvalDateTimeQue;
    public String approvalUsernameQue;
    public String signedDateQue;
    public String signedUsernameQue;
    public String flagA;
    public String serviceName;
    public String signedBy;
    public String altSignedBy;
    public int variant;
    public String altSignedDate;
    public String approvedBy;
    public String noteText;
    public String altApprovedBy;
    public String altApprovedDate;
    public int summaryId;
    public String patientName;
    public String id;
    public String displayDate;
    public String signedByName;
    public String queueSignedBy;
    public String queueSignedDate;
    public String queueApprovedBy;
    public String queueApprovedDate;
    public String approvedDate;
    public String summaryDate;
    public String summaryDate1;
    public String signedUser;
    public String dateSigned;
    public String signedUserQue;
    public String approvedUserQue;
    public String approvedDateQue;
    public String monthFlag;
    public String planCount;
    public String planDate;
    public String startDate;
    public String endDate;
    public String planEffDate;
    public String priority;
    public String status;
    public String roomCode;
    public String title;
    public String duration;

    public Visit2() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setMonthlySummaryId(String monthlySummaryId) {
        this.monthlySummaryId = monthlySummaryId;
    }

    public void setDocumentNoteId(String documentNoteId) {
        this.documentNoteId = documentNoteId;
    }

    public void setNoteTitleId(String noteTitleId) {
        this.noteTitleId = noteTitleId;
    }

    public void setQueueStatus(String queueStatus) {
        this.queueStatus = queueStatus;
    }

    public void setSummaryDate(String summaryDate) {
        this.summaryDate = summaryDate;
    }

    public void setSummaryDate1(String summaryDate1) {
        this.summaryDate1 = summaryDate1;
    }

    public void setSignedUser(String signedUser) {
        this.signedUser = signedUser;
    }

    public void setDateSigned(String dateSigned) {
        this.dateSigned = dateSigned;
    }

    public void setApprovalUsername(String approvalUsername) {
        this.approvalUsername = approvalUsername;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public void setSignedUserQue(String signedUserQue) {
        this.signedUserQue = signedUserQue;
    }

    public void setSignedDateQue(String signedDateQue) {
        this.signedDateQue = signedDateQue;
    }

    public void setApprovedUserQue(String approvedUserQue) {
        this.approvedUserQue = approvedUserQue;
    }

    public void setApprovedDateQue(String approvedDateQue) {
        this.approvedDateQue = approvedDateQue;
    }

    public void setMonthFlag(String monthFlag) {
        this.monthFlag = monthFlag;
    }

    public void setPlanCount(String planCount) {
        this.planCount = planCount;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPlanEffDate(String planEffDate) {
        this.planEffDate = planEffDate;
    }

    public String getPriority() {
        return priority;
    }

    public String getStatus() {
        return status;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getNoteText() {
        return noteText;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setSignedDate(String signedDate) {
        this.signedDate = signedDate;
    }

    public void setSignedBy(String signedBy) {
        this.signedBy = signedBy;
    }
}
