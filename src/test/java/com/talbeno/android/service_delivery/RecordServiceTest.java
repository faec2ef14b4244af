package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.LocationManager;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.Screens;

import app.model.Catalog;
import app.model.Schedule2;
import app.model.ServerDataCache;
import app.net.ResponseParser;
import app.net.WebServiceClient;
import device.Device;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;
import server.AgencyServer;

/** A service entry recorded in the one-day view is shown there, uploaded for the session, reopened with what was saved and deleted by its trash; the entry pager steps both ways. */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {
    private final Device device = new Device();

    /** Starts a session, marks Alice arrived and records "Socialization": Fully engaged, staff support 2, at Home. */
    static int recordSocialization(Device device) throws Exception {
        SessionActivity session = StartSessionTest.startSession(device);
        int id = Integer.parseInt(((TextView) session.findViewById(R.id.session_sessionIdValtextView)).getText().toString());
        device.cmd("tap session_IndividualStart#1");                                      // Alice: Start
        assertTrue(device.show(), device.show().contains("checkAttestation"));
        device.cmd("tap selectall_checkbox");
        device.cmd("tap checkAttestation");
        device.cmd("tap btnProceed");
        device.cmd("tap session_Service#1");
        assertTrue(device.show(), device.current() instanceof ServicesActivity);

        device.cmd("tap onedayview_listentry_TextView#2");                                   // Socialization
        assertTrue(device.show(), device.current() instanceof ServiceEntryEditActivity);
        device.cmd("tap serviceEntryResponseText");
        String picker = device.show();                                                      // each response once
        assertEquals(picker, 1, picker.split("\"Fully engaged\"", -1).length - 1);
        device.cmd("tap Fully engaged");
        device.cmd("tap serviceEntryStaffSupportText");
        device.cmd("tap 2");
        device.cmd("tap serviceEntryLocationText");
        device.cmd("tap Home");
        device.cmd("tap Save_Button");
        return id;
    }

    @Test
    public void entryShowsInOneDayViewAndIsUploaded() throws Exception {
        int id = recordSocialization(device);

        assertTrue(device.show(), device.current() instanceof ServicesActivity);
        String shown = device.show();
        assertTrue(shown, shown.contains("Fully engaged"));
        List<Map<String, Object>> entries = AgencyServer.query(
                "SELECT MSC_HPServicesID AS S, MSC_ChecklistCueID AS C, PromptCount AS P, ServiceLocation AS L FROM ChecklistEntry"
                + " WHERE ClientServiceGroupID = ? AND ClientID = 1", id);
        assertEquals(1, entries.size());
        assertEquals(1002, ((Number) entries.get(0).get("S")).intValue());
        assertEquals(11, ((Number) entries.get(0).get("C")).intValue());
        assertEquals(2, ((Number) entries.get(0).get("P")).intValue());
        assertEquals(1, ((Number) entries.get(0).get("L")).intValue());
        // reopened, the entry shows what was saved (the entry kept on the device took the server's id)
        device.cmd("tap onedayview_listentry_TextView#2");
        assertTrue(device.show(), device.show().contains("#serviceEntryResponseText \"Fully engaged\"")
                && device.show().contains("#serviceEntryLocationText \"Home\""));
        device.cmd("back");

        // leaving an entry with a change not saved asks first
        device.cmd("tap onedayview_listentry_TextView#3");                                   // Meal preparation
        device.cmd("tap serviceEntryResponseText");
        device.cmd("tap Refused");
        device.cmd("back");
        assertTrue(device.show(), device.current() instanceof ServiceEntryEditActivity && device.show().contains("save your changes"));
        device.cmd("tap linearLayoutNo");
        assertTrue(device.show(), device.current() instanceof ServicesActivity);

        // All sessions: the day's services of every session, Socialization with the entry (its response, support 2); its slot and its
        // row open the entry, a slot without one says so
        device.cmd("tap onedayallsessionCheckBox");
        assertEquals(device.show(), "Socialization", ((TextView) device.find("onedayview_list_text#2")).getText().toString());
        assertEquals(" Fully engaged\n----\n 2", ((TextView) device.find("allsessionOneview_TextView#2")).getText().toString());
        for (String open : new String[]{"allsessionOneview_TextView#2", "Socialization"}) {
            device.cmd("tap " + open);
            String page = device.show();
            assertTrue(page, page.contains("#service_entry_countTxt \"1 / 1\"") && page.contains("#serviceEntryServiceText \"Socialization\"")
                    && page.contains("#serviceEntryResponseText \"Fully engaged\""));
            device.cmd("back");
        }
        device.cmd("tap allsessionTwoview_TextView#2");
        assertTrue(device.show(), device.show().contains("There are no service entry available"));
        device.cmd("tap Ok");

        device.cmd("back");
        assertTrue(device.show(), device.current() instanceof SessionActivity && device.show().contains("1/3"));

        // the entry's trash deletes it: the page is left with no response, the one-day list drops it, it reopens empty
        // and the delete reached the server
        device.cmd("tap session_Service#1");
        device.cmd("tap onedayview_listentry_TextView#2");
        device.cmd("tap serviceEditEntry_DeleteButton");
        assertTrue(device.show(), device.current() instanceof ServiceEntryEditActivity && !device.show().contains("Fully engaged"));
        device.cmd("back");
        assertTrue(device.show(), device.current() instanceof ServicesActivity && !device.show().contains("Fully engaged"));
        device.cmd("tap onedayview_listentry_TextView#2");
        assertTrue(device.show(), device.show().contains("#serviceEntryServiceText \"Socialization\"") && !device.show().contains("Fully engaged"));
        assertEquals(0, AgencyServer.query("SELECT * FROM ChecklistEntry WHERE ClientServiceGroupID = ? AND ClientID = 1", id).size());
    }

    /** A new entry saved on leaving its page by the arrow, then changed and saved again, stays one entry, on the server and in the one-day list, with the change. */
    @Test
    public void newEntrySavedTwiceWithoutLeavingStaysOneEntry() throws Exception {
        int id = Integer.parseInt(((TextView) StartSessionTest.startSession(device).findViewById(R.id.session_sessionIdValtextView)).getText().toString());
        for (String step : new String[]{"session_IndividualStart#1", "selectall_checkbox", "checkAttestation", "btnProceed", "session_Service#1",
                "onedayview_listentry_TextView#2", "serviceEntryResponseText", "Fully engaged", "imageViewRightArrow", "linearLayoutYes",
                "serviceEntryResponseText", "Refused", "Save_Button"}) device.cmd("tap " + step);
        assertTrue(device.show(), device.show().contains("Refused") && !device.show().contains("Fully engaged"));   // the one-day list
        List<Map<String, Object>> entries = AgencyServer.query(
                "SELECT MSC_ChecklistCueID AS C FROM ChecklistEntry WHERE ClientServiceGroupID = ? AND ClientID = 1", id);
        assertEquals(1, entries.size());
        assertEquals(13, ((Number) entries.get(0).get("C")).intValue());
    }

    /** With the device's location off, "Don't track" at a GPS program's prompt still sends the session's place once, marked Denied. */
    @Test
    public void dontTrackSendsTheSessionPlaceOnce() throws Exception {
        ShadowLocationManager lm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);                          // the user has turned location off
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Screens.signIn(device, "kcarter", "Juniper#2024x", null);
        device.cmd("back");                                                                   // the staff dashboard opens over Home
        device.cmd("tap Service Delivery");
        device.cmd("tap Consumer Directed Care");                                             // this program requires GPS
        device.cmd("allow");
        device.cmd("tap DAVID LEE");
        device.cmd("tap textViewDone");
        assertTrue(device.show(), device.show().contains("\"Don't track\""));
        device.cmd("tap Don't track");
        int id = SessionExtras.sessionId(device.current());
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT UserID AS U, IsDenied AS D FROM MapsData WHERE ClientServiceGroupID = ?", id);
        assertEquals(1, rows.size());
        assertEquals(107, ((Number) rows.get(0).get("U")).intValue());
        assertEquals("Denied", rows.get(0).get("D"));
    }

    /** The pager's arrows step through the day's services both ways. */
    @Test
    public void arrowsStepBothWays() throws Exception {
        StartSessionTest.startSession(device);
        device.cmd("tap session_IndividualStart#1");
        device.cmd("tap selectall_checkbox");
        device.cmd("tap checkAttestation");
        device.cmd("tap btnProceed");
        device.cmd("tap session_Service#1");
        device.cmd("tap onedayview_listentry_TextView#1");
        String[] steps = {"imageViewRightArrow", "2 / 3", "Socialization", "imageViewRightArrow", "3 / 3", "Meal preparation",
                "imageViewLeftArrow", "2 / 3", "Socialization", "imageViewLeftArrow", "1 / 3", "Daily living skills"};
        for (int i = 0; i < steps.length; i += 3) {
            device.cmd("tap " + steps[i]);
            String page = device.show();
            assertTrue(page, page.contains("#service_entry_countTxt \"" + steps[i + 1] + "\"")
                    && page.contains("#serviceEntryServiceText \"" + steps[i + 2] + "\""));
        }
    }

    /** An entry added in the afternoon (2:30 PM) keeps its afternoon time when the day's entries are read. */
    @Test
    public void afternoonEntryTimeIsReadAsPm() throws Exception {
        StartSessionTest.signIn(device);
        AgencyServer.query("INSERT INTO ChecklistEntry(ClientServiceGroupID, ClientID, SiteID, TherapyID, MSC_HPServicesID, UserID, ChecklistDate, DateAdded)"
                + " VALUES (0, 1, 1, 10, 1002, 101, '03/15/2026', TIMESTAMP '2026-03-15 14:30:00')");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pXML ", "<InputChecklistEntryParameterList><InputChecklistEntryParameter><pClientID>1</pClientID><pSiteID>1</pSiteID>"
                + "<pTherapyID>10</pTherapyID><pStartDate>03/15/2026</pStartDate><pEndDate>03/15/2026</pEndDate>"
                + "<pClientServiceGroupID>0</pClientServiceGroupID></InputChecklistEntryParameter></InputChecklistEntryParameterList>");
        List<Schedule2> entries = new WebServiceClient(device.current()).parseServiceCounts("get_scl_CheckListEntries_Mobile", params);
        Calendar added = Calendar.getInstance();
        added.setTime(entries.get(entries.size() - 1).getDateAdded());
        assertEquals(14, added.get(Calendar.HOUR_OF_DAY));
    }

    /** The all-sessions list reads an entry added at 2:30 PM as 14:30. */
    @Test
    public void allSessionsEntryTimeIsReadAsPm() throws Exception {
        StartSessionTest.signIn(device);
        AgencyServer.query("INSERT INTO ChecklistEntry(ClientServiceGroupID, ClientID, SiteID, TherapyID, MSC_HPServicesID, UserID, ChecklistDate, DateAdded)"
                + " VALUES (0, 1, 1, 10, 1002, 101, '03/15/2026', TIMESTAMP '2026-03-15 14:30:00')");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pXML ", "<Inputchecklistparameterlist><Inputchecklistparameter><pClientID>1</pClientID><pSiteID>1</pSiteID><pTherapyID>10</pTherapyID>"
                + "<pStartDate>03/15/2026</pStartDate><pEndDate>03/15/2026</pEndDate></Inputchecklistparameter></Inputchecklistparameterlist>");
        ServerDataCache cache = new ResponseParser(device.current()).getServices("get_ChecklistEntries_Services_Mobile", params);
        Calendar added = Calendar.getInstance();
        added.setTime(cache.getQuestions().stream().filter(s -> s.endIndex == 1002).findFirst().get().sessionEntries.get(0).getReminder());
        assertEquals(14, added.get(Calendar.HOUR_OF_DAY));
    }

    /** A session's offline services run from 12:00:00 AM of their first day to 11:59:59 PM of their last. */
    @Test
    public void offlineServiceDatesKeepTheirMarker() throws Exception {
        StartSessionTest.signIn(device);
        AgencyServer.query("INSERT INTO BusClientLog(ClientServiceGroupID, ClientID, TherapyID, SiteID, ClientStatus) VALUES (7990, 1, 10, 1, 'AR')");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pClientServiceGroupID", "7990");
        Catalog catalog = new ResponseParser(device.current()).parseServiceData("get_scl_OfflineData", params, device.current());
        Calendar at = Calendar.getInstance();
        at.setTime(catalog.rules.get(0).getStartDate());
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        at.setTime(catalog.rules.get(0).getEndDate());
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
    }
}
