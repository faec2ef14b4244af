/*
 * Holds one service agreement with its instance, broker, payment, review and date-range details,
 * plus three lists: agreement services, missing services and affiliated brokers. Values are set
 * one by one through setters, and the whole object crosses screens as a Parcelable. writeToParcel
 * and the Parcel constructor form one fixed sequence: forty-one scalar values, then the three
 * typed lists, then the error text. The two sequences must stay in step. The public returnMessage
 * and error fields sit beside the private fields and have no setters.
 */
package app.model;

import java.util.ArrayList;

/** A service agreement as read from the agreement responses: instance, broker, payment and review details with its services. */
public class AgreementInfo implements android.os.Parcelable {
    private int agreementInstanceId;
    private int agreementId;
    private String instanceType;
    private int instanceTypeId;
    private String instanceStartDate;
    /**
     * Hours, fee and cost are kept as strings, exactly as set, with no numeric parsing in this
     * class.
     */
    private String totalAnnualHours;
    private String hourlyFee;
    private String totalAnnualCost;
    private String description;
    private int siteId;
    private int therapyId;
    private String therapyType;
    private String meetingDate;
    private String userName;
    private String signedDate;
    private String approvalUsername;
    private String approvalDateTime;
    private String brokerPaymentType;
    private String agreementType;
    private String brokerName;
    private String paidTo;
    private int clientMeetingId;
    /**
     * approved, reviewFlag, availableStatus and triggerNewServiceValidation are plain ints stored
     * as given. This class attaches no meaning to their values.
     */
    private int approved;
    private int brokerId;
    private int endInstanceId;
    private int paidToId;
    private String noteTitle;
    private String status;
    private String reviewDate;
    private String paidToName;
    private String parentReviewed;
    private String parentReviewDate;
    private String agreementStartDate;
    /**
     * All dates, such as the review and document-expiry dates, are stored as strings with no
     * parsing or format checks here.
     */
    private int reviewFlag;
    private int availableStatus;
    private String serviceDocumentExpiredDate;
    private int triggerNewServiceValidation;
    private String newServiceStartDate;
    private String newServiceEndDate;
    private String startDateRange;
    private String endDateRange;
    /**
     * The service lists hold Route items and the broker list holds Option items. Both types are
     * read back through their own CREATOR, so they must be Parcelable too.
     */
    private ArrayList<Route> agreementServices;
    private ArrayList<Route> missingServices;
    private ArrayList<Option> affiliatedBrokers;
    public ServiceResult returnMessage;

    /**
     * The setters store the value as is, with no validation, trimming or copying, so a list passed
     * in is shared with the caller.
     */
    public void setAgreementInstanceId(int v) { this.agreementInstanceId = v; }
    public void setAgreementId(int v) { this.agreementId = v; }
    public void setInstanceType(String v) { this.instanceType = v; }
    public void setInstanceTypeId(int v) { this.instanceTypeId = v; }
    public void setInstanceStartDate(String v) { this.instanceStartDate = v; }
    public void setTotalAnnualHours(String v) { this.totalAnnualHours = v; }
    public void setHourlyFee(String v) { this.hourlyFee = v; }
    public void setTotalAnnualCost(String v) { this.totalAnnualCost = v; }
    public void setDescription(String v) { this.description = v; }
    public void setSiteId(int v) { this.siteId = v; }
    public void setTherapyId(int v) { this.therapyId = v; }
    public void setTherapyType(String v) { this.therapyType = v; }
    public void setMeetingDate(String v) { this.meetingDate = v; }
    public void setUserName(String v) { this.userName = v; }
    public void setSignedDate(String v) { this.signedDate = v; }
    public void setApprovalUsername(String v) { this.approvalUsername = v; }
    public void setApprovalDateTime(String v) { this.approvalDateTime = v; }
    public void setBrokerPaymentType(String v) { this.brokerPaymentType = v; }
    public void setAgreementType(String v) { this.agreementType = v; }
    public void setBrokerName(String v) { this.brokerName = v; }
    public void setPaidTo(String v) { this.paidTo = v; }
    public void setClientMeetingId(int v) { this.clientMeetingId = v; }
    public void setApproved(int v) { this.approved = v; }
    public void setBrokerId(int v) { this.brokerId = v; }
    public void setEndInstanceId(int v) { this.endInstanceId = v; }
    public void setPaidToId(int v) { this.paidToId = v; }
    public void setNoteTitle(String v) { this.noteTitle = v; }
    public void setStatus(String v) { this.status = v; }
    public void setReviewDate(String v) { this.reviewDate = v; }
    public void setPaidToName(String v) { this.paidToName = v; }
    public void setParentReviewed(String v) { this.parentReviewed = v; }
    public void setParentReviewDate(String v) { this.parentReviewDate = v; }
    public void setAgreementStartDate(String v) { this.agreementStartDate = v; }
    public void setReviewFlag(int v) { this.reviewFlag = v; }
    public void setAvailableStatus(int v) { this.availableStatus = v; }
    public void setServiceDocumentExpiredDate(String v) { this.serviceDocumentExpiredDate = v; }
    public void setTriggerNewServiceValidation(int v) { this.triggerNewServiceValidation = v; }
    public void setNewServiceStartDate(String v) { this.newServiceStartDate = v; }
    public void setNewServiceEndDate(String v) { this.newServiceEndDate = v; }
    public void setStartDateRange(String v) { this.startDateRange = v; }
    public void setEndDateRange(String v) { this.endDateRange = v; }
    public void setAgreementServices(ArrayList<Route> v) { this.agreementServices = v; }
    public void setMissingServices(ArrayList<Route> v) { this.missingServices = v; }
    public void setAffiliatedBrokers(ArrayList<Option> v) { this.affiliatedBrokers = v; }

