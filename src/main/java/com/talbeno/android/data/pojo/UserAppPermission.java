/*
 * Holds the isOnlyParentPortalUser flag, two message strings and a server path read from JSON by
 * key, with a getter and setter for each. None of the fields carry @Expose, so Gson maps them only
 * when it is not limited to exposed fields.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.SerializedName;

public class UserAppPermission {

    /**
     * This is an Integer, so it is null when the key is absent and keeps whatever number the
     * server sends.
     */
    @SerializedName("isOnlyParentPortalUser")
    private Integer isOnlyParentPortalUser;

    public String getDownloadMsg() {
        return downloadMsg;
    }

    public void setDownloadMsg(String downloadMsg) {
        this.downloadMsg = downloadMsg;
    }

    public String getOpenMsg() {
        return openMsg;
    }

    public void setOpenMsg(String openMsg) {
        this.openMsg = openMsg;
    }

    @SerializedName("downloadMsg")
    private String downloadMsg;
    @SerializedName("openMsg")
    private String openMsg;

    public String getLocalServerPath() {
        return localServerPath;
    }

    public void setLocalServerPath(String localServerPath) {
        this.localServerPath = localServerPath;
    }

    @SerializedName("localServerPath")
    private String localServerPath;

    public Integer getIsOnlyParentPortalUser() {
        return isOnlyParentPortalUser;
    }

    public void setIsOnlyParentPortalUser(Integer isOnlyParentPortalUser) {
        this.isOnlyParentPortalUser = isOnlyParentPortalUser;
    }

}
