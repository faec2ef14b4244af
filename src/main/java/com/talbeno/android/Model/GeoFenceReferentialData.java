/*
 * Bundles the settings for geofence and EVV checks as seven strings: verification, validation
 * modes, whether a geofence is required, a distance, and two messages. It is a plain bean with no
 * logic or parceling, so callers read values through the getters and must interpret or convert
 * them themselves.
 */
package com.talbeno.android.Model;

public class GeoFenceReferentialData {
    /**
     * Every value is a String, including the distance and the required flag. Nothing here converts
     * them to numbers or booleans, so each consumer must parse them and deal with null or
     * non-numeric text.
     */
    private String evvVerification;
    private String geofenceValidationMode;
    private String evvValidationMode;
    private String geofenceRequired;
    /**
     * Stored as text. A numeric comparison needs a parse step in the caller, and that parse fails
     * on null or empty input.
     */
    private String evvDistance;
    private String evvPunchInMessage;
    private String evvValidationMessage;

    public String getEvvDistance() {
        return evvDistance;
    }

    public String getEvvPunchInMessage() {
        return evvPunchInMessage;
    }

    public String getEvvValidationMessage() {
        return evvValidationMessage;
    }

    public String getEvvValidationMode() {
        return evvValidationMode;
    }

    public String getEvvVerification() {
        return evvVerification;
    }

    public String getGeofenceRequired() {
        return geofenceRequired;
    }

    public String getGeofenceValidationMode() {
        return geofenceValidationMode;
    }

    public void setEvvDistance(String evvDistance) {
        this.evvDistance = evvDistance;
    }

    public void setEvvPunchInMessage(String evvPunchInMessage) {
        this.evvPunchInMessage = evvPunchInMessage;
    }

    public void setEvvValidationMessage(String evvValidationMessage) {
        this.evvValidationMessage = evvValidationMessage;
    }

    public void setEvvValidationMode(String evvValidationMode) {
        this.evvValidationMode = evvValidationMode;
    }

    public void setEvvVerification(String evvVerification) {
        this.evvVerification = evvVerification;
    }

    public void setGeofenceRequired(String geofenceRequired) {
        this.geofenceRequired = geofenceRequired;
    }

    public void setGeofenceValidationMode(String geofenceValidationMode) {
        this.geofenceValidationMode = geofenceValidationMode;
    }
}
