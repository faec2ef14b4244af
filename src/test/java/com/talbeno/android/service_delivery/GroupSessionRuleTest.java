/*
 * Reads the group-session rule from the Therapy table on the server. The first test turns the rule
 * off for TherapyID 10, then tries a second individual both at selection and through add_click.
 * The second test uses the default data behind StartSessionTest.startSession's two-person session.
 */
package com.talbeno.android.service_delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** A program without group sessions takes one individual a session: at the start and when adding to a running session; one with
 *  them starts a two-person session's individuals together. */
@RunWith(RobolectricTestRunner.class)
public class GroupSessionRuleTest {
    private final Device device = new Device();

    @Test
    public void secondIndividualIsRefused() throws Exception {
        // The update runs before the program is opened, so the rule is in force from the first
        // selection.
        AgencyServer.query("UPDATE Therapy SET GroupSessionAllowed = 0 WHERE TherapyID = 10");
        StartSessionTest.openServiceDelivery(device);
        device.cmd("tap Day Habilitation");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap BRIAN JONES");
        assertTrue(device.show(), device.show().contains("Group Session is not allowed for this program"));
        device.cmd("tap Ok");

        // After the alert only the first individual stays selected, so the session starts with a
        // count of 1.
        device.cmd("tap textViewDone");                                   // Alice alone
        if (device.show().contains("reviewLaterButton")) device.cmd("tap reviewLaterButton");
        device.cmd("tap linearLayoutYes");
        assertTrue(device.show(), device.current() instanceof SessionActivity);
        assertEquals("1", ((TextView) device.current().findViewById(R.id.session_individualValtextView)).getText().toString());

        // Adding to the running session is refused by the same rule.
        device.cmd("tap add_click");
        device.cmd("tap BRIAN JONES");
        assertTrue(device.show(), device.show().contains("Group Session is not allowed for this program"));
    }

    /** Where the program allows group sessions, a two-person Face-to-Face session offers "Start Group Session", which starts both
     *  once each one's screening is answered. */
    @Test
    public void groupSessionStartsBoth() throws Exception {
        StartSessionTest.startSession(device);
        device.cmd("tap imgFacetoFace");
        // Six questions are answered no, three for each individual. The Proceed after the third
        // answer moves on to the second individual's questions.
        for (int i = 1; i <= 6; i++) {
            device.cmd("tap radioButtonNo#" + i);
            if (i == 3) device.cmd("tap btnProceed");
        }
        device.cmd("tap btnProceed#2");
        // Splitting on the Stop label with limit -1 gives 3 pieces when exactly two rows read
        // Stop.
        assertEquals(device.show(), 3, device.show().split("#textViewStartStop \"Stop\"", -1).length);
    }
}
