/*
 * Robolectric tests for the first steps of Service Delivery: signing in, opening a program's
 * caseload, searching and picking individuals, and starting a session whose rows are checked on
 * screen and in the server tables. openServiceDelivery calls signIn, and startSession calls
 * openServiceDelivery. These helpers are also used by the other session tests, so changing the
 * screen they end on changes where those tests start. UI checks match text in the device.show()
 * dump, including its layout of ids, quotes and indentation.
 */
package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** A session is started from the Service Delivery tile for two individuals of the caseload; the caseload's search finds an
 * individual, and a program that checks budgets shows an individual's budget before the session starts. */
@RunWith(RobolectricTestRunner.class)
public class StartSessionTest {
    private final Device device = new Device();

    /** Signs in as jdoe (DEMO), goes back to Home and taps the Service Delivery tile (the grid's first). */
    static void openServiceDelivery(Device device) throws Exception {
        signIn(device);
        // The tile is reached by its position in the home grid, so reordering the tiles would open
        // another feature.
        GridView grid = device.current().findViewById(R.id.homescreen_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        device.idle();
    }

    /** The caseload's view picture turns the list under its staff header into one list of individuals. */
    @Test
    public void viewPictureShowsOneListOfIndividuals() throws Exception {
        openServiceDelivery(device);
        device.cmd("tap Day Habilitation");
        // Before the toggle the list is grouped under a staff header, so a staff name appears as
        // the header text.
        assertTrue(device.show(), device.show().contains("#head_list_Text \"JANE DOE\""));
        device.cmd("tap casemanagerBtnSelector");
        String all = device.show();
        // After the toggle the header reads INDIVIDUALS, the staff name is gone and the
        // individuals are listed directly.
        assertTrue(all, all.contains("#head_list_Text \"INDIVIDUALS\"") && !all.contains("\"JANE DOE\"") && all.contains("\"CARLA DIAZ\""));
    }

    /** Each caseload row shows the individual's service count, and its info button opens that individual's info. */
    @Test
    public void caseloadRowShowsCountAndOpensInfo() throws Exception {
        openServiceDelivery(device);
        device.cmd("tap Day Habilitation");
        String shown = device.show();
        // The match depends on the dump's line layout: the name, the info button and the 0/3 count
        // must follow one another with two-space indentation.
        assertTrue(shown, shown.contains("\"BRIAN JONES\"\n  ImageButton #individual_info_btn\n  TextView #serviceCompletedCount_textView \"0/3\""));
        // #2 taps the second row's info button, so the info screen must show that row's
        // individual.
        device.cmd("tap individual_info_btn#2");
        assertTrue(device.show(), device.current() instanceof com.talbeno.android.digitalagency.IndividualInfoActivity
                && device.show().contains("#consumer_name \"Brian Jones\""));
    }

    /** Signs in as jdoe (DEMO) and goes back from the dashboard to Home. */
    public static void signIn(Device device) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // As in SessionExtras, the launcher class comes from the package's launch intent.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        // A dialog after choosing the agency is declined when present, so callers start the same
        // way whether or not it shows.
        if (device.dialog() != null) device.cmd("tap No");
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("back");
    }

    /** From the caseload of Day Habilitation, ticks the first two individuals (rows 1 and 2 after the staff header) and starts. */
    static SessionActivity startSession(Device device) throws Exception {
        openServiceDelivery(device);
        device.cmd("tap Day Habilitation");
        // With no individual picked, tapping Done is refused, and the command returns the
        // disabled-view text that is asserted.
        assertEquals("Done waits for a pick", "disabled: textViewDone", device.cmd("tap textViewDone"));
        device.cmd("tap ALICE SMITH");
        device.cmd("tap BRIAN JONES");
        device.cmd("tap textViewDone");
        // Alice has a plan review pending on the staff dashboard: review it later.
        if (device.show().contains("reviewLaterButton")) device.cmd("tap reviewLaterButton");
        // Confirms the start; the cast on the next line throws ClassCastException if this did not
        // leave a SessionActivity current.
        device.cmd("tap linearLayoutYes");
        return (SessionActivity) device.current();
    }

    @Test
    public void twoIndividualsStartAGroupSession() throws Exception {
        SessionActivity session = startSession(device);
        String id = ((TextView) session.findViewById(R.id.session_sessionIdValtextView)).getText().toString();
        // The individual count label must read 2 for the two ticked rows.
        assertEquals("2", ((TextView) session.findViewById(R.id.session_individualValtextView)).getText().toString());
        String shown = device.show();
        assertTrue(shown, shown.contains("ALICE SMITH") && shown.contains("BRIAN JONES"));
        device.cmd("tap individual_info_btn"); // the rows bind again on the way back: still one swipe tutorial
        device.cmd("back");
        // Splitting on the tutorial text with limit -1 yields one more piece than there are
        // matches, so 2 pieces means the tutorial appears exactly once.
        assertEquals(device.show(), 2, device.show().split("Swipe a row to see more options", -1).length);
        // The join counts BusClientLog rows of this session while it is still open: one per
        // individual, so 2.
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT COUNT(*) AS N FROM BusClientLog l JOIN ClientServiceGroup g ON g.ClientServiceGroupID = l.ClientServiceGroupID"
                + " WHERE g.ClientServiceGroupID = ? AND g.EndTime IS NULL", Integer.parseInt(id));
        assertEquals(2, ((Number) rows.get(0).get("N")).intValue());
    }

    /** The caseload's search compares the query upper-cased with the names. */
    @Test
    public void searchFindsBrian() throws Exception {
        openServiceDelivery(device);
        device.cmd("tap Day Habilitation");
        // A lower-case query must still match the upper-case name and leave out the other
        // individual.
        device.cmd("type casemanager_search_editText bri");
        String shown = device.show();
        assertTrue(shown, shown.contains("BRIAN JONES") && !shown.contains("ALICE SMITH"));
        assertFalse(shown, shown.contains("#sub_list_row")); // no screen "Open" button reading a tag only a row carries
    }

    /** Home Support checks the budgets: David's is near its threshold, which is shown before his session starts. */
    @Test
    public void budgetThresholdIsShownBeforeTheSession() throws Exception {
        SessionExtras.startSession(device, "Home Support", "DAVID LEE");
        String shown = device.show();
        // Before the session opens, the threshold dialog must name the individual and the
        // remaining time; okBtn then lets the session screen appear.
        assertTrue(shown, shown.contains("Budget threshold met") && shown.contains("David Lee") && shown.contains("00 Hrs 30 Mns"));
        device.cmd("tap okBtn");
        assertTrue(device.show(), device.current() instanceof SessionActivity);
    }
}
