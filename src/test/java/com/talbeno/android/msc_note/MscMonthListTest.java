package com.talbeno.android.msc_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talbeno.android.monthly_summary.SignIn;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** A service coordinator opens MSC Note: his months with their counts, a month's individuals, then one individual's draft summary. */
@RunWith(RobolectricTestRunner.class)
public class MscMonthListTest {
    private final Device device = new Device();

    @Test
    public void coordinatorSeesMonthsAndIndividuals() throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");
        device.cmd("tap MSC Note");
        assertTrue(device.current() instanceof MSCMonthListActivity);
        String months = device.show();
        assertTrue(months, months.contains(SignIn.month(0)) && months.contains(SignIn.month(1)));
        device.cmd("tap " + SignIn.month(0));
        assertTrue(device.current() instanceof MSCDashboardActivity);
        String dashboard = device.show();
        assertTrue(dashboard, dashboard.contains("ALICE SMITH") && dashboard.contains("DAVID LEE"));
        device.cmd("tap ALICE SMITH");
        assertTrue(device.current() instanceof MSCListActivity);
        assertTrue(device.show().contains("\": Draft\""));
    }

    /** A legend row that the grid recycles for another entry shows that entry's label. */
    @Test
    public void recycledLegendRowShowsItsOwnEntry() throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");
        device.cmd("tap MSC Note");
        device.cmd("tap " + SignIn.month(0));
        android.widget.GridView legend = device.current().findViewById(com.talbeno.android.digitalagency.R.id.msc_legent_gridview);
        android.view.View row = legend.getAdapter().getView(1, legend.getAdapter().getView(0, null, legend), legend);
        assertEquals("Enough to bill", ((android.widget.TextView) row.findViewById(com.talbeno.android.digitalagency.R.id.msc_legent_text)).getText().toString());
    }

    /** The dashboard's view picture switches the coordinator's caseload to the full view (every coordinator's individuals) and back. */
    @Test
    public void viewPictureSwitchesCaseloadAndFullView() throws Exception {
        AgencyServer.query("INSERT INTO MscSummary(MonthlySummaryID, ClientID, TherapyID, CoordinatorUserID, SummaryMonth, IsSigned, IsApproved, A_Points, B_Points)"
                + " VALUES (4299, 3, 10, 101, CAST(DATE_TRUNC(MONTH, CURRENT_DATE) AS DATE), 0, 0, 0, 0)");   // Jane Doe coordinates Carla Diaz
        SignIn.home(device, "msmith", "Maple#2024x");
        device.cmd("tap MSC Note");
        device.cmd("tap " + SignIn.month(0));
        assertFalse(device.show(), device.show().contains("CARLA DIAZ"));
        device.cmd("tap casemanagerBtnSelector");
        String full = device.show();
        assertTrue(full, full.contains("#head_list_Text \"JANE DOE\"") && full.contains("\"CARLA DIAZ\"") && full.contains("\"ALICE SMITH\""));
        device.cmd("tap casemanagerBtnSelector");
        assertFalse(device.show(), device.show().contains("CARLA DIAZ"));
    }

    /** An MSC manager's MSC Note opens the manager screen with the coordinators he supervises; one opens that coordinator's months. */
    @Test
    public void managerOpensACoordinatorsMonths() throws Exception {
        SignIn.home(device, "omorgan", "Spruce#2024x");
        device.cmd("tap MSC Note");
        assertTrue(device.show(), device.current() instanceof MSCManagerActivity && device.show().contains("\"Mark Smith\""));
        device.cmd("tap Mark Smith");
        assertTrue(device.show(), device.current() instanceof MSCMonthListActivity && device.show().contains(SignIn.month(1)));
    }
}
