package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.Model.SessionServiceHistory;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.CalendarEntry;
import app.model.CallSession;
import model.CaseloadDetail;
import app.model.Counter;
import app.model.Measurement;
import app.model.Score;
import app.model.TextBlock;
import app.model.Token;

import common.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.sync.OfflineDataSyncTask;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import callback.ActivityCallback;
import callback.ActivityCallback2;
import callback.CaseloadCallbacks;
import callback.RetryListener;
import app.db.AppDatabaseHelper;
import app.location.LocationTracker;
import app.net.ResponseParser;
import app.serviceentry.SessionIndividualAdapter;
import app.taldaza.SoapOfflineDataTask;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;

public class SessionActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, LocationTracker.LocationTrackerCallback, ReasonHost.ClickListener, CdpapServiceLoader.ListDialogListener, LocationProviderReceiver.ProviderStateListener, ActivityCallback2, CheckListEntry.OnSelectListener, CaseloadCallbacks, TelehealthCallDialog.CallDialogListener, TelehealthScreeningController.ScreeningCallback, ActivityCallback, RetryListener {

    private LinearLayout footerLayout;
    private String[] options;
    private ViewGroup bottomBar;
    private int proceedWithoutGps;
    private TextView sessionTitleView;
    private SparseArray<List<CaseloadDetail>> groupedClients;
    private ListView clientListView = null;
    private List<CaseloadDetail> individuals = null;
    private List<CaseloadDetail> caseloadClients = null;
    private List<Counter> services = null;
    private CallSession serviceGroup = null;
    private SessionIndividualAdapter adapter = null;
    private String sessionKey = null;
    private Boolean hasStartPending;
    private Boolean readOnly;
    private Boolean confirmPending;
    private ConstraintLayout contentLayout;
    private Location currentLocation;
    private String serviceType;
    private boolean autoStartFlag;
    private Token telehealthAck;
    private Measurement telehealthValidation;
    private GeofenceData geofence;
    private boolean isOffline;

    @Override
    public void onIndividualAction(CallSession session, String action) {
        // Actions are compared with equals, so case matters. Any other action, including null or
        // empty, reloads the clients for the session.
        if (action != null && !action.isEmpty() && action.equals(GlobalData.ACTION_SYNC_OFFLINE)) {
            new OfflineDataSyncTask(this, this, session, false).execute(session.sessionId);
        } else if (action != null && !action.isEmpty() && action.equals(GlobalData.ACTION_SYNC_SOAP)) {
            // The SOAP payload is built from the session before the task starts and is passed
            // along with the session id as a string.
            String xml = buildServiceGroupSoap(session);
            new SoapOfflineDataTask(this, this, session, false).execute(xml, String.valueOf(session.sessionId));
        } else {
            new LoadClientsTask(Boolean.FALSE).execute(String.valueOf(session.sessionId));
        }
    }

    @Override
    public void onIndividualsSelected(ArrayList<CalendarEntry> selectedEntries, Dialog dialog, ArrayList<CalendarEntry> allEntries, boolean flag) {
    }

    /**
     * This loader fetches the service history for the current session. Its first row decides
     * between stopping the session and opening the listing screen.
     */
    private class ServiceDetailsLoader extends AsyncTask<Integer, Void, Void> {
        ArrayList<SessionServiceHistory> ServiceDetailsHistory;
        String errorMessage = null;
        boolean isDocumentLater = false;
        ResponseParser rparse = new ResponseParser(SessionActivity.this);
        ProgressDialog ring = new ProgressDialog(SessionActivity.this);
        String xml;
        ArrayList<CalendarEntry> mEvents;
        String endTime;

