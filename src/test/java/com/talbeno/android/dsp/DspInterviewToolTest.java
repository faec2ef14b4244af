/*
 * Walks one interview-tool evaluation through three sign-ins on the simulated device. The
 * supervisor rates the remaining skill and sets it Completed, the evaluated staff member
 * acknowledges it, and the supervisor reviews it by password. After each stage the test reads the
 * same DspEvaluation row through AgencyServer, so every screen action is checked against what was
 * stored. The stages share that one row and must run in this order, with signOut returning to Home
 * and logging out between users.
 */
package com.talbeno.android.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * A supervisor rates the last skill of an interview tool in progress and completes it; the staff member acknowledges
 * it; the supervisor then reviews it with the password.
 */
@RunWith(RobolectricTestRunner.class)
public class DspInterviewToolTest {
    private final Device device = new Device();

    @Test
    public void interviewToolIsCompletedAcknowledgedAndReviewed() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "DSPEVALUATION");
        device.cmd("tap Jane Doe");
        device.cmd("tap 03-05-2026");
        assertTrue(device.show(), device.current() instanceof DSPEvaluationActivity);
        // The start date field is filled from the stored evaluation, not from the list date that
        // was tapped.
        assertEquals("03-01-2025", ((TextView) device.current().findViewById(R.id.dsp_eval_start_date_interviewdEditText)).getText().toString());

        // completing is held back while a skill is unrated
        assertTrue(device.show(), device.current().findViewById(R.id.dsp_eval_StatusSpinner_Interview).isEnabled());
        device.cmd("pick dsp_eval_StatusSpinner_Interview Completed");
        device.cmd("tap dsp_eval_Save_Button");
        // Saving Completed while a skill is unrated brings up a message naming the unrated area
        // instead of completing.
        assertTrue(device.show(), device.show().contains("1) Health and Wellness"));
        device.cmd("tap Ok");
        device.cmd("tap Health and Wellness");
        device.cmd("tap NO");
        device.cmd("tap Health and Wellness Supports");
        assertTrue(device.show(), device.current() instanceof DSPSkillsActivity);
        device.cmd("pick ratingSpinner#2 Meets");
        device.cmd("tap dsp_eval_Skills_SaveButton");
        // Two back presses return to the evaluation screen, where Completed is saved again now
        // that every skill has a rating.
        device.cmd("back");
        device.cmd("back");
        assertTrue(device.show(), device.current().findViewById(R.id.dsp_eval_StatusSpinner_Interview).isEnabled());
        device.cmd("pick dsp_eval_StatusSpinner_Interview Completed");
        device.cmd("tap dsp_eval_Save_Button");
        device.cmd("back");
        // One query reads all three sign-off columns, so each stage checks its own column of the
        // same row (C after completing, A after acknowledging, S after review).
        String sql = "SELECT CompletedByUserName AS C, AcknowledgedBy AS A, SupervisorSignedUserName AS S FROM DspEvaluation WHERE EvaluationID = 304";
        assertEquals("Mark Smith", AgencyServer.query(sql).get(0).get("C"));

        // the staff member acknowledges it from her own evaluations
        signOut();
        SupervisorHome.enter(device, "jdoe", "Tulip#2024x");
        SupervisorHome.tapTile(device, "DSPEVALUATION");
        device.cmd("tap 03-05-2026");
        // For the evaluated staff member, the functions button reads Acknowledge, and tapping it
        // stores her name in AcknowledgedBy.
        assertTrue(device.show(), device.show().contains("#dsp_eval_FunctionsButton \"Acknowledge\""));
        device.cmd("tap dsp_eval_FunctionsButton");
        assertEquals("Jane Doe", AgencyServer.query(sql).get(0).get("A"));
        assertTrue(device.show(), device.show().contains("#dsp_eval_goals_ApprovedByTextView \": jdoe"));
        // opened again, it reads her full name and the date as the screen's other dates read
        device.cmd("back");
        device.cmd("tap NO");
        device.cmd("tap 03-05-2026");
        // (?s) lets .* span the dump's newlines. The pattern wants the full name, two spaces, then
        // a dd-dd-dddd date and a 12-hour time ending in AM or PM.
        assertTrue(device.show(), device.show().matches("(?s).*#dsp_eval_goals_ApprovedByTextView \": Jane Doe  \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M\".*"));

        // the supervisor then reviews it with the password
        signOut();
        SupervisorHome.enter(device, "msmith", "Maple#2024x");
        SupervisorHome.tapTile(device, "DSPEVALUATION");
        device.cmd("tap Jane Doe");
        device.cmd("tap 03-05-2026");
        device.cmd("tap dsp_eval_FunctionsButton");
        device.cmd("tap radioButtonPassword");
        device.cmd("type password_entryEditText Maple#2024x");
        device.cmd("tap autentication_button");
        device.cmd("tap autentication_button");
        // Reviewing by password must queue exactly one DspSignQueue row with SignActionID 2 for
        // this evaluation and the reviewing user's id.
        assertEquals(1, AgencyServer.query("SELECT 1 FROM DspSignQueue WHERE EvaluationID = 304 AND SignActionID = 2 AND UserID = '102'").size());
        assertEquals("Mark Smith", AgencyServer.query(sql).get(0).get("S"));
        assertTrue(device.show(), device.show().contains("#dsp_eval_goals_ReviewedByTextView \": msmith"));
    }

    /** Back to the Home grid (leaving unsaved changes) and signed out. */
    private void signOut() {
        // Takes up to six steps: an open dialog is answered NO, which discards unsaved changes,
        // otherwise back is pressed, and the loop stops once Home is current. The cap stops a
        // screen that never reaches Home from looping forever.
        for (int i = 0; i < 6 && !(device.current() instanceof HomescreenActivity); i++) device.cmd(device.dialog() != null ? "tap NO" : "back");
        device.cmd("tap logout_click");
        device.cmd("tap Yes");
    }
}
