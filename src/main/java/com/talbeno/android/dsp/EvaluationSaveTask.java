/*
 * Saves a staff evaluation in the background. The edited evaluation, the original evaluation and
 * either a competency or narrative text become one SaveEvaluationList XML string, chosen by the
 * numbered action type. That string is posted as the pXML parameter of the
 * sav_DSP_Evaluation_Mobile call through ResponseParser. The constructor fixes the completion user
 * and time, onPreExecute shows a modal progress dialog, and doInBackground builds and sends the
 * XML. If that call throws, doInBackground writes an XML copy through AppDatabaseHelper instead,
 * reusing or rewriting parts of any copy already stored, and patches the response object.
 * onPostExecute dismisses the dialog, then shows an error alert or writes an audit record and
 * notifies the listener, reading the response and resultId that doInBackground left behind.
 */
package com.talbeno.android.dsp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.ClientProfile;
import app.model.EvaluationNarrative;
import app.model.Preview;
import app.model.Order;
import app.model.Schedule;
import app.model.ScheduleEntry;

import app.sync.AppUtils;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import adapter3.SelectionListener;

import app.audit.AuditLogTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Runs with no input and no progress values; its String result is treated by onPostExecute as an
 * error message. Every return in doInBackground is null. So the choice between the success path
 * and the error alert comes down to the response object that doInBackground leaves in the response
 * field.
 */
class EvaluationSaveTask extends AsyncTask<Void, Void, String> {
    /**
     * Starts as the edited evaluation passed in. After a successful call doInBackground replaces
     * it with whatever the service returns, which may be null. When the call throws it keeps the
     * edited object, which the fallback then patches with original values before onPostExecute
     * passes it to the listener.
     */
    private ClientProfile response = null;
    /**
     * Listener told about a successful save; onPostExecute clears it afterwards, so each task
     * notifies it at most once.
     */
    private SelectionListener callback = null;
    /**
     * Application object cast from the activity's application context; supplies the current user's
     * name and id and the system user id written into every payload.
     */
    private GlobalData globalData = null;
    /**
     * Hosting activity, used for the application context, the progress dialog, string resources
     * and alerts; the task touches it again in onPostExecute on the UI thread.
     */
    private Activity activity = null;
    /**
     * Narrative texts (strength, improvement, not yet addressed, development plan, employee
     * comments) sent only by action 2 and its offline fallback.
     */
    private EvaluationNarrative narrative = null;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so onPostExecute relies on
     * onPreExecute having run first.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Its title picks the tool layout ("INTERVIEW_TOOL", "WRITTEN_TOOL", "ADDENDUM" or anything
     * else); width is sent as EmployeeID, source as EvaluationType and, for several actions,
     * durationMs as EvaluationTypeID.
     */
    private Preview evaluationInfo = null;
    /**
     * Stays empty when the application has no user details, which yields empty CreatedBy and
     * PreparedByUserName elements.
     */
    private String userName = "";
    /**
     * Filled only in the constructor, and only for interview and written tools whose stage weight
     * is not 1; otherwise it and the date below stay empty and the CompletedBy elements are sent
     * empty.
     */
    private String completedByUserId = "";
    private String completedByDateTime = "";
    /**
     * Numeric action code, 1 to 7, that doInBackground uses to pick the payload layout. Any other
     * value leaves pXML null, and null is what goes into the request map.
     */
    private int actionType;
    /**
     * Single competency with its skills; action 3 serialises it through buildCompetencyXml and, in
     * the fallback, merges it into the stored competency list.
     */
    private Order competency;
    /**
     * Record id handed to the audit log; each action branch sets it from the evaluation id and a
     * positive id from the service result replaces it.
     */
    private int resultId = 0;
    /**
     * Evaluation as it was before editing; the source of most header fields in actions 1, 4, 6, 7
     * and in all fallback payloads. The constructor checks it for null when choosing the
     * completion stamp.
     */
    private ClientProfile originalEvaluation;

    /**
     * Stores every argument, then derives userName and the completion stamp once, so every payload
     * built later by this task carries the same completion values. The parent activity's
     * application context must be a GlobalData and evaluationInfo must be non-null, because its
     * title is read here.
     */
    EvaluationSaveTask(ClientProfile evaluationResponse, ClientProfile evaluationORG, int action, Order competency,
                       SelectionListener onCompletionListener, Activity parentActivity,
                       EvaluationNarrative narrative, Preview evaluationInfo) {
        originalEvaluation = evaluationORG;
        this.competency = competency;
        actionType = action;
        // A ClassCastException here means the application class is not GlobalData; nothing else in
        // the task can run without it.
        globalData = (GlobalData) parentActivity.getApplicationContext();
        this.narrative = narrative;
        this.evaluationInfo = evaluationInfo;

        // Routed through the setter so the listener is stored the same way it is cleared in
        // onPostExecute.
        setCallback(onCompletionListener);
        activity = parentActivity;
        response = evaluationResponse;
        // Both the application object and its user details are checked, so a missing login leaves
        // userName empty instead of throwing.
        if (globalData != null && globalData.getUserDetails() != null)
            userName = globalData.getUserDetails().userName;

        // Only interview and written tools get a completion stamp. For example, an interview tool
        // whose original stage weight is 2 gets the current user's id and the current ISO
        // date-time, while a weight of 1 or any other title leaves both fields empty.
        if (this.evaluationInfo.title.equalsIgnoreCase("INTERVIEW_TOOL") || this.evaluationInfo.title.equalsIgnoreCase("WRITTEN_TOOL")) {
            // The original evaluation's stage decides when it exists. The edited response's weight
            // is consulted only when no original was passed, so a null original does not throw
            // here.
            if (originalEvaluation != null && originalEvaluation.weight != 1 && globalData != null) {
                completedByUserId = String.valueOf(globalData.getUserDetails().userId);
                AppUtils appUtils = new AppUtils();
                completedByDateTime = appUtils.getNowDateTimeIso();
            } else if (originalEvaluation == null && response != null && response.weight != 1 && globalData != null) {
                // Same stamp as the branch above: the user id as text and the current moment from
                // AppUtils in ISO form.
                completedByUserId = String.valueOf(globalData.getUserDetails().userId);
                AppUtils appUtils = new AppUtils();
                completedByDateTime = appUtils.getNowDateTimeIso();
            } else {
                // Stage weight 1, or no usable source, means the evaluation is not yet completed
                // by anyone, so both completion fields are sent empty.
                completedByUserId = "";
                completedByDateTime = "";
            }
        } else {
            // Titles other than the interview and written tools never carry a completion stamp
            // from this constructor.
            completedByUserId = "";
            completedByDateTime = "";
        }

    }

    /**
     * Rearranges month-day-year text with dashes into year-month-day text with dashes for the
     * service. Any failure, including null input (DateFormat.parse throws NullPointerException) or
     * text that does not start with that pattern, returns the input unchanged, so null stays null
     * and empty text stays empty.
     */
    private String convertDate(String inputDate) {
        String convertedDate = inputDate;
        try {
            // New formatter objects per call mean no SimpleDateFormat instance is ever shared
            // between the background thread and other threads. Parsing is lenient by default, so
            // out-of-range parts roll over, and text after a matching date prefix is ignored.
            DateFormat sourceFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = sourceFormat.parse(inputDate);
            convertedDate = targetFormat.format(date);
        } catch (Exception ex) {
            // Hide exception
        }
        // Holds either the reformatted date or, after a caught exception, the untouched input.
        return convertedDate;
    }

