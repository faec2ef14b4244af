/*
 * Robolectric test that starts the app's launch activity on a scripted Device, signs in, walks
 * from the home grid through a program and a site to an individual, and then checks the readings
 * menu, an allergy change reaching the server, a seizure entry, the allergy list still shown after
 * going offline, and the individual search. The static helpers openIndividual and click are shared
 * with MedicalReadingTest, so those tests start from the same readings menu. Each test instance
 * creates its own Device, so no screen state carries over between tests.
 */
package com.talbeno.android.medical_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import com.talbeno.android.digitalagency.R;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** Medical History tile -> program -> site -> individual: the readings menu and the individual's allergies from the offline log,
 *  still shown offline after another individual was opened. */
@RunWith(RobolectricTestRunner.class)
public class MedicalHistoryTest {
    final Device device = new Device();

    /** Signs jdoe in to DEMO and walks Home -> Medical History -> first program, site and individual. */
    static void openIndividual(Device device) throws Exception {
        // The launcher class is resolved from the package manager's launch intent rather than
        // named, so the test starts wherever the manifest's launcher entry points.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        // After sign-in a varying number of dialogs or screens can appear. Up to six steps either
        // answer a dialog, choosing "Create Later" when it is offered and "No" otherwise, or go
        // back. The loop stops once the home screen is current with no dialog open. If six steps
        // are not enough, the clicks below run on the wrong screen and fail.
        for (int i = 0; i < 6 && !(device.current() instanceof com.talbeno.android.digitalagency.HomescreenActivity && device.dialog() == null); i++) {
            if (device.dialog() != null) device.cmd(device.show().contains("Create Later") ? "tap Create Later" : "tap No");
            else device.cmd("back");
        }
        click(device, "homescreen_gridview", 3);   // Medical History
        click(device, "programs_listview", 0);
        // The assertion message is the whole screen dump, so a failure shows what was actually on
        // screen.
        assertTrue(device.show(), device.show().contains("#facilityPgmNmeTextView \"Day Habilitation\""));
        click(device, "facility_listview", 0);
        String page = device.show();
        assertTrue(page, page.contains("#supervisorManagerProgram \"Day Habilitation\"") && page.contains("#supervisorManagerFacility \"Maple House\""));
        click(device, "meetingindividual_listview", 1);  // Alice Smith (row 0 is the staff header)
    }

    /**
     * Clicks an adapter row the way a user would. performItemClick needs the row's child view, and
     * children are indexed from the first visible row, so subtracting getFirstVisiblePosition
     * turns the adapter position into a child index. For example, position 3 with first visible 0
     * gives child 3.
     */
    static void click(Device device, String list, int position) {
        AdapterView<?> view = (AdapterView<?>) device.find(list);
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, view.getItemIdAtPosition(position));
        // Idling lets posted work and any started activity settle before the caller's next step
        // reads the screen.
        device.idle();
    }

    @Test
    public void individualsMedicalLogIsServedFromTheStore() throws Exception {
        openIndividual(device);
        assertTrue(device.current() instanceof MedicalReadingsListActivity);
        AdapterView<?> menu = device.current().findViewById(R.id.facility_listview);
        // The menu has five rows, and the clicks in these tests rely on their order: 0 vital, 1
        // blood glucose, 3 allergy, 4 seizure history.
        assertEquals(5, menu.getCount());
        assertTrue(device.show().contains("ALICE SMITH"));

        click(device, "facility_listview", 3);   // ALLERGY
        assertTrue(device.current() instanceof Medical_Allergy_ListActivity);
        String screen = device.show();
        assertTrue(screen, screen.contains("\"Penicillin\"") && screen.contains("\"Peanuts\"") && screen.contains("\"Hives\""));
        device.cmd("tap Penicillin");
        device.cmd("tap active_checkbox");
        device.cmd("tap med_addallergy_button");   // the screen's save, enabled by the change
        // Unchecking active and saving must reach the server, so allergy 501's Active flag is read
        // back directly and must be 0.
        assertEquals(0, ((Number) AgencyServer.query("SELECT Active AS A FROM MedAllergy WHERE AllergyID = 501").get(0).get("A")).intValue());

        device.cmd("back");
        click(device, "facility_listview", 4);   // SEIZURE HISTORY
        assertTrue(device.show().contains("Duration: 00:02:30, Day program"));

        // Brian is opened online after her; offline, Alice's allergies are still served from the store
        device.cmd("back");
        // Two backs leave the seizure screen and the readings menu, returning to the individual
        // list, where row 2 is the next individual.
        device.cmd("back");
        click(device, "meetingindividual_listview", 2);  // Brian Jones
        assertTrue(device.show().contains("BRIAN JONES"));
        device.cmd("back");
        device.cmd("offline");
        // Row 1 is reopened only after the switch to offline, so its allergy list cannot come from
        // a fresh request.
        click(device, "meetingindividual_listview", 1);
        click(device, "facility_listview", 3);
        screen = device.show();
        assertTrue(screen, screen.contains("\"Penicillin\"") && screen.contains("\"Peanuts\""));

        // the list's search finds Brian by the start of his name
        device.cmd("back");
        device.cmd("back");
        // The search is typed in lower case while the listed name is upper case, so the filter is
        // expected to ignore case and drop the non-matching row.
        device.cmd("type meetingindividual_search_editText bri");
        screen = device.show();
        assertTrue(screen, screen.contains("\"BRIAN JONES\"") && !screen.contains("ALICE SMITH"));
    }
}
