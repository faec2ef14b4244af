/*
 * Drives the Incidents screens as a signed-in staff user, and checks each save in the server's
 * incident tables. The tests cover drafts with persons, factors, individuals, injuries, regimens
 * and protections, saving offline and uploading later, deleting, searching, filtering and
 * submitting. openIncidentList signs in and reaches the site's incident list, and click taps list
 * items by position. touchBodyMap turns image fractions into screen points for the body map.
 */
package com.talbeno.android.incidents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import com.talbeno.android.digitalagency.R;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** Incidents tile -> site -> incident list: a new incident with a person involved is saved as a draft (and again without its
 *  factor) and its person reopens as saved; one with an individual saved offline (twice) reopens with it, is listed offline and is uploaded once; a draft is submitted;
 *  a date search is checked, then run. */
@RunWith(RobolectricTestRunner.class)
public class IncidentTest {
    final Device device = new Device();

    /**
     * The click targets an item in an AdapterView by its adapter position. The position must be
     * visible, since getChildAt uses an offset from the first visible row. The idle() afterwards
     * lets the opened screen settle.
     */
    private void click(String list, int position) {
        AdapterView<?> view = (AdapterView<?>) device.find(list);
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, view.getItemIdAtPosition(position));
        device.idle();
    }

    private void openIncidentList() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Like the encounter tests, this launches whatever activity the package's launch intent
        // names.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        // Up to six dialogs or screens are dismissed until Home shows with no dialog open.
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
        device.cmd("tap add_involved_click");             // a staff member involved as a witness, the involvement asked for first
        device.cmd("tap involve_popup_done_button");
        // Pressing Done before an involvement type is chosen must show the involvement-type
        // warning.
        assertTrue(device.show().contains(RuntimeEnvironment.getApplication().getString(R.string.incident_invove_type_warning)));
        device.cmd("tap Ok");
        device.cmd("pick incident_involve_type_text Witness");
        device.cmd("tap involved_staff_radio");
        // An empty reply means the pick found the name in the spinner.
        assertEquals("", device.cmd("pick involved_name_spinner Doe, Jane"));
        device.cmd("tap involve_popup_done_button");
        assertTrue(device.show().contains("#involve_name_mobile \"Doe, Jane\""));
        device.cmd("tap add_contributing_click");
        device.cmd("tap Wet floor");
        device.cmd("tap allowable_done_button");
        device.cmd("type irma_edittext IR-76");
        device.cmd("tap incident_detail_save_Button");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.incidents_save_success), ShadowToast.getTextOfLatestToast());
        // The person's fields are joined into one string so a single equality shows the
        // involvement type, the group, no client and the staff id.
        assertEquals("3 Staff 0 5001", AgencyServer.query("SELECT InvolvementTypeID || ' ' || PersonGroupType || ' ' || ClientID || ' ' || EmployeeID AS P"
                + " FROM IncidentPerson WHERE IncidentID >= 3000").get(0).get("P"));
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT StatusTypeID AS S FROM Incident WHERE IncidentID >= 3000 AND SiteID = 100 AND IncidentLocationID = 1 AND TherapyID = 10");
        assertEquals(1, rows.size());
        // A saved draft has status 1; submitting it gives 2, as checked in the submit test.
        assertEquals(1, ((Number) rows.get(0).get("S")).intValue());

        // the factor removed and the draft saved again: the same incident, without the factor
        device.cmd("tap incidents_factor_delete_img");
        device.cmd("tap Yes");
        device.cmd("tap incident_detail_save_Button");
        // One incident and zero factors shows that the second save updated the same incident
        // instead of adding another.
        assertEquals("1 incident, 0 factors", AgencyServer.query("SELECT COUNT(*) || ' incident, ' || (SELECT COUNT(*) FROM IncidentFactor f"
                + " WHERE f.IncidentID >= 3000) || ' factors' AS N FROM Incident WHERE IncidentID >= 3000").get(0).get("N"));

        // the draft reopened from the list: the person reopens as the staff member and witness saved
        device.cmd("tap incident_back_click");
        device.cmd("tap incident_list_TextView");
        assertTrue(device.show().contains("#irma_edittext \"IR-76\""));
        device.cmd("tap Doe, Jane");
        String popup = device.show();
        assertTrue(popup, popup.contains("#msc_cust_view \"Witness\"") && popup.contains("\"Staff\" [checked]") && popup.contains("#msc_cust_view \"Doe, Jane\""));

        // with an individual, saved with the device offline: the save says so and is kept and reloads with the individual;
        // saved again, the kept incident is replaced, and it is uploaded once
        device.cmd("tap involve_popup_cancel_button");
        device.cmd("tap incident_back_click");
        device.cmd("tap add_incident_click");
        device.cmd("pick incident_location_spinner Residence");
        device.cmd("pick incident_program_spinner Day Habilitation");
        device.cmd("tap add_individual_click");
        device.cmd("pick individual_name_spinner Smith, Alice");
        device.cmd("pick category_spinner Fall");
        device.cmd("pick incident_classification_spinner Minor injury");
        device.cmd("tap add_immediate_click");
        device.cmd("tap First aid given");
        device.cmd("tap allowable_done_button");
        device.cmd("tap individual_done_click");
        // From here the saves cannot reach the server and are kept on the device.
        device.cmd("offline");
        // Resetting the toast means the check below reads this save's toast, not the earlier
        // online one.
        ShadowToast.reset();
        device.cmd("tap incident_detail_save_Button");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.incidents_save_success), ShadowToast.getTextOfLatestToast());
        String reloaded = device.show();
        // The reload must leave no dialog open and show the individual with their number in
        // brackets.
        assertTrue(reloaded, device.dialog() == null && reloaded.contains("#incidents_individual_text \"Smith, Alice (1)\""));
        device.cmd("type irma_edittext IR-77");
        device.cmd("tap incident_detail_save_Button");
        device.cmd("tap incident_back_click");   // saved: Back asks nothing
        String listed = device.show();
        assertTrue(listed, device.current() instanceof IncidentListActivity && device.dialog() == null);
        // still offline, the list shows the kept incident (no number yet: its date and time) next to the draft opened before
        assertTrue(listed, listed.matches("(?s).*#incident_list_TextView \"\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M\".*"));
        // Offline, the list holds the kept incident and the draft saved earlier.
        assertEquals(2, ((AdapterView<?>) device.find("incident_list_view")).getCount());
        device.cmd("online");
        device.cmd("tap incident_list_TextView");   // a waiting upload goes first
        // After the upload the kept incident appears only once, as its uploaded row, not next to
        // its offline copy.
        assertEquals(device.show(), 3, ((AdapterView<?>) device.find("incident_list_view")).getCount());   // each incident once
        // Two new incidents, with MAX(IRMANo) giving the second offline save's number and one
        // individual row, show that the re-save replaced the kept incident before upload.
        assertEquals("2 incidents, IR-77, 1 individual", AgencyServer.query("SELECT COUNT(*) || ' incidents, ' || MAX(IRMANo) || ', ' || (SELECT COUNT(*)"
                + " FROM IncidentConsumer c WHERE c.IncidentID >= 3000 AND c.ClientID = 1) || ' individual' AS N FROM Incident WHERE IncidentID >= 3000").get(0).get("N"));
    }

    /** A saved person involved is removed from the reopened draft and the draft saved again: the person is deleted on the server. */
    @Test
    public void removedPersonIsDeletedOnSave() throws Exception {
        openIncidentList();
        device.cmd("tap add_incident_click");
        device.cmd("pick incident_location_spinner Residence");
        device.cmd("pick incident_program_spinner Day Habilitation");
        device.cmd("tap add_involved_click");
        device.cmd("pick incident_involve_type_text Witness");
        device.cmd("tap involved_staff_radio");
        device.cmd("pick involved_name_spinner Doe, Jane");
        device.cmd("tap involve_popup_done_button");
        device.cmd("tap incident_detail_save_Button");
        // Exactly one person row exists after the first save.
        assertEquals(1, AgencyServer.query("SELECT Incident_PersonID FROM IncidentPerson WHERE IncidentID >= 3000").size());
        device.cmd("tap incident_back_click");
        device.cmd("tap incident_list_TextView");   // the draft reopened: its person carries the server's id
        device.cmd("tap involve_delete_button_mobile");
        device.cmd("tap Yes");
        device.cmd("tap incident_detail_save_Button");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.incidents_save_success), ShadowToast.getTextOfLatestToast());
        // Saving after the removal deletes the server's person row instead of only dropping it
        // from the screen.
        assertEquals(0, AgencyServer.query("SELECT Incident_PersonID FROM IncidentPerson WHERE IncidentID >= 3000").size());
    }

    @Test
    public void dateSearchIsCheckedThenRun() throws Exception {
        openIncidentList();
        device.cmd("pick incident_search_by_spinner Date");
        // A date typed as year first is refused with the date-format warning.
        device.cmd("type incidents_individual_search_editText 2026/12/01");
        device.cmd("tap incident_list_search_img_view");
        assertTrue(device.show().contains(RuntimeEnvironment.getApplication().getString(R.string.incident_search_date_text_warning)));
        device.cmd("tap Ok");
        // A date in the accepted format but with no incidents gives an empty list, not a warning.
        device.cmd("type incidents_individual_search_editText 12-05-2026");
        device.cmd("tap incident_list_search_img_view");
        assertEquals(0, ((AdapterView<?>) device.find("incident_list_view")).getCount());
        device.cmd("type incidents_individual_search_editText 12-01-2026");
        device.cmd("tap incident_list_search_img_view");
        // The seeded incident's row joins its number and date-time with " , ".
        assertTrue(device.show().contains("IN-2901 , 12-01-2026 09:15 AM"));
    }

    /** A legend row filters the list (the row carries the handler that reads its tag): Draft lists the drafts, All every incident. */
    @Test
    public void legendRowFiltersTheList() throws Exception {
        openIncidentList();
        device.cmd("tap Draft");
        // The filter is expected to match no drafts here, so the list is empty and its header
        // shows the no-record text.
        assertEquals(0, ((AdapterView<?>) device.find("incident_list_view")).getCount());
        assertTrue(device.show().contains("#incident_list_header_text \"NO RECORD FOUND\""));
        device.cmd("tap All");
        assertTrue(device.show().contains("IN-2901 , 12-01-2026 09:15 AM"));
    }

    /** An individual's additional party (first name Rose, last name Smith) and an "Other" location typed in its box: after a save offline the box
     *  reads what was typed; uploaded, the names are sent as typed and reopen in their own fields. */
    @Test
    public void additionalPartyAndOtherLocationKeepTheirFields() throws Exception {
        openIncidentList();
        device.cmd("tap add_incident_click");
        device.cmd("pick incident_location_spinner Other");
        device.cmd("type incident_location_edittext Parking lot");
        device.cmd("pick incident_program_spinner Day Habilitation");
        device.cmd("tap add_individual_click");
        device.cmd("pick individual_name_spinner Smith, Alice");
        device.cmd("pick category_spinner Fall");
        device.cmd("pick incident_classification_spinner Minor injury");
        device.cmd("tap add_immediate_click");
        device.cmd("tap First aid given");
        device.cmd("tap allowable_done_button");
        device.cmd("tap additional_yes_radio");
        device.cmd("type additional_first_name_edittext Rose");
        device.cmd("type additional_last_name_edittext Smith");
        device.cmd("tap incidents_additional_description");
        device.cmd("type descriptionfullEditText Called her sister");
        device.cmd("tap save_button");
        device.cmd("tap individual_done_click");
        device.cmd("offline");
        device.cmd("tap incident_detail_save_Button");
        assertTrue(device.show(), device.show().contains("#incident_location_edittext \"Parking lot\""));
        device.cmd("online");
        device.cmd("tap incident_back_click");
        device.cmd("tap incident_list_TextView");   // the waiting upload goes first, the list reloads
        // Joining the incident to its individual checks in one string that the other-location text
        // and the party's names were stored as typed.
        assertEquals("Parking lot, Rose Smith", AgencyServer.query("SELECT i.LocationOther || ', ' || c.EmployeeFirstName || ' ' || c.EmployeeLastName AS N"
                + " FROM Incident i JOIN IncidentConsumer c ON c.IncidentID = i.IncidentID WHERE i.IncidentID >= 3000").get(0).get("N"));
        device.cmd("tap ALICE SMITH");
        device.cmd("tap Alice Smith");
        String individual = device.show();
        // The reopened fields are expected in lower case.
        assertTrue(individual, individual.contains("#additional_first_name_edittext \"rose\"") && individual.contains("#additional_last_name_edittext \"smith\""));
    }

    @Test
    public void draftIsDeleted() throws Exception {
        openIncidentList();
        device.cmd("tap add_incident_click");
        device.cmd("pick incident_location_spinner Residence");
        device.cmd("pick incident_program_spinner Day Habilitation");
        device.cmd("tap incident_detail_save_Button");
        device.cmd("tap incidents_delete");
        assertTrue(device.show().contains("Are you sure you wish to delete the incident?"));
        device.cmd("tap Yes");
        assertTrue(device.current() instanceof IncidentListActivity);
        // Deletion only flags the incident: the row stays, with Deleted set to 1.
        List<Map<String, Object>> rows = AgencyServer.query("SELECT Deleted AS D FROM Incident WHERE IncidentID >= 3000");
        assertEquals(1, rows.size());
        assertEquals(1, ((Number) rows.get(0).get("D")).intValue());
    }

    /** A draft with an individual (Fall, bruise on the left knee, ice pack, first aid), a factor and a description is saved, the
     *  individual reopens as entered, the draft is reopened from the list and submitted with the password; the submitted incident can no longer be changed. */
    /** A tap at a point of the body image, given as fractions of the drawn image. */
    private void touchBodyMap(float fx, float fy) {
        // When the image has a drawable with a positive size, its bounds are passed through the
        // image matrix to get the drawn area. Otherwise the whole view is used. For example, a
        // drawn area starting at left 10 and 200 wide gives x = 10 + 0.5 × 200 = 110 for fx 0.5.
        ImageMap map = (ImageMap) device.find("map");
        android.graphics.RectF r = new android.graphics.RectF(0, 0, map.getWidth(), map.getHeight());
        android.graphics.drawable.Drawable d = map.getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            map.getImageMatrix().mapRect(r);
        }
        // The point is cast to whole pixels, and an empty reply means the touch was delivered to
        // the map.
        assertEquals("", device.cmd("touch map " + (int) (r.left + fx * r.width()) + " " + (int) (r.top + fy * r.height())));
    }

    @Test
    public void draftIsSubmittedAndThenLocked() throws Exception {
        openIncidentList();
        device.cmd("tap add_incident_click");
        device.cmd("pick incident_location_spinner Residence");
        device.cmd("pick incident_program_spinner Day Habilitation");
        device.cmd("tap add_contributing_click");
        device.cmd("tap Wet floor");
        device.cmd("tap allowable_done_button");
        device.cmd("tap initial_description_click");
        device.cmd("type descriptionfullEditText Slipped in the hallway");
        device.cmd("tap save_button");
        device.cmd("tap add_individual_click");
        assertTrue(device.current() instanceof IncidentIndividualActivity);
        device.cmd("pick individual_name_spinner Smith, Alice");
        device.cmd("pick category_spinner Fall");
        device.cmd("pick incident_classification_spinner Minor injury");
        device.cmd("tap add_injury_click");
        device.cmd("pick incident_injury_type_text Bruise");
        device.cmd("tap incident_injury_type_btn");   // the body map, front side
        assertTrue(device.current() instanceof IncidentBodyPartImageMapActivity);
        // These fractions place the tap on the drawn image whatever its scale in the view.
        touchBodyMap(0.57f, 0.70f);                  // the person's left knee (on the image's right)
        assertTrue(device.show().contains("Are you sure you wish to select Left Knee ?"));
        device.cmd("tap Yes");
        assertTrue(device.current() instanceof IncidentIndividualActivity);
        device.cmd("tap incident_popup_done_button");
        device.cmd("tap Bruise");                    // the injury's row reopens it (the screen had an edit button without the row's tag)
        assertTrue(device.show(), device.show().contains("#incident_popup_done_button"));
        device.cmd("tap incident_popup_done_button");
        device.cmd("tap medication_regimen_add_click");
        device.cmd("pick medication_regimen_spinner Ice pack");
        device.cmd("tap regimen_done_button");
        device.cmd("tap individual_done_click");
        assertTrue(device.show().contains(RuntimeEnvironment.getApplication().getString(R.string.incident_immediate_warning)));   // a protection is required
        device.cmd("tap Ok");
        device.cmd("tap add_immediate_click");
        device.cmd("tap First aid given");
        device.cmd("tap allowable_done_button");
        device.cmd("tap individual_done_click");
        assertTrue(device.current() instanceof IncidentDetailActivity);
        device.cmd("tap incident_detail_save_Button");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.incidents_save_success), ShadowToast.getTextOfLatestToast());
        // Every table is inner-joined, so a single row proves the incident has exactly one
        // consumer, injury, regimen, factor and protection.
        List<Map<String, Object>> rows = AgencyServer.query("SELECT i.IncidentID AS I, i.StatusTypeID AS S, i.IncidentDate AS D, i.Description AS T,"
                + " c.CategoryID AS C, j.BodyPartID AS B, j.InjuryTypeID AS J, g.MedicationRegimenID AS G, f.FactorTypeID AS F, p.ProtectionTypeID AS P"
                + " FROM Incident i JOIN IncidentConsumer c ON c.IncidentID = i.IncidentID JOIN IncidentInjury j ON j.Incident_ConsumerID = c.Incident_ConsumerID"
                + " JOIN IncidentRegimen g ON g.Incident_ConsumerID = c.Incident_ConsumerID JOIN IncidentFactor f ON f.IncidentID = i.IncidentID"
                + " JOIN IncidentProtection p ON p.Incident_ConsumerID = c.Incident_ConsumerID WHERE i.IncidentID >= 3000 AND c.ClientID = 1");
        assertEquals(1, rows.size());
        Map<String, Object> row = rows.get(0);
        assertEquals(1, ((Number) row.get("S")).intValue());
        // The incident date is stored as MM-dd-yyyy text and must equal today's date in that
        // format.
        assertEquals(new java.text.SimpleDateFormat("MM-dd-yyyy", java.util.Locale.US).format(new java.util.Date()), row.get("D"));
        assertEquals("Slipped in the hallway", row.get("T"));
        // Comparing both sides as lists shows every mismatched id in a single failure message.
        assertEquals(java.util.Arrays.asList(1, 15, 1, 2, 1, 1), java.util.Arrays.asList(((Number) row.get("C")).intValue(), ((Number) row.get("B")).intValue(),
                ((Number) row.get("J")).intValue(), ((Number) row.get("G")).intValue(), ((Number) row.get("F")).intValue(), ((Number) row.get("P")).intValue()));
        // the individual reopens with the classification and the protection saved
        device.cmd("tap ALICE SMITH");
        device.cmd("tap Alice Smith");
        String individual = device.show();
        // The dump's line break ties the classification value to its spinner, and the protection
        // shows as the individual's factor text.
        assertTrue(individual, individual.contains("Spinner #incident_classification_spinner\n  TextView #msc_cust_view \"Minor injury\"")
                && individual.contains("#incidents_factor_text \"First aid given\""));
        // This closes the individual screen and returns to the incident.
        device.cmd("tap individual_back_click");

        device.cmd("tap incident_back_click");
        assertTrue(device.show().contains("ALICE SMITH"));
        device.cmd("tap incident_list_TextView");   // the new draft, newest first
        device.cmd("tap status_button");
        device.cmd("tap radioButtonPassword");
        device.cmd("type password_entryEditText Tulip#2024x");
        device.cmd("tap autentication_button");
        device.cmd("tap autentication_button");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.incident_submit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof IncidentListActivity);
        // After submitting, the same incident's status is 2.
        assertEquals(2, ((Number) AgencyServer.query("SELECT StatusTypeID AS S FROM Incident WHERE IncidentID = " + row.get("I")).get(0).get("S")).intValue());

        device.cmd("tap incident_list_TextView");
        device.cmd("tap add_contributing_click");
        // Once submitted, the incident refuses changes: adding a factor shows the permission
        // warning.
        assertTrue(device.show().contains(RuntimeEnvironment.getApplication().getString(R.string.incidents_permission_warning)));
    }
}
