/*
 * Carries the screening answers for one client and session: answer codes, comments, the list of
 * question answers, ids, an attestation flag, telehealth and therapy values, and two nested
 * objects. It is Parcelable, and writeToParcel and the Parcel constructor handle the twelve fields
 * in the same order, the last two as nested Parcelables. CREATOR builds instances from that
 * constructor. The accessors store and return fields as given.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.CaseloadDetail;
import model.ClientOfflineLog;

import java.util.ArrayList;

public class ServiceScreeningQuestions implements Parcelable {

    private int covid19;
    private int isEligible;
    private String comments;
    /**
     * The answer list is parceled with writeTypedList and rebuilt through
     * ScreeingQuestionAnswer.CREATOR. A null list comes back as null.
     */
    private ArrayList<ScreeingQuestionAnswer> covidQuestionsAnswerList;
    private int clientId;
    private int pa_busId;
    private int pa_siteId;
    /**
     * The only boolean field. It travels as a byte, and any non-zero byte reads back as true.
     */
    private boolean isAttestationChecked;
    private int isTelehealthActive;
    private int therapyId;
    /**
     * Nested objects are written together with their class name and rebuilt by readParcelable, so
     * each needs its own Parcelable implementation.
     */
    private CaseloadDetail caseload;
    private ClientOfflineLog sempSessionIndividuals;

    public ServiceScreeningQuestions() {
    }

    protected ServiceScreeningQuestions(Parcel in) {
        covid19 = in.readInt();
        isEligible = in.readInt();
        comments = in.readString();
        covidQuestionsAnswerList = in.createTypedArrayList(ScreeingQuestionAnswer.CREATOR);
        clientId = in.readInt();
        pa_busId = in.readInt();
        pa_siteId = in.readInt();
        isAttestationChecked = in.readByte() != 0;
        isTelehealthActive = in.readInt();
        therapyId = in.readInt();
        // The class loader of CaseloadDetail is passed so the nested class can be found when the
        // parcel is read. A caseload written as null reads back as null.
        caseload = (CaseloadDetail) in.readParcelable(CaseloadDetail.class.getClassLoader());
        // This is the same pattern for the offline log, placed last to match the last write in
        // writeToParcel.
        sempSessionIndividuals = (ClientOfflineLog) in.readParcelable(ClientOfflineLog.class.getClassLoader());
    }

    public static final Creator<ServiceScreeningQuestions> CREATOR = new Creator<ServiceScreeningQuestions>() {
        @Override
        public ServiceScreeningQuestions createFromParcel(Parcel in) {
            return new ServiceScreeningQuestions(in);
        }

        @Override
        public ServiceScreeningQuestions[] newArray(int size) {
            return new ServiceScreeningQuestions[size];
        }
    };

    public int getCovid19() {
        return covid19;
    }

    public void setCovid19(int covid19) {
        this.covid19 = covid19;
    }

    public int getIsEligible() {
        return isEligible;
    }

    public void setIsEligible(int isEligible) {
        this.isEligible = isEligible;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public ArrayList<ScreeingQuestionAnswer> getCovidQuestionsAnswerList() {
        return covidQuestionsAnswerList;
    }

    public void setCovidQuestionsAnswerList(ArrayList<ScreeingQuestionAnswer> covidQuestionsAnswerList) {
        this.covidQuestionsAnswerList = covidQuestionsAnswerList;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getPa_busId() {
        return pa_busId;
    }

    public void setPa_busId(int pa_busId) {
        this.pa_busId = pa_busId;
    }

    public int getPa_siteId() {
        return pa_siteId;
    }

    public void setPa_siteId(int pa_siteId) {
        this.pa_siteId = pa_siteId;
    }

    public boolean isAttestationChecked() {
        return isAttestationChecked;
    }

    public void setAttestationChecked(boolean attestationChecked) {
        isAttestationChecked = attestationChecked;
    }

    public int getIsTelehealthActive() {
        return isTelehealthActive;
    }

    public void setIsTelehealthActive(int isTelehealthActive) {
        this.isTelehealthActive = isTelehealthActive;
    }

    public int getTherapyId() {
        return therapyId;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public CaseloadDetail getCaseload() {
        return caseload;
    }

    public void setCaseload(CaseloadDetail caseload) {
        this.caseload = caseload;
    }

    public ClientOfflineLog getSempSessionIndividuals() {
        return sempSessionIndividuals;
    }

    public void setSempSessionIndividuals(ClientOfflineLog sempSessionIndividuals) {
        this.sempSessionIndividuals = sempSessionIndividuals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(covid19);
        dest.writeInt(isEligible);
        dest.writeString(comments);
        dest.writeTypedList(covidQuestionsAnswerList);
        dest.writeInt(clientId);
        dest.writeInt(pa_busId);
        dest.writeInt(pa_siteId);
        dest.writeByte((byte) (isAttestationChecked ? 1 : 0));
        dest.writeInt(isTelehealthActive);
        dest.writeInt(therapyId);
        // The flags are passed through unchanged to the nested object's own writeToParcel.
        dest.writeParcelable(caseload, flags);
        // The cast is checked at run time. A non-null value must be Parcelable or this write
        // throws ClassCastException, while null passes the cast and is written as a null marker.
        dest.writeParcelable((Parcelable) sempSessionIndividuals, flags);
    }
}
