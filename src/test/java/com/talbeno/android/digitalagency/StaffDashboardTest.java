/*
 * Each test signs in msmith or jdoe, who land on the staff dashboard, and then works one area of
 * it. The areas are plans and facility documents with their stored reviews, a signed agency
 * document, attendance review, notification read state and paging, and the monthly-summary rows.
 * The run helper issues device commands in order, and value reads the first column of the first
 * row of a server query. Results are checked both on screen, through device.show(), and in the
 * server's tables.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.monthly_summary.SummayMonthActivity;
import com.talbeno.android.utils.PDFViewWithActionButtonActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/**
 * On the staff dashboard that the sign-in opens: the pending counts, plans and facility documents (the PDF opens, the
 * review is stored), an agency document signed, attendance reviews, notifications (the next page on scrolling), and the monthly-summary
 * due and rejected rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffDashboardTest {
    private final Device device = new Device();

    /**
     * Commands run in order and their answers are not checked; the assertions that follow check
     * the outcome.
     */
    private void run(String... commands) {
        for (String c : commands) device.cmd(c);
    }

    private void dashboard(String user, String password) throws Exception {
        // Only jdoe is asked for an agency; for the others the app chooses it.
        Screens.signIn(device, user, password, user.equals("jdoe") ? "DEMO" : null);
        if (user.equals("msmith")) run("tap Create Later", "tap No"); // no PIN yet, no push
        // Every test starts on the dashboard that the sign-in opened, not on the home grid.
        assertTrue(device.show(), device.current() instanceof StaffDashBoardListActivity);
    }

    private Object value(String sql) throws Exception {
        // Takes the first column of the first row, so the query must return at least one row.
        return AgencyServer.query(sql).get(0).values().iterator().next();
    }

    @Test
    public void plansAndFacilityDocumentsOpenAndAreReviewed() throws Exception {
        dashboard("msmith", "Maple#2024x");
        // The dump must show the badge 2 directly before the HABILITATION PLAN title, tying the
        // count to that row.
        assertTrue(device.show(), device.show().contains("#imgBtnRound \"2\"\n  TextView #txtMonthlyTherapy \"HABILITATION PLAN\""));
        run("tap HABILITATION PLAN");
        assertTrue(device.show(), device.show().contains("\"Alice Smith\"") && device.show().contains("\"Brian Jones\""));
        run("tap Alice Smith", "allow");
        assertTrue(device.show(), device.current() instanceof PDFViewWithActionButtonActivity);
        run("back", "tap read_imageView", "tap Ok");
        // Opening the PDF, going back and confirming with Ok must leave review status 2 for user
        // 102 and document 7001.
        assertEquals(2, value("SELECT ReviewStatus FROM StaffPlanReview WHERE UserID = 102 AND DocumentNoteID = 7001"));

        run("back", "tap FACILITY", "tap maple_evacuation.pdf");
        assertTrue(device.show(), device.current() instanceof PDFViewWithActionButtonActivity);
        run("back", "tap review_imageView", "tap Ok");
        assertEquals(2, value("SELECT ReviewStatus FROM FacilityDocumentReview WHERE UserID = 102 AND DocumentNoteID = 7101"));

        run("back", "tap CODE OF CONDUCT", "tap Sign");
        // COUNT(*) comes back as a long, hence the 1L.
        assertEquals(1L, value("SELECT COUNT(*) FROM StaffDocumentSign WHERE UserID = 102 AND NoteTitleID = 41"));
    }

    @Test
    public void attendanceReviewIsAcknowledged() throws Exception {
        dashboard("jdoe", "Tulip#2024x");
        run("tap DAY HABILITATION");
        assertFalse(device.show(), device.show().contains("\"Open\"")); // the row opens its review; no screen button without its tag
        run("tap row_layout");
        assertTrue(device.show(), device.show().contains("\"ALICE SMITH\""));
        assertEquals(android.view.View.GONE, device.current().findViewById(R.id.empty).getVisibility()); // "No records found."
        run("tap reviewBtn");
        assertEquals("Reviewed successfully", ShadowToast.getTextOfLatestToast());
        // SysUserID joins agency and user with a backslash, doubled in the Java literal, and
        // exactly two rows must match.
        assertEquals(2L, value("SELECT COUNT(*) FROM StaffReview WHERE SysUserID = 'DEMO\\jdoe'"));
    }

    @Test
    public void readingAMessageIsStored() throws Exception {
        dashboard("msmith", "Maple#2024x");
        run("tap GENERAL MESSAGES");
        // the code never hides the empty views, so they must not say "No messages yet." over the messages
        for (int id : new int[] {R.id.empty, R.id.emptyView})
            assertTrue(android.text.TextUtils.isEmpty(((android.widget.TextView) device.current().findViewById(id)).getHint()));
        run("tap checkboxRead");
        // Once read, the checkbox is checked and disabled, so the read can't be undone from here.
        assertTrue(device.show(), device.show().contains("CheckBox #checkboxRead [disabled] [checked]"));
        // Notification 501 gets a read time on the server.
        assertNotNull(value("SELECT ReadDateTime FROM DANotification WHERE DANotificationID = 501"));
        // Reminder 4 belongs to the second page, so it is absent before the scroll.
        assertFalse(device.show(), device.show().contains("\"Reminder 4\""));
        run("scroll message_list_recyclerview"); // a fling down the first page loads the next one as the list settles
        // the next page starts after the first page's last row (Reminder 5), though a message of that page was read since
        assertTrue(device.show(), device.show().contains("\"Reminder 4\"") && device.show().contains("\"Reminder 1\""));
    }

    @Test
    public void summaryDueAndRejectedRowsOpenTheSummaries() throws Exception {
        dashboard("msmith", "Maple#2024x");
        run("tap DAY HABILITATION", "tap ALICE SMITH");
        assertTrue(device.show(), device.current() instanceof SummayMonthActivity && device.show().contains("\"ALICE SMITH\""));
        // Two backs leave the summary and the day list and return to the dashboard.
        run("back", "back", "tap MONTHLY SUMMARY");
        // Equal tops place the Sep cell in CARLA DIAZ's row.
        assertEquals(device.find("CARLA DIAZ").getTop(), device.find("Sep").getTop()); // a month's cells in the individual's row
        run("tap CARLA DIAZ");   // her rejected month is among her summaries
        assertTrue(device.show(), device.current() instanceof SummayMonthActivity && device.show().contains("\"CARLA DIAZ\"")
                && device.show().contains("\"SEPTEMBER 2026\""));
    }
}