    /** Error text of a failed save; null when the agreement was saved. */
    public String error;

    /**
     * Starts with all ints at 0 and all strings and lists null. Nothing here creates empty lists.
     */
    public AgreementInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes. For example, the twelfth value is therapyType
     * as a string. If one write were dropped, each later read would take its neighbour's value,
     * and the int and string reads would fall out of alignment.
     */
    protected AgreementInfo(android.os.Parcel in) {
        agreementInstanceId = in.readInt();
        agreementId = in.readInt();
        instanceType = in.readString();
        instanceTypeId = in.readInt();
        instanceStartDate = in.readString();
        totalAnnualHours = in.readString();
        hourlyFee = in.readString();
        totalAnnualCost = in.readString();
        description = in.readString();
        siteId = in.readInt();
        therapyId = in.readInt();
        therapyType = in.readString();
        meetingDate = in.readString();
        userName = in.readString();
        signedDate = in.readString();
        approvalUsername = in.readString();
        approvalDateTime = in.readString();
        brokerPaymentType = in.readString();
        agreementType = in.readString();
        brokerName = in.readString();
        paidTo = in.readString();
        clientMeetingId = in.readInt();
        approved = in.readInt();
        brokerId = in.readInt();
        endInstanceId = in.readInt();
        paidToId = in.readInt();
        noteTitle = in.readString();
        status = in.readString();
        reviewDate = in.readString();
        paidToName = in.readString();
        parentReviewed = in.readString();
        parentReviewDate = in.readString();
        agreementStartDate = in.readString();
        reviewFlag = in.readInt();
        availableStatus = in.readInt();
        serviceDocumentExpiredDate = in.readString();
        triggerNewServiceValidation = in.readInt();
        newServiceStartDate = in.readString();
        newServiceEndDate = in.readString();
        startDateRange = in.readString();
        endDateRange = in.readString();
        // createTypedArrayList returns null when the list was written as null, so a null list
        // stays null after the round trip rather than becoming empty.
        agreementServices = in.createTypedArrayList(Route.CREATOR);
        missingServices = in.createTypedArrayList(Route.CREATOR);
        affiliatedBrokers = in.createTypedArrayList(Option.CREATOR);
        // error comes last, after the three lists, matching its place at the end of writeToParcel.
        error = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(agreementInstanceId);
        dest.writeInt(agreementId);
        dest.writeString(instanceType);
        dest.writeInt(instanceTypeId);
        dest.writeString(instanceStartDate);
        dest.writeString(totalAnnualHours);
        dest.writeString(hourlyFee);
        dest.writeString(totalAnnualCost);
        dest.writeString(description);
        dest.writeInt(siteId);
        dest.writeInt(therapyId);
        dest.writeString(therapyType);
        dest.writeString(meetingDate);
        dest.writeString(userName);
        dest.writeString(signedDate);
        dest.writeString(approvalUsername);
        dest.writeString(approvalDateTime);
        dest.writeString(brokerPaymentType);
        dest.writeString(agreementType);
        dest.writeString(brokerName);
        dest.writeString(paidTo);
        dest.writeInt(clientMeetingId);
        dest.writeInt(approved);
        dest.writeInt(brokerId);
        dest.writeInt(endInstanceId);
        dest.writeInt(paidToId);
        dest.writeString(noteTitle);
        dest.writeString(status);
        dest.writeString(reviewDate);
        dest.writeString(paidToName);
        dest.writeString(parentReviewed);
        dest.writeString(parentReviewDate);
        dest.writeString(agreementStartDate);
        dest.writeInt(reviewFlag);
        dest.writeInt(availableStatus);
        dest.writeString(serviceDocumentExpiredDate);
        dest.writeInt(triggerNewServiceValidation);
        dest.writeString(newServiceStartDate);
        dest.writeString(newServiceEndDate);
        dest.writeString(startDateRange);
        dest.writeString(endDateRange);
        // writeTypedList writes the list size, then a presence marker and each element's own
        // writeToParcel output for every entry. A null list is written as -1.
        dest.writeTypedList(agreementServices);
        dest.writeTypedList(missingServices);
        dest.writeTypedList(affiliatedBrokers);
        dest.writeString(error);
    }

    /**
     * Android looks up this static field by name to rebuild AgreementInfo objects, including
     * inside arrays and typed lists. newArray returns an array of nulls.
     */
    public static final Creator<AgreementInfo> CREATOR = new Creator<AgreementInfo>() {
        @Override
        public AgreementInfo createFromParcel(android.os.Parcel in) {
            return new AgreementInfo(in);
        }

        @Override
        public AgreementInfo[] newArray(int size) {
            return new AgreementInfo[size];
        }
    };
}
