/*
 * Carries four ints (entry and client IDs plus two change flags) and six text fields as a
 * Parcelable. writeToParcel interleaves ints and strings in an order unlike the field
 * declarations, and the protected Parcel constructor reached through CREATOR must read them in
 * exactly that order. Getters and setters do no checking, so strings may be null and the flags may
 * hold any int.
 */
package com.talbeno.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaldaZaSavedServiceDataModel implements Parcelable
{
    /**
     * IsChangeCurrentGoals and IsChangeIndividualStatusGoals are ints, not booleans. Nothing here
     * ties them to the ChangeCurrentGoals and ChangeIndividualStatusGoals strings, so a flag of 0
     * can sit beside non-null text.
     */
    private int MSC_ChecklistEntryID, ClientID, IsChangeCurrentGoals, IsChangeIndividualStatusGoals;
    private String Subjective, Plan, ChangeIndividualStatusGoals, ChangeCurrentGoals, Objective, Assessment;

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

    public int getClientID() {
        return ClientID;
    }

    public int getIsChangeCurrentGoals()
    {
        return IsChangeCurrentGoals;
    }

    public int getIsChangeIndividualStatusGoals() {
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

    public String getPlan() {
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
        // The layout is int, int, four strings, int, int, two strings. Null strings survive the
        // round trip because Parcel.writeString records null and readString returns it.
        dest.writeInt(MSC_ChecklistEntryID);
        dest.writeInt(ClientID);
        dest.writeString(Subjective);
        dest.writeString(Plan);
        dest.writeString(ChangeIndividualStatusGoals);
        // The two flags follow the four leading strings rather than their matching text fields. A
        // new field added here needs the same slot in the constructor.
        dest.writeString(ChangeCurrentGoals);
        dest.writeInt(IsChangeCurrentGoals);
        dest.writeInt(IsChangeIndividualStatusGoals);
        dest.writeString(Objective);
        dest.writeString(Assessment);
    }

    public static final Parcelable.Creator<TaldaZaSavedServiceDataModel> CREATOR = new Parcelable.Creator<TaldaZaSavedServiceDataModel>()
    {
        @Override
        public TaldaZaSavedServiceDataModel createFromParcel(Parcel source)
        {
            return new TaldaZaSavedServiceDataModel(source);
        }

        @Override
        public TaldaZaSavedServiceDataModel[] newArray(int size)
        {
            return new TaldaZaSavedServiceDataModel[size];
        }
    };

    /**
     * Mirrors writeToParcel read for read. For example, with entry ID 12 and client ID 3, the
     * first two readInt calls yield 12 and 3; swapping those calls would give 3 and 12 with no
     * error.
     */
    protected TaldaZaSavedServiceDataModel(Parcel in)
    {
        this.MSC_ChecklistEntryID = in.readInt();
        this.ClientID = in.readInt();
        this.Subjective = in.readString();
        this.Plan = in.readString();
        this.ChangeIndividualStatusGoals = in.readString();
        this.ChangeCurrentGoals = in.readString();
        this.IsChangeCurrentGoals = in.readInt();
        this.IsChangeIndividualStatusGoals = in.readInt();
        this.Objective = in.readString();
        this.Assessment = in.readString();
    }

    public TaldaZaSavedServiceDataModel()
    {
    }
}
