/*
 * One screening question: its text, internal name, attestation, date label, a checked value and a
 * return date, several int flags and ids (yes/no, user-selectable, added-on-comments, site,
 * therapy, telehealth), and two lists of CovidScreeningQtsSubItems. The accessors do no validation
 * or conversion, so the int flags are not limited to 0 or 1 here. The full item list and the
 * selected item list are separate references, and nothing in this class keeps them in step: adding
 * an item to one does not change the other unless the caller passed the same list to both.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

public class CovidScreeningQuestions {
    /**
     * checkedValue is a String, unlike the int flags below, so callers compare it as text.
     */
    private String questionInternalName,attestation,dateLabel,checkedValue;
    /**
     * Typed as ArrayList rather than List, so callers must pass an ArrayList; it is null until
     * set.
     */
    private ArrayList<CovidScreeningQtsSubItems> selectedSubItemsArrayList;
    private ArrayList<CovidScreeningQtsSubItems> covidScreeningQtsSubItemsArrayList;
    /**
     * All of these ints are 0 until set, so an unset siteId or therapyId reads as 0.
     */
    private int qtsId,isYesOrNo,isUserSelectable,isQuestionAddedOnComments,siteId,therapyId,isTeleHealth;
    private String questions,returnDate;

    public String getAttestation() {
        return attestation;
    }

    public String getCheckedValue() {
        return checkedValue;
    }

    /**
     * Returns the stored reference, not a copy, so edits by the caller change this question's
     * items directly.
     */
    public ArrayList<CovidScreeningQtsSubItems> getCovidScreeningQtsSubItemsArrayList() {
        return covidScreeningQtsSubItemsArrayList;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public int getIsQuestionAddedOnComments() {
        return isQuestionAddedOnComments;
    }

    public int getIsTeleHealth() {
        return isTeleHealth;
    }

    public int getIsUserSelectable() {
        return isUserSelectable;
    }

    public int getIsYesOrNo() {
        return isYesOrNo;
    }

    public int getQtsId() {
        return qtsId;
    }

    public String getQuestionInternalName() {
        return questionInternalName;
    }

    public String getQuestions() {
        return questions;
    }

    public String getReturnDate() {
        return returnDate;
    }

    /**
     * Also returns the stored reference; it may be null if no selection list was ever set.
     */
    public ArrayList<CovidScreeningQtsSubItems> getSelectedSubItemsArrayList() {
        return selectedSubItemsArrayList;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getTherapyId() {
        return therapyId;
    }

    public void setAttestation(String attestation) {
        this.attestation = attestation;
    }

    public void setCheckedValue(String checkedValue) {
        this.checkedValue = checkedValue;
    }

    public void setCovidScreeningQtsSubItemsArrayList(ArrayList<CovidScreeningQtsSubItems> covidScreeningQtsSubItemsArrayList) {
        this.covidScreeningQtsSubItemsArrayList = covidScreeningQtsSubItemsArrayList;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public void setIsQuestionAddedOnComments(int isQuestionAddedOnComments) {
        this.isQuestionAddedOnComments = isQuestionAddedOnComments;
    }

    public void setIsTeleHealth(int isTeleHealth) {
        this.isTeleHealth = isTeleHealth;
    }

    public void setIsUserSelectable(int isUserSelectable) {
        this.isUserSelectable = isUserSelectable;
    }

    public void setIsYesOrNo(int isYesOrNo) {
        this.isYesOrNo = isYesOrNo;
    }

    public void setQtsId(int qtsId) {
        this.qtsId = qtsId;
    }

    public void setQuestionInternalName(String questionInternalName) {
        this.questionInternalName = questionInternalName;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public void setSelectedSubItemsArrayList(ArrayList<CovidScreeningQtsSubItems> selectedSubItemsArrayList) {
        this.selectedSubItemsArrayList = selectedSubItemsArrayList;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }
}
