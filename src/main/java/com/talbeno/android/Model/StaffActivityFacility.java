/*
 * Holds one site id and name plus an optional CommonReturnMessage. The site fields default to 0
 * and null, and readers tell a real site from a message-only entry by what has been set.
 */
package com.talbeno.android.Model;

/**
 * A facility (site) a staff activity fee can be recorded at. When the server answers with an
 * error instead of facilities, one entry carrying only the return message is listed.
 */
public class StaffActivityFacility {
    private int siteId;
    private String siteName;
    /**
     * Null unless a caller sets it, and the getter returns it unchanged.
     */
    private CommonReturnMessage commonReturnMessage;

    public StaffActivityFacility() {
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public CommonReturnMessage getCommonReturnMessage() {
        return commonReturnMessage;
    }

    public void setCommonReturnMessage(CommonReturnMessage commonReturnMessage) {
        this.commonReturnMessage = commonReturnMessage;
    }
}
