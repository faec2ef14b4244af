/*
 * Adds a written evaluation of the supervisor's staff member on the simulated device, then checks
 * the stored DspEvaluation row and the date the list shows. It then checks that a second written
 * evaluation for a person who already has one within the year is held back behind a question. Done
 * with no person chosen shows a message first, so the required person is enforced before anything
 * is saved.
 */
package com.talbeno.android.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** A written evaluation of a staff member is sent to the mother of a person supported; a second one for a person within the year is held back. */
@RunWith(RobolectricTestRunner.class)
public class DspWrittenEvaluationTest {
    private final Device device = new Device();

    @Test
    public void writtenEvaluationIsSentOnceAYearPerPerson() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "DSPEVALUATION");
        device.cmd("tap Jane Doe");
        device.cmd("tap dsp_eval_type_written_radio");
        device.cmd("tap evaluation_add_button");
        assertTrue(device.show(), device.current() instanceof DSPEvalWrittenActivity);

        device.cmd("tap dsp_eval_done_button_click");
        assertTrue(device.show(), device.show().contains("Please select Person Supported"));
        device.cmd("tap Ok");
        device.cmd("pick dsp_eval_written_person_spinner Alice Smith");
        device.cmd("pick idsp_eval_written_contact_spinner Mother");
        String form = device.show();
        // Choosing the contact's relation fills the contact's first name, email and relation text
        // on the form.
        assertTrue(form, form.contains("\"Anne\"") && form.contains("\"anne.smith@demo.example\"") && form.contains("\"Parent\""));
        device.cmd("tap dsp_eval_done_button_click");
        assertTrue(device.show(), device.current() instanceof DSPEvaluationListActivity);
        // The row is found by employee, type 3 and client. The final check reuses the same keys
        // with the other client.
        List<Map<String, Object>> sent = AgencyServer.query("SELECT e.FirstName AS F, e.RelationID AS R, e.EmailAddress AS M, e.EvaluationDate AS D"
                + " FROM DspEvaluation e WHERE e.EmployeeID = 5001 AND e.EvaluationTypeID = 3 AND e.ClientID = 1");
        assertEquals(1, sent.size());
        assertEquals("Anne", sent.get(0).get("F"));
        // RelationID is read as a Number, so the check holds whatever numeric type the query
        // returns.
        assertEquals(1, ((Number) sent.get(0).get("R")).intValue());
        assertEquals("anne.smith@demo.example", sent.get(0).get("M"));
        // The list must show the stored evaluation date exactly as the query returns it.
        assertTrue(device.show(), device.show().contains("\"" + sent.get(0).get("D") + "\""));

        // Brian Jones's brother wrote one two months ago: the screen asks, and No leaves without a second one
        device.cmd("tap evaluation_add_button");
        device.cmd("pick dsp_eval_written_person_spinner Brian Jones");
        assertTrue(device.show(), device.show().contains("Do you wish to create new one?"));
        device.cmd("tap No");
        assertTrue(device.show(), device.current() instanceof DSPEvaluationListActivity);
        // Exactly one row for that client remains, the earlier one, so No created nothing.
        assertEquals(1, AgencyServer.query("SELECT 1 FROM DspEvaluation WHERE EmployeeID = 5001 AND EvaluationTypeID = 3 AND ClientID = 2").size());
    }
}
