package com.talbeno.android.poms;

import static org.junit.Assert.assertEquals;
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

/**
 * J76: from the POMS tile a supervisor picks the program, a case manager and an individual, writes a review (interview type,
 * an outcome with its support, an interview team member), saves it and sees it in the review history.
 */
@RunWith(RobolectricTestRunner.class)
public class PomsReviewTest {
    private final Device device = new Device();

    @Test
    public void reviewIsFilledSavedAndListed() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "POMS");
        device.cmd("tap Day Habilitation");
        device.cmd("tap JANE DOE");
        device.cmd("type pomsindividual_search_editText ali");   // the search finds her
        device.cmd("tap ALICE SMITH");
        assertTrue(device.show(), device.current() instanceof PomsHistoryList);
        assertTrue(device.show(), device.show().contains("#reviewdatetextview \"01-15-2026\""));

        device.cmd("tap add_new_poms_data");
        assertTrue(device.show(), device.current() instanceof POMsDetailActivity);
        assertTrue(device.show(), device.show().contains("#poms_outcome_score_no \"Outcome No : 0\""));   // nothing answered yet
        String reviewDate = ((TextView) device.current().findViewById(R.id.poms_review_datetext)).getText().toString();
        device.cmd("pick poms_interview_type_spinner Staff");
        device.cmd("tap My Self: Who I am as a result of my unique heredity, life experiences and decisions");
        device.cmd("tap imgIndicator#2");   // the second outcome's indicator turns and opens it
        device.cmd("wait 1");
        device.cmd("tap message_linearlayout#2");
        assertTrue(device.show(), device.current() instanceof POMsTypeDetailActivity);
        device.cmd("tap poms_outcome_present_yes");
        device.cmd("tap poms_support_present_no");
        device.cmd("tap poms_outcome_text");
        device.cmd("type descriptionfullEditText Wants to live near family");
        device.cmd("tap save_button");
        device.cmd("tap poms_support_click");
        device.cmd("type descriptionfullEditText Visits planned monthly");
        device.cmd("tap save_button");
        device.cmd("tap poms_my_self_detail_click");
        device.cmd("tap poms_back_click");

        device.cmd("tap add_interview_team_click");
        device.cmd("pick poms_category_spinner Interview Team");
        device.cmd("type poms_name_text Jane Doe");
        device.cmd("tap poms_popup_done_button");
        assertTrue(device.show(), device.show().contains("#poms_name_mobile \"Jane Doe\""));
        device.cmd("tap poms_detail_save_button_click");
        assertTrue(device.show(), device.show().contains("toast: " + device.current().getString(R.string.poms_save_success)));
        // the group's row draws its progress pie from the saved review
        assertTrue(device.show(), device.show().contains("#txtType \"My Self: Who I am as a result of my unique heredity, life experiences and decisions\"\n  LinearLayout #pi_relative"));

        List<Map<String, Object>> saved = AgencyServer.query("SELECT r.InterviewType AS T, r.InterviewTeam AS M, s.OutcomeInformation AS O,"
                + " s.OutcomePresent AS P, s.SupportInformation AS S FROM PomsReview r JOIN PomsSupportInfo s ON s.PomsOutcomeassessedID = r.PomsOutcomeassessedID"
                + " WHERE r.ClientID = 1 AND r.ReviewDate = ?", reviewDate);
        assertEquals(1, saved.size());
        assertEquals("3", saved.get(0).get("T"));
        assertEquals("Jane Doe", saved.get(0).get("M"));
        assertEquals("Wants to live near family", saved.get(0).get("O"));
        assertEquals(1, ((Number) saved.get(0).get("P")).intValue());
        assertEquals("Visits planned monthly", saved.get(0).get("S"));

        device.cmd("back");
        assertTrue(device.show(), device.current() instanceof PomsHistoryList);
        assertTrue(device.show(), device.show().contains("#reviewdatetextview \"" + reviewDate + "\""));
        assertTrue(device.show(), device.show().contains("#reviewdatetextview \"01-15-2026\""));
        // reopened, the history still lists both reviews, the latest review date first
        device.cmd("back");
        device.cmd("tap ALICE SMITH");
        String history = device.show();
        int latest = history.indexOf("#reviewdatetextview \"" + reviewDate + "\""), earlier = history.indexOf("#reviewdatetextview \"01-15-2026\"");
        assertTrue(history, latest >= 0 && earlier > latest);
    }
}
