/*
 * Mutable bag of two ids, a module type, a client id list and two existence flags, kept as plain
 * shared state with no serialization or checks.
 */
package com.talbeno.android.Model;

public class TelehealthCommonData {
    /**
     * Both ids default to 0 on a new instance until their setters are called.
     */
    private int BrokerserviceLogID;
    private int ClientServiceGroupID;
    private String ModuleType;
    /**
     * The client ids are held as one String, not a collection; any splitting or joining is left to
     * callers.
     */
    private String clientIdList;
    /**
     * Both flags start false, so a fresh instance reports that neither list exists until a setter
     * says otherwise.
     */
    private boolean isUnstartedIndividualsExists = false;
    private boolean isSessionIndividualListExists = false;

    public int getBrokerserviceLogID() {
        return BrokerserviceLogID;
    }

    public void setBrokerserviceLogID(int brokerserviceLogID) {
        BrokerserviceLogID = brokerserviceLogID;
    }

    public int getClientServiceGroupID() {
        return ClientServiceGroupID;
    }

    public void setClientServiceGroupID(int clientServiceGroupID) {
        ClientServiceGroupID = clientServiceGroupID;
    }

    public String getModuleType() {
        return ModuleType;
    }

    public void setModuleType(String moduleType) {
        ModuleType = moduleType;
    }

    public String getClientIdList() {
        return clientIdList;
    }

    public void setClientIdList(String clientIdList) {
        this.clientIdList = clientIdList;
    }

    public boolean isUnstartedIndividualsExists() {
        return isUnstartedIndividualsExists;
    }

    public void setUnstartedIndividualsExists(boolean unstartedIndividualsExists) {
        isUnstartedIndividualsExists = unstartedIndividualsExists;
    }

    public boolean isSessionIndividualListExists() {
        return isSessionIndividualListExists;
    }

    public void setSessionIndividualListExists(boolean sessionIndividualListExists) {
        isSessionIndividualListExists = sessionIndividualListExists;
    }
}
