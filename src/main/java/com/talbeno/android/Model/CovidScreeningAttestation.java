/*
 * Holds one attestation text tied to a module name and an isFaceToFace value, each stored and
 * returned unchanged by its accessor.
 */
package com.talbeno.android.Model;

public class CovidScreeningAttestation {
    private String module,attestationText;
    /**
     * An int, not a boolean; no conversion is done here.
     */
    private int isFaceToFace;

    public String getAttestationText() {
        return attestationText;
    }

    public int getIsFaceToFace() {
        return isFaceToFace;
    }

    public String getModule() {
        return module;
    }

    public void setAttestationText(String attestationText) {
        this.attestationText = attestationText;
    }

    public void setIsFaceToFace(int isFaceToFace) {
        this.isFaceToFace = isFaceToFace;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
