/*
 * A plain holder for one service activity tied to a client id. It is not Parcelable and does no
 * checking.
 */
package com.talbeno.android.Model;

public class CDPAPService {
    private int clientId;
    private int cdpap_serviceId;
    private int cdpap_serviceActivityId;
    private String cdpap_serviceDesc;
    /**
     * An int, not a boolean, so any value can be stored. This class gives no meaning to particular
     * values.
     */
    private int isPerformed;

    /**
     * The getters and setters only read and write the fields. Defaults are 0 for the ints and null
     * for the description.
     */
    public int getCdpap_serviceActivityId() {
        return cdpap_serviceActivityId;
    }

    public String getCdpap_serviceDesc() {
        return cdpap_serviceDesc;
    }

    public int getCdpap_serviceId() {
        return cdpap_serviceId;
    }

    public int getClientId() {
        return clientId;
    }

    public int getIsPerformed() {
        return isPerformed;
    }

    public void setCdpap_serviceActivityId(int cdpap_serviceActivityId) {
        this.cdpap_serviceActivityId = cdpap_serviceActivityId;
    }

    public void setCdpap_serviceDesc(String cdpap_serviceDesc) {
        this.cdpap_serviceDesc = cdpap_serviceDesc;
    }

    public void setCdpap_serviceId(int cdpap_serviceId) {
        this.cdpap_serviceId = cdpap_serviceId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setIsPerformed(int isPerformed) {
        this.isPerformed = isPerformed;
    }
}
