/*
 * These tests point a ResponseParser at the agency server named by a system property and call SEMP
 * web methods with hand-built XML bodies. They then check the parsed result objects and read the
 * server's tables directly through AgencyServer.query to confirm what was stored. Each request
 * travels as one XML string wrapped by pxml. startStop, list and actionLog build the bodies shared
 * across tests, and SempScreensTest reuses startStop. The offline tests first queue records in
 * AppDatabaseHelper under local ids, then send them. They write the server's ids back before
 * expecting the pending counts to fall to zero.
 */
package com.talbeno.android.semp_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.db.AppDatabaseHelper;
import app.model.Appointment2;
import app.model.Bundle2;
import app.model.DetailedReport;
import app.model.EventEntry;
import app.model.NameValue;
import app.model.Profile4;
import app.model.ReferentialData;
import app.model.ServiceResult;
import app.model.Table;
import app.model.UserProfile;
import app.model.UserSession;
import app.net.ResponseParser;
import app.sync.AppPreferences;
import com.talbeno.android.Model.SempSessionServiceHistory;
import device.Device;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * Through the web methods, requests and parsers the SEMP screens and the offline
 * upload use: an action started, stopped and saved shows in the month's list with its duration; the monthly summary is
 * saved as a draft, signed and then read-only; a supervisor's case managers and their months; a session's stop summary,
 * no-service individuals and signatures; start/stop logs and an action log kept offline reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SempJobsTest {
    private Activity activity;
    private ResponseParser parser;
    /**
     * The day part is always 01, so every month query and RecordDate names the current month
     * rather than a day; Locale.US keeps the digits ASCII whatever the device locale.
     */
    private final String month = new SimpleDateFormat("yyyy-MM-01", Locale.US).format(new Date());

    @Before
    public void agencyChosen() {
        new Device();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Plain concatenation adds no separator, so the agency.server property must already end
        // with one for the service path to resolve.
        new AppPreferences(activity).saveServiceUrl(System.getProperty("agency.server") + "DAMobileServices.svc");
        parser = new ResponseParser(activity);
    }

    /**
     * Every web method here takes its whole request as a single XML string under the key "pXML";
     * the LinkedHashMap keeps parameter order as inserted.
     */
    private static LinkedHashMap<String, String> pxml(String xml) {
        LinkedHashMap<String, String> in = new LinkedHashMap<>();
        in.put("pXML", xml);
        return in;
    }

    /**
     * Reads the current month's SEMP action log for one client with user 102, therapy 30 and site
     * 100 fixed; the tests read action rows from tags and the monthly summary's state from owner
     * and author.
     */
    private ReferentialData monthOf(int clientId) throws Exception {
        return parser.getSempActionLogData("get_SEMPActionLog_Mobile", pxml("<SEMPStaffActionLogParameters><SEMPStaffActionLog><ClientID>"
                + clientId + "</ClientID><UserID>102</UserID><Date>" + month + "</Date><TherapyID>30</TherapyID><SiteID>100</SiteID>"
                + "</SEMPStaffActionLog></SEMPStaffActionLogParameters>"));
    }

    /** The start/stop record StaffActionEntryViewActivity sends (AR starts, DT stops; action 0 = a new one). */
    static String startStop(String flag, int actionLogId, int mappingId, String time) {
        // The time is appended after a fixed 1/1/1900 date, so only the time of day varies,
        // written unpadded as in "9:30:0"; mappingId stays 0 online and carries the local id when
        // the record was queued offline.
        return "<ServiceClientLogSave><MappingID>" + mappingId + "</MappingID><StartStopFlag>" + flag + "</StartStopFlag>"
                + "<ClientServiceGroupID>0</ClientServiceGroupID><EmployeeID>5002</EmployeeID><SempActionLogID>" + actionLogId
                + "</SempActionLogID><ClientID>5</ClientID><SiteID>100</SiteID><TherapyID>30</TherapyID><FaceToFace>1</FaceToFace>"
                + "<SempCategoryOfServiceID>1</SempCategoryOfServiceID><Time>1/1/1900 " + time + "</Time><ServicePerformedBy>Mark Smith"
                + "</ServicePerformedBy><SessionMode>0</SessionMode><UserID>102</UserID><BusClientLogID>0</BusClientLogID><BCLTherapyID>0"
                + "</BCLTherapyID><SysUserID>Mark</SysUserID><ModeOfSupport>Face-to-Face</ModeOfSupport><FromGroupSession>0</FromGroupSession>"
                + "<ClientServiceGroupReasonTypeID></ClientServiceGroupReasonTypeID></ServiceClientLogSave>";
    }

    private static String list(String records) {
        // Several records may be concatenated into one ServiceOfflineLog, which is how the offline
        // test sends its start and stop together in a single request.
        return "<SaveServiceClientLogList><SaveServiceClientLog><ServiceOfflineLog>" + records
                + "</ServiceOfflineLog></SaveServiceClientLog></SaveServiceClientLogList>";
    }

    /** The action details the entry screen saves (sav_SEMPActionLog): comment and the services performed. */
    private static String actionLog(int actionLogId, String comment) {
        // An empty comment lands in pServicePerformed and triggers the server's comment check;
        // service 3001 is always sent as performed with no activities, and the date and duration
        // are left empty for the server to fill.
        return "<SaveSempActionLogList><SempActionLogList><SempActionLogSave><pSempActionLogID>" + actionLogId + "</pSempActionLogID>"
                + "<pClientID>5</pClientID><pSiteID>100</pSiteID><pTherapyID>30</pTherapyID><pMSC_HPInstanceID>705</pMSC_HPInstanceID>"
                + "<pSempActionLogDate></pSempActionLogDate><pEmploymentID>0</pEmploymentID><pFaceToFace>1</pFaceToFace><pLocation>Library"
                + "</pLocation><pServicePerformed>" + comment + "</pServicePerformed><pDurationOfService></pDurationOfService>"
                + "<pServicePerformedBy>Mark Smith</pServicePerformedBy><pSempCategoryOfServiceID>1</pSempCategoryOfServiceID>"
                + "<pLocationType>1</pLocationType><SysUserID>Mark</SysUserID><SaveSempActionLog_MSCHPService_MobileList>"
                + "<SaveSempActionLog_MSCHPService_Mobile><HPServiceID>3001</HPServiceID><Performed>1</Performed>"
                + "<MSCHPService_Activity_MobileList></MSCHPService_Activity_MobileList></SaveSempActionLog_MSCHPService_Mobile>"
                + "</SaveSempActionLog_MSCHPService_MobileList><ClientServiceGroupID>0</ClientServiceGroupID><pUserID>102</pUserID>"
                + "<ClientServiceGroupReasonTypeID></ClientServiceGroupReasonTypeID></SempActionLogSave></SempActionLogList>"
                + "</SaveSempActionLogList>";
    }

    @Test
    public void staffActionStartedStoppedAndSavedShowsItsDuration() throws Exception {
        // Action id 0 asks for a new action; a null header means no error message, and pageCount
        // carries the id the server assigned.
        Table started = parser.getSempMapping("sav_SEMPActionLog_ServiceClientLog", pxml(list(startStop("AR", 0, 0, "9:0:0"))));
        assertNull(started.header);
        int actionLogId = started.pageCount;
        assertTrue(actionLogId > 0);
        // A second start on the still-running action is refused, and the reason arrives in
        // header.category.
        Table again = parser.getSempMapping("sav_SEMPActionLog_ServiceClientLog", pxml(list(startStop("AR", actionLogId, 0, "9:5:0"))));
        assertEquals("The action is already running", again.header.category);
        // The refused 9:05 start did not move the start time: 9:00 to 9:30 gives 30 × 60 = 1800
        // seconds.
        Table stopped = parser.getSempMapping("sav_SEMPActionLog_ServiceClientLog", pxml(list(startStop("DT", actionLogId, 0, "9:30:0"))));
        assertEquals(0, stopped.rows.get(0).flag);
        assertEquals(1800, stopped.rows.get(0).durationSeconds);

        // A blank comment is rejected before saving; the accepted save returns the same logId, so
        // it updates the started action rather than creating another.
        DetailedReport noComment = parser.submitSempLog("sav_SEMPActionLog", pxml(actionLog(actionLogId, "")));
        assertEquals("Please enter the comments", noComment.summary.category);
        DetailedReport saved = parser.submitSempLog("sav_SEMPActionLog", pxml(actionLog(actionLogId, "Job development at the library")));
        assertEquals(actionLogId, saved.logId);

        // The month's rows are matched to the action by priority; owner holds the duration as
        // HH:MM, so 1800 seconds shows as "00:30", and location holds the category name "Direct".
        Appointment2 row = null;
        for (Appointment2 log : monthOf(5).tags) if (log.priority == actionLogId) row = log;
        assertNotNull(row);
        assertEquals("00:30", row.owner);
        assertEquals("Direct", row.location);
        assertEquals(1, row.color);
        // The comment is checked in the SempActionLog table itself, not only in the parsed
        // response.
        assertEquals("Job development at the library",
                AgencyServer.query("SELECT ServicePerformed AS C FROM SempActionLog WHERE SempActionLogID = ?", actionLogId).get(0).get("C"));
    }

    @Test
    public void monthlySummaryIsSavedAsDraftThenSignedAndLocked() throws Exception {
        // owner.getStatus() yields the id of client 1's monthly summary, which the save and the
        // sign requests both reuse.
        ReferentialData data = monthOf(1);
        int summaryId = data.owner.getStatus();
        // An empty author subtitle is the unsigned state, checked again after the draft save.
        assertEquals("", data.author.getSubtitle());
        assertEquals(2, data.getPrimary().size());
        String save = "<SaveSempActionMonthlyList><SaveSempActionMonthly><SempActionMonthlyDetails><SempMonthlySummaryID>" + summaryId
                + "</SempMonthlySummaryID><ClientID>1</ClientID><Employertxt>Albany Grocers</Employertxt><NarrativeTxt>Two applications"
                + "</NarrativeTxt><ConsumerResponse>1</ConsumerResponse><TherapyID>30</TherapyID><Support_Answer>Supports are working"
                + "</Support_Answer><LifeChange_Answer>No significant change</LifeChange_Answer><HealthIssue_Answer>No health issues"
                + "</HealthIssue_Answer><SysUserID>Mark</SysUserID><CreatedBy>102</CreatedBy><AnswerDescription>Draft comments"
                + "</AnswerDescription></SempActionMonthlyDetails></SaveSempActionMonthly></SaveSempActionMonthlyList>";
        // The same save body is sent again at the end to show the signed summary refusing changes.
        assertEquals("Success", parser.getRecordResult("sav_SempActionMonthly_Mobile", pxml(save)).name);
        ReferentialData draft = monthOf(1);
        // The draft's AnswerDescription comes back in owner's email field while the author stays
        // empty, so saving alone does not sign.
        assertEquals("Draft comments", draft.owner.getEmail());
        assertEquals("", draft.author.getSubtitle());

        // SignActionID 1 signs; RecordID and pNoteTitleID both carry the summary id.
        String sign = "<SaveDocumentSignQueueMobileList><SaveDocumentSignQueueMobile><RecordID>" + summaryId + "</RecordID><pNoteTitleID>"
                + summaryId + "</pNoteTitleID><DocumentNoteID>0</DocumentNoteID><UserID>102</UserID><ActionDate>12/12/2026 10:40 AM"
                + "</ActionDate><ClientID>1</ClientID><TherapyID>30</TherapyID><SiteID>100</SiteID><SignActionID>1</SignActionID>"
                + "<RecordDate>" + month + "</RecordDate></SaveDocumentSignQueueMobile></SaveDocumentSignQueueMobileList>";
        assertEquals("Success", parser.getRecordResult("sav_DocumentSignQueue_SEMPMobile", pxml(sign)).name);
        // After signing, author's title holds the signer's name and its age a positive value.
        ReferentialData signed = monthOf(1);
        assertEquals("Mark Smith", signed.author.getTitle());
        assertTrue(signed.author.getAge() > 0);
        // Exactly one sign-queue row with action 1 must exist for the summary.
        assertEquals(1L, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM DocumentSignQueue WHERE RecordID = ? AND SignActionID = 1",
                summaryId).get(0).get("N")).longValue());
        // The identical save now fails with a category message instead of "Success".
        ServiceResult locked = parser.getRecordResult("sav_SempActionMonthly_Mobile", pxml(save));
        assertEquals("The monthly summary is already Signed", locked.category);
    }

    @Test
    public void sessionStopSummaryNoServiceIndividualAndSignature() throws Exception {
        // The session and its two logs are inserted straight into the server: 7900 for client 1
        // and 7901 for client 5, both with status AR.
        AgencyServer.query("INSERT INTO ClientServiceGroup(ClientServiceGroupID, EmployeeID, UserID, SiteID, TherapyID, StartTime, ModeOfSupport)"
                + " VALUES (5900, 5002, 102, 100, 30, CURRENT_TIMESTAMP, 'Face-to-Face')");
        AgencyServer.query("INSERT INTO BusClientLog(BusClientLogID, ClientServiceGroupID, ClientID, TherapyID, SiteID, ClientStatus, StartTime)"
                + " VALUES (7900, 5900, 1, 30, 100, 'AR', CURRENT_TIMESTAMP), (7901, 5900, 5, 30, 100, 'AR', CURRENT_TIMESTAMP)");
        ArrayList<SempSessionServiceHistory> history = parser.parseSessionServiceHistory("get_ServiceDetails_Mobile",
                pxml("<ServiceInputList><ServiceInput><ClientServiceGroupID>5900</ClientServiceGroupID></ServiceInput></ServiceInputList>"));
        // Both clients of session 5900 come back, client 1 ("Alice Smith") first.
        assertEquals(2, history.size());
        assertEquals("Alice Smith", history.get(0).getSessionClientName());

        // The delete method marks log 7901 Absent = 1 rather than removing it; the next query
        // still finds the row.
        assertEquals("Success", parser.getReturnStatus("Del_scl_SempBusClientLog_New_Mobile", pxml("<ClientServiceGroup_ClientSiteTherapyList>"
                + "<ClientServiceGroup_ClientSiteTherapy><ClientServiceGroup_ClientSiteTherapyID>7901</ClientServiceGroup_ClientSiteTherapyID>"
                + "</ClientServiceGroup_ClientSiteTherapy></ClientServiceGroup_ClientSiteTherapyList>")));
        assertEquals(1, AgencyServer.query("SELECT Absent AS A FROM BusClientLog WHERE BusClientLogID = 7901").get(0).get("A"));
        // The signature is tied to log 7900 and client 1; the stored SignedBy is taken from Name.
        ServiceResult sig = parser.getRecordStatus("sav_Semp_ClientServiceGroup_Sig_Mobile", pxml("<SavSempClientServiceGroupSigList>"
                + "<SavSempClientServiceGroupSig><ClientServiceGroupSigID>0</ClientServiceGroupSigID><ClientServiceGroupID>5900"
                + "</ClientServiceGroupID><BusClientLogID>7900</BusClientLogID><ClientID>1</ClientID><SignatureImage>iVBOR</SignatureImage>"
                + "<SignedDate>2026-12-12T11:00:00</SignedDate><UserID>102</UserID><Title>Case Manager</Title><Name>Mark Smith</Name>"
                + "<Usertype>Staff</Usertype><SysUserID>Mark</SysUserID><Signaturecaptured>1</Signaturecaptured></SavSempClientServiceGroupSig>"
                + "</SavSempClientServiceGroupSigList>"));
        assertEquals("Success", sig.name);
        assertEquals("Mark Smith", AgencyServer.query("SELECT SignedBy AS S FROM ClientServiceGroupSig WHERE ClientServiceGroupID = 5900")
                .get(0).get("S"));
        // Saving the group through this method is what sets the session's EndTime.
        assertEquals("Success", parser.getReturnStatus("sav_scl_ClientServiceGroupSemp_Mobile", pxml("<ClientServiceGroupList><ClientServiceGroup>"
                + "<ClientServiceGroupID>5900</ClientServiceGroupID><EmployeeID>5002</EmployeeID><TherapyID>30</TherapyID><ModeOfSupport>"
                + "Face-to-Face</ModeOfSupport></ClientServiceGroup></ClientServiceGroupList>")));
        assertNotNull(AgencyServer.query("SELECT EndTime AS E FROM ClientServiceGroup WHERE ClientServiceGroupID = 5900").get(0).get("E"));
    }

    @Test
    public void offlineStartStopAndActionLogReachTheServer() throws Exception {
        // One local id is both the MappingID of the start and stop records and the key of the
        // action log, which is how the server reply links them.
        AppDatabaseHelper db = new AppDatabaseHelper(activity, 74);
        int localId = db.nextSempStartStopId();
        db.appendStartStopXml(startStop("AR", 0, localId, "14:0:0"), localId);
        db.appendStartStopXml(startStop("DT", 0, localId, "14:45:0"), localId);
        db.saveClientsOfflineXml(actionLog(localId, "Offline job coaching"), localId, 0);
        // Two records are pending before sync; the count must reach zero only after the action log
        // is deleted.
        assertEquals(2, db.getSempPendingCount());

        // The whole stored start/stop XML goes up as one list; details[0] echoes the local id in
        // total and carries the server's action id in passed.
        Table saved = parser.parseSempMappings("sav_SEMPActionLog_ServiceClientLog", pxml(list(db.getSempStartStopXml())), new UserProfile());
        assertNull(saved.header);
        assertEquals(localId, saved.details.get(0).total);
        int serverId = saved.details.get(0).passed;
        // Writing the server ids back is what makes getSempActionLogXmls key the queued action by
        // the server id, checked next.
        db.updateSempServiceLogIds(saved.details);
        List<NameValue> actions = db.getSempActionLogXmls();
        assertEquals(String.valueOf(serverId), actions.get(0).name);
        // A null meta means the server accepted the action log.
        Bundle2 result = parser.parseSempResult("sav_SEMPActionLog", pxml(actions.get(0).value), new UserProfile());
        assertNull(result.meta);
        // Deleting happens only after a successful send, so a failed send would leave the action
        // pending.
        db.deleteSempActionLog(actions.get(0).name);
        assertEquals(0, db.getSempPendingCount());
        assertEquals("Offline job coaching",
                AgencyServer.query("SELECT ServicePerformed AS C FROM SempActionLog WHERE SempActionLogID = ?", serverId).get(0).get("C"));
        // Start at 14:00 and stop at 14:45 give DATEDIFF of 45 minutes.
        assertEquals(45L, ((Number) AgencyServer.query("SELECT DATEDIFF(MINUTE, StartTime, EndTime) AS M FROM SempServiceTime WHERE SempActionLogID = ?",
                serverId).get(0).get("M")).longValue());
    }

    @Test
    public void offlineMscNotesAreRenumberedByTheServer() throws Exception {
        AppDatabaseHelper db = new AppDatabaseHelper(activity, 74);
        // Two notes with fresh local ids: MappingID is the local id, MSCNotesID 0 asks the server
        // for a new id, and i makes both the note text and the day differ.
        for (int i = 0; i < 2; i++) {
            EventEntry note = new EventEntry();
            note.setId(db.nextMscNoteId());
            db.saveMscNote(note.getId(), note, "<MSCNotes><MappingID>" + note.getId() + "</MappingID><MSCNotesID>0</MSCNotesID>"
                    + "<MSCMonthlySummaryID>55</MSCMonthlySummaryID><NoteDate>12-1" + i + "-2026</NoteDate><IsPresent>1</IsPresent>"
                    + "<Notes>Visit " + i + "</Notes></MSCNotes>");
        }
        assertEquals(2, db.getMscPendingCount());
        // The stored note XML is concatenated in state and wrapped in MSCNotesList before sending.
        Profile4 saved = parser.getMscSummaryWithInput("sav_MSC_MSCNotes",
                pxml("<MSCNotesList>" + db.getMscSyncData().state + "</MSCNotesList>"), UserSession.of(new UserProfile()));
        assertEquals(2, saved.tags.size());
        db.deleteMscNotes();
        // Each returned tag pairs the local id in min with the server's id in max; the tags come
        // back in send order, so the second holds "Visit 1".
        for (int i = 0; i < saved.tags.size(); i++) db.updateMscNoteId(saved.tags.get(i).min, saved.tags.get(i).max, 1);
        assertEquals(0, db.getMscPendingCount());
        assertEquals("Visit 1", AgencyServer.query("SELECT Notes AS N FROM MscNote WHERE MSCNotesID = ?", saved.tags.get(1).max).get(0).get("N"));
    }
}
