/*
 * Plain holder of a client id and two name texts with getters and setters that can be passed
 * between Android components as a Parcelable.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

/** An agency-defined label for a service entry field (internal name to the text shown) for an individual. */
public class DynamicServiceLabel implements Parcelable {
    private int clientId;
    private String internalName;
    private String labelName;

    public int getClientId() { return clientId; }
    public void setClientId(int clientId) { this.clientId = clientId; }
    public String getInternalName() { return internalName; }
    public void setInternalName(String internalName) { this.internalName = internalName; }
    public String getLabelName() { return labelName; }
    public void setLabelName(String labelName) { this.labelName = labelName; }

    public DynamicServiceLabel() { }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: one int, then two strings.
     * Changing one side without the other makes every later field read the wrong data.
     */
    protected DynamicServiceLabel(Parcel in) {
        clientId = in.readInt();
        internalName = in.readString();
        labelName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clientId);
        dest.writeString(internalName);
        dest.writeString(labelName);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Android rebuilds instances through this public static final field named CREATOR.
     * createFromParcel calls the protected Parcel constructor.
     */
    public static final Creator<DynamicServiceLabel> CREATOR = new Creator<DynamicServiceLabel>() {
        @Override
        public DynamicServiceLabel createFromParcel(Parcel in) { return new DynamicServiceLabel(in); }

        @Override
        public DynamicServiceLabel[] newArray(int size) { return new DynamicServiceLabel[size]; }
    };
}
