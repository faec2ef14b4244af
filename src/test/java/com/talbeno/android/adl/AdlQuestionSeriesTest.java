/*
 * Walks from the ADL programs screen to one individual's bathing question series. It answers a
 * numeric question and then a single-choice one, checks that the preview keeps question order,
 * saves, and verifies both answer rows on the server. Completion percentages before and after
 * depend on the seed: one of three scheduled series answered shows 33% on the individuals list,
 * and Personal care must read 100% once bathing is done.
 */
package com.talbeno.android.adl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.dsp.SupervisorHome;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** The ADL bathing series of an individual is answered (a number, then a single answer), previewed in order and saved; the category's percentage rises. */
@RunWith(RobolectricTestRunner.class)
public class AdlQuestionSeriesTest {
    private final Device device = new Device();

    @Test
    public void bathingSeriesIsAnsweredPreviewedAndSaved() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "ADL");
        assertTrue(device.show(), device.current() instanceof ADLProgramsActivity);
        // the documentation block of today counts down to its end (11:59:59 PM), it has not expired
        String left = ((TextView) device.current().findViewById(R.id.adl_TimeLeftBlockTextView)).getText().toString();
        assertTrue(left, left.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertNotEquals("00:00:00", left);

        device.cmd("tap Day Habilitation");
        device.cmd("tap Maple House");
        // Alice has 1 of her 3 scheduled series answered today (Dressing, twice)
        String individuals = device.show();
        // The substring starts at the individual's name, so a 33% shown only before her row cannot
        // satisfy the check.
        assertTrue(individuals, individuals.substring(individuals.indexOf("\"Smith, Alice\"")).contains("#valueText \"33%\""));
        device.cmd("tap Smith, Alice");
        assertTrue(device.show(), device.show().contains("#valueText \"50%\""));
        device.cmd("tap Personal care");
        device.cmd("tap Bathing support");
        assertTrue(device.show(), device.current() instanceof AdlQuestionAndAnswerActivity);
        device.cmd("type add_numericValueEditText 2");
        device.cmd("tap next_click");
        device.cmd("tap adl_single_yesno_row_info_button#2");    // Partial assist's info picture shows its help text
        assertTrue(device.show(), device.show().contains("#adl_help_EditText \"Some hands-on help\""));
        device.cmd("tap adl_help_cancel_button");
        device.cmd("tap Partial assist");
        // Choosing a single-answer option moves straight to the preview, with no Next tap needed.
        assertTrue(device.show(), device.current() instanceof AdlPreviewActivity);
        String preview = device.show();
        // Comparing the two indexes proves the numeric question comes before the assistance
        // question in the preview.
        assertTrue(preview, preview.indexOf("How many prompts were needed?") < preview.indexOf("Level of assistance"));
        assertTrue(preview, preview.contains("* Partial assist"));

        device.cmd("tap save_click");
        assertTrue(device.show(), device.current() instanceof ADL_TypeListActivity);
        assertTrue(device.show(), device.show().contains("\"1/1\""));
        // ADLSeriesID 101 is the bathing series, and ORDER BY d.ID returns the details in save
        // order. The first holds the typed number as the text "2", and the second holds the chosen
        // answer's label.
        List<Map<String, Object>> saved = AgencyServer.query("SELECT d.ADLAnswer AS A FROM AdlResponse r JOIN AdlResponseDetail d"
                + " ON d.ADLResponseID = r.ADLResponseID WHERE r.ClientID = 1 AND r.ADLSeriesID = 101 ORDER BY d.ID");
        assertEquals(2, saved.size());
        assertEquals("2", saved.get(0).get("A"));
        assertEquals("Partial assist", saved.get(1).get("A"));
        // with Bathing answered too, Personal care rises to 100%
        device.cmd("back");
        assertTrue(device.show(), device.show().contains("#category_name_text \"Personal care\"") && device.show().contains("#valueText \"100%\""));
    }
}
