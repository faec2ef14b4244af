/*
 * Carries one deal's pricing, shipping, status and service lines, plus a block of client visit
 * fields, and moves part of them across Android parcels. Only the sixteen values in writeToParcel
 * travel, and the Parcel constructor reads them back by position, so both methods must change
 * together. Fields outside that list come back at their declared defaults after unparcelling;
 * these include sortKey, discount, tax, the dimensions and every client field. clone gives a
 * shallow field copy.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Deal implements Parcelable, Cloneable {
    public String currency = "";
    public String region = "";
    public String reference = "";
    public Boolean paid = false;
    public Boolean refunded = false;
    /**
     * sortKey is private and reached only through getSortKey and setSortKey; it is not parcelled.
     */
    private int sortKey;
    public int discount;
    public int rank;
    public int serial;
    public int status;
    public int tax;
    public int shipping;
    public int discountRate;
    public int version;
    public int lengthMm;
    public int widthMm;
    public int heightMm;
    public int weightGrams;
    public int quantity;
    public String memo;
    public int stage;
    /**
     * retries and attempts start at 0 and are parcelled, so their counts survive transfer.
     */
    public int retries = 0;
    public int attempts = 0;
    public String label;
    public int priority;

    public List<ServiceRecord> lines;

    public Deal() {

    }

    public Deal(Parcel in) {
        serial = in.readInt();
        status = in.readInt();
        label = in.readString();
        priority = in.readInt();
        rank = in.readInt();
        stage = in.readInt();
        currency = in.readString();
        region = in.readString();
        reference = in.readString();
        // lines is always null at this point in a new instance, so a fresh list is created for
        // readTypedList to fill with ServiceRecord entries rebuilt through their CREATOR.
        if(lines==null) lines = new ArrayList<>();
        in.readTypedList(lines, ServiceRecord.CREATOR);
        paid =  (in.readInt() > 0) ? true : false;
        discountRate = in.readInt();
        version = in.readInt();
        retries = in.readInt();
        attempts = in.readInt();
        memo = in.readString();
    }

    public int getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getSortKey() {
        return sortKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPriority() {
        return priority;
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serial);
        dest.writeInt(status);
        dest.writeString(label);
        dest.writeInt(priority);
        dest.writeInt(rank);
        dest.writeInt(stage);
        dest.writeString(currency);
        dest.writeString(region);
        dest.writeString(reference);
        dest.writeTypedList(lines);
        dest.writeByte((byte) (paid ? 1 : 0));
        dest.writeInt(discountRate);
        dest.writeInt(version);
        dest.writeInt(retries);
        dest.writeInt(attempts);
        dest.writeString(memo);
    }

    /**
     * CREATOR is the name Android looks up to rebuild a Deal from a parcel through the Parcel
     * constructor and to allocate Deal arrays.
     */
    public static final Parcelable.Creator<Deal> CREATOR = new Parcelable.Creator<Deal>() {
        @Override
        public Deal createFromParcel(Parcel in) {
            return new Deal(in);
        }

        @Override
        public Deal[] newArray(int size) {
            return new Deal[size];
        }
    };

    public int clientID;
    public String clientStatus;
    public String clientName;
    public int therapyID;
    public String timeArrive;
    public String timeDepart;
    public int checkStatus;
    public int serviceFlag;
    public boolean departed;
    public String serviceBusID;
    public int busClientLogID;
    public int clientServiceGroupID;
    public int serviceClientLogID;
    /**
     * A raw ArrayList with no element type, so readers must cast whatever they take out of it.
     */
    public ArrayList subClients;
    public int faceTOFaceQTSActive1;
    public int isCovidVaccinated;
    public int teleHealthActive;
    public int faceTOFaceQTSActiveFromSingleTherapy;
    public int isSiteBased;
    public int showTherapyBaseQuestion;

    public void setShowTherapyBaseQuestion(int showTherapyBaseQuestion) {
        this.showTherapyBaseQuestion = showTherapyBaseQuestion;
    }

    /** Screening state of the client row; 0 means not screened yet. */
    public int screeningStatus;
    /** True when the user may pick among the client's programs again at departure. */
    public boolean programChoiceAllowed;
}
