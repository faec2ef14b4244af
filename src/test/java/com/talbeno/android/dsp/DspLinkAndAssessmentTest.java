/*
 * Covers two screens reached from the supervisor's evaluation list. The first is a narrative
 * portfolio's link screen, where notes are attached, its narrative is saved, and reopening shows
 * each note's percentages and their averages. The second is the assessment summary of a newly
 * added interview tool. Stored links and the plan text are checked through AgencyServer. Lists are
 * read by walking views with rows and texts, which collect TextView texts one per line. Each step
 * depends on the screen the previous one left, so the order is fixed.
 */
package com.talbeno.android.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.talbeno.android.digitalagency.R;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** Two documentation notes are linked to a narrative portfolio (and its narrative written); the assessment summary of an interview tool shows the points of its rating period. */
@RunWith(RobolectricTestRunner.class)
public class DspLinkAndAssessmentTest {
    private final Device device = new Device();

    @Test
    public void notesAreLinkedAndTheAssessmentSummaryCoversTheRatingPeriod() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "DSPEVALUATION");
        device.cmd("tap Jane Doe");
        device.cmd("tap Annual Narrative Portfolio");
        device.cmd("tap dsp_eval_date_SummaryButton");
        // YES answers the prompt that the summary button raises, after which
        // DSPLinkEvalutationActivity opens.
        device.cmd("tap YES");
        assertTrue(device.show(), device.current() instanceof DSPLinkEvalutationActivity);
        device.cmd("tap add_skills_click");
        device.cmd("pick eval_link_spinner Service Note");
        device.cmd("tap 02-03-2026");
        // Two Service Note entries are picked by their dates, then Done and save store them as
        // links of evaluation 303.
        device.cmd("tap 02-17-2026");
        device.cmd("tap dsp_link_eval_done");
        device.cmd("tap dsp_eval_save_button_click");
        // Ordering by the note id lets the two expected ids be compared by position.
        List<Map<String, Object>> linked = AgencyServer.query("SELECT l.DocumentNoteID AS N FROM DspDocumentNoteLink l WHERE l.EvaluationID = 303 ORDER BY 1");
        assertEquals(2, linked.size());
        assertEquals(60201, ((Number) linked.get(0).get("N")).intValue());
        assertEquals(60203, ((Number) linked.get(1).get("N")).intValue());

        // The portfolio's narrative takes the development plan on its own field and Done saves it
        device.cmd("back");
        device.cmd("tap dsp_eval_NarrativeButton");
        device.cmd("tap YES");
        // The development-plan field is chosen before typing, so the text is saved to
        // DevelopmentPlan, as the query below checks.
        device.cmd("tap dsp_eval_employee_dev_val");
        device.cmd("type dsp_Narrative_CommentEditText Lead a team meeting");
        device.cmd("tap dsp_Narrative_commentsButton");
        device.cmd("tap dsp_eval_done_button_click");
        assertEquals("Lead a team meeting", AgencyServer.query("SELECT DevelopmentPlan AS D FROM DspEvaluation WHERE EvaluationID = 303").get(0).get("D"));

        // left and reopened from the list, the portfolio's links show their notes and the averages of their percentages
        device.cmd("back");
        device.cmd("back");
        // NO answers the leave prompt, returning to the evaluation list without saving anything
        // more.
        device.cmd("tap NO");
        assertTrue(device.show(), device.current() instanceof DSPEvaluationListActivity);
        device.cmd("tap Annual Narrative Portfolio");
        device.cmd("tap dsp_eval_date_SummaryButton");
        device.cmd("tap YES");
        assertTrue(device.show(), device.current() instanceof DSPLinkEvalutationActivity);
        StringBuilder shown = new StringBuilder();
        // The recycler view is read by walking its child views, so only rows already laid out are
        // collected.
        texts(device.current().findViewById(R.id.dsp_link_eval_recycler_view), shown);
        String links = shown.toString();
        assertTrue(links, links.contains("02-03-2026\nService Note") && links.contains("02-17-2026\nService Note"));
        // Each row reads its date, its type, then four percentages; the first note's row must be
        // 50%, 50%, 0%, 0%.
        assertTrue(links, links.startsWith("02-03-2026\nService Note\n50%\n50%\n0%\n0%\n"));
        // These fields average a column over both linked notes and show one decimal; for example
        // (50% + 0%) / 2 shows as 25.0%.
        assertEquals("25.0%", ((TextView) device.current().findViewById(R.id.dsp_link_exceeds_percentage)).getText().toString());
        assertEquals("12.5%", ((TextView) device.current().findViewById(R.id.dsp_link_progress_percentage)).getText().toString());
        device.cmd("back");
        device.cmd("back");
        device.cmd("tap NO");
        // A new interview tool is added with a rating period of 01-01-2024 to 03-31-2024 and an
        // interviewee, then saved before its assessment button is used.
        device.cmd("tap evaluation_add_button");
        device.cmd("tap dsp_evaluation_layout");
        device.cmd("type dsp_eval_start_date_interviewdEditText 01-01-2024");
        device.cmd("type dsp_eval_end_date_interviewdEditText 03-31-2024");
        device.cmd("type dsp_eval_first_name_interviewdEditText Ann");
        device.cmd("type dsp_eval_last_name_interviewdEditText Lee");
        device.cmd("tap dsp_eval_Save_Button");
        device.cmd("tap dsp_eval_date_AssessmentButton_mobile");
        device.cmd("tap YES");
        assertTrue(device.show(), device.current() instanceof DSPAssessmentActivity);
        String summary = device.show();
        // The period typed with dashes and as month-day-year shows with slashes on the summary.
        assertTrue(summary, summary.contains("\"01/01/2024 - 03/31/2024\""));
        // feedback of 02-10-2024: two of three points positive
        assertTrue(summary, summary.contains("\"66% Positive\""));
        View points = device.current().findViewById(R.id.points_list_view);
        int[] at = new int[2];
        points.getLocationInWindow(at);
        // getLocationInWindow fills at[1] with the list's top; it must be above the root view's
        // height, so the list starts on screen rather than below it.
        assertTrue("points list at " + at[1], at[1] < points.getRootView().getHeight());
        String rows = rows(points);
        assertTrue(rows, rows.contains("Communication") && rows.contains("Choice and Control") && rows.contains("Teamwork"));
        assertTrue(rows, rows.contains("Positive : 0 Negative : 1"));
        // a point's row opens its history
        device.cmd("tap points_list_row#2");
        assertTrue(device.show(), device.current() instanceof DSPAssessmentPointHistory && device.show().contains("\"Choice and Control\""));
        // the switches read the pages they turn: Comments turns to the comments page
        device.cmd("back");
        device.cmd("tap Comments");
        assertTrue(device.show(), device.show().contains("#active_status \"Points\"") && device.show().contains("#inactive_status \"Comments\" [checked]"));
        // Page index 1 of the ViewPager confirms the switch turned to the second page, not only
        // that its label is checked.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) device.current().findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** The texts of every row of the lists under the view. */
    private static String rows(View v) {
        StringBuilder sb = new StringBuilder();
        // AdapterViews are read through their adapter, building each row with getView, so rows not
        // yet on screen are included too. Other groups are searched recursively for lists, and a
        // plain view adds nothing.
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) texts(list.getAdapter().getView(i, null, list), sb);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(rows(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // Appends every TextView's text in the subtree in depth-first order, each followed by a
        // newline; the link screen's expected text relies on that order.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
