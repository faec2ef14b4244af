package com.talbeno.android.incidents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** J63/J64: Incidents tile -> site -> incident list: a new incident is saved as a draft; a date search is checked, then run. */
@RunWith(RobolectricTestRunner.class)
public class IncidentTest {
    final Device device = new Device();

    private void click(String list, int position) {
        AdapterView<?> view = (AdapterView<?>) device.find(list);
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, view.getItemIdAtPosition(position));
        device.idle();
    }

    private void openIncidentList() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        for (int i = 0; i < 6 && !(device.current() instanceof com.talbeno.android.digitalagency.HomescreenActivity && device.dialog() == null); i++) {
            if (device.dialog() != null) device.cmd(device.show().contains("Create Later") ? "tap Create Later" : "tap No");
            else device.cmd("back");
        }
        click("homescreen_gridview", 4);   // Incidents
        click("facility_listview", 0);     // Maple House
        assertTrue(device.current() instanceof IncidentListActivity);
    }

    @Test
    public void newIncidentIsSavedAsADraft() throws Exception {
        openIncidentList();
        device.cmd("tap add_incident_click");
        assertTrue(device.current() instanceof IncidentDetailActivity);
        device.cmd("pick incident_location_spinner Residence");
        device.cmd("pick incident_program_spinner Day Habilitation");
        device.cmd("tap incident_detail_save_Button");
        assertEquals("Incidents save success", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT StatusTypeID AS S FROM Incident WHERE IncidentID >= 3000 AND SiteID = 100 AND IncidentLocationID = 1 AND TherapyID = 10");
        assertEquals(1, rows.size());
        assertEquals(1, ((Number) rows.get(0).get("S")).intValue());
    }

    @Test
    public void dateSearchIsCheckedThenRun() throws Exception {
        openIncidentList();
        device.cmd("pick incident_search_by_spinner Date");
        device.cmd("type incidents_individual_search_editText 2026/12/01");
        device.cmd("tap incident_list_search_img_view");
        assertTrue(device.show().contains("Incident search date text warning"));
        device.cmd("back");
        device.cmd("type incidents_individual_search_editText 12-05-2026");
        device.cmd("tap incident_list_search_img_view");
        assertEquals(0, ((AdapterView<?>) device.find("incident_list_view")).getCount());
        device.cmd("type incidents_individual_search_editText 12-01-2026");
        device.cmd("tap incident_list_search_img_view");
        assertTrue(device.show().contains("IN-2901 , 12-01-2026 09:15 AM"));
    }

    @Test
    public void draftIsDeleted() throws Exception {
        openIncidentList();
        device.cmd("tap add_incident_click");
        device.cmd("pick incident_location_spinner Residence");
        device.cmd("pick incident_program_spinner Day Habilitation");
        device.cmd("tap incident_detail_save_Button");
        device.cmd("tap incidents_delete_click");
        assertTrue(device.show().contains("Are you sure you wish to delete the incident?"));
        device.cmd("tap Yes");
        assertTrue(device.current() instanceof IncidentListActivity);
        List<Map<String, Object>> rows = AgencyServer.query("SELECT Deleted AS D FROM Incident WHERE IncidentID >= 3000");
        assertEquals(1, rows.size());
        assertEquals(1, ((Number) rows.get(0).get("D")).intValue());
    }
}
