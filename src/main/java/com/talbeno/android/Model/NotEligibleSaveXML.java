/*
 * Bundles a client ID, a client service group ID, a mapping ID and an input XML string, held
 * through plain accessors with no logic.
 */
package com.talbeno.android.Model;

public class NotEligibleSaveXML {
    private int clientId;
    private int clientServiceGroupId;
    /**
     * Kept as one raw string; this class does no escaping, parsing or validation.
     */
    private String inputXML;
    private int mappingId;

    public int getClientId() {
        return this.clientId;
    }

    public int getClientServiceGroupId() {
        return this.clientServiceGroupId;
    }

    public String getInputXML() {
        return this.inputXML;
    }

    public int getMappingId() {
        return this.mappingId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    public void setInputXML(String inputXML) {
        this.inputXML = inputXML;
    }

    public void setMappingId(int mappingId) {
        this.mappingId = mappingId;
    }
}
