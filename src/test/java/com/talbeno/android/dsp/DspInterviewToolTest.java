package com.talbeno.android.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.talbeno.android.digitalagency.R;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** J72: a supervisor opens a DSP interview tool for a staff member, is held to the rating period, saves it and rates a skill. */
@RunWith(RobolectricTestRunner.class)
public class DspInterviewToolTest {
    private final Device device = new Device();

    @Test
    public void interviewToolIsSavedAndASkillRated() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "DSPEVALUATION");
        assertTrue(device.show(), device.current() instanceof DSPEvalCasemanagerActivity);
        device.cmd("tap Jane Doe");
        assertTrue(device.show(), device.current() instanceof DSPEvaluationListActivity);
        device.cmd("tap evaluation_add_button");
        device.cmd("tap dsp_evaluation_layout");
        assertTrue(device.show(), device.current() instanceof DSPEvaluationActivity);

        device.cmd("tap dsp_eval_Save_Button");
        assertTrue(device.show().contains("Please enter Rating period(From)"));
        device.cmd("tap Ok");

        device.cmd("type dsp_eval_start_date_interviewdEditText 01-01-2025");
        device.cmd("type dsp_eval_end_date_interviewdEditText 12-01-2025");
        device.cmd("type dsp_eval_first_name_interviewdEditText Ann");
        device.cmd("type dsp_eval_last_name_interviewdEditText Lee");
        device.cmd("tap dsp_eval_Save_Button");
        List<Map<String, Object>> saved = AgencyServer.query(
                "SELECT e.EvaluationID AS ID, e.EvaluationDate AS D FROM DspEvaluation e WHERE e.EmployeeID = 5001 ORDER BY e.EvaluationID DESC");
        int evaluationId = ((Number) saved.get(0).get("ID")).intValue();

        device.cmd("tap Person-Centered Practices");
        device.cmd("tap NO");
        assertTrue(device.show(), device.current() instanceof DSPCompetencyActivity);
        device.cmd("tap Communication");
        assertTrue(device.show(), device.current() instanceof DSPSkillsActivity);
        device.cmd("pick ratingSpinner Meets");
        device.cmd("tap save_button_click");
        List<Map<String, Object>> rated = AgencyServer.query("SELECT s.EvaluationStatusID AS S FROM DspEvaluationSkill s WHERE s.EvaluationID = "
                + evaluationId + " AND s.SkillID = 121");
        assertEquals(1, rated.size());
        assertEquals(2, ((Number) rated.get(0).get("S")).intValue());

        // reopened from the list, the saved interview tool shows the dates it was saved with
        device.cmd("back");
        device.cmd("back");
        device.cmd("back");
        device.cmd("tap NO");
        assertTrue(device.show(), device.current() instanceof DSPEvaluationListActivity);
        device.cmd("tap " + saved.get(0).get("D"));
        assertTrue(device.show(), device.current() instanceof DSPEvaluationActivity);
        assertEquals("01-01-2025", text(R.id.dsp_eval_start_date_interviewdEditText));
        assertEquals("12-01-2025", text(R.id.dsp_eval_end_date_interviewdEditText));
        assertEquals(saved.get(0).get("D"), text(R.id.dsp_eval_date_interviewdEditText));
    }

    private String text(int id) {
        return ((TextView) device.current().findViewById(id)).getText().toString();
    }
}
