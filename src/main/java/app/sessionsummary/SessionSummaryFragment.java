/*
 * Builds one summary page from the SempSessionServiceHistory passed in its arguments, and keeps
 * the page's signature and acknowledgement state. Signatures are taken through SignatureDialog2,
 * which calls back onSignatureAdded with this fragment as its SignatureStore. Each signature or
 * acknowledgement change tells the AsyncActionTask callback whether the page is complete, together
 * with its page position. The host sets the callback and can call setTelehealthVisible before or
 * after the view exists, because both values are held in fields.
 */
package app.sessionsummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.Model.SempSessionServiceHistory;
import com.talbeno.android.Model.SessionSignature;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;

import app.callback.AsyncActionTask;
import app.listener.SignatureStore;
import app.model.CallSession;
import app.model.CodeRecord;
import app.model.Token;
import app.sync.SignatureDialog2;

/**
 * One page of the SEMP session stop summary: an individual's service time, the staff who gave it,
 * the services recorded and the signatures taken (SignatureDialog2). When the individual's contact
 * needs an acknowledgement (IsRespite), the page asks for it unless a signature was taken; the
 * telehealth control on the last page hands the save to the screen.
 */
public class SessionSummaryFragment extends Fragment implements SignatureStore {

    /**
     * The history's signature list is shared with the dialog and with onSignatureAdded, which is
     * why onCreate creates it empty when it is missing.
     */
    private SempSessionServiceHistory history;
    private CallSession clientService;
    private int pagePosition;
    private AsyncActionTask callback;
    /**
     * Set only from the checkbox; it is not read from the arguments.
     */
    private boolean acknowledged = false;
    /**
     * True from the add tap until onSignatureAdded is called; canSign reads it.
     */
    private boolean signing = false;
    /**
     * Kept so that a visibility set before the view exists is applied in onViewCreated.
     */
    private boolean telehealthVisible = false;
    private LinearLayout signatureList;
    private CheckBox acknowledgeBox;
    private Button telehealthButton;

    public void setCallback(AsyncActionTask callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pagePosition = args.getInt("pagePosition");
            history = args.getParcelable("SessionSummary");
            clientService = args.getParcelable("CLIENT_SERVICE");
        }
        // This guarantees a non-null list for showSignatures, the dialog and onSignatureAdded.
        if (history != null && history.getArrayListSessionSignature() == null) {
            history.setArrayListSessionSignature(new ArrayList<SessionSignature>());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_semp_session_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.semp_summary_client_name)).setText(history.getSessionClientName());
        ((TextView) view.findViewById(R.id.semp_summary_duration)).setText(history.getSessionServiceDuration());
        ((TextView) view.findViewById(R.id.semp_summary_given_by)).setText(history.getSessionServiceGivenBy());
        LinearLayout services = view.findViewById(R.id.semp_summary_services);
        if (history.getArrayListSessionService() != null) {
            // Each service gets one plain TextView row showing its description, in list order.
            for (CodeRecord service : history.getArrayListSessionService()) {
                TextView row = new TextView(getActivity());
                row.setText(service.getDescription());
                services.addView(row);
            }
        }
        signatureList = view.findViewById(R.id.semp_summary_signatures);
        showSignatures();
        view.findViewById(R.id.semp_summary_add_signature).setOnClickListener(v -> {
            GlobalData globalData = (GlobalData) getActivity().getApplicationContext();
            // Set before the dialog opens, so canSign is already true while the dialog shows.
            signing = true;
            new SignatureDialog2(this, getActivity(), globalData.getStaffInfo(), history)
                    .showSignatureDialog("", "", history.getArrayListSessionSignature(), clientService);
        });
        acknowledgeBox = view.findViewById(R.id.semp_summary_acknowledge);
        Token contact = history.getAcknowledgeTelehealthContact();
        // Only a contact whose code is 1 gets the checkbox. Any other code, or no contact, hides
        // it, and isAcknowledgeRequired then returns false.
        acknowledgeBox.setVisibility(contact != null && contact.getCode() == 1 ? View.VISIBLE : View.GONE);
        if (contact != null && contact.getName() != null && !contact.getName().isEmpty()) {
            // Without a contact name, the checkbox keeps its layout text.
            acknowledgeBox.setText(contact.getName());
        }
        acknowledgeBox.setOnCheckedChangeListener((box, checked) -> {
            acknowledged = checked;
            // The first argument says whether the page may proceed; it becomes true once the box
            // is checked or once any signature exists.
            if (callback != null) callback.onTelehealthContactChanged(!isAcknowledgeRequired(), checked, pagePosition);
        });
        telehealthButton = view.findViewById(R.id.semp_summary_telehealth);
        telehealthButton.setVisibility(telehealthVisible ? View.VISIBLE : View.GONE);
        telehealthButton.setOnClickListener(v -> {
            // Saving is left to the host; without a callback the tap does nothing.
            if (callback != null) callback.onSaveRequested();
        });
    }

    /** The telehealth control (save through the screen) shows on the last page of telehealth services. */
    public void setTelehealthVisible(boolean visible) {
        telehealthVisible = visible;
        if (telehealthButton != null) telehealthButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The contact needs its acknowledgement and neither a signature nor the acknowledgement was given. */
    public boolean isAcknowledgeRequired() {
        Token contact = history != null ? history.getAcknowledgeTelehealthContact() : null;
        // Example: code 1, box unchecked and no signatures gives true. Adding one signature makes
        // it false even while the box stays unchecked.
        return contact != null && contact.getCode() == 1 && !acknowledged
                && (history.getArrayListSessionSignature() == null || history.getArrayListSessionSignature().isEmpty());
    }

    /** A signature is being taken on this page (its dialog has the focus); the pager stays on it until the dialog closes. */
    public boolean canSign() {
        // signing alone would stay true if the dialog closed without a signature, so window focus
        // decides. It is false while the dialog is in front of the activity and true again once it
        // closes.
        return signing && getActivity() != null && !getActivity().hasWindowFocus();
    }

    @Override
    public void onSignatureAdded(SessionSignature signature) {
        signing = false;
        GlobalData globalData = (GlobalData) getActivity().getApplicationContext();
        // Fills in the ids the save needs from the history and the service. The group signature id
        // starts at 0, and the user id comes from the visit record's priority, or 0 when there is
        // no visit record.
        signature.setSignedClientID(history.getSessionClientId());
        signature.setSignedClientServiceGroupID(clientService != null ? clientService.sessionId : 0);
        signature.setSignedClientServiceGroupSigID(0);
        signature.setSignedBusClientLogID(history.getSessionBusClientLogID());
        signature.setSignedSysUserID(globalData.getVisitRecord() != null ? globalData.getVisitRecord().priority : 0);
        signature.setSignatureDone(true);
        // The signature is appended to the shared list, so the isAcknowledgeRequired check below
        // already counts it.
        history.getArrayListSessionSignature().add(signature);
        showSignatures();
        // Reports completeness again, passing the current checkbox state.
        if (callback != null) callback.onTelehealthContactChanged(!isAcknowledgeRequired(), acknowledged, pagePosition);
    }

    private void showSignatures() {
        // The list is rebuilt from scratch each time, so rows never pile up between calls.
        signatureList.removeAllViews();
        for (SessionSignature signature : history.getArrayListSessionSignature()) {
            TextView row = new TextView(getActivity());
            // Each row reads "name (type)".
            row.setText(signature.getSignedBy() + " (" + signature.getSignedType() + ")");
            signatureList.addView(row);
        }
    }
}
