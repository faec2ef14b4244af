package com.talbeno.android.encounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import server.AgencyServer;

/** Encounter tile -> program -> site -> individual -> add encounter -> detail screen -> save: a new episode with the encounter;
 *  an existing draft is edited, saved and signed. */
@RunWith(RobolectricTestRunner.class)
public class EncounterTest {
    final Device device = new Device();

    @Test
    public void newEncounterIsSavedUnderANewEpisode() throws Exception {
        openEpisodes(device);
        assertTrue(device.current() instanceof EpisodeListActivity);
        assertEquals(1, ((AdapterView<?>) device.current().findViewById(R.id.episode_listview)).getCount());

        device.cmd("tap episode_add_button");
        device.cmd("pick enc_episodetype_spinner General");
        device.cmd("pick enc_typeofcare_spinner Primary");
        device.cmd("pick enc_transportation_spinner Family");
        device.cmd("tap routine_radiobutton");
        device.cmd("tap mipsno_radiobutton");
        device.cmd("type encounter_complaint_textview Cough");
        device.cmd("type encounter_reason_textview Cough");
        device.cmd("tap time_click");
        device.cmd("type timePicker 0:00");   // 12:00 AM
        device.cmd("tap OK");
        device.cmd("tap encounter_info_done_click");
        assertTrue(device.current() instanceof EncounterDetailScreen);
        String detail = device.show();
        assertTrue(detail, detail.contains("\"Primary\"") && detail.contains("\"Draft\""));

        device.cmd("tap encounter_save_button");
        assertTrue(device.current() instanceof EpisodeListActivity);
        assertEquals(2, ((AdapterView<?>) device.current().findViewById(R.id.episode_listview)).getCount());
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT TypeOfCareID AS T, EpisodeID AS E, HOUR(EncounterDate) AS H FROM Encounter WHERE ClientID = 1 AND ChiefComplaint = 'Cough'");
        assertEquals(1, rows.size());
        assertEquals(1, ((Number) rows.get(0).get("T")).intValue());
        assertEquals(0, ((Number) rows.get(0).get("H")).intValue());   // midnight, not noon
    }

    /** Edit and sign: the seeded draft (11-02-2026) gets a new chief complaint, is saved, then signed with the password. */
    @Test
    public void draftIsEditedThenSigned() throws Exception {
        openSeededEncounter();
        device.cmd("tap encounter_info_button");
        device.cmd("type encounter_complaint_textview Cough");
        device.cmd("tap encounter_info_done_click");
        device.cmd("tap encounter_save_button");
        assertTrue(device.current() instanceof EncounterListActivity);
        List<Map<String, Object>> rows = AgencyServer.query("SELECT PlaceofCare AS P FROM Encounter WHERE EncounterID = 3001 AND ChiefComplaint = 'Cough' AND DispositionTypeID = 1");
        assertEquals(1, rows.size());
        assertEquals("Clinic A", rows.get(0).get("P"));

        device.cmd("tap 11-02-2026");
        assertTrue(device.show().contains("\"Cough\"") && device.show().contains("#cust_view \"Home\""));   // its disposition kept
        device.cmd("tap encounter_sign_button");
        device.cmd("tap radioButtonPassword");
        device.cmd("type password_entryEditText Maple#2024x");
        device.cmd("tap autentication_button");
        device.cmd("tap autentication_button");
        assertEquals("Your encounter have been submitted for signing", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Number) AgencyServer.query("SELECT QueueStatus AS Q FROM Encounter WHERE EncounterID = 3001").get(0).get("Q")).intValue());
        assertEquals(1L, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM DocumentSignQueue WHERE RecordID = 3001 AND SignActionID = 1 AND UserID = 102")
                .get(0).get("N")).longValue());
    }

    /** Follow-up: from the seeded encounter a follow-up visit is entered and saved as its child in the same episode. */
    @Test
    public void followUpIsSavedUnderItsEncounter() throws Exception {
        openSeededEncounter();
        device.cmd("tap encounter_followup_button");
        if (device.dialog() != null && device.show().contains("Do you want to save the changes?")) device.cmd("tap No");
        assertTrue(device.current() instanceof EncounterInformationActivity);
        device.cmd("pick enc_typeofcare_spinner Primary");
        device.cmd("pick enc_transportation_spinner Family");
        device.cmd("tap mipsno_radiobutton");
        device.cmd("type encounter_reason_textview Recheck");
        device.cmd("tap encounter_info_done_click");
        assertTrue(device.current() instanceof EncounterDetailScreen);
        device.cmd("tap encounter_save_button");
        assertTrue(device.show().contains("Follow up saved successfully"));
        List<Map<String, Object>> rows = AgencyServer.query("SELECT EpisodeID AS E, EncounterType AS T FROM Encounter WHERE ParentID = 3001 AND Reason = 'Recheck'");
        assertEquals(1, rows.size());
        assertEquals(2001, ((Number) rows.get(0).get("E")).intValue());
        assertEquals(2, ((Number) rows.get(0).get("T")).intValue());
    }

    /** From all encounters: the add picture opens a new encounter's information. */
    @Test
    public void addPictureOpensANewEncounter() throws Exception {
        openEpisodes(device);
        device.cmd("tap episode_all_button");
        assertTrue(device.show(), device.current() instanceof EncounterListActivity);
        device.cmd("tap enc_add_imagebutton");
        assertTrue(device.show(), device.current() instanceof EncounterInformationActivity);
    }

    /** Turned on a tablet, the individuals screen is made anew: the encounter kept on the device stays. */
    @Test
    public void rotatingTheIndividualsKeepsTheStoredEncounter() throws Exception {
        openSeededEncounter();
        for (int i = 0; i < 3; i++) device.cmd("back");
        device.current().recreate();
        device.idle();
        assertTrue(device.current() instanceof EncounterIndividualsActivity);
        assertEquals(1, new app.db.AppDatabaseHelper(device.current(), 74).getEncounters(0, 0, true, false).size());
    }

    /** msmith signs in and opens Alice Smith's seeded encounter of 11-02-2026 (episode, then encounter). */
    private void openSeededEncounter() throws Exception {
        openEpisodes(device);
        device.cmd("tap 11-02-2026");   // the episode
        assertFalse(device.show(), device.show().contains("\"Open Encounter\""));   // the rows open; the screen's copy crashed
        device.cmd("tap 11-02-2026");   // its encounter
        assertTrue(device.current() instanceof EncounterDetailScreen);
    }

    /** msmith signs in, taps the Encounter tile, Day Habilitation, Maple House and Alice Smith: her episodes. */
    static void openEpisodes(Device device) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username msmith");
        device.cmd("type sso_password Maple#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        // the PIN reminder, the push opt-in and the staff dashboard come first; Home is under them
        for (int i = 0; i < 6 && !(device.current() instanceof com.talbeno.android.digitalagency.HomescreenActivity && device.dialog() == null); i++) {
            if (device.dialog() != null) device.cmd(device.show().contains("Create Later") ? "tap Create Later" : "tap No");
            else device.cmd("back");
        }
        com.talbeno.android.da_log.DaLogTest.tapTile(device, "Encounter");
        device.cmd("tap Day Habilitation");
        device.cmd("tap Maple House");
        assertFalse(device.show(), device.show().contains("\"Individual info\""));   // each row has its info button; the screen's did nothing
        device.cmd("tap Alice Smith");
    }
}
