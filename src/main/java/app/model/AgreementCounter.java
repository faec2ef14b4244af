/*
 * Carries one agreement instance row as a Parcelable, so a list of rows can be placed in a Bundle
 * or intent and rebuilt on the other side. Values go in through the setters and come out through
 * getters, several of which return a field under a different name. writeToParcel and the Parcel
 * constructor must list the fields in the same order with the same read and write types, because a
 * Parcel carries no field names.
 */
package app.model;

/** One agreement instance row of the agreement list (broker, site, therapy, totals, description, status). */
public class AgreementCounter implements android.os.Parcelable {
    private int therapyId;
    private String therapyType;
    private int agreementInstanceId;
    private int agreementId;
    private String therapyName;
    private int instanceTypeId;
    private String instanceStartDate;
    private String instanceEndDate;
    private String totalAnnualHours;
    private String hourlyFee;
    private String totalAnnualCost;
    private int siteId;
    private int brokerId;
    private String status;
    private int instanceId;
    private String description;

    public void setTherapyId(int v) { this.therapyId = v; }
    public void setTherapyType(String v) { this.therapyType = v; }
    public void setAgreementInstanceId(int v) { this.agreementInstanceId = v; }
    public void setAgreementId(int v) { this.agreementId = v; }
    public void setTherapyName(String v) { this.therapyName = v; }
    public void setInstanceTypeId(int v) { this.instanceTypeId = v; }
    public void setInstanceStartDate(String v) { this.instanceStartDate = v; }
    public void setInstanceEndDate(String v) { this.instanceEndDate = v; }
    public void setTotalAnnualHours(String v) { this.totalAnnualHours = v; }
    public void setHourlyFee(String v) { this.hourlyFee = v; }
    public void setTotalAnnualCost(String v) { this.totalAnnualCost = v; }
    public void setSiteId(int v) { this.siteId = v; }
    public void setBrokerId(int v) { this.brokerId = v; }
    public void setStatus(String v) { this.status = v; }
    public void setInstanceId(int v) { this.instanceId = v; }
    public void setDescription(String v) { this.description = v; }

    public int getTherapyId() { return therapyId; }
    public String getStatus() { return status; }
    /** Agreements are grouped by their service (therapy) name. */
    public String getCategory() { return therapyName; }
    /**
     * Service type returns the therapy type, and the agreement date returns the instance start
     * date. Hours, fee and cost come back as the exact text they were set with, unparsed.
     */
    public String getServiceType() { return therapyType; }
    public String getAgreementDate() { return instanceStartDate; }
    public String getAnnualHours() { return totalAnnualHours; }
    public String getHourlyFee() { return hourlyFee; }
    public String getAnnualCost() { return totalAnnualCost; }
    public int getAgreementId() { return agreementId; }
    public int getAgreementInstanceId() { return agreementInstanceId; }
    public String getDescription() { return description; }

    /**
     * Leaves every int at 0 and every string null until the setters are called.
     */
    public AgreementCounter() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. For example, the fourth value is
     * agreementId as an int. Inserting a field in only one of the two methods shifts every later
     * read and mixes up the values.
     */
    protected AgreementCounter(android.os.Parcel in) {
        therapyId = in.readInt();
        therapyType = in.readString();
        agreementInstanceId = in.readInt();
        agreementId = in.readInt();
        therapyName = in.readString();
        instanceTypeId = in.readInt();
        instanceStartDate = in.readString();
        instanceEndDate = in.readString();
        totalAnnualHours = in.readString();
        hourlyFee = in.readString();
        totalAnnualCost = in.readString();
        siteId = in.readInt();
        brokerId = in.readInt();
        status = in.readString();
        instanceId = in.readInt();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(therapyId);
        dest.writeString(therapyType);
        dest.writeInt(agreementInstanceId);
        dest.writeInt(agreementId);
        dest.writeString(therapyName);
        dest.writeInt(instanceTypeId);
        dest.writeString(instanceStartDate);
        dest.writeString(instanceEndDate);
        dest.writeString(totalAnnualHours);
        dest.writeString(hourlyFee);
        dest.writeString(totalAnnualCost);
        dest.writeInt(siteId);
        dest.writeInt(brokerId);
        dest.writeString(status);
        dest.writeInt(instanceId);
        dest.writeString(description);
    }

    /**
     * Android finds this field by its name, CREATOR, when unparcelling. newArray only sizes the
     * array and leaves every slot null.
     */
    public static final Creator<AgreementCounter> CREATOR = new Creator<AgreementCounter>() {
        @Override
        public AgreementCounter createFromParcel(android.os.Parcel in) {
            return new AgreementCounter(in);
        }

        @Override
        public AgreementCounter[] newArray(int size) {
            return new AgreementCounter[size];
        }
    };
}
