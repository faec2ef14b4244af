/*
 * Plain holder for the COVID-19 alert settings: an alert message, two "required" values kept as
 * strings, an integer flag for the vaccine alert, and a shown marker. Each field is read and
 * written only through its own getter and setter, with no checks or conversion, so whatever is
 * stored comes back unchanged.
 */
package com.talbeno.android.Model;

public class Covid19Referential {
    private String covid19ModuleAlertMessage,covid19VaccineRequired,employeeCovid19Required;
    /**
     * Kept as an int rather than a boolean, and this class gives no meaning to particular values,
     * so callers decide how to test it.
     */
    private int covid19VaccineAlertShowFlag;
    /**
     * A primitive boolean, so a new instance starts with false until setMessageShown is called.
     */
    private boolean isMessageShown;

    public String getCovid19ModuleAlertMessage() {
        return covid19ModuleAlertMessage;
    }

    public int getCovid19VaccineAlertShowFlag() {
        return covid19VaccineAlertShowFlag;
    }

    public String getCovid19VaccineRequired() {
        return covid19VaccineRequired;
    }

    public String getEmployeeCovid19Required() {
        return employeeCovid19Required;
    }

    public boolean isMessageShown() {
        return isMessageShown;
    }

    public void setCovid19ModuleAlertMessage(String covid19ModuleAlertMessage)
    {
        this.covid19ModuleAlertMessage=covid19ModuleAlertMessage;
    }

    public void setCovid19VaccineAlertShowFlag(int covid19VaccineAlertShowFlag)
    {
        this.covid19VaccineAlertShowFlag=covid19VaccineAlertShowFlag;
    }

    public void setCovid19VaccineRequired(String covid19VaccineRequired)
    {
        this.covid19VaccineRequired=covid19VaccineRequired;
    }

    public void setEmployeeCovid19Required(String employeeCovid19Required)
    {
        this.employeeCovid19Required=employeeCovid19Required;
    }

    public void setMessageShown(boolean messageShown)
    {
        isMessageShown=messageShown;
    }
}
