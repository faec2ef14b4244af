package com.talbeno.android.service_delivery;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import callback.ActivityCallback;
import callback.ActivityCallback2;
import callback.CaseloadCallbacks;
import callback.RetryListener;
import app.location.LocationTracker;
import app.model.CallSession;
import app.model.Counter;
import app.model.Visit3;
import app.serviceentry.CovidQuestionAdapter;
import app.serviceentry.SessionIndividualAdapter;
import sync.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.sync.ScreeningDialogHelper;
import telehealth.ScreeningDialog;
import app.telehealth.TelehealthCallDialog;
import com.talbeno.android.Model.CovidScreeningAttestation;
import com.talbeno.android.Model.CovidScreeningHeader;
import com.talbeno.android.Model.CovidScreeningQts;
import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.CovidScreeningQuestions;
import com.talbeno.android.Model.CovideMarkAllText;
import com.talbeno.android.Model.ScreeingQuestionAnswer;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomViewPagerWithSwipeControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen for starting a service session. Among its roles it binds one screening-question page per
 * caseload entry inside a dialog pager, and collects each page's answers into screeningQuestions
 * and pendingQuestions.
 */
public class SessionActivity extends LogoutAlarmActivity implements
        UpdateReceiver.ConnectivityListener,
        LocationTracker.LocationTrackerCallback,
        ReasonHost.ClickListener,
        CdpapServiceLoader.ListDialogListener,
        LocationProviderReceiver.ProviderStateListener,
        ActivityCallback2,
        SelectionDialog.OnSelectListener,CaseloadCallbacks,TelehealthCallDialog.CallDialogListener,ScreeningDialog.ScreeningCallback, ActivityCallback, RetryListener {




    private boolean isSessionActive;
    private List<Visit3> caseloadClients=null;
    List<Visit3> caseloads;
    private List<Counter> services=null;
    private int selectedIndex=-1;
    private Dialog dialog;
    private CallSession serviceGroup=null;
    /**
     * These are static, so every instance shares them. defaultIsEligible is written on the proceed
     * path, eligibleFlag on the other path, and covid19Answer on both.
     */
    public static int defaultIsEligible = 1, covid19Answer = 2, eligibleFlag = 0;
    private CustomViewPagerWithSwipeControl pager;

    private SessionIndividualAdapter adapter=null;
    private String serviceType;

    private String sessionKey=null;

    private Location currentLocation;

    private ArrayList<ServiceScreeningQuestions> screeningQuestions;
    private SparseArray<List<Visit3>> groupedClients;

    private ArrayList<ServiceScreeningQuestions> pendingQuestions;

    /**
     * Fills pager page "position" with the screening questions for caseloads.get(position) and
     * wires its buttons. Before the dialog is shown, caseloads, serviceGroup, pager,
     * screeningQuestions and pendingQuestions must be set. Only the final page's Proceed passes
     * calendar and label on to proceedWithScreening.
     */
    @Override
    public void bindPage(int position, View view, Calendar calendar, String label) {
        final Button buttonProceed = view.findViewById(R.id.btnProceed);
        final TextView textCancel = view.findViewById(R.id.btnCancel);
        final RecyclerView listQuestion = view.findViewById(R.id.listQuestion);
        final TextView textLabel = view.findViewById(R.id.textLabel);
        final CheckBox checkbox_attestation_text = view.findViewById(R.id.checkAttestation);
        final EditText editComments = view.findViewById(R.id.editComments);
        TextView txtClientName = view.findViewById(R.id.txtClientName);
        CheckBox selectAllCheckbox = view.findViewById(R.id.selectall_checkbox);
        final NestedScrollView mNestedScrollView = view.findViewById(R.id.nestedscroll);
        // Any exception here is printed and swallowed. The page then stays partly bound, with
        // whatever listeners were attached before the failure.
        try {
            ArrayList<ScreeingQuestionAnswer> screeingQuestionAnswers = new ArrayList<>();
            List<CovidScreeningQuestions> covidScreeningQuestionsList = new ArrayList<>();
            List<CovidScreeningQuestions> filterByTherapySiteList = new ArrayList<>();
            GlobalData globalData = ((GlobalData) getApplicationContext());
            editComments.setFilters(new AppUtils().getLongTextFilters());
            CovidScreeningQts covidScreeningQts = new CovidScreeningQts();
            covidScreeningQts= globalData.getSessionData().covidQts;
            try{
                ArrayList<CovidScreeningQuestions> covidQuestions=new ArrayList<>();
                List<CovidScreeningQuestions> sourceQuestions;
                // When span is 1, questions come from the helper, keyed by serviceGroup.clinicId
                // and this caseload's end hour. For any other span, the session-wide list in
                // covidQts is used.
                if(caseloads.get(position).span==1){
                    ScreeningDialogHelper screeningDialogHelper = new ScreeningDialogHelper();
                    covidQuestions=screeningDialogHelper.getQuestionsForTherapyWithContext(serviceGroup.clinicId,caseloads.get(position).getEndHour(), this);
                    sourceQuestions=covidQuestions;
                }
                else{
                    sourceQuestions=covidScreeningQts.getCovidScreeningQuestionsList();
                }

                // Each question is copied into a new object, so the answer presets below do not
                // change the source list. The sub-items are not copied: the same instances are
                // reused, and their isSelected is reset to 0 in place. The source questions
                // therefore see that reset too.
                for (CovidScreeningQuestions covidScreeningQuestions:sourceQuestions){

                    CovidScreeningQuestions questions=new CovidScreeningQuestions();
                    questions.setCheckedValue(covidScreeningQuestions.getCheckedValue());
                    questions.setIsYesOrNo(covidScreeningQuestions.getIsYesOrNo());
                    questions.setAttestation(covidScreeningQuestions.getAttestation());
                    questions.setIsTeleHealth(covidScreeningQuestions.getIsTeleHealth());
                    questions.setQuestionInternalName(covidScreeningQuestions.getQuestionInternalName());
                    questions.setQuestions(covidScreeningQuestions.getQuestions());
                    questions.setQtsId(covidScreeningQuestions.getQtsId());
                    questions.setDateLabel(covidScreeningQuestions.getDateLabel());
                    questions.setIsUserSelectable(covidScreeningQuestions.getIsUserSelectable());
                    questions.setTherapyId(covidScreeningQuestions.getTherapyId());
                    questions.setSiteId(covidScreeningQuestions.getSiteId());
                    questions.setIsQuestionAddedOnComments(covidScreeningQuestions.getIsQuestionAddedOnComments());
                    // A null or empty sub-item list is passed through unchanged, so the adapter
                    // can receive null.
                    if(covidScreeningQuestions.getCovidScreeningQtsSubItemsArrayList()!=null && !covidScreeningQuestions.getCovidScreeningQtsSubItemsArrayList().isEmpty()){
                        ArrayList<CovidScreeningQtsSubItems> covidScreeningQtsSubItemsArrayList=new ArrayList<>();
                        for (CovidScreeningQtsSubItems covidScreeningQtsSubItems :covidScreeningQuestions.getCovidScreeningQtsSubItemsArrayList()){
                            covidScreeningQtsSubItems.setIsSelected(0);
                            covidScreeningQtsSubItemsArrayList.add(covidScreeningQtsSubItems);
                        }
                        questions.setCovidScreeningQtsSubItemsArrayList(covidScreeningQtsSubItemsArrayList);
                    }
                    else {
                        questions.setCovidScreeningQtsSubItemsArrayList(covidScreeningQuestions.getCovidScreeningQtsSubItemsArrayList());
                    }
                    covidScreeningQuestionsList.add(questions);


                }


                // covidQuestions is empty unless span is 1, so session-wide questions always go
                // through the filter below. Helper results are taken as they are. If the helper
                // returns an empty list, its questions are filtered the same way.
                if(covidQuestions!=null && !covidQuestions.isEmpty()){
                    filterByTherapySiteList.addAll(covidScreeningQuestionsList);
                }
                else {

                    // Only questions with isTeleHealth 0 are kept. A kept question needs every
                    // nonzero id it has to match: its therapy id against serviceGroup.clinicId,
                    // and its site id against this caseload's endHour. For example, with clinicId
                    // 5, a question with therapy 5 and site 0 is kept. A question with therapy 5
                    // and site 9 is kept only when endHour is 9. A question with both ids 0 is
                    // always kept.
                    for (int i = 0; i < covidScreeningQuestionsList.size(); i++) {

                        // On click of Face to Face caseload
                        if (covidScreeningQuestionsList.get(i).getIsTeleHealth() == 0) {

                            if (covidScreeningQuestionsList.get(i).getTherapyId() != 0 && covidScreeningQuestionsList.get(i).getSiteId() != 0 && covidScreeningQuestionsList.get(i).getTherapyId() == serviceGroup.clinicId && covidScreeningQuestionsList.get(i).getSiteId() == caseloads.get(position).endHour) {
                                filterByTherapySiteList.add(covidScreeningQuestionsList.get(i));
                            } else if (covidScreeningQuestionsList.get(i).getSiteId() == 0 && covidScreeningQuestionsList.get(i).getTherapyId() != 0 && covidScreeningQuestionsList.get(i).getTherapyId() == serviceGroup.clinicId) {
                                filterByTherapySiteList.add(covidScreeningQuestionsList.get(i));
                            } else if (covidScreeningQuestionsList.get(i).getTherapyId() == 0 && covidScreeningQuestionsList.get(i).getSiteId() != 0 && covidScreeningQuestionsList.get(i).getSiteId() == caseloads.get(position).endHour) {
                                filterByTherapySiteList.add(covidScreeningQuestionsList.get(i));
                            } else if (covidScreeningQuestionsList.get(i).getSiteId() == 0 && covidScreeningQuestionsList.get(i).getTherapyId() == 0) {
                                filterByTherapySiteList.add(covidScreeningQuestionsList.get(i));
                            }

                        }
                    }
            }

                // This presets the vaccination question from the caseload: 1 gives "YES". 2 gives
                // "NO", but only when the question is not user-selectable. Anything else clears
                // the answer. The question name is compared without regard to case.
                for(int i=0;i< filterByTherapySiteList.size();i++){
                    if(filterByTherapySiteList.get(i).getQuestionInternalName().equalsIgnoreCase("INDIVIDUAL_STAFF_VACCINATED")){
                        if(caseloads.get(position).vaccinationAnswer==1){
                            filterByTherapySiteList.get(i).setCheckedValue("YES");
                        }
                        else if(caseloads.get(position).vaccinationAnswer==2 && filterByTherapySiteList.get(i).getIsUserSelectable()!=1){
                            filterByTherapySiteList.get(i).setCheckedValue("NO");
                        }
                        else {
                            filterByTherapySiteList.get(i).setCheckedValue("");
                        }

                    }
                }

                listQuestion.setLayoutManager(new LinearLayoutManager(this));
                // The adapter receives the proceed button and the select-all box, so it can update
                // them as answers change.
                listQuestion.setAdapter(new CovidQuestionAdapter(filterByTherapySiteList, SessionActivity.this, buttonProceed,selectAllCheckbox));


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each attestation entry overwrites the checkbox. A matching entry sets the text. A
            // non-matching one hides the box, and nothing here makes it visible again. With
            // several entries, the order of the list decides the result.
            for(int i=0;i<covidScreeningQts.getCovidScreeningAttestationList().size();i++){
                try {
                    CovidScreeningAttestation covidScreeningAttestation = covidScreeningQts.getCovidScreeningAttestationList().get(i);
                    if(covidScreeningAttestation.getIsFaceToFace()==1 && covidScreeningAttestation.getModule().equalsIgnoreCase("SERVICE_DELIVERY")){
                        checkbox_attestation_text.setText(covidScreeningAttestation.getAttestationText());
                }
                else {
                    checkbox_attestation_text.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                    e.printStackTrace();
            }
                }


            // span 0 uses the COMMON face-to-face header and span 1 uses the THERAPYBASE one. If
            // several match, the last one wins. If none match, the label keeps its layout text.
            for(CovidScreeningHeader covidScreeningHeader:covidScreeningQts.getCovidScreeningHeaderArrayList() ){

                if(caseloads.get(position).span==0 && covidScreeningHeader.getIsFaceToFace()==1 && (covidScreeningHeader.getModule()!=null && covidScreeningHeader.getModule().equalsIgnoreCase("COMMON"))){
                    textLabel.setText(covidScreeningHeader.getHeaderText());
                }
                else if(caseloads.get(position).span==1 && covidScreeningHeader.getIsFaceToFace()==1 && (covidScreeningHeader.getModule()!=null && covidScreeningHeader.getModule().equalsIgnoreCase("THERAPYBASE"))){
                    textLabel.setText(covidScreeningHeader.getHeaderText());
                }
            }



            // The select-all caption follows the same span split: therapy-based text for span 1,
            // and the other text otherwise. Again, the last match wins.
            for(CovideMarkAllText covidScreeningQuestions:covidScreeningQts.getCovideMarkAllTextList() ){

                if(caseloads.get(position).span==1){
                    if(covidScreeningQuestions.getIsFacetoFace()==1 && covidScreeningQuestions.getIsTherapyBase()==1){
                        selectAllCheckbox.setText(covidScreeningQuestions.getMarkText());

                    }
                }
                else {
                    if(covidScreeningQuestions.getIsFacetoFace()==1 && covidScreeningQuestions.getIsTherapyBase()==0){
                        selectAllCheckbox.setText(covidScreeningQuestions.getMarkText());
                    }
                }

            }

        // There is one answer object per bound page. Each successful Proceed click adds this same
        // instance to both lists again.
        ServiceScreeningQuestions serviceScreeningQuestions = new ServiceScreeningQuestions();

        // Checking the attestation makes the question list read-only, and unchecking it makes the
        // list editable again.
        checkbox_attestation_text.setOnCheckedChangeListener((compoundButton, b) -> {

            CovidQuestionAdapter covidQuestionAdapter = (CovidQuestionAdapter) listQuestion.getAdapter();
            covidQuestionAdapter.setReadOnly(b);

        });


        selectAllCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CovidQuestionAdapter covidQuestionAdapter = (CovidQuestionAdapter) listQuestion.getAdapter();
                boolean isChecked=selectAllCheckbox.isChecked();
                // Applies the select-all state to every question in one step.
                covidQuestionAdapter.applyBulkAnswer(isChecked);
            }
        });

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the answers from every page so far, not just this one, and then
                // closes the dialog.
                screeningQuestions.clear();
                pendingQuestions.clear();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

            buttonProceed.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // Nothing is recorded until every shown question has an answer.
            if(!areAllQuestionsAnswered(filterByTherapySiteList)){

                AppUtils appUtils=new AppUtils();
                appUtils.showOkDialog(SessionActivity.this, getString(R.string.alert_title),
                        "All the screening questions are required to proceed", "Ok");
                        }

                        else {


                            // The adapter is expected to set the button tag. "PROCEED" records an
                            // eligible visit. Any other tag, including none, takes the ineligible
                            // branch below, which always requires comments.
                            if (buttonProceed.getTag()!=null && buttonProceed.getTag().toString().equalsIgnoreCase("PROCEED")) {
                                ScreeningDialogHelper screeningDialogHelper = new ScreeningDialogHelper();
                                // On the eligible path, comments are required only when no
                                // vaccinated "yes" is present and a PPE "no" is. This check uses
                                // the raw text, so whitespace alone counts as a comment here.
                                if(!screeningDialogHelper.hasStaffVaccinatedYes(filterByTherapySiteList) &&
                                        screeningDialogHelper.hasPpeAnswerNo(filterByTherapySiteList) &&
                                        editComments.getText().toString().equalsIgnoreCase("")){
                                    AppUtils appUtils=new AppUtils();
                                    appUtils.showOkDialog(SessionActivity.this, getString(R.string.alert_title),
                                            "Please enter comments", "Ok");
                                    return;
                                }
                                serviceScreeningQuestions.setCovid19(covid19Answer);
                                serviceScreeningQuestions.setIsEligible(defaultIsEligible);

                                ArrayList<ScreeingQuestionAnswer> q = buildScreeningAnswers(filterByTherapySiteList);
                                // The comments text is built from the answers flagged for
                                // comments. For example, question "Fever?" answered "No" with
                                // return date "06/01" under date label "Return" gives "Fever?
                                // No\nReturn :06/01\n". Options selected and user comments add
                                // their own lines.
                                String comments = "";
                                if (q != null && !q.isEmpty()) {
                                    for (ScreeingQuestionAnswer screeingQuestionAnswer : q) {
                                        if (screeingQuestionAnswer.getIsQtnAddedOnComments() == 1) {
                                            comments = comments + screeingQuestionAnswer.getCovidScreeningQuestion() + " " + screeingQuestionAnswer.getCovidScreeningAnswer() + "\n";
                                            if (screeingQuestionAnswer.getCovidSelectedSubItems() != null && !screeingQuestionAnswer.getCovidSelectedSubItems().isEmpty()) {
                                                comments = comments + "Options Selected :" + screeingQuestionAnswer.getCovidSelectedSubItems() + "\n";
                                            }
                                            if (screeingQuestionAnswer.getReturnDate() != null && !screeingQuestionAnswer.getReturnDate().equalsIgnoreCase("")) {
                                                comments = comments + screeingQuestionAnswer.getDateLabel() + " :" + screeingQuestionAnswer.getReturnDate() + "\n";
                                            }
                                        }


                                    }
                                }

                                // Typed comments are appended only if they contain more than
                                // whitespace.
                                if(!editComments.getText().toString().trim().equalsIgnoreCase("")){
                                    comments=comments+"Comments : "+editComments.getText().toString()+"\n";
                                }


                                serviceScreeningQuestions.setComments(comments);
                                serviceScreeningQuestions.setCovidQuestionsAnswerList(q);
                                // Client id and therapy id are taken from the caseload's
                                // durationMinutes and startHour fields.
                                serviceScreeningQuestions.setClientId(caseloads.get(position).durationMinutes);
                                serviceScreeningQuestions.setTherapyId(caseloads.get(position).startHour);
                                serviceScreeningQuestions.setCaseload(caseloads.get(position));
                                screeningQuestions.add(serviceScreeningQuestions);
                                pendingQuestions.add(serviceScreeningQuestions);
                                // On the last page, the dialog closes and control falls through to
                                // proceedWithScreening. On every earlier page, the handler moves
                                // to the next page and returns without starting the session.
                                if(position+1==caseloads.size()){
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                else {
                                    // The page change is posted with a 100 ms delay rather than
                                    // made inside the click.
                                    pager.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pager.setCurrentItem(position+1);
                                        }
                                    }, 100);
                                    // Hides the keyboard and scrolls back to the top, so the next
                                    // page is seen from its start. The try keeps a missing input
                                    // service from crashing the click.
                                    mNestedScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(editComments.getWindowToken(), 0);
                                                editComments.clearFocus();
                                                textLabel.requestFocus();
                                                mNestedScrollView.scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    return;
                                }
                            } else {

                                // The ineligible branch needs a non-empty comment. A comment of
                                // only spaces passes this check.
                                if(editComments.getText().toString().equalsIgnoreCase("")){
                                    AppUtils appUtils=new AppUtils();
                                    appUtils.showOkDialog(SessionActivity.this, getString(R.string.alert_title),
                                            "Please enter comments", "Ok");

                                    return;
                                }
                                serviceScreeningQuestions.setCovid19(covid19Answer);
                                // Here eligibleFlag is stored in place of defaultIsEligible. The
                                // rest of the record is built exactly as on the proceed path.
                                serviceScreeningQuestions.setIsEligible(eligibleFlag);
                                ArrayList<ScreeingQuestionAnswer> q = buildScreeningAnswers(filterByTherapySiteList);
                                String comments = "";
                                if (q != null && !q.isEmpty()) {
                                    for (ScreeingQuestionAnswer screeingQuestionAnswer : q) {
                                        if (screeingQuestionAnswer.getIsQtnAddedOnComments() == 1) {
                                            comments = comments + screeingQuestionAnswer.getCovidScreeningQuestion() + " " + screeingQuestionAnswer.getCovidScreeningAnswer() + "\n";

                                            if (screeingQuestionAnswer.getCovidSelectedSubItems() != null && !screeingQuestionAnswer.getCovidSelectedSubItems().isEmpty()) {
                                                comments = comments + "Options Selected :" + screeingQuestionAnswer.getCovidSelectedSubItems() + "\n";
                                            }
                                            if (screeingQuestionAnswer.getReturnDate() != null && !screeingQuestionAnswer.getReturnDate().equalsIgnoreCase("")) {
                                                comments = comments + screeingQuestionAnswer.getDateLabel() + " :" + screeingQuestionAnswer.getReturnDate() + "\n";
                                            }

                                        }


                                    }
                                }
                                // The comments line is always added on this branch, because the
                                // check above guarantees the text is present.
                                comments = comments+ "Comments : " + editComments.getText().toString() + "\n";
                                serviceScreeningQuestions.setComments(comments);
                                serviceScreeningQuestions.setCovidQuestionsAnswerList(q);
                                serviceScreeningQuestions.setClientId(caseloads.get(position).durationMinutes);
                                serviceScreeningQuestions.setTherapyId(caseloads.get(position).startHour);
                                serviceScreeningQuestions.setCaseload(caseloads.get(position));
                                screeningQuestions.add(serviceScreeningQuestions);
                                pendingQuestions.add(serviceScreeningQuestions);
                                if(position+1==caseloads.size()){
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                else {
                                    pager.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pager.setCurrentItem(position+1);
                                        }
                                    }, 100);

                                    mNestedScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {


                                            try {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(editComments.getWindowToken(), 0);
                                                editComments.clearFocus();
                                                textLabel.requestFocus();
                                                mNestedScrollView.scrollTo(0, 0);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    });

                                    return;
                                }

                            }
                            // This is reached only from the last page. The session is marked
                            // active only after proceedWithScreening returns normally.
                            proceedWithScreening(calendar,label);
                            isSessionActive=true;
                        }



        }
    });

        View textView = view.findViewById(R.id.txtClientName);
        textView.requestFocus();
        // On first bind, the keyboard is dismissed and the page is scrolled to the top, after
        // layout, so the focus pulled by the comment field does not leave the view scrolled down.
        mNestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editComments.getWindowToken(), 0);
                    editComments.clearFocus();
                    textLabel.requestFocus();
                    mNestedScrollView.scrollTo(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
