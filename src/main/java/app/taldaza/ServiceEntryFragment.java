/*
 * Shows and edits one SOAP-style service note for a client service group: subjective, objective,
 * assessment and plan text, plus two goal-change answers. The form is filled from a remote detail
 * fetch or from the local database. onViewCreated sets the labels and read-only service text from
 * local tables, then starts a detail fetch whose callback fills the fields and caches the detail
 * locally. saveEntry validates the four required fields, builds a save XML and records the
 * requested navigation in pendingNavigation, so the save callbacks know whether to finish the
 * activity or move to another entry. checklistEntryId, set by each load, identifies the record
 * used by delete. Delete and save callbacks update local tables, write audit records and reload
 * the form.
 */
package app.taldaza;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.Model.TaldaZaSaveReturnModel;
import com.talbeno.android.Model.TaldaZaSavedMappingDataModel;
import com.talbeno.android.Model.TaldaZaServiceDetailModel;
import com.talbeno.android.Model.TaldaZaServiceModel;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.service_delivery.soap_note.TaldaZaServiceEntryActivity;

import app.model.BillingInfo;
import app.model.CallSession;
import app.model.CaseloadDetail;
import app.model.ClientServiceGroup;
import app.model.ServiceResult;

import app.sync.AppUtils;

import app.db.AppDatabaseHelper;

import app.audit.AuditLogTask;

import callback.ServiceDetailCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own callback for the save, detail-load and delete tasks and as the click listener
 * for the comment fields. The host activity is expected to be TaldaZaServiceEntryActivity: header
 * and delete-button updates check for it, but the post-save navigation casts to it
 * unconditionally.
 */
