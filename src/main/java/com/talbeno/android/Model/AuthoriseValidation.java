/*
 * Holds the outcome of an authorisation check: a record id, an error number and message, a return
 * status, a proceed flag and a list of per-individual entries. Every member is a plain getter or
 * setter. Nothing here decides the outcome or ties the fields to each other.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

public class AuthoriseValidation {
    private int RecordID;
    private int ErrorNo;
    private String ErrorMsg;
    private String ReturnStatus;
    /**
     * Null until setSessionIndividualList is called; the getter returns this same list object.
     */
    private ArrayList<AuthoriseIndividual> sessionIndividualList;

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public int getErrorNo() {
        return ErrorNo;
    }

    public int getRecordID() {
        return RecordID;
    }

    public String getReturnStatus() {
        return ReturnStatus;
    }

    public int getIsProceed() {
        return IsProceed;
    }

    /**
     * Declared after its getter, which has no effect in Java. It defaults to 0 until setIsProceed
     * runs.
     */
    private int IsProceed;

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public void setErrorNo(int errorNo) {
        ErrorNo = errorNo;
    }

    public void setRecordID(int recordID) {
        RecordID = recordID;
    }

    public void setReturnStatus(String returnStatus) {
        ReturnStatus = returnStatus;
    }

    public void setIsProceed(int isProceed) {
        IsProceed = isProceed;
    }

    public ArrayList<AuthoriseIndividual> getSessionIndividualList() {
        return sessionIndividualList;
    }

    public void setSessionIndividualList(ArrayList<AuthoriseIndividual> sessionIndividualList) {
        this.sessionIndividualList = sessionIndividualList;
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing AuthoriseValidation and is
     * created as outer.new AuthoriseIndividual().
     */
    public class AuthoriseIndividual {

        private int individualId;
        private String individualName;
        private String message;

        public int getIndividualId() {
            return individualId;
        }

        public String getIndividualName() {
            return individualName;
        }

        public String getMessage() {
            return message;
        }

        public void setIndividualId(int individualId) {
            this.individualId = individualId;
        }

        public void setIndividualName(String individualName) {
            this.individualName = individualName;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }


}
