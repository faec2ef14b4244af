/*
 * Shows one page of a service delivery summary: the service times, the numbered services with
 * their engagement cue and billable status, the collected signatures, and, for the first session
 * in a sequence, the geofenced service locations with their EVV or MVV reason. onCreate reads the
 * session, client services, signature map, geofence data, location and page position from the
 * arguments, and onViewCreated binds the views and fills every list from them. The host
 * ServiceDeliveryListingActivity is cast and kept in step: it receives the signature list, the
 * service locations for this position and a summary-ready flag. Location fixes from
 * LocationUpdater and results from GeoFenceActivity both update geofenceServiceLocations in place
 * before the location adapter is refreshed. Signatures live in signatureMap keyed by page
 * position, and the fragment shares each list with the host.
 */
package app.serviceentry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.EvvLocationType;
import com.talbeno.android.Model.EvvReasonType;
import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.Model.GeofenceServiceLocation;
import com.talbeno.android.Model.GeofenceServiceLocationGeocoordinates;
import com.talbeno.android.Model.SessionServiceHistory;
import com.talbeno.android.Model.SessionSignature;
import com.talbeno.android.Model.TimeCaptureServiceDelayReason;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_delivery.GeoFenceActivity;
import com.talbeno.android.service_delivery.ServiceDeliveryListingActivity;

import app.model.Assignment;
import app.model.CallSession;
import app.model.Client;
import app.model.VisitRecord;

import app.sync.AppUtils;
import app.sync.DividerDecoration;
import app.sync.LocationUpdater;
import app.sync.SignatureDialog;

import app.db.AppDatabaseHelper;

import app.listener.SignatureStore;

import com.google.android.gms.location.FusedLocationProviderClient;

import adapter.DelayReasonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Takes on several listener roles. SignatureStore receives signatures from the SignatureDialog
 * built with this fragment. LocationActionListener receives start, stop and verify taps from
 * GeofenceLocationAdapter. UpdateListener receives fixes from LocationUpdater, and
 * OnItemSelectedListener handles the delay reason spinner.
 */
public class ServiceDeliveryListingFragment extends Fragment implements SignatureStore ,View.OnClickListener, GeofenceLocationAdapter.LocationActionListener,LocationUpdater.UpdateListener, AdapterView.OnItemSelectedListener{

    private TextView dateText, durationText, serviceByText,reasonTypeText;
    private TextView mvvReasonMessageText;
    private Button doneButton;
    private RecyclerView timeList, signatureList, serviceList;
    /**
     * The list that SignatureAdapter displays. onViewCreated starts it as a new empty list and
     * swaps in the map entry for this position when one exists, so later adds and removals then
     * change that entry directly.
     */
    private ArrayList<SessionSignature> signatures;
    private SignatureAdapter signatureAdapter;

    private SessionServiceHistory sessionServiceHistory;
    private CallSession clientServices=null;

    private ViewGroup dummyLayout;

    /**
     * Signatures per page, keyed by the page position. onCreate replaces this initial map with the
     * SIGN_MAP argument whenever arguments are present.
     */
    private HashMap<Integer, ArrayList<SessionSignature>> signatureMap = new HashMap<Integer, ArrayList<SessionSignature>>();
    private SignatureDialog signatureSubmitter;
    /**
     * Page index from the arguments. It is the key into signatureMap and the position reported to
     * the host activity and to the done button callback.
     */
    private int position;
    /**
     * Visit record taken from GlobalData. Its priority value is stamped as the signed system user
     * id on each new signature.
     */
    private VisitRecord signingUser = null;
    private GlobalData globalData;

    private NestedScrollView scrollView;
    private CheckBox acknowledgeCheckBox;
    private boolean isTablet;

    /**
     * Starts as the CURRENT_LOCATION argument. When that is null, onViewCreated starts a
     * LocationUpdater, and onLocation stores each fix here.
     */
    private Location currentLocation;
    /**
     * Assignments from geofenceData narrowed to this session's client by filterGeofenceDetails. It
     * is passed to the location processor, the adapter and GeoFenceActivity.
     */
    private ArrayList<Assignment> geofenceDetails;
    private ArrayList<EvvLocationType> evvLocationTypes;
    private GeofenceData geofenceData;
    /**
     * One entry per service time that carries a location, in service time order. onActivityResult
     * indexes both this list and the service time list with the same index, so the two stay
     * aligned only while every service time has a location.
     */
    private ArrayList<GeofenceServiceLocation> geofenceServiceLocations;
    private AppDatabaseHelper locationPermissionHelper;
    private RecyclerView locationRecycler;
    private LocationUpdater locationTracker;
    private Client appSettings = null;
    /**
     * Request code that ties a GeoFenceActivity result back to onActivityResult.
     */
    private final int geofenceRequestCode = 1122;
    private ViewGroup reasonLayout;
    private Spinner durationReasonSpinner;
    private ViewGroup reasonContainer;
    private ViewGroup otherReasonLayout;
    private EditText otherReasonEdit;
    private boolean telehealthEnabled=false;


