/*
 * Gathers the data for one fob punch session: start and end device code and location, punch-in and
 * punch-out date, time and number, ids for the session, fob, therapy, site and client service
 * group, and several int flags. It also holds a ServiceResult and three lists: JobRecord entries,
 * Fob_Department entries and FOBDeviceDetails. Unlike the other model types nearby it is not
 * Parcelable, so it travels only as a plain object. Every member is a field with a getter and
 * setter, with no logic between them.
 */
package com.talbeno.android.Model;

import app.model.JobRecord;
import app.model.ServiceResult;

import java.util.ArrayList;

public class FOBEntry {
    /**
     * Paired with endDeviceCode and endDeviceLocation further down; the start and end pairs are
     * set independently.
     */
    private String startDeviceCode;
    private String  startDeviceLocation;

    public int getFobEvvSessionId() {
        return fobEvvSessionId;
    }

    public void setFobEvvSessionId(int fobEvvSessionId) {
        this.fobEvvSessionId = fobEvvSessionId;
    }

    private int fobEvvSessionId;

    public String getPunchInDate() {
        return punchInDate;
    }

    public void setPunchInDate(String punchInDate) {
        this.punchInDate = punchInDate;
    }

    public String getPunchInTime() {
        return punchInTime;
    }

    public void setPunchInTime(String punchInTime) {
        this.punchInTime = punchInTime;
    }

    private String punchInDate;
    /**
     * Dates and times are kept as separate text fields for both punch-in and punch-out, with no
     * parsing or validation here.
     */
    private String  punchInTime;

    public String getPunchOutDate() {
        return punchOutDate;
    }

    public void setPunchOutDate(String punchOutDate) {
        this.punchOutDate = punchOutDate;
    }

    public String getPunchOutTime() {
        return punchOutTime;
    }

    public void setPunchOutTime(String punchOutTime) {
        this.punchOutTime = punchOutTime;
    }

    private String punchOutDate;
    private String  punchOutTime;

    public ServiceResult getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(ServiceResult returnMessage) {
        this.returnMessage = returnMessage;
    }

    /**
     * Stored and returned as given; this class never reads or builds it.
     */
    private ServiceResult returnMessage;

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it are visible
     * through this entry. It is null until setConsumerArrayList is called.
     */
    public ArrayList<JobRecord> getConsumerArrayList() {
        return consumerArrayList;
    }

    public void setConsumerArrayList(ArrayList<JobRecord> consumerArrayList) {
        // Keeps a reference to the caller's list, so later changes to that list show up here.
        this.consumerArrayList = consumerArrayList;
    }

    private ArrayList<JobRecord> consumerArrayList;

    public int getIsDepartmentMandatory() {
        return isDepartmentMandatory;
    }

    public void setIsDepartmentMandatory(int isDepartmentMandatory) {
        this.isDepartmentMandatory = isDepartmentMandatory;
    }

    /**
     * An int rather than a boolean, so it carries whatever integer the caller sets.
     */
    private int isDepartmentMandatory;

    /**
     * Like the other list getters, returns the stored reference, which is null until set.
     */
    public ArrayList<Fob_Department> getDepartmentArrayList() {
        return departmentArrayList;
    }

    public void setDepartmentArrayList(ArrayList<Fob_Department> departmentArrayList) {
        this.departmentArrayList = departmentArrayList;
    }

    private ArrayList<Fob_Department> departmentArrayList;

    public String getEndDeviceCode() {
        return endDeviceCode;
    }

    public void setEndDeviceCode(String endDeviceCode) {
        this.endDeviceCode = endDeviceCode;
    }

    public String getEndDeviceLocation() {
        return endDeviceLocation;
    }

    public void setEndDeviceLocation(String endDeviceLocation) {
        this.endDeviceLocation = endDeviceLocation;
    }

    private String endDeviceCode;
    private String  endDeviceLocation;
    /**
     * Declared here, but its getter and setter appear further down, after siteId.
     */
    private String fobTherapyType;

    public String getFobTherapyGroupName() {
        return fobTherapyGroupName;
    }

    public void setFobTherapyGroupName(String fobTherapyGroupName) {
        this.fobTherapyGroupName = fobTherapyGroupName;
    }

    private String fobTherapyGroupName;

    public int getFobId() {
        return fobId;
    }

    public void setFobId(int fobId) {
        this.fobId = fobId;
    }

    private int fobId;

    public int getFobTherapyId() {
        return fobTherapyId;
    }

    public void setFobTherapyId(int fobTherapyId) {
        this.fobTherapyId = fobTherapyId;
    }

    private int fobTherapyId;

    public int getIsAcceptService() {
        return isAcceptService;
    }

    public void setIsAcceptService(int isAcceptService) {
        this.isAcceptService = isAcceptService;
    }

    /**
     * An int flag like isDepartmentMandatory and isEditable. It defaults to 0 when never set.
     */
    private int isAcceptService;

    public int getClientServiceGroupId() {
        return clientServiceGroupId;
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    private int clientServiceGroupId;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    private int siteId;

    public String getFobTherapyType() {
        return fobTherapyType;
    }

    public void setFobTherapyType(String fobTherapyType) {
        this.fobTherapyType = fobTherapyType;
    }
    public String getFobPunchInNumber() {
        return fobPunchInNumber;
    }

    public void setFobPunchInNumber(String fobPunchInNumber) {
        this.fobPunchInNumber = fobPunchInNumber;
    }

    public String getFobPunchOutNumber() {
        return fobPunchOutNumber;
    }

    public void setFobPunchOutNumber(String fobPunchOutNumber) {
        this.fobPunchOutNumber = fobPunchOutNumber;
    }

    /**
     * Punch numbers are Strings, unlike the int ids, so they keep any leading zeros or non-digit
     * characters exactly as set.
     */
    private String fobPunchInNumber;
    private String  fobPunchOutNumber;

    /**
     * Returns the stored list reference; this list is the only place here that holds
     * FOBDeviceDetails.
     */
    public ArrayList<FOBDeviceDetails> getFobDeviceDetailsArrayList() {
        return fobDeviceDetailsArrayList;
    }

    public void setFobDeviceDetailsArrayList(ArrayList<FOBDeviceDetails> fobDeviceDetailsArrayList) {
        this.fobDeviceDetailsArrayList = fobDeviceDetailsArrayList;
    }

    private ArrayList<FOBDeviceDetails> fobDeviceDetailsArrayList;

    public int getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(int isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Int flag; it defaults to 0 when the setter is never called.
     */
    private int isEditable;


    /**
     * Leaves every int at 0 and every String, the ServiceResult and all three lists at null.
     * Callers that iterate the list getters must set the lists first or check for null.
     */
    public FOBEntry()
    {

    }
    public String getStartDeviceCode() {
        return startDeviceCode;
    }

    /**
     * The start device fields have no dependency on the end device fields; setting one pair does
     * not change the other.
     */
    public void setStartDeviceCode(String startDeviceCode) {
        this.startDeviceCode = startDeviceCode;
    }

    public String getStartDeviceLocation() {
        return startDeviceLocation;
    }

    public void setStartDeviceLocation(String startDeviceLocation) {
        this.startDeviceLocation = startDeviceLocation;
    }



}
