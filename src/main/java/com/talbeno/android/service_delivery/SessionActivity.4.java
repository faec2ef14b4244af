package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.talbeno.android.Model.CovidScreeningAttestation;
import com.talbeno.android.Model.CovidScreeningHeader;
import com.talbeno.android.Model.CovidScreeningQts;
import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.CovidScreeningQuestions;
import com.talbeno.android.Model.CovideMarkAllText;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.CallSession;
import app.model.CaseloadDetail;
import app.model.Counter;

import app.serviceentry.CovidQuestionAdapter;
import app.sync.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.sync.ScreeningDialogHelper;
import app.location.LocationTracker;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.callbacks.ActivityCallback;
import app.callbacks.ActivityCallback2;
import app.callbacks.CaseloadCallbacks;
import app.callbacks.RetryListener;

public class SessionActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, LocationTracker.LocationTrackerCallback, ReasonHost.ClickListener, CdpapServiceLoader.ListDialogListener, LocationProviderReceiver.ProviderStateListener, ActivityCallback2, CheckListEntry.OnSelectListener, CaseloadCallbacks, TelehealthCallDialog.CallDialogListener, TelehealthScreeningController.ScreeningCallback, ActivityCallback, RetryListener {
    private Location location;
    private Handler handler;
    private AppUtils dialogHelper;
    private List<CaseloadDetail> individuals = null;
    private List<CaseloadDetail> caseloadClients = null;
    private List<Counter> services = null;
    private CallSession serviceGroup = null;
    private String sessionKey = null;

