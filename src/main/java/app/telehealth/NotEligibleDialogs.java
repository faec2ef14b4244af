/*
 * Builds both dialogs from layouts and wires their buttons to private handlers that pass every
 * screening argument unchanged to the presenter's onEligibilityConfirmed or
 * onEligibilityCancelled. The list dialog shows one row per not eligible question through
 * ClientListAdapter and dismisses itself after reporting. The alert variant dismisses itself
 * before reporting and forwards the caller's popup instead of closing it. An exception while
 * building either dialog is printed and swallowed, so no dialog appears.
 */
package app.telehealth;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.R;

import adapter.ClientListAdapter;
import callback.ActivityCallback;
import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Dialogs that warn about individuals who are not eligible for
 * Telehealth. One lists the affected individuals with OK and cancel
 * buttons, the other shows a single OK alert. The decisions are
 * forwarded to {@link ActivityCallback}.
 */
public class NotEligibleDialogs {

   

    /**
     * Set once by the constructor and called by all three handlers below.
     */
    private ActivityCallback presenter;

    public NotEligibleDialogs(ActivityCallback callback) {
        this.presenter = callback;
    }

    /**
     * The presenter is called while the popup is still showing, then the popup is dismissed; the
     * clicked view is not used.
     */
    private void confirmAndDismiss(ArrayList<ServiceScreeningQuestions> questionsList, Dialog popup, int pagerPosition, boolean isSessionMode, boolean isFirstQuestionShown, Calendar sessionTimeCalendar, String qtsLabel, View v) {
        presenter.onEligibilityConfirmed(questionsList, popup, pagerPosition, isSessionMode, isFirstQuestionShown, sessionTimeCalendar, qtsLabel);
        popup.dismiss();
    }

    /**
     * Reports the cancel before dismissing; no question list reaches the presenter on this path.
     */
    private void cancelAndDismiss(Dialog popup, View v) {
        presenter.onEligibilityCancelled();
        popup.dismiss();
    }

    /**
     * The alert closes first, so it stays closed even when the presenter call throws; that
     * exception is printed and swallowed. The popup passed on belongs to the caller and is not
     * dismissed here.
     */
    private void confirmAlertAndDismiss(Dialog alertDialog, ArrayList<ServiceScreeningQuestions> questionsList, Dialog popup, int pagerPosition, boolean isSessionMode, boolean isFirstQuestionShown, Calendar sessionTimeCalendar, String qtsLabel, View v) {
        alertDialog.dismiss();
        try {
            presenter.onEligibilityConfirmed(questionsList, popup, pagerPosition, isSessionMode, isFirstQuestionShown, sessionTimeCalendar, qtsLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new Dialog, so calling it twice shows two stacked popups.
     */
    public void showNotEligibleDialog(Context context, ArrayList<ServiceScreeningQuestions> notEligibleQuestions,
                                             int pagerPosition, boolean isSessionMode, boolean isFirstQuestionShown,
                                             Calendar sessionTimeCalendar, String qtsLabel) {
        try {
            Dialog popup = new Dialog(context, R.style.Theme_appcompat_dialog);
            // Window features must be requested before setContentView; moving this line below it
            // makes Android throw.
            popup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background leaves only the layout's own drawing visible.
            popup.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
            popup.setContentView(R.layout.sd_noteligible_popup);
            ListView clientListView = popup.findViewById(R.id.clientListView);
            Button okBtn = popup.findViewById(R.id.okBtn);
            Button cancelBtn = popup.findViewById(R.id.cancelBtn);
            // The adapter lists each entry of notEligibleQuestions; the same list is later handed
            // back through onEligibilityConfirmed.
            ClientListAdapter clientListAdapter = new ClientListAdapter(notEligibleQuestions, context);
            clientListView.setAdapter(clientListAdapter);
            // The lambda captures every argument of this call and passes them to the presenter
            // when OK is pressed.
            okBtn.setOnClickListener(v -> confirmAndDismiss(notEligibleQuestions, popup, pagerPosition, isSessionMode, isFirstQuestionShown, sessionTimeCalendar, qtsLabel, v));
            cancelBtn.setOnClickListener(v -> cancelAndDismiss(popup, v));
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotEligibleAlert(Dialog popup, Context context, ArrayList<ServiceScreeningQuestions> notEligibleQuestions,
                                            int pagerPosition, boolean isSessionMode, boolean isFirstQuestionShown,
                                            Calendar sessionTimeCalendar, String qtsLabel) {
        try {
            // The alert has a single button; no cancel path is wired, so the presenter hears only
            // a confirmation from it.
            Dialog alertDialog = AppUtils.createCustomDialog(context, R.layout.dialog_custom_alert);
            TextView alertTitle = alertDialog.findViewById(R.id.textViewTitle);
            TextView alertMessage = alertDialog.findViewById(R.id.textViewMessage);
            TextView btnEnableService = alertDialog.findViewById(R.id.textViewYes);
            alertTitle.setText(context.getString(R.string.alert_title));
            alertMessage.setText(context.getString(R.string.not_elegible_warning));
            // The button label is a fixed English literal rather than a string resource.
            btnEnableService.setText("OK");
            // The popup given by the caller travels through to onEligibilityConfirmed untouched.
            btnEnableService.setOnClickListener(v -> confirmAlertAndDismiss(alertDialog, notEligibleQuestions, popup, pagerPosition, isSessionMode, isFirstQuestionShown, sessionTimeCalendar, qtsLabel, v));

            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
