/*
 * Runs a telehealth eligibility dialog for one client in a service and reports the staff member's
 * answer to the hosting Activity through ScreeningCallback. showTelehealthDialog builds the
 * dialog, shows the first telehealth question from the stored screening settings, and wires the
 * radio group, proceed and cancel controls to private helpers. An eligible answer goes straight to
 * saveEligible. A not-eligible answer needs comments and a confirmation before saveScreening sends
 * it to onSubmit. showTelehealthDialog keeps serviceId as a field, so it must run before
 * saveScreening or onSubmitted.
 */
package app.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.CovidScreeningQts;
import com.talbeno.android.Model.CovidScreeningQuestions;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.attendance.ui.CovidScreeningSubmitTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * NoteCallback — handles the telehealth screening dialog flow.
 *
 * The flow is:
 *   1. showTelehealthDialog() shows a dialog with the telehealth screening question
 *   2. The staff marks whether the service is telehealth-eligible
 *   3. If they select "Eligible": onProceedClicked() passes the answers to callback.saveEligible()
 *   4. If they select "Not Eligible": comments are required, then after confirmation
 *      saveScreening() passes the answers to callback.onSubmit()
 */
public class NoteCallback implements CovidScreeningSubmitTask.OnSubmitListener {

    private Context context;
    private Activity activity;
    /**
     * Set by showTelehealthDialog and read later by saveScreening and onSubmitted, which take no
     * serviceId parameter.
     */
    private int serviceId;
    ScreeningCallback callback;

    /**
     * The context must be an Activity that implements ScreeningCallback; otherwise one of the two
     * casts throws ClassCastException.
     */
    public NoteCallback(Context context) {
        this.context = context;
        this.activity = (Activity) context;
        this.callback = (ScreeningCallback) activity;
    }

    /**
     * The label follows whichever button the group reports as checked. Yes gives "Proceed to
     * Session"; any other choice also shows the not-eligible warning, once for each change.
     */
    private void updateProceedButton(Button button, RadioGroup radioGroup, int checkedId) {
        String label;
        if (radioGroup.getCheckedRadioButtonId() == R.id.radioButtonYes) {
            label = "Proceed to Session";
        } else {
            new AppUtils().showOkDialog(context, context.getString(R.string.alert_title), context.getString(R.string.not_elegible_warning), "Ok");
            label = "Not Telehealth Eligible";
        }
        button.setText(label);
    }

