/*
 * Exercises the POMS review flow on a scripted device against the test agency server: a supervisor
 * reaches an individual's review history, fills a new review outcome by outcome, saves it and
 * reads the stored rows back. Tests that answer outcomes open a group, turn an indicator, tap an
 * outcome row and call answer, which fills that outcome page and returns to the group's page. The
 * long test also signs a reopened review, saves two drafts offline, uploads them at the next
 * sign-in and deletes one. The shorter tests cover the outcome-measure picker, reopening offline,
 * the Back prompt, ampersands in free text and a group result handed to the detail screen after it
 * is back in front.
 */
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
 * From the POMS tile a supervisor picks the program, a case manager and an individual, writes a review (interview type,
 * every outcome with its support, some No, an interview team member), saves it, sees it in the review history and can sign it;
 * two drafts saved offline are uploaded at the next sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PomsReviewTest {
    /**
     * JUnit builds a new instance for each test, so every test starts with its own device and
     * screen stack.
     */
    private final Device device = new Device();

    @Test
    public void reviewIsFilledSavedAndListed() throws Exception {
        // Shared sign-in helper; tapTile then opens a home tile by its label.
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "POMS");
        device.cmd("tap Day Habilitation");
        device.cmd("tap JANE DOE");
        device.cmd("type pomsindividual_search_editText ali");   // the search finds her
        device.cmd("tap ALICE SMITH");
        assertTrue(device.show(), device.current() instanceof PomsHistoryList);
        // The history already holds one review, which the ordering check below uses as the earlier
        // entry.
        assertTrue(device.show(), device.show().contains("#reviewdatetextview \"01-15-2026\""));

        device.cmd("tap add_new_poms_data");
        assertTrue(device.show(), device.current() instanceof POMsDetailActivity);
        assertTrue(device.show(), device.show().contains("#poms_outcome_score_no \"Outcome No : 0\""));   // nothing answered yet
        // The new review's date is read from the screen rather than computed, so the queries and
        // history checks below follow whatever date the screen set.
        String reviewDate = ((TextView) device.current().findViewById(R.id.poms_review_datetext)).getText().toString();
        device.cmd("pick poms_interview_type_spinner Staff");
        device.cmd("tap My Self: Who I am as a result of my unique heredity, life experiences and decisions");
        device.cmd("tap imgIndicator#2");   // the second outcome's indicator turns and opens it
        // wait 1 gives the indicator's opening time to finish before a row inside it is tapped.
        device.cmd("wait 1");
        device.cmd("tap message_linearlayout#2");
        assertTrue(device.show(), device.current() instanceof POMsTypeDetailActivity);
        // This answer for the second outcome is what the query on PomsOutcomesTypeID 2 reads back
        // below.
        answer("yes", "no", "Wants to live near family", "Visits planned monthly", null);
        device.cmd("tap message_linearlayout#1");   // every question answered, some with No
        answer("yes", "yes", "Feels safe at home", "Staff check in daily", null);
        device.cmd("tap poms_back_click");
        device.cmd("tap My World: Where I work, live, socialize, belong or connect");
        device.cmd("tap imgIndicator#2");
        device.cmd("wait 1");
        device.cmd("tap message_linearlayout#1");
        // A No outcome also takes a reason from the spinner; answer picks one only when the reason
        // is not null.
        answer("no", "no", "Has no choice yet", "Looking at options", "Choose where to live");
        device.cmd("tap message_linearlayout#2");
        answer("yes", "yes", "Works at the bakery", "Job coach weekly", null);
        device.cmd("tap poms_back_click");

        device.cmd("tap add_interview_team_click");
        device.cmd("pick poms_category_spinner Interview Team");
        device.cmd("type poms_name_text Jane Doe");
        device.cmd("tap poms_popup_done_button");
        assertTrue(device.show(), device.show().contains("#poms_name_mobile \"Jane Doe\""));
        device.cmd("tap poms_detail_save_button_click");
        // The toast text comes from the app's own string resource, so a change of wording does not
        // break the check.
        assertTrue(device.show(), device.show().contains("toast: " + device.current().getString(R.string.poms_save_success)));
        // the group's row draws its progress pie from the saved review
        assertTrue(device.show(), device.show().contains("#txtType \"My Self: Who I am as a result of my unique heredity, life experiences and decisions\"\n  LinearLayout #pi_relative"));

        // Joins the review to its support rows and narrows them to this individual, the screen's
        // date and one outcome type, so exactly one row should come back.
        List<Map<String, Object>> saved = AgencyServer.query("SELECT r.InterviewType AS T, r.InterviewTeam AS M, s.OutcomeInformation AS O,"
                + " s.OutcomePresent AS P, s.SupportInformation AS S FROM PomsReview r JOIN PomsSupportInfo s ON s.PomsOutcomeassessedID = r.PomsOutcomeassessedID"
                + " WHERE r.ClientID = 1 AND r.ReviewDate = ? AND s.PomsOutcomesTypeID = 2", reviewDate);
        assertEquals(1, saved.size());
        // Staff, picked from the interview type spinner, is stored as the code "3".
        assertEquals("3", saved.get(0).get("T"));
        assertEquals("Jane Doe", saved.get(0).get("M"));
        assertEquals("Wants to live near family", saved.get(0).get("O"));
        // OutcomePresent holds 1 for the yes given to this outcome.
        assertEquals(1, ((Number) saved.get(0).get("P")).intValue());
        assertEquals("Visits planned monthly", saved.get(0).get("S"));

        // Back from the detail returns to the history, which must now list the new date beside the
        // earlier review.
        device.cmd("back");
        assertTrue(device.show(), device.current() instanceof PomsHistoryList);
        assertTrue(device.show(), device.show().contains("#reviewdatetextview \"" + reviewDate + "\""));
        assertTrue(device.show(), device.show().contains("#reviewdatetextview \"01-15-2026\""));
        // reopened, the history still lists both reviews, the latest review date first
        device.cmd("back");
        device.cmd("tap ALICE SMITH");
        String history = device.show();
        // indexOf finds each date's first row in the dump; latest >= 0 requires the new review to
        // appear, and earlier > latest requires the earlier review below it, while a missing
        // earlier row gives -1 and fails.
        int latest = history.indexOf("#reviewdatetextview \"" + reviewDate + "\""), earlier = history.indexOf("#reviewdatetextview \"01-15-2026\"");
        assertTrue(history, latest >= 0 && earlier > latest);
        // reopened, the review with its No answers is complete and can be signed
        device.cmd("tap " + reviewDate);
        device.cmd("tap status_button_click");
        assertTrue(device.show(), device.show().contains("#autentication_button"));
        device.cmd("tap cancel_button");
        device.cmd("back");

        // two drafts saved offline are uploaded once each at the next sign-in, and no longer wait
        device.cmd("offline");
        // Each pass makes one draft with a single answered outcome and both dates set to the
        // loop's date, then saves it while offline.
        for (String date : new String[] {"12-01-2025", "12-02-2025"}) {
            device.cmd("tap add_new_poms_data");
            device.cmd("pick poms_interview_type_spinner Staff");
            device.cmd("tap My Self: Who I am as a result of my unique heredity, life experiences and decisions");
            device.cmd("tap imgIndicator#2");
            device.cmd("wait 1");
            device.cmd("tap message_linearlayout#1");
            answer("yes", "yes", "Safe", "Checked", null);
            device.cmd("tap poms_back_click");
            // Both pickers get the same date; the count queries below filter on ReviewDate only.
            for (String picker : new String[] {"poms_review_click", "poms_interview_click"}) {
                device.cmd("tap " + picker);
                device.cmd("type datePicker " + date);
                device.cmd("tap OK");
            }
            device.cmd("tap poms_detail_save_button_click");
            device.cmd("back");
        }
        // An offline save still lists the draft in the history, shown here by the second draft's
        // date.
        assertTrue(device.show(), device.show().contains("#reviewdatetextview \"12-02-2025\""));
        device.cmd("online");
        // Logging out and back in while online is what offers the waiting drafts for upload.
        device.cmd("tap logout_click");
        device.cmd("tap Yes");
        device.cmd("type sso_username msmith");
        device.cmd("type sso_password Maple#2024x");
        device.cmd("tap sso_sign_in");
        // The screen after sign-in lists the waiting POMs data, and Retry data sends it.
        assertTrue(device.show(), device.show().contains("1)POMs"));
        device.cmd("tap Retry data");
        // The count must be exactly 2 for the two draft dates, one row per draft.
        assertEquals(2L, AgencyServer.query("SELECT COUNT(*) AS N FROM PomsReview WHERE ClientID = 1 AND ReviewDate IN ('12-01-2025', '12-02-2025')")
                .get(0).get("N"));
        // These taps and the Back move past the screens shown after sign-in to reach the home
        // tiles again.
        device.cmd("tap DEMO");
        device.cmd("tap Create Later");
        device.cmd("tap No");
        device.cmd("back");
        SupervisorHome.tapTile(device, "POMS");
        device.cmd("tap Day Habilitation");
        device.cmd("tap JANE DOE");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap add_new_poms_data");
        // dialog() being null means the new review opens with nothing left waiting to be offered.
        assertTrue(device.show(), device.current() instanceof POMsDetailActivity && device.dialog() == null);
        // an uploaded draft is deleted from its trash picture
        device.cmd("back");
        // Opening the second draft by its date and deleting it must leave one of the two uploaded
        // rows.
        device.cmd("tap 12-02-2025");
        device.cmd("tap pomsTrash");
        device.cmd("tap Yes");
        assertEquals(1L, AgencyServer.query("SELECT COUNT(*) AS N FROM PomsReview WHERE ClientID = 1 AND ReviewDate IN ('12-01-2025', '12-02-2025')")
                .get(0).get("N"));
    }

    /** The outcome measure picker: a ticked box is the row's choice (the box leaves the tap to its row), so Done lists it. */
    @Test
    public void tickedOutcomeMeasureIsChosen() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "POMS");
        device.cmd("tap Day Habilitation");
        device.cmd("tap JANE DOE");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap add_new_poms_data");
        device.cmd("tap add_outcome_click");
        // The second box is tapped directly; the assertion below finds it checked right next to
        // its row's label.
        device.cmd("tap staffaction_serviceperformed_CheckBox#2");
        assertTrue(device.show(), device.show().contains("#staffaction_serviceperformed_CheckBox \"Select\" [checked]\n  TextView #staffaction_serviceperformed_TextView \"Is respected\""));
        device.cmd("tap poms_done_button");
        // After Done the picker dialog is gone and the chosen label appears on the detail screen.
        assertTrue(device.show(), device.dialog() == null && device.show().contains("\"Is respected\""));
    }

    /** An Other participant is still listed when the saved review is reopened offline from the device's copy. */
    @Test
    public void otherParticipantStaysWhenReopenedOffline() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "POMS");
        device.cmd("tap Day Habilitation");
        device.cmd("tap JANE DOE");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap add_new_poms_data");
        // The date is kept so the same review can be reopened from the history by its row.
        String reviewDate = ((TextView) device.current().findViewById(R.id.poms_review_datetext)).getText().toString();
        device.cmd("pick poms_interview_type_spinner Staff");
        device.cmd("tap My Self: Who I am as a result of my unique heredity, life experiences and decisions");
        device.cmd("tap imgIndicator#2");
        device.cmd("wait 1");
        device.cmd("tap message_linearlayout#1");
        answer("yes", "yes", "Safe", "Checked", null);
        device.cmd("tap poms_back_click");
        device.cmd("tap add_interview_team_click");
        // The Other category, not Interview Team, is the case being checked.
        device.cmd("pick poms_category_spinner Other");
        device.cmd("type poms_name_text Ann Lee");
        device.cmd("tap poms_popup_done_button");
        device.cmd("tap poms_detail_save_button_click");
        device.cmd("back");
        device.cmd("offline");
        device.cmd("tap " + reviewDate);
        assertTrue(device.show(), device.show().contains("#poms_name_mobile \"Ann Lee\""));
    }

    /** A review with an added strength still asks to save on Back after the participant dialog was cancelled. */
    @Test
    public void cancelledParticipantDialogKeepsTheSavePrompt() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "POMS");
        device.cmd("tap Day Habilitation");
        device.cmd("tap JANE DOE");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap add_new_poms_data");
        // The typed strength changes the review, so the later Back must still ask to save even
        // after the participant popup is cancelled.
        device.cmd("tap poms_individual_strength_click");
        device.cmd("type descriptionfullEditText Kind");
        device.cmd("tap save_button");
        device.cmd("tap add_interview_team_click");
        device.cmd("tap poms_popup_cancel_button");
        device.cmd("back");
        // A dialog on top of the detail screen is the save prompt the test expects.
        assertTrue(device.show(), device.current() instanceof POMsDetailActivity && device.dialog() != null);
    }

    /** On an outcome's page: answers whether the outcome and its support are present, with their notes (and the reason for a No outcome). */
    private void answer(String outcome, String support, String outcomeNote, String supportNote, String reason) {
        device.cmd("tap poms_outcome_present_" + outcome);
        device.cmd("tap poms_support_present_" + support);
        device.cmd("tap poms_outcome_text");
        device.cmd("type descriptionfullEditText " + outcomeNote);
        device.cmd("tap save_button");
        device.cmd("tap poms_support_click");
        device.cmd("type descriptionfullEditText " + supportNote);
        device.cmd("tap save_button");
        if (reason != null) device.cmd("pick poms_present_reason_spinner " + reason);
        device.cmd("tap poms_my_self_detail_click");
    }

    /** A strength and comments with an ampersand are saved as typed. */
    @Test
    public void strengthAndCommentsWithAnAmpersandAreSaved() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "POMS");
        device.cmd("tap Day Habilitation");
        device.cmd("tap JANE DOE");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap add_new_poms_data");
        String reviewDate = ((TextView) device.current().findViewById(R.id.poms_review_datetext)).getText().toString();
        device.cmd("pick poms_interview_type_spinner Staff");
        device.cmd("tap My Self: Who I am as a result of my unique heredity, life experiences and decisions");
        device.cmd("tap imgIndicator#2");
        device.cmd("wait 1");
        device.cmd("tap message_linearlayout#1");
        // Ampersands go into the outcome note, the strength and the comments, but only the
        // strength and comments are read back.
        answer("yes", "yes", "Safe & sound", "Checked", null);
        device.cmd("tap poms_back_click");
        device.cmd("tap poms_individual_strength_click");
        device.cmd("type descriptionfullEditText Kind & patient");
        device.cmd("tap save_button");
        device.cmd("tap pomsCommentsTextView");
        device.cmd("type comments_EditText Met with mom & dad");
        device.cmd("tap commentsSaveButton");
        device.cmd("tap poms_detail_save_button_click");
        // One strength joined to the review taken by the screen's date, so exactly one row should
        // come back.
        List<Map<String, Object>> saved = AgencyServer.query("SELECT r.Comments AS C, s.Strength AS S FROM PomsReview r"
                + " JOIN PomsStrength s ON s.PomsOutcomeassessedID = r.PomsOutcomeassessedID WHERE r.ClientID = 1 AND r.ReviewDate = ?", reviewDate);
        assertEquals(1, saved.size());
        assertEquals("Met with mom & dad", saved.get(0).get("C"));
        assertEquals("Kind & patient", saved.get(0).get("S"));
    }

    /** An edited group's answers stay counted when its result comes after onStart, as a device gives it for this target SDK. */
    @Test
    public void editedGroupsAnswersStayCountedForTheSave() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "POMS");
        device.cmd("tap Day Habilitation");
        device.cmd("tap JANE DOE");
        device.cmd("tap ALICE SMITH");
        device.cmd("tap add_new_poms_data");
        // The detail screen is kept so the group's result can be handed to it directly later.
        POMsDetailActivity detail = (POMsDetailActivity) device.current();
        device.cmd("pick poms_interview_type_spinner Staff");
        device.cmd("tap My Self: Who I am as a result of my unique heredity, life experiences and decisions");
        device.cmd("tap imgIndicator#2");
        device.cmd("wait 1");
        device.cmd("tap message_linearlayout#1");
        answer("yes", "yes", "Safe", "Checked", null);
        // The group page is kept before leaving it so its result intent can still be read after it
        // finishes.
        android.app.Activity group = device.current();
        device.cmd("tap poms_back_click");
        // the stand-in hands the result over before onStart; Android 13 and later hand it over after onStart
        detail.onActivityResult(2, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(group).getResultIntent());
        device.cmd("tap poms_detail_save_button_click");
        // The success toast shows the group's answers were counted for the save.
        assertTrue(device.show(), device.show().contains("toast: " + detail.getString(R.string.poms_save_success)));
    }
}
