/*
 * Fetches the signed-in employee's time-in/out details from the service in the background and
 * writes them to the offline store. The request is built from the user id in the application's
 * BillingInfo, so the Context's application object must be a GlobalData. The reply's entries are
 * saved first, then each entry's client list, then several user-level values. Exceptions are
 * printed and the task always yields null.
 */
package app.ui2;

import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.Invoice;
import app.model.Patient2;
import app.model.Pair2;

import app.net.ServiceClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import app.db.OfflineSyncStore;

public class EmployeeTimeInOutTask  extends AsyncTask<Void, Void, String> {
    private Context context;

    public EmployeeTimeInOutTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // The stores are given the application context, so they do not hold the caller's
            // Activity.
            OfflineSyncStore offlineSyncStore = new OfflineSyncStore(
                    context.getApplicationContext());
            ServiceClient serviceClient = new ServiceClient(
                    context.getApplicationContext());

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            BillingInfo billingInfo = ((GlobalData) context.getApplicationContext()).getBillingInfo();
            // The request carries a single EmpDetails element holding the current user's id.
            params.put("pXML", "<EmpDetailsList><EmpDetails>"
                    + "<UserID>" + billingInfo.userId + "</UserID></EmpDetails></EmpDetailsList>");
            Invoice response = serviceClient.getEmployeeTimeDetail(
                    "get_EMP_EmployeeTimeInOutDetails_Mobile", params);

            if (response != null && response.lineItems != null) {
                // Entries are stored in reverse order of the response
                ArrayList<Patient2> tempEmployeeTimeInOutList =
                        new ArrayList<>(response.lineItems);
                Collections.reverse(tempEmployeeTimeInOutList);

                // The punch details from the whole response are saved before the individual
                // entries.
                offlineSyncStore.savePunchInOutDetails(response, billingInfo.userId);

                // The id returned is the last entry's; the entries take consecutive ids, so each
                // entry's clients are saved under that entry's own id.
                int patientId = offlineSyncStore.saveTimeInOutEntries(
                        tempEmployeeTimeInOutList, true, billingInfo.userId) - tempEmployeeTimeInOutList.size();
                for (Patient2 patient : tempEmployeeTimeInOutList) {
                    ArrayList<Pair2> patientList = patient.lineItems;
                    // The id is incremented before the null check. That way an entry without
                    // clients still uses up its id, and later entries stay matched to their own
                    // ids.
                    patientId++;
                    if (patientList != null) {
                        offlineSyncStore.saveTimeCaptureClients(
                                patientList, billingInfo.userId, patientId);
                    }
                }
            }

            // These updates run whenever there is a response, even if lineItems is null. The first
            // two are keyed by userId, the last by employeeId.
            if (response != null) {
                offlineSyncStore.updateUserPrograms(response.currency, billingInfo.userId);
                offlineSyncStore.updateUserDepartment(response.status, billingInfo.userId);
                offlineSyncStore.updateEmployeeTimeWeek(response.customerPhone, billingInfo.employeeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
