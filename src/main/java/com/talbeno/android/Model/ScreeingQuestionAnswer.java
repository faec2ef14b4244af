/*
 * Holds one screening question with its answer, answer id, sub-item strings, a date label, a
 * return date and an int flag, and lets Android pass it between components as a Parcelable. The
 * Parcel constructor, reached through CREATOR, reads the fields in exactly the order writeToParcel
 * writes them: question id, question, answer, answer id, sub-items, selected sub-items, date
 * label, return date, flag. A field added on one side must be added at the same position on the
 * other side, or every later read gets the wrong value.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScreeingQuestionAnswer implements Parcelable {

    /**
     * Parcel and Intent extras use this to rebuild instances; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<ScreeingQuestionAnswer> CREATOR = new Creator<ScreeingQuestionAnswer>() {
        @Override
        public ScreeingQuestionAnswer createFromParcel(Parcel in) {
            return new ScreeingQuestionAnswer(in);
        }

        @Override
        public ScreeingQuestionAnswer[] newArray(int size) {
            return new ScreeingQuestionAnswer[size];
        }
    };
    private String covidScreeningAnswer;
    private int covidScreeningAnswerId;
    private int covidScreeningQtsID;
    private String covidScreeningQuestion;
    private String covidSelectedSubItems;
    private String covidSubItems;
    private String dateLabel;
    private String returnDate;
    private int isQtnAddedOnComments;
    /**
     * Kept only in memory: writeToParcel does not write this list and the Parcel constructor does
     * not read it, so a copy rebuilt from a Parcel has it null even when the source held items.
     */
    private ArrayList<CovidScreeningQtsSubItems> selectedSubItemsArrayList;


    public ScreeingQuestionAnswer() {
    }


    /**
     * The reads here pair one-for-one with writeToParcel, so reading an int where a String was
     * written, or the reverse, would shift every following value.
     */
    protected ScreeingQuestionAnswer(Parcel in) {
        covidScreeningQtsID = in.readInt();
        covidScreeningQuestion = in.readString();
        covidScreeningAnswer = in.readString();
        covidScreeningAnswerId = in.readInt();
        covidSubItems = in.readString();
        covidSelectedSubItems = in.readString();
        dateLabel = in.readString();
        returnDate = in.readString();
        isQtnAddedOnComments = in.readInt();
    }

    public String getCovidScreeningAnswer() {
        return covidScreeningAnswer;
    }

    public int getCovidScreeningAnswerId() {
        return covidScreeningAnswerId;
    }

    public int getCovidScreeningQtsID() {
        return covidScreeningQtsID;
    }

    public String getCovidScreeningQuestion() {
        return covidScreeningQuestion;
    }

    public String getCovidSelectedSubItems() {
        return covidSelectedSubItems;
    }

    public String getCovidSubItems() {
        return covidSubItems;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public int getIsQtnAddedOnComments() {
        return isQtnAddedOnComments;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public ArrayList<CovidScreeningQtsSubItems> getSelectedSubItemsArrayList() {
        return selectedSubItemsArrayList;
    }

    public void setCovidScreeningAnswer(String covidScreeningAnswer) {
        this.covidScreeningAnswer = covidScreeningAnswer;
    }

    public void setCovidScreeningAnswerId(int covidScreeningAnswerId) {
        this.covidScreeningAnswerId = covidScreeningAnswerId;
    }

    public void setCovidScreeningQtsID(int covidScreeningQtsID) {
        this.covidScreeningQtsID = covidScreeningQtsID;
    }

    public void setCovidScreeningQuestion(String covidScreeningQuestion) {
        this.covidScreeningQuestion = covidScreeningQuestion;
    }

    public void setCovidSelectedSubItems(String covidSelectedSubItems) {
        this.covidSelectedSubItems = covidSelectedSubItems;
    }

    public void setCovidSubItems(String covidSubItems) {
        this.covidSubItems = covidSubItems;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public void setIsQtnAddedOnComments(int isQtnAddedOnComments) {
        this.isQtnAddedOnComments = isQtnAddedOnComments;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public void setSelectedSubItemsArrayList(ArrayList<CovidScreeningQtsSubItems> selectedSubItemsArrayList) {
        this.selectedSubItemsArrayList = selectedSubItemsArrayList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(covidScreeningQtsID);
        dest.writeString(covidScreeningQuestion);
        dest.writeString(covidScreeningAnswer);
        dest.writeInt(covidScreeningAnswerId);
        dest.writeString(covidSubItems);
        dest.writeString(covidSelectedSubItems);
        dest.writeString(dateLabel);
        dest.writeString(returnDate);
        dest.writeInt(isQtnAddedOnComments);
    }
}
