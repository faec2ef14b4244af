/*
 * Describes one activity that can be picked for a client, with several optional Integer ids, a
 * Selected value and a tri-state checked flag, and moves it through Parcels. Each nullable Integer
 * travels as a presence byte followed by the int only when present, and the Boolean travels as a
 * single byte. compareTo orders instances by Selected from highest to lowest, so sorting puts
 * selected entries first.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class FobAllowableActivities implements Parcelable, Comparable<FobAllowableActivities> {
    private Integer SEMPActivityTypeID;
    private String Activity;
    /**
     * These defaults of 0 and false apply only through the no-argument constructor. The Parcel
     * constructor can set the boxed fields to null when it reads a zero presence byte.
     */
    private Integer Selected = 0;
    private int RTS_ActivityTypeID = 0;
    private Boolean IsChecked = false;
    private Integer ChecklistEntryID = 0;
    private Integer MSC_HPServicesID = 0;
    private Integer ChecklistEntry_ActivityID = 0;
    private int clientserviceGroupId;


    public FobAllowableActivities() {
    }

    protected FobAllowableActivities(Parcel in) {
        // A 0 byte means the value was null when written. Any other byte means an int follows,
        // matching the 1 that writeToParcel writes before a present value.
        if (in.readByte() == 0) {
            SEMPActivityTypeID = null;
        } else {
            SEMPActivityTypeID = in.readInt();
        }
        Activity = in.readString();
        if (in.readByte() == 0) {
            Selected = null;
        } else {
            Selected = in.readInt();
        }
        // RTS_ActivityTypeID and clientserviceGroupId are primitive ints, so they carry no
        // presence byte and are read directly.
        RTS_ActivityTypeID = in.readInt();
        byte tmpIsChecked = in.readByte();
        // Decodes the tri-state flag: 0 gives null, 1 gives true, and any other byte, which
        // writeToParcel sends as 2, gives false.
        IsChecked = tmpIsChecked == 0 ? null : tmpIsChecked == 1;
        if (in.readByte() == 0) {
            ChecklistEntryID = null;
        } else {
            ChecklistEntryID = in.readInt();
        }
        if (in.readByte() == 0) {
            MSC_HPServicesID = null;
        } else {
            MSC_HPServicesID = in.readInt();
        }
        if (in.readByte() == 0) {
            ChecklistEntry_ActivityID = null;
        } else {
            ChecklistEntry_ActivityID = in.readInt();
        }
        clientserviceGroupId = in.readInt();
    }

    public static final Creator<FobAllowableActivities> CREATOR = new Creator<FobAllowableActivities>() {
        @Override
        public FobAllowableActivities createFromParcel(Parcel in) {
            return new FobAllowableActivities(in);
        }

        @Override
        public FobAllowableActivities[] newArray(int size) {
            return new FobAllowableActivities[size];
        }
    };

    public String getActivity() {
        return Activity;
    }

    public Boolean getChecked() {
        return IsChecked;
    }

    public Integer getChecklistEntryID() {
        return ChecklistEntryID;
    }

    public Integer getChecklistEntry_ActivityID() {
        return ChecklistEntry_ActivityID;
    }

    public int getClientserviceGroupId() {
        return clientserviceGroupId;
    }

    public Integer getMSC_HPServicesID() {
        return MSC_HPServicesID;
    }

    public int getRTS_ActivityTypeID() {
        return RTS_ActivityTypeID;
    }

    public Integer getSEMPActivityTypeID() {
        return SEMPActivityTypeID;
    }

    public Integer getSelected() {
        return Selected;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public void setChecked(Boolean checked) {
        IsChecked = checked;
    }

    public void setChecklistEntryID(Integer checklistEntryID) {
        ChecklistEntryID = checklistEntryID;
    }

    public void setChecklistEntry_ActivityID(Integer checklistEntry_ActivityID) {
        ChecklistEntry_ActivityID = checklistEntry_ActivityID;
    }

    public void setClientserviceGroupId(int clientserviceGroupId) {
        this.clientserviceGroupId = clientserviceGroupId;
    }

    public void setMSC_HPServicesID(Integer MSC_HPServicesID) {
        this.MSC_HPServicesID = MSC_HPServicesID;
    }

    public void setRTS_ActivityTypeID(int RTS_ActivityTypeID) {
        this.RTS_ActivityTypeID = RTS_ActivityTypeID;
    }

    public void setSEMPActivityTypeID(Integer SEMPActivityTypeID) {
        this.SEMPActivityTypeID = SEMPActivityTypeID;
    }

    public void setSelected(Integer selected) {
        Selected = selected;
    }

    /**
     * Sorts by Selected in descending order. For example, with this.Selected 0 and the other's 1,
     * the result is 1 - 0 = 1, so this object sorts after the other. Both Selected values must be
     * non-null, because the subtraction unboxes them.
     */
    @Override
    public int compareTo(FobAllowableActivities fobAllowableActivities) {
        return fobAllowableActivities.Selected - Selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable Integer is written as a flag byte, then the int only if present. The
        // Parcel constructor must read the same flags in the same order.
        if (SEMPActivityTypeID == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(SEMPActivityTypeID);
        }
        dest.writeString(Activity);
        if (Selected == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(Selected);
        }
        dest.writeInt(RTS_ActivityTypeID);
        // Encodes null as 0, true as 1 and false as 2, so the reader can tell a null flag apart
        // from false.
        dest.writeByte((byte) (IsChecked == null ? 0 : IsChecked ? 1 : 2));
        if (ChecklistEntryID == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(ChecklistEntryID);
        }
        if (MSC_HPServicesID == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(MSC_HPServicesID);
        }
        if (ChecklistEntry_ActivityID == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(ChecklistEntry_ActivityID);
        }
        dest.writeInt(clientserviceGroupId);
    }
}