    /**
     * Returns a new list, never null, holding each assignment whose getWidth() equals clientId.
     * The list is empty when geofenceData, its detail list, or that list's contents are missing.
     */
    private ArrayList<Assignment> filterGeofenceDetails(Integer clientId) {
        ArrayList<Assignment> filteredData = new ArrayList<>();
        if (geofenceData != null && geofenceData.getGeoFenceDetailsArrayList() != null
                && !geofenceData.getGeoFenceDetailsArrayList().isEmpty()) {
            for (Assignment element : geofenceData.getGeoFenceDetailsArrayList()) {
                if (element.getWidth() == clientId) {
                    filteredData.add(element);
                }
            }
        }
        return filteredData;
    }


    /**
     * Lists the services numbered from 1. Each row shows the service text and a label built as
     * HTML font tags that colour the engagement cue and the billable status.
     */
    private class ServiceTextAdapter extends RecyclerView.Adapter<ServiceTextAdapter.ServiceTextViewHolder> {

        ArrayList<SessionServiceHistory.SessionService> services;
        int currentIndex;

        public ServiceTextAdapter(ArrayList<SessionServiceHistory.SessionService> services) {
            this.services = services;
        }

        @Override
        public int getItemCount() {
            return services.size();
        }

        @Override
        public void onBindViewHolder(ServiceTextViewHolder serviceTextViewHolder, int i) {
            try {
                if(services!=null && !services.isEmpty()) {
                    // One-based serial number; for example, adapter position 0 shows "1.".
                    currentIndex = i + 1;
                    serviceTextViewHolder.serialText.setText(currentIndex + ".");
                    serviceTextViewHolder.serviceText.setText(services.get(i).getServiceText());
                    // The cue is coloured by a case-insensitive match against the fully engaged
                    // and partially engaged strings, and any other cue gets the third colour. The
                    // billable status is then appended in parentheses.
                    String cueText = "";
                    if (services.get(i).getServiceCueText() != null && !services.get(i).getServiceCueText().isEmpty()) {
                        if (services.get(i).getServiceCueText().equalsIgnoreCase(getString(R.string.service_cuetext_fully_engaged))) {
                            cueText = "<font color='" + getString(R.string.service_cuetext_fully_eng_color) + "'>" + services.get(i).getServiceCueText() + "</font>";
                        } else if (services.get(i).getServiceCueText().equalsIgnoreCase(getString(R.string.service_cuetext_partially_engaged))) {
                            cueText = "<font color='" + getString(R.string.service_cuetext_partially_eng_color) + "'>" + services.get(i).getServiceCueText() + "</font>";
                        } else {
                            cueText = "<font color='" + getString(R.string.service_cuetext_other_eng_color) + "'>" + services.get(i).getServiceCueText() + "</font>";
                        }

                    }
                    // The combined label is written to the view only inside this branch. A row
                    // whose billable status is null or empty therefore never has its cue text set
                    // here.
                    if (services.get(i).getBillableStatus() != null && !services.get(i).getBillableStatus().isEmpty()) {
                        if (services.get(i).getBillableStatus().toUpperCase().equalsIgnoreCase(getString(R.string.billable_uppercase))) {
                            // A status equal to the billable string reuses the partially engaged
                            // colour, and any other status reuses the other-engagement colour.
                            cueText = cueText + "<font color='" + getString(R.string.service_cuetext_partially_eng_color) + "'> (" + services.get(i).getBillableStatus() + ")</font>";
                        } else {
                            cueText = cueText + "<font color='" + getString(R.string.service_cuetext_other_eng_color) + "'> (" + services.get(i).getBillableStatus() + ")</font>";
                        }
                        // Html.fromHtml turns the font tags into coloured spans, so the cue and
                        // status can show different colours in one TextView.
                        serviceTextViewHolder.cueText.setText(Html.fromHtml(cueText));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ServiceTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.row_session_service_new, parent, false);
            return new ServiceTextViewHolder(view);
        }

        public class ServiceTextViewHolder extends RecyclerView.ViewHolder {

            TextView serviceText;
            TextView cueText;
            TextView serialText;

            public ServiceTextViewHolder(View itemView) {
                super(itemView);
                serviceText = (TextView) itemView.findViewById(R.id.txtService);
                cueText = (TextView) itemView.findViewById(R.id.txtCue);
                serialText = (TextView) itemView.findViewById(R.id.txtSerialNo);
            }
        }
    }

    /**
     * One row per service time, showing the start time and the end time.
     */
    private class ServiceTimeAdapter extends RecyclerView.Adapter<ServiceTimeAdapter.TimeViewHolder> {

        private List<SessionServiceHistory.ServiceTime> serviceTimes;

        ServiceTimeAdapter(List<SessionServiceHistory.ServiceTime> data) {
            serviceTimes = data;
        }

        @Override
        public int getItemCount() {
            return serviceTimes.size();
        }

        @Override
        public ServiceTimeAdapter.TimeViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

            View v = null;
            try {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.service_summary_time_list_item_new, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new TimeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ServiceTimeAdapter.TimeViewHolder holder, final int position) {
            try {
                holder.timeInText.setText(serviceTimes.get(position).getServiceStartTime());
                // An empty end time means the time is still open, so the current time from
                // AppUtils is shown in its place. A null end time throws here and is caught, which
                // leaves the time-out text unset.
                if (!serviceTimes.get(position).getServiceEndTime().equalsIgnoreCase("")) {
                    holder.timeOutText.setText(serviceTimes.get(position).getServiceEndTime());
                } else {
                    holder.timeOutText.setText(new AppUtils().getCurrentTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class TimeViewHolder extends RecyclerView.ViewHolder {

            TextView timeInText;
            TextView timeOutText;
            LayoutInflater inflater;

            TimeViewHolder(final View view) {
                super(view);
                try {
                    inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    timeInText = (TextView) view.findViewById(R.id.time_in_text);
                    timeOutText = (TextView) view.findViewById(R.id.time_out_text);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Puts a "SELECT" placeholder with reason type id 0 at index 0 of the session's delay reason
     * list, so the spinner opens on it. If the user never picks anything, getSelectedDelayReason
     * returns that placeholder with id 0.
     */
    private ArrayList<TimeCaptureServiceDelayReason> buildDelayReasonList() {
        TimeCaptureServiceDelayReason defaultReason = new TimeCaptureServiceDelayReason();
        defaultReason.setDelayReason("SELECT");
        defaultReason.setReasonTypeId(0);

        ArrayList<TimeCaptureServiceDelayReason> reasonList = sessionServiceHistory.getTimeCaptureServiceDelayReasonArrayList();
        reasonList.add(0, defaultReason);
        return reasonList;
    }

    /**
     * Collects, across all service locations, each coordinate whose EVV status matches the
     * not-verified string, ignoring case. An empty result means no coordinate is still unverified.
     * An exception, for example from a null status, ends the scan and returns what has been
     * gathered so far.
     */
    private ArrayList<GeofenceServiceLocationGeocoordinates> getUnverifiedGeocoordinates() {
        ArrayList<GeofenceServiceLocationGeocoordinates> geocoordinates = new ArrayList<>();
        try {
            if (geofenceServiceLocations != null && !geofenceServiceLocations.isEmpty()) {
                for (int i = 0; i < geofenceServiceLocations.size(); i++) {
                    for (GeofenceServiceLocationGeocoordinates geo : geofenceServiceLocations.get(i).getGeofenceServiceLocationGeocoordinates()) {
                        if (geo.getEvvStatus().equalsIgnoreCase(getString(R.string.evv_status_not_verified))) {
                            geocoordinates.add(geo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geocoordinates;
    }

    /**
     * Drops services whose text is null or empty, so the numbering in ServiceTextAdapter counts
     * only the rows shown. For example, texts "A", "" and "B" become rows "1. A" and "2. B".
     */
    private ArrayList<SessionServiceHistory.SessionService> filterServicesWithText(ArrayList<SessionServiceHistory.SessionService> originalList) {
        ArrayList<SessionServiceHistory.SessionService> filteredList = new ArrayList<>();
        for (SessionServiceHistory.SessionService service : originalList) {
            if (service.getServiceText() != null && !service.getServiceText().isEmpty()) {
                filteredList.add(service);
            }
        }
        return filteredList;
    }

    /**
     * Must run before anything else touches these fields, which is why onViewCreated calls it
     * first. The tablet and mobile layouts both need to define these ids.
     */
    private void bindViews(View rootView) {
        doneButton = (Button) rootView.findViewById(R.id.btnDone);
        // The done button hands the click and this page's position to the host, so the host must
        // implement delivery.ServiceDeliveryCallbacks or the cast fails when the button is
        // clicked.
        doneButton.setOnClickListener(v -> ((delivery.ServiceDeliveryCallbacks) getActivity()).onPageAction(v, position));
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nestedScrollView);
        acknowledgeCheckBox = (CheckBox) rootView.findViewById(R.id.checkboxAckowledge);
        serviceByText = (TextView) rootView.findViewById(R.id.service_by_textview);
        dateText = (TextView) rootView.findViewById(R.id.date_textview);
        durationText = (TextView) rootView.findViewById(R.id.textDuration);
        timeList = (RecyclerView) rootView.findViewById(R.id.listTime);
        serviceList = (RecyclerView) rootView.findViewById(R.id.listService);
        signatureList = (RecyclerView) rootView.findViewById(R.id.listSignature);
        dummyLayout = (ViewGroup) rootView.findViewById(R.id.linear_dummy);
        locationRecycler = rootView.findViewById(R.id.recyclerServiceLocation);
        mvvReasonMessageText = (TextView) rootView.findViewById(R.id.txtReasonMessage);
        reasonTypeText = (TextView) rootView.findViewById(R.id.txtReasonType);
        reasonLayout = (ViewGroup) rootView.findViewById(R.id.linearReason);
        durationReasonSpinner = rootView.findViewById(R.id.spinnerDurationReason);
        otherReasonLayout = rootView.findViewById(R.id.layoutOtherReason);
        otherReasonEdit = (EditText) rootView.findViewById(R.id.editTextOtherReason);
        reasonContainer = (ViewGroup) rootView.findViewById(R.id.layoutReason);
    }

    // Scrolls the scroll view in the downward direction
    private void scrollToEnd() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Closes the confirmation dialog first, then removes the signature at the index captured when
     * the dialog was built.
     */
    private void onDeleteConfirmed(Dialog dialog, int index, View v) {
        dialog.dismiss();
        removeSignature(index);
    }

    /**
     * Closes the confirmation dialog and changes nothing; the view parameter is there only to
     * match the click listener lambda.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }


    /**
     * Starts GeoFenceActivity with the client's geofences, the location types, the tapped
     * coordinates and the location at serviceLocationIndex. That index travels as
     * SELECTED_LIST_POSITION and comes back in the result, which onActivityResult uses to put the
     * edited location in place. If building the intent fails, for example on an index out of
     * range, the error is logged and nothing opens.
     */
    private void openGeofence(GeofenceServiceLocationGeocoordinates serviceLocationGeocoordinates, int serviceLocationIndex) {
        try {
            Intent navIntent = new Intent(getActivity(), GeoFenceActivity.class);
            navIntent.putExtra("GEOFENCE_DETAILS", geofenceDetails);
            navIntent.putExtra("EVV_LOCATION_TYPES", evvLocationTypes);
            navIntent.putExtra("CLIENT_ID", sessionServiceHistory.getSessionClientId());
            navIntent.putExtra("SELECTED_LIST_POSITION", serviceLocationIndex);
            navIntent.putExtra("SERVICE_LOCATION_COORDINATES", serviceLocationGeocoordinates);
            navIntent.putExtra("SERVICE_LOCATION", geofenceServiceLocations.get(serviceLocationIndex));
            navIntent.putExtra("IS_LOCATION_EDIT_ALLOWED", sessionServiceHistory.getIsLocationEditAllowed());
            startActivityForResult(navIntent, geofenceRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one signature, refreshes the list, and reports the new list and this page's position
     * to the host activity.
     */
    private void removeSignature(int index) {
        int pos = position;
        // Rebinds signatures to the map entry for this position, so a removal changes the shared
        // map list; without an entry the list in use stays bound.
        if (signatureMap != null && signatureMap.get(pos) != null) {
            signatures = signatureMap.get(pos);
        }
        signatures.remove(index);
        // Only the placeholder is shown again here; the signature list keeps its visibility.
        if (signatures.isEmpty()) dummyLayout.setVisibility(View.VISIBLE);
        signatureAdapter.notifyDataSetChanged();
        ServiceDeliveryListingActivity activity = (ServiceDeliveryListingActivity) getActivity();
        activity.setSignatures(signatures);
        activity.onSignatureRemoved(pos);
    }

    /**
     * Shows a short custom toast at the bottom. A coordinate whose status matches the verified
     * string shows "EVV" with the verified icon, and any other status shows "MVV" with the
     * not-verified icon.
     */
    private void showEvvStatusToast(GeofenceServiceLocationGeocoordinates coords) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_evv,
                (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));

        ImageView evvStatusImage = layout.findViewById(R.id.imgEvvStatus);
        TextView evvStatusText = layout.findViewById(R.id.txtEvvStatus);

        String statusLabel = "";
        if (coords.getEvvStatus().equalsIgnoreCase(getString(R.string.evv_status_verified))) {
            statusLabel = "EVV";
            evvStatusImage.setImageResource(R.drawable.evv_verified_24dp);
        } else {
            statusLabel = "MVV";
            evvStatusImage.setImageResource(R.drawable.evv_not_verified_24dp);
        }

        evvStatusText.setText(statusLabel);

        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Needs bindViews to have run, since the checkbox is looked up there.
     */
    public void setAcknowledged(boolean acknowledged) {
        acknowledgeCheckBox.setChecked(acknowledged);
    }

    @Override
    public void onStopLocationSelected(GeofenceServiceLocationGeocoordinates geofenceServiceLocationGeocoordinates, int serviceLocationIndex) {
        openGeofence(geofenceServiceLocationGeocoordinates, serviceLocationIndex);
    }

    /**
     * Shows the reason panel and fills each text only when its value is non-null. It then writes
     * the reason text, the reason type and the guideline flag (1 if checked, 0 if not) to every
     * service location, including null values.
     */
    public void setMvvReasonForAll(EvvReasonType evvReason, String otherReason, boolean isGuideliineChecked) {
        try {
            reasonLayout.setVisibility(View.VISIBLE);
            if (otherReason != null) {
                mvvReasonMessageText.setText(otherReason);
            }

            if (evvReason != null) {
                reasonTypeText.setText(evvReason.getReason());
            }
            if (geofenceServiceLocations != null) {
                for (GeofenceServiceLocation servicelocation : geofenceServiceLocations) {
                    servicelocation.setMvvReason(otherReason);
                    servicelocation.setMvvReasonType(evvReason);
                    servicelocation.setIsEvvGudeLineChecked(isGuideliineChecked ? 1 : 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onVerifyRequested(GeofenceServiceLocationGeocoordinates geofenceServiceLocationGeocoordinates) {
        showEvvStatusToast(geofenceServiceLocationGeocoordinates);
    }

    /**
     * Called by LocationUpdater with each new fix. Every location not yet marked as geofence-added
     * is processed again against the fix and replaced at its index, and the adapter is then given
     * the whole list. A null fix is stored but triggers no processing.
     */
    @Override
    public void onLocation(Location location) {
        try {
            currentLocation = location;
            if(currentLocation !=null) {
                for (int i = 0; i < geofenceServiceLocations.size(); i++) {
                    if (!geofenceServiceLocations.get(i).isGeofenceAdded()) {
                        GeofenceLocationProcessor geofenceProccesor = new GeofenceLocationProcessor(getActivity());
                        GeofenceServiceLocation serviceLocation = geofenceProccesor.processLocation(geofenceDetails, evvLocationTypes, geofenceServiceLocations.get(i), currentLocation);
                        geofenceServiceLocations.set(i, serviceLocation);
                    }
                }
                GeofenceLocationAdapter adapter = (GeofenceLocationAdapter) locationRecycler.getAdapter();
                adapter.setLocations(geofenceServiceLocations);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClientReady(FusedLocationProviderClient locationClient) {

    }


    /**
     * Opens the signature dialog with this page's current signatures from signatureMap, which is
     * null when the page has no entry yet, and with the client services. This fragment was passed
     * to SignatureDialog as its SignatureStore, and onSignatureAdded implements that interface.
     */
    public void submitSignatures(VisitRecord signingUser, Client appSettings) {
        int pos = position;
        ArrayList<SessionSignature> sessionSignatures = signatureMap.get(pos);
        signatureSubmitter.showSignatureDialog("", "", "", sessionSignatures, clientServices);
    }

    /**
     * Stamps the new signature with the session's client id, the client services session id as
     * group id, 0 as the group signature id, the bus client log id and the signing user's priority
     * as system user id. It then appends the signature, rebuilds the list and passes the updated
     * list and the signature to the host.
     */
    @Override
    public void onSignatureAdded(SessionSignature signature) {
        signature.setSignedClientID(sessionServiceHistory.getSessionClientId());
        signature.setSignedClientServiceGroupID(clientServices.sessionId);
        signature.setSignedClientServiceGroupSigID(0);
        signature.setSignedBusClientLogID(sessionServiceHistory.getSessionBusClientLogID());
        signature.setSignedSignatureImage(signature.getSignedSignatureImage());
        signature.setSignedSysUserID(signingUser.priority);
        signature.setSignatureDone(true);
        // When signatures is the map entry for this position, this adds the signature to that
        // shared entry as well.
        signatures.add(signature);
        // The list has just grown, so this branch always hides the placeholder and shows the list.
        if (signatures != null && !signatures.isEmpty()) {
            dummyLayout.setVisibility(View.GONE);
            signatureList.setVisibility(View.VISIBLE);
        } else {
            dummyLayout.setVisibility(View.VISIBLE);
            signatureList.setVisibility(View.GONE);
        }

        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext());
        signatureList.setLayoutManager(manager);
        DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_line_divider_recycler_view));
        signatureList.addItemDecoration(itemDecoration);
        signatureList.setNestedScrollingEnabled(false);
        // A new adapter is attached on every call, which also covers the case where onViewCreated
        // found no map entry and never created one.
        signatureAdapter = new SignatureAdapter();
        signatureList.setAdapter(signatureAdapter);

        ServiceDeliveryListingActivity activity = (ServiceDeliveryListingActivity) getActivity();
        activity.setSignatures(signatures);
        activity.onSignatureAdded(signature);

    }

    /**
     * Hiding the checkbox also unchecks it, so afterwards isAcknowledged is false and
     * isAcknowledgeAvailable is false too.
     */
    public void setAcknowledgeVisible(boolean visible) {
        if (visible) {
            acknowledgeCheckBox.setClickable(true);
            acknowledgeCheckBox.setVisibility(View.VISIBLE);
        } else {
            acknowledgeCheckBox.setClickable(false);
            acknowledgeCheckBox.setChecked(false);
            acknowledgeCheckBox.setVisibility(View.GONE);

        }
    }

    /**
     * Turns the done button into a "Telehealth Summary" button, enabled and visible, or hides it.
     */
    public void setTelehealthSummaryVisible(boolean visible) {
        if (visible) {
            doneButton.setEnabled(true);
            doneButton.setVisibility(View.VISIBLE);
            doneButton.setText("Telehealth Summary");
        } else {
            doneButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    /**
     * Reads the page inputs from the arguments. The history is keyed by its class's simple name,
     * and a missing position reads as 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sessionServiceHistory = getArguments().getParcelable(SessionServiceHistory.class.getSimpleName());
            clientServices = getArguments().getParcelable("CLIENT_SERVICES");
            // The map from the arguments replaces the field's initial map, so a missing SIGN_MAP
            // entry leaves it null.
            signatureMap = (HashMap<Integer, ArrayList<SessionSignature>>) getArguments().getSerializable("SIGN_MAP");
            geofenceData = getArguments().getParcelable("GEOFENCE_REFERENTIAL");
            currentLocation = getArguments().getParcelable("CURRENT_LOCATION");
            position = getArguments().getInt("position");
        }
    }

    /**
     * The isTablet boolean resource picks between the tablet and mobile layouts. Both must hold
     * the views bindViews looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Locks portrait orientation only when the device is not a tablet.
        new AppUtils().lockPortraitIfNotTablet(getActivity());

        isTablet = getResources().getBoolean(R.bool.isTablet);

        if (isTablet) {
            return inflater.inflate(R.layout.fragment_service_delivery_listing_tablet, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_service_delivery_listing_mobile, container, false);
        }

    }

    public Boolean isAcknowledged() {
        return acknowledgeCheckBox.isChecked();
    }


    @Override
    public void onStartLocationSelected(GeofenceServiceLocationGeocoordinates geofenceServiceLocationGeocoordinates, int serviceLocationIndex) {
        openGeofence(geofenceServiceLocationGeocoordinates, serviceLocationIndex);
    }


    /**
     * Posting defers the scroll until after pending layout passes, so content that was just added
     * counts toward the scroll range.
     */
    public void scrollToEndDeferred() {

        scrollView.post(() -> scrollToEnd());
    }

    public void setTelehealthEnabled(Boolean enabled) {
        this.telehealthEnabled = enabled;
    }

    /**
     * True only while the checkbox is unchecked and on screen. isShown also needs every ancestor
     * to be visible, so a hidden panel counts as nothing left to acknowledge.
     */
    public Boolean isAcknowledgeAvailable() {
        return !acknowledgeCheckBox.isChecked() && acknowledgeCheckBox.isShown();
    }

    /**
     * Reads the fragment's signatures field directly, so rebinding that field changes what the
     * next notify or rebind shows.
     */
    class SignatureAdapter extends RecyclerView.Adapter<SignatureAdapter.SignatureViewHolder> {

        @Override
        public int getItemCount() {
            return signatures.size();
        }

        @Override
        public void onBindViewHolder(final SignatureViewHolder holder, final int position) {
            holder.signedByText.setText(signatures.get(position).getSignedBy());
            holder.signedTitleText.setText(signatures.get(position).getSignedTitle());
            holder.signedDateText.setText(signatures.get(position).getSignedDateTime());
            holder.signedImage.setVisibility(View.VISIBLE);
            // The listener is set again on every bind. The row's position is looked up when the
            // click happens, so a recycled or shifted row still deletes the entry it currently
            // shows.
            holder.deleteImage.setOnClickListener(v -> onDeleteClicked(holder, v));
        }

        private void onDeleteClicked(SignatureViewHolder holder, View v) {
            int pos = holder.getAbsoluteAdapterPosition();
            confirmDeleteSignature(pos);
        }

        @Override
        public SignatureViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view;
            view = layoutInflater.inflate(R.layout.row_session_signature_new, parent, false);
            return new SignatureViewHolder(view);
        }

        public class SignatureViewHolder extends RecyclerView.ViewHolder {

            TextView signedByText;
            TextView signedTitleText;
            TextView signedDateText;
            ImageView signedImage;
            ImageView deleteImage;

            public SignatureViewHolder(View itemView) {
                super(itemView);
                signedByText = itemView.findViewById(R.id.service_editentrysigSignedValTextView);
                signedTitleText = itemView.findViewById(R.id.service_editentrysigTitleValTextView);
                signedDateText = itemView.findViewById(R.id.service_editentrysigDateValTextView);
                signedImage = itemView.findViewById(R.id.service_editentrySignedImageView);
                deleteImage = itemView.findViewById(R.id.service_delteSignedImageView);

            }
        }
    }

    /**
     * Builds a yes/no dialog that names the signer at index. Yes goes through onDeleteConfirmed to
     * removeSignature, and No only closes the dialog.
     */
    public void confirmDeleteSignature(int index) {
        Dialog alert = AppUtils.createCustomDialog(getActivity(), R.layout.dialog_custom);

        LinearLayout linearLayoutNo = (LinearLayout) alert.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayouYes = (LinearLayout) alert.findViewById(R.id.linearLayouYes);

        TextView textViewTitle = (TextView) alert.findViewById(R.id.textViewTitle);
        TextView textViewMessage = (TextView) alert.findViewById(R.id.textViewMessage);
        TextView textViewYes = (TextView) alert.findViewById(R.id.textViewYes);
        TextView textViewNo = (TextView) alert.findViewById(R.id.textViewNo);

        textViewTitle.setText(R.string.alert_title);
        // The index must still be valid in signatures when the dialog is built, or reading the
        // signer's name throws.
        textViewMessage.setText("Please confirm to delete the signature for " + signatures.get(index).getSignedBy() + "?");
        textViewYes.setText("Yes");
        textViewNo.setText("No");

        linearLayouYes.setOnClickListener(v -> onDeleteConfirmed(alert, index, v));

        linearLayoutNo.setOnClickListener(v -> dismissDialog(alert, v));

        alert.show();
    }

    /**
     * Shows the free-text field only when the chosen reason is "OTHER", ignoring case. The SELECT
     * placeholder and every other reason hide it.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        TimeCaptureServiceDelayReason selectedReason = (TimeCaptureServiceDelayReason) adapterView.getItemAtPosition(position);
        if (selectedReason.getDelayReason().equalsIgnoreCase("OTHER")) {
            otherReasonLayout.setVisibility(View.VISIBLE);
        } else {
            otherReasonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Fills the page in a fixed order: views, shared globals and the signature dialog, then the
     * geofence section for sequence 1, the time and service lists, the signatures for this
     * position, the summary-ready flag and the delay spinner. One outer try wraps every step, so
     * an exception in an early step skips all later steps, including setSummaryReady.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        bindViews(rootView);

        try {
            AppUtils appUtils = new AppUtils();
            // Starts each view with an empty list. The map entry for this position replaces it
            // further down when one exists.
            signatures = new ArrayList<SessionSignature>();
            globalData = ((GlobalData) getActivity().getApplicationContext());
            signingUser = globalData.getVisitRecord();
            appSettings = globalData.getClient();
            evvLocationTypes = new ArrayList<>();

            signatureSubmitter = new SignatureDialog(this, getActivity(), globalData.getStaffInfo(), sessionServiceHistory);

            locationPermissionHelper = new AppDatabaseHelper(getActivity(), 74);
            geofenceServiceLocations = new ArrayList<>();

            serviceByText.setText(sessionServiceHistory.getSessionServiceGivenBy());
            durationText.setText(sessionServiceHistory.getSessionServiceDuration());
            dateText.setText(appUtils.getTodayDate());
            // The geofence and EVV section is built only when the client services sequence is 1.
            // Other sequences leave the location list empty and the reason panel as the layout
            // defines it.
            if (clientServices.sequence == 1) {
                try {

                    // Live updates are started only when no location came in the arguments.
                    // onDestroyView stops them.
                    if (currentLocation == null) {
                        locationTracker = new LocationUpdater(getActivity(),this);
                        locationTracker.start();
                    }

                    // Gathers the location of each service time that has one, in order, which sets
                    // the index used later by openGeofence and onActivityResult.
                    if (sessionServiceHistory.getServiceTimeArrayList() != null && !sessionServiceHistory.getServiceTimeArrayList().isEmpty()) {
                        for (int i = 0; i < sessionServiceHistory.getServiceTimeArrayList().size(); i++) {
                            if (((SessionServiceHistory.ServiceTime) sessionServiceHistory.getServiceTimeArrayList().get(i)).getGeofenceServiceLocation() != null) {
                                geofenceServiceLocations.add(((SessionServiceHistory.ServiceTime) sessionServiceHistory.getServiceTimeArrayList().get(i)).getGeofenceServiceLocation());
                            }
                        }
                    }


                    if (geofenceData != null && geofenceData.getEvvLocationTypeArrayList() != null) {
                        evvLocationTypes = geofenceData.getEvvLocationTypeArrayList();
                    }

                    geofenceDetails = filterGeofenceDetails(sessionServiceHistory.getSessionClientId());

                    // Processes each location not yet geofence-added against currentLocation,
                    // which may still be null here. onLocation repeats this once a fix arrives.
                    for (int i = 0; i < geofenceServiceLocations.size(); i++) {
                        if (!geofenceServiceLocations.get(i).isGeofenceAdded()) {
                            GeofenceLocationProcessor geofenceProccesor = new GeofenceLocationProcessor(getActivity());
                            GeofenceServiceLocation serviceLocation = geofenceProccesor.processLocation(geofenceDetails, evvLocationTypes, geofenceServiceLocations.get(i), currentLocation);
                            geofenceServiceLocations.set(i, serviceLocation);

                        }
                    }

                    ((ServiceDeliveryListingActivity) getActivity()).setServiceLocations(geofenceServiceLocations, position);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

                    locationRecycler.setLayoutManager(layoutManager);
                    locationRecycler.setNestedScrollingEnabled(false);
                    locationRecycler.setAdapter(new GeofenceLocationAdapter(getActivity(), sessionServiceHistory.getIsLocationAuthorisationRequired(), geofenceServiceLocations, geofenceDetails, evvLocationTypes, this));

                    // Reads the first location for the reason panel. With no locations, get(0)
                    // throws into the inner catch after the adapter has already been set, so the
                    // panel keeps its layout default.
                    if (geofenceServiceLocations.get(0).getMvvReason() != null) {
                        mvvReasonMessageText.setText(geofenceServiceLocations.get(0).getMvvReason());
                    }

                    // The reason panel is shown only when the first location has a reason type
                    // with an internal name.
                    if (geofenceServiceLocations.get(0).getMvvReasonType() != null && geofenceServiceLocations.get(0).getMvvReasonType().getReasonInternalName() != null) {
                        reasonTypeText.setText(geofenceServiceLocations.get(0).getMvvReasonType().getReason());
                        reasonLayout.setVisibility(View.VISIBLE);
                    } else {
                        reasonLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The time list uses every service time, including ones without a location.
            ServiceTimeAdapter serviceAdapter = new ServiceTimeAdapter(sessionServiceHistory.getServiceTimeArrayList());
            timeList.setNestedScrollingEnabled(false);

            LinearLayoutManager lm = new LinearLayoutManager(getActivity().getApplicationContext());
            timeList.setLayoutManager(lm);
            timeList.setAdapter(serviceAdapter);
            ArrayList<SessionServiceHistory.SessionService> filteredServices = filterServicesWithText(sessionServiceHistory.getSessionServiceArrayList());
            ServiceTextAdapter textadapter = new ServiceTextAdapter(filteredServices);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_line_divider_recycler_view));

            serviceList.addItemDecoration(itemDecoration);
            serviceList.setLayoutManager(layoutManager);
            serviceList.setNestedScrollingEnabled(false);
            serviceList.setAdapter(textadapter);
            // Binds signatures to this position's entry in signatureMap. With no entry, the fresh
            // empty list stays, and neither the visibility nor the adapter is set until the first
            // onSignatureAdded.
            if (signatureMap != null && !signatureMap.isEmpty() && signatureMap.get(position) != null) {
                signatures = signatureMap.get(position);
                if (signatures != null && !signatures.isEmpty()) {
                    dummyLayout.setVisibility(View.GONE);
                    signatureList.setVisibility(View.VISIBLE);
                } else {
                    dummyLayout.setVisibility(View.VISIBLE);
                    signatureList.setVisibility(View.GONE);
                }
                LinearLayoutManager lmSig = new LinearLayoutManager(getActivity().getApplicationContext());
                signatureList.setLayoutManager(lmSig);
                signatureList.setNestedScrollingEnabled(false);
                DividerDecoration divider = new DividerDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.drawable_line_divider_recycler_view));
                signatureList.addItemDecoration(divider);
                signatureAdapter = new SignatureAdapter();
                signatureList.setAdapter(signatureAdapter);
            }

            ((ServiceDeliveryListingActivity) getActivity()).setSummaryReady(true);
            // A delay flag of exactly 1 shows the delay section and fills the spinner, SELECT
            // placeholder first. Any other value hides it and leaves the spinner without an
            // adapter.
            if (sessionServiceHistory.getIsServiceDurationDelayExist() == 1) {
                reasonContainer.setVisibility(View.VISIBLE);
                ArrayList<TimeCaptureServiceDelayReason> reasonList = buildDelayReasonList();
                DelayReasonAdapter delayReasonAdapter = new DelayReasonAdapter(reasonList, getActivity());
                durationReasonSpinner.setAdapter(delayReasonAdapter);
            } else {
                reasonContainer.setVisibility(View.GONE);
            }
            durationReasonSpinner.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops location updates only if onViewCreated started them, that is, when no location came in
     * the arguments.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationTracker != null) locationTracker.stopUpdates();
    }

    /**
     * Handles only results for geofenceRequestCode that carry data. The returned location replaces
     * the entry at the returned index in both the location list and the matching service time, and
     * a missing index reads as 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == geofenceRequestCode && data != null) {
            try {
                GeofenceServiceLocation selectedServiceLocation = data.getExtras().getParcelable("SERVICE_LOCATION");
                int selectedServiceLocationIndex = data.getExtras().getInt("SELECTED_LIST_POSITION");
                if (selectedServiceLocation != null) {
                    geofenceServiceLocations.set(selectedServiceLocationIndex, selectedServiceLocation);
                    ((SessionServiceHistory.ServiceTime) sessionServiceHistory.getServiceTimeArrayList().get(selectedServiceLocationIndex)).setGeofenceServiceLocation(selectedServiceLocation);
                }

                ArrayList<GeofenceServiceLocationGeocoordinates> unPassedGeocoordinatesOfAllLocations = getUnverifiedGeocoordinates();

                // When no coordinate in any location is still unverified, every MVV reason is
                // cleared and the panel is hidden. For example, two locations whose single
                // coordinates are now both verified give an empty list here.
                if (unPassedGeocoordinatesOfAllLocations.isEmpty()) {
                    if (geofenceServiceLocations != null && !geofenceServiceLocations.isEmpty()) {
                        for (GeofenceServiceLocation geofenceServiceLocation : geofenceServiceLocations) {
                            geofenceServiceLocation.setMvvReasonType(null);
                            geofenceServiceLocation.setMvvReason("");
                        }
                        reasonLayout.setVisibility(View.GONE);
                    }
                }
                // The host receives the list for this position, then the adapter refreshes from
                // the full list and the changed index.
                if (geofenceServiceLocations != null)
                    updateLocations(geofenceServiceLocations);

                GeofenceLocationAdapter adapter = (GeofenceLocationAdapter) locationRecycler.getAdapter();
                adapter.updateLocation(geofenceServiceLocations, selectedServiceLocationIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void updateLocations(ArrayList<GeofenceServiceLocation> geofenceServiceLocations) {
        ((ServiceDeliveryListingActivity) getActivity()).setServiceLocations(geofenceServiceLocations, position);
    }

    public String getClientName() {
        return sessionServiceHistory.getSessionClientName();
    }

    /**
     * Returns a new reason holding the selected text and type id, with the free text saved only
     * for "OTHER". For "OTHER" with an empty field it shows an alert and returns null. It expects
     * the spinner to hold the delay list, which onViewCreated sets only when a delay exists,
     * because a spinner with no adapter has no selected item.
     */
    public TimeCaptureServiceDelayReason getSelectedDelayReason() {
        TimeCaptureServiceDelayReason selectedReason = (TimeCaptureServiceDelayReason) durationReasonSpinner.getSelectedItem();
        TimeCaptureServiceDelayReason timeCaptureReason = new TimeCaptureServiceDelayReason();
        String otherReason="";
        timeCaptureReason.setDelayReason(selectedReason.getDelayReason());
        timeCaptureReason.setReasonTypeId(selectedReason.getReasonTypeId());
        if(selectedReason.getDelayReason().equalsIgnoreCase("OTHER")){
            if(!otherReasonEdit.getText().toString().isEmpty()){
                otherReason=otherReasonEdit.getText().toString();
            }else{
                new AppUtils().showAlertDialog(getActivity(),getString(R.string.alert_title),"Please enter the reason for delay","Ok");
                return null;
            }
        }
        timeCaptureReason.setSavedOtherReason(otherReason);
        return timeCaptureReason;
    }

    /**
     * Returns the room name of the client services passed in the arguments.
     */
    public String getClientServiceKey() {
        return clientServices.getRoomName();
    }

    public boolean isTelehealthEnabled() {
        return telehealthEnabled;
    }
}
