package com.talbeno.android.semp_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Looper;
import com.talbeno.android.digitalagency.Screens;
import device.Device;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import server.AgencyServer;

/**
 * Through the SEMP screens: the case manager msmith opens this month, picks Emma Brown, adds a staff action
 * (category Direct, face-to-face, comment), starts it, ticks the service Job coaching through its activities, stops it 30 minutes
 * later and saves; the month's action list then shows the action with its duration, and the reopened action the ticked service. A start without category and face-to-face value is refused; an earlier day's action opens read-only.
 * Last month's summary saved as a draft, then signed with the password (read-only afterwards). The SEMP
 * manager rreyes picks the case manager Mark Smith, sees his months with their summary counts and approves a signed one.
 * A session with two individuals, started from Service Delivery and resumed from the SEMP Note tile, is stopped with one of them served; the stop summary takes a staff
 * signature (refused until drawn), the other individual leaves the session without service and the session ends; msmith, punched in to SEMP, is punched out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class SempScreensTest {
    private Device device;

    @Before
    public void locationAllowed() {
        device = new Device();
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static String month(int monthsBack) {
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.add(java.util.Calendar.MONTH, -monthsBack);
        return new java.text.SimpleDateFormat("MMM yyyy", java.util.Locale.US).format(month.getTime()).toUpperCase(java.util.Locale.US);
    }

    /** The case manager's SEMP Note tile lists his programs; SEMP opens the month list, and the month is tapped. */
    private void openSempMonth(int monthsBack) throws Exception {
        Screens.signIn(device, "msmith", "Maple#2024x", null);
        cmd("tap Create Later");
        cmd("tap No");
        cmd("tap home_click");
        assertEquals("", cmd("tap SEMP Note"));
        assertEquals("", cmd("tap SEMP"));
        assertTrue(device.show(), device.current() instanceof SempMonthListActivity);
        assertEquals("", cmd("tap " + month(monthsBack)));
    }

    private String cmd(String line) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        device.idle();
        String out = device.cmd(line);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        device.idle();
        return out;
    }

    @Test
    public void staffActionIsLoggedWithItsDuration() throws Exception {
        openSempMonth(0);
        assertEquals("", cmd("tap Emma Brown"));
        assertEquals("", cmd("tap imgAdd"));
        assertTrue(device.current() instanceof StaffActionEntryViewActivity);

        cmd("tap sempStartStopImageButton");
        assertTrue(device.show(), device.show().contains("Service Category"));
        cmd("tap Ok");
        assertEquals("", cmd("pick staffactionentry_SerCategory_Spinner Direct"));
        assertEquals("", cmd("pick staffactionentry_F2f_Spinner Face-to-Face"));
        cmd("tap sempStartStopImageButton");
        assertTrue(device.show(), device.show().contains("textViewStopStart \"Stop\""));
        // the service row opens its activities; one ticked ticks the service
        assertEquals("", cmd("tap Job coaching"));
        assertEquals("", cmd("tap Employer contact"));
        cmd("tap done_click");
        // the next service opens with its own activities, none ticked
        assertEquals("", cmd("tap Job development"));
        assertTrue(device.show(), !device.show().contains("[checked]"));
        cmd("tap back_click");
        // 30 minutes pass while the action runs
        AgencyServer.query("UPDATE SempServiceTime SET StartTime = DATEADD(MINUTE, -30, StartTime) WHERE EndTime IS NULL AND ClientID = 5");
        cmd("tap sempStartStopImageButton");
        assertTrue(device.show(), device.show().contains("textViewStopStart \"Start\""));
        cmd("tap staffactionentry_Comments");
        cmd("type editTextDescription Job development at the library");
        cmd("tap textViewYes");
        cmd("tap Save_Button");

        String list = device.show();
        assertTrue(list, device.current() instanceof StaffActionActivity);
        // 30 minutes and the test's own seconds, which may cross a minute
        assertTrue(list, list.contains("/ 00:30\"") || list.contains("/ 00:31\""));
        assertTrue(list, list.contains("Face-to-Face"));
        assertEquals("Job development at the library", AgencyServer.query("SELECT ServicePerformed AS C FROM SempActionLog WHERE ClientID = 5"
                + " ORDER BY SempActionLogID DESC").get(0).get("C"));
        // saved as performed, and the reopened action shows it ticked
        assertEquals(1, AgencyServer.query("SELECT s.Performed AS P FROM SempActionService s JOIN SempActionLog l ON l.SempActionLogID = s.SempActionLogID"
                + " WHERE l.ClientID = 5 AND s.MSC_HPServicesID = 3002").get(0).get("P"));
        cmd("tap textViewDate");
        assertTrue(device.show(), device.show().contains("\"Select\" [checked]\n  TextView #staffaction_serviceperformed_TextView \"Job coaching\""));
        // with the activity ticked under it, and none under the other services
        assertEquals("", cmd("tap Job coaching"));
        String activities = device.show();
        assertTrue(activities, activities.contains("\"Select\" [checked]\n  TextView #staffaction_serviceperformed_TextView \"Employer contact\"") && activities.indexOf("[checked]") == activities.lastIndexOf("[checked]"));
        cmd("tap back_click");
        assertEquals("", cmd("tap Job development"));
        assertTrue(device.show(), !device.show().contains("[checked]"));
    }

    @Test
    public void trashClearsTheServicesActivities() throws Exception {
        openSempMonth(0);
        assertEquals("", cmd("tap Emma Brown"));
        assertEquals("", cmd("tap imgAdd"));
        assertEquals("", cmd("pick staffactionentry_SerCategory_Spinner Direct"));
        assertEquals("", cmd("pick staffactionentry_F2f_Spinner Face-to-Face"));
        cmd("tap sempStartStopImageButton");
        assertEquals("", cmd("tap Job coaching"));
        assertEquals("", cmd("tap Employer contact"));
        cmd("tap done_click");
        assertTrue(device.show(), device.show().contains("\"Select\" [checked]"));
        // the allowable activities' trash picture asks, then clears the service's ticks
        assertEquals("", cmd("tap Job coaching"));
        assertEquals("", cmd("tap serviceEditEntry_DeleteButton"));
        assertTrue(device.show(), device.show().contains("Are you sure you wish to delete the allowable activities"));
        cmd("tap linearLayouYes");
        assertTrue(device.show(), device.current() instanceof StaffActionEntryViewActivity && !device.show().contains("\"Select\" [checked]"));
    }

    @Test
    public void earlierDaysActionOpensReadOnly() throws Exception {
        openSempMonth(0);
        assertEquals("", cmd("tap Alice Smith"));
        assertTrue(device.show(), !device.show().contains("#recyclerViewLegends"));   // the legend starts hidden: the first tap shows it
        cmd("tap imageViewLegends");
        assertTrue(device.show(), device.show().contains("#recyclerViewLegends"));
        assertEquals("", cmd("tap textViewDate"));
        assertTrue(device.show(), device.current() instanceof StaffActionEntryViewActivity
                && device.show().contains("#staffactionentry_Comments \"Met the store manager about openings\"")
                && device.show().contains("\"Select\" [checked]\n  TextView #staffaction_serviceperformed_TextView \"Job development\""));
    }

    @Test
    public void monthlySummaryDraftSavedThenSignedWithThePassword() throws Exception {
        openSempMonth(1);
        assertEquals("", cmd("tap Emma Brown"));
        cmd("tap semp_summary_status_button");
        assertTrue(device.current() instanceof SempSummaryActivity);
        cmd("tap additional_comments");
        cmd("type descriptionfullEditText Draft comments");
        cmd("tap textViewYes");
        assertEquals("", cmd("pick summary_support_service_spinner Supports are working"));
        assertEquals("", cmd("pick summary_significant_spinner No significant change"));
        assertEquals("", cmd("pick summary_health_spinner No health issues"));
        // signing without the individual's response checked is refused
        cmd("tap semp_detail_status");
        assertTrue(device.show(), device.show().contains("individual's Response"));
        cmd("tap Ok");
        cmd("tap semp_summary_consumer_chkbox");
        cmd("tap Save_Button");
        assertTrue(device.show(), device.current() instanceof StaffActionActivity);
        assertTrue(device.show(), device.show().contains("semp_summary_mobilestatus \"Draft\""));
        java.util.Map<String, Object> row = AgencyServer.query("SELECT Status AS S, AnswerDescription AS D, ConsumerResponse AS C FROM SempMonthly"
                + " WHERE ClientID = 5 AND MonthStart = DATEADD('MONTH', -1, DATE_TRUNC('MONTH', CURRENT_DATE))").get(0);
        assertEquals("Draft", row.get("S"));
        assertEquals("Draft comments", row.get("D"));

        // Sign with the password, confirm the time: the summary is queued for signing and shows as Signed by Mark Smith
        cmd("tap semp_summary_status_button");
        cmd("tap semp_detail_status");
        cmd("tap radioButtonPassword");
        String auth = device.show();
        assertTrue(auth, auth.contains("password_entryEditText") && auth.contains("autentication_button"));
        cmd("type password_entryEditText Maple#2024x");
        cmd("tap autentication_button");
        assertTrue(device.show(), device.show().contains("summarydayandtime_hint"));
        cmd("tap autentication_button");
        String signed = device.show();
        assertTrue(signed, device.current() instanceof StaffActionActivity);
        assertTrue(signed, signed.contains("semp_summary_mobilestatus \"Signed\"") && signed.contains("semp_summary_mobilesignedby \"Mark Smith\""));
        assertEquals("Signed", AgencyServer.query("SELECT Status AS S FROM SempMonthly WHERE ClientID = 5"
                + " AND MonthStart = DATEADD('MONTH', -1, DATE_TRUNC('MONTH', CURRENT_DATE))").get(0).get("S"));
        // signed: the summary opens read-only
        cmd("tap semp_summary_status_button");
        String readOnly = device.show();
        assertTrue(readOnly, !readOnly.contains("Save_Button") && readOnly.contains("summary_health_spinner [disabled]")
                && readOnly.contains("semp_detail_mobilesignedby \"Mark Smith\""));
    }

    @Test
    public void summaryCommentWithAnAmpersandIsSaved() throws Exception {
        openSempMonth(1);
        assertEquals("", cmd("tap Emma Brown"));
        cmd("tap semp_summary_status_button");
        assertTrue(device.current() instanceof SempSummaryActivity);
        cmd("tap additional_comments");
        cmd("type descriptionfullEditText Resume & interview practice");
        cmd("tap textViewYes");
        assertEquals("", cmd("pick summary_support_service_spinner Supports are working"));
        cmd("tap semp_summary_consumer_chkbox");
        cmd("tap Save_Button");
        assertTrue(device.show(), device.current() instanceof StaffActionActivity);
        assertEquals("Resume & interview practice", AgencyServer.query("SELECT AnswerDescription AS D FROM SempMonthly WHERE ClientID = 5"
                + " AND MonthStart = DATEADD('MONTH', -1, DATE_TRUNC('MONTH', CURRENT_DATE))").get(0).get("D"));
    }

    @Test
    public void approvedSummarysPdfPictureFetchesItsDocument() throws Exception {
        openSempMonth(2);
        // an approved summary shows the PDF picture in place of the summary status picture, which opens no summary then
        assertEquals("", cmd("tap Alice Smith"));
        assertTrue(device.show(), device.current() instanceof StaffActionActivity && !device.show().contains("semp_summary_status_button"));
        assertEquals("", cmd("tap sempstatuspdfmobile"));
        assertEquals(1, AgencyServer.query("SELECT 1 FROM RequestLog WHERE Method = 'get_DocumentPDF_Mobile'").size());
    }

    @Test
    public void managerBrowsesCaseManagersMonthsAndApprovesASignedSummary() throws Exception {
        // the SEMP manager's SEMP Note tile opens his case managers
        Screens.signIn(device, "rreyes", "Willow#2024x", null);
        cmd("tap home_click");
        assertEquals("", cmd("tap SEMP Note"));
        assertTrue(device.show(), device.current() instanceof SEMPManagerSupervisorActivity);
        String managers = device.show();
        assertTrue(managers, managers.contains("\"Jane Doe\"") && managers.contains("\"Mark Smith\""));
        assertEquals("", cmd("tap Mark Smith"));
        String months = device.show();
        assertTrue(months, device.current() instanceof SempMonthListActivity);
        assertTrue(months, months.contains("textViewIndividualName \"MARK SMITH\""));
        // last month: Emma's summary is a draft, Alice's is signed
        String last = month(1);
        java.util.List<String> rows = java.util.Arrays.asList(months.split("\n"));
        int at = rows.indexOf("  TextView #mscmobile_monthtextview \"" + last + "\"");
        assertTrue(months, at > 0 && rows.get(at + 1).endsWith("draftcount \"1\"") && rows.get(at + 2).endsWith("signedcount \"1\""));

        assertEquals("", cmd("tap " + last));
        assertEquals("", cmd("tap Alice Smith"));
        cmd("tap semp_summary_status_button");
        cmd("tap semp_detail_status");
        cmd("tap radioButtonPassword");
        cmd("type password_entryEditText Willow#2024x");
        cmd("tap autentication_button");
        cmd("tap autentication_button");
        String approved = device.show();
        assertTrue(approved, approved.contains("semp_summary_mobilestatus \"Approved\"") && approved.contains("semp_summary_mobileapprovedby \"Rita Reyes\""));
        assertEquals(1L, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM DocumentSignQueue q JOIN SempMonthly m ON m.SempActionMonthlyID = q.RecordID"
                + " WHERE m.ClientID = 1 AND q.SignActionID = 2 AND q.UserID = 108 AND m.Status = 'Approved'").get(0).get("N")).longValue());
    }

    @Test
    public void sessionStoppedWithANoServiceIndividualAndASignature() throws Exception {
        // from the launcher: sign in, the PIN and biometric prompts, the staff dashboard back to Home
        Screens.signIn(device, "msmith", "Maple#2024x", null);
        cmd("tap Create Later");
        cmd("tap No");
        cmd("tap home_click");
        // msmith starts a SEMP session for Alice and Emma from Service Delivery and goes home; the SEMP Note tile resumes it
        cmd("tap Service Delivery");
        cmd("tap SEMP");
        assertEquals("", cmd("pick service_spinner Face-to-Face"));
        cmd("tap ALICE SMITH");
        cmd("tap EMMA BROWN");
        cmd("tap textViewDone");
        cmd("tap linearLayoutYes");
        int id = com.talbeno.android.service_delivery.SessionExtras.sessionId(device.current());
        cmd("tap home_click");
        assertTrue(device.show(), device.current() instanceof com.talbeno.android.digitalagency.HomescreenActivity);
        assertEquals("", cmd("tap SEMP Note"));
        String running = device.show();
        assertTrue(running, device.current() instanceof SempSessionActivity && running.contains("SEMP session " + id));
        assertTrue(running, running.contains("CheckedTextView \"Alice Smith\"") && running.contains("CheckedTextView \"Emma Brown\""));
        // Alice was served, Emma had no service; stop opens the stop summary, a page an individual
        cmd("tap Alice Smith");
        cmd("tap semp_session_stop");
        assertTrue(device.show(), device.current() instanceof SempServiceSummaryActivity);
        assertTrue(device.show(), device.show().contains("semp_summary_client_name \"Alice Smith\""));
        // the staff signature: refused without a drawn signature, then taken
        cmd("tap semp_summary_add_signature");
        assertEquals("", cmd("pick signatureTypeSpinner Staff"));
        cmd("tap save_signbutton");
        assertTrue(device.show(), device.show().contains("Please enter signature"));
        cmd("tap Ok");
        cmd("draw sesigntureDialogGestureOverlayView");
        cmd("tap save_signbutton");
        assertTrue(device.show(), device.show().contains("\"Smith, Mark (Staff)\""));
        cmd("tap imageViewNext");
        assertTrue(device.show(), device.show().contains("semp_summary_client_name \"Emma Brown\""));
        cmd("tap Save_Button");
        // msmith was punched in to SEMP: the session's end punches him out
        assertTrue(device.show(), device.show().contains("You have been punched out."));
        cmd("tap textViewYes");

        // saved: the signature, Emma left the session without service, the session ended, the punch closed; back home
        assertTrue(device.show(), device.current() instanceof com.talbeno.android.digitalagency.HomescreenActivity);
        java.util.Map<String, Object> sig = AgencyServer.query("SELECT SignedBy AS B, SignType AS T, ClientID AS C FROM ClientServiceGroupSig"
                + " WHERE ClientServiceGroupID = ?", id).get(0);
        assertEquals("Smith, Mark", sig.get("B"));
        assertEquals("Staff", sig.get("T"));
        assertEquals(1, sig.get("C"));
        assertEquals(1, AgencyServer.query("SELECT Absent AS A FROM BusClientLog WHERE ClientServiceGroupID = ? AND ClientID = 5", id).get(0).get("A"));
        assertEquals(0, AgencyServer.query("SELECT Absent AS A FROM BusClientLog WHERE ClientServiceGroupID = ? AND ClientID = 1", id).get(0).get("A"));
        assertTrue(AgencyServer.query("SELECT EndTime AS E FROM ClientServiceGroup WHERE ClientServiceGroupID = ?", id).get(0).get("E") != null);
        assertTrue(AgencyServer.query("SELECT OutTime AS O FROM TimeCapture WHERE UserID = 102 AND TherapyID = 30").get(0).get("O") != null);
    }

    @Test
    public void staffActionCommentWithAnAmpersandIsSaved() throws Exception {
        openSempMonth(0);
        assertEquals("", cmd("tap Emma Brown"));
        assertEquals("", cmd("tap imgAdd"));
        assertEquals("", cmd("pick staffactionentry_SerCategory_Spinner Direct"));
        assertEquals("", cmd("pick staffactionentry_F2f_Spinner Face-to-Face"));
        cmd("tap sempStartStopImageButton");
        cmd("tap sempStartStopImageButton");
        cmd("tap staffactionentry_Comments");
        cmd("type editTextDescription Resume & cover letter");
        cmd("tap textViewYes");
        cmd("tap Save_Button");
        assertTrue(device.show(), device.current() instanceof StaffActionActivity);
        assertEquals("Resume & cover letter", AgencyServer.query("SELECT ServicePerformed AS C FROM SempActionLog WHERE ClientID = 5"
                + " ORDER BY SempActionLogID DESC").get(0).get("C"));
    }

    /** Two start logs kept offline go up; the open action's (the second) takes its server id. */
    @Test
    public void offlineSyncGivesTheOpenActionItsServerId() throws Exception {
        openSempMonth(0);
        cmd("tap Emma Brown");
        cmd("tap imgAdd");
        StaffActionEntryViewActivity screen = (StaffActionEntryViewActivity) device.current();
        for (int id = 901; id <= 902; id++) new app.db.AppDatabaseHelper(screen, 74).appendStartStopXml(SempJobsTest.startStop("AR", 0, id, "9:0:0"), id);
        screen.sempActionLogId = 902;   // an action kept offline under its local id (mode 0), reopened
        screen.logMode = 0;
        new app.sync.SempSyncTask(screen, screen).execute();
        cmd("show");
        assertEquals(AgencyServer.query("SELECT SempActionLogID AS I FROM SempActionLog WHERE MappingID = 902").get(0).get("I"), screen.sempActionLogId);
    }
}
