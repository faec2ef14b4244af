/*
 * Holds one monthly summary or plan row for an individual. It keeps parallel signing and approval
 * fields for the saved record and for its queued copy (the Que-suffixed ones), and is Parcelable
 * so a row can move between screens. The Parcel constructor and writeToParcel walk all fields in
 * the same fixed order, so a new field must be added at the same place in both. Setters exist only
 * for some fields; the rest are assigned directly.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Model filled from the web service response by the parser and read by the screens. */
public class Visit2 implements Parcelable {
    public int clientId;
    public String monthlySummaryDate;
    /**
     * Each suffixed date, such as monthlySummaryDate1 or summaryDate1, is stored and parceled
     * separately from its unsuffixed partner, and the two may hold different values.
     */
    public String monthlySummaryDate1;
    public int monthlySummaryId;
    public String approvalDateTime;
    public String approvalUsername;
    public String signedDate;
    public String signedUsername;
    public int instanceId;
    public int documentNoteId;
    public int noteTitleId;
    public int queueStatus;
    /**
     * The Que fields mirror the approval and signing fields above for the queued record. They are
     * independent values, so setting one side never updates the other.
     */
    public int documentNoteIdQue;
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
    public int id;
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
    /**
     * planCount, planDate, startDate, endDate and planEffDate describe the plan side of a row. The
     * dates are kept as strings in the form the server sent, and nothing here parses or checks
     * them.
     */
    public int planCount;
    public String planDate;
    public String startDate;
    public String endDate;
    public String planEffDate;
    /**
     * priority, status, roomCode and title are exposed only through getters here, so they are
     * filled by direct assignment.
     */
    public String priority;
    public String status;
    public String roomCode;
    public String title;
    public String duration;

    public Visit2() {
    }

    /**
     * Setters store the value as given, with no checks, so null strings and any int values pass
     * through unchanged.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public void setMonthlySummaryId(int monthlySummaryId) {
        this.monthlySummaryId = monthlySummaryId;
    }

    public void setDocumentNoteId(int documentNoteId) {
        this.documentNoteId = documentNoteId;
    }

    public void setNoteTitleId(int noteTitleId) {
        this.noteTitleId = noteTitleId;
    }

    public void setQueueStatus(int queueStatus) {
        this.queueStatus = queueStatus;
    }

    /**
     * summaryDate has a setter while monthlySummaryDate does not; each is stored and parceled on
     * its own.
     */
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

    /**
     * These setters fill the queued copy's signer and approver fields.
     */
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

    public void setPlanCount(int planCount) {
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

    /**
     * Getters return the stored field directly, so a field never set reads as null.
     */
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

    /** The month's document (its PDF), the id the month list's PDF icon hands to onPDFClick. */
    public int getDuration() {
        return documentNoteId;
    }

    public int getId() {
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

    /**
     * Reads all 55 fields in writeToParcel's order. Each readInt or readString must line up with a
     * writeInt or writeString at the same position. If instanceId, say, were read as a string,
     * every later field would be read from the wrong bytes.
     */
    protected Visit2(Parcel in) {
        clientId = in.readInt();
        monthlySummaryDate = in.readString();
        monthlySummaryDate1 = in.readString();
        monthlySummaryId = in.readInt();
        approvalDateTime = in.readString();
        approvalUsername = in.readString();
        signedDate = in.readString();
        signedUsername = in.readString();
        instanceId = in.readInt();
        documentNoteId = in.readInt();
        noteTitleId = in.readInt();
        queueStatus = in.readInt();
        // documentNoteIdQue follows queueStatus both here and in the writer, and the queued block
        // runs on through signedUsernameQue.
        documentNoteIdQue = in.readInt();
        approvalDateTimeQue = in.readString();
        approvalUsernameQue = in.readString();
        signedDateQue = in.readString();
        signedUsernameQue = in.readString();
        flagA = in.readString();
        serviceName = in.readString();
        signedBy = in.readString();
        altSignedBy = in.readString();
        variant = in.readInt();
        altSignedDate = in.readString();
        approvedBy = in.readString();
        noteText = in.readString();
        altApprovedBy = in.readString();
        altApprovedDate = in.readString();
        summaryId = in.readInt();
        patientName = in.readString();
        // id sits in the middle of the sequence rather than first, so its position must be kept
        // when fields are added.
        id = in.readInt();
        displayDate = in.readString();
        signedByName = in.readString();
        queueSignedBy = in.readString();
        queueSignedDate = in.readString();
        queueApprovedBy = in.readString();
        queueApprovedDate = in.readString();
        approvedDate = in.readString();
        summaryDate = in.readString();
        summaryDate1 = in.readString();
        signedUser = in.readString();
        dateSigned = in.readString();
        signedUserQue = in.readString();
        approvedUserQue = in.readString();
        approvedDateQue = in.readString();
        monthFlag = in.readString();
        planCount = in.readInt();
        planDate = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        planEffDate = in.readString();
        priority = in.readString();
        status = in.readString();
        roomCode = in.readString();
        title = in.readString();
        // duration is the last field read, so a new field belongs after it in both methods.
        duration = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray supplies typed arrays when a list of Visit2 rows is read back.
     */
    public static final Creator<Visit2> CREATOR = new Creator<Visit2>() {
        @Override
        public Visit2 createFromParcel(Parcel in) {
            return new Visit2(in);
        }

        @Override
        public Visit2[] newArray(int size) {
            return new Visit2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientId);
        dest.writeString(monthlySummaryDate);
        dest.writeString(monthlySummaryDate1);
        dest.writeInt(monthlySummaryId);
        dest.writeString(approvalDateTime);
        dest.writeString(approvalUsername);
        dest.writeString(signedDate);
        dest.writeString(signedUsername);
        dest.writeInt(instanceId);
        // documentNoteId, the value getDuration returns, is written here between instanceId and
        // noteTitleId.
        dest.writeInt(documentNoteId);
        dest.writeInt(noteTitleId);
        dest.writeInt(queueStatus);
        dest.writeInt(documentNoteIdQue);
        dest.writeString(approvalDateTimeQue);
        dest.writeString(approvalUsernameQue);
        dest.writeString(signedDateQue);
        dest.writeString(signedUsernameQue);
        dest.writeString(flagA);
        dest.writeString(serviceName);
        dest.writeString(signedBy);
        dest.writeString(altSignedBy);
        dest.writeInt(variant);
        dest.writeString(altSignedDate);
        dest.writeString(approvedBy);
        dest.writeString(noteText);
        dest.writeString(altApprovedBy);
        dest.writeString(altApprovedDate);
        dest.writeInt(summaryId);
        dest.writeString(patientName);
        dest.writeInt(id);
        dest.writeString(displayDate);
        dest.writeString(signedByName);
        dest.writeString(queueSignedBy);
        dest.writeString(queueSignedDate);
        dest.writeString(queueApprovedBy);
        dest.writeString(queueApprovedDate);
        dest.writeString(approvedDate);
        dest.writeString(summaryDate);
        dest.writeString(summaryDate1);
        dest.writeString(signedUser);
        dest.writeString(dateSigned);
        dest.writeString(signedUserQue);
        dest.writeString(approvedUserQue);
        dest.writeString(approvedDateQue);
        dest.writeString(monthFlag);
        dest.writeInt(planCount);
        dest.writeString(planDate);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(planEffDate);
        dest.writeString(priority);
        dest.writeString(status);
        dest.writeString(roomCode);
        dest.writeString(title);
        // This is the last write; keep it last, or move the matching read along with it.
        dest.writeString(duration);
    }
}