        public ServiceDetailsLoader(String xml2, ArrayList<CalendarEntry> mEvents2, String endTimeValue, boolean isDocumentLater2) {
            this.xml = xml2;
            this.mEvents = mEvents2;
            this.endTime = endTimeValue;
            this.isDocumentLater = isDocumentLater2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.ring.setMessage("Please wait...");
            this.ring.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // params[0] feeds the request XML. The session id sent to the parser always comes from
            // serviceGroup, not from the parameter.
            String requestXml = SessionActivity.this.buildServiceDetailsXml(params[0]);
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            request.put("pXML", requestXml);
            try {
                this.ServiceDetailsHistory = this.rparse.getSessionServiceHistory("get_ServiceDetails_Mobile", request, SessionActivity.this.serviceGroup.sessionId, SessionActivity.this);
            } catch (Exception e) {
                // Any exception is kept as a message and shown as an alert after the dialog is
                // dismissed.
                this.errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.ring != null && this.ring.isShowing()) {
                this.ring.dismiss();
            }
            if (this.errorMessage != null) {
                new AppUtils().showAlertDialog(SessionActivity.this, SessionActivity.this.getString(R.string.alert_title), this.errorMessage, "Ok");
            } else if (this.ServiceDetailsHistory != null && !this.ServiceDetailsHistory.isEmpty()) {
                // The stop task runs directly only when the first history row says no service was
                // given and no other path (document later, pending confirmation, auto start)
                // applies. Every other non-empty result opens the listing screen instead.
                if (this.ServiceDetailsHistory.get(0).getIsServiceGiven() == 0 && !this.isDocumentLater && !SessionActivity.this.confirmPending && !SessionActivity.this.autoStartFlag) {
                    new SessionStopTask(this.mEvents, SessionActivity.this.serviceGroup, SessionActivity.this.currentLocation, SessionActivity.this, SessionActivity.this.geofence, SessionActivity.this.proceedWithoutGps, SessionActivity.this.isOffline).execute(new String[]{this.xml, this.endTime});
                } else {
                    SessionActivity.this.telehealthAck = this.ServiceDetailsHistory.get(0).getAcknowledgeTelhealthContact();
                    SessionActivity.this.telehealthValidation = this.ServiceDetailsHistory.get(0).getValidateStaffCountTelehealth();
                    // A missing call token falls back to the service type, but only when the
                    // service type is set.
                    if (SessionActivity.this.serviceGroup.callToken == null && SessionActivity.this.serviceType != null) {
                        SessionActivity.this.serviceGroup.callToken = SessionActivity.this.serviceType;
                    }
                    // The call fields default to empty strings so every telehealth extra is
                    // present even when the call details or any of their fields are null.
                    String telehealthCallFrom = "";
                    String telehealthCallTo = "";
                    String telehealthCallType = "";
                    String telehealthInternalName = "";
                    if (SessionActivity.this.serviceGroup.callDetails != null) {
                        if (SessionActivity.this.serviceGroup.callDetails.getStaffPhoneNumber() != null) {
                            telehealthCallFrom = SessionActivity.this.serviceGroup.callDetails.getStaffPhoneNumber();
                        }
                        if (SessionActivity.this.serviceGroup.callDetails.getIndividualPhoneNumber() != null) {
                            telehealthCallTo = SessionActivity.this.serviceGroup.callDetails.getIndividualPhoneNumber();
                        }
                        if (SessionActivity.this.serviceGroup.callDetails.getCallMode() != null) {
                            telehealthCallType = SessionActivity.this.serviceGroup.callDetails.getCallMode();
                        }
                        if (SessionActivity.this.serviceGroup.callDetails.getCallModeInternalName() != null) {
                            telehealthInternalName = SessionActivity.this.serviceGroup.callDetails.getCallModeInternalName();
                        }
                    }
                    // The listing screen gets the session, the events, the XML and end time, the
                    // telehealth values and the GPS proceed setting. It depends on these extra
                    // keys, so renaming one here breaks the other side.
                    Intent intent = new Intent(SessionActivity.this, ServiceDeliveryListingActivity.class);
                    intent.putExtra("CLIENT_SERVICES", SessionActivity.this.serviceGroup);
                    intent.putParcelableArrayListExtra("INDIVIDUAL_LIST", this.mEvents);
                    intent.putExtra("XML", this.xml);
                    intent.putExtra("ENDTIME", this.endTime);
                    intent.putExtra("TELEHEALTH_CALL_FROM", telehealthCallFrom);
                    intent.putExtra("TELEHEALTH_CALL_TO", telehealthCallTo);
                    intent.putExtra("TELEHEALTH_CALL_TYPE", telehealthCallType);
                    intent.putExtra("TELEHEALTH_INTERNAL_NAME", telehealthInternalName);
                    intent.putExtra("IS_DOCUMENT_LATER", this.isDocumentLater);
                    intent.putExtra("TELEHEALTH_ACK", SessionActivity.this.telehealthAck);
                    intent.putExtra("TELEHEALTH_VALIDATION", SessionActivity.this.telehealthValidation);
                    intent.putExtra("IS_EVV_PROCEED_WITHOUT_GPS", SessionActivity.this.proceedWithoutGps);
                    SessionActivity.this.startActivity(intent);
                }
            } else if (this.isDocumentLater) {
                // With an empty history and document later set, the stop task gets null XML and
                // end time instead of the values passed to this loader.
                new SessionStopTask(this.mEvents, SessionActivity.this.serviceGroup, SessionActivity.this.currentLocation, SessionActivity.this, SessionActivity.this.geofence, SessionActivity.this.proceedWithoutGps, SessionActivity.this.isOffline).execute(new String[]{null, null});
            } else {
                // An empty or null history without document later falls through to the normal stop
                // with the caller's XML and end time.
                new SessionStopTask(this.mEvents, SessionActivity.this.serviceGroup, SessionActivity.this.currentLocation, SessionActivity.this, SessionActivity.this.geofence, SessionActivity.this.proceedWithoutGps, SessionActivity.this.isOffline).execute(new String[]{this.xml, this.endTime});
            }
        }
    }

