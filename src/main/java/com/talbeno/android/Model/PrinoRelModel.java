/*
 * Mutable record of OSFamily and UAFamily strings, an int globalDeviceID, and createdOn and
 * lastSeenOn values. The two timestamps are kept as plain strings with no parsing or format check.
 */
package com.talbeno.android.Model;

public class PrinoRelModel {
    private String OSFamily;
    private String UAFamily;
    private String lastSeenOn;
    /**
     * Defaults to 0 until setGlobalDeviceID runs, so a 0 cannot be told apart from an id that was
     * never set.
     */
    private int globalDeviceID;
    private String createdOn;
    public String getCreatedOn() {
        return createdOn;
    }

    public int getGlobalDeviceID() {
        return globalDeviceID;
    }

    public String getLastSeenOn() {
        return lastSeenOn;
    }

    public String getOSFamily() {
        return OSFamily;
    }

    public String getUAFamily() {
        return UAFamily;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setGlobalDeviceID(int globalDeviceID) {
        this.globalDeviceID = globalDeviceID;
    }

    public void setLastSeenOn(String lastSeenOn) {
        this.lastSeenOn = lastSeenOn;
    }

    public void setOSFamily(String OSFamily) {
        this.OSFamily = OSFamily;
    }

    public void setUAFamily(String UAFamily) {
        this.UAFamily = UAFamily;
    }


}
