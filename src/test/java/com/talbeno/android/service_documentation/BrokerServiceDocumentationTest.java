/*
 * Exercises broker service documentation through the screens and by calling the agency server's
 * XML services directly. Screen tests sign in through BrokerSession or Screens, open Service
 * Documentation, add or reopen an entry for David Lee, and then read SdsBrokerServiceLog and its
 * child tables to confirm what was saved, approved or refused. The @Before step stores the
 * server's service URL and builds a ServiceXmlClient, which only mistakesAreRefused uses; it sends
 * requests built by save, logAction and pxml and expects each refused one to come back named Fail.
 * Several tests rely on rows already on the server, such as the 1 hrs 30 mins log 3003 and log
 * 3001.
 */
package com.talbeno.android.service_documentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.model.ServiceResult;
import app.net.ServiceXmlClient;
import app.sync.AppPreferences;
import com.talbeno.android.service_agreement.BrokerSession;
import device.Device;
import java.time.LocalTime;
import java.util.LinkedHashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * From Home the broker documents a face-to-face planning service for David Lee with David as attendee, sees it in the
 * month's list, approves it and takes the approval back; the mistakes the screens check are refused (requests as
 * ServiceDocumentationAddEditActivity, TimeValidationTask and the approval tasks build them).
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerServiceDocumentationTest {
    private final Device device = new Device();
    /**
     * Built fresh for each test by agencyChosen; only mistakesAreRefused calls it.
     */
    private ServiceXmlClient client;

    /**
     * Runs before every test, including the screen tests, which do not use the client it builds.
     */
    @Before
    public void agencyChosen() {
        // A bare activity set up by Robolectric supplies the context that the preferences and the
        // client are built on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The service URL is the agency.server system property with the service path appended, so
        // the property must end in a path separator.
        new AppPreferences(activity).saveServiceUrl(System.getProperty("agency.server") + "DAMobileServices.svc");
        // The client is created only after the URL has been saved in the same preferences.
        client = new ServiceXmlClient(activity);
    }

    /**
     * Every server call here takes its XML under the single parameter name pXML; the map type
     * keeps insertion order.
     */
    private static LinkedHashMap<String, String> pxml(String xml) {
        LinkedHashMap<String, String> in = new LinkedHashMap<>();
        in.put("pXML", xml);
        return in;
    }

    /**
     * Builds a save request for one entry dated at midnight of date, with one agreement service
     * and one attendee. When start is null the client detail list stays empty, so the entry has no
     * times; otherwise one detail carries both times on that date, for example save("12-09-2026",
     * "01:00 PM", "02:00 PM") gives StartTime "12-09-2026 01:00 PM".
     */
    private static String save(String date, String start, String end) {
        return "<savServiceDocumentationList><savServiceDocumentation><ServiceDocumentation><MappingID>0</MappingID>"
                + "<BrokerServiceLogID>0</BrokerServiceLogID><SDSAgreementInstanceID>801</SDSAgreementInstanceID><ClientID>4</ClientID>"
                + "<SiteID>100</SiteID><TherapyID>20</TherapyID><BrokerServiceLogDate>" + date + " 00:00:00</BrokerServiceLogDate>"
                + "<Description>Budget planning with the family</Description><ApprovalUsername></ApprovalUsername><ApprovalDateTime></ApprovalDateTime>"
                + "<SDSServiceTypeID>1</SDSServiceTypeID><SDSServiceLocationID>1</SDSServiceLocationID><UserId>103</UserId>"
                + "<ServiceLocation></ServiceLocation><Comment/><CreatedBy>Baker Beth</CreatedBy><DelBrokerServiceList></DelBrokerServiceList>"
                + "<BrokerServiceDetailList><BrokerServiceLogDetail><BrokerServiceLogServiceID>0</BrokerServiceLogServiceID>"
                + "<SDSAgreementServiceID>1</SDSAgreementServiceID></BrokerServiceLogDetail></BrokerServiceDetailList>"
                + "<DelBrokerServiceDetailList></DelBrokerServiceDetailList><BrokerServiceClientDetailList>"
                + (start == null ? "" : "<BrokerServiceClientDetail><BrokerServiceLogClientID>0</BrokerServiceLogClientID><StartTime>" + date + " "
                + start + "</StartTime><EndTime>" + date + " " + end + "</EndTime><BrokerServiceLogClientDate>" + date
                + " 00:00:00</BrokerServiceLogClientDate></BrokerServiceClientDetail>")
                + "</BrokerServiceClientDetailList><BrokerServiceLogAttendeeDeleteList></BrokerServiceLogAttendeeDeleteList>"
                + "<BrokerServiceLogAttendeeList><BrokerServiceLogAttendee><BrokerServiceLogAttendeeID>0</BrokerServiceLogAttendeeID>"
                + "<MeetingAttendeeTypeID>2</MeetingAttendeeTypeID><AttendeeName>Mary Lee</AttendeeName><AttendeePresent>1</AttendeePresent>"
                + "<OtherAttendeeTitleName></OtherAttendeeTitleName></BrokerServiceLogAttendee></BrokerServiceLogAttendeeList>"
                + "<DelBrokerServiceFlag>0</DelBrokerServiceFlag><IsAttendeeFlag>1</IsAttendeeFlag><SysUserID>5003</SysUserID>"
                + " <IsTelehealthFlag>0</IsTelehealthFlag><IndividualLocation></IndividualLocation><TeleHealthSummaryList></TeleHealthSummaryList>"
                + "<BrokerImageDeleteList></BrokerImageDeleteList><BrokerImageDetailList></BrokerImageDetailList>"
                + "</ServiceDocumentation></savServiceDocumentation></savServiceDocumentationList>";
    }

    /**
     * The element name is used both for each item and, with List appended, for the wrapper;
     * logAction("ApproveServiceDocumentation", 3001) gives an ApproveServiceDocumentationList
     * holding one ApproveServiceDocumentation for log 3001.
     */
    private static String logAction(String element, int logId) {
        return "<" + element + "List><" + element + "><BrokerServiceLogID>" + logId + "</BrokerServiceLogID><UserID>103</UserID>"
                + "<ApprovalUsername>Baker Beth</ApprovalUsername><SysUserID>5003</SysUserID></" + element + "></" + element + "List>";
    }

    /** Sets the time picker the screen opened and confirms it. */
    private void pickTime(String button, int hour, int minute) {
        device.cmd("tap " + button);
        // Hour and minute are written unpadded, so (0, 1) is typed as "0:1".
        device.cmd("type timePicker " + hour + ":" + minute);
        device.cmd("tap OK");
    }

    /**
     * get(0) assumes the log exists; a missing id fails with an index error rather than a null
     * status.
     */
    private String status(int logId) throws Exception {
        return AgencyServer.query("SELECT DocumentStatus AS S FROM SdsBrokerServiceLog WHERE BrokerServiceLogID = ?", logId).get(0).get("S").toString();
    }

    /** A broker with one individual goes from Home straight to that individual's documentation (README: dmiller). */
    @Test
    public void brokerWithOneIndividualOpensHisDocumentation() throws Exception {
        com.talbeno.android.digitalagency.Screens.signIn(device, "dmiller", "Poplar#2024x", null);
        // From Home the Service Documentation entry is reached through home_click for this user.
        device.cmd("tap home_click");
        device.cmd("tap Service Documentation");
        String shown = device.show();
        // Landing on the list activity with the individual's name shown, instead of a choice of
        // individuals, is what proves the one-individual shortcut.
        assertTrue(shown, device.current() instanceof ServiceDocumentationListActivity && shown.contains("#username_textview \"David Lee\"")
                && shown.contains("#servicetype_textview \"Face to Face\""));
    }

    @Test
    public void documentedServiceIsListedAndCanBeApprovedThenUnapproved() throws Exception {
        // the service is documented today 12:00-12:01 AM, which must be over before it can be approved
        while (LocalTime.now().isBefore(LocalTime.of(0, 2))) Thread.sleep(1000);
        BrokerSession.signIn(device);
        device.cmd("tap Service Documentation");
        device.cmd("tap David Lee");
        device.cmd("tap service_documentation_add_click");
        device.cmd("pick servicetype_spinner Face to Face");
        device.cmd("pick location_spinner Home");
        device.cmd("tap Planning");
        // Start 0:0 and stop 0:1 make the 12:00 to 12:01 AM entry, one minute long, shown as "0
        // hrs 01 mins".
        pickTime("startbutton", 0, 0);
        pickTime("stopbutton", 0, 1);
        device.cmd("tap attendeeadd_imagebutton");
        device.cmd("pick attendeetitle_spinner Individual");
        device.cmd("type servicedoc_attendname_edittext David Lee");
        device.cmd("tap servicedoc_attendedcheckbox");
        device.cmd("tap attendeedone_button");
        device.cmd("tap servicedoc_savebutton");
        assertTrue(device.show(), device.show().contains("#duration_textview \"0 hrs 01 mins\""));
        // the budget header counts the agreement's documented logs (1:30, 2:00 and 1:30 before) of its 120 hours
        assertTrue(device.show(), device.show().contains("#hoursused_textview_mob \"5 hrs 01 mins\"")
                && device.show().contains("#balancehours_textview_mob \"114 hrs 59 mins\""));
        // The highest BrokerServiceLogID is taken to be the entry just saved.
        int logId = (Integer) AgencyServer.query("SELECT MAX(BrokerServiceLogID) AS L FROM SdsBrokerServiceLog").get(0).get("L");
        // A freshly saved entry stays a draft until approved.
        assertEquals("DRAFT", status(logId));
        assertEquals("David Lee", AgencyServer.query("SELECT AttendeeName AS N FROM SdsBrokerServiceLogAttendee WHERE BrokerServiceLogID = ?",
                logId).get(0).get("N"));

        // The saved entry is opened by tapping its list row through the row's duration text.
        device.cmd("tap 0 hrs 01 mins");
        device.cmd("tap document_approveButton");
        device.cmd("tap Ok");
        // The approval reaches the server as soon as Ok is confirmed.
        assertEquals("APPROVED", status(logId));
        device.cmd("tap 0 hrs 01 mins");
        assertTrue(device.show(), device.show().contains("#docstatus_textview \"APPROVED\""));
        // On an approved entry the same button takes the approval back, after the Yes confirmation
        // and the Ok message.
        device.cmd("tap document_approveButton");
        device.cmd("tap Yes");
        device.cmd("tap Ok");
        assertEquals("DRAFT", status(logId));
        device.cmd("tap 0 hrs 01 mins");
        // Once the entry is a draft again, the button's label reads Approve again.
        assertTrue(device.show(), device.show().contains("#document_approveButton \"Approve\""));
    }

    /** Telehealth summary: its Follow up and Notes fields take their text, the add picture adds an attendee and the row's
     *  trash picture removes it. */
    @Test
    public void telehealthSummaryTakesNotesAndAttendees() throws Exception {
        BrokerSession.signIn(device);
        device.cmd("tap Service Documentation");
        device.cmd("tap David Lee");
        device.cmd("tap service_documentation_add_click");
        // Opens the telehealth summary of the new, unsaved entry.
        device.cmd("tap tele_health_summarylick");
        device.cmd("tap editTextFollowUp");
        // Follow up and Notes share one full-text editor, each saved back to its own field by
        // save_button.
        device.cmd("type descriptionfullEditText Call again next week");
        device.cmd("tap save_button");
        device.cmd("tap editTextNotes");
        device.cmd("type descriptionfullEditText Talked through the budget");
        device.cmd("tap save_button");
        // The add picture is only shown once attendees are marked present.
        device.cmd("tap servicedoc_attendedcheckbox");   // attendees were present: the add picture shows
        device.cmd("tap imgBtnAdd");
        device.cmd("pick attendeeSpinner Parent");
        device.cmd("type editName Mary Lee");
        device.cmd("type editTitle Mother");
        device.cmd("tap btnDone");
        // One snapshot holds all three values, so they are checked against the same screen state.
        String summary = device.show();
        assertTrue(summary, summary.contains("#editTextFollowUp \"Call again next week\"") && summary.contains("#editTextNotes \"Talked through the budget\"")
                && summary.contains("#nametext \"Mary Lee\""));
        // The row's trash picture removes the attendee after the Ok confirmation.
        device.cmd("tap imgAttendeeDelete");
        device.cmd("tap Ok");
        assertFalse(device.show(), device.show().contains("Mary Lee"));
    }

    /** A saved telehealth entry's summary, saved by Back then YES, enables the entry's Save, is saved with the entry and reopens with it. */
    @Test
    public void telehealthSummaryIsKeptWithItsEntry() throws Exception {
        BrokerSession.signIn(device);
        // TELEHEALTH as the service type is what makes the summary's call mode and notes part of
        // the entry.
        for (String step : new String[] {"tap Service Documentation", "tap David Lee", "tap service_documentation_add_click",
                "pick servicetype_spinner TELEHEALTH", "pick location_spinner Home", "tap Planning"})
            device.cmd(step);
        pickTime("startbutton", 0, 0);
        pickTime("stopbutton", 0, 1);
        // the saved entry is reopened (its Save disabled) and its summary written
        for (String step : new String[] {"tap servicedoc_savebutton", "tap 0 hrs 01 mins", "tap tele_health_summarylick", "pick spinnerCallMode Other", "tap editTextNotes",
                "type descriptionfullEditText Talked through the budget", "tap save_button", "back", "tap YES"})
            device.cmd(step);
        // An empty reply, the same result the other checked taps expect, shows that Save could be
        // pressed once the summary was kept.
        assertEquals("", device.cmd("tap servicedoc_savebutton"));
        // Queried without a filter, so the first summary row returned must be this entry's.
        assertEquals("Talked through the budget", AgencyServer.query("SELECT Notes AS N FROM SdsBrokerServiceLogTeleHealth").get(0).get("N"));
        device.cmd("tap 0 hrs 01 mins");
        device.cmd("tap tele_health_summarylick");
        // cust_view holds the call mode picked as Other, reloaded with the entry.
        assertTrue(device.show(), device.show().contains("#editTextNotes \"Talked through the budget\"") && device.show().contains("#cust_view \"Other\""));
    }

    /** The stop time of an afternoon entry is edited: the picker opens at its afternoon hour, so confirming it keeps 02:30 PM. */
    @Test
    public void afternoonStopTimeIsEditedAsAfternoon() throws Exception {
        // Log 3003's stored time strings are moved from morning to afternoon by text replacement,
        // so it opens as 01:00 to 02:30 PM.
        AgencyServer.query("UPDATE SdsBrokerServiceLogClient SET StartTime = REPLACE(StartTime, '09:00 AM', '01:00 PM'),"
                + " EndTime = REPLACE(EndTime, '10:30 AM', '02:30 PM') WHERE BrokerServiceLogID = 3003");
        BrokerSession.signIn(device);
        // Tapping OK without typing confirms the picker's opening value, so the end time can only
        // stay 02:30 PM if the picker opened in the afternoon.
        for (String step : new String[] {"tap Service Documentation", "tap David Lee", "tap 1 hrs 30 mins", "tap endtime_textview", "tap OK"})
            device.cmd(step);
        String shown = device.show();
        assertTrue(shown, shown.contains("#endtime_textview \"02:30 PM\"") && !shown.contains("End time should be greater"));
        device.cmd("tap servicedoc_savebutton");
        // Only the time part is checked, since the stored value also carries the date.
        assertTrue(AgencyServer.query("SELECT EndTime AS E FROM SdsBrokerServiceLogClient WHERE BrokerServiceLogID = 3003").get(0).get("E")
                .toString().endsWith(" 02:30 PM"));
    }

    @Test
    public void calendarPictureOpensTheDatePicker() throws Exception {
        BrokerSession.signIn(device);
        device.cmd("tap Service Documentation");
        device.cmd("tap David Lee");
        device.cmd("tap service_documentation_add_click");
        // An empty reply means the calendar picture's tap went through.
        assertEquals("", device.cmd("tap datepick_imagebutton"));
        assertTrue(device.show(), device.dialog() instanceof android.app.DatePickerDialog);
    }

    /** A draft approved meanwhile (by another user) is not reported deleted: the server's refusal shows. */
    @Test
    public void deleteRefusedByTheServerIsShown() throws Exception {
        BrokerSession.signIn(device);
        for (String step : new String[] {"tap Service Documentation", "tap David Lee", "tap 1 hrs 30 mins"})
            device.cmd(step);
        // The status is changed on the server after the entry was opened, so the screen still
        // treats it as a draft when delete is pressed.
        AgencyServer.query("UPDATE SdsBrokerServiceLog SET DocumentStatus = 'APPROVED' WHERE BrokerServiceLogID = 3003");
        device.cmd("tap servicedocDelete");
        device.cmd("tap Yes");
        // The server's refusal text must reach the user instead of a deleted message.
        assertTrue(device.show(), device.show().contains("An approved service documentation cannot be deleted"));
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        // Seeds an entry from 01:00 to 02:00 PM for individual 4 on that date.
        client.getBrokerServiceMapping("sav_ServiceDocumentation_Mobile", pxml(save("12-09-2026", "01:00 PM", "02:00 PM")));
        // Validating 01:30 to 02:30 PM on the same date overlaps the seeded entry from 01:30 to
        // 02:00 PM.
        ServiceResult overlap = client.callReturnStatusWithProceed("get_SDS_Plus_Validation_Mobile", pxml("<ValidationInputList><Validationinput>"
                + "<ClientID>4</ClientID><BrokerID>103</BrokerID><LogDate>12-09-2026</LogDate><Duration>1800</Duration><DurationList><DurationDetail>"
                + "<BrokerServiceLogClientID>0</BrokerServiceLogClientID><StartTime>12-09-2026 01:30 PM</StartTime><EndTime>12-09-2026 02:30 PM</EndTime>"
                + "</DurationDetail></DurationList></Validationinput></ValidationInputList>"), true);
        assertEquals("Fail", overlap.name);

        // Validation for individual 5 in the same program, with no saved log, is expected to fail.
        ServiceResult noAgreement = client.callReturnStatusWithProceed("get_SDS_Plus_Validation_Mobile", pxml("<ValidationInputList><Validationinput>"
                + "<ClientID >5</ClientID ><LogDate>12-08-2026</LogDate><TherapyID>20</TherapyID><BrokerServiceLogID>0</BrokerServiceLogID>"
                + "</Validationinput></ValidationInputList>"), true);
        assertEquals("Fail", noAgreement.name);

        // The save result's maximum field is used as the id of the entry saved without times.
        int noTime = client.getBrokerServiceMapping("sav_ServiceDocumentation_Mobile", pxml(save("12-07-2026", null, null))).maximum;
        // Approving that entry, which has no start or end time, must be refused.
        assertEquals("Fail", client.callReturnStatus("upd_SDS_ServiceDocumentationApprove_Mobile",
                pxml(logAction("ApproveServiceDocumentation", noTime))).name);

        // 3001 is approved and already on a billing summary
        assertEquals("Fail", client.callReturnStatus("del_SDS_BrokerServiceLog_Mobile", pxml(
                "<DelSDSBrokerServiceLogList><DelSDSBrokerServiceLog><BrokerServiceLogID>3001</BrokerServiceLogID></DelSDSBrokerServiceLog>"
                        + "</DelSDSBrokerServiceLogList>")).name);
        // Unapproving log 3001 is refused as well as deleting it.
        assertEquals("Fail", client.callReturnStatus("upd_SDS_ServiceDocumentationUnapprove_Mobile",
                pxml(logAction("UnapproveServiceDocumentation", 3001))).name);
    }
}
