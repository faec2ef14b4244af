/*
 * Holds one perform response record: who responded, when, under which series name, and a list of
 * per-question answers kept in the inner PerformSeries objects. Values come in through public
 * fields or setters and are read back through getters. The Parcelable path carries only the user
 * name, response date, response time and series name, written and read in that same order. An
 * instance rebuilt from a Parcel therefore has seriesOrder at 0, both Integer ids at null and an
 * empty series list.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Model for a single perform record and its series responses.
 */

public class PerformHistory implements Parcelable {
    public String performUserName;
    /**
     * Sort position, read and written through getOrder and setOrder rather than a matching getter
     * name; it is not written to the parcel.
     */
    public int seriesOrder;
    public String performResponseDate;
    public String performResponseTime;
    public String performADLSeriesName;
    /**
     * Boxed so it stays null until setPerformUserId is called; that setter takes an int, so it can
     * never put null back. performResponseId follows the same pattern.
     */
    public Integer performUserId;
    public Integer performResponseId;

    public void setPerformResponseId(int performResponseId) {
        this.performResponseId = performResponseId;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; passing null makes getPerformSeriesArrayList return null.
     */
    public void setPerformSeriesArrayList(ArrayList<PerformSeries> performSeriesArrayList) {
        this.performSeriesArrayList = performSeriesArrayList;
    }

    /**
     * Starts empty rather than null, so a new or unparcelled instance can be iterated without a
     * null check.
     */
    public ArrayList<PerformSeries> performSeriesArrayList = new ArrayList<>();

    /**
     * Must read in exactly the order writeToParcel writes: user name, response date, response
     * time, series name. Reordering either side shifts every string into the wrong field.
     */
    public PerformHistory(Parcel in) {
        performUserName = in.readString();
        performResponseDate = in.readString();
        performResponseTime = in.readString();
        performADLSeriesName = in.readString();
    }

    public PerformHistory() {

    }

    /**
     * Android uses this to rebuild instances from a Parcel; it hands each Parcel to the
     * constructor above.
     */
    public static final Creator<PerformHistory> CREATOR = new Creator<PerformHistory>() {
        @Override
        public PerformHistory createFromParcel(Parcel in) {
            return new PerformHistory(in);
        }
        @Override
        public PerformHistory[] newArray(int size) {
            return new PerformHistory[size];
        }
    };
    public int getOrder() {
        return seriesOrder;
    }

    public String getPerformADLSeriesName() {
        return performADLSeriesName;
    }

    public String getPerformResponseDate() {
        return performResponseDate;
    }

    public Integer getPerformResponseId() {
        return performResponseId;
    }

    public String getPerformResponseTime() {
        return performResponseTime;
    }

    public ArrayList<PerformSeries> getPerformSeriesArrayList() {
        return performSeriesArrayList;
    }

    public Integer getPerformUserId() {
        return performUserId;
    }

    public String getPerformUserName() {
        return performUserName;
    }

    public void setOrder(int order) {
        this.seriesOrder = order;
    }

    public void setPerformADLSeriesName(String performADLSeriesName) {
        this.performADLSeriesName = performADLSeriesName;
    }

    public void setPerformResponseDate(String performResponseDate) {
        this.performResponseDate = performResponseDate;
    }

    public void setPerformResponseTime(String performResponseTime) {
        this.performResponseTime = performResponseTime;
    }

    public void setPerformUserId(int performUserId) {
        this.performUserId = performUserId;
    }

    public void setPerformUserName(String performUserName) {
        this.performUserName = performUserName;
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written into the parcel.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(performUserName);
        dest.writeString(performResponseDate);
        dest.writeString(performResponseTime);
        dest.writeString(performADLSeriesName);
    }

    /**
     * Non-static inner class, so creating one needs an enclosing PerformHistory, as in history.new
     * PerformSeries(). It is not Parcelable, so these answers do not travel with a parcelled
     * PerformHistory.
     */
    public class PerformSeries {
        public Integer seriesPerformResponseId;
        public Integer seriesQuestionSeriesId;
        public Integer seriesQuestionId;
        public String seriesQuestion;
        public String seriesAnswerType;
        public String seriesAnswerCode;
        public String seriesAnswerMandatory;
        public String seriesResponseDescription;
        /**
         * The numeric response is kept as a String; nothing here parses or checks it.
         */
        public String seriesResponseNumeric;
        public String seriesResponseOther;
        public String seriesComment;
        public String seriesResponseDateTime;
        /**
         * Starts empty; the getter hands out this same list, so edits made through it change the
         * stored answers.
         */
        public ArrayList<String> seriesSelectedAnswer = new ArrayList<>();

        public String getSeriesAnswerCode() {
            return seriesAnswerCode;
        }

        public String getSeriesAnswerMandatory() {
            return seriesAnswerMandatory;
        }

        public String getSeriesAnswerType() {
            return seriesAnswerType;
        }

        public String getSeriesComment() {
            return seriesComment;
        }

        public Integer getSeriesPerformResponseId() {
            return seriesPerformResponseId;
        }

        public String getSeriesQuestion() {
            return seriesQuestion;
        }

        public Integer getSeriesQuestionId() {
            return seriesQuestionId;
        }

        public Integer getSeriesQuestionSeriesId() {
            return seriesQuestionSeriesId;
        }

        public String getSeriesResponseDateTime() {
            return seriesResponseDateTime;
        }

        public String getSeriesResponseDescription() {
            return seriesResponseDescription;
        }

        public String getSeriesResponseNumeric() {
            return seriesResponseNumeric;
        }

        public String getSeriesResponseOther() {
            return seriesResponseOther;
        }

        public ArrayList getSeriesSelectedAnswer() {
            return seriesSelectedAnswer;
        }

        public void setSeriesAnswerCode(String seriesAnswerCode) {
            this.seriesAnswerCode = seriesAnswerCode;
        }

        public void setSeriesAnswerMandatory(String seriesAnswerMandatory) {
            this.seriesAnswerMandatory = seriesAnswerMandatory;
        }

        public void setSeriesAnswerType(String seriesAnswerType) {
            this.seriesAnswerType = seriesAnswerType;
        }

        public void setSeriesComment(String seriesComment) {
            this.seriesComment = seriesComment;
        }

        public void setSeriesPerformResponseId(int seriesPerformResponseId) {
            this.seriesPerformResponseId = seriesPerformResponseId;
        }

        public void setSeriesQuestion(String seriesQuestion) {
            this.seriesQuestion = seriesQuestion;
        }

        public void setSeriesQuestionId(int seriesQuestionId) {
            this.seriesQuestionId = seriesQuestionId;
        }

        public void setSeriesQuestionSeriesId(int seriesQuestionSeriesId) {
            this.seriesQuestionSeriesId = seriesQuestionSeriesId;
        }

        public void setSeriesResponseDateTime(String seriesResponseDateTime) {
            this.seriesResponseDateTime = seriesResponseDateTime;
        }

        public void setSeriesResponseDescription(String seriesResponseDescription) {
            this.seriesResponseDescription = seriesResponseDescription;
        }

        public void setSeriesResponseNumeric(String seriesResponseNumeric) {
            this.seriesResponseNumeric = seriesResponseNumeric;
        }

        public void setSeriesResponseOther(String seriesResponseOther) {
            this.seriesResponseOther = seriesResponseOther;
        }

        /**
         * Replaces the list with the caller's reference rather than copying its contents.
         */
        public void setSeriesSelectedAnswer(ArrayList seriesSelectedAnswer) {
            this.seriesSelectedAnswer = seriesSelectedAnswer;
        }
    }
}