public class ServiceEntryFragment extends Fragment
        implements TaldaZaSaveTask.SaveCallback, ServiceDetailCallback,
        DeleteChecklistEntryTask.DeleteCallback, View.OnClickListener {

    /**
     * Values for pendingNavigation: after a save, NAV_NONE finishes the activity, while NAV_NEXT
     * and NAV_PREV reload and then move to the next or previous entry.
     */
    private static final int NAV_NONE = 0;
    private static final int NAV_NEXT = 1;
    private static final int NAV_PREV = 2;

    // ── Arguments ──────────────────────────────────────────────────────────────
    private CallSession clientServiceGroup;
    private CaseloadDetail caseloadDetails;
    private TaldaZaServiceModel serviceModel;
    /**
     * Index from the arguments, handed back to the activity's updateDeleteButton after every load
     * or clear.
     */
    private int position = 0;

    // ── State ──────────────────────────────────────────────────────────────────
    private int clientServiceGroupId = 0;
    private int clientId = 0;
    /**
     * Both flags use 1 for the Yes radio and 0 for any other; they start at 1 to match the Yes
     * default set by clearFields, which hasUnsavedChanges treats as the untouched state.
     */
    private int isCurrentGoalsChanged = 1;
    private int isStatusGoalsChanged  = 1;
    /**
     * Set by buildSaveXml to one more than the last local id; onError passes it along with the
     * stored XML.
     */
    private int mappingId      = 0;
    private int zeroCounter    = 0;
    /**
     * Zero means no record exists for this entry. It is set from each loaded detail, reset by
     * clearFields, written into the save XML and sent by confirmDelete.
     */
    private int checklistEntryId = 0;
    private int pendingNavigation = NAV_NONE;

    /**
     * Label rows for this group and client; only three internal names are used, to retitle the
     * first three fields.
     */
    private ArrayList<DynamicServiceLabel> serviceLabels;
    /**
     * Last detail loaded or built offline; hasUnsavedChanges compares the form against it, and the
     * delete callbacks read its service id.
     */
    private TaldaZaServiceDetailModel serviceDetail;
    private AppDatabaseHelper serviceClient;
    private GlobalData globalData;

    // ── Views ──────────────────────────────────────────────────────────────────
    private TextView titleOneView, titleTwoView, titleThreeView;
    private EditText serviceTextEdit, valuedOutcomeEdit, methodsEdit,
            subjectiveEdit, objectiveEdit, assessmentEdit, planEdit,
            goalsStatusEdit, currentGoalsEdit;
    private RadioGroup questionOneGroup, questionTwoGroup;

    // ── Fragment lifecycle ─────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments under fixed keys; position defaults to 0 when the key is absent.
        if (getArguments() != null) {
            clientServiceGroup = getArguments().getParcelable("CLIENTSERVICE_GROUP");
            caseloadDetails    = getArguments().getParcelable("CASELOAD_DETAILS");
            serviceModel       = getArguments().getParcelable("itemSoapData");
            position           = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_soap_note_service_entry,
                container, false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new database helper per view creation; logAudit builds its own separate instance with
        // the same argument.
        serviceClient = new AppDatabaseHelper(getActivity(), 74);

        bindViews(view);
        // The application object supplies billing info and the logged-in user, which buildSaveXml
        // writes into the save record.
        globalData = (GlobalData) getActivity()
                .getApplicationContext();

        if (getActivity() != null &&
                getActivity() instanceof TaldaZaServiceEntryActivity) {
            // Empty header when the model has no start date; otherwise the header shows today's
            // date, not the start date, passed through formatDate (abbreviated month, two-digit
            // day, four-digit year).
            String header = serviceModel.getStartDate().isEmpty()
                    ? "" :
                    getString(R.string.service_Delivery_Date,
                            formatDate(new AppUtils()
                                    .getTodaySlashDate()));
            ((TaldaZaServiceEntryActivity) getActivity())
                    .bindUserHeader(header);
        }

        // Load dynamic labels
        clientServiceGroupId = clientServiceGroup.getSessionId();
        // clientId comes from getDurationMinutes of the caseload details and is used as the client
        // id in every query, XML and audit call below.
        clientId = caseloadDetails.getDurationMinutes();

        serviceLabels = serviceClient.getDynamicServiceLabels(
                clientServiceGroupId, clientId);

        // Each label whose internal name matches one of three keys replaces that title's text;
        // titles with no matching label keep their layout text, and when a key appears twice the
        // later row wins.
        if (serviceLabels != null && !serviceLabels.isEmpty()) {
            for (DynamicServiceLabel label : serviceLabels) {
                if (label.getInternalName()
                        .equals("SERVICE_PROVIDER_ASSIGNED_GOALS"))
                    titleOneView.setText(label.getLabelName());
                if (label.getInternalName()
                        .equals("VALUED_OUTCOME_VALUEDOUTCOME"))
                    titleTwoView.setText(label.getLabelName());
                if (label.getInternalName()
                        .equals("METHODS_STAFF_ACTIONS"))
                    titleThreeView.setText(label.getLabelName());
            }
        }

        // Only these six fields open the comment dialog on tap; onClick maps each id to its field
        // and title.
        subjectiveEdit.setOnClickListener(this);
        objectiveEdit.setOnClickListener(this);
        assessmentEdit.setOnClickListener(this);
        planEdit.setOnClickListener(this);
        goalsStatusEdit.setOnClickListener(this);
        currentGoalsEdit.setOnClickListener(this);

        serviceTextEdit.setText(serviceModel.getServicetxt());
        valuedOutcomeEdit.setText(serviceModel.getValuedOutcomesTitle());

        // Checklist service text; the second entry fills the methods field
        List<String> arrayList = serviceClient.getCheckListService(
                String.valueOf(serviceModel.getHPServicesID()),
                String.valueOf(serviceModel.getNewServiceID()),
                String.valueOf(clientServiceGroupId));
        // The methods field takes the second element (index 1) of the checklist list, and is set
        // to empty when the list is null or empty.
        methodsEdit.setText(arrayList != null && arrayList.size() > 0
                ? arrayList.get(1) : "");

        // The fragment's root view is passed in so each handler can look up the checked button by
        // its id.
        questionOneGroup.setOnCheckedChangeListener(
                (g, id) -> onIndividualStatusChecked(view, g, id));
        questionTwoGroup.setOnCheckedChangeListener(
                (g, id) -> onCurrentGoalsChecked(view, g, id));

        // Fetch service detail from server
        String xml = buildServiceInputXml(clientServiceGroup);
        // The detail fetch starts as soon as the view exists; this fragment is handed to the task
        // as its callback, and the session id is passed as the second parameter.
        new SoapServiceDetailTask(getActivity(), this, clientServiceGroup)
                .execute(xml,
                        String.valueOf(clientServiceGroup.sessionId));
    }

    // ── View binding ───────────────────────────────────────────────────────────

    private void bindViews(View view) {
        // Lookup failures are only printed; the rest of the fragment uses these fields without
        // null checks.
        try {
            titleOneView    = view.findViewById(R.id.textViewTitleOne);
            titleTwoView    = view.findViewById(R.id.textViewTitleTwo);
            titleThreeView  = view.findViewById(R.id.textViewTitleThree);

            serviceTextEdit     = view.findViewById(R.id.editTextOne);
            valuedOutcomeEdit   = view.findViewById(R.id.editTextTwo);
            methodsEdit         = view.findViewById(R.id.editTextThree);
            subjectiveEdit      = view.findViewById(R.id.editTextFour);
            objectiveEdit       = view.findViewById(R.id.editTextFive);
            assessmentEdit      = view.findViewById(R.id.editTextSix);
            planEdit            = view.findViewById(R.id.editTextSeven);
            currentGoalsEdit    = view.findViewById(R.id.editTextQuestionTwo);
            goalsStatusEdit     = view.findViewById(R.id.editTextQuestionOne);
            questionOneGroup    = view.findViewById(R.id.radioGroupQuestionOne);
            questionTwoGroup    = view.findViewById(R.id.radioGroupQuestionTwo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ── Radio group handlers ───────────────────────────────────────────────────

    private void onIndividualStatusChecked(View view,
                                           RadioGroup group, int id) {
        // The Yes button maps to 1 and any other checked button to 0, so a load that checks No
        // makes isStatusGoalsChanged 0.
        RadioButton rb = view.findViewById(id);
        isStatusGoalsChanged =
                rb.getId() == R.id.radioButtonAnswerYes ? 1 : 0;
    }

    private void onCurrentGoalsChecked(View view,
                                       RadioGroup group, int id) {
        RadioButton rb = view.findViewById(id);
        // Same mapping as the first group: the second group's Yes button gives 1 and any other
        // button gives 0.
        isCurrentGoalsChanged =
                rb.getId() == R.id.radioButtonAnswerTwoYes ? 1 : 0;
    }

    // ── Click: description dialog ──────────────────────────────────────────────

    @Override
    public void onClick(View v) {
        String text;
        EditText editText;
        String title;

        // Only the six comment fields reach the dialog; any other view id returns without opening
        // it.
        switch (v.getId()) {
            case R.id.editTextFour:
                text     = subjectiveEdit.getText().toString();
                editText = subjectiveEdit;
                title    = "Subjective";
                break;
            case R.id.editTextFive:
                text     = objectiveEdit.getText().toString();
                editText = objectiveEdit;
                title    = "Objective";
                break;
            case R.id.editTextSix:
                text     = assessmentEdit.getText().toString();
                editText = assessmentEdit;
                title    = "Assessment";
                break;
            case R.id.editTextSeven:
                text     = planEdit.getText().toString();
                editText = planEdit;
                title    = "Plan";
                break;
            case R.id.editTextQuestionOne:
                text     = goalsStatusEdit.getText().toString();
                editText = goalsStatusEdit;
                // An empty title makes showDescriptionDialog fall back to its default "Enter
                // comments" heading.
                title    = "";
                break;
            case R.id.editTextQuestionTwo:
                text     = currentGoalsEdit.getText().toString();
                editText = currentGoalsEdit;
                title    = "";
                break;
            default:
                return;
        }
        showDescriptionDialog(text, editText, title);
    }

    private void showDescriptionDialog(String description,
                                       EditText targetEdit,
                                       String title) {
        // The dialog edits a copy of the field text: Done writes the trimmed copy back, and Cancel
        // discards it and leaves the field as it was.
        try {
            final Dialog dialog = AppUtils.createCustomDialog(
                    getActivity(),
                    R.layout.dialog_custom_photo_description_new);

            TextView titleView = dialog.findViewById(R.id.textViewTitle);
            EditText editText  = dialog.findViewById(R.id.editTextDescription);
            TextView okView    = dialog.findViewById(R.id.textViewYes);
            TextView cancelView = dialog.findViewById(R.id.textViewNo);

            okView.setText("Done");
            cancelView.setText("Cancel");
            titleView.setText(title.isEmpty() ? "Enter comments" : title);

            // Long-text filters limit what can be typed, and the selection puts the cursor after
            // the existing text.
            editText.setFilters(new AppUtils().getLongTextFilters());
            editText.setText(description);
            editText.setSelection(editText.getText().toString().length());

            okView.setOnClickListener(v -> applyDescription(dialog, targetEdit, editText, v));
            cancelView.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyDescription(Dialog dialog, EditText targetEdit,
                                         EditText editText, View v) {
        // The text is trimmed before it is written back, so "  pain  " becomes "pain"; a dialog
        // left blank clears the field.
        dialog.dismiss();
        targetEdit.setText(editText.getText().toString().trim());
    }

    private static void dismissDialog(Dialog dialog, View v) { dialog.dismiss(); }

    // ── Save logic ─────────────────────────────────────────────────────────────

    public void saveEntry(int navDirection) {
        // The direction is stored before validation; if validation fails nothing is sent and the
        // next call overwrites it.
        pendingNavigation = navDirection;
        String errors = validateFields();
        // An empty error string means all four required fields are filled; otherwise the messages,
        // joined with <br>, are shown in one dialog.
        if (errors.isEmpty()) {
            // The single entry is wrapped in a list element before the save task is executed with
            // it.
            String xml = "<SavSOAPServicesList>"
                    + buildSaveXml()
                    + "</SavSOAPServicesList>";
            new TaldaZaSaveTask(getActivity(), this).execute(xml);
        } else if (getActivity() != null) {
            new AppUtils().showOkDialog(getActivity(),
                    getString(R.string.alert_title), errors, "Ok");
        }
    }

    /**
     * Checks only for empty text, so whitespace passes. For example, with Subjective and Plan
     * empty the result is "Subjective Required<br>Plan Required<br>".
     */
    private String validateFields() {
        StringBuilder sb = new StringBuilder();
        if (subjectiveEdit.getText().toString().isEmpty())
            sb.append("Subjective Required<br>");
        if (objectiveEdit.getText().toString().isEmpty())
            sb.append("Objective Required<br>");
        if (assessmentEdit.getText().toString().isEmpty())
            sb.append("Assessment Required<br>");
        if (planEdit.getText().toString().isEmpty())
            sb.append("Plan Required<br>");
        return sb.toString();
    }

    private String buildSaveXml() {
        // Each call re-reads the last local id, so onError's second call can produce a different
        // mappingId. CheckListDate is the part of the timestamp before its first space. User text
        // is passed through htmlEncode, so characters such as < and & cannot break the XML. Both
        // Yes/No flags are written as 1 or 0.
        mappingId = serviceClient.loadLastTaldaZaId() + 1;
        // mappingId is updated before it is written into the XML below
        return "<SavSOAPServices>"
                + "<MappingID>" + mappingId + "</MappingID>"
                + "<MSC_ChecklistEntryID>" + checklistEntryId
                + "</MSC_ChecklistEntryID>"
                + "<MSC_HPServiceID>" + serviceModel.getHPServicesID()
                + "</MSC_HPServiceID>"
                + "<ClientServiceGroupID>" + clientServiceGroupId
                + "</ClientServiceGroupID>"
                + "<ClientID>" + clientId + "</ClientID>"
                + "<CheckListDate>"
                + new AppUtils().getNowTimestampIso().split(" ")[0]
                + "</CheckListDate>"
                + "<UserID>" + globalData.getBillingInfo().priority + "</UserID>"
                + "<SiteID>" + caseloadDetails.getEndHour() + "</SiteID>"
                + "<TherpyID>" + caseloadDetails.getStartHour() + "</TherpyID>"
                + "<Date>" + new AppUtils().getNowTimestampIso() + "</Date>"
                + "<MSC_ChecklistEntryTaldaZaID>0</MSC_ChecklistEntryTaldaZaID>"
                + "<Subjective>" + TextUtils.htmlEncode(subjectiveEdit.getText().toString())
                + "</Subjective>"
                + "<Objective>" + TextUtils.htmlEncode(objectiveEdit.getText().toString())
                + "</Objective>"
                + "<Assessment>" + TextUtils.htmlEncode(assessmentEdit.getText().toString())
                + "</Assessment>"
                + "<Plan>" + TextUtils.htmlEncode(planEdit.getText().toString()) + "</Plan>"
                + "<ChangeIndividualStatusGoals>"
                + TextUtils.htmlEncode(goalsStatusEdit.getText().toString())
                + "</ChangeIndividualStatusGoals>"
                + "<ChangeCurrentGoals>"
                + TextUtils.htmlEncode(currentGoalsEdit.getText().toString())
                + "</ChangeCurrentGoals>"
                + "<IsChangeCurrentGoals>" + isCurrentGoalsChanged
                + "</IsChangeCurrentGoals>"
                + "<IsChangeIndividualStatusGoals>" + isStatusGoalsChanged
                + "</IsChangeIndividualStatusGoals>"
                + "<SysUserID>" + globalData.getLoginUser().sysUserId + "</SysUserID>"
                + "</SavSOAPServices>";
    }

    // ── Delete logic ───────────────────────────────────────────────────────────

    public void requestDelete() {
        // Deletion always goes through the confirmation dialog first.
        showDeleteDialog();
    }

    public void showDeleteDialog() {
        try {
            // The Delete layout starts the delete task; the Cancel layout only dismisses.
            // Exceptions while building the dialog are printed, and no dialog then appears.
            final Dialog dialog = AppUtils.createCustomDialog(
                    getActivity(), R.layout.dialog_custom);

            LinearLayout noLayout  = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout yesLayout = dialog.findViewById(R.id.linearLayouYes);
            TextView titleView    = dialog.findViewById(R.id.textViewTitle);
            TextView messageView  = dialog.findViewById(R.id.textViewMessage);
            TextView yesLabel     = dialog.findViewById(R.id.textViewYes);
            TextView noLabel      = dialog.findViewById(R.id.textViewNo);

            titleView.setText(getString(R.string.alert_title));
            messageView.setText("Are you sure want to delete this Entry?");
            yesLabel.setText("Delete");
            noLabel.setText("Cancel");

            yesLayout.setOnClickListener(v -> confirmDelete(dialog, v));
            noLayout.setOnClickListener(v  -> cancelDelete(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmDelete(Dialog dialog, View v) {
        // Sends the current checklistEntryId as text, which is "0" when no record was loaded.
        dialog.dismiss();
        new DeleteChecklistEntryTask(getActivity(), this)
                .execute(String.valueOf(checklistEntryId));
    }

    private static void cancelDelete(Dialog dialog, View v) { dialog.dismiss(); }

    // ── Data helpers ───────────────────────────────────────────────────────────

    public void refreshService() {
        // With a network connection the detail is fetched again; without one the form is refilled
        // from the local table.
        if (new AppUtils().isNetworkAvailable(getActivity())) {
            String xml = buildServiceInputXml(clientServiceGroup);
            new SoapServiceDetailTask(getActivity(), this, clientServiceGroup)
                    .execute(xml,
                            String.valueOf(clientServiceGroup.sessionId));
        } else {
            reloadServiceDetail();
        }
    }

    /**
     * The detail request carries the group's session id, clientId and the model's service id, one
     * input per request.
     */
    private String buildServiceInputXml(CallSession group) {
        return "<SOAPServiceInputList>"
                + "<SOAPServiceInput>"
                + "<ClientServiceGroupID>" + group.sessionId
                + "</ClientServiceGroupID>"
                + "<ClientID>" + clientId + "</ClientID>"
                + "<HPServiceID>" + serviceModel.getHPServicesID()
                + "</HPServiceID>"
                + "</SOAPServiceInput>"
                + "</SOAPServiceInputList>";
    }

    public String formatDate(String isoDate) {
        // Parses the string with the Date(String) constructor and formats it with US month names,
        // giving the abbreviated month, two-digit day and four-digit year shape.
        return new SimpleDateFormat("MMM dd, yyyy", Locale.US)
                .format(new Date(isoDate));
    }

    public void reloadServiceDetail() {
        // Local counterpart of onServiceLoaded: fills the same fields from the local table, but
        // neither caches the detail nor writes a VIEW audit.
        serviceDetail = serviceClient.getTaldaZaServiceDetail(
                clientServiceGroupId, clientId, serviceModel.getHPServicesID());

        if (serviceDetail != null) {
            checklistEntryId = serviceDetail.getMSC_ChecklistEntryID();
            subjectiveEdit.setText(serviceDetail.getSubjective());
            assessmentEdit.setText(serviceDetail.getAssessment());
            objectiveEdit.setText(serviceDetail.getObjective());
            planEdit.setText(serviceDetail.getPlan());
            goalsStatusEdit.setText(
                    serviceDetail.getChangeIndividualStatusGoals());
            currentGoalsEdit.setText(
                    serviceDetail.getChangeCurrentGoals());

            // A stored 0 checks No, and any other value checks Yes; the change listeners then
            // update the matching flag.
            questionOneGroup.check(
                    serviceDetail.getIsChangeIndividualStatusGoals() == 0
                            ? R.id.radioButtonAnswerNo
                            : R.id.radioButtonAnswerYes);

            questionTwoGroup.check(
                    serviceDetail.getIsChangeCurrentGoals() == 0
                            ? R.id.radioButtonAnswerTwoNo
                            : R.id.radioButtonAnswerTwoYes);
        } else {
            // With no local row the form is reset, so any entry id kept from an earlier load
            // becomes 0.
            clearFields();
        }

        // The delete button is refreshed whether or not a row was found.
        if (getActivity() != null &&
                getActivity() instanceof TaldaZaServiceEntryActivity) {
            ((TaldaZaServiceEntryActivity) getActivity())
                    .updateDeleteButton(position);
        }
    }

    public void clearFields() {
        // Checking both Yes buttons fires the change listeners, which set both flags back to 1.
        checklistEntryId = 0;
        subjectiveEdit.setText("");
        assessmentEdit.setText("");
        objectiveEdit.setText("");
        planEdit.setText("");
        goalsStatusEdit.setText("");
        currentGoalsEdit.setText("");
        questionOneGroup.check(R.id.radioButtonAnswerYes);
        questionTwoGroup.check(R.id.radioButtonAnswerTwoYes);
    }

    public TaldaZaServiceDetailModel getServiceDetail() {
        return serviceDetail;
    }

    /**
     * Compares the form with the last loaded detail, ignoring case, so a change only in letter
     * case is not counted as unsaved. With no detail, any text or any No answer counts as a
     * change.
     */
    public boolean hasUnsavedChanges() {
        if (serviceDetail != null) {
            return !(subjectiveEdit.getText().toString()
                    .equalsIgnoreCase(serviceDetail.getSubjective())
                    && objectiveEdit.getText().toString()
                    .equalsIgnoreCase(serviceDetail.getObjective())
                    && assessmentEdit.getText().toString()
                    .equalsIgnoreCase(serviceDetail.getAssessment())
                    && planEdit.getText().toString()
                    .equalsIgnoreCase(serviceDetail.getPlan())
                    && goalsStatusEdit.getText().toString()
                    .equalsIgnoreCase(serviceDetail.getChangeIndividualStatusGoals())
                    && currentGoalsEdit.getText().toString()
                    .equalsIgnoreCase(serviceDetail.getChangeCurrentGoals())
                    && isCurrentGoalsChanged == serviceDetail.getIsChangeCurrentGoals()
                    && isStatusGoalsChanged == serviceDetail.getIsChangeIndividualStatusGoals());
        }
        return !(subjectiveEdit.getText().toString().isEmpty()
                && objectiveEdit.getText().toString().isEmpty()
                && assessmentEdit.getText().toString().isEmpty()
                && planEdit.getText().toString().isEmpty()
                && goalsStatusEdit.getText().toString().isEmpty()
                && currentGoalsEdit.getText().toString().isEmpty()
                && isCurrentGoalsChanged == 1
                && isStatusGoalsChanged  == 1);
    }

    private void logAudit(int id, String operation, String subId) {
        try {
            GlobalData global = (GlobalData)
                    getActivity().getApplicationContext();
            BillingInfo info  = global.getBillingInfo();

            // The audit uses billing info from the application object and the group's clinic id,
            // and is written through its own database helper.
            int patientId = info.serviceCode == 0 ? 0 : info.serviceCode;
            AuditLogCommonModel model = new AuditLogTask().createAuditLogModel(
                    patientId,
                    clientServiceGroup.getClinicId(),
                    caseloadDetails.getEndHour(),
                    clientId, id, info.patientName,
                    operation, "ROSTER", "FACILITY", subId);

            AppDatabaseHelper client = new AppDatabaseHelper(
                    getActivity(), 74);
            new AuditLogTask(getActivity(), client, model).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteSucceeded(ServiceResult result) {
        // The status is compared with "success" ignoring case; any other status shows the server's
        // error message and leaves local data untouched.
        if (result.returnStatus.equalsIgnoreCase("success")) {
            logAudit(checklistEntryId, "DELETE",
                    "Service List Delete Screen");
            // The local detail row is removed before refreshing, so an offline reload shows a
            // cleared form.
            serviceClient.deleteTaldaZaServiceDetail(
                    clientServiceGroupId, clientId,
                    serviceDetail.getHPServicesID());

            if (new AppUtils().isNetworkAvailable(getActivity())) {
                String xml = buildServiceInputXml(clientServiceGroup);
                new SoapServiceDetailTask(getActivity(), this, clientServiceGroup)
                        .execute(xml,
                                String.valueOf(clientServiceGroup.sessionId));
            } else {
                reloadServiceDetail();
            }
            Toast.makeText(getActivity(), "Data Deleted Successfully",
                    Toast.LENGTH_SHORT).show();
        } else {
            new AppUtils().showOkDialog(getActivity(),
                    getString(R.string.alert_title),
                    result.errorMsg, "Ok");
        }
    }

    @Override
    public void onDeleteFailed(String errorMessage) {
        // Still reports success. With a record id, a local delete entry is saved using the model's
        // service id; with no record, the locally stored save XML for this service is removed
        // instead.
        if (checklistEntryId != 0) {
            logAudit(checklistEntryId, "DELETE",
                    "Service List Delete Screen");
            serviceClient.saveServiceEntryDelete(
                    checklistEntryId, clientServiceGroupId,
                    serviceModel.getHPServicesID());
        } else {
            serviceClient.deleteTaldaZaServiceXml(
                    clientServiceGroupId, clientId,
                    serviceDetail.getHPServicesID());
        }
        // In both branches the local detail row is dropped and the form reloaded from local data.
        serviceClient.deleteTaldaZaServiceDetail(
                clientServiceGroupId, clientId,
                serviceDetail.getHPServicesID());
        reloadServiceDetail();
        Toast.makeText(getActivity(), "Data Deleted Successfully",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveSucceeded(TaldaZaSaveReturnModel model) {
        Toast.makeText(getActivity(), "Data Saved Successfully",
                Toast.LENGTH_SHORT).show();

        // Returned notes are cached locally. Allowables are stored when the list has entries;
        // otherwise the group's local allowables for this client are deleted.
        if (model.getArrayListSavedService() != null) {
            serviceClient.saveSoapNotes(
                    model.getArrayListSavedService(), clientServiceGroupId);
        }
        if (model.getArrayListCheckEntryDetail() != null &&
                model.getArrayListCheckEntryDetail().size() > 0) {
            serviceClient.saveTaldaZaAllowables(
                    model.getArrayListCheckEntryDetail());
        } else {
            serviceClient.deleteSoapAllowableDetail(
                    clientServiceGroupId, clientId);
        }
        if (model.getArrayListSaveMappingData() != null) {
            // The EDIT audit uses the checklist entry id from the first mapping row.
            logAudit(((TaldaZaSavedMappingDataModel) model.getArrayListSaveMappingData().get(0))
                            .getMSC_ChecklistEntryID(),
                    "EDIT", "Service Entry Save Screen");
        }

        // When no navigation was requested the activity finishes; otherwise the form reloads and
        // the activity moves to the next or previous entry.
        if (getActivity() != null && pendingNavigation == NAV_NONE) {
            getActivity().finish();
        } else {
            reloadServiceDetail();
            TaldaZaServiceEntryActivity serviceEntryActivity =
                    (TaldaZaServiceEntryActivity) getActivity();
            if (getActivity() != null && pendingNavigation == NAV_NEXT) {
                serviceEntryActivity.onNext_Click(null);
            } else if (getActivity() != null && pendingNavigation == NAV_PREV) {
                serviceEntryActivity.onPrev_Click(null);
            }
        }
    }

    @Override
    public void onSaveRejected(String reason) {
        // The rejection reason is only shown; the form keeps its text so it can be corrected and
        // saved again.
        new AppUtils().showOkDialog(getActivity(),
                getString(R.string.alert_title), reason, "Ok");
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        // A failed fetch falls back to the local copy of the detail.
        reloadServiceDetail();
    }

    @Override
    public void onServiceLoaded(ClientServiceGroup group,
                                TaldaZaServiceDetailModel detail) {
        // A null detail is stored as well, so hasUnsavedChanges then compares against the empty
        // defaults.
        serviceDetail = detail;

        if (detail != null) {
            ArrayList<TaldaZaServiceDetailModel> detailList = new ArrayList<>();
            detailList.add(detail);
            // The fetched detail is cached so a later offline reloadServiceDetail finds it.
            serviceClient.saveSoapNotes(detailList, clientServiceGroupId);

            checklistEntryId = detail.getMSC_ChecklistEntryID();
            subjectiveEdit.setText(detail.getSubjective());
            assessmentEdit.setText(detail.getAssessment());
            objectiveEdit.setText(detail.getObjective());
            planEdit.setText(detail.getPlan());
            goalsStatusEdit.setText(
                    detail.getChangeIndividualStatusGoals());
            currentGoalsEdit.setText(detail.getChangeCurrentGoals());

            questionOneGroup.check(
                    detail.getIsChangeIndividualStatusGoals() == 0
                            ? R.id.radioButtonAnswerNo
                            : R.id.radioButtonAnswerYes);

            questionTwoGroup.check(
                    detail.getIsChangeCurrentGoals() == 0
                            ? R.id.radioButtonAnswerTwoNo
                            : R.id.radioButtonAnswerTwoYes);

            // A VIEW audit is written only for an existing record, meaning an id above 0.
            if (checklistEntryId > 0) {
                logAudit(checklistEntryId, "VIEW", "Service Entry Screen");
            }
        } else {
            clearFields();
        }

        if (getActivity() != null &&
                getActivity() instanceof TaldaZaServiceEntryActivity) {
            ((TaldaZaServiceEntryActivity) getActivity())
                    .updateDeleteButton(position);
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Java evaluates arguments left to right, so buildSaveXml runs first and the mappingId
        // passed after it is the value that call just set. The XML is stored locally with that id.
        logAudit(checklistEntryId, "EDIT", "Service Entry Save Screen");
        serviceClient.saveTaldaZaServiceXml(buildSaveXml(),
                clientId, clientServiceGroupId, mappingId,
                serviceModel.getHPServicesID());

        ArrayList<TaldaZaServiceDetailModel> detailList = new ArrayList<>();

        // With nothing loaded, a new detail is built with entry id 0 so the form can still be
        // cached locally.
        if (serviceDetail == null) {
            serviceDetail = new TaldaZaServiceDetailModel();
            serviceDetail.setHPServicesID(serviceModel.getHPServicesID());
            serviceDetail.setClientID(serviceModel.getClientID());
            serviceDetail.setClientServiceGroupId(clientServiceGroupId);
            serviceDetail.setMSC_ChecklistEntryID(0);
        }

        // Copies the current form and answers into the detail, so a later local reload shows what
        // was just entered.
        serviceDetail.setSubjective(subjectiveEdit.getText().toString());
        serviceDetail.setAssessment(assessmentEdit.getText().toString());
        serviceDetail.setPlan(planEdit.getText().toString());
        serviceDetail.setObjective(objectiveEdit.getText().toString());
        serviceDetail.setChangeIndividualStatusGoals(
                goalsStatusEdit.getText().toString());
        serviceDetail.setChangeCurrentGoals(
                currentGoalsEdit.getText().toString());
        serviceDetail.setIsChangeIndividualStatusGoals(isStatusGoalsChanged);
        serviceDetail.setIsChangeCurrentGoals(isCurrentGoalsChanged);
        detailList.add(serviceDetail);

        serviceClient.saveSoapNotes(detailList, clientServiceGroupId);
        Toast.makeText(getActivity(), "Data Saved Successfully",
                Toast.LENGTH_SHORT).show();

        // Same post-save step as onSaveSucceeded: finish when no navigation was requested,
        // otherwise reload and move.
        if (getActivity() != null && pendingNavigation == NAV_NONE) {
            getActivity().finish();
        } else {
            reloadServiceDetail();
            TaldaZaServiceEntryActivity serviceEntryActivity =
                    (TaldaZaServiceEntryActivity) getActivity();
            if (getActivity() != null && pendingNavigation == NAV_NEXT) {
                serviceEntryActivity.onNext_Click(null);
            } else if (getActivity() != null && pendingNavigation == NAV_PREV) {
                serviceEntryActivity.onPrev_Click(null);
            }
        }
    }
}
