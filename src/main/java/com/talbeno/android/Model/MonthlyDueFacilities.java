/*
 * Holds one site id and name. The fields are public as well as having accessors, so callers can
 * change them without going through the setters.
 */
package com.talbeno.android.Model;

/** Model filled from the web service response by the parser and read by the screens. */
public class MonthlyDueFacilities {
    /**
     * Defaults to 0, and siteName to null, until set.
     */
    public int siteId;
    public String siteName;

    public MonthlyDueFacilities() {
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }
}
