/*
 * Groups eight related lists into one container, each reached only through a getter and setter
 * pair with no logic of its own. Setters keep the list reference they are given and getters hand
 * back that same reference, so the model and its callers share each list and a change made on
 * either side is seen by the other. No constructor fills the fields, so every list is null until
 * its setter runs. Unlike the single-record models beside it, the class is not Parcelable.
 */
package com.talbeno.android.Model;

import app.model.ChecklistDateSettings;
import app.model.Counter;
import app.model.CaseloadDetail;

import java.util.ArrayList;

public class TaldaZaReferentialModel
{
    /**
     * Starts null, like every list field here, so readers must handle a null list as well as an
     * empty one.
     */
    private ArrayList<CaseloadDetail> arrayListCaseLoadList;

    private ArrayList<IndividualDailyNoteType> individualDailyNoteTypeArrayList;

    /**
     * The element type is Counter. The names of this field and of arrayListMethodService below do
     * not match the names of their element types, so rely on the declared types when reading or
     * filling them.
     */
    private ArrayList<Counter> arrayListIndividualTotalDuration;

    private ArrayList<ChecklistDateSettings> arrayListMethodService;

    private ArrayList<TaldaZaServiceDetailModel> arrayListTaldaZaServiceDetailList;

    private ArrayList<TaldaZaServiceModel> arrayListTaldaZaServiceList;

    private ArrayList<TaldaZaSessionIndividualModel> arrayListTaldaZaSessionIndividualList;

    private ArrayList<DynamicServiceLabel> arrayListDynamicLabel;

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this model.
     */
    public ArrayList<CaseloadDetail> getArrayListCaseLoadList()
    {
        return arrayListCaseLoadList;
    }

    public ArrayList<DynamicServiceLabel> getArrayListDynamicLabel()
    {
        return arrayListDynamicLabel;
    }

    public ArrayList<Counter> getArrayListIndividualTotalDuration()
    {
        return arrayListIndividualTotalDuration;
    }

    public ArrayList<ChecklistDateSettings> getArrayListMethodService()
    {
        return arrayListMethodService;
    }

    public ArrayList<TaldaZaServiceDetailModel> getArrayListTaldaZaServiceDetailList()
    {
        return arrayListTaldaZaServiceDetailList;
    }

    public ArrayList<TaldaZaServiceModel> getArrayListTaldaZaServiceList()
    {
        return arrayListTaldaZaServiceList;
    }

    public ArrayList<TaldaZaSessionIndividualModel> getArrayListTaldaZaSessionIndividualList()
    {
        return arrayListTaldaZaSessionIndividualList;
    }

    public ArrayList<IndividualDailyNoteType> getIndividualDailyNoteTypeArrayList()
    {
        return individualDailyNoteTypeArrayList;
    }

    /**
     * Stores the caller's list without copying, so later changes the caller makes to it show
     * through the getter; passing null clears the field.
     */
    public void setArrayListCaseLoadList(ArrayList<CaseloadDetail> arrayListCaseLoadList)
    {
        this.arrayListCaseLoadList = arrayListCaseLoadList;
    }

    public void setArrayListDynamicLabel(ArrayList<DynamicServiceLabel> arrayListDynamicLabel)
    {
        this.arrayListDynamicLabel = arrayListDynamicLabel;
    }

    public void setArrayListIndividualTotalDuration(ArrayList<Counter> arrayListIndividualTotalDuration)
    {
        this.arrayListIndividualTotalDuration = arrayListIndividualTotalDuration;
    }

    public void setArrayListMethodService(ArrayList<ChecklistDateSettings> arrayListMethodService)
    {
        this.arrayListMethodService = arrayListMethodService;
    }

    public void setArrayListTaldaZaServiceDetailList(ArrayList<TaldaZaServiceDetailModel> arrayListTaldaZaServiceDetailList)
    {
        this.arrayListTaldaZaServiceDetailList = arrayListTaldaZaServiceDetailList;
    }

    public void setArrayListTaldaZaServiceList(ArrayList<TaldaZaServiceModel> arrayListTaldaZaServiceList)
    {
        this.arrayListTaldaZaServiceList = arrayListTaldaZaServiceList;
    }

    public void setArrayListTaldaZaSessionIndividualList(ArrayList<TaldaZaSessionIndividualModel> arrayListTaldaZaSessionIndividualList)
    {
        this.arrayListTaldaZaSessionIndividualList = arrayListTaldaZaSessionIndividualList;
    }

    public void setIndividualDailyNoteTypeArrayList(ArrayList<IndividualDailyNoteType> individualDailyNoteTypeArrayList)
    {
        this.individualDailyNoteTypeArrayList = individualDailyNoteTypeArrayList;
    }
}
