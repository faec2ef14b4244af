/*
 * Result of a save call: an error number and message, a return status string, and the same
 * COVID-19 alert values that Covid19Referential holds. Every accessor only stores or returns its
 * field. The employee accessor is spelled with "COVID19" here but "Covid19" in Covid19Referential,
 * so code copying values between the two types must map that name by hand.
 */
package com.talbeno.android.Model;

public class CovidDocumentSaveResponse {

    /**
     * Both ints are 0 and all strings are null until set, so an unset error number cannot be told
     * apart from an explicit 0.
     */
    private int errorNo,covid19VaccineAlertShowFlag;
    private String errorMsg,covid19VaccineRequired,returnStatus,employeeCOVID19Required,covid19ModuleAlertMessage;

    public String getCovid19ModuleAlertMessage() {
        return covid19ModuleAlertMessage;
    }

    public int getCovid19VaccineAlertShowFlag() {
        return covid19VaccineAlertShowFlag;
    }

    public String getCovid19VaccineRequired() {
        return covid19VaccineRequired;
    }

    public String getEmployeeCOVID19Required() {
        return employeeCOVID19Required;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public void setCovid19ModuleAlertMessage(String covid19ModuleAlertMessage) {
        this.covid19ModuleAlertMessage = covid19ModuleAlertMessage;
    }

    public void setCovid19VaccineAlertShowFlag(int covid19VaccineAlertShowFlag) {
        this.covid19VaccineAlertShowFlag = covid19VaccineAlertShowFlag;
    }

    public void setCovid19VaccineRequired(String covid19VaccineRequired) {
        this.covid19VaccineRequired = covid19VaccineRequired;
    }

    public void setEmployeeCOVID19Required(String employeeCOVID19Required) {
        this.employeeCOVID19Required = employeeCOVID19Required;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }
}
