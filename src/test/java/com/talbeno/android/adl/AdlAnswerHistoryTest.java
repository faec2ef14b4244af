/*
 * Walks a supervisor through the ADL screens to one individual's personal care series and opens
 * its answer history. The test pages through both answers, deletes the first one shown, and checks
 * the screen and the server rows. Each assertion passes the screen dump as its message, so a
 * failure shows what was on screen.
 */
package com.talbeno.android.adl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.dsp.SupervisorHome;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** Today's two answers of the dressing series are paged through and the latest is deleted. */
@RunWith(RobolectricTestRunner.class)
public class AdlAnswerHistoryTest {
    private final Device device = new Device();

    @Test
    public void historyIsPagedAndTheLatestAnswerDeleted() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "ADL");
        // Each tap selects by visible text, narrowing down step by step to the individual's
        // personal care category.
        device.cmd("tap Day Habilitation");
        device.cmd("tap Maple House");
        device.cmd("tap Smith, Alice");
        device.cmd("tap Personal care");
        // the progress of the series row (two answers of one scheduled) opens its history
        device.cmd("tap 2/1");
        assertTrue(device.show(), device.current() instanceof AdlPerformanceHistoryActivity);
        // The entered-by prefix comes from resources, so the check follows the string's current
        // text.
        String first = device.show(), by = device.current().getString(R.string.adl_history_entered_by);
        // The first page holds the 09:30 answer, so the later answer is shown first.
        assertTrue(first, first.contains("\"History(1/2)\"") && first.contains(by + " Jane Doe, 09:30 AM") && first.contains("* Independent"));

        device.cmd("tap adl_multiple_question_nextButton");
        String second = device.show();
        assertTrue(second, second.contains("\"History(2/2)\"") && second.contains(by + " Mark Smith, 08:00 AM") && second.contains("* Partial assist"));
        device.cmd("tap adl_multiple_question_prevButton");
        // Back on the first page, so the 09:30 answer is the one deleted.
        device.cmd("tap delete_performance");
        device.cmd("tap Yes");
        String left = device.show();
        assertTrue(left, left.contains("\"History(1/1)\"") && left.contains(by + " Mark Smith, 08:00 AM"));
        // Deletion flags the row rather than removing it, and the other answer stays unflagged.
        assertEquals(1, ((Number) AgencyServer.query("SELECT Deleted AS D FROM AdlResponse WHERE ADLResponseID = 8002").get(0).get("D")).intValue());
        assertEquals(0, ((Number) AgencyServer.query("SELECT Deleted AS D FROM AdlResponse WHERE ADLResponseID = 8001").get(0).get("D")).intValue());
    }
}
