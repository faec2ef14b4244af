/*
 * Drives the app through a simulated Device with text commands (tap, type, back, pick) and checks
 * which activity is current and what the screen dump contains. It covers the Documents tile's path
 * from program and site, through the individual list, to the folder list and document list. It
 * also covers the supervisor page and how each Home tile opens for a user with one program and one
 * site. Each test uses its own Device field and signs in afresh, so no screen state carries over
 * between tests. The openDocuments helper assumes a user whose Documents tile shows a program list
 * and then a site list.
 */
package com.talbeno.android.documents;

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

/** An individual's document folders open from the Documents tile; an individual without folders gets "EmptyFolders". */
@RunWith(RobolectricTestRunner.class)
public class DocumentFoldersTest {
    private final Device device = new Device();

    /**
     * Signs in as the day-program user and taps Documents, then the named program, then the fixed
     * site. It leaves the device on that site's individual list. Each tap depends on the screen
     * the previous one opened, so the order cannot change.
     */
    static void openDocuments(Device device, String program) throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");
        device.cmd("tap Documents");
        device.cmd("tap " + program);
        device.cmd("tap Maple House");
    }

    @Test
    public void foldersAreListedOrEmptyFoldersShown() throws Exception {
        openDocuments(device, "Day Habilitation");
        // Day Habilitation at the site lands on DocumentIndividualActivity, the list that the
        // later name taps and search act on.
        assertTrue(device.current() instanceof DocumentIndividualActivity);
        device.cmd("tap ALICE SMITH");
        assertTrue(device.current() instanceof Document_FolderList_Activity);
        String folders = device.show();
        // The shown text is passed as the failure message, so a failure prints the whole screen
        // dump; that is why most assertions here repeat it.
        assertTrue(folders, folders.contains("Plans") && folders.contains("Assessments") && folders.contains("Consents"));
        device.cmd("tap Plans");
        assertTrue(device.current() instanceof DocumentList_Activity);
        assertTrue(device.show().contains("Day habilitation plan 2026"));
        // the document list never hides its empty view, so it must not say "There are no documents." over the list
        assertTrue(android.text.TextUtils.isEmpty(((android.widget.TextView) device.find("emptyListView")).getHint()));

        device.cmd("tap back_button_click");   // the list's and the sites' Back return (both threw "Could not find method")
        // Back from the document list must land on that individual's folder list, one level up.
        assertTrue(device.current() instanceof Document_FolderList_Activity);
        // A plain back press leaves the folder list for the individual list, where the search box
        // is.
        device.cmd("back");
        device.cmd("type meetingindividual_search_editText bri");   // the search finds him
        device.cmd("tap BRIAN JONES");
        String brian = device.show();
        assertTrue(brian, brian.contains("Plans"));
        // The second individual has Plans but no Consents, so the folders must come per individual
        // rather than from a fixed set.
        assertFalse(brian, brian.contains("Consents"));
        // Two back presses unwind past the individual list, and the sites' own back button must
        // then return to ProgramsActivity.
        device.cmd("back");
        device.cmd("back");
        device.cmd("tap back_button_click");
        assertTrue(device.current() instanceof com.talbeno.android.digitalagency.ProgramsActivity);
    }

    @Test
    public void individualWithoutFoldersGetsEmptyFolders() throws Exception {
        openDocuments(device, "Community Habilitation");
        device.cmd("tap EMMA BROWN");
        String shown = device.show();
        // The expected text is read from the app's EmptyFolders string resource, so the check
        // follows whatever that string says rather than a literal.
        assertTrue(shown, shown.contains(RuntimeEnvironment.getApplication().getString(com.talbeno.android.digitalagency.R.string.EmptyFolders)));
    }

    /** The supervisor page, reached with its program and site through the site list (nbrooks: one program, two sites) and
     *  straight from Home (vlane: one program, one site): it lists the staff overseen, its search filters them, and a staff
     *  member opens that person's individuals. */
    @Test
    public void supervisorPageOpensAStaffMembersIndividuals() throws Exception {
        // This user has one program and two sites, so Documents skips the program list and the
        // site tap opens the supervisor page.
        SignIn.home(device, "nbrooks", "Cypress#2024x");
        device.cmd("tap Documents");
        device.cmd("tap Maple House");
        String page = device.show();
        // Dump lines read '#viewId "text"', so this checks both that a staff name is listed and
        // that the program header view holds the program.
        assertTrue(page, page.contains("\"JANE DOE\"") && page.contains("#supervisorManagerProgram \"Day Habilitation\""));
        device.cmd("type msc_individual_search_editText mar");
        // A typed prefix filters out staff whose names don't match it, so the other staff name
        // disappears.
        assertFalse(device.show().contains("\"JANE DOE\""));
        device.cmd("tap MARK SMITH");
        // A staff member's row opens that person's individuals, and an individual opens the folder
        // list.
        device.cmd("tap ALICE SMITH");
        assertTrue(device.show(), device.show().contains("\"Plans\""));

        // Home, logout and Yes return to the sign-in screen so the second user can enter on the
        // same device.
        device.cmd("tap home_click");
        device.cmd("tap logout_click");
        device.cmd("tap Yes");
        SignIn.home(device, "vlane", "Sequoia#2024x");
        // With one program and one site, the Meeting tile opens the supervisor page directly, with
        // the site in its header.
        device.cmd("tap Meeting");
        assertTrue(device.show(), device.show().contains("#supervisorManagerFacility \"Maple House\""));
        device.cmd("tap JANE DOE");
        device.cmd("tap DAVID LEE");
        assertTrue(device.show(), device.current() instanceof com.talbeno.android.meeting.MeetingListActivity);
    }

    @Test
    public void oneProgramWithOneSiteOpensEachTileOnItsIndividuals() throws Exception {
        SignIn.home(device, "gford", "Alder#2024x");
        device.cmd("tap Documents");
        String page = device.show();
        // This user's single program and site make Documents open the supervisor page at once,
        // with both the site and program headers filled.
        assertTrue(page, page.contains("#supervisorManagerFacility \"Maple House\"") && page.contains("#supervisorManagerProgram \"Community Habilitation\""));
        device.cmd("tap info_list_btn#1");   // DAVID LEE's info: his comments are logged in her program
        device.cmd("tap onCommentsButtonClick");
        assertTrue(device.show(), device.show().contains("#program_text_mobile \"COMMUNITY HABILITATION\""));
        device.cmd("tap comment_update_click");
        device.cmd("type descriptionfullEditText Met his family");
        device.cmd("tap done_button");
        device.cmd("pick category_spinner Contemporaneous Note");
        device.cmd("tap Save_Button");
        // The log row written for ClientID 4 with that text must carry TherapyID 20.
        // String.valueOf lets the check pass whatever numeric type the query returns for the
        // column.
        assertEquals("20", String.valueOf(AgencyServer.query("SELECT TherapyID AS T FROM DALog WHERE ClientID = 4 AND Comments = 'Met his family'").get(0).get("T")));
        // Each remaining tile (Documents, Meeting, Medical History, Monthly Summary, Encounter) is
        // reopened from Home and must land on the same individual's screen.
        device.cmd("tap home_click");
        device.cmd("tap Documents");
        device.cmd("tap DAVID LEE");
        assertTrue(device.show(), device.show().contains("\"Plans\""));
        device.cmd("tap home_click");
        device.cmd("tap Meeting");
        assertTrue(device.show(), device.show().contains("#supervisorManagerProgram \"Community Habilitation\""));
        device.cmd("tap DAVID LEE");
        assertTrue(device.show(), device.current() instanceof com.talbeno.android.meeting.MeetingListActivity);
        // Ok closes the dialog on the meeting list so that meetinglist_back can then be tapped.
        device.cmd("tap Ok");
        device.cmd("tap meetinglist_back");
        device.cmd("tap home_click");
        device.cmd("tap Medical History");
        page = device.show();
        assertTrue(page, page.contains("#supervisorManagerProgram \"Community Habilitation\"") && page.contains("#supervisorManagerFacility \"Maple House\""));
        device.cmd("tap DAVID LEE");
        assertTrue(device.show(), device.show().contains("\"SEIZURE HISTORY\""));
        device.cmd("tap home_click");
        device.cmd("tap Monthly Summary");
        device.cmd("tap David Lee");
        // The expected heading comes from SignIn.month(0) rather than a fixed string, so it
        // follows the day the test runs.
        assertTrue(device.show(), device.show().contains("\"" + SignIn.month(0) + "\""));
        device.cmd("tap home_click");
        device.cmd("tap Encounter");
        // Unlike the other tiles, Encounter still asks for the program and the site before the
        // individual.
        device.cmd("tap Community Habilitation");
        device.cmd("tap Maple House");
        device.cmd("tap David Lee");
        assertTrue(device.show(), device.show().contains("\"DAVID LEE\""));
    }
}