    /**
     * Returns true when at least one individual has service code AR or SI. An empty or null list
     * gives false, and an exception while reading codes also leaves the result false.
     */
    private boolean hasArOrSiItem() {
        boolean arOrSiExists = false;
        try{
            if (individuals != null && !individuals.isEmpty()) {
                for (CaseloadDetail individual : individuals) {
                    if (getServiceCode(individual).equals("AR") || getServiceCode(individual).equals("SI")) {
                        arOrSiExists = true;
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return arOrSiExists;
    }

    /**
     * The Yes, No and Cancel buttons are relabelled as Activity, Daily Notes and Cancel. The
     * dialog cannot be cancelled by back or outside touch, so one of these buttons must close it.
     */
    private void showActivityOrNotesDialog(final String msg, final int pos, final String isMandatory) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(SessionActivity.this, R.layout.dialog_custom_with_positive_negative_cancel);
            dialog.setCancelable(false);
            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayoutYes);
            LinearLayout linearLayoutCancel = dialog.findViewById(R.id.linearLayoutCancel);
            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewCancel = dialog.findViewById(R.id.textViewCancel);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText(AppUtils.fromHtml(msg));
            textViewCancel.setText("Cancel");
            textViewYes.setText("Activity");
            textViewNo.setText("Daily Notes");
            linearLayoutNo.setOnClickListener(v -> openDailyNotes(dialog, isMandatory, pos, v));
            linearLayoutCancel.setOnClickListener(v -> cancelDialog(dialog, v));
            linearLayoutYes.setOnClickListener(v -> openActivity(dialog, pos, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the item at pos is AR or SI and every other item is DT. Any
     * exception, such as a null list or code, counts as false.
     */
    private Boolean isSoleArOrSiItem(int pos) {
        try {
            int individualSize = individuals.size();
            for (int i = 0; i < individualSize; i++) {
                String procedureCode = individuals.get(i).procedureCode;
                // Every other position must be a DT item; a single item of any other code makes
                // the result false.
                if (pos != i) {
                    // Condition to check remaining all exists DT items
                    if (!procedureCode.equals("DT")) {
                        return false;
                    }
                } else {
                    // checking pos exit is AR/SI item
                    if (!procedureCode.equals("AR") && !procedureCode.equals("SI")) {
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Individuals with level 1 or depth 1, or with no category, are always valid. A category must
     * look like "x/y", because a value without '/' makes parts[1] throw.
     */
    private boolean isCountValid(int pos) {
        boolean isValid = true;
        CaseloadDetail individual = individuals.get(pos);
        if (individual.category != null && !individual.category.isEmpty()
                && individual.level != 1 && individual.depth != 1) {
            // a value of "0/n" with n other than 0 is not valid
            String[] parts = individual.category.split("/");
            // Example: "0/3" is invalid, while "0/0" and "2/3" are valid.
            if (!parts[1].equals("0") && (parts[0].equals("0"))) {
                isValid = false;
            }
        }
        return isValid;
    }


    /**
     * Shows a warning dialog before continuing with document later.
     */
    private void showDocumentLaterWarning() {
        // This dialog stays cancelable, so dismissing it by back or outside touch skips both
        // confirmDocumentLater and dismissAndStop.
        final Dialog warningDialog = AppUtils.createCustomDialog(SessionActivity.this, R.layout.dialog_custom);
        LinearLayout yes = warningDialog.findViewById(R.id.linearLayouYes);
        LinearLayout no = warningDialog.findViewById(R.id.linearLayoutNo);
        TextView textViewTitle = warningDialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = warningDialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = warningDialog.findViewById(R.id.textViewYes);
        TextView textViewNo = warningDialog.findViewById(R.id.textViewNo);
        textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText(getString(R.string.document_later_continue_warning));
        textViewYes.setText("Yes");
        textViewNo.setText("No");
        yes.setOnClickListener(v -> confirmDocumentLater(warningDialog, v));
        no.setOnClickListener(v -> dismissAndStop(warningDialog, v));
        warningDialog.show();
    }

    private void goToHomescreen() {
        try {
            GlobalData g = (GlobalData) getApplicationContext();
            // The session key is cleared before the home screen opens, so no screen reached from
            // there keeps using this session.
            g.sessionKey = null;
            Intent nextScreen = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP removes the activities above an existing home screen, so pressing back
            // does not return to this session.
            nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(nextScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmRemoveIndividual(Dialog dialog, int pos, View view) {
        dialog.dismiss();
        int busId = ((GlobalData) getApplicationContext()).busInfo.busId;
        // A busId of 0 means no bus is set, so nothing is sent and the dialog just closes.
        if (busId != 0) {
            String xmlString = "<ClientServiceGroup_ClientSiteTherapyList><ClientServiceGroup_ClientSiteTherapy><ReferentialID>"
                    + individuals.get(pos).referential + "</ReferentialID><BusClientLogID>" + individuals.get(pos).busClientLogId + "</BusClientLogID><BusID>" + busId
                    + "</BusID></ClientServiceGroup_ClientSiteTherapy></ClientServiceGroup_ClientSiteTherapyList>";
            // The position and referential are passed along with the XML so the task can identify
            // which individual to remove once it completes.
            new RemoveIndividualTask().execute(xmlString, String.valueOf(pos), String.valueOf(individuals.get(pos).referential));
        }
    }

    private void showFaceToFaceQuestions(CaseloadDetail caseloadDetail, final View view, final int pos, final Boolean isMandatory, final Calendar callingTime, String faxMail, boolean isTherapyQuestions) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(SessionActivity.this, R.layout.dialog_face_to_face_questions_new);
            RecyclerView recyclerView = dialog.findViewById(R.id.listQuestion);
            TextView textLabel = dialog.findViewById(R.id.textLabel);
            CheckBox attestation = dialog.findViewById(R.id.checkAttestation);
            Button proceed = dialog.findViewById(R.id.btnProceed);
            EditText editComments = dialog.findViewById(R.id.editComments);
            CheckBox selectAll = dialog.findViewById(R.id.selectall_checkbox);
            TextView btnCancel = dialog.findViewById(R.id.btnCancel);
            NestedScrollView nestedScrollView = dialog.findViewById(R.id.nestedscroll);
            // Scrolling is posted so it runs after the dialog content has been laid out; scrolling
            // before layout would have no effect.
            nestedScrollView.post(() -> scrollToTop(nestedScrollView));
            ServiceScreeningQuestions serviceAuthsQuestions = new ServiceScreeningQuestions();
            List<CovidScreeningQuestions> covidQuestionsListFinal = new ArrayList<>();
            List<CovidScreeningQuestions> covidQuestionsList = new ArrayList<>();
            List<CovidScreeningQuestions> covidQuestionsListInternal = new ArrayList<>();
            GlobalData g = (GlobalData) getApplicationContext();
            editComments.setFilters(new AppUtils().getLongTextFilters());
            CovidScreeningQts covidScreeningQts = new CovidScreeningQts();
            // The cached screening data from the data store replaces the freshly created object,
            // so attestation, header and mark-all lists below come from the cache and fail into
            // the outer catch if it is null.
            covidScreeningQts = g.getDataStore().covidScreeningQts;

            try {

                List<CovidScreeningQuestions> fetchedQuestions = new ArrayList<>();
                List<CovidScreeningQuestions> rawQuestions;

                if (isTherapyQuestions) {
                    ScreeningDialogHelper helper = new ScreeningDialogHelper();
                    fetchedQuestions = helper.getQuestionsForTherapyWithContext(serviceGroup.clinicId,
                            caseloadDetail.getEndHour(),
                            this);
                    rawQuestions = fetchedQuestions;
                } else {
                    rawQuestions = covidScreeningQts.getCovidScreeningQuestionsList();
                }

                for (CovidScreeningQuestions question : rawQuestions) {
                    CovidScreeningQuestions clone = new CovidScreeningQuestions();

                    clone.setCheckedValue(question.getCheckedValue());
                    clone.setIsYesOrNo(question.getIsYesOrNo());
                    clone.setAttestation(question.getAttestation());
                    clone.setIsTeleHealth(question.getIsTeleHealth());
                    clone.setQuestionInternalName(question.getQuestionInternalName());
                    clone.setQuestions(question.getQuestions());
                    clone.setQtsId(question.getQtsId());
                    clone.setDateLabel(question.getDateLabel());
                    clone.setIsUserSelectable(question.getIsUserSelectable());
                    clone.setTherapyId(question.getTherapyId());
                    clone.setSiteId(question.getSiteId());
                    clone.setIsQuestionAddedOnComments(question.getIsQuestionAddedOnComments());

                    // Copy sub items into a new list with their selection cleared
                    if (question.getCovidScreeningQtsSubItemsArrayList() != null &&
                            !question.getCovidScreeningQtsSubItemsArrayList().isEmpty()) {

                        ArrayList<CovidScreeningQtsSubItems> clonedSubItems = new ArrayList<>();
                        for (CovidScreeningQtsSubItems originalSubItem : question.getCovidScreeningQtsSubItemsArrayList()) {
                            // The sub item is not copied: it is the same object as in the source
                            // question, so clearing its selection also clears it in the cached
                            // question list, and the new list only holds the shared items.
                            CovidScreeningQtsSubItems clonedSubItem = originalSubItem;
                            clonedSubItem.setIsSelected(0);
                            clonedSubItems.add(clonedSubItem);
                        }
                        clone.setCovidScreeningQtsSubItemsArrayList(clonedSubItems);
                    } else {
                        clone.setCovidScreeningQtsSubItemsArrayList(question.getCovidScreeningQtsSubItemsArrayList());
                    }

                    covidQuestionsList.add(clone);
                }

                // When therapy questions were fetched they are used as they are; otherwise the
                // cached questions are filtered below. fetchedQuestions starts as an empty list,
                // so the non-therapy path always takes the filter branch.
                if (fetchedQuestions != null && !fetchedQuestions.isEmpty()) {
                    covidQuestionsListInternal.addAll(covidQuestionsList);
                } else {
                    // Only non-telehealth questions are kept, and a question matches when its
                    // therapy and site, where non-zero, equal this group's clinicId and the
                    // individual's siteId. A zero therapy or site id acts as a wildcard, and both
                    // zero matches every group. Example: therapyId 5 with siteId 0 is kept only
                    // when clinicId is 5.
                    for (int i = 0; i < covidQuestionsList.size(); i++) {
                        if (covidQuestionsList.get(i).getIsTeleHealth() == 0) {

                            if (covidQuestionsList.get(i).getTherapyId() != 0 && covidQuestionsList.get(i).getSiteId() != 0 &&
                                    covidQuestionsList.get(i).getTherapyId() == serviceGroup.clinicId && covidQuestionsList.get(i).getSiteId() == caseloadDetail.siteId) {
                                covidQuestionsListInternal.add(covidQuestionsList.get(i));
                            } else if (covidQuestionsList.get(i).getSiteId() == 0 && covidQuestionsList.get(i).getTherapyId() != 0 &&
                                    covidQuestionsList.get(i).getTherapyId() == serviceGroup.clinicId) {
                                covidQuestionsListInternal.add(covidQuestionsList.get(i));

                            } else if (covidQuestionsList.get(i).getTherapyId() == 0 && covidQuestionsList.get(i).getSiteId() != 0 &&
                                    covidQuestionsList.get(i).getSiteId() == caseloadDetail.siteId) {
                                covidQuestionsListInternal.add(covidQuestionsList.get(i));
                            } else if (covidQuestionsList.get(i).getSiteId() == 0 && covidQuestionsList.get(i).getTherapyId() == 0) {
                                covidQuestionsListInternal.add(covidQuestionsList.get(i));
                            }
                        }
                    }
                }

                // The staff vaccination answer is preset from the individual. A value of 1 gives
                // "YES". A value of 2 gives "NO" only when the question is not user selectable.
                // Any other case clears the answer so the user must pick one.
                for (int i = 0; i < covidQuestionsListInternal.size(); i++) {
                    if (covidQuestionsListInternal.get(i).getQuestionInternalName().equalsIgnoreCase("INDIVIDUAL_STAFF_VACCINATED")) {
                        if (caseloadDetail.staffVaccinated == 1) {
                            covidQuestionsListInternal.get(i).setCheckedValue("YES");
                        } else if (caseloadDetail.staffVaccinated == 2 && covidQuestionsListInternal.get(i).getIsUserSelectable() != 1) {
                            covidQuestionsListInternal.get(i).setCheckedValue("NO");
                        } else {
                            covidQuestionsListInternal.get(i).setCheckedValue("");
                        }
                    }
                }

                recyclerView.setLayoutManager((new LinearLayoutManager(this)));
                CovidQuestionAdapter faceToFaceExpandableQuestionAdapter = new CovidQuestionAdapter(covidQuestionsListInternal, SessionActivity.this, proceed, selectAll);
                recyclerView.setAdapter(faceToFaceExpandableQuestionAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each attestation entry either sets the checkbox text or hides the checkbox, so the
            // last entries decide the result. A non-matching entry after a matching one hides the
            // checkbox even though its text was set.
            for (int i = 0; i < covidScreeningQts.getCovidScreeningAttestationList().size(); i++) {
                try {
                    CovidScreeningAttestation attestationObject = covidScreeningQts.getCovidScreeningAttestationList().get(i);
                    if (attestationObject.getIsFaceToFace() == 1 && attestationObject.getModule().equalsIgnoreCase("SERVICE_DELIVERY")) {
                        attestation.setText(attestationObject.getAttestationText());
                    } else {
                        attestation.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The header text is chosen from "COMMON" headers for the regular screening and from
            // "THERAPYBASE" headers for therapy screening. If several match, the last one wins.
            for (CovidScreeningHeader covidScreeningHeader : covidScreeningQts.getCovidScreeningHeaderArrayList()) {
                if (!isTherapyQuestions && covidScreeningHeader.getIsFaceToFace() == 1 && covidScreeningHeader.getModule() != null && covidScreeningHeader.getModule().equalsIgnoreCase("COMMON")) {
                    textLabel.setText(covidScreeningHeader.getHeaderText());
                } else {
                    if (isTherapyQuestions && covidScreeningHeader.getIsFaceToFace() == 1 &&
                            covidScreeningHeader.getModule() != null && covidScreeningHeader.getModule().equalsIgnoreCase("THERAPYBASE")) {
                        textLabel.setText(covidScreeningHeader.getHeaderText());

                    }

                }
            }
            // The mark-all text is picked by the therapy-base flag, 1 for therapy screening and 0
            // otherwise. If several match, the last one wins.
            for (CovideMarkAllText covideMarkAllText : covidScreeningQts.getCovideMarkAllTextList()) {
                if (isTherapyQuestions) {
                    if (covideMarkAllText.getIsFacetoFace() == 1 && covideMarkAllText.getIsTherapyBase() == 1) {
                        selectAll.setText(covideMarkAllText.getMarkText());
                    }
                } else {
                    if (covideMarkAllText.getIsFacetoFace() == 1 && covideMarkAllText.getIsTherapyBase() == 0) {
                        selectAll.setText(covideMarkAllText.getMarkText());
                    }
                }
            }
            // Listeners are attached after the adapter is built. If building the question list
            // failed, proceed still receives the shared covidQuestionsListInternal, which may be
            // empty or partly filled.
            attestation.setOnCheckedChangeListener((buttonView, isChecked) -> applyCheckedChange(recyclerView, buttonView, isChecked));
            proceed.setOnClickListener(p -> handleScreeningProceed(covidQuestionsListInternal, proceed, editComments, dialog, serviceAuthsQuestions, pos, view, isMandatory, callingTime, faxMail, p));
            btnCancel.setOnClickListener(v -> dismissScreeningDialog(dialog, v));
            selectAll.setOnClickListener(v -> applyCheckAllState(recyclerView, selectAll, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSessionInfo(CallSession sess) {
        try {
            TextView sid = findViewById(R.id.session_sessionIdValtextView);
            sid.setText(String.valueOf(sess.sessionId));
            TextView pname = findViewById(R.id.session_programValtextView);
            pname.setText(String.valueOf(sess.roomName));

            // show the start time when the session has one
            if (sess.serverUrl != null && sess.serverUrl.trim().length() > 0) {
                // serverUrl is split on spaces and the second and third tokens are shown as the
                // start time. This assumes at least three tokens; fewer throw and are caught
                // below, leaving the start time unset.
                String[] r = sess.serverUrl.split(" ");
                TextView stime = findViewById(R.id.session_startTimeValtextView);
                stime.setText(r[1] + " " + r[2]);
                // The timer is restored from the field serviceGroup, not from the sess argument,
                // so the two must refer to the same session.
                restoreElapsedTimer(serviceGroup.serverUrl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The view argument is unused; it only lets this method match the click listener shape.
     */
    private static void dismissDialog2(Dialog dialog, View view) {
        dialog.dismiss();
    }

}
