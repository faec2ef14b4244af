/*
 * Checks what a Home tile does when tapped. Each listed tile opens its module's first screen. A
 * single-site user skips the site choice for Incidents and Program Attendance, and records saved
 * there reach the server with that site. A user whose COVID vaccination record gates service entry
 * is either stopped on Home or warned and allowed to continue. With no active network a tile is
 * refused on Home. Every assertion names the screen reached or the server rows written, so a tile
 * that opens the wrong screen or writes nothing fails.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import device.Device;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import server.AgencyServer;

/** A home tile runs its load task and opens its module; the COVID gate stops or asks first; offline is refused. */
@RunWith(RobolectricTestRunner.class)
public class HomeTileTest {
    private final Device device = new Device();

    @Test
    public void eachTileOpensItsModule() throws Exception {
        Screens.home(device);
        List<String> opened = new ArrayList<>();
        // For each tile code, the class of the screen it opens is recorded, with "+dialog"
        // appended when a dialog is also open. The test then presses back until the dialogs are
        // gone and Home is current. The expected list holds no "+dialog" entry, so any tile that
        // leaves a dialog open fails the final comparison.
        for (String code : List.of("SERVICEDELIVERY", "PROGRAMATTENDANCE", "DOCUMENTS", "MEDICALHISTORY", "INCIDENTS", "MILEAGE")) {
            Screens.tapTile(device, code);
            Activity a = device.current();
            opened.add(code + "=" + a.getClass().getSimpleName() + (device.dialog() != null ? "+dialog" : ""));
            while (device.dialog() != null) device.cmd("back");
            while (!(device.current() instanceof HomescreenActivity)) device.cmd("back");
        }
        assertEquals("[SERVICEDELIVERY=ProgramsActivity, PROGRAMATTENDANCE=FacilityActivity, DOCUMENTS=ProgramsActivity, "
                + "MEDICALHISTORY=ProgramsActivity, INCIDENTS=FacilityActivity, MILEAGE=Employee_MileageListActivity]", opened.toString());
    }

    /** With one site the Incidents and Program Attendance tiles open on it: gford's incidents at Maple House, where one she adds is
     *  saved and listed again; kcarter's roster there, with its program, where Carla Diaz's arrival is saved for the site. */
    @Test
    public void oneSiteTilesOpenOnTheSite() throws Exception {
        // This user has a single site, so the Incidents tile must open that site's list directly.
        com.talbeno.android.monthly_summary.SignIn.home(device, "gford", "Alder#2024x");
        Screens.tapTile(device, "INCIDENTS");
        String list = device.show();
        // The site header and a seeded incident number must both appear before anything is added.
        assertTrue(list, list.contains("#incident_site_Text \"Maple House\"") && list.contains("IN-2901"));
        device.cmd("tap add_incident_click");
        device.cmd("pick incident_location_spinner Residence");
        device.cmd("pick incident_program_spinner Community Habilitation");
        device.cmd("tap incident_detail_save_Button");
        // The IncidentID >= 3000 filter selects only newly created incidents. Exactly one must
        // exist for site 100 and TherapyID 20, the program picked in the spinner.
        assertEquals(1, AgencyServer.query("SELECT IncidentID FROM Incident WHERE IncidentID >= 3000 AND SiteID = 100 AND TherapyID = 20").size());
        device.cmd("tap incident_back_click");
        device.cmd("tap home_click");
        Screens.tapTile(device, "INCIDENTS");
        // After leaving and reopening the tile, the list must hold 2 rows: the seeded incident and
        // the one just added.
        assertEquals(device.show(), 2, ((android.widget.AdapterView<?>) device.find("incident_list_view")).getCount());

        device.cmd("tap logout_click");
        device.cmd("tap Yes");
        com.talbeno.android.monthly_summary.SignIn.home(device, "kcarter", "Juniper#2024x");
        Screens.tapTile(device, "PROGRAMATTENDANCE");
        String roster = device.show();
        // The roster must show the single site, its program and the individual before the arrival
        // is recorded.
        assertTrue(roster, roster.contains("#busSiteTextVieW \"Maple House\"") && roster.contains("#busTherapyNameTextVieW \"Residential Supervised\"")
                && roster.contains("\"Carla Diaz\""));
        device.cmd("tap Carla Diaz");
        device.cmd("tap pa_IndividualAction");
        // The individual's arrival must be stored with status AR under the same site (100) and the
        // program's TherapyID 60.
        assertEquals(1, AgencyServer.query("SELECT ClientID FROM AttendanceLog WHERE ClientID = 3 AND SiteID = 100 AND TherapyID = 60 AND ClientStatus = 'AR'").size());
    }

    @Test
    public void covidStopBlocksAndWarningAsksFirst() throws Exception {
        Screens.signIn(device, "sstone", "Laurel#2024x", null);
        Screens.toHome(device);
        // btnCancel dismisses the dialog that Home shows this user, so the tile can be tapped.
        device.cmd("tap btnCancel");
        Screens.tapTile(device, "SERVICEDELIVERY");
        // The stop case leaves the user on Home with the blocking message and opens no module.
        assertTrue(device.current() instanceof HomescreenActivity);
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("Your COVID-19 vaccination record is required before you can record services."));
    }

    @Test
    public void covidWarningOpensAfterConfirm() throws Exception {
        Screens.signIn(device, "cwalsh", "Hazel#2024x", null);
        Screens.toHome(device);
        // the missing-vaccine dialog on Home leads to the vaccine info
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("Update vaccine info"));
        device.cmd("tap btnUpdateVaccineInfo");
        assertEquals("CovidVaccinInfoActivity", device.current().getClass().getSimpleName());
        device.cmd("back");
        Screens.tapTile(device, "SERVICEDELIVERY");
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("Your COVID-19 vaccination record is missing. Please upload it soon."));
        // The warning case also stays on Home until the user confirms, and confirming with
        // linearLayouYes opens the case manager screen.
        assertTrue(device.current() instanceof HomescreenActivity);
        device.cmd("tap linearLayouYes");
        assertEquals("CaseManagerActivity", device.current().getClass().getSimpleName());
    }

    @Test
    public void offlineTileSaysNoInternet() throws Exception {
        Screens.home(device);
        ConnectivityManager cm = (ConnectivityManager) device.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow ConnectivityManager's active network makes the app see no
        // connection, so the tile must stay on Home and show the no-internet message.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Screens.tapTile(device, "INCIDENTS");
        assertTrue(device.current() instanceof HomescreenActivity);
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("No internet connection"));
    }
}