    /**
     * Only the Yes radio decides the path, so pressing proceed with nothing selected is handled as
     * not eligible and asks for comments.
     */
    private void onProceedClicked(RadioButton eligibleRadio, Dialog dialog,
                                   ServiceScreeningQuestions screeningData, EditText commentsEdit,
                                   int clientId, int therapyId, int serviceId, Calendar callId, String userId, View v) {
        if (eligibleRadio.isChecked()) {
            dialog.dismiss();

            // Both flags are 1 for an eligible answer; saveScreening writes the same record with
            // IsEligible set to 0.
            screeningData.setCovid19(1);
            screeningData.setIsEligible(1);
            screeningData.setComments(commentsEdit.getText().toString());
            screeningData.setClientId(clientId);
            screeningData.setTherapyId(therapyId);

            callback.saveEligible(screeningData, serviceId, callId, userId);
        } else {
            // Only a fully empty box is rejected, and the dialog stays open so comments can be
            // typed. Text made only of spaces passes this check.
            if (commentsEdit.getText().toString().equalsIgnoreCase("")) {
                new AppUtils().showAlert(activity, "Please enter comments");
            } else {

                confirmRemoval(dialog,
                        "This action will remove individual from the session. Do you want to proceed?",
                        screeningData, commentsEdit.getText().toString(), clientId, therapyId);
            }
        }
    }


    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Any exception from the setters or the callback is printed and swallowed, so the caller sees
     * no failure.
     */
    private void saveScreening(ServiceScreeningQuestions screeningData, String comments, int clientId, int therapyId) {
        try {
            screeningData.setCovid19(1);
            screeningData.setIsEligible(0);
            screeningData.setComments(comments);
            screeningData.setClientId(clientId);
            screeningData.setTherapyId(therapyId);

            callback.onSubmit(screeningData, serviceId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a finished submission to the Activity, using the serviceId stored by the last
     * showTelehealthDialog call.
     */
    @Override
    public void onSubmitted(ServiceScreeningQuestions screeningData) {
        callback.onSubmit(screeningData, serviceId);
    }

    /**
     * Only an OK button is added. Closing the confirmation any other way leaves the screening
     * dialog open and saves nothing.
     */
    public void confirmRemoval(Dialog dialog, String message,
                               ServiceScreeningQuestions screeningData,
                               String comments, int clientId, int therapyId) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            TextView myMsg = new TextView(context);
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setPadding(8, 8, 8, 8);
            myMsg.setText(context.getString(R.string.alert_title));
            myMsg.setTextSize(20);
            builder.setCustomTitle(myMsg);
            builder.setMessage(message);
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    try {
                        // The screening dialog is closed before the save, so it disappears even if
                        // saveScreening fails.
                        dialog.dismiss();
                        saveScreening(screeningData, comments, clientId, therapyId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog1.cancel();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTelehealthDialog(int serviceId, Calendar callId, String userId, int clientId, int therapyId, String clientName) {
        try {
            Dialog serviceDialog = new Dialog(context, R.style.Theme_appcompat_dialog);
            serviceDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            serviceDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
            serviceDialog.setContentView(R.layout.dialog_tele_helath_questions);


            TextView mTxtCancel = serviceDialog.findViewById(R.id.btnCancel);
            TextView mTxtQuestions = serviceDialog.findViewById(R.id.textViewQuestions);
            RadioButton isYes = serviceDialog.findViewById(R.id.radioButtonYes);
            RadioGroup mRadioGroup = serviceDialog.findViewById(R.id.radioGroup);
            EditText mEditTxtCmnts = serviceDialog.findViewById(R.id.editComments);
            Button mBtnProcced = serviceDialog.findViewById(R.id.btnProceed);
            TextView mTxtUserName = serviceDialog.findViewById(R.id.textViewUserName);


            GlobalData global = (GlobalData) context.getApplicationContext();
            mEditTxtCmnts.setFilters(new AppUtils().getLongTextFilters());

            // The screening questions come from settings cached on the application object, not
            // from a request made here.
            final CovidScreeningQts covidScreeningQts = global.getScreeningSettings().screening;

            // Stored for the later not-eligible save; the proceed lambda also captures the
            // parameter directly.
            this.serviceId = serviceId;

            mTxtUserName.setText(clientName != null ? clientName : "");

            try {
                List<CovidScreeningQuestions> teleHealthQuestionsList = new ArrayList<>();
                List<CovidScreeningQuestions> covidScreeningQuestionsList = covidScreeningQts.getCovidScreeningQuestionsList();
                // Keeps only questions flagged IsTeleHealth == 1. If none match, get(0) throws,
                // the catch prints it, and the question text keeps its layout default.
                for (int i = 0; i < covidScreeningQuestionsList.size(); i++) {
                    if (covidScreeningQuestionsList.get(i).getIsTeleHealth() == 1) {
                        teleHealthQuestionsList.add(covidScreeningQuestionsList.get(i));
                    }
                }
                mTxtQuestions.setText(teleHealthQuestionsList.get(0).getQuestions());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One record per dialog, shared by the proceed handler for either answer.
            ServiceScreeningQuestions screeningData = new ServiceScreeningQuestions();

            // Button label updates dynamically as the user changes the radio selection
            mRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> updateProceedButton(mBtnProcced, radioGroup, i));

            // Proceed button behaviour depends on the radio selection
            mBtnProcced.setOnClickListener(v ->
                    onProceedClicked(isYes, serviceDialog, screeningData, mEditTxtCmnts, clientId, therapyId, serviceId, callId, userId, v));

            // Cancel only closes the dialog and makes no callback.
            mTxtCancel.setOnClickListener(v -> dismissDialog(serviceDialog, v));

            serviceDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Implemented by the hosting Activity. onSubmit takes the not-eligible path; saveEligible
     * takes the eligible one, along with the call time and user.
     */
    public interface ScreeningCallback {
        void onSubmit(ServiceScreeningQuestions screeningData, int serviceId);

        void saveEligible(ServiceScreeningQuestions screeningData, int serviceId, Calendar callId, String userId);
    }
}
