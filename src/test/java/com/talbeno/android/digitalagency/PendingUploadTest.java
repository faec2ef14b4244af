package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.db.AppDatabaseHelper;
import com.talbeno.android.digitalagency.Login.SSOLoginActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** J06: a service entry left on the device is listed when the user signs in again, uploaded with "Retry data", and Home opens. */
@RunWith(RobolectricTestRunner.class)
public class PendingUploadTest {
    private final Device device = new Device();

    @Test
    public void pendingServiceEntryIsUploadedBeforeHome() throws Exception {
        Screens.home(device);
        device.cmd("tap logout_click");
        device.cmd("tap Yes");
        assertTrue(device.current() instanceof SSOLoginActivity);

        // a service entry recorded in a session while offline (as the service entry page queues it)
        AppDatabaseHelper db = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 74);
        db.queueChecklistEntry(0, 5000, 1, "<ChecklistEntryList><ChecklistEntry><MSC_ChecklistEntryID>0</MSC_ChecklistEntryID>"
                + "<ClientServiceGroupID>5000</ClientServiceGroupID><ClientID>1</ClientID><SiteID>100</SiteID><TherapyID>10</TherapyID>"
                + "<MSC_HPServicesID>1001</MSC_HPServicesID><MSC_ChecklistCueID>1</MSC_ChecklistCueID><Comments>Made lunch</Comments>"
                + "<ServiceLocation>1</ServiceLocation><PromptCount>2</PromptCount><UserID>101</UserID>"
                + "<ChecklistDate>2026-12-12 10:00</ChecklistDate></ChecklistEntry></ChecklistEntryList>");
        assertEquals(1, db.getPendingSyncCount());

        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        String asked = Screens.dialogText(device);
        assertTrue(asked, asked.contains("There are some data to be updated to the server") && asked.contains("Service Delivery"));
        device.cmd("tap Retry data");
        assertEquals(1L, AgencyServer.query("SELECT COUNT(*) AS N FROM RequestLog WHERE Method = 'sav_scl_OfflineData_ChecklistEntry'").get(0).get("N"));
        assertEquals(0, db.getPendingSyncCount());
        device.cmd("tap DEMO");
        Screens.toHome(device);
        assertTrue(device.show(), device.current() instanceof HomescreenActivity);
    }
}
