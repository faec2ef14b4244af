package com.talbeno.android.service_delivery;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.talbeno.android.Model.CovidScreeningQts;
import com.talbeno.android.Model.CovidScreeningQuestions;
import com.talbeno.android.Model.ScreeingQuestionAnswer;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.SessionStartBroadcastReceiver;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import app.model.CalendarEntry;
import app.model.Visit3;
import app.model.CallSession;

import common.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.sync.ScreeningDialogHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import listeners.CaseloadUpdateListener;
import listeners.SessionEventListener;
import listeners.IndividualActionListener;
import listeners.ServiceEntryListener;
import app.serviceentry.CovidQuestionAdapter;
import app.serviceentry.ExistingIndividualsAdapter;

import adapter3.IndividualListAdapter;
import app.location.LocationTracker;
import app.telehealth.NotEligibleDialogs;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;

public class SessionActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener,
        LocationTracker.LocationTrackerCallback, ReasonHost.ClickListener, CdpapServiceLoader.ListDialogListener,
        LocationProviderReceiver.ResultListener, IndividualActionListener,
        CheckListEntry.OnSelectListener, SessionEventListener, TelehealthCallDialog.CallDialogListener,
        TelehealthScreeningController.ScreeningCallback, CaseloadUpdateListener, ServiceEntryListener {

    /**
     * Value written as the covid19 answer on every screening entry saved by
     * handleScreeningProceed.
     */
    public static int covid19Answer = 2;
    /**
     * Eligibility stored when the proceed branch is taken; eligibleFlag is used instead on the
     * not-eligible branch.
     */
    public static int defaultIsEligible = 1; // 1 = eligible
    public static int eligibleFlag;
    private LinearLayout linearContentLayout;
    private ConstraintLayout constraintContentLayout;
    private AppUtils objectAppUtils;
    private ArrayList<ServiceScreeningQuestions> listCovidQuestions;
    private ViewGroup telehealthContainer;
    private Handler timerHandler;
    private Chronometer dialogContentTimer = null;
    private List<Visit3> individualsList = null;
    private CallSession selectedGroup = null;
    private Location lastKnownLocation;
    private String serviceType;
    private boolean autoStartFlag;
    private boolean isStopRequested;

    private void showAutoStartDialog(Calendar cal, String note, int isEligible) {
        final Dialog dialogAlert2 = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        dialogAlert2.setCancelable(false);

        LinearLayout linearLayoutNo = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayouYes = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayouYes);
        TextView textViewTitle = (TextView) dialogAlert2.findViewById(R.id.textViewTitle);
        TextView textViewMessage = (TextView) dialogAlert2.findViewById(R.id.textViewMessage);
        TextView textViewYes = (TextView) dialogAlert2.findViewById(R.id.textViewYes);
        TextView textViewNo = (TextView) dialogAlert2.findViewById(R.id.textViewNo);

        textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText("Individual will be started automatically for the session. Are you sure to continue?");
        textViewYes.setText("Yes");
        textViewNo.setText("No");

        // Copied into a final local so the click lambda captures the value at dialog creation.
        final int capturedIsEligible = isEligible;

        linearLayouYes.setOnClickListener(v -> confirmAutoStart(dialogAlert2, capturedIsEligible, cal, note, v));
        linearLayoutNo.setOnClickListener(v -> dismissAutoStartDialog(dialogAlert2, v));

        dialogAlert2.show();
    }

    /**
     * The PendingIntent must match the one used to schedule the alarm (request code 0, same
     * receiver and flags) or cancel() finds nothing to cancel. From Android S on, a mutability
     * flag is mandatory, hence FLAG_IMMUTABLE.
     */
    private void cancelSessionStartAlarm() {
        try {
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent myIntent = new Intent(getApplicationContext(), SessionStartBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, myIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only marks the stop request; the actual stop is handled by whoever reads isStopRequested.
     */
    private void dismissAndStop(Dialog alert, View v) {
        alert.dismiss();
        isStopRequested = true;
    }

    /**
     * With an AR or SI item, telehealth shows the telehealth container instead of the linear
     * content; other service types hide only the constraint content. Without such items both
     * content layouts are shown. A null serviceType is caught and leaves visibility unchanged.
     */
    private void updateViewVisibility() {
        try {
            if (hasArOrSiItem()) {
                if (serviceType.equalsIgnoreCase("TELEHEALTH")) {
                    telehealthContainer.setVisibility(View.VISIBLE);
                    linearContentLayout.setVisibility(View.GONE);
                } else {
                    constraintContentLayout.setVisibility(View.GONE);
                }
            } else {
                linearContentLayout.setVisibility(View.VISIBLE);
                constraintContentLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes the recycler's adapter is a CovidQuestionAdapter; any other adapter fails the cast.
     */
    private static void applyCheckAllState(RecyclerView covidQuestionsRecyclerView, CheckBox checkBoxAll, View v) {
        ((CovidQuestionAdapter) covidQuestionsRecyclerView.getAdapter()).applyBulkAnswer(checkBoxAll.isChecked());
    }

    /**
     * Read-only list of individuals who block the stop; the document-later option and cancel
     * button are hidden so OK is the only action.
     */
    private void showNoServiceIndividuals(List<CalendarEntry> NoServiceIndividual) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.individualssession_new);
            TextView noserviceIndividualTextView = (TextView) dialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView noserviceIndividualListView = (ListView) dialog.findViewById(R.id.NoserviceIndividualListView);
            TextView individualOkButton = (TextView) dialog.findViewById(R.id.individualDeleteButton);
            TextView labelDocumentLater = (TextView) dialog.findViewById(R.id.label_documentLater);
            CheckBox checkboxDocumentLater = (CheckBox) dialog.findViewById(R.id.checkbox_documentLater);

            IndividualListAdapter individualListAdapter = new IndividualListAdapter(NoServiceIndividual, this,
                    selectedGroup, autoStartFlag);
            noserviceIndividualListView.setAdapter(individualListAdapter);
            noserviceIndividualTextView.setText(getString(R.string.sessionStopIndividuals_block));

            labelDocumentLater.setVisibility(View.GONE);
            checkboxDocumentLater.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the cancel button's space so the OK button stays in
            // place.
            dialog.findViewById(R.id.individualCancelButton).setVisibility(View.INVISIBLE);

            individualOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if at least one individual has a serviceStatus other than "NA". A null
     * individualsList or null status is caught and counts as no active entries found so far.
     */
    private boolean hasActiveCaseloads() {
        ArrayList<Visit3> activeList = new ArrayList<>();
        try {
            for (Visit3 v : individualsList) {
                if (!v.serviceStatus.equalsIgnoreCase("NA")) {
                    activeList.add(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activeList.size() > 0;
    }

    private static void scrollToTop(NestedScrollView screeningNested) {
        screeningNested.u(View.FOCUS_UP);
    }

    /**
     * When canProceed is false the dialog is informational with a single OK; otherwise Yes punches
     * in with the given time, location and ignoreWarnings and No just closes.
     */
    private void showValidationDialog(ArrayList<Visit3> list, String message,
                                      boolean canProceed, Calendar cal, String location,
                                      boolean ignoreWarnings) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_individual_session_validation_new);
            TextView noService = (TextView) dialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView listView = (ListView) dialog.findViewById(R.id.NoserviceIndividualListView);
            TextView okButton = (TextView) dialog.findViewById(R.id.btnOk);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.btnCancel);

            noService.setText(message);
            ExistingIndividualsAdapter adapter = new ExistingIndividualsAdapter(list, SessionActivity.this);
            listView.setAdapter(adapter);

            if (!canProceed) {
                cancelButton.setVisibility(View.INVISIBLE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                okButton.setText("Yes");
                cancelButton.setText("No");
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // punchIn runs before dismiss, so the dialog is still showing while the
                        // punch-in starts.
                        punchIn(cal, location, ignoreWarnings);
                        dialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when either note is non-empty; a null therapyNote or progressNote throws
     * NullPointerException here.
     */
    private Boolean hasTherapyNotes(Visit3 visit) {
        if (!visit.therapyNote.equals(""))
            return true;
        return !visit.progressNote.equals("");
    }

    private static void applyCheckedChange(RecyclerView covidQuestionsRecyclerView, CompoundButton buttonView, boolean isChecked) {
        ((CovidQuestionAdapter) covidQuestionsRecyclerView.getAdapter()).setReadOnly(isChecked);
    }

    private void showProceedConfirmation(String message, View v, int isEligible, Boolean hasTherapy, Calendar cal, String note) {
        try {
            final Dialog dialogAlert2 = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialogAlert2.setCancelable(false);

            LinearLayout linearLayoutNo = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = (TextView) dialogAlert2.findViewById(R.id.textViewTitle);
            TextView textViewMessage = (TextView) dialogAlert2.findViewById(R.id.textViewMessage);
            TextView textViewYes = (TextView) dialogAlert2.findViewById(R.id.textViewYes);
            TextView textViewNo = (TextView) dialogAlert2.findViewById(R.id.textViewNo);

            textViewTitle.setText(getString(R.string.alert_title));
            // The message is rendered as HTML; null is mapped to an empty string first.
            textViewMessage.setText(AppUtils.fromHtml(nullToEmpty(message)));

            textViewYes.setText("Yes");
            textViewNo.setText("Cancel");

            final View capturedView = v;
            final int capturedEligible = isEligible;
            final Boolean capturedHasTherapy = hasTherapy;
            final Calendar capturedCal = cal;
            final String capturedNote = note;

            linearLayoutYes.setOnClickListener(view -> confirmProceed(dialogAlert2, capturedHasTherapy, capturedView,
                    capturedEligible, capturedCal, capturedNote, view));
            linearLayoutNo.setOnClickListener(view -> dismissProceedDialog(dialogAlert2, view));
            dialogAlert2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void proceedWithScreening(Calendar cal, String note) {
        // buildScreeningQuestions() is called up to three times, so it must return the same list
        // on each call; an empty or null result skips screening entirely.
        if (buildScreeningQuestions() == null || buildScreeningQuestions().isEmpty()) {
            proceedWithoutScreening(cal, note);
        } else {
            showScreeningQuestions(buildScreeningQuestions(), 0, false, true, cal, note);
        }
    }

    // An eligible answer continues the entry; otherwise comments are required and the not-eligible flow follows.
    private void handleScreeningProceed(List covidQtsList, Button btnProceed, EditText editComments,
                                        Dialog alert, ServiceScreeningQuestions selectedScreeningQts,
                                        int isEligible, View v, Boolean seperateCheck, Calendar cal, String note, View view) {
        if (!areAllQuestionsAnswered(covidQtsList)) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title),
                    "All the screening questions are required to proceed", "Ok");
        } else {
            // The button tag decides the branch: only a tag equal to "PROCEED" (any case) is
            // treated as eligible; a null or other tag takes the not-eligible path.
            if (btnProceed.getTag() != null && btnProceed.getTag().toString().equalsIgnoreCase("PROCEED")) {
                ScreeningDialogHelper helper = new ScreeningDialogHelper();
                // The proceed branch passes without comments when staff vaccinated is Yes, or when
                // no PPE answer is No; only otherwise is a non-empty comment required.
                if (helper.hasStaffVaccinatedYes(covidQtsList) ||
                        !helper.hasPpeAnswerNo(covidQtsList) ||
                        !editComments.getText().toString().equalsIgnoreCase("")) {
                    alert.dismiss();
                    selectedScreeningQts.setCovid19(covid19Answer);
                    selectedScreeningQts.setIsEligible(defaultIsEligible);
                    ArrayList<ScreeingQuestionAnswer> covidQuestionsAnswerList = buildScreeningAnswers(covidQtsList);

                    // Builds the stored comment text from answers flagged with
                    // isQtnAddedOnComments == 1, one "question answer" line each, plus optional
                    // "Options Selected" and date lines. Example: two flagged answers and a
                    // comment yield three or more newline-terminated lines.
                    String scrtQtnsAnswers = "";
                    if (covidQuestionsAnswerList != null &&
                            !covidQuestionsAnswerList.isEmpty()) {
                        for (ScreeingQuestionAnswer sqa : covidQuestionsAnswerList) {
                            if (sqa.getIsQtnAddedOnComments() == 1) {
                                scrtQtnsAnswers = scrtQtnsAnswers + sqa.getCovidScreeningQuestion() + " " + sqa.getCovidScreeningAnswer() + "\n";
                                if ((sqa.getCovidSelectedSubItems() != null && !sqa.getCovidSelectedSubItems().isEmpty())) {
                                    scrtQtnsAnswers = scrtQtnsAnswers + "Options Selected :" + sqa.getCovidSelectedSubItems() + "\n";
                                }
                                if ((sqa.getReturnDate() != null && !sqa.getReturnDate().equalsIgnoreCase(""))) {
                                    scrtQtnsAnswers = scrtQtnsAnswers + sqa.getDateLabel() + " :" + sqa.getReturnDate() + "\n";
                                }
                            }
                        }
                    }
                    if (!editComments.getText().toString().trim().equalsIgnoreCase("")) {
                        scrtQtnsAnswers = scrtQtnsAnswers + "Comments" + " : " + editComments.getText().toString() + "\n";
                    }
                    selectedScreeningQts.setComments(scrtQtnsAnswers);
                    selectedScreeningQts.setCovidQuestionsAnswerList(covidQuestionsAnswerList);
                    // The isEligible argument is used as an index into individualsList, so it must
                    // be a valid position (0 .. size-1) or get() throws; the client and therapy
                    // ids are taken from that entry's durationMinutes and startHour fields.
                    selectedScreeningQts.setClientId(individualsList.get(isEligible).durationMinutes);
                    selectedScreeningQts.setTherapyId(individualsList.get(isEligible).startHour);
                    selectedScreeningQts.setCaseload(individualsList.get(isEligible));
                    // The entry is added to the shared listCovidQuestions before the flow
                    // continues, so every completed screening accumulates there; repeating the
                    // proceed for the same individual adds a duplicate.
                    listCovidQuestions.add(selectedScreeningQts);

                    completeScreeningEntry(v, isEligible, seperateCheck, selectedScreeningQts, cal, note);
                } else {
                    new AppUtils().showOkDialog(this, getString(R.string.alert_title),
                            "Please enter comments", "Ok");
                }
            } else {
                // The not-eligible branch always requires a comment, unlike the proceed branch
                // which can skip it.
                if (!editComments.getText().toString().equalsIgnoreCase("")) {
                    selectedScreeningQts.setCovid19(covid19Answer);
                    selectedScreeningQts.setIsEligible(eligibleFlag);
                    ArrayList<ScreeingQuestionAnswer> covidQuestionsAnswerList = buildScreeningAnswers(covidQtsList);

                    String scrtQtnsAnswers = "";
                    if (covidQuestionsAnswerList != null &&
                            !covidQuestionsAnswerList.isEmpty()) {
                        for (ScreeingQuestionAnswer sqa : covidQuestionsAnswerList) {
                            if (sqa.getIsQtnAddedOnComments() == 1) {
                                scrtQtnsAnswers = scrtQtnsAnswers + sqa.getCovidScreeningQuestion() + " " + sqa.getCovidScreeningAnswer() + "\n";
                                if ((sqa.getCovidSelectedSubItems() != null && !sqa.getCovidSelectedSubItems().isEmpty())) {
                                    scrtQtnsAnswers = scrtQtnsAnswers + "Options Selected :" + sqa.getCovidSelectedSubItems() + "\n";
                                }
                                if ((sqa.getReturnDate() != null && !sqa.getReturnDate().equalsIgnoreCase(""))) {
                                    scrtQtnsAnswers = scrtQtnsAnswers + sqa.getDateLabel() + " :" + sqa.getReturnDate() + "\n";
                                }
                            }
                        }
                    }
                    // Comments are appended unconditionally here because the check above already
                    // guaranteed the text is non-empty; note the proceed branch trims before
                    // testing but this one does not, so whitespace-only comments pass here.
                    scrtQtnsAnswers = scrtQtnsAnswers + "Comments" + " : " + editComments.getText().toString() + "\n";

                    selectedScreeningQts.setComments(scrtQtnsAnswers);
                    selectedScreeningQts.setCovidQuestionsAnswerList(covidQuestionsAnswerList);
                    ArrayList<ServiceScreeningQuestions> templistCovidQuestions = new ArrayList<>();
                    // Same indexing rule as the proceed branch: isEligible selects the individual
                    // in individualsList and must be in range.
                    selectedScreeningQts.setClientId(individualsList.get(isEligible).durationMinutes);
                    selectedScreeningQts.setTherapyId(individualsList.get(isEligible).startHour);
                    selectedScreeningQts.setCaseload(individualsList.get(isEligible));
                    listCovidQuestions.add(selectedScreeningQts);
                    // templistCovidQuestions holds only this one entry so the not-eligible alert
                    // works on the current individual while listCovidQuestions keeps the full
                    // history.
                    templistCovidQuestions.add(selectedScreeningQts);

                    new NotEligibleDialogs(this).showNotEligibleAlert(alert,
                            this, templistCovidQuestions, isEligible, true, false, cal, note);
                } else {
                    new AppUtils().showOkDialog(this, getString(R.string.alert_title),
                            "Please enter comments", "Ok");
                }
            }
        }

    }

    private void showAllEndedDialog(String message) {
        final Dialog dialogAlert2 = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        dialogAlert2.setCancelable(false);

        LinearLayout linearLayoutNo = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayouYes = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayouYes);
        TextView textViewTitle = (TextView) dialogAlert2.findViewById(R.id.textViewTitle);
        TextView textViewMessage = (TextView) dialogAlert2.findViewById(R.id.textViewMessage);
        TextView textViewYes = (TextView) dialogAlert2.findViewById(R.id.textViewYes);
        TextView textViewNo = (TextView) dialogAlert2.findViewById(R.id.textViewNo);

        textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText("All the individuals have been ended. Do you wish to stop the session?");
        textViewYes.setText("Yes");
        textViewNo.setText("No");

        final String capturedMessage = message;
        linearLayouYes.setOnClickListener(v -> confirmAllEnded(dialogAlert2, capturedMessage, v));
        linearLayoutNo.setOnClickListener(v -> dismissAllEndedDialog(dialogAlert2, v));
        dialogAlert2.show();
    }

    private String nullToEmpty(String message) {
        return message == null ? "" : message;
    }

    private static void dismissDialog2(Dialog dialogAlert2, View view) {
        dialogAlert2.dismiss();
    }

    private void showTeleHealthQuestions(View v, int isEligible, Boolean seperateCheck, Calendar cal, String note) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_tele_health_questions_new);
            TextView textViewQuestions = (TextView) dialog.findViewById(R.id.textViewQuestions);
            RadioButton radioButtonYes = (RadioButton) dialog.findViewById(R.id.radioButtonYes);
            RadioGroup radioGroupTeleHealthQuestions = (RadioGroup) dialog.findViewById(R.id.radioGroup);
            RadioButton radioButtonNo = (RadioButton) dialog.findViewById(R.id.radioButtonNo);
            EditText editComments = (EditText) dialog.findViewById(R.id.editComments);
            Button btnProceed = (Button) dialog.findViewById(R.id.btnProceed);
            TextView textViewUserNameTitle = (TextView) dialog.findViewById(R.id.textViewUserName);
            TextView txtCancel = (TextView) dialog.findViewById(R.id.btnCancel);

            final GlobalData globalData = (GlobalData) getApplicationContext();
            editComments.setFilters(new AppUtils().getLongTextFilters());

            CovidScreeningQts covidQuestions1 = globalData.getSessionData().covidScreeningQts;
            // isEligible again acts as the index into individualsList to pick the individual whose
            // name is shown.
            String userName = individualsList.get(isEligible).subject;
            textViewUserNameTitle.setText(userName);
            try {
                List<CovidScreeningQuestions> teleHealthQuestionsList = new ArrayList<>();
                List<CovidScreeningQuestions> list = covidQuestions1.getCovidScreeningQuestionsList();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIsTeleHealth() == 1) {
                        teleHealthQuestionsList.add(list.get(i));
                    }
                }
                // Shows only the first telehealth question; if none are flagged isTeleHealth == 1,
                // get(0) throws and is caught, leaving the question text as the layout default.
                textViewQuestions.setText(teleHealthQuestionsList.get(0).getQuestions());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServiceScreeningQuestions screeningItem = new ServiceScreeningQuestions();

            radioGroupTeleHealthQuestions.setOnCheckedChangeListener(
                    (radioGroup, checkedId) -> onEligibilityChanged(btnProceed, radioGroup, checkedId));

            btnProceed.setOnClickListener(v1 -> handleTeleHealthAnswer(
                    radioButtonYes, dialog, screeningItem, editComments, isEligible, v, seperateCheck, cal, note, v1));

            txtCancel.setOnClickListener(view -> dismissDialog3(dialog, view));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a per-entry copy through the Visit3 copy constructor so edits to the returned list do
     * not touch the originals; on any exception the entries copied so far are returned.
     */
    private List<Visit3> copyCaseloads(List<Visit3> originalList) {
        List<Visit3> newList = new ArrayList<>(originalList.size());
        try {
            for (Visit3 calendarEntry : originalList) {
                Visit3 calendarEntry1 = new Visit3(calendarEntry);
                newList.add(calendarEntry1);
            }
        } catch (Exception ignored) {
        }
        return newList;
    }

    private void goToHomeScreen(Dialog alert, View v) {
        alert.dismiss();
        // CLEAR_TOP removes activities above an existing home screen instead of stacking another
        // copy.
        Intent inHomeScreen = new Intent(getApplicationContext(), HomescreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(inHomeScreen);
    }

    private void showContinueDialog(String content, View v, int isEligible) {
        try {
            final Dialog dialogAlert2 = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialogAlert2.setCancelable(false);

            LinearLayout linearLayoutNo = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayouYes = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = (TextView) dialogAlert2.findViewById(R.id.textViewTitle);
            TextView textViewMessage = (TextView) dialogAlert2.findViewById(R.id.textViewMessage);
            TextView textViewYes = (TextView) dialogAlert2.findViewById(R.id.textViewYes);
            TextView textViewNo = (TextView) dialogAlert2.findViewById(R.id.textViewNo);

            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText(content);

            textViewYes.setText("Continue");
            textViewNo.setText("Cancel");

            final View capturedView = v;
            final int capturedEligible = isEligible;

            linearLayouYes.setOnClickListener(view -> continueWithAction(dialogAlert2, capturedView,
                    capturedEligible, view));
            linearLayoutNo.setOnClickListener(view -> dismissContinueDialog(dialogAlert2, view));
            dialogAlert2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
