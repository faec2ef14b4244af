/*
 * Runs one coordinator's month end to end on MSC summary 4201. A note is added and checked on the
 * server. The summary's three answers, another staff member and the comment are saved. A password
 * signature is queued, and the summary is reopened to confirm it shows its content with no sign,
 * save or add-staff controls.
 */
package com.talbeno.android.msc_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.monthly_summary.SignIn;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** A coordinator writes a note and the current month's summary of Alice Smith (answers, other staff, text), saves and signs it; it then opens read-only. */
@RunWith(RobolectricTestRunner.class)
public class MscSummarySaveTest {
    private final Device device = new Device();

    @Test
    public void noteAndSummaryAreSavedAndSigned() throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");
        device.cmd("tap MSC Note");
        device.cmd("tap " + SignIn.month(0));
        device.cmd("tap ALICE SMITH");

        device.cmd("tap summary_add_button");
        assertTrue(device.current() instanceof MSCAddNoteActivity);
        device.cmd("tap msc_addnote_date");
        // The date picker is accepted as it opens; the server check below expects the first day of
        // the current month.
        device.cmd("tap OK");
        device.cmd("type msc_addnote_text Visited Alice at home");
        device.cmd("tap msc_addnote_save");
        assertTrue(device.show().contains("\"Visited Alice at home\""));
        // NoteDate is stored as an MM-dd-yyyy string, so the expected value is built in that
        // format.
        assertEquals(java.time.LocalDate.now().withDayOfMonth(1).format(java.time.format.DateTimeFormatter.ofPattern("MM-dd-yyyy")), AgencyServer.query("SELECT NoteDate AS D FROM MscNote WHERE MSCMonthlySummaryID = 4201"
                + " AND Notes = 'Visited Alice at home'").get(0).get("D"));

        device.cmd("tap summary_status_button");
        assertTrue(device.current() instanceof MSCSummaryActivity);
        // Each pick chooses a spinner entry by its text; the server check below expects these
        // exact answers.
        device.cmd("pick summary_ispsupport Satisfied");
        device.cmd("pick summary_significant Has not");
        device.cmd("pick summary_health Are no");
        // This add button opens the other-staff popup, where Jane Doe is chosen.
        device.cmd("tap summary_add_button");
        device.cmd("pick summary_msc_name Jane Doe");
        device.cmd("tap msc_summary_done_button");
        device.cmd("tap comments_click");
        device.cmd("type descriptionfullEditText Met with Alice twice this month");
        device.cmd("tap save_button");
        device.cmd("back");
        // The note and the three answers are joined with | so a single assertion covers all four
        // columns.
        assertEquals("Met with Alice twice this month|Satisfied|Has not|Are no", AgencyServer.query("SELECT SummaryNote || '|' || ISPSupport_Answer"
                + " || '|' || LifeChange_Answer || '|' || HealthIssue_Answer AS S FROM MscSummary WHERE MonthlySummaryID = 4201").get(0).get("S"));
        // Picking Jane Doe by name is stored as EmployeeID 5001.
        assertEquals(5001, ((Number) AgencyServer.query("SELECT EmployeeID AS E FROM MscOtherStaff WHERE MonthlySummaryID = 4201")
                .get(0).get("E")).intValue());

        device.cmd("tap statusbutton");
        device.cmd("tap radioButtonPassword");
        device.cmd("type password_entryEditText Maple#2024x");
        device.cmd("tap autentication_button");
        // As in the monthly summary signing, the first authentication tap only shows the date and
        // time; the second one submits and returns to the list.
        device.cmd("tap autentication_button");
        assertTrue(device.current() instanceof MSCListActivity);
        assertEquals(1L, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM DocumentSignQueue WHERE RecordID = 4201 AND SignActionID = 1"
                + " AND UserID = 102").get(0).get("N")).longValue());

        device.cmd("tap summary_status_button");
        String summary = device.show();
        assertTrue(summary, summary.contains("\"Met with Alice twice this month\"") && summary.contains("\"Jane Doe\""));
        // signed, it offers no sign, save or add-staff button (the screen's copies of them signed again)
        assertFalse(summary, summary.matches("(?s).*(#statusbutton|#summary_save_Button|\"Status\"|\"Save\"|\"Add Other Staff\").*"));
    }
}
