/*
 * Holds the result of a session save as plain data: a main error message, number and status, a
 * proceed flag and a record id, plus a separate monthly-summary result with its own list of
 * clients, a nested over-weekend check and a session ratio check. No method computes anything.
 * Each getter returns the field as last set, and each field stays at its Java default (null, or 0
 * for ints) until its setter runs. Lists are stored and returned by reference, so a caller that
 * edits a returned list edits the list held here. The three nested types are inner classes, not
 * static ones.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

/**
 * service response model
 */
public class SessionSaveReturn {
    private String ErrorMsg;// 	Return Error Message
    private int ErrorNo;//	Return Error No
    private ArrayList<SessionIndividual>  sessionIndividualList;//	Service Appointment Pop-up Client List
    private int IsProceed;// 			Flag indicate pop-up to be shown or not.
    private int RecordID;//Client Progress Log Id

    /**
     * The monthly-summary fields form a second result set beside ErrorMsg, ErrorNo and
     * ReturnStatus; each set is filled on its own, and nothing here ties one to the other.
     */
    private String MonthlySummaryReturnStatus ;
    private String MonthlySummaryErrorMsg;
    private int MonthlySummaryErrorNo;
    private ArrayList<SessionIndividual>  monthlySummaryNotCompletedClientList;
    /**
     * Kept as a String, not a boolean, so whatever value the caller sets is kept as given; nothing
     * here parses it.
     */
    private String MonthlySummaryrequirdCompletiondaysFlag;
    private String ReturnStatus;
    /**
     * Null until setOverWeekendValidation runs, so callers reading its nested values must check it
     * first.
     */
    private OverWeekendValidation  overWeekendValidation;
    /**
     * Holds a single SessionCount object, not a collection, despite the setter and getter names.
     */
    private SessionCount sessionCountList;

