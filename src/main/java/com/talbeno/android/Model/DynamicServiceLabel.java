package com.talbeno.android.Model;

/** An agency-defined label for a service entry field (internal name to the text shown) for an individual. */
public class DynamicServiceLabel {
    private int clientId;
    private String internalName;
    private String labelName;

    public int getClientId() { return clientId; }
    public void setClientId(int clientId) { this.clientId = clientId; }
    public String getInternalName() { return internalName; }
    public void setInternalName(String internalName) { this.internalName = internalName; }
    public String getLabelName() { return labelName; }
    public void setLabelName(String labelName) { this.labelName = labelName; }
}
