/*
 * Plain holder for licence agreement data: two int ids, a user name, an agreement date kept as
 * text, and the agreement text. There is no parcelling or logic; ints default to 0 and strings to
 * null until set.
 */
package com.talbeno.android.Model;

public class EndUserLicenseAgreement {
    private int eulaAgreementId;
    private int eulaAcceptId;
    private String userName;
    private String agreementDate;

    public String getAgreemntText() {
        return agreemntText;
    }

    public void setAgreemntText(String agreemntText) {
        this.agreemntText = agreemntText;
    }

    /**
     * Keeps the spelling agreemntText used by its getter and setter.
     */
    private String agreemntText;

    public int getEulaAgreementId() {
        return eulaAgreementId;
    }

    public void setEulaAgreementId(int eulaAgreementId) {
        this.eulaAgreementId = eulaAgreementId;
    }

    public int getEulaAcceptId() {
        return eulaAcceptId;
    }

    public void setEulaAcceptId(int eulaAcceptId) {
        this.eulaAcceptId = eulaAcceptId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAgreementDate() {
        return agreementDate;
    }

    public void setAgreementDate(String agreementDate) {
        this.agreementDate = agreementDate;
    }
}
