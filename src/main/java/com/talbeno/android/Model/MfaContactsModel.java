/*
 * Plain holder for one MFA contact row, with setters for every field and getters for the id, type
 * and value.
 */
package com.talbeno.android.Model;

/**
 * A contact (phone number or e-mail) that receives the user's MFA codes
 * (get_DAStaticMFAGetCurrentMfaContacts_Mobile MFADeviceContacts): its id, owner, type and value.
 */
public class MfaContactsModel {
    private int globalMfaContactID;
    /**
     * username has only a setter, so this class never hands it back.
     */
    private String username;
    /**
     * type is free text, and nothing here limits it to particular kinds.
     */
    private String type;
    private String value;

    public int getGlobalMfaContactID() {
        return globalMfaContactID;
    }

    public void setGlobalMfaContactID(int globalMfaContactID) {
        this.globalMfaContactID = globalMfaContactID;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
