/*
 * Drives the app end to end through a simulated device. An aide signs in and starts a telehealth
 * session, places a phone call and then a video call from it, records a service, stops the session
 * and saves its telehealth summary. Each step is a device command that taps, types or picks on the
 * current screen. After key steps the test checks the screen class, the screen dump, and rows read
 * back from the agency server's tables. The steps must keep this order, because each screen is
 * reached only from the one before it and the later queries use the id of the session opened at
 * the start.
 */
package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.telehealth.CallProgressActivity;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** Calls from a Telehealth session: by phone (the agency line connects staff and individual, then the call ends) and by video;
 *  the session's stop reaches the telehealth summary, whose save ends the session. */
@RunWith(RobolectricTestRunner.class)
public class TelehealthCallTest {
    /**
     * JUnit builds a new instance for every test method, so every test drives its own Device and
     * no screen state carries over.
     */
    private final Device device = new Device();

    @Test
    public void phoneAndVideoCallsThenTheStopSavesTheTelehealthSummary() throws Exception {
        // the aide kcarter (SessionExtras) starts a Telehealth session of Telehealth Support for Alice Smith
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent for the app's own package names its launcher
        // activity, so the test starts at whatever screen the manifest marks as the entry point.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName returns Class<?>, so the cast to an Activity subclass is unchecked and its
        // warning is suppressed here.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username kcarter");
        device.cmd("type sso_password Juniper#2024x");
        device.cmd("tap sso_sign_in");
        // Sign-in may end on a screen other than the home screen; one Back returns there, so the
        // Service Delivery tile can be tapped next.
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("back");
        device.cmd("tap Service Delivery");
        device.cmd("tap Telehealth Support");
        device.cmd("allow");                                                 // the program takes EVV: the device's place
        device.cmd("pick service_spinner Telehealth");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap textViewDone");
        // device.show() is the assertion message, so a failure prints the dump of the screen where
        // the flow actually stopped.
        assertTrue(device.show(), device.current() instanceof SessionActivity);
        SessionActivity session = (SessionActivity) device.current();
        // Checks that the new telehealth session shows its telephone picture before any call is
        // placed.
        assertEquals(View.VISIBLE, session.findViewById(R.id.imgTelephone).getVisibility());

        device.cmd("tap tele_health_click");
        // Alice is started by the call: she is screened for telehealth first
        device.cmd("tap linearLayouYes");
        device.cmd("tap radioButtonYes");
        device.cmd("tap btnProceed");
        // In phone mode a staff contact and an individual contact are both added, each by choosing
        // a contact entry and saving it, before the call itself is saved with its comment.
        device.cmd("pick spinnerCallMode Phone");
        device.cmd("tap imgBtnStaffContactAdd");
        device.cmd("tap radioContact");
        device.cmd("tap btnSave");
        device.cmd("tap imgBtnIndividualContactAdd");
        device.cmd("tap radioContact");
        device.cmd("tap btnSave");
        device.cmd("type editComments Weekly check-in by phone");
        device.cmd("tap saveButton");
        // Saving the phone call opens the call-progress screen, and the call row must already be
        // on the server, because the query below reads it at once.
        assertTrue(device.show(), device.current() instanceof CallProgressActivity);

        // Sorted newest first by id, so get(0) is the call just placed; columns selected without
        // an alias come back under upper-case keys, which is why the lookups below use TYPEOFCALL
        // and the like.
        List<Map<String, Object>> calls = AgencyServer.query(
                "SELECT PhoneEmployee, PhoneClient, TypeofCall FROM TeleHealthCall ORDER BY TeleHealthCallID DESC");
        assertEquals("Phone", calls.get(0).get("TYPEOFCALL"));
        assertEquals("5185550107", calls.get(0).get("PHONEEMPLOYEE"));
        assertEquals("5185550201", calls.get(0).get("PHONECLIENT"));
        // the call-progress screen polls the line's log after 2 s and shows the end of the call
        Thread.sleep(2500);
        // The 2.5 s sleep leaves half a second over the 2 s poll delay, and the device is idled
        // before its screen is read for the end message.
        device.idle();
        String shown = device.show();
        assertTrue(shown, shown.contains("Telehealth call has been end"));
        device.cmd("tap OK");

        // a video session: the room of the session is created, its details are texted to Alice, and the telehealth app is opened
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(
                new android.content.pm.PackageInfo() {{ packageName = "com.talbeno.android.telehealth"; }});
        // The telehealth app's package is first registered with Robolectric's package manager, so
        // the video path finds it installed; the second call starts from the same control as the
        // first.
        device.cmd("tap tele_health_click");
        device.cmd("pick spinnerCallMode Video");
        device.cmd("tap dialbutton");
        device.cmd("pick type_spinner Phone");
        device.cmd("type contact_text Alice Smith");
        // The number is typed with dashes, yet the confirmation and the stored SentTo hold the
        // digits alone, so the dashes are dropped before sending.
        device.cmd("type type_text 518-555-0201");
        device.cmd("tap send_button");
        assertTrue(device.show(), device.show().contains("Room details sent to 5185550201"));
        device.cmd("tap Ok");
        device.cmd("tap videocall_button");
        // The room is named SESSION- followed by the session id, and joining sent rows to that
        // room limits the check to this session's room.
        List<Map<String, Object>> sent = AgencyServer.query("SELECT s.SentTo AS T FROM VideoConfRoomSent s JOIN VideoConfRoom r"
                + " ON r.AgencyRoom = s.AgencyRoom WHERE r.AgencyRoom = ?", "SESSION-" + SessionExtras.sessionId(session));
        assertEquals("5185550201", sent.get(0).get("T"));
        // Exactly one token request must appear in the server's request log once the video call is
        // opened.
        assertEquals(1, AgencyServer.query("SELECT ID FROM RequestLog WHERE Method = 'get_ICM_JitsiToken_Mobile'").size());

        // Alice's service is recorded; the stop's summary pages lead to the telehealth summary, whose save ends the session
        assertTrue(device.show(), device.current() instanceof SessionActivity);
        // Leaving the video call returns to the session screen, where the individual's service
        // entry is filled in and saved before the stop.
        device.cmd("tap session_Service");
        device.cmd("tap onedayview_listentry_TextView#1");
        device.cmd("tap serviceEntryResponseText");
        device.cmd("tap Fully engaged");
        device.cmd("tap serviceEntryStaffSupportText");
        device.cmd("tap 1");
        device.cmd("tap serviceEntryLocationText");
        device.cmd("tap Home");
        device.cmd("tap Save_Button");
        device.cmd("back");
        // The stop walks its pages in order: removing the individual with Yes, the acknowledgment,
        // the EVV start and stop locations, then the EVV reason, each closed by its own Done.
        device.cmd("tap session_StopButton");
        device.cmd("tap individualDeleteButton");
        device.cmd("tap linearLayouYes");                                  // stop the session
        device.cmd("tap checkboxAckowledge");
        device.cmd("tap btnDone");
        device.cmd("tap btnOk");                                             // the program takes EVV: Alice's home for her start and stop
        device.cmd("tap editStopLocation");
        device.cmd("tap Alice home 7 Pine Road, Albany, NY 12205");
        device.cmd("tap editStartLocation");
        device.cmd("tap Alice home 7 Pine Road, Albany, NY 12205");
        device.cmd("tap btnDone");
        device.cmd("pick spinnerReasonType GPS not available");              // no position at start or stop: the EVV change reason
        device.cmd("type editReason Telehealth call");
        device.cmd("tap checkReasonAck");
        device.cmd("tap btnDone");
        // The last Done of the stop leads to the telehealth summary rather than back to the
        // session.
        assertTrue(device.show(), device.current() instanceof ServiceDeliveryTeleHealthSummary);
        device.cmd("tap attendeePresentCheckbox");                         // an attendee was present: the add picture shows
        device.cmd("tap imgBtnAdd");                                        // an attendee added by mistake is removed from its row
        device.cmd("pick attendee_type_text Alice Smith");
        device.cmd("pick attendeed_relationship_spinner Parent");
        device.cmd("type name_text Mary Smith");
        device.cmd("type title_text Mother");
        device.cmd("tap attendeeDoneButton");
        // The attendee row appears in the dump with its name field; after the delete and Yes, no
        // trace of the name may remain.
        assertTrue(device.show(), device.show().contains("#name_text \"Mary Smith\""));
        device.cmd("tap delete_button");
        device.cmd("tap linearLayouYes");
        assertTrue(device.show(), !device.show().contains("Mary Smith"));
        // Successful is stored as SessionSuccessful = 1, which is checked below together with the
        // comment.
        device.cmd("tap Successful");
        device.cmd("type editTextComment Call went well");
        device.cmd("type editTextStaffNumber 1");
        device.cmd("tap save_click");
        // Saving the summary returns to the home screen.
        assertTrue(device.show(), device.current() instanceof HomescreenActivity);
        Map<String, Object> summary = AgencyServer.query("SELECT SessionSuccessful AS S, SessionStatusComments AS C FROM TeleHealthSummary"
                + " WHERE ClientServiceGroupID = ?", SessionExtras.sessionId(session)).get(0);
        assertEquals(1, ((Number) summary.get("S")).intValue());
        assertEquals("Call went well", summary.get("C"));
        // A non-null EndTime on the session's own row shows that the summary's save closed the
        // session on the server.
        assertTrue(AgencyServer.query("SELECT EndTime AS E FROM ClientServiceGroup WHERE ClientServiceGroupID = ?", SessionExtras.sessionId(session)).get(0).get("E") != null);
    }

}
