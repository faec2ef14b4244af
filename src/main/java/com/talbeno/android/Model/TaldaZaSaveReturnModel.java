/*
 * Container for three record lists (check-entry details, saved mappings and service details) and a
 * ServiceResult, with getters and setters that store and return references without copying. It is
 * not Parcelable and has no constructor logic, so all four fields are null until set.
 */
package com.talbeno.android.Model;

import app.model.ServiceResult;

import java.util.ArrayList;

public class TaldaZaSaveReturnModel
{
    private ArrayList<TaldaZaCheckEntryDetailModel> arrayListCheckEntryDetail;
    private ArrayList<TaldaZaSavedMappingDataModel> arrayListSaveMappingData;
    /**
     * Uses TaldaZaServiceDetailModel, the same element type as the service-detail list in
     * TaldaZaReferentialModel, so items can move between the two without conversion.
     */
    private ArrayList<TaldaZaServiceDetailModel> arrayListSavedService;
    /**
     * Null until setReturnMessage is called, so callers reading it must allow for null.
     */
    private ServiceResult returnMessage;

    public ArrayList<TaldaZaCheckEntryDetailModel> getArrayListCheckEntryDetail()
    {
        return arrayListCheckEntryDetail;
    }

    public ArrayList<TaldaZaSavedMappingDataModel> getArrayListSaveMappingData()
    {
        return arrayListSaveMappingData;
    }

    public ArrayList<TaldaZaServiceDetailModel> getArrayListSavedService()
    {
        return arrayListSavedService;
    }

    public ServiceResult getReturnMessage()
    {
        return returnMessage;
    }

    public void setArrayListCheckEntryDetail(ArrayList<TaldaZaCheckEntryDetailModel> arrayListCheckEntryDetail)
    {
        this.arrayListCheckEntryDetail = arrayListCheckEntryDetail;
    }

    public void setArrayListSaveMappingData(ArrayList<TaldaZaSavedMappingDataModel> arrayListSaveMappingData)
    {
        this.arrayListSaveMappingData = arrayListSaveMappingData;
    }

    public void setArrayListSavedService(ArrayList<TaldaZaServiceDetailModel> arrayListSavedService)
    {
        this.arrayListSavedService = arrayListSavedService;
    }

    public void setReturnMessage(ServiceResult returnMessage)
    {
        this.returnMessage = returnMessage;
    }
}
