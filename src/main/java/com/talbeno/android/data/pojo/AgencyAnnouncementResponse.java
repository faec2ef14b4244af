/*
 * Gson fills count and url from the keys of the same names; there are no setters, and an absent
 * count reads as 0.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The agency's announcements: how many are active and the page that shows them.
 */
public class AgencyAnnouncementResponse {
    @SerializedName("count")
    private int count;
    @SerializedName("url")
    private String url;

    public int getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }
}
