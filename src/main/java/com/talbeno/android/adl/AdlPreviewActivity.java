/*
 * Shows a read-only preview of answered ADL questions and submits them as one XML response to a
 * remote service. onCreate first checks the cached user profile, places two fragments, then turns
 * the intent's question map into a rank-ordered list and binds it to QuestionAdapter.
 * buildQuestionList stores each question's HTML answer text in Profile.bio through
 * buildAnswerText. The save button runs SaveResponseTask, which assembles the XML through
 * buildResponseXml and buildResponseDetails and stores it locally through ChecklistRepository when
 * the call fails. Navigation handlers finish with result codes for the calling activity, adding
 * the question series id or selected block as extras where needed.
 */
package com.talbeno.android.adl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.ADL_IndividualAnswers;
import com.talbeno.android.Model.ADL_StaffAnswers;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.ClientDetailFragment;
import adl.docblock.SelectionListener;

import app.db.ChecklistRepository;
import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.Profile;
import app.model.ServiceResult;
import app.model.Route2;
import app.model.UserProfile;
import app.net.ServiceResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdlPreviewActivity extends AutoLogoutActivity implements ArrivalResultListener, UpdateReceiver.ConnectivityListener {

    /**
     * Active, ranked questions sorted by ascending rank. The same list instance is handed to
     * QuestionAdapter and read when building the request XML and when returning a series id on
     * navigation.
     */
    List<Profile> questions;
    /**
     * Schedule and client data taken from the launching intent; its numeric fields feed the
     * Response header in buildResponseXml.
     */
    private Article article;
    /**
     * Id of the logged-in user, copied in onCreate and sent as UserID.
     */
    private int userId;
    private ImageButton connectionButton;
    /**
     * Created afresh on each onStart and detached from this activity in onPause.
     */
    private UpdateReceiver updateReceiver = null;
    /**
     * Taken from the cached UserProfile in onCreate and sent as SysUserId; stays null if the
     * profile check stops setup early.
     */
    private String sysUserId;

    /**
     * Opens the category list, passing a new Article that copies only some fields of the current
     * one.
     */
    private void openCategoryList() {
        try {
            Article adlArticle;
            adlArticle = new Article();
            // With no article, an empty Article is still sent, so the category screen always
            // receives the extra.
            if (article != null) {
                adlArticle.source = article.source;
                adlArticle.flagged = article.flagged;
                adlArticle.status = article.status;
                adlArticle.level = article.level;
                adlArticle.width = article.width;
                adlArticle.priority = article.priority;
                adlArticle.thumbnail = article.thumbnail;
                adlArticle.comment = article.comment;
                adlArticle.title = article.title;
                adlArticle.description = article.description;
            }
            // Request code 1 identifies this launch in onActivityResult, and the ParentActivity
            // extra is fixed to "Individuals".
            startActivityForResult(new Intent(getApplicationContext(), ADLCategoryListActivity.class)
                            .putExtra(Article.class.getSimpleName(), adlArticle)

                            .putExtra("ParentActivity", "Individuals"),
                    1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before leaving for the home screen, because the answers are only kept once the save
     * task runs.
     */
    private void confirmExit() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView myMsg2 = new TextView(AdlPreviewActivity.this);
            myMsg2.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg2.setText(getString(R.string.alert_title));
            myMsg2.setTextSize(20);
            alertDialogBuilder.setCustomTitle(myMsg2);
            alertDialogBuilder.setMessage("Would you like to exit from ADL before saving the data ?");

            alertDialogBuilder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                            // NEW_TASK with CLEAR_TOP returns to an existing HomescreenActivity
                            // and removes the activities above it.
                            startActivity(new Intent(getApplicationContext(),
                                    HomescreenActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP));

                        }
                    });
            // A null listener means NO only closes the dialog and keeps the user on the preview.
            alertDialogBuilder.setNeutralButton("NO", null);

            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the full Response element on the SaveResponseTask background thread, so article,
     * userId, sysUserId and questions must all have been set by onCreate. Each header value is
     * appended through string conversion, and the detail list comes from buildResponseDetails.
     */
    private String buildResponseXml() {
        return "<Response><ResponseDate>" + new AppUtils().getNowTimestampIso() + "</ResponseDate>" +
                "<ADLScheduleID>" + article.pageCount + "</ADLScheduleID>" +
                "<ClientID>" + article.width + "</ClientID>" +
                "<ServiceCategoryID>" + article.height + "</ServiceCategoryID>" +
                "<ServiceTypeID>" + article.pageIndex + "</ServiceTypeID>" +
                "<UserID>" + userId + "</UserID>" +
                "<SeriesID>" + article.kind + "</SeriesID>" +
                "<SiteID>" + article.status + "</SiteID>" +
                "<TherapyID>" + article.level + "</TherapyID>" +
                "<SysUserId>" + sysUserId + "</SysUserId>" +
                "<ResponseDetailList>" + buildResponseDetails() + "</ResponseDetailList>" +
                "</Response>";


    }

    // Escapes user-entered text before it is placed in the request XML.
    private static String escapeXml(String value) {
        // A null value becomes an empty element. For example, a missing otherText produces
        // <Response_Other></Response_Other>.
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Chooses how to show one answer from the question type held in profile.city and returns HTML
     * that onBindViewHolder renders. Multiple Answer, Staff and Individual return their bullet
     * lists directly. All other types end at the bullet step below the try block.
     */
    private String buildAnswerText(Profile profile) {
        String text = "";
        try {
            // A null city or tag value throws here and is caught, so text stays empty and the
            // row's answer area is hidden.
            if (profile.city.equals("Multiple Answer")) {
                StringBuilder sb = new StringBuilder();
                int answerCount = 0;
                if (profile.tags != null)
                    answerCount = profile.tags.size();
                if (answerCount > 0) {
                    for (int i = 0; i < answerCount; i++) {
                        if (profile.tags.get(i).selected) {
                            // Each selected tag adds one bullet line, with its other text after a
                            // dash when present. For example, a selected "Walk" with other text
                            // "cane" adds "<b>* </b> Walk-cane<br>".
                            sb.append("<b>* </b> " + profile.tags.get(i).answer + (profile.tags.get(i).otherText != null && !profile.tags.get(i).otherText.isEmpty() ? ("-" + profile.tags.get(i).otherText) : "") + "<br>");
                        }
                    }
                }
                // drop the trailing "<br>"
                if (!sb.toString().isEmpty())
                    text = sb.toString().substring(0, sb.toString().length() - 4);
                // Returning here skips the bullet step at the end, which would replace this list
                // with lastName.
                return text;
            } else if (profile.city.equals("FreeType") || profile.city.equals("Numeric") || profile.city.equals("Quantity") || profile.city.equals("Date") || profile.city.equals("DateTime"))
                text = profile.lastName;
            else if (profile.city.equals("Yes/No")) {

                // Only a selected tag whose answerCode is OTHER changes otherValue, and a later
                // one overwrites an earlier one.
                int count = 0;
                String otherValue = "";
                if (profile.tags != null) {
                    count = profile.tags.size();
                }
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        if (profile.tags.get(i).selected) {
                            if (profile.tags.get(i).answerCode.equals("OTHER")) {
                                otherValue = "- " + profile.tags.get(i).otherText;

                            }
                        }

                    }
                }
                text = profile.lastName + otherValue;
            } else if (profile.city.equals("Single Answer")) {
                // Uses the same OTHER rule as Yes/No.
                int count = 0;
                String otherValue = "";
                if (profile.tags != null) {
                    count = profile.tags.size();
                }
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        if (profile.tags.get(i).selected) {
                            if (profile.tags.get(i).answerCode.equals("OTHER")) {
                                otherValue = "- " + profile.tags.get(i).otherText;

                            }
                        }

                    }
                }
                text = profile.lastName + otherValue;
            } else if (profile.city.equals("Single Q&A")) {
                // Uses the same OTHER rule as Yes/No.
                int count = 0;
                String otherValue = "";
                if (profile.tags != null) {
                    count = profile.tags.size();
                }
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        if (profile.tags.get(i).selected) {
                            if (profile.tags.get(i).answerCode.equals("OTHER")) {
                                otherValue = "- " + profile.tags.get(i).otherText;

                            }
                        }

                    }
                }
                text = profile.lastName + otherValue;
            } else if (profile.city.equals("OTHER"))
                text = profile.lastName;
            else if (profile.city.equals("Staff")) {
                // Only the first tag carries the chosen staff. A non-null but empty tags list
                // throws at get(0), which is caught, and the method returns an empty string.
                int staffCount = 0;
                StringBuilder sb = new StringBuilder();
                if (profile.tags != null) {
                    if (profile.tags.get(0).getStaffAnswers() != null)
                        staffCount = profile.tags.get(0).getStaffAnswers().size();
                }
                if (staffCount > 0) {
                    for (int i = 0; i < staffCount; i++) {
                        sb.append("<b>* </b> " + profile.tags.get(0).getStaffAnswers().get(i).getEmployeeName() + "<br>");
                    }
                }
                // Unlike Multiple Answer, the trailing "<br>" is kept here.
                return sb.toString();
            } else if (profile.city.equals("Individual")) {

                // Reads the chosen clients from the first tag in the same way as the Staff branch.
                int individualCount = 0;
                StringBuilder sb = new StringBuilder();
                if (profile.tags != null) {
                    if (profile.tags.get(0).getIndividualAnswers() != null)
                        individualCount = profile.tags.get(0).getIndividualAnswers().size();
                }
                if (individualCount > 0) {
                    for (int i = 0; i < individualCount; i++) {
                        sb.append("<b>* </b> " + profile.tags.get(0).getIndividualAnswers().get(i).getClientName() + "<br>");
                    }
                }
                // Returns early with one bullet per client name.
                return sb.toString();
            } else if (profile.city.equals("Time") || profile.city.equals("Duration")) {
                text = profile.lastName;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any non-empty text is replaced by a bullet followed by lastName. For example, lastName
        // "12" gives "<b>* </b>12".
        if (text != null && !text.isEmpty())
            text = "<b>* </b>" + profile.lastName;
        return text;
    }

    /**
     * Builds one ResponseDetail element per answer. Choice questions give one element per selected
     * tag, and every other type gives exactly one element. If a question throws, it is logged and
     * the remaining questions are still built.
     */
    private String buildResponseDetails() {
        // Every question gets its own try block, so one failure drops only that question's
        // element.
        StringBuilder responseDetail = new StringBuilder();
        // The questions list must be non-null here; buildQuestionList assigns it when onCreate
        // runs.
        int questionCount = questions.size();

            for (int i = 0; i < questionCount; i++) {
              try {
                Profile profile = questions.get(i);
                // For choice types, unselected tags add nothing, so a question with no selection
                // produces no ResponseDetail at all.
                if (profile.city.equals("Multiple Answer") || profile.city.equals("Single Answer")
                        || profile.city.equals("Yes/No") || profile.city.equals("Single Q&A")) {
                    int count = 0;
                    if (profile.tags != null)
                        count = profile.tags.size();
                    if (count > 0) {
                        for (int j = 0; j < count; j++) {
                            if (profile.tags.get(j).selected) {
                                responseDetail.append("<ResponseDetail>" +
                                        "<ResponseLogDateTime>" + profile.avatarUrl + "</ResponseLogDateTime>" +
                                        "<QuestionID>" + profile.tier + "</QuestionID>" +
                                        "<QuestionSeriesID>" + profile.userId + "</QuestionSeriesID>" +
                                        "<AnswerID>" + profile.tags.get(j).answerId + "</AnswerID>" +
                                        "<Response_Description></Response_Description>" +
                                        "<Response_DateTime></Response_DateTime>" +
                                        "<Response_Numeric></Response_Numeric>" +
                                        "<Comment>" + escapeXml(profile.firstName) + "</Comment>" +
                                        "<ADLAnswer>" + profile.tags.get(j).answer + "</ADLAnswer>" +
                                        "<ADLQuestion>" + profile.name + "</ADLQuestion>" +
                                        "<Response_Other>" + escapeXml(profile.tags.get(j).otherText) + "</Response_Other>" +
                                        "<EvacuationClientDetailList/>" +
                                        "<EvacuationUserList/>" +
                                        "</ResponseDetail>");
                            }

                        }
                    }
                } else if (profile.city.equals("Staff")) {

                    // Staff, Individual, Duration and the default branch all read tags.get(0), so
                    // a null or empty tags list throws and the question is skipped.
                    ArrayList<ADL_StaffAnswers> staffAnswers = profile.tags.get(0).getStaffAnswers();
                    String evacuationUserList = "";
                    // Adds one EvacuationUser per chosen staff member, each with a zero staff id
                    // and that member's user id.
                    if (staffAnswers != null && !staffAnswers.isEmpty() && staffAnswers.size() > 0) {
                        for (ADL_StaffAnswers staff : staffAnswers) {
                            evacuationUserList = evacuationUserList + "<EvacuationUser><ADLEvacuationStaffID>0</ADLEvacuationStaffID><UserID>" + staff.getUserID() + "</UserID></EvacuationUser>";
                        }
                    }
                    responseDetail.append("<ResponseDetail>" +
                            "<ResponseLogDateTime>" + profile.avatarUrl + "</ResponseLogDateTime>" +
                            "<QuestionID>" + profile.tier + "</QuestionID>" +
                            "<QuestionSeriesID>" + profile.userId + "</QuestionSeriesID>" +
                            "<AnswerID>" + profile.tags.get(0).answerId + "</AnswerID>" +
                            "<Response_Description></Response_Description>" +
                            "<Response_DateTime></Response_DateTime>" +
                            "<Response_Numeric></Response_Numeric>" +
                            "<Comment>" + escapeXml(profile.firstName) + "</Comment>" +
                            "<ADLAnswer>" + escapeXml(profile.lastName != null ? profile.lastName : "") + " </ADLAnswer>" +
                            "<ADLQuestion>" + profile.name + "</ADLQuestion>" +
                            "<Response_Other></Response_Other>" +
                            "<EvacuationClientDetailList/>" +
                            "<EvacuationUserList>" + evacuationUserList + "</EvacuationUserList>" +
                            "</ResponseDetail>");

                } else if (profile.city.equals("Individual")) {
                    // Individual answers are sent as EvacuationClientDetail entries instead of
                    // EvacuationUser entries.
                    ArrayList<ADL_IndividualAnswers> individualAnswers = profile.tags.get(0).getIndividualAnswers();
                    String evacuationClientDetailList = "";
                    if (individualAnswers != null && !individualAnswers.isEmpty() && individualAnswers.size() > 0) {
                        for (ADL_IndividualAnswers client : individualAnswers) {
                            // Each client entry carries only its ClientID. Location and
                            // response-code fields are left empty, and the three evacuation time
                            // counters are set to zero.
                            evacuationClientDetailList = evacuationClientDetailList + "<EvacuationClientDetail><ADLEvacuationClientID>0</ADLEvacuationClientID><ClientID>" + client.getClientID() + "</ClientID><Location/><Evacuate_ADLResponseCodeID></Evacuate_ADLResponseCodeID><SafeArea_ADLResponseCodeID></SafeArea_ADLResponseCodeID><ExitUsed/><EvacuationDetails/><EvacuationTime90>0</EvacuationTime90><EvacuationTime90_150>0</EvacuationTime90_150><EvacuationTime150>0</EvacuationTime150></EvacuationClientDetail>";
                        }
                    }
                    responseDetail.append("<ResponseDetail>" +
                            "<ResponseLogDateTime>" + profile.avatarUrl + "</ResponseLogDateTime>" +
                            "<QuestionID>" + profile.tier + "</QuestionID>" +
                            "<QuestionSeriesID>" + profile.userId + "</QuestionSeriesID>" +
                            "<AnswerID>" + profile.tags.get(0).answerId + "</AnswerID>" +
                            "<Response_Description></Response_Description>" +
                            "<Response_DateTime></Response_DateTime>" +
                            "<Response_Numeric></Response_Numeric>" +
                            "<Comment>" + escapeXml(profile.firstName) + "</Comment>" +
                            "<ADLAnswer>" + escapeXml(profile.lastName != null ? profile.lastName : "") + " </ADLAnswer>" +
                            "<ADLQuestion>" + profile.name + "</ADLQuestion>" +
                            "<Response_Other></Response_Other>" +
                            "<EvacuationClientDetailList>" + evacuationClientDetailList + "</EvacuationClientDetailList>" +
                            "<EvacuationUserList/>" +
                            "</ResponseDetail>");

                } else if (profile.city.equals("Duration")) {
                    // "hh:mm:ss" is sent as a number of seconds
                    String strDuartion = profile.website;
                    // Expects exactly "h:m:s". Fewer parts, non-numeric parts, or a null website
                    // throws, which skips this question.
                    String[] elements = strDuartion.split(":");
                    // For example, "01:02:03" parses to 1, 2 and 3, giving 3 + 3600 + 120 = 3723
                    // seconds. Extra parts after the third are ignored.
                    Integer hours = Integer.parseInt(elements[0]);
                    Integer minutes = Integer.parseInt(elements[1]);
                    Integer seconds = Integer.parseInt(elements[2]);
                    int Second = seconds + (hours * 60 * 60) + (minutes * 60);
                    String timer = Second + "";

                    responseDetail.append("<ResponseDetail>" +
                            "<ResponseLogDateTime>" + profile.avatarUrl + "</ResponseLogDateTime>" +
                            "<QuestionID>" + profile.tier + "</QuestionID>" +
                            "<QuestionSeriesID>" + profile.userId + "</QuestionSeriesID>" +
                            "<AnswerID>" + profile.tags.get(0).answerId + "</AnswerID>" +
                            "<Response_Description></Response_Description>" +
                            "<Response_DateTime></Response_DateTime>" +
                            "<Response_Numeric>" + timer + "</Response_Numeric>" +
                            "<Comment>" + escapeXml(profile.firstName) + "</Comment>" +
                            "<ADLAnswer>" + (timer != null ? timer : "") + "</ADLAnswer>" +
                            "<ADLQuestion>" + profile.name + "</ADLQuestion>" +
                            "<Response_Other></Response_Other>" +
                            "<EvacuationClientDetailList/>" +
                            "<EvacuationUserList/>" +
                            "</ResponseDetail>");

                } else {
                    // The answer text goes into one typed field chosen by the question type.
                    // FreeType fills Response_Description; Time, DateTime and Date fill
                    // Response_DateTime; Numeric and Quantity fill Response_Numeric. Other types
                    // leave all three empty.
                    responseDetail.append("<ResponseDetail>" +
                            "<ResponseLogDateTime>" + profile.avatarUrl + "</ResponseLogDateTime>" +
                            "<QuestionID>" + profile.tier + "</QuestionID>" +
                            "<QuestionSeriesID>" + profile.userId + "</QuestionSeriesID>" +
                            "<AnswerID>" + profile.tags.get(0).answerId + "</AnswerID>" +
                            "<Response_Description>" + escapeXml(profile.city.equals("FreeType") ? profile.lastName : "") + "</Response_Description>" +
                            "<Response_DateTime>" + escapeXml((profile.city.equals("Time") || profile.city.equals("DateTime") || profile.city.equals("Date")) ? profile.lastName : "") + "</Response_DateTime>" +
                            "<Response_Numeric>" + escapeXml((profile.city.equals("Numeric") || profile.city.equals("Quantity")) ? profile.lastName : "") + "</Response_Numeric>" +
                            "<Comment>" + escapeXml(profile.firstName) + "</Comment>" +
                            "<ADLAnswer>" + escapeXml(profile.lastName != null ? profile.lastName : "") + " </ADLAnswer>" +
                            "<ADLQuestion>" + profile.name + "</ADLQuestion>" +
                            "<Response_Other></Response_Other>" +
                            "<EvacuationClientDetailList/>" +
                            "<EvacuationUserList/>" +
                            "</ResponseDetail>");

                }

              } catch (Exception e) {
                e.printStackTrace();
              }
            }
        return responseDetail.toString();
    }

    /**
     * Keeps only active questions with a positive rank and sets each kept question's bio to its
     * preview text. It then sorts them by rank into the questions field and returns that field.
     */
    private List<Profile> buildQuestionList(Map<Integer, Profile> questionMap) {
        List<Profile> filteredList = new ArrayList<>();
        try {


            for (Map.Entry<Integer, Profile> entry : questionMap.entrySet()) {
                Profile profile = entry.getValue();
                // A rank of zero or below excludes the question even when it is active.
                if (profile.active && profile.rank > 0) {
                    profile.bio = buildAnswerText(profile);
                    filteredList.add(profile);
                }
            }
            // order the answered questions by rank
            questions = new ArrayList<>();
            int count = filteredList.size();
            // Orders all answered questions by ascending rank. Questions with equal rank keep
            // their map order. For example, ranks {3, 1} give rank 1 then rank 3.
            Collections.sort(filteredList, new Comparator<Profile>() {
                @Override
                public int compare(Profile a, Profile b) {
                    return a.rank < b.rank ? -1 : (a.rank > b.rank ? 1 : 0);
                }
            });
            // questions is replaced only after the loop, so a null map throws first and the
            // previous value is returned (null on the first call).
            questions.addAll(filteredList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }

    @Override
    public void onResult(AdlUpdateInfo info, boolean isHome) {
        try {
            if (isHome) {
                startActivity(new Intent(getApplicationContext(),
                        HomescreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                if (info == null) return;
                // The fragment's dialog is dismissed before navigating so it does not remain
                // attached to a finishing activity.
                if (info.dialog != null && info.dialog.isShowing()) info.dialog.dismiss();
                if (info.fragment != null) {
                    // The fragment must implement SelectionListener. Any other fragment throws
                    // ClassCastException, which is caught, and nothing after this line runs.
                    SelectionListener listener = (SelectionListener) info.fragment;
                    listener.onSelected(info.index, info.block);
                }
                if (info.openCategory) openCategoryList();
                else {
                    Intent intent = new Intent();
                    intent.putExtra(Route2.class.getSimpleName(), info.block);
                    // Result code 9 returns the selected block to the caller under the Route2
                    // class name.
                    setResult(9, intent);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the on-screen back control in the same way as onBackPressed.
     */
    public void onBackClick_Click(View v) {
        try {

            Intent intent = new Intent();
            // The caller gets the last question's series id, so it reopens the final question. An
            // empty or null list throws, which is caught, and the activity stays open.
            intent.putExtra("QUESTION_SERIESID", questions.get(questions.size() - 1).userId);
            setResult(3, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent();
            intent.putExtra("QUESTION_SERIESID", questions.get(questions.size() - 1).userId);
            setResult(3, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lock is applied before setContentView so the layout is inflated in the final
        // orientation.
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.adl_preview_screen);

        GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            UserProfile profile = globalData.getUserProfile();
            // A missing profile, or one whose address field does not match today's slash date,
            // starts the upload task instead of showing the preview.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                // Returning here leaves the fragments, list and connectionButton unset.
                return;
            } else
                sysUserId = profile.sysUserId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Both fragments receive the same argument bundle, which holds the Article from the
            // intent.
            Fragment docBlockFragment = new AdlDocBlockFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.adl_preview_fragment_container, docBlockFragment);
            Bundle args = new Bundle();
            article = getIntent().getParcelableExtra(Article.class.getSimpleName());
            connectionButton = findViewById(R.id.adl_ConnectionImageButton);
            args.putParcelable(Article.class.getSimpleName(), article);
            docBlockFragment.setArguments(args);
            fragmentTransaction.commit();

            Fragment clientContainerFragment = new ClientDetailFragment();
            FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
            fragmentTransaction1.replace(R.id.adl_preview_detailfragment_container, clientContainerFragment);
            clientContainerFragment.setArguments(args);
            fragmentTransaction1.commit();
            userId = globalData.getLoginUser().userId;
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getLoginUser());
            // The unchecked cast assumes the caller put a Map<Integer, Profile> under
            // QUESTION_HASHMAP. A missing extra gives null, and buildQuestionList catches the
            // resulting exception.
            Map<Integer, Profile> questionMap = (Map<Integer, Profile>) getIntent().getSerializableExtra("QUESTION_HASHMAP");
            article = getIntent().getParcelableExtra(Article.class.getSimpleName());

            // The return value is ignored because buildQuestionList also assigns the questions
            // field read on the next lines.
            buildQuestionList(questionMap);

            RecyclerView recyclerView = findViewById(R.id.adl_previewRecyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter gets the same list instance, so it shows exactly what
            // buildResponseDetails will send.
            QuestionAdapter mAdapter = new QuestionAdapter(questions);
            recyclerView.setAdapter(mAdapter);
            TextView textView = findViewById(R.id.adl_back_TextView);
            // The back label shows the caller's ParentActivity extra, which is null if the caller
            // did not set it.
            String pageToBack = getIntent().getStringExtra("ParentActivity");
            textView.setText(pageToBack);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation only while the next button is clickable; otherwise it goes straight to
     * the home screen.
     */
    public void onHome_Click(View v) {
        try {
            if (findViewById(R.id.adl_multiple_question_nextButton).isClickable())
                confirmExit();
            else
                startActivity(new Intent(getApplicationContext(),
                        HomescreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the listener stops connectivity callbacks from updating this screen while it
        // is paused.
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    /**
     * Returns to a question chosen from the preview. The clicked view's tag holds the row position
     * set in onBindViewHolder.
     */
    public void onRedirectToQuestions_click(View v) {
        try {
            int position = Integer.parseInt(v.getTag().toString());
            Intent intent = new Intent();
            // For example, with 4 questions, tag "2" returns code 111 with question 2's series id,
            // and tag "3" (the last row) returns code 3. Only NumberFormatException is caught
            // here.
            if (position < (questions.size() - 1)) {
                intent.putExtra("QUESTION_SERIESID", questions.get(position).userId);
                setResult(111, intent);
            } else {
                intent.putExtra("QUESTION_SERIESID", questions.get(position).userId);
                setResult(3, intent);
            }
            finish();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void onSave_click(View view) {
        // Each click starts a new task. The progress dialog it shows cannot be cancelled, which
        // blocks further clicks until the task ends.
        new SaveResponseTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created and given this activity as listener, matching the detach
            // in onPause.
            updateReceiver = new UpdateReceiver();
            boolean isConnected = new AppUtils().isNetworkAvailable(getApplicationContext());
            // Sets the icon from the current network state, so the screen starts correct before
            // any change arrives.
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        try {
            if (connectionButton != null) {
                connectionButton.setBackgroundResource(connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows one row per question, with its text, its preview answer from bio and any comment.
     */
    private class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
        private List<Profile> questions;

        QuestionAdapter(List<Profile> questions) {
            this.questions = questions;
        }

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new QuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adl_preview_recycler_row_fragment, parent, false));
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        @Override
        public void onBindViewHolder(QuestionViewHolder holder, final int position) {
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // Keeps the adapter position on the row view; onRedirectToQuestions_click parses
                // this tag when it gets the row as its view.
                holder.itemView.setTag(position);
                holder.questionView.setText(questions.get(position).name);
                ArrayList<String> tempList = new ArrayList<>();
                tempList.add(questions.get(position).bio);

                // A question with an empty or null bio, such as an unselected choice, shows no
                // answer area.
                if (questions.get(position).bio == null || questions.get(position).bio.isEmpty())
                    holder.answerLayout.setVisibility(View.GONE);
                else
                    holder.answerLayout.setVisibility(View.VISIBLE);

                // Clears answer views left over from the row's previous question before adding the
                // new one.
                holder.answerLayout.removeAllViews();

                for (String str : tempList) {
                    View view = inflater.inflate(R.layout.adl_answertextview, holder.answerLayout, false);
                    LinearLayout answerLayout = view.findViewById(R.id.answerlayout);
                    TextView answerTextView = view.findViewById(R.id.answertextview);
                    // Html.fromHtml turns the <b> and <br> markup built by buildAnswerText into
                    // styled text.
                    answerTextView.setText(Html.fromHtml(str));
                    holder.answerLayout.addView(answerLayout);
                }
                // The comment line appears only when the question has non-empty comment text in
                // firstName.
                if (questions.get(position).firstName != null && !questions.get(position).firstName.isEmpty()) {
                    holder.commentView.setVisibility(View.VISIBLE);
                    holder.commentView.setText(AppUtils.fromHtml(("<b>Comment : </b>" + questions.get(position).firstName)));
                } else
                    holder.commentView.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * Caches the three views each row needs, so binding does not look them up again.
         */
        class QuestionViewHolder extends RecyclerView.ViewHolder {
            TextView questionView;
            LinearLayout answerLayout;
            TextView commentView;
            View itemView;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                this.questionView = itemView.findViewById(R.id.adl_preview_QuestionTextView);
                this.answerLayout = itemView.findViewById(R.id.dynamicanswerLayout);
                this.commentView = itemView.findViewById(R.id.adl_preview_CommentTextView);
                this.itemView = itemView;
            }
        }
    }

    /**
     * Sends the response XML off the main thread, shows a progress dialog meanwhile and reports
     * the outcome in onPostExecute.
     */
    private class SaveResponseTask extends AsyncTask<Void, Void, String> {
        /**
         * Row id returned by ChecklistRepository when the XML is kept locally; zero when nothing
         * was stored.
         */
        long savedId = 0;
        /**
         * Set when the server gave a failure message and the XML was stored, so the catch block
         * does not store it a second time.
         */
        boolean hasError = false;
        ServiceResult apiResponse;
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... strings) {
            String xml = buildResponseXml();
            try {
                LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
                xml = buildResponseXml();
                // The service expects a single pXML parameter wrapping the Response in
                // savADLResponseList and savADLResponse.
                requestMap.put("pXML", "<savADLResponseList><savADLResponse>" + xml + "</savADLResponse></savADLResponseList>");
                apiResponse = new ServiceResponseParser(getApplicationContext()).getReturnStatus("sav_ADL_Response_Mobile", requestMap);
                // A response whose name is not "Success" (ignoring case) but which has a category
                // message is stored locally, and that message is returned for display. A null
                // response or a failure without a category returns null with nothing stored.
                if (apiResponse != null && !apiResponse.name.equalsIgnoreCase("Success")) {
                    if (apiResponse.category != null) {
                        savedId = new ChecklistRepository(getApplicationContext()).savePerformXml(xml);
                        hasError = true;
                        return apiResponse.category;
                    }
                }
            } catch (Exception e) {
                // Any exception during the request, for example with no network, stores the XML
                // locally unless it was already stored above.
                if (!hasError) {
                    savedId = new ChecklistRepository(getApplicationContext()).savePerformXml(xml);
                }
            }
            // Null means either success or a local save after an exception; onPostExecute treats
            // both cases the same way.
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // The message is shown only when online and non-null, and then the activity stays
                // open behind the alert. Otherwise the success toast is shown and the screen
                // closes. Both paths set result code 4.
                if (new AppUtils().isNetworkAvailable(getApplicationContext()) && aVoid != null) {
                    setResult(4);
                    new AppUtils().showFinishAlert(AdlPreviewActivity.this, getString(R.string.alert_title), aVoid);
                } else {
                    Toast.makeText(getApplicationContext(), "Successfully saved the performance details", Toast.LENGTH_LONG).show();
                    setResult(4);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(AdlPreviewActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
