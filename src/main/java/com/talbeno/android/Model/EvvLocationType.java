/*
 * Describes one EVV location type as an int id plus a display string and an internal name, and can
 * be passed between Android components as a Parcelable. writeToParcel writes the id first and then
 * the two strings, and the Parcel constructor reads them back in that same sequence.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class EvvLocationType implements Parcelable{
    private String evvLocationType;
    private int evvLocationTypeId;
    private String internalName;

    public EvvLocationType() {

    }
    public String getEvvLocationType() {
        return evvLocationType;
    }

    public void setEvvLocationType(String evvLocationType) {
        this.evvLocationType = evvLocationType;
    }

    public int getEvvLocationTypeId() {
        return evvLocationTypeId;
    }

    public void setEvvLocationTypeId(int evvLocationTypeId) {
        this.evvLocationTypeId = evvLocationTypeId;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    /**
     * The id is read before evvLocationType even though the fields are declared in the other
     * order. Only the sequence in writeToParcel matters, and swapping the two string reads would
     * exchange their values without any error.
     */
    protected EvvLocationType(Parcel in) {
        evvLocationTypeId = in.readInt();
        evvLocationType = in.readString();
        internalName=in.readString();
    }

    /**
     * Found by Android under the name CREATOR; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Creator<EvvLocationType> CREATOR = new Creator<EvvLocationType>() {
        @Override
        public EvvLocationType createFromParcel(Parcel in) {
            return new EvvLocationType(in);
        }

        @Override
        public EvvLocationType[] newArray(int size) {
            return new EvvLocationType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(evvLocationTypeId);
        dest.writeString(evvLocationType);
        dest.writeString(internalName);
    }
}
