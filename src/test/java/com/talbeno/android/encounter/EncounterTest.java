package com.talbeno.android.encounter;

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
import server.AgencyServer;

/** J61: Encounter tile -> program -> site -> individual -> add encounter -> detail screen -> save: a new episode with the encounter. */
@RunWith(RobolectricTestRunner.class)
public class EncounterTest {
    final Device device = new Device();

    private void click(String list, int position) {
        AdapterView<?> view = (AdapterView<?>) device.find(list);
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, view.getItemIdAtPosition(position));
        device.idle();
    }

    @Test
    public void newEncounterIsSavedUnderANewEpisode() throws Exception {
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
        assertTrue(device.current() instanceof EncounterProgramsActivity);
        click("facility_listview", 0);   // Day Habilitation
        click("facility_listview", 0);   // Maple House
        click("meetingindividual_listview", 0);   // Alice Smith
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
        device.cmd("tap encounter_info_done_click");
        assertTrue(device.current() instanceof EncounterDetailScreen);
        String detail = device.show();
        assertTrue(detail, detail.contains("\"Primary\"") && detail.contains("\"Draft\""));

        device.cmd("tap encounter_save_button");
        assertTrue(device.current() instanceof EpisodeListActivity);
        assertEquals(2, ((AdapterView<?>) device.current().findViewById(R.id.episode_listview)).getCount());
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT TypeOfCareID AS T, EpisodeID AS E FROM Encounter WHERE ClientID = 1 AND ChiefComplaint = 'Cough'");
        assertEquals(1, rows.size());
        assertEquals(1, ((Number) rows.get(0).get("T")).intValue());
    }
}