    /**
     * An empty no-arg constructor, so an instance can be created first and then filled field by
     * field through the setters.
     */
    public SessionSaveReturn() {

    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public int getErrorNo() {
        return ErrorNo;
    }

    public int getIsProceed() {
        return IsProceed;
    }

    public String getMonthlySummaryErrorMsg() {
        return MonthlySummaryErrorMsg;
    }

    public int getMonthlySummaryErrorNo() {
        return MonthlySummaryErrorNo;
    }

    /**
     * Returns the stored list itself, or null if it was never set; changes made to the returned
     * list show in this object.
     */
    public ArrayList<SessionIndividual> getMonthlySummaryNotCompletedClientList() {
        return monthlySummaryNotCompletedClientList;
    }

    public String getMonthlySummaryReturnStatus() {
        return MonthlySummaryReturnStatus;
    }

    public String getMonthlySummaryrequirdCompletiondaysFlag() {
        return MonthlySummaryrequirdCompletiondaysFlag;
    }

    public OverWeekendValidation getOverWeekendValidation() {
        return overWeekendValidation;
    }

    public int getRecordID() {
        return RecordID;
    }

    public String getReturnStatus() {
        return ReturnStatus;
    }

    public SessionCount getSessionCountList() {
        return sessionCountList;
    }

    public ArrayList<SessionIndividual> getSessionIndividualList() {
        return sessionIndividualList;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public void setErrorNo(int errorNo) {
        ErrorNo = errorNo;
    }

    public void setIsProceed(int isProceed) {
        IsProceed = isProceed;
    }

    public void setMonthlySummaryErrorMsg(String monthlySummaryErrorMsg) {
        MonthlySummaryErrorMsg = monthlySummaryErrorMsg;
    }

    public void setMonthlySummaryErrorNo(int monthlySummaryErrorNo) {
        MonthlySummaryErrorNo = monthlySummaryErrorNo;
    }

    public void setMonthlySummaryNotCompletedClientList(ArrayList<SessionIndividual> monthlySummaryNotCompletedClientList) {
        this.monthlySummaryNotCompletedClientList = monthlySummaryNotCompletedClientList;
    }

    public void setMonthlySummaryReturnStatus(String monthlySummaryReturnStatus) {
        MonthlySummaryReturnStatus = monthlySummaryReturnStatus;
    }

    public void setMonthlySummaryrequirdCompletiondaysFlag(String monthlySummaryrequirdCompletiondaysFlag) {
        MonthlySummaryrequirdCompletiondaysFlag = monthlySummaryrequirdCompletiondaysFlag;
    }

    public void setOverWeekendValidation(OverWeekendValidation overWeekendValidation) {
        this.overWeekendValidation = overWeekendValidation;
    }

    public void setRecordID(int recordID) {
        RecordID = recordID;
    }

    public void setReturnStatus(String returnStatus) {
        ReturnStatus = returnStatus;
    }

    public void setSessionCountList(SessionCount sessionCountList) {
        this.sessionCountList = sessionCountList;
    }

    public void setSessionIndividualList(ArrayList<SessionIndividual> sessionIndividualList) {
        this.sessionIndividualList = sessionIndividualList;
    }

    // session individual model
    public class  SessionIndividual{
        /**
         * As a non-static inner class, a SessionIndividual can only be created through an
         * enclosing SessionSaveReturn instance (outer.new SessionIndividual()), and it keeps a
         * reference to that instance.
         */
        private String  individualName;// 		Individual Name
        /**
         * A primitive int, so an individual whose id was never set reads as 0 rather than null.
         */
        private int  individualId; //		 Individual Id


        public int getIndividualId() {
            return individualId;
        }

        public String getIndividualName() {
            return individualName;
        }

        public void setIndividualId(int individualId) {
            this.individualId = individualId;
        }

        public void setIndividualName(String individualName) {
            this.individualName = individualName;
        }
    }

    // over weekend model
    public class  OverWeekendValidation{
        /**
         * Same shape as the outer result: a status string and a message, with its own clients list
         * and an action status. Like SessionIndividual, it needs an enclosing SessionSaveReturn
         * instance to be created.
         */
        private String OverWeekendReturnStatus;// 		Return Status
        private String OverWeekendErrorMsg; //		 	Return Error  Message

        public String getOverWeekendErrorMsg() {
            return OverWeekendErrorMsg;
        }

        public String getOverWeekendReturnStatus() {
            return OverWeekendReturnStatus;
        }

        public ArrayList<SessionIndividual> getOverWeekendIndividualList() {
            return OverWeekendIndividualList;
        }

        public String getOverWeekendActionStatus() {
            return OverWeekendActionStatus;
        }

        /**
         * Declared after its getter, which Java allows. The list is returned by reference, exactly
         * as it was set.
         */
        private ArrayList<SessionIndividual> OverWeekendIndividualList;//	Service Appointment Pop-up Client List
        private String OverWeekendActionStatus;
        /**
         * The only field in this class with no counterpart in the outer result; it is null until
         * setHeaderText runs.
         */
        private String headerText;

        public String getHeaderText() {
            return headerText;
        }

        public void setHeaderText(String headerText) {
            this.headerText = headerText;
        }

        public void setOverWeekendActionStatus(String overWeekendActionStatus) {
            OverWeekendActionStatus = overWeekendActionStatus;
        }

        public void setOverWeekendErrorMsg(String overWeekendErrorMsg) {
            OverWeekendErrorMsg = overWeekendErrorMsg;
        }

        public void setOverWeekendIndividualList(ArrayList<SessionIndividual> overWeekendIndividualList) {
            OverWeekendIndividualList = overWeekendIndividualList;
        }

        public void setOverWeekendReturnStatus(String overWeekendReturnStatus) {
            OverWeekendReturnStatus = overWeekendReturnStatus;
        }

    }

    // session individual ratio  validation model
    public class  SessionCount{
        /**
         * The status is an int and the message a String; nothing here links a given status value
         * to whether the message is filled.
         */
        private int IndividualSessionRatioStatus;// Validate Individual Session Ratio
        private String IndividualSessionMsg; //	 Individual Session Error Message

        public String getIndividualSessionMsg() {
            return IndividualSessionMsg;
        }

        public int getIndividualSessionRatioStatus() {
            return IndividualSessionRatioStatus;
        }

        public void setIndividualSessionMsg(String individualSessionMsg) {
            IndividualSessionMsg = individualSessionMsg;
        }

        public void setIndividualSessionRatioStatus(int individualSessionRatioStatus) {
            IndividualSessionRatioStatus = individualSessionRatioStatus;
        }

    }
}
