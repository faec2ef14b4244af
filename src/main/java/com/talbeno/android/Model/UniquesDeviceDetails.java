/*
 * Mutable record of a device's identity and last login details, with plain accessors and no
 * serialization or checks.
 */
package com.talbeno.android.Model;

public class UniquesDeviceDetails {

    /**
     * No uniqueness or format is enforced here; the id is whatever string the setter received.
     */
    private String uniqueDeviceId;
    private String userName;
    /**
     * Kept as the raw String given, with no date parsing or format check.
     */
    private String lastLoginDateTime;
    private int lastLoginUserId;
    /**
     * These three flags are ints, not booleans, and start at 0; no range such as 0 or 1 is
     * enforced, so any int is stored as given.
     */
    private int isDeviceFirstLogin;
    private int isPushEnabled;
    private int isUserDeleted;

    public int getIsDeviceFirstLogin() {
        return isDeviceFirstLogin;
    }

    public void setIsDeviceFirstLogin(int isDeviceFirstLogin) {
        this.isDeviceFirstLogin = isDeviceFirstLogin;
    }

    public int getIsPushEnabled() {
        return isPushEnabled;
    }

    public void setIsPushEnabled(int isPushEnabled) {
        this.isPushEnabled = isPushEnabled;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public void setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setLastLoginDateTime(String lastLoginDateTime) {
        this.lastLoginDateTime = lastLoginDateTime;
    }

    public String getLastLoginDateTime() {
        return lastLoginDateTime;
    }

    public void setLastLoginUserId(int lastLoginUserId) {
        this.lastLoginUserId = lastLoginUserId;
    }

    public int getLastLoginUserId() {
        return lastLoginUserId;
    }

    public int getIsUserDeleted() {
        return isUserDeleted;
    }

    public void setIsUserDeleted(int isUserDeleted) {
        this.isUserDeleted = isUserDeleted;
    }
}
