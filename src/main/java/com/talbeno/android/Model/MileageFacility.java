/*
 * Plain holder pairing a site id with its name; the fields start at 0 and null until set.
 */
package com.talbeno.android.Model;

/**
 * A facility (site) a mileage trip can be charged to, as listed by the mileage date validation.
 */
public class MileageFacility {
    /**
     * Stays 0 until setSiteId is called.
     */
    private int siteId;
    private String siteName;

    public MileageFacility() {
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
}
