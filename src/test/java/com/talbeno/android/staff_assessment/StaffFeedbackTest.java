/*
 * Signs in as a supervisor and opens one staff member's assessment, gives a +1 on a competency
 * with a comment and saves, then checks the server rows and the History view. The History check
 * also measures the comment's trash picture against the window, so a layout that pushes it off
 * screen fails here. Deleting the comment must clear it on the server while the point stays.
 */
package com.talbeno.android.staff_assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.dsp.SupervisorHome;
import android.view.View;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** A supervisor gives a staff member +1 on "Communication" with a comment, sees both in this week's history under its pie and deletes the comment. */
@RunWith(RobolectricTestRunner.class)
public class StaffFeedbackTest {
    private final Device device = new Device();

    @Test
    public void pointAndCommentAreSavedAndTheCommentDeleted() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "STAFFASSESSMENT");
        assertTrue(device.show(), device.current() instanceof StaffAssessmentCaseManagersList);
        device.cmd("tap Jane Doe");
        assertTrue(device.show(), device.current() instanceof StaffAssessmentDetailActivity);
        device.cmd("pick optionspinner History");
        device.cmd("pick optionspinner Feedback");
        assertTrue(device.show(), device.show().contains("\"Communication\""));

        // One tap on the competency sets its point to +1, as the dump then shows.
        device.cmd("tap Communication");
        assertTrue(device.show(), device.show().contains("\"+1\""));
        device.cmd("tap staff_assistance_add_comment");
        device.cmd("type descriptionfullEditText Explained the new schedule clearly");
        device.cmd("tap save_button");
        device.cmd("tap staff_assistance_save_Button");

        // Only assessments of this employee at or above the id in the query count, and only their
        // Communication point.
        List<Map<String, Object>> points = AgencyServer.query("SELECT p.AssessmentPoint AS P FROM StaffAssessment a JOIN StaffAssessmentPoint p"
                + " ON p.StaffAssessmentID = a.StaffAssessmentID JOIN SACompetency c ON c.CompetencyID = p.CompetencyID"
                + " WHERE a.EmployeeID = 5001 AND a.StaffAssessmentID >= 900 AND c.Competency = 'Communication'");
        assertEquals(1, points.size());
        assertEquals(1, ((Number) points.get(0).get("P")).intValue());
        // Kept as a string so that the same check runs again after the delete; Comment <> '' skips
        // rows whose comment is empty.
        String saved = "SELECT Comment AS C FROM StaffAssessment WHERE EmployeeID = 5001 AND StaffAssessmentID >= 900 AND Comment <> ''";
        List<Map<String, Object>> comments = AgencyServer.query(saved);
        assertEquals("Explained the new schedule clearly", comments.get(0).get("C"));

        device.cmd("pick optionspinner History");
        String history = device.show();
        // With the one +1 point given here, 1 of 1 points is positive, shown as 100% Positive.
        assertTrue(history, history.contains("#percent_value \"100% Positive\"") && history.contains("\"Comment : Explained the new schedule clearly\""));
        // the pie keeps its size: the comment's delete button lies on the screen below it
        View trash = device.find("comment_trash_image");
        int[] at = new int[2];
        trash.getLocationInWindow(at);
        // Worked case: a trash picture at y = 1700 and 48 high, in a window 1920 high, ends at
        // 1748, which is at most 1920, so it passes; the message shows its y against the window
        // height.
        assertTrue(at[1] + " of " + trash.getRootView().getHeight(), at[1] + trash.getHeight() <= trash.getRootView().getHeight());
        device.cmd("tap comment_trash_image");
        device.cmd("tap Yes");
        // The +1 point stays on the screen after the comment's delete.
        assertTrue(device.show(), !device.show().contains("Explained the new schedule clearly") && device.show().contains("#point_textview \"+1\""));
        // No row with a non-empty comment may remain on the server.
        assertEquals(0, AgencyServer.query(saved).size());
    }
}
