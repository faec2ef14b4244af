/*
 * Groups a list of PA_ArrivedClientListModel entries with a ServiceResult message. The list is
 * stored and returned by reference, and both fields stay null until set.
 */
package com.talbeno.android.Model;

import app.model.ServiceResult;

import java.util.ArrayList;

public class PA_UnarrivedSaveResponseModel {
    private ArrayList<PA_ArrivedClientListModel> arrivedClientList;
    private ServiceResult returnMessage;

    public ArrayList<PA_ArrivedClientListModel> getArrivedClientList() {
        return this.arrivedClientList;
    }

    public ServiceResult getReturnMessage() {
        return this.returnMessage;
    }

    public void setArrivedClientList(ArrayList<PA_ArrivedClientListModel> arrivedClientList) {
        this.arrivedClientList = arrivedClientList;
    }

    public void setReturnMessage(ServiceResult returnMessage) {
        this.returnMessage = returnMessage;
    }
}
