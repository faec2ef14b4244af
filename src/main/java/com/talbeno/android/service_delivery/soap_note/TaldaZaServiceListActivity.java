/*
 * Takes the session group and the caseload entry from the intent and requests the services again
 * with SoapServiceListTask on every resume; the callback fills the list and toggles the
 * empty-state view. A tap hands the whole loaded list, the tapped position and the count to
 * TaldaZaServiceEntryActivity, so the pager can move between services.
 */
package com.talbeno.android.service_delivery.soap_note;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.Model.TaldaZaServiceModel;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

import app.model.CallSession;
import app.model.CaseloadDetail;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.taldaza.SoapServiceListTask;
import callback.ServiceListCallback;

/**
 * SOAP-note services of one individual in a session (get_SOAP_ServiceList_Mobile); a tap opens the
 * S/O/A/P entry pager on that service.
 */
public class TaldaZaServiceListActivity extends LogoutAlarmActivity implements ServiceListCallback {
    private CallSession clientServiceGroup;
    private CaseloadDetail caseloadDetails;
    /**
     * Holds the last loaded list; the rows are built from it in order, so a tapped position
     * indexes it directly.
     */
    private ArrayList<TaldaZaServiceModel> services = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taldaza_service_list);
        clientServiceGroup = getIntent().getParcelableExtra("CLIENTSERVICE_GROUP");
        caseloadDetails = getIntent().getParcelableExtra("CASELOAD_DETAILS");
        listView = findViewById(R.id.taldazaServiceListView);
        if (caseloadDetails != null)
            ((TextView) findViewById(R.id.taldazaServiceListTitle)).setText(caseloadDetails.subject);
        listView.setOnItemClickListener((parent, view, position, id) -> openService(position));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without both extras no request can be built, so nothing loads and the list stays blank.
        if (clientServiceGroup == null || caseloadDetails == null) return;
        // The request puts the session id in ClientServiceGroupID and the caseload entry's
        // durationMinutes in ClientID.
        String pXml = "<SOAPInputList><SOAPInput><ClientServiceGroupID>" + clientServiceGroup.sessionId
                + "</ClientServiceGroupID><ClientID>" + caseloadDetails.durationMinutes
                + "</ClientID></SOAPInput></SOAPInputList>";
        // Runs on every resume, so coming back from the entry pager reloads the list.
        new SoapServiceListTask(this, this, clientServiceGroup).execute(pXml);
    }

    private void openService(int position) {
        Intent intent = new Intent(this, TaldaZaServiceEntryActivity.class)
                .putExtra("CLIENTSERVICE_GROUP", clientServiceGroup)
                .putExtra("CASELOAD_DETAILS", caseloadDetails)
                .putParcelableArrayListExtra("itemSoapDataArray", services)
                .putExtra("itemPosition", position)
                .putExtra("SERVICE_COUNT", services.size());
        startActivity(intent);
    }

    @Override
    public void onListLoaded(CallSession request, ArrayList<TaldaZaServiceModel> loaded) {
        // A null result is treated as an empty list, so the empty-state view shows.
        services = loaded != null ? loaded : new ArrayList<>();
        ArrayList<String> rows = new ArrayList<>();
        for (TaldaZaServiceModel service : services) {
            // The frequency goes on a second line only when it is present and non-empty; a service
            // with no frequency takes a single line.
            rows.add(service.getServicetxt() + (service.getFrequencyTxt() != null && !service.getFrequencyTxt().isEmpty()
                    ? "\n" + service.getFrequencyTxt() : ""));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        findViewById(R.id.taldazaServiceListEmpty).setVisibility(services.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void onError(String message) {
        // An error only shows a dialog; the list already shown stays as it was.
        new AppUtils().showOkDialog(this, getString(R.string.alert_title), message, "Ok");
    }
}
