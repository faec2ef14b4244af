/*
 * Goes from home through the side menu to Report issue, opens a new issue, and checks that Save
 * reports itself disabled on the empty form. It then picks the Timesheet type, fills the reason
 * and description, and saves. The issue list must then show the new text, and the server must hold
 * exactly one undeleted row for jdoe with type ID 1.
 */
package com.talbeno.android.employee.report_issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.Screens;
import device.Device;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** Report issue as jdoe reaches it: side menu "Report issue", "+" (Save takes no tap on the empty form), then a Timesheet issue that the list shows. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueJourneyTest {

    @Test
    public void issueIsCheckedSavedAndListed() throws Exception {
        Device device = new Device();
        Screens.home(device);
        Screens.sideMenu(device, HomescreenActivity.reportIssueLabel);
        device.cmd("tap +");
        // The Device replies with a disabled message instead of tapping, so the equality proves
        // Save is disabled and not merely ignored.
        assertEquals("disabled: Save_Button", device.cmd("tap Save_Button")); // an empty form offers no Save
        device.cmd("pick issue_spinner Timesheet");
        device.cmd("tap reason_update");
        device.cmd("type descriptionfullEditText Missed punch-out 5/3");
        device.cmd("tap Save_Button");

        String screen = device.show();
        assertTrue(screen, screen.startsWith("activity: " + Employee_ReportIssueListActivity.class.getName()));
        assertTrue(screen, screen.contains("Missed punch-out 5/3"));
        // Filtering on Deleted = 0 together with the exact description ensures the single row
        // counted is the live issue just saved.
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT ReportIssueTypeID AS T FROM ReportIssue WHERE UserName = 'jdoe' AND ReportIssue = 'Missed punch-out 5/3' AND Deleted = 0");
        assertEquals(1, rows.size());
        assertEquals(1, ((Number) rows.get(0).get("T")).intValue());
    }
}
