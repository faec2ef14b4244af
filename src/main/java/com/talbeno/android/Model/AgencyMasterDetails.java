/*
 * Holds five agency strings: code, URL, domain name and the master credentials, plain getters and
 * setters, and no parcel support. Every field starts null, and the setters store values as given
 * without any checks.
 */
package com.talbeno.android.Model;

public class AgencyMasterDetails {
   private String AgencyCode;
   private String  AgencyURL;
   private String  DomainName;
   private String  MasterPassword;
    private String MasterUID;

    public String getAgencyCode() {
        return AgencyCode;
    }

    public String getAgencyURL() {
        return AgencyURL;
    }

    public String getDomainName() {
        return DomainName;
    }

    public String getMasterPassword() {
        return MasterPassword;
    }

    public String getMasterUID() {
        return MasterUID;
    }

    public void setAgencyCode(String agencyCode) {
        AgencyCode = agencyCode;
    }

    public void setAgencyURL(String agencyURL) {
        AgencyURL = agencyURL;
    }

    public void setDomainName(String domainName) {
        DomainName = domainName;
    }

    public void setMasterPassword(String masterPassword) {
        MasterPassword = masterPassword;
    }

    public void setMasterUID(String masterUID) {
        MasterUID = masterUID;
    }
}
