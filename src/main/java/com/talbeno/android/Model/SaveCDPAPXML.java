/*
 * Carries an XML string together with the client id, mapping id and client service group id it
 * belongs to, set and read through plain accessors.
 */
package com.talbeno.android.Model;

public class SaveCDPAPXML {
    /**
     * The int ids default to 0 until their setters are called.
     */
    private int clientId;
    private int mappingId;
    private String xml;
    private int clientServiceGroupId;

    public int getClientId() {
        return clientId;
    }

    public int getClientServiceGroupId() {
        return clientServiceGroupId;
    }

    public int getMappingId() {
        return mappingId;
    }

    public String getXml() {
        return xml;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    public void setMappingId(int mappingId) {
        this.mappingId = mappingId;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
