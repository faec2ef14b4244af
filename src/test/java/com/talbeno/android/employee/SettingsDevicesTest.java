/*
 * Signs in and adds a second device-user row directly in the server database. It then checks that
 * Settings lists both users, and that the row's own delete icon, after a confirmation, marks the
 * other user deleted on the server and drops the row from the list. Next it queues an offline
 * checklist entry in the local database and taps clear-data. The app must offer to sync first,
 * send the entry to the server, and then offer a refresh.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import app.db.AppDatabaseHelper;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.SettingsActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** Another user's row is deleted from this device's list; "clear data" with an offline entry offers the sync first. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDevicesTest {
    private final Device device = new Device();

    @Test
    public void deleteOtherUserAndSyncBeforeClear() throws Exception {
        PunchInOutTest.signInToHome(device);
        // msmith signed in on this device earlier (the row her sign-in leaves)
        AgencyServer.query("INSERT INTO UniqueDeviceLog(UniqueDeviceID, LoginUserID, LoginFirst, IsDelete, LastLoginDate) "
                + "SELECT UniqueDeviceID, 102, 0, 0, CURRENT_TIMESTAMP FROM UniqueDeviceLog WHERE LoginUserID = 101");
        device.cmd("tap settings_click");
        assertTrue(device.current() instanceof SettingsActivity);
        ListView users = device.current().findViewById(R.id.listDeviceUsers);
        assertEquals(2, users.getAdapter().getCount());

        // only the row's own delete icon removes a user: no screen button without a row's tag
        assertFalse(device.show(), device.show().contains("Remove User"));
        // A nonzero height shows the icon is laid out on screen and not merely present in the view
        // tree, so the tap that follows reaches a visible control.
        assertTrue(device.find("imgDelete").getHeight() > 0);
        device.cmd("tap imgDelete");
        assertTrue(device.show(), device.show().contains("Are you sure to delete Mark Smith from the list?"));
        device.cmd("tap Yes");
        // Deletion is soft: the row stays in UniqueDeviceLog with IsDelete set to 1 instead of
        // being removed.
        assertEquals(1, ((Number) AgencyServer.query("SELECT IsDelete AS D FROM UniqueDeviceLog WHERE LoginUserID = 102").get(0).get("D")).intValue());
        assertEquals(1, users.getAdapter().getCount());
        assertFalse(device.show(), device.show().contains("Mark Smith"));

        // Writing straight into the local queue leaves something unsynced, which is the condition
        // under which clear-data asks to sync before clearing.
        new AppDatabaseHelper(RuntimeEnvironment.getApplication(), 74).queueChecklistEntry(0, 5000, 1,
                "<ChecklistEntryList><ChecklistEntry><MSC_ChecklistEntryID>0</MSC_ChecklistEntryID><ClientServiceGroupID>5000</ClientServiceGroupID>"
                + "<ClientID>1</ClientID><SiteID>100</SiteID><TherapyID>10</TherapyID><MSC_HPServicesID>1001</MSC_HPServicesID>"
                + "<MSC_ChecklistCueID>1</MSC_ChecklistCueID><Comments>Made lunch</Comments><ServiceLocation>1</ServiceLocation>"
                + "<PromptCount>2</PromptCount><UserID>101</UserID><ChecklistDate>2026-12-12 10:00</ChecklistDate></ChecklistEntry></ChecklistEntryList>");
        device.cmd("tap clear_app_data_click");
        assertTrue(device.show(), device.show().contains("You have some offline data to sync. Do you wish to sync the data now?"));
        device.cmd("tap Yes");
        // Exactly one request for the checklist save method reaches the server, so answering Yes
        // sends the queued entry once.
        assertEquals(1L, AgencyServer.query("SELECT COUNT(*) AS N FROM RequestLog WHERE Method = 'sav_scl_OfflineData_ChecklistEntry'").get(0).get("N"));
        assertTrue(device.show(), device.show().contains("Do you wish to refresh the data now?"));
    }
}
