/*
 * Carries one service-detail record of six ints and six text fields, and is the element type of
 * the service-detail lists held by TaldaZaReferentialModel and TaldaZaSaveReturnModel. Its text
 * fields and change flags match those of TaldaZaSavedServiceDataModel, with HPServicesID and
 * clientServiceGroupId added, but its parcel layout differs. writeToParcel writes four ID ints,
 * five strings, the two flag ints and Objective last, and the protected Parcel constructor reached
 * through CREATOR reads them back in that order.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaldaZaServiceDetailModel implements Parcelable
{
    /**
     * The flags are ints with no range check. Nothing here links IsChangeCurrentGoals to
     * ChangeCurrentGoals or IsChangeIndividualStatusGoals to ChangeIndividualStatusGoals.
     */
    private int HPServicesID, clientServiceGroupId, MSC_ChecklistEntryID, ClientID, IsChangeCurrentGoals, IsChangeIndividualStatusGoals;
    private String Subjective, Assessment, Plan, ChangeIndividualStatusGoals, ChangeCurrentGoals, Objective;

    public String getAssessment()
    {
        return Assessment;
    }

    public String getChangeCurrentGoals()
    {
        return ChangeCurrentGoals;
    }

    public String getChangeIndividualStatusGoals()
    {
        return ChangeIndividualStatusGoals;
    }

    public int getClientID()
    {
        return ClientID;
    }

    /**
     * The field and its accessors spell it clientServiceGroupId, while
     * TaldaZaCheckEntryDetailModel uses getClientServiceGroupID. Code copying the value between
     * them must use each class's own name.
     */
    public int getClientServiceGroupId() {
        return clientServiceGroupId;
    }

    public int getHPServicesID()
    {
        return HPServicesID;
    }

    public int getIsChangeCurrentGoals()
    {
        return IsChangeCurrentGoals;
    }

    public int getIsChangeIndividualStatusGoals()
    {
        return IsChangeIndividualStatusGoals;
    }

    public int getMSC_ChecklistEntryID()
    {
        return MSC_ChecklistEntryID;
    }

    public String getObjective()
    {
        return Objective;
    }

    public String getPlan()
    {
        return Plan;
    }

    public String getSubjective()
    {
        return Subjective;
    }

    public void setAssessment(String assessment)
    {
        Assessment = assessment;
    }

    public void setChangeCurrentGoals(String changeCurrentGoals)
    {
        ChangeCurrentGoals = changeCurrentGoals;
    }

    public void setChangeIndividualStatusGoals(String changeIndividualStatusGoals)
    {
        ChangeIndividualStatusGoals = changeIndividualStatusGoals;
    }

    public void setClientID(int clientID)
    {
        ClientID = clientID;
    }

    public void setClientServiceGroupId(int clientServiceGroupId) {
        this.clientServiceGroupId = clientServiceGroupId;
    }

    public void setHPServicesID(int HPServicesID)
    {
        this.HPServicesID = HPServicesID;
    }

    public void setIsChangeCurrentGoals(int isChangeCurrentGoals)
    {
        IsChangeCurrentGoals = isChangeCurrentGoals;
    }

    public void setIsChangeIndividualStatusGoals(int isChangeIndividualStatusGoals)
    {
        IsChangeIndividualStatusGoals = isChangeIndividualStatusGoals;
    }

    public void setMSC_ChecklistEntryID(int MSC_ChecklistEntryID)
    {
        this.MSC_ChecklistEntryID = MSC_ChecklistEntryID;
    }

    public void setObjective(String objective)
    {
        Objective = objective;
    }

    public void setPlan(String plan)
    {
        Plan = plan;
    }

    public void setSubjective(String subjective)
    {
        Subjective = subjective;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Order here differs from TaldaZaSavedServiceDataModel: Assessment comes right after
        // Subjective and Objective is last, so the two parcel layouts cannot be read with each
        // other's constructor.
        dest.writeInt(HPServicesID);
        // The four ID ints go first, in the order HPServicesID, clientServiceGroupId,
        // MSC_ChecklistEntryID, ClientID. Four readInt calls must therefore come before the first
        // readString.
        dest.writeInt(clientServiceGroupId);
        dest.writeInt(MSC_ChecklistEntryID);
        dest.writeInt(ClientID);
        dest.writeString(Subjective);
        dest.writeString(Assessment);
        dest.writeString(Plan);
        dest.writeString(ChangeIndividualStatusGoals);
        dest.writeString(ChangeCurrentGoals);
        // The flags sit between ChangeCurrentGoals and Objective. Moving either write without the
        // matching read in the constructor shifts every later value.
        dest.writeInt(IsChangeCurrentGoals);
        dest.writeInt(IsChangeIndividualStatusGoals);
        dest.writeString(Objective);
    }

    public static final Parcelable.Creator<TaldaZaServiceDetailModel> CREATOR = new Parcelable.Creator<TaldaZaServiceDetailModel>()
    {
        @Override
        public TaldaZaServiceDetailModel createFromParcel(Parcel source)
        {
            return new TaldaZaServiceDetailModel(source);
        }

        @Override
        public TaldaZaServiceDetailModel[] newArray(int size)
        {
            return new TaldaZaServiceDetailModel[size];
        }
    };

    /**
     * Reads twelve values in the same order that writeToParcel writes them. A
     * TaldaZaSavedServiceDataModel parcel would be misread from its third value onward, because
     * that layout has two ints before its first string while this constructor reads four.
     */
    protected TaldaZaServiceDetailModel(Parcel in)
    {
        this.HPServicesID = in.readInt();
        this.clientServiceGroupId = in.readInt();
        this.MSC_ChecklistEntryID = in.readInt();
        this.ClientID = in.readInt();
        this.Subjective = in.readString();
        this.Assessment = in.readString();
        this.Plan = in.readString();
        this.ChangeIndividualStatusGoals = in.readString();
        this.ChangeCurrentGoals = in.readString();
        this.IsChangeCurrentGoals = in.readInt();
        this.IsChangeIndividualStatusGoals = in.readInt();
        this.Objective = in.readString();
    }

    /**
     * Leaves the ints at 0 and the strings null until the setters run.
     */
    public TaldaZaServiceDetailModel()
    {
    }
}