    /**
     * This adapter lists Score items by label, with the item id equal to the position.
     */
    public class SubReasonAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<Score> items;

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        public SubReasonAdapter(List<Score> objects) {
            this.items = objects;
            this.inflater = (LayoutInflater) SessionActivity.this.getApplicationContext().getSystemService("layout_inflater");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView labelView;
            if (convertView != null) {
                labelView = (TextView) convertView;
            } else {
                // The inflated view is cast to TextView, so the spinnertext layout must have a
                // TextView as its root.
                labelView = (TextView) this.inflater.inflate(R.layout.spinnertext, (ViewGroup) null);
            }
            // This is 0xFF000000, opaque black as an ARGB int. It is set on every bind, because a
            // recycled view may carry another color.
            labelView.setTextColor(-16777216);
            labelView.setText(this.items.get(position).label);
            return labelView;
        }
    }

    /**
     * This adapter lists TextBlock items by title, with the same position-based ids as the adapter
     * above.
     */
    public class BusReasonAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<TextBlock> items;

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        public BusReasonAdapter(List<TextBlock> objects) {
            this.items = objects;
            this.inflater = (LayoutInflater) SessionActivity.this.getApplicationContext().getSystemService("layout_inflater");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView labelView;
            if (convertView != null) {
                labelView = (TextView) convertView;
            } else {
                labelView = (TextView) this.inflater.inflate(R.layout.spinnertext, (ViewGroup) null);
            }
            labelView.setTextColor(-16777216);
            labelView.setText(this.items.get(position).title);
            return labelView;
        }
    }

    /**
     * This loader loads the bus reasons, from the cache or the server, then opens the
     * absent-reason dialog for the given position and anchor view.
     */
    private class BusReasonLoader extends AsyncTask<Void, Void, Void> {
        private String errorMessage;
        private ProgressDialog progressDialog = null;
        private List<TextBlock> reasons = null;
        private final int position;
        private View anchorView;

        public BusReasonLoader(int position2, View anchorView2) {
            this.position = position2;
            this.anchorView = anchorView2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.errorMessage = null;
            this.progressDialog = ProgressDialog.show(SessionActivity.this, "", SessionActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<TextBlock> n;
            ResponseParser responseParser = new ResponseParser(SessionActivity.this.getApplicationContext());
            try {
                // Bus reasons are cached in shared preferences after the first download
                String responseXmlString = SessionActivity.this.getSharedPreferences("BusReason", 0).getString("Xml", null);
                // A null cached value means nothing has been stored yet. Only then is the server
                // asked, and a null reply becomes the read-error alert.
                if (responseXmlString == null) {
                    responseXmlString = responseParser.sendRawRequest("get_BusReason_Mobile");
                    if (responseXmlString == null) {
                        this.errorMessage = SessionActivity.this.getString(R.string.ReadError);
                        return null;
                    }
                    // commit() writes synchronously, which is allowed here because doInBackground
                    // runs off the UI thread. Later loads read this cached XML and skip the
                    // network.
                    SessionActivity.this.getSharedPreferences("BusReason", 0).edit().putString("Xml", responseXmlString).commit();
                    n = SessionActivity.this.parseBusReasons(responseXmlString);
                } else {
                    n = SessionActivity.this.parseBusReasons(responseXmlString);
                }
                this.reasons = n;
            } catch (Exception e) {
                this.errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is created in onPreExecute, which runs before this method, so it is not
            // null here.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (this.errorMessage != null) {
                new AppUtils().showAlertDialog(SessionActivity.this, SessionActivity.this.getString(R.string.alert_title), this.errorMessage, "Ok");
            } else {
                // The reasons reach the dialog only when no error message was set.
                SessionActivity.this.showAbsentReasonDialog(this.reasons, this.position, this.anchorView);
            }
        }
    }

    /**
     * This task removes several selected individuals in one request, then refreshes the list and
     * calls afterIndividualsRemoved with the calendar and date it was given.
     */
    private class BackgroundTask extends AsyncTask<String, Void, Void> {
        String response;
        String errorMessage;
        ProgressDialog progressDialog = null;
        private final Calendar calendar;
        private final String date;
        private final boolean flag;
        private final ArrayList<CaseloadDetail> selected;

        public BackgroundTask(ArrayList<CaseloadDetail> selected2, boolean flag2, Calendar calendar2, String date2) {
            this.calendar = calendar2;
            this.date = date2;
            this.flag = flag2;
            this.selected = selected2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.response = null;
            this.errorMessage = null;
            this.progressDialog = ProgressDialog.show(SessionActivity.this, "", SessionActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(String... inputString) {
            this.response = null;
            // Both removal tasks open the helper with the same value, 74. Keep these calls
            // consistent with each other.
            AppDatabaseHelper db = new AppDatabaseHelper(SessionActivity.this.getApplicationContext(), 74);
            ResponseParser rp = new ResponseParser(SessionActivity.this.getApplicationContext());
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("pXML", inputString[0]);
            String status;
            try {
                status = rp.getReturnStatus("Del_SCL_OfflineData_ClientServiceGroup_ClientSiteTherapy", params);
                this.response = status;
            } catch (Exception e) {
                // Server unreachable: queue the removal locally and update the list
                int busId = ((GlobalData) SessionActivity.this.getApplicationContext()).currentUser.busId;
                String xml = "";
                for (CaseloadDetail deleteClient : this.selected) {
                    db.deleteClientData(String.valueOf(deleteClient.durationMinutes));
                    xml += "<ClientServiceGroup_ClientSiteTherapy><ReferentialID>" + deleteClient.durationMinutes + "</ReferentialID><BusClientLogID>" + deleteClient.siteId + "</BusClientLogID><BusID>" + busId + "</BusID></ClientServiceGroup_ClientSiteTherapy>";
                    db.insertRemoveXml(xml, deleteClient.durationMinutes, SessionActivity.this.serviceGroup.sessionId);
                }
                List<CaseloadDetail> tempList2 = new ArrayList<>(SessionActivity.this.individuals);
                for (CaseloadDetail select2 : this.selected) {
                    int i2 = SessionActivity.this.indexOfIndividual(select2);
                    // indexOfIndividual returns -1 when the selected entry is not in the list.
                    // Such entries are skipped, not treated as an error.
                    if (i2 != -1) {
                        SessionActivity.this.individuals.remove(i2);
                    }
                }
                // Duplicates are merged only after every removal, so the indices found above still
                // refer to the list as it stood before the merge.
                SessionActivity.this.individuals = SessionActivity.this.mergeIndividualsUnique(SessionActivity.this.individuals);
                // The grouping is rebuilt from an empty SparseArray so groups of removed
                // individuals do not linger. groupIndividuals is expected to fill the new array.
                SessionActivity.this.groupedClients = new SparseArray<>();
                SessionActivity.this.groupIndividuals(SessionActivity.this.caseloadClients, SessionActivity.this.individuals, SessionActivity.this.services);
                return null;
            }
            // Only the exact string "Success" counts. A null or any other status leaves the list
            // unchanged and shows the error alert.
            if (status != null && status.equals("Success")) {
                List<CaseloadDetail> tempList = new ArrayList<>(SessionActivity.this.individuals);
                for (CaseloadDetail select : this.selected) {
                    db.deleteClientData(String.valueOf(select.durationMinutes));
                    int i = SessionActivity.this.indexOfIndividual(select);
                    if (i != -1) {
                        SessionActivity.this.individuals.remove(i);
                    }
                }
                SessionActivity.this.individuals = SessionActivity.this.mergeIndividualsUnique(SessionActivity.this.individuals);
                SessionActivity.this.groupedClients = new SparseArray<>();
                SessionActivity.this.groupIndividuals(SessionActivity.this.caseloadClients, SessionActivity.this.individuals, SessionActivity.this.services);
            } else {
                this.errorMessage = "Not able to remove the individual!";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (this.errorMessage != null) {
                new AppUtils().showAlertDialog(SessionActivity.this, SessionActivity.this.getString(R.string.alert_title), this.errorMessage, "Ok");
                return;
            }
            // The adapter is rebuilt, not updated, because individuals and groupedClients were
            // replaced with new objects in the background.
            SessionActivity.this.adapter = new SessionIndividualAdapter(SessionActivity.this.individuals, SessionActivity.this.groupedClients, SessionActivity.this, SessionActivity.this.sessionKey, SessionActivity.this.readOnly, Boolean.FALSE, SessionActivity.this.serviceGroup.userRole, SessionActivity.this.options, SessionActivity.this.autoStartFlag, SessionActivity.this.serviceGroup);
            SessionActivity.this.clientListView.setAdapter(SessionActivity.this.adapter);
            ((TextView) SessionActivity.this.findViewById(R.id.session_individualValtextView)).setText(String.valueOf(SessionActivity.this.individuals.size()));
            SessionActivity.this.afterIndividualsRemoved(this.calendar, this.date);
        }
    }

    /**
     * This task removes a single individual. It expects three string params: the removal XML, the
     * list position and the referential id.
     */
    private class RemoveIndividualTask extends AsyncTask<String, Void, Void> {
        String response;
        String errorMessage;
        ProgressDialog progressDialog = null;

        @Override
        protected Void doInBackground(String... params) {
            // params: removal XML, list position, referential id
            this.response = null;
            AppDatabaseHelper db = new AppDatabaseHelper(SessionActivity.this.getApplicationContext(), 74);
            ResponseParser rp = new ResponseParser(SessionActivity.this.getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            request.put("pXML", params[0]);
            String status;
            try {
                status = rp.getReturnStatus("Del_SCL_OfflineData_ClientServiceGroup_ClientSiteTherapy", request);
                this.response = status;
            } catch (Exception e) {
                // Server unreachable: queue the removal locally and update the list
                db.deleteClientData(params[2]);
                int busId = ((GlobalData) SessionActivity.this.getApplicationContext()).currentUser.busId;
                // params[2] must be a numeric string, or parseInt throws inside the catch block
                // and the local queueing is cut short.
                db.insertRemoveXml("<ClientServiceGroup_ClientSiteTherapy><ReferentialID>" + Integer.parseInt(params[2])
                        + "</ReferentialID><BusClientLogID>"
                        + SessionActivity.this.individuals.get(Integer.parseInt(params[1])).siteId + "</BusClientLogID><BusID>"
                        + busId + "</BusID></ClientServiceGroup_ClientSiteTherapy>", Integer.parseInt(params[2]),
                        SessionActivity.this.serviceGroup.sessionId);
                List<CaseloadDetail> tempList2 = new ArrayList<>(SessionActivity.this.individuals);
                // Integer.parseInt gives a primitive int, so this calls List.remove(int) and
                // removes by position, not by value. params[1] must still be a valid index into
                // individuals.
                SessionActivity.this.individuals.remove(Integer.parseInt(params[1]));
                SessionActivity.this.individuals = SessionActivity.this.mergeIndividualsUnique(SessionActivity.this.individuals);
                SessionActivity.this.groupedClients = new SparseArray<>();
                SessionActivity.this.groupIndividuals(SessionActivity.this.caseloadClients, SessionActivity.this.individuals, SessionActivity.this.services);
                return null;
            }
            if (status != null && status.equals("Success")) {
                List<CaseloadDetail> tempList = new ArrayList<>(SessionActivity.this.individuals);
                db.deleteClientData(params[2]);
                SessionActivity.this.individuals.remove(Integer.parseInt(params[1]));
                SessionActivity.this.individuals = SessionActivity.this.mergeIndividualsUnique(SessionActivity.this.individuals);
                SessionActivity.this.groupedClients = new SparseArray<>();
                SessionActivity.this.groupIndividuals(SessionActivity.this.caseloadClients, SessionActivity.this.individuals, SessionActivity.this.services);
            } else {
                this.errorMessage = "Not able to remove the individual!";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (this.errorMessage != null) {
                new AppUtils().showAlertDialog(SessionActivity.this, SessionActivity.this.getString(R.string.alert_title), this.errorMessage, "Ok");
                return;
            }
            SessionActivity.this.adapter = new SessionIndividualAdapter(SessionActivity.this.individuals, SessionActivity.this.groupedClients, SessionActivity.this, SessionActivity.this.sessionKey, SessionActivity.this.readOnly, Boolean.FALSE, SessionActivity.this.serviceGroup.userRole, SessionActivity.this.options, SessionActivity.this.autoStartFlag, SessionActivity.this.serviceGroup);
            SessionActivity.this.clientListView.setAdapter(SessionActivity.this.adapter);
            ((TextView) SessionActivity.this.findViewById(R.id.session_individualValtextView)).setText(String.valueOf(SessionActivity.this.individuals.size()));
            // Button, footer and telehealth visibility are recomputed only after the new count is
            // on screen.
            SessionActivity.this.updateGroupSessionButton();
            // For face-to-face or Other sessions, the bottom bar and footer are hidden (8 is
            // View.GONE) when active caseloads exist or one individual or none is left. Nothing
            // here shows them again.
            if (SessionActivity.this.serviceType != null && (SessionActivity.this.serviceType.equalsIgnoreCase("FACE-TO-FACE") || SessionActivity.this.serviceType.equalsIgnoreCase("Other"))) {
                if (SessionActivity.this.hasActiveCaseloads() || SessionActivity.this.individuals.size() <= 1) {
                    SessionActivity.this.bottomBar.setVisibility(8);
                    SessionActivity.this.footerLayout.setVisibility(8);
                }
            }
            SessionActivity.this.updateTelehealthVisibility();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.response = null;
            this.errorMessage = null;
            this.progressDialog = ProgressDialog.show(SessionActivity.this, "", SessionActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