    /**
     * Used before escapeXml so a null field becomes an empty element body. Java string
     * concatenation would otherwise write the four letters null into the XML wherever escapeXml is
     * applied without it.
     */
    private String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * The ampersand must be replaced first; otherwise the "&" inside the entities added later
     * would be escaped again. For example, "a<b & c" becomes "a&lt;b &amp; c". Null input stays
     * null.
     */
    private String escapeXml(String value) {
        if (value == null)
            return null;
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Serialises a whole list of competencies, each with its skills, into one
     * EvaluationCompetencyList element. The action 3 fallback uses it to rebuild the stored list
     * after merging. An empty list gives just the opening and closing list tags; a null list or a
     * null skills list throws.
     */
    private String buildCompetencyListXml(List<Order> competencies) {
        StringBuilder xml = new StringBuilder();
        final int count = competencies.size();
        for (int i = 0; i < count; i++) {

            // A fresh builder per competency keeps each competency's skill rows inside its own
            // EvaluationStatusDetailsList.
            StringBuilder commentsXml = new StringBuilder();

            int size = competencies.get(i).skills.size();
            for (int j = 0; j < size; j++) {
                // A skill status of 0 is written as an empty EvaluationStatus element: status 3
                // gives 3 between the tags, status 0 gives nothing. Free-text fields are
                // null-guarded and escaped, while the id fields are written as plain numbers.
                commentsXml.append("<EvaluationStatusDetails>"
                        + "<EvaluationStatusID>"
                        + competencies.get(i).skills.get(j).evaluationStatusId
                        + "</EvaluationStatusID>"
                        + "<SkillID>"
                        + competencies.get(i).skills.get(j).skillId
                        + "</SkillID>"
                        + "<EvaluationStatus>"
                        + (competencies.get(i).skills.get(j).evaluationStatus == 0 ? "" : competencies.get(i).skills
                        .get(j).evaluationStatus) + "</EvaluationStatus>"
                        + "<IHave>"
                        + escapeXml(emptyIfNull(competencies.get(i).skills
                        .get(j).iHave)) + "</IHave>"
                        + "<IPlanTo>"
                        + escapeXml(emptyIfNull(competencies.get(i).skills.get(j).iPlanTo))
                        + "</IPlanTo>" + "</EvaluationStatusDetails>");
            }
            // Comments goes through escapeXml without emptyIfNull, so a null comment is
            // concatenated as null; GoalComments is null-guarded.
            xml.append("<EvaluationCompetency>"
                    + "<SaveEditCommentsFLAG>"
                    + competencies.get(i).saveEditCommentsFlag + "</SaveEditCommentsFLAG>"
                    + "<EvaluationCompetencyID>"
                    + competencies.get(i).evaluationCompetencyId + "</EvaluationCompetencyID>"
                    + "<GoalID>" + competencies.get(i).goalId + "</GoalID>"
                    + "<CompetencyID>" + competencies.get(i).competencyId + "</CompetencyID>"
                    + "<Comments>" + escapeXml(competencies.get(i).comments) + "</Comments>"
                    + "<EvaluationGoalID>" + competencies.get(i).evaluationGoalId
                    + "</EvaluationGoalID>" + "<GoalComments>"
                    + escapeXml(emptyIfNull(competencies.get(i).goalComments))
                    + "</GoalComments>"
                    + "<EvaluationStatusDetailsList>" + commentsXml.toString() + "</EvaluationStatusDetailsList>"
                    + "</EvaluationCompetency>");
        }
        // The list wrapper is added here, unlike buildCompetencyXml, whose callers add it
        // themselves.
        return "<EvaluationCompetencyList>" + xml.toString() + "</EvaluationCompetencyList>";
    }

    /**
     * Serialises only the competency field as a single EvaluationCompetency element with one
     * EvaluationStatusDetails row per skill. The caller must wrap it in EvaluationCompetencyList,
     * and competency and its skills must be non-null.
     */
    private String buildCompetencyXml() {
        StringBuilder xml = new StringBuilder();
        List<ScheduleEntry> list = competency.skills;
        final int count = list.size();
        for (int i = 0; i < count; i++) {
            // Same skill row layout and zero-to-empty status rule as in buildCompetencyListXml, so
            // the service and the stored copy see one format for both.
            xml.append("<EvaluationStatusDetails>"
                    + "<EvaluationStatusID>" + list.get(i).evaluationStatusId + "</EvaluationStatusID>"
                    + "<SkillID>" + list.get(i).skillId + "</SkillID>" + "<EvaluationStatus>"
                    + (list.get(i).evaluationStatus == 0 ? "" : list.get(i).evaluationStatus)
                    + "</EvaluationStatus>" + "<IHave>"
                    + escapeXml(emptyIfNull(list.get(i).iHave)) + "</IHave>"
                    + "<IPlanTo>" + escapeXml(emptyIfNull(list.get(i).iPlanTo)) + "</IPlanTo>"
                    + "</EvaluationStatusDetails>");
        }
        // Field order matches the list builder so a stored competency segment can be swapped for
        // either output.
        return "<EvaluationCompetency>"
                + "<SaveEditCommentsFLAG>" + this.competency.saveEditCommentsFlag + "</SaveEditCommentsFLAG>"
                + "<EvaluationCompetencyID>" + this.competency.evaluationCompetencyId + "</EvaluationCompetencyID>"
                + "<GoalID>" + this.competency.goalId + "</GoalID>"
                + "<CompetencyID>" + this.competency.competencyId + "</CompetencyID>"
                + "<Comments>" + escapeXml(this.competency.comments) + "</Comments>"
                + "<EvaluationGoalID>" + this.competency.evaluationGoalId + "</EvaluationGoalID>"
                + "<GoalComments>" + escapeXml(emptyIfNull(this.competency.goalComments)) + "</GoalComments>"
                + "<EvaluationStatusDetailsList>" + xml.toString() + "</EvaluationStatusDetailsList>"
                + "</EvaluationCompetency>";
    }

    /**
     * Lists the additional-skill ids from response.selectedIds as DelAdditionalSkill elements. For
     * ids 4 and 9 this gives two elements, each preceded by a space; a null list gives an empty
     * string and an empty DelAdditionalSkillSet in the payload.
     */
    private String buildDelAdditionalSkillsXml() {
        StringBuilder xml = new StringBuilder();

        if (response.selectedIds != null) {
            int excludeSkillLength = response.selectedIds.size();

            for (int j = 0; j < excludeSkillLength; j++) {
                // String.valueOf turns each list element into text whatever its boxed type.
                xml.append(" <DelAdditionalSkill> <AdditionalSkillID>" + String.valueOf(response.selectedIds.get(j)) + "</AdditionalSkillID></DelAdditionalSkill>");
            }

        }

        return xml.toString();
    }

    /**
     * Builds a one-row placeholder competency list from the response's first document, its first
     * competency and that competency's first skill, with zero ids and empty texts elsewhere. For
     * example, goal 12, competency 5 and skill 30 yield those three ids with
     * EvaluationCompetencyID 0.
     */
    private String buildDefaultCompetencyXml() {
        try {
            // Null entries at index 0 become 0 through the checks below. A null documents list or
            // an empty document, competency or skill list throws, and the catch turns that into an
            // empty competency list.
            ArrayList<Schedule> item = response.documents;
            return "<EvaluationCompetencyList>" + "<EvaluationCompetency>"
                    + "<SaveEditCommentsFLAG>0</SaveEditCommentsFLAG>"
                    + "<EvaluationCompetencyID>0</EvaluationCompetencyID>"
                    + "<GoalID>" + (item.get(0) == null ? 0 : item.get(0).goalId) + "</GoalID>"
                    + "<CompetencyID>"
                    + (item.get(0) == null || item.get(0).competencies.get(0) == null ? 0 : item
                    .get(0).competencies.get(0).competencyId) + "</CompetencyID>" + "<Comments/>"
                    + "<EvaluationGoalID>0</EvaluationGoalID>"
                    + "<GoalComments></GoalComments>"
                    + "<EvaluationStatusDetailsList>"
                    + "<EvaluationStatusDetails>"
                    + "<EvaluationStatusID>0</EvaluationStatusID>"
                    + "<SkillID>"
                    + (item.get(0) == null || item.get(0).competencies.get(0) == null
                    || item.get(0).competencies.get(0).skills.get(0) == null ? 0 : item
                    .get(0).competencies.get(0).skills.get(0).skillId) + "</SkillID>"
                    + "<EvaluationStatus></EvaluationStatus>" + "<IHave></IHave>"
                    + "<IPlanTo></IPlanTo>" + "</EvaluationStatusDetails>"
                    + "</EvaluationStatusDetailsList>" + "</EvaluationCompetency>"
                    + "</EvaluationCompetencyList>";
        } catch (Exception ex) {
            // Any failure while reading the first document, competency or skill leaves the new
            // evaluation with no competency rows instead of aborting the save.
            return "<EvaluationCompetencyList>" + "</EvaluationCompetencyList>";
        }
    }

    /**
     * Lists the response's goals as EvaluationAdditionalSkills elements, keeping only entries
     * whose quantity is exactly 1. Goals with quantities 1, 0 and 1 give two elements; a null
     * goals list gives an empty string.
     */
    private String buildAdditionalSkillsXml() {
        StringBuilder xml = new StringBuilder();

        if (response.goals != null) {
            int additionalSkillLength = response.goals.size();

            for (int j = 0; j < additionalSkillLength; j++) {
                if (response.goals.get(j).quantity == 1) {
                    // Each entry's itemId becomes the additional-skill id and its itemName,
                    // escaped, the skill text; a null itemName is concatenated as null.
                    xml.append(" <EvaluationAdditionalSkills> <EvaluationAdditionalSkillID>" + response.goals.get(j).itemId + "</EvaluationAdditionalSkillID><AdditionalSkill>" + escapeXml(response.goals.get(j).itemName) + "</AdditionalSkill></EvaluationAdditionalSkills>");
                }
            }
        }

        return xml.toString();
    }

    /**
     * Builds the header block that sits between EmployeeComments and EvaluationStageID, reading
     * originalEvaluation, which must be non-null. Interview tools send every date, supervisor
     * comments, IsSDS, relation and preparer details. Written tools blank the rating dates and
     * supervisor comments and fix IsSDS at 0. Every other title blanks the preparer and completion
     * elements even if the constructor set a stamp.
     */
    private String buildEvaluationHeaderXml() {
        String xml = "";
        if (this.evaluationInfo.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
            // All four dates pass through convertDate. WrittenSubmittedDateTime is taken from the
            // clock at the moment this string is built, so the online payload and a fallback copy
            // built later carry different times.
            xml = "<RatingStartDate>" + convertDate(this.originalEvaluation.street)
                    + "</RatingStartDate><RatingEndDate>"
                    + convertDate(this.originalEvaluation.city)
                    + "</RatingEndDate>" + "<AppointedOnCurrentPosition>"
                    + convertDate(this.originalEvaluation.lastName)
                    + "</AppointedOnCurrentPosition>" + "<EvaluationDate>"
                    + convertDate(this.originalEvaluation.firstName)
                    + "</EvaluationDate>" + "<EvaluationType>"
                    + this.evaluationInfo.source + "</EvaluationType>"
                    + "<EvaluationTypeID>"
                    + this.originalEvaluation.revision
                    + "</EvaluationTypeID>" + "<Sup_Comments> "
                    + escapeXml(this.originalEvaluation.endDate)
                    + "</Sup_Comments>" + "<IsSDS>"
                    + this.originalEvaluation.status + "</IsSDS>"
                    + "<RelationID>" + this.originalEvaluation.score
                    + "</RelationID>" + " <PreparedBy>"
                    + escapeXml(emptyIfNull(this.originalEvaluation.statusNote))
                    + "</PreparedBy>" + "<PreparedByUserName>"
                    + userName
                    + "</PreparedByUserName>" + "<WrittenSubmittedDateTime>"
                    + new AppUtils().getNowDateTimeIso()
                    + "</WrittenSubmittedDateTime>" + "<CompletedByUserID>"
                    + completedByUserId
                    + "</CompletedByUserID>" + "<CompletedByDateTime>" + completedByDateTime + "</CompletedByDateTime>";
        } else if (this.evaluationInfo.title.equalsIgnoreCase("WRITTEN_TOOL")) {
            // Written tools never send rating dates or supervisor comments, and IsSDS is the
            // constant 0 instead of the original's status.
            xml = "<RatingStartDate></RatingStartDate>"
                    + "<RatingEndDate></RatingEndDate>"
                    + "<AppointedOnCurrentPosition>"
                    + convertDate(this.originalEvaluation.lastName)
                    + "</AppointedOnCurrentPosition>" + "<EvaluationDate>"
                    + convertDate(this.originalEvaluation.firstName)
                    + "</EvaluationDate>" + "<EvaluationType>"
                    + this.evaluationInfo.source + "</EvaluationType>"
                    + "<EvaluationTypeID>"
                    + this.originalEvaluation.revision
                    + "</EvaluationTypeID>" + "<Sup_Comments></Sup_Comments>"
                    + "<IsSDS>0</IsSDS>" + "<RelationID>"
                    + this.originalEvaluation.score + "</RelationID>"
                    + " <PreparedBy>"
                    + escapeXml(emptyIfNull(this.originalEvaluation.statusNote)) + "</PreparedBy>"
                    + "<PreparedByUserName>"
                    + userName + "</PreparedByUserName>"
                    + "<WrittenSubmittedDateTime>"
                    + new AppUtils().getNowDateTimeIso()
                    + "</WrittenSubmittedDateTime>" + "<CompletedByUserID>"
                    + completedByUserId + "</CompletedByUserID>"
                    + "<CompletedByDateTime>" + completedByDateTime + "</CompletedByDateTime>";
        } else {
            // Only in this layout are the converted rating dates null-guarded, and the PreparedBy,
            // WrittenSubmittedDateTime and CompletedBy elements are always empty.
            xml = "<RatingStartDate>"
                    + emptyIfNull(convertDate(this.originalEvaluation.street))
                    + "</RatingStartDate><RatingEndDate>"
                    + emptyIfNull(convertDate(this.originalEvaluation.city))
                    + "</RatingEndDate>" + "<AppointedOnCurrentPosition>"
                    + convertDate(this.originalEvaluation.lastName)
                    + "</AppointedOnCurrentPosition>" + "<EvaluationDate>"
                    + convertDate(this.originalEvaluation.firstName)
                    + "</EvaluationDate>" + "<EvaluationType>"
                    + this.evaluationInfo.source + "</EvaluationType> "
                    + "<EvaluationTypeID>"
                    + this.originalEvaluation.revision
                    + "</EvaluationTypeID>" + "<Sup_Comments>"
                    + escapeXml(emptyIfNull(this.originalEvaluation.endDate))
                    + "</Sup_Comments>" + "<IsSDS>"
                    + this.originalEvaluation.status + "</IsSDS>"
                    + "<RelationID>"
                    + this.originalEvaluation.score
                    + "</RelationID>" + "<PreparedBy></PreparedBy>"
                    + "<PreparedByUserName></PreparedByUserName>"
                    + "<WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                    + "<CompletedByUserID></CompletedByUserID>"
                    + "<CompletedByDateTime></CompletedByDateTime>";

        }

        // Empty only if evaluationInfo.title matched none of the branches, which cannot happen
        // because the last branch is a plain else.
        return xml;
    }

    /**
     * Queues one audit record for the saved evaluation through AuditLogTask. The client id is
     * evaluationInfo.width, or 0 when evaluationInfo is null, and the provider, location and
     * service ids are 0. The record id, action and description come from the caller. Any
     * exception, including a missing user, is printed and swallowed, so auditing cannot stop the
     * listener from being notified.
     */
    private void logAudit(int basicId, String action, String description) {

        try {
            int careProviderId = 0;
            int locationId = 0;
            int serviceId = 0;
            int basicIdVal = 0;
            if (evaluationInfo != null)
                basicIdVal = evaluationInfo.width;
            int clientID = basicIdVal != 0 ? basicIdVal : 0;
            // The user name is read again from the application object at this point, not from the
            // userName field, so a null user detail throws here and is caught below.
            AuditLogCommonModel auditlogModel = new AuditLogTask().buildAuditModel(clientID, careProviderId, locationId,
                    serviceId, basicId, ((GlobalData) activity.getApplicationContext()).getUserDetails().userName,
                    action, null, "DSP_EVALUATION", description);
            // Built with the same context and constructor arguments as the helper used by the
            // fallback path in doInBackground.
            AppDatabaseHelper helper = new AppDatabaseHelper(activity.getApplicationContext(), 74);
            AuditLogTask auditlog = new AuditLogTask(activity, helper, auditlogModel);
            // Runs the audit write as its own asynchronous task; this method returns before the
            // record is stored.
            auditlog.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds the payload for actionType, posts it, and on any exception from the call falls back
     * to storing an XML copy locally. Fallbacks for actions 4 to 7 return directly; the others
     * fall through to the final return. resultId is set in each branch before the call so the
     * audit log has an id even when the service returns none.
     */
    @Override
    protected String doInBackground(Void... arg0) {
        String pXML = null;
        String competencyXML = null;
        // Read for every action, so a missing system user throws before any XML is built and the
        // task ends with an uncaught exception.
        String sysUserId = globalData.getSystemUser().sysUserId;

        // Action 1 saves the evaluation header with SaveFlag1 1 and NarrativeFlag 0. The
        // competency list is empty for written tools or for an existing evaluation, that is
        // originalEvaluation.clientId above 0. Otherwise it gets one placeholder competency from
        // buildDefaultCompetencyXml; for example, clientId 0 on an interview tool gets the
        // placeholder row.
        if (1 == actionType) {
            if (evaluationInfo.title.equalsIgnoreCase("WRITTEN_TOOL") || originalEvaluation.clientId > 0) {
                competencyXML = "<EvaluationCompetencyList></EvaluationCompetencyList>";
            } else {
                competencyXML = buildDefaultCompetencyXml();
            }
            // Header fields come from buildEvaluationHeaderXml, and the identifying fields after
            // it come from the original evaluation. competencyXML is kept in a local because the
            // fallback reuses it when nothing is stored.
            pXML = "<SaveEvaluationList>"
                    + "<SaveEvaluation>"
                    + "<EvaluationDetails>"
                    + "<SaveFlag1>1</SaveFlag1>"

                    + "<NarrativeFlag>0</NarrativeFlag>"
                    + "<EvaluationID>"
                    + this.originalEvaluation.clientId
                    + "</EvaluationID>"
                    + "<EmployeeID>"
                    + this.evaluationInfo.width
                    + "</EmployeeID>"
                    + "<Strength></Strength>"
                    + "<Improvement></Improvement>"
                    + "<NotYetAddressed></NotYetAddressed>"
                    + "<DevelopmentPlan></DevelopmentPlan>"
                    + "<EmployeeComments></EmployeeComments>"
                    + buildEvaluationHeaderXml()
                    + "<EvaluationStageID>"
                    + originalEvaluation.weight
                    + "</EvaluationStageID>"
                    + "<EvaluationTypeDueID>"
                    + ((originalEvaluation.maxRetries == 0) ? "" : originalEvaluation.maxRetries)
                    + "</EvaluationTypeDueID>"
                    + "<EvaluationLinkID>"
                    + originalEvaluation.sortOrder
                    + "</EvaluationLinkID>"
                    + "<ClientID>"
                    + originalEvaluation.length
                    + "</ClientID>"
                    + "<FirstName>"
                    + escapeXml(emptyIfNull(originalEvaluation.admitDate))
                    + "</FirstName>"
                    + "<LastName>"
                    + escapeXml(emptyIfNull(originalEvaluation.dischargeDate))
                    + "</LastName>"
                    + "<EmailAddress>"
                    + escapeXml(emptyIfNull(originalEvaluation.referralSource))
                    + "</EmailAddress>"
                    + "<CreatedBy>"
                    + userName
                    + "</CreatedBy>"
                    + "<CreatedDate>"
                    + new AppUtils().getTodayIsoDate()
                    + "</CreatedDate>"
                    + "<URL>"
                    + escapeXml(emptyIfNull(originalEvaluation.provider))
                    + "</URL>"
                    + "<SysUserId>"
                    + sysUserId
                    + "</SysUserId>"
                    + competencyXML
                    + "<DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                    + "</EvaluationDetails>"
                    + "</SaveEvaluation>"
                    + "</SaveEvaluationList>";
            // Action 1 audits against the original evaluation's id, even when that id is 0 for a
            // new evaluation.
            resultId = originalEvaluation.clientId;
        } else if (2 == actionType) {
            // Action 2 saves only the narrative, with both flags 1. The texts come from the
            // narrative object and the dates from the edited response. Identifying fields such as
            // ClientID, FirstName and LastName are sent as fixed zeros.
            pXML = "<SaveEvaluationList>"
                    + "<SaveEvaluation>"
                    + "<EvaluationDetails>"
                    + "<SaveFlag1>1</SaveFlag1>"

                    + "<NarrativeFlag>1</NarrativeFlag>"
                    + "<EvaluationID>"
                    + (response.clientId == -1 ? 0 : response.clientId)
                    + "</EvaluationID>"
                    + "<EmployeeID>"
                    + this.evaluationInfo.width
                    + "</EmployeeID>"
                    + "<Strength>"
                    + escapeXml(this.narrative.strength)
                    + "</Strength>"
                    + "<Improvement>"
                    + escapeXml(this.narrative.improvement)
                    + "</Improvement>"
                    + "<NotYetAddressed>"
                    + escapeXml(this.narrative.notYetAddressed)
                    + "</NotYetAddressed>"
                    + "<DevelopmentPlan>"
                    + escapeXml(this.narrative.developmentPlan)
                    + "</DevelopmentPlan>"
                    + "<EmployeeComments>"
                    + escapeXml(this.narrative.employeeComments)
                    + "</EmployeeComments>"
                    + "<RatingStartDate>"
                    + convertDate(response.street)
                    + "</RatingStartDate>"
                    + "<RatingEndDate>"
                    + convertDate(response.city)
                    + "</RatingEndDate>"
                    + "<AppointedOnCurrentPosition>"
                    + convertDate(response.lastName)
                    + "</AppointedOnCurrentPosition>"
                    + "<EvaluationDate>"
                    + convertDate(response.firstName)
                    + "</EvaluationDate>"
                    + "<EvaluationType>"
                    + this.evaluationInfo.source
                    + "</EvaluationType>"
                    + "<EvaluationTypeID>"
                    + this.evaluationInfo.durationMs
                    + "</EvaluationTypeID>"
                    + "<Sup_Comments></Sup_Comments>"
                    + "<IsSDS>"
                    + response.status
                    + "</IsSDS>"
                    + "<RelationID>"
                    + response.score
                    + "</RelationID>"
                    + "<PreparedBy></PreparedBy>"
                    + "<PreparedByUserName></PreparedByUserName>"
                    + "<WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                    + "<CompletedByUserID>"
                    + completedByUserId
                    + "</CompletedByUserID>"
                    + "<CompletedByDateTime>"
                    + completedByDateTime
                    + "</CompletedByDateTime>"
                    + "<EvaluationStageID>"
                    + response.weight
                    + "</EvaluationStageID>"
                    + "<EvaluationTypeDueID>"
                    + ((response.maxRetries == 0) ? "" : response.maxRetries)
                    + "</EvaluationTypeDueID>"
                    + "<EvaluationLinkID>0</EvaluationLinkID><ClientID>0</ClientID><FirstName>0</FirstName><LastName>0</LastName><EmailAddress></EmailAddress>"
                    + "<CreatedBy>"
                    + userName
                    + "</CreatedBy>"
                    + "<CreatedDate>"
                    + new AppUtils().getTodayIsoDate()
                    + "</CreatedDate>"
                    + "<URL></URL>"
                    + "<SysUserId>"
                    + sysUserId
                    + "</SysUserId>"
                    + "<EvaluationCompetencyList></EvaluationCompetencyList><DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                    + "</EvaluationDetails>"
                    + "</SaveEvaluation>"
                    + "</SaveEvaluationList>";
            resultId = response.clientId == -1 ? 0 : response.clientId;


        } else if (3 == actionType) {
            // Action 3 saves one competency with SaveFlag1 0 and NarrativeFlag 0, blank header
            // dates and the competency serialised by buildCompetencyXml inside the list wrapper;
            // additional-skill sets are empty.
            pXML = "<SaveEvaluationList>"
                    + "<SaveEvaluation>"
                    + "<EvaluationDetails>"

                    + "<SaveFlag1>0</SaveFlag1>" + "<NarrativeFlag>0</NarrativeFlag>"
                    + "<EvaluationID>"
                    + (response.clientId == -1 ? 0 : response.clientId)
                    + "</EvaluationID>" + "<EmployeeID>"
                    + this.evaluationInfo.width + "</EmployeeID>"
                    + "<Strength></Strength>" + "<Improvement></Improvement>"
                    + "<NotYetAddressed></NotYetAddressed>"
                    + "<DevelopmentPlan></DevelopmentPlan>"
                    + "<EmployeeComments></EmployeeComments>"
                    + "<RatingStartDate></RatingStartDate>"
                    + "<RatingEndDate></RatingEndDate>"
                    + "<AppointedOnCurrentPosition></AppointedOnCurrentPosition>"
                    + "<EvaluationDate></EvaluationDate>" + "<EvaluationType>"
                    + this.evaluationInfo.source + "</EvaluationType>"
                    + "<EvaluationTypeID>"
                    + this.evaluationInfo.durationMs
                    + "</EvaluationTypeID>" + "<Sup_Comments></Sup_Comments>"
                    + "<IsSDS>" + response.status + "</IsSDS>"
                    + "<RelationID>" + response.score + "</RelationID>"
                    + "<PreparedBy></PreparedBy>"
                    + "<PreparedByUserName></PreparedByUserName>"
                    + "<WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                    + "<CompletedByUserID>" + completedByUserId
                    + "</CompletedByUserID>" + "<CompletedByDateTime>"
                    + completedByDateTime + "</CompletedByDateTime>"
                    + "<EvaluationStageID>" + response.weight
                    + "</EvaluationStageID>" + "<EvaluationTypeDueID>"
                    + ((response.maxRetries == 0) ? "" : response.maxRetries)
                    + "</EvaluationTypeDueID>"
                    + "<EvaluationLinkID>0</EvaluationLinkID>"
                    + "<ClientID>0</ClientID>" + "<FirstName></FirstName>"
                    + "<LastName></LastName>"
                    + "<EmailAddress></EmailAddress>" + "<CreatedBy>"
                    + userName + "</CreatedBy>" + "<CreatedDate>"
                    + new AppUtils().getTodayIsoDate()
                    + "</CreatedDate>" + "<URL></URL>" + "<SysUserId>"
                    + sysUserId + "</SysUserId>" + "<EvaluationCompetencyList>"
                    + buildCompetencyXml() + "</EvaluationCompetencyList>"
                    + "<DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                    + "</EvaluationDetails>" + "</SaveEvaluation>"
                    + "</SaveEvaluationList>";
            resultId = response.clientId == -1 ? 0 : response.clientId;

        } else if (5 == actionType) {
            // Action 5 saves additional skills: the DelAdditionalSkillSet gets the ids from
            // response.selectedIds, and the EvaluationAdditionalSkillsList gets the response goals
            // whose quantity is 1. Dates come from the edited response, and the competency list is
            // empty.
            pXML = "<SaveEvaluationList>"
                    + "<SaveEvaluation>"
                    + "<EvaluationDetails>"
                    + "<SaveFlag1>0</SaveFlag1>" +
                    "<NarrativeFlag>0</NarrativeFlag>"
                    + "<EvaluationID>"
                    + (response.clientId == -1 ? 0 : response.clientId)
                    + "</EvaluationID>" + "<EmployeeID>"
                    + this.evaluationInfo.width + "</EmployeeID>"
                    + "<Strength></Strength>" + "<Improvement></Improvement>"
                    + "<NotYetAddressed></NotYetAddressed>"
                    + "<DevelopmentPlan></DevelopmentPlan>"
                    + "<EmployeeComments></EmployeeComments>"
                    + "<RatingStartDate>"
                    + convertDate(response.street) + "</RatingStartDate>"
                    + "<RatingEndDate>" + convertDate(response.city)
                    + "</RatingEndDate>" + "<AppointedOnCurrentPosition>"
                    + convertDate(response.lastName)
                    + "</AppointedOnCurrentPosition>" + "<EvaluationDate> "
                    + convertDate(response.firstName)
                    + "</EvaluationDate>" + "<EvaluationType>"
                    + this.evaluationInfo.source + "</EvaluationType>"
                    + "<EvaluationTypeID>"
                    + this.evaluationInfo.durationMs
                    + "</EvaluationTypeID>" + "<Sup_Comments></Sup_Comments>"
                    + "<IsSDS>" + response.status + "</IsSDS>"
                    + "<RelationID>" + response.score + "</RelationID>"
                    + "<PreparedBy></PreparedBy>"
                    + "<PreparedByUserName></PreparedByUserName>"
                    + "<WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                    + "<CompletedByUserID>" + completedByUserId
                    + "</CompletedByUserID>" + "<CompletedByDateTime>"
                    + completedByDateTime + "</CompletedByDateTime>"
                    + "<EvaluationStageID>" + response.weight
                    + "</EvaluationStageID>" + "<EvaluationTypeDueID>"
                    + ((response.maxRetries == 0) ? "" : response.maxRetries)
                    + "</EvaluationTypeDueID>"
                    + "<EvaluationLinkID>0</EvaluationLinkID>"
                    + "<ClientID>0</ClientID>" + "<FirstName></FirstName>"
                    + "<LastName></LastName>"
                    + "<EmailAddress></EmailAddress>" + "<CreatedBy>"
                    + userName + "</CreatedBy>" + "<CreatedDate>"
                    + new AppUtils().getTodayIsoDate()
                    + "</CreatedDate>" + "<URL></URL>" + "<SysUserId>"
                    + sysUserId + "</SysUserId>"
                    + "<EvaluationCompetencyList></EvaluationCompetencyList>"
                    + "<DelAdditionalSkillSet>"
                    + buildDelAdditionalSkillsXml()
                    + "</DelAdditionalSkillSet>"
                    + "<EvaluationAdditionalSkillsList>"
                    + buildAdditionalSkillsXml()
                    + "</EvaluationAdditionalSkillsList>"
                    + "</EvaluationDetails>" + "</SaveEvaluation>"
                    + "</SaveEvaluationList>";
            resultId = response.clientId == -1 ? 0 : response.clientId;

        } else if (4 == actionType) {
            // Action 4 sends the header from the original evaluation, including its supervisor
            // comments in Sup_Comments, but takes the stage and due ids from the edited response.
            // Both flags are 1.
            pXML = "<SaveEvaluationList>" + "<SaveEvaluation>"
                    + "<EvaluationDetails>"
                    + "<SaveFlag1>1</SaveFlag1><NarrativeFlag>1</NarrativeFlag>"
                    + "<EvaluationID>"
                    + (response.clientId == -1 ? 0 : response.clientId)
                    + "</EvaluationID>" + "<EmployeeID>"
                    + this.evaluationInfo.width + "</EmployeeID>"
                    + "<Strength></Strength>" + "<Improvement></Improvement>"
                    + "<NotYetAddressed></NotYetAddressed>"
                    + "<DevelopmentPlan></DevelopmentPlan>"
                    + "<EmployeeComments></EmployeeComments>"
                    + "<RatingStartDate>"
                    + convertDate(originalEvaluation.street) + "</RatingStartDate>"
                    + "<RatingEndDate>"
                    + convertDate(originalEvaluation.city) + "</RatingEndDate>"
                    + "<AppointedOnCurrentPosition>"
                    + convertDate(originalEvaluation.lastName)
                    + "</AppointedOnCurrentPosition>" + "<EvaluationDate>"
                    + convertDate(originalEvaluation.firstName)
                    + "</EvaluationDate>" + "<EvaluationType>"
                    + this.evaluationInfo.source + "</EvaluationType>"
                    + "<EvaluationTypeID>"
                    + originalEvaluation.revision
                    + "</EvaluationTypeID>" + "<Sup_Comments>"
                    + escapeXml(originalEvaluation.endDate)
                    + "</Sup_Comments>" + "<IsSDS>"
                    + originalEvaluation.status + "</IsSDS>"
                    + "<RelationID>" + originalEvaluation.score
                    + "</RelationID>" + "<PreparedBy></PreparedBy>"
                    + "<PreparedByUserName></PreparedByUserName>"
                    + "<WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                    + "<CompletedByUserID>" + completedByUserId
                    + "</CompletedByUserID>" + "<CompletedByDateTime>"
                    + completedByDateTime + "</CompletedByDateTime>"
                    + "<EvaluationStageID>"
                    + response.weight
                    + "</EvaluationStageID>"
                    + "<EvaluationTypeDueID>"
                    + ((response.maxRetries == 0) ? "" : response.maxRetries)
                    + "</EvaluationTypeDueID>"
                    + "<EvaluationLinkID> "
                    + originalEvaluation.sortOrder +
                    "</EvaluationLinkID>"
                    + "<ClientID>"
                    + originalEvaluation.length
                    + "</ClientID>"
                    + "<FirstName>"
                    + escapeXml(emptyIfNull(originalEvaluation.admitDate)) + "</FirstName>"
                    + "<LastName>"
                    + escapeXml(originalEvaluation.dischargeDate)
                    + "</LastName>"
                    + "<EmailAddress></EmailAddress>" + "<CreatedBy>"
                    + userName + "</CreatedBy>" + "<CreatedDate>"
                    + new AppUtils().getTodayIsoDate()
                    + "</CreatedDate>"
                    + "<URL></URL>"
                    + "<SysUserId>"
                    + sysUserId
                    + "</SysUserId>"
                    + "<EvaluationCompetencyList></EvaluationCompetencyList><DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                    + "<EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                    + "</EvaluationDetails>" + "</SaveEvaluation>"
                    + "</SaveEvaluationList>";
            resultId = response.clientId == -1 ? 0 : response.clientId;
        } else if (6 == actionType) {
            // Action 6 sends the original's policyNumber field as EmployeeComments, with stage 0
            // and IsSDS and RelationID fixed at 0. EvaluationTypeDueID is written without the
            // zero-to-empty rule: a maxRetries of 0 is sent as the digit 0, where actions 1 to 5
            // send an empty element.
            pXML = "<SaveEvaluationList>" + "<SaveEvaluation>"
                    + "<EvaluationDetails>"
                    + "<SaveFlag1>1</SaveFlag1><NarrativeFlag>1</NarrativeFlag>"
                    + "<EvaluationID>"
                    + (response.clientId == -1 ? 0 : response.clientId)
                    + "</EvaluationID>" + "<EmployeeID>"
                    + this.evaluationInfo.width + "</EmployeeID>"
                    + "<Strength></Strength>" + "<Improvement></Improvement>"
                    + "<NotYetAddressed></NotYetAddressed>"
                    + "<DevelopmentPlan></DevelopmentPlan>"
                    + "<EmployeeComments>"
                    + escapeXml(originalEvaluation.policyNumber) + "</EmployeeComments>"
                    + "<RatingStartDate></RatingStartDate>"
                    + "<RatingEndDate></RatingEndDate>"
                    + "<AppointedOnCurrentPosition>"
                    + convertDate(originalEvaluation.lastName)
                    + "</AppointedOnCurrentPosition>" + "<EvaluationDate>"
                    + convertDate(originalEvaluation.firstName)
                    + "</EvaluationDate>" + "<EvaluationType>"
                    + this.evaluationInfo.source + "</EvaluationType>"
                    + "<EvaluationTypeID>"
                    + originalEvaluation.revision
                    + "</EvaluationTypeID>" + "<Sup_Comments></Sup_Comments>"
                    + "<IsSDS>0</IsSDS>" + "<RelationID>0</RelationID>"
                    + "<PreparedBy></PreparedBy>"
                    + "<PreparedByUserName></PreparedByUserName>"
                    + "<WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                    + "<CompletedByUserID>" + completedByUserId
                    + "</CompletedByUserID>" + "<CompletedByDateTime>"
                    + completedByDateTime + "</CompletedByDateTime>"
                    + "<EvaluationStageID>0</EvaluationStageID>"
                    + "<EvaluationTypeDueID>"
                    + originalEvaluation.maxRetries
                    + "</EvaluationTypeDueID>"
                    + "<EvaluationLinkID>0</EvaluationLinkID>"
                    + "<ClientID>0</ClientID>" + "<FirstName></FirstName>"
                    + "<LastName></LastName>"
                    + "<EmailAddress></EmailAddress>" + "<CreatedBy>"
                    + userName + "</CreatedBy>" + "<CreatedDate>"
                    + new AppUtils().getTodayIsoDate()
                    + "</CreatedDate>" + "<URL></URL>" + "<SysUserId>"
                    + sysUserId + "</SysUserId>"
                    + "<EvaluationCompetencyList></EvaluationCompetencyList><DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                    + "<EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                    + "</EvaluationDetails>" + "</SaveEvaluation>"
                    + "</SaveEvaluationList>";
            resultId = response.clientId == -1 ? 0 : response.clientId;
        } else if (7 == actionType) {
            // Action 7 matches action 6 except that Sup_Comments carries the original's escaped
            // endDate, EmployeeComments is empty and EvaluationTypeDueID is always empty.
            pXML = "<SaveEvaluationList>" + "<SaveEvaluation>"
                    + "<EvaluationDetails>"
                    + "<SaveFlag1>1</SaveFlag1><NarrativeFlag>1</NarrativeFlag>"
                    + "<EvaluationID>"
                    + (response.clientId == -1 ? 0 : response.clientId)
                    + "</EvaluationID>" + "<EmployeeID>"
                    + this.evaluationInfo.width + "</EmployeeID>"
                    + "<Strength></Strength>" + "<Improvement></Improvement>"
                    + "<NotYetAddressed></NotYetAddressed>"
                    + "<DevelopmentPlan></DevelopmentPlan>"
                    + "<EmployeeComments></EmployeeComments>"
                    + "<RatingStartDate></RatingStartDate>"
                    + "<RatingEndDate></RatingEndDate>"
                    + "<AppointedOnCurrentPosition>"
                    + convertDate(originalEvaluation.lastName)
                    + "</AppointedOnCurrentPosition>" + "<EvaluationDate>"
                    + convertDate(originalEvaluation.firstName)
                    + "</EvaluationDate>" + "<EvaluationType>"
                    + this.evaluationInfo.source + "</EvaluationType>"
                    + "<EvaluationTypeID>"
                    + originalEvaluation.revision
                    + "</EvaluationTypeID>" + "<Sup_Comments>"
                    + escapeXml(originalEvaluation.endDate)
                    + "</Sup_Comments>" + "<IsSDS>0</IsSDS>"
                    + "<RelationID>0</RelationID><PreparedBy></PreparedBy>"
                    + "<PreparedByUserName></PreparedByUserName>"
                    + "<WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                    + "<CompletedByUserID>" + completedByUserId
                    + "</CompletedByUserID>" + "<CompletedByDateTime>"
                    + completedByDateTime + "</CompletedByDateTime>"
                    + "<EvaluationStageID>0</EvaluationStageID>"
                    + "<EvaluationTypeDueID></EvaluationTypeDueID>"
                    + "<EvaluationLinkID>0</EvaluationLinkID>"
                    + "<ClientID>0</ClientID>" + "<FirstName></FirstName>"
                    + "<LastName></LastName>"
                    + "<EmailAddress></EmailAddress>" + "<CreatedBy>"
                    + userName + "</CreatedBy>" + "<CreatedDate>"
                    + new AppUtils().getTodayIsoDate()
                    + "</CreatedDate>" + "<URL></URL>" + "<SysUserId>"
                    + sysUserId + "</SysUserId>"
                    + "<EvaluationCompetencyList></EvaluationCompetencyList><DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                    + "<EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                    + "</EvaluationDetails>" + "</SaveEvaluation>"
                    + "</SaveEvaluationList>";
            resultId = response.clientId == -1 ? 0 : response.clientId;
        }

        // The service takes a single named parameter; a LinkedHashMap keeps insertion order for
        // whatever ResponseParser does with the map.
        final LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
        requestMap.put("pXML", pXML);
        ResponseParser restClient = new ResponseParser(activity.getApplicationContext());
        try {
            // On success the service result replaces the edited response, so the listener receives
            // the server's copy, and its nickname field decides whether onPostExecute reports an
            // error.
            response = restClient.getEvaluationDetails("sav_DSP_Evaluation_Mobile", requestMap);
            // Only a positive id from the service overrides the id picked by the action branch; a
            // null result or an id of 0 or less leaves resultId as it was.
            if (response != null && response.clientId > 0)
                resultId = response.clientId;
        } catch (Exception ex) {
            // The service call failed: keep the evaluation XML in the local database instead

            AppDatabaseHelper helper = new AppDatabaseHelper(activity.getApplicationContext(), 74);

            // Previously stored copy for this evaluation, looked up by the edited response's id.
            // It stays null for written tools and when nothing is stored, and its resultXml
            // supplies the segments reused below.
            ClientProfile tempLoadObj = null;
            String tempXml = "";

            // Written tools skip the lookup, so every written-tool fallback rebuilds the payload
            // from the original evaluation and the competencyXML built before the call.
            if (!this.evaluationInfo.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                tempLoadObj = helper.loadDspEvaluation(response.clientId, activity.getApplicationContext());
            }

            // Action 1 fallback: rebuilds a full header payload, reusing the stored competency
            // segment when a stored copy exists, and lays out the header according to the tool
            // title.
            if (1 == actionType) {

                // Starts as the competency XML sent online. A stored copy replaces it with the
                // text between the end of "</SysUserId>" and the start of
                // "<DelAdditionalSkillSet>", which is that copy's whole EvaluationCompetencyList
                // element.
                String buildXml = competencyXML;
                if (tempLoadObj != null && tempLoadObj.resultXml != null && !tempLoadObj.resultXml.equals("")) {
                    // The added 12 is the length of "</SysUserId>", so the cut starts right after
                    // the tag. For
                    // "...</SysUserId><EvaluationCompetencyList>X</EvaluationCompetencyList><DelAdditionalSkillSet>..."
                    // the result is the list element with X inside. Both tags must be present in
                    // this order; indexOf finds their first occurrence.
                    int startOffset = tempLoadObj.resultXml.indexOf("</SysUserId>");
                    startOffset = startOffset + 12;
                    int endOffset = tempLoadObj.resultXml.indexOf("<DelAdditionalSkillSet>");
                    buildXml = tempLoadObj.resultXml.substring(startOffset, endOffset);
                }

                if (this.evaluationInfo.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                    // The written-tool copy is built only when an original evaluation exists;
                    // otherwise tempXml stays empty and an empty string is stored.
                    if (originalEvaluation != null) {
                        // NarrativeFlag repeats the original's pageNumber field, and an id of -1
                        // is stored as EvaluationID 0. The narrative elements are empty because no
                        // stored copy was loaded for written tools.
                        tempXml = "<SaveEvaluationList>"
                                + "<SaveEvaluation>"
                                + "<EvaluationDetails>"
                                + "<SaveFlag1>1</SaveFlag1>"
                                + "<NarrativeFlag>"
                                + originalEvaluation.pageNumber + "</NarrativeFlag>"
                                + "<EvaluationID>"
                                + (originalEvaluation.clientId == -1 ? 0 : originalEvaluation.clientId) + "</EvaluationID>"
                                + "<EmployeeID>"
                                + this.evaluationInfo.width + "</EmployeeID>"
                                + "<Strength></Strength>"
                                + "<Improvement></Improvement>"
                                + "<NotYetAddressed></NotYetAddressed>"
                                + "<DevelopmentPlan></DevelopmentPlan>"
                                + "<EmployeeComments></EmployeeComments>"
                                + buildEvaluationHeaderXml()
                                + "<EvaluationStageID>"
                                + originalEvaluation.weight + "</EvaluationStageID>"
                                + "<EvaluationTypeDueID>"
                                + ((originalEvaluation.maxRetries == 0) ? "" : originalEvaluation.maxRetries) + "</EvaluationTypeDueID>"
                                + "<EvaluationLinkID>"
                                + originalEvaluation.sortOrder + "</EvaluationLinkID>"
                                + "<ClientID>"
                                + originalEvaluation.length + "</ClientID>"
                                + "<FirstName>"
                                + escapeXml(emptyIfNull(originalEvaluation.admitDate)) + "</FirstName>"
                                + "<LastName>"
                                + escapeXml(emptyIfNull(originalEvaluation.dischargeDate)) + "</LastName>"
                                + "<EmailAddress></EmailAddress>"
                                + "<CreatedBy>"
                                + userName + "</CreatedBy>"
                                + "<CreatedDate>"
                                + new AppUtils().getTodayIsoDate() + "</CreatedDate>"
                                + "<URL></URL>"
                                + "<SysUserId>"
                                + sysUserId + "</SysUserId>"
                                + buildXml
                                + "<DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                                + "</EvaluationDetails>"
                                + "</SaveEvaluation>"
                                + "</SaveEvaluationList>";
                    }
                } else if (this.evaluationInfo.title.equalsIgnoreCase("ADDENDUM")) {
                    // Addendum copies need a stored copy: they carry its narrative texts and the
                    // tail after its competency list, so with no stored copy tempXml stays empty.
                    if (tempLoadObj != null) {
                        String headerXML = "";
                        if (tempLoadObj.resultXml != null && !tempLoadObj.resultXml.equals("")) {
                            // The added 27 is the length of "</EvaluationCompetencyList>". The cut
                            // keeps everything from there to "</EvaluationDetails>", that is the
                            // stored DelAdditionalSkillSet and EvaluationAdditionalSkillsList, so
                            // pending skill changes survive the header save.
                            int startOffset = tempLoadObj.resultXml.indexOf("</EvaluationCompetencyList>");
                            startOffset = startOffset + 27;
                            int endOffset = tempLoadObj.resultXml.indexOf("</EvaluationDetails>");
                            headerXML = tempLoadObj.resultXml.substring(startOffset, endOffset);
                        } else {
                            // Without stored XML the tail falls back to the two empty skill sets,
                            // matching the online action 1 payload.
                            headerXML = "<DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>";
                        }
                        // Narrative elements are read back from the stored object with the same
                        // field pairing used when action 2 fills the response: phone to Strength,
                        // email to Improvement, emergencyContact to NotYetAddressed, insurer to
                        // DevelopmentPlan and policyNumber to EmployeeComments.
                        tempXml = "<SaveEvaluationList>"
                                + "<SaveEvaluation>"
                                + "<EvaluationDetails>"
                                + "<SaveFlag1>1</SaveFlag1>"
                                + "<NarrativeFlag>"
                                + tempLoadObj.pageNumber + "</NarrativeFlag>"
                                + "<EvaluationID>"
                                + (originalEvaluation.clientId == -1 ? 0 : originalEvaluation.clientId) + "</EvaluationID>"
                                + "<EmployeeID>"
                                + this.evaluationInfo.width + "</EmployeeID>"
                                + "<Strength>"
                                + escapeXml(emptyIfNull(tempLoadObj.phone)) + "</Strength>"
                                + "<Improvement>"
                                + escapeXml(emptyIfNull(tempLoadObj.email)) + "</Improvement>"
                                + "<NotYetAddressed>"
                                + escapeXml(emptyIfNull(tempLoadObj.emergencyContact)) + "</NotYetAddressed>"
                                + "<DevelopmentPlan>"
                                + escapeXml(emptyIfNull(tempLoadObj.insurer)) + "</DevelopmentPlan>"
                                + "<EmployeeComments>"
                                + escapeXml(emptyIfNull(tempLoadObj.policyNumber))
                                + "</EmployeeComments>"
                                + buildEvaluationHeaderXml()
                                + "<EvaluationStageID>"
                                + originalEvaluation.weight + "</EvaluationStageID>"
                                + "<EvaluationTypeDueID>"
                                + ((originalEvaluation.maxRetries == 0) ? "" : originalEvaluation.maxRetries) + "</EvaluationTypeDueID>"
                                + "<EvaluationLinkID>"
                                + originalEvaluation.sortOrder + "</EvaluationLinkID>"
                                + "<ClientID>"
                                + originalEvaluation.length + "</ClientID>"
                                + "<FirstName>"
                                + escapeXml(emptyIfNull(originalEvaluation.admitDate)) + "</FirstName>"
                                + "<LastName>"
                                + escapeXml(emptyIfNull(originalEvaluation.dischargeDate)) + "</LastName>"
                                + "<EmailAddress></EmailAddress>"
                                + "<CreatedBy>"
                                + userName + "</CreatedBy>"
                                + "<CreatedDate>"
                                + new AppUtils().getTodayIsoDate() + "</CreatedDate>"
                                + "<URL></URL>"
                                + "<SysUserId>"
                                + sysUserId + "</SysUserId>"
                                + buildXml
                                + headerXML
                                + "</EvaluationDetails>"
                                + "</SaveEvaluation>"
                                + "</SaveEvaluationList>";
                    }
                } else {
                    // Interview tools and any other title: same as the addendum copy but with
                    // empty skill sets, and again only when a stored copy exists.
                    if (tempLoadObj != null) {
                        tempXml = "<SaveEvaluationList>"
                                + "<SaveEvaluation>"
                                + "<EvaluationDetails>"
                                + "<SaveFlag1>1</SaveFlag1>"
                                + "<NarrativeFlag>"
                                + tempLoadObj.pageNumber + "</NarrativeFlag>"
                                + "<EvaluationID>"
                                + (originalEvaluation.clientId == -1 ? 0 : originalEvaluation.clientId) + "</EvaluationID>"
                                + "<EmployeeID>"
                                + this.evaluationInfo.width + "</EmployeeID>"
                                + "<Strength>"
                                + escapeXml(emptyIfNull(tempLoadObj.phone)) + "</Strength>"
                                + "<Improvement>"
                                + escapeXml(emptyIfNull(tempLoadObj.email)) + "</Improvement>"
                                + "<NotYetAddressed>"
                                + escapeXml(emptyIfNull(tempLoadObj.emergencyContact)) + "</NotYetAddressed>"
                                + "<DevelopmentPlan>"
                                + escapeXml(emptyIfNull(tempLoadObj.insurer)) + "</DevelopmentPlan>"
                                + "<EmployeeComments>"
                                + escapeXml(emptyIfNull(tempLoadObj.policyNumber))
                                + "</EmployeeComments>"
                                + buildEvaluationHeaderXml()
                                + "<EvaluationStageID>"
                                + originalEvaluation.weight + "</EvaluationStageID>"
                                + "<EvaluationTypeDueID>"
                                + ((originalEvaluation.maxRetries == 0) ? "" : originalEvaluation.maxRetries) + "</EvaluationTypeDueID>"
                                + "<EvaluationLinkID>"
                                + originalEvaluation.sortOrder + "</EvaluationLinkID>"
                                + "<ClientID>"
                                + originalEvaluation.length + "</ClientID>"
                                + "<FirstName>"
                                + escapeXml(emptyIfNull(originalEvaluation.admitDate)) + "</FirstName>"
                                + "<LastName>"
                                + escapeXml(emptyIfNull(originalEvaluation.dischargeDate)) + "</LastName>"
                                + "<EmailAddress></EmailAddress>"
                                + "<CreatedBy>"
                                + userName + "</CreatedBy>"
                                + "<CreatedDate>"
                                + new AppUtils().getTodayIsoDate() + "</CreatedDate>"
                                + "<URL></URL>"
                                + "<SysUserId>"
                                + sysUserId + "</SysUserId>"
                                + buildXml
                                + "<DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                                + "</EvaluationDetails>"
                                + "</SaveEvaluation>"
                                + "</SaveEvaluationList>";
                    }
                }

                // Written tools store under the original evaluation's id and all other tools under
                // the edited response's id, with 0 mapped to -1 in both cases. For example, a new
                // evaluation with id 0 is stored under -1 and id 57 stays 57. tempXml may be empty
                // when no copy could be built.
                helper.saveDspEvaluationXml(
                        this.evaluationInfo.title.equalsIgnoreCase("WRITTEN_TOOL") ? (originalEvaluation.clientId == 0 ? -1 : originalEvaluation.clientId) : (response.clientId == 0 ? -1 : response.clientId)
                        , tempXml, 1);

                // For tools other than the written tool, the response later passed to the listener
                // gets the stored id and the original header values, so the screen reflects the
                // local save.
                if (!this.evaluationInfo.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                    // Same 0 to -1 mapping as the storage key above, so a later lookup with
                    // response.clientId finds this copy.
                    response.clientId = (response.clientId == 0 ? -1 : response.clientId);
                    response.evaluationType = this.evaluationInfo.source;
                    response.maxRetries = originalEvaluation.maxRetries;
                    response.weight = originalEvaluation.weight;
                    response.firstName = originalEvaluation.firstName;

                    // Non-interview tools copy the rating fields plus state and dateOfBirth;
                    // interview tools instead copy the rating fields plus the preparer, relation,
                    // client and status fields their header layout sends.
                    if (!this.evaluationInfo.title.equalsIgnoreCase("INTERVIEW_TOOL")) {

                        response.street = originalEvaluation.street;
                        response.city = originalEvaluation.city;
                        response.state = originalEvaluation.state;
                        response.dateOfBirth = originalEvaluation.dateOfBirth;
                    } else {
                        response.street = originalEvaluation.street;
                        response.city = originalEvaluation.city;
                        response.statusNote = originalEvaluation.statusNote;
                        response.score = originalEvaluation.score;
                        response.dischargeDate = originalEvaluation.dischargeDate;
                        response.admitDate = originalEvaluation.admitDate;
                        response.length = originalEvaluation.length;
                        response.status = originalEvaluation.status;
                    }


                    // Copied for every non-written tool after the branch, since both layouts send
                    // AppointedOnCurrentPosition from it.
                    response.lastName = originalEvaluation.lastName;
                }
            } else if (2 == actionType) {
                // Action 2 fallback: stores the narrative alongside the stored competency segment,
                // or an empty list when nothing is stored. Narrative texts are null-guarded here.
                String buildXml = "<EvaluationCompetencyList></EvaluationCompetencyList>";
                if (tempLoadObj != null && tempLoadObj.resultXml != null && !tempLoadObj.resultXml.equals("")) {
                    int startOffset = tempLoadObj.resultXml.indexOf("</SysUserId>");
                    startOffset = startOffset + 12;
                    int endOffset = tempLoadObj.resultXml.indexOf("<DelAdditionalSkillSet>");
                    buildXml = tempLoadObj.resultXml.substring(startOffset, endOffset);
                }
                tempXml = "<SaveEvaluationList>"
                        + "<SaveEvaluation>"
                        + "<EvaluationDetails>"
                        + "<SaveFlag1>1</SaveFlag1>"
                        + "<NarrativeFlag>1</NarrativeFlag>"
                        + "<EvaluationID>"
                        + (originalEvaluation.clientId == -1 ? 0 : originalEvaluation.clientId) + "</EvaluationID>"
                        + "<EmployeeID>"
                        + this.evaluationInfo.width + "</EmployeeID>" + "<Strength>"
                        + escapeXml(emptyIfNull(this.narrative.strength)) + "</Strength>" + "<Improvement>"
                        + escapeXml(emptyIfNull(this.narrative.improvement)) + "</Improvement>"
                        + "<NotYetAddressed>"
                        + escapeXml(emptyIfNull(this.narrative.notYetAddressed))
                        + "</NotYetAddressed>" + "<DevelopmentPlan>"
                        + escapeXml(emptyIfNull(this.narrative.developmentPlan))
                        + "</DevelopmentPlan>" + "<EmployeeComments>"
                        + escapeXml(emptyIfNull(this.narrative.employeeComments))
                        + "</EmployeeComments>" + "<RatingStartDate>"
                        + originalEvaluation.street
                        + "</RatingStartDate>" + "<RatingEndDate>"
                        + originalEvaluation.city + "</RatingEndDate>"
                        + "<AppointedOnCurrentPosition>"
                        + convertDate(response.lastName)
                        + "</AppointedOnCurrentPosition>" + "<EvaluationDate>"
                        + convertDate(response.firstName)
                        + "</EvaluationDate>" + "<EvaluationType>"
                        + this.evaluationInfo.source + "</EvaluationType>"
                        + "<EvaluationTypeID>"
                        + this.evaluationInfo.durationMs
                        + "</EvaluationTypeID>"
                        + "<Sup_Comments></Sup_Comments>"
                        + "<IsSDS>0</IsSDS>"
                        + "<RelationID>0</RelationID>"
                        + "<PreparedBy></PreparedBy>"
                        + "<PreparedByUserName></PreparedByUserName>"
                        + "<WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                        + "<CompletedByUserID>"
                        + completedByUserId
                        + "</CompletedByUserID>"
                        + "<CompletedByDateTime>"
                        + completedByDateTime
                        + "</CompletedByDateTime>"
                        + "<EvaluationStageID>"
                        + originalEvaluation.weight
                        + "</EvaluationStageID>"
                        + "<EvaluationTypeDueID>"
                        + ((originalEvaluation.maxRetries == 0) ? "" : originalEvaluation.maxRetries) + "</EvaluationTypeDueID>"
                        + "<EvaluationLinkID>0</EvaluationLinkID>"
                        + "<ClientID>0</ClientID>"
                        + "<FirstName></FirstName>"
                        + "<LastName></LastName>"
                        + "<EmailAddress></EmailAddress>"
                        + "<CreatedBy>"
                        + userName
                        + "</CreatedBy>"
                        + "<CreatedDate>"
                        + new AppUtils().getTodayIsoDate()
                        + "</CreatedDate>"
                        + "<URL></URL>"
                        + "<SysUserId>"
                        + sysUserId
                        + "</SysUserId>"
                        + buildXml
                        + "<DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                        + "</EvaluationDetails>" + "</SaveEvaluation>"
                        + "</SaveEvaluationList>";
                // Stored under the edited response's id as is, without the 0 to -1 mapping used by
                // action 1.
                helper.saveDspEvaluationXml(response.clientId, tempXml, 1);

                // The narrative is copied into the response in the pairing that the addendum and
                // other action 1 fallbacks read back: improvement to email, strength to phone,
                // developmentPlan to insurer, notYetAddressed to emergencyContact,
                // employeeComments to policyNumber.
                response.email = this.narrative.improvement;
                response.phone = this.narrative.strength;
                response.insurer = this.narrative.developmentPlan;
                response.emergencyContact = this.narrative.notYetAddressed;
                response.policyNumber = this.narrative.employeeComments;

            } else if (4 == actionType) {
                // Action 4 fallback: stores the original's header with the stored competency
                // segment. Unlike the online payload, it takes EvaluationTypeID from
                // evaluationInfo.durationMs and the stage and due ids from the original.
                String buildXml = "<EvaluationCompetencyList></EvaluationCompetencyList>";
                if (tempLoadObj != null && tempLoadObj.resultXml != null && !tempLoadObj.resultXml.equals("")) {
                    int startOffset = tempLoadObj.resultXml.indexOf("</SysUserId>");
                    startOffset = startOffset + 12;
                    int endOffset = tempLoadObj.resultXml.indexOf("<DelAdditionalSkillSet>");
                    buildXml = tempLoadObj.resultXml.substring(startOffset, endOffset);
                }
                tempXml = "<SaveEvaluationList>"
                        + "<SaveEvaluation>"
                        + "<EvaluationDetails>"
                        + "<SaveFlag1>1</SaveFlag1>"
                        + "<NarrativeFlag>1</NarrativeFlag>"
                        + "<EvaluationID>"
                        + (originalEvaluation.clientId == -1 ? 0 : originalEvaluation.clientId) + "</EvaluationID>"
                        + "<EmployeeID>"
                        + this.evaluationInfo.width + "</EmployeeID>"
                        + "<Strength></Strength>"
                        + "<Improvement></Improvement>"
                        + "<NotYetAddressed></NotYetAddressed>"
                        + "<DevelopmentPlan></DevelopmentPlan>"
                        + "<EmployeeComments></EmployeeComments>"
                        + "<RatingStartDate>"
                        + convertDate(originalEvaluation.street)
                        + "</RatingStartDate>"
                        + "<RatingEndDate>"
                        + convertDate(originalEvaluation.city)
                        + "</RatingEndDate>"
                        + "<AppointedOnCurrentPosition>"
                        + convertDate(originalEvaluation.lastName)
                        + "</AppointedOnCurrentPosition>"
                        + "<EvaluationDate>"
                        + convertDate(originalEvaluation.firstName)
                        + "</EvaluationDate>"
                        + "<EvaluationType>"
                        + this.evaluationInfo.source
                        + "</EvaluationType>" + "<EvaluationTypeID>"
                        + this.evaluationInfo.durationMs
                        + "</EvaluationTypeID>"
                        + "<Sup_Comments>"
                        + escapeXml(originalEvaluation.endDate) + "</Sup_Comments>"
                        + "<IsSDS>" + originalEvaluation.status
                        + "</IsSDS>"
                        + "<RelationID>" + originalEvaluation.score
                        + "</RelationID>"
                        + "<PreparedBy></PreparedBy>"
                        + "<PreparedByUserName></PreparedByUserName>"
                        + "<WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                        + "<CompletedByUserID>"
                        + completedByUserId
                        + "</CompletedByUserID>"
                        + "<CompletedByDateTime>"
                        + completedByDateTime
                        + "</CompletedByDateTime>"
                        + "<EvaluationStageID>"
                        + originalEvaluation.weight
                        + "</EvaluationStageID>"
                        + "<EvaluationTypeDueID>"
                        + ((originalEvaluation.maxRetries == 0) ? "" : originalEvaluation.maxRetries) + "</EvaluationTypeDueID>"
                        + "<EvaluationLinkID> "
                        + originalEvaluation.sortOrder + "</EvaluationLinkID>"
                        + "<ClientID>"
                        + originalEvaluation.length + "</ClientID>"
                        + "<FirstName>"
                        + escapeXml(emptyIfNull(originalEvaluation.admitDate))
                        + "</FirstName>"
                        + "<LastName>"
                        + escapeXml(emptyIfNull(originalEvaluation.dischargeDate))
                        + "</LastName>"
                        + "<EmailAddress></EmailAddress>"
                        + "<CreatedBy>"
                        + userName
                        + "</CreatedBy>"
                        + "<CreatedDate>"
                        + new AppUtils().getTodayIsoDate()
                        + "</CreatedDate>"
                        + "<URL></URL>"
                        + "<SysUserId>"
                        + sysUserId + "</SysUserId>"
                        + buildXml
                        + "<DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                        + "</EvaluationDetails>" + "</SaveEvaluation>"
                        + "</SaveEvaluationList>";
                // Stored under the edited response's id as is.
                helper.saveDspEvaluationXml(response.clientId, tempXml, 1);

                // Only the supervisor comments are carried into the response for the listener.
                response.endDate = originalEvaluation.endDate;
                // Returns straight away; the value is the same null the method ends with.
                return null;

            } else if (6 == actionType) {

                // Action 6 fallback: stores the original's policyNumber as EmployeeComments
                // together with the stored competency segment, keeping stage 0 and the unmapped
                // due id of the online payload.
                String buildXml = "<EvaluationCompetencyList></EvaluationCompetencyList>";
                if (tempLoadObj != null && tempLoadObj.resultXml != null && !tempLoadObj.resultXml.equals("")) {
                    int startOffset = tempLoadObj.resultXml.indexOf("</SysUserId>");
                    startOffset = startOffset + 12;
                    int endOffset = tempLoadObj.resultXml.indexOf("<DelAdditionalSkillSet>");
                    buildXml = tempLoadObj.resultXml.substring(startOffset, endOffset);
                }

                tempXml = "<SaveEvaluationList>" + "<SaveEvaluation>"
                        + "<EvaluationDetails>"
                        + "<SaveFlag1>1</SaveFlag1><NarrativeFlag>1</NarrativeFlag>"
                        + "<EvaluationID>"
                        + (originalEvaluation.clientId == -1 ? 0 : originalEvaluation.clientId)
                        + "</EvaluationID>"
                        + "<EmployeeID>"
                        + this.evaluationInfo.width + "</EmployeeID>"
                        + "<Strength></Strength>"
                        + "<Improvement></Improvement>"
                        + "<NotYetAddressed></NotYetAddressed>"
                        + "<DevelopmentPlan></DevelopmentPlan>"
                        + "<EmployeeComments>"
                        + escapeXml(originalEvaluation.policyNumber)
                        + "</EmployeeComments>"
                        + "<RatingStartDate></RatingStartDate>"
                        + "<RatingEndDate></RatingEndDate>"
                        + "<AppointedOnCurrentPosition>"
                        + convertDate(originalEvaluation.lastName)
                        + "</AppointedOnCurrentPosition>"
                        + "<EvaluationDate>"
                        + convertDate(originalEvaluation.firstName)
                        + "</EvaluationDate>"
                        + "<EvaluationType>"
                        + this.evaluationInfo.source
                        + "</EvaluationType>"
                        + "<EvaluationTypeID>"
                        + originalEvaluation.revision
                        + "</EvaluationTypeID>"
                        + "<Sup_Comments></Sup_Comments>"
                        + "<IsSDS>0</IsSDS>"
                        + "<RelationID>0</RelationID>"
                        + "<PreparedBy></PreparedBy>"
                        + "<PreparedByUserName></PreparedByUserName>"
                        + "<WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                        + "<CompletedByUserID>"
                        + completedByUserId
                        + "</CompletedByUserID>"
                        + "<CompletedByDateTime>"
                        + completedByDateTime
                        + "</CompletedByDateTime>"
                        + "<EvaluationStageID>0</EvaluationStageID>"
                        + "<EvaluationTypeDueID>"
                        + originalEvaluation.maxRetries
                        + "</EvaluationTypeDueID>"
                        + "<EvaluationLinkID>0</EvaluationLinkID>"
                        + "<ClientID>0</ClientID>" + "<FirstName></FirstName>"
                        + "<LastName></LastName>"
                        + "<EmailAddress></EmailAddress>" + "<CreatedBy>"
                        + userName + "</CreatedBy>" + "<CreatedDate>"
                        + new AppUtils().getTodayIsoDate()
                        + "</CreatedDate>" + "<URL></URL>" + "<SysUserId>"
                        + sysUserId + "</SysUserId>"
                        + buildXml
                        + "<DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                        + "<EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                        + "</EvaluationDetails>" + "</SaveEvaluation>"
                        + "</SaveEvaluationList>";
                // Stored under the edited response's id as is.
                helper.saveDspEvaluationXml(response.clientId, tempXml, 1);
                // Copies the employee comments value back into the response handed to the
                // listener.
                response.policyNumber = originalEvaluation.policyNumber;
                return null;
            } else if (7 == actionType) {
                // Action 7 fallback: stores the original's endDate as Sup_Comments with the stored
                // competency segment and an empty due id, as the online payload does.
                String buildXml = "<EvaluationCompetencyList></EvaluationCompetencyList>";
                if (tempLoadObj != null && tempLoadObj.resultXml != null && !tempLoadObj.resultXml.equals("")) {
                    int startOffset = tempLoadObj.resultXml.indexOf("</SysUserId>");
                    startOffset = startOffset + 12;
                    int endOffset = tempLoadObj.resultXml.indexOf("<DelAdditionalSkillSet>");
                    buildXml = tempLoadObj.resultXml.substring(startOffset, endOffset);
                }
                tempXml = "<SaveEvaluationList>" + "<SaveEvaluation>"
                        + "<EvaluationDetails>"
                        + "<SaveFlag1>1</SaveFlag1><NarrativeFlag>1</NarrativeFlag>"
                        + "<EvaluationID>"
                        + (originalEvaluation.clientId == -1 ? 0 : originalEvaluation.clientId)
                        + "</EvaluationID>"
                        + "<EmployeeID>"
                        + this.evaluationInfo.width + "</EmployeeID>"
                        + "<Strength></Strength>"
                        + "<Improvement></Improvement>"
                        + "<NotYetAddressed></NotYetAddressed>"
                        + "<DevelopmentPlan></DevelopmentPlan>"
                        + "<EmployeeComments></EmployeeComments>"
                        + "<RatingStartDate></RatingStartDate>"
                        + "<RatingEndDate></RatingEndDate>"
                        + "<AppointedOnCurrentPosition>"
                        + convertDate(originalEvaluation.lastName)
                        + "</AppointedOnCurrentPosition>"
                        + "<EvaluationDate>"
                        + convertDate(originalEvaluation.firstName)
                        + "</EvaluationDate>"
                        + "<EvaluationType>"
                        + this.evaluationInfo.source
                        + "</EvaluationType>"
                        + "<EvaluationTypeID>"
                        + originalEvaluation.revision
                        + "</EvaluationTypeID>"
                        + "<Sup_Comments>"
                        + escapeXml(originalEvaluation.endDate)
                        + "</Sup_Comments>"
                        + "<IsSDS>0</IsSDS>"
                        + "<RelationID>0</RelationID><"
                        + "PreparedBy></PreparedBy>"
                        + "<PreparedByUserName></PreparedByUserName><"
                        + "WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                        + "<CompletedByUserID>"
                        + completedByUserId
                        + "</CompletedByUserID>"
                        + "<CompletedByDateTime>"
                        + completedByDateTime
                        + "</CompletedByDateTime>"
                        + "<EvaluationStageID>0</EvaluationStageID>"
                        + "<EvaluationTypeDueID></EvaluationTypeDueID>"
                        + "<EvaluationLinkID>0</EvaluationLinkID>"
                        + "<ClientID>0</ClientID>" + "<FirstName></FirstName>"
                        + "<LastName></LastName>"
                        + "<EmailAddress></EmailAddress>" + "<CreatedBy>"
                        + userName + "</CreatedBy>" + "<CreatedDate>"
                        + new AppUtils().getTodayIsoDate()
                        + "</CreatedDate>" + "<URL></URL>" + "<SysUserId>"
                        + sysUserId + "</SysUserId>"
                        + buildXml
                        + "<DelAdditionalSkillSet></DelAdditionalSkillSet><EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                        + "<EvaluationAdditionalSkillsList></EvaluationAdditionalSkillsList>"
                        + "</EvaluationDetails>" + "</SaveEvaluation>"
                        + "</SaveEvaluationList>";
                // Stored under the edited response's id as is.
                helper.saveDspEvaluationXml(response.clientId, tempXml, 1);
                // Copies the supervisor comments back into the response handed to the listener.
                response.endDate = originalEvaluation.endDate;
                return null;
            } else if (5 == actionType) {

                // Action 5 fallback: stores the additional-skill changes next to the stored
                // competency segment, or an empty list when nothing is stored.
                String buildXml = "<EvaluationCompetencyList></EvaluationCompetencyList>";
                if (tempLoadObj != null && tempLoadObj.resultXml != null && !tempLoadObj.resultXml.equals("")) {
                    int startOffset = tempLoadObj.resultXml.indexOf("</SysUserId>");
                    startOffset = startOffset + 12;
                    int endOffset = tempLoadObj.resultXml.indexOf("<DelAdditionalSkillSet>");
                    buildXml = tempLoadObj.resultXml.substring(startOffset, endOffset);
                }

                final StringBuilder nXML = new StringBuilder();

                // SaveFlag1 is 1 only when the edited response's id is -1, meaning the evaluation
                // exists only locally, and 0 otherwise. For example, id -1 gives 1 and id 57 gives
                // 0, while the online action 5 payload sends 0 in both cases.
                nXML.append("<SaveEvaluationList>"
                        + "<SaveEvaluation>"
                        + "<EvaluationDetails>"
                        + "<SaveFlag1>" + (response.clientId == -1 ? 1 : 0) + "</SaveFlag1>"
                        + "<NarrativeFlag>0</NarrativeFlag>"
                        + "<EvaluationID>"
                        + (originalEvaluation.clientId == -1 ? 0 : originalEvaluation.clientId)
                        + "</EvaluationID>"
                        + "<EmployeeID>"
                        + this.evaluationInfo.width
                        + "</EmployeeID>"
                        + "<Strength></Strength>"
                        + "<Improvement></Improvement>"
                        + "<NotYetAddressed></NotYetAddressed>"
                        + "<DevelopmentPlan></DevelopmentPlan>"
                        + "<EmployeeComments></EmployeeComments>"
                        + "<RatingStartDate>"
                        + this.originalEvaluation.street
                        + "</RatingStartDate>"
                        + "<RatingEndDate>"
                        + this.originalEvaluation.city
                        + "</RatingEndDate>"
                        + "<AppointedOnCurrentPosition>"
                        + convertDate(response.lastName)
                        + "</AppointedOnCurrentPosition>"
                        + "<EvaluationDate>"
                        + convertDate(response.firstName)
                        + "</EvaluationDate>"
                        + "<EvaluationType>"
                        + this.evaluationInfo.source
                        + "</EvaluationType>"
                        + "<EvaluationTypeID>"
                        + this.evaluationInfo.durationMs + "</EvaluationTypeID>"
                        + "<Sup_Comments></Sup_Comments>"
                        + "<IsSDS>0</IsSDS>"
                        + "<RelationID>0</RelationID>"
                        + "<PreparedBy></PreparedBy>"
                        + "<PreparedByUserName></PreparedByUserName>"
                        + "<WrittenSubmittedDateTime></WrittenSubmittedDateTime>"
                        + "<CompletedByUserID>"
                        + completedByUserId
                        + "</CompletedByUserID>"
                        + "<CompletedByDateTime>"
                        + completedByDateTime
                        + "</CompletedByDateTime>"
                        + "<EvaluationStageID>"
                        + originalEvaluation.weight
                        + "</EvaluationStageID>"
                        + "<EvaluationTypeDueID>"
                        + ((originalEvaluation.maxRetries == 0) ? "" : originalEvaluation.maxRetries) + "</EvaluationTypeDueID>"
                        + "<EvaluationLinkID> 0</EvaluationLinkID>"
                        + "<ClientID>0</ClientID>" + "<FirstName></FirstName>"
                        + "<LastName></LastName>"
                        + "<EmailAddress></EmailAddress>"
                        + "<CreatedBy>" + userName + "</CreatedBy>"
                        + "<CreatedDate>"
                        + new AppUtils().getTodayIsoDate() + "</CreatedDate>"
                        + "<URL></URL>"
                        + "<SysUserId>" + sysUserId + "</SysUserId>"
                        + buildXml
                        + "<DelAdditionalSkillSet>"
                        + buildDelAdditionalSkillsXml()
                        + "</DelAdditionalSkillSet>"
                        + "<EvaluationAdditionalSkillsList>"
                        + buildAdditionalSkillsXml()
                        + "</EvaluationAdditionalSkillsList>"
                        + "</EvaluationDetails>"
                        + "</SaveEvaluation>" + "</SaveEvaluationList>");
                // The builder receives a single append, so its content equals that concatenated
                // string.
                tempXml = nXML.toString();
                // Stored under the edited response's id as is, replacing any earlier copy for that
                // id if the helper overwrites by id.
                helper.saveDspEvaluationXml(response.clientId, tempXml, 1);
                return null;

            } else if (3 == actionType) {

                // Action 3 fallback. With a stored copy and a non-null notes list, the competency
                // is merged into that list and the copy's competency segment is rewritten.
                // Otherwise pXML still holds the online request, and that is what gets stored.
                if (tempLoadObj != null && tempLoadObj.notes != null) {
                    // A non-empty stored list gets the merge below; an empty one has its
                    // competency segment replaced by this competency alone.
                    if (tempLoadObj.notes.size() > 0) {

                        // ridx is the index of the last match and precomp counts matches; icount
                        // is fixed before the loop so an appended entry is not visited.
                        int ridx = 0;
                        int precomp = 0;
                        int icount = tempLoadObj.notes.size();

                        // Replace the stored competency that matches this one, or append it when none matches
                        for (int i = 0; i < icount; i++) {
                            Order order = tempLoadObj.notes.get(i);

                            // Entries match when both competencyId and goalId are equal, so the
                            // same competency under another goal is treated as a different entry.
                            if (ridx < icount && competency.competencyId == order.competencyId && competency.goalId == order.goalId) {
                                // If saveEditCommentsFlag is not 1, the stored comment state wins.
                                // For example, an incoming flag of 0 with a stored flag of 1 and
                                // stored comments takes over both, while an incoming flag of 1
                                // keeps the new comments.
                                if (competency.saveEditCommentsFlag != 1) {
                                    competency.saveEditCommentsFlag = order.saveEditCommentsFlag;
                                    competency.comments = order.comments;
                                }
                                ridx = i;
                                precomp++;
                                // Each match is overwritten with the same competency object, so
                                // repeated matches all end up pointing to it.
                                tempLoadObj.notes.set(ridx, competency);

                            }

                            // On the last pass with no match found, the competency is appended. An
                            // empty list never reaches this loop and is handled by the else
                            // branch.
                            if (i + 1 == icount && precomp == 0) {
                                tempLoadObj.notes.add(competency);
                            }

                        }
                        // Same 12-character cut after "</SysUserId>" up to
                        // "<DelAdditionalSkillSet>", isolating the stored competency list so it
                        // can be swapped out.
                        int startOffset = tempLoadObj.resultXml.indexOf("</SysUserId>");
                        startOffset = startOffset + 12;
                        int endOffset = tempLoadObj.resultXml.indexOf("<DelAdditionalSkillSet>");
                        String replaceXml = tempLoadObj.resultXml.substring(startOffset, endOffset);
                        // String.replace substitutes every occurrence of that segment with the
                        // rebuilt list, leaving the header and the skill sets of the stored copy
                        // untouched.
                        pXML = tempLoadObj.resultXml.replace(replaceXml, buildCompetencyListXml(tempLoadObj.notes));


                    } else {
                        int startOffset = tempLoadObj.resultXml.indexOf("</SysUserId>");
                        startOffset = startOffset + 12;
                        int endOffset = tempLoadObj.resultXml.indexOf("<DelAdditionalSkillSet>");
                        String replaceXml = tempLoadObj.resultXml.substring(startOffset, endOffset);
                        // With an empty stored list the segment becomes a list holding just this
                        // competency, wrapped here because buildCompetencyXml has no list tags.
                        pXML = tempLoadObj.resultXml.replace(replaceXml, "<EvaluationCompetencyList>" + buildCompetencyXml() + "</EvaluationCompetencyList>");
                    }
                }

                // Stored under the edited response's id as is; pXML is either the rewritten stored
                // copy or the online request built above.
                helper.saveDspEvaluationXml(response.clientId, pXML, 1);

                // The in-memory response is updated at document index zipCode and competency index
                // age, both read from the response itself, so the listener sees the saved goal
                // comments and competency.
                response.documents.get(response.zipCode).goalComments = competency.goalComments;
                response.documents.get(response.zipCode).competencies.set(response.age, competency);

            }

        }

        // Reached on success and on the fallbacks for actions 1, 2 and 3.
        return null;
    }

    /**
     * Dismisses the dialog first, then takes one of three paths. A non-null errorMsg shows an
     * alert. A response carrying a nickname shows the service error. Otherwise the save is audited
     * and the listener is notified. A null response from the service takes the last path and
     * reaches the listener as null.
     */
    @Override
    protected void onPostExecute(String errorMsg) {
        super.onPostExecute(errorMsg);
        // Needs the dialog created in onPreExecute; isShowing avoids dismissing one that is
        // already closed.
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (errorMsg != null) {
            AppUtils appUtils = new AppUtils();
            appUtils.showTitledAlert(this.activity, activity.getString(R.string.alert_title),
                    errorMsg);
        } else if (response != null && response.nickname != null) { //'nickname' using for error handling
            // The alert text is built with br and b tags around the service name and the
            // description from nickname.
            AppUtils appUtils = new AppUtils();
            appUtils.showTitledAlert(this.activity, activity.getString(R.string.alert_title), this.activity.getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b> sav_DSP_Evaluation_Mobile" + "<br><b>Description :</b>" + response.nickname);
        } else {
            // Audited as an EDIT of resultId, which is the service's positive id when it returned
            // one and otherwise the id the action branch chose.
            logAudit(resultId, "EDIT", "Evaluation Save");

            if (callback != null) {
                // The listener receives the final response object, whether it came from the
                // service or was patched by the fallback.
                callback.onEvaluationSaved(response);
                setCallback(null);
            }

        }
        // Cleared on every path, including both error alerts, so the task never keeps a listener
        // reference after it finishes.
        setCallback(null);
    }

    /**
     * Also used with null by onPostExecute to drop the listener once the task is done.
     */
    public void setCallback(SelectionListener callback) {
        this.callback = callback;
    }

    /**
     * Runs on the UI thread before doInBackground and creates the dialog that onPostExecute
     * dismisses.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The two false arguments make the dialog non-indeterminate and not cancelable, so it
        // stays on screen until onPostExecute closes it.
        progressDialog = ProgressDialog.show(activity, "",
                activity.getString(R.string.progressDialog_mgs), false, false);
    }
}
