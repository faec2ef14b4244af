/*
 * Drives the monthly summary screens on a scripted device against the test agency server, then
 * reads the server's tables to check what each action saved. Every test signs in as the same case
 * manager and walks the Monthly Summary tile, program, location and manager rows down to an
 * individual's month; openMonth packs that walk for the shorter tests. Checks cover the PDF
 * previews, editing the description and one service's progress, signing with a password, the
 * buffer-day block on the current month and a month whose plan lists no services.
 */
package com.talbeno.android.monthly_summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import server.AgencyServer;

/** A supervisor opens a case manager's individual, previews the current month's draft summary, edits it and saves it. */
@RunWith(RobolectricTestRunner.class)
public class MonthlySummaryTest {
    /**
     * JUnit builds a new instance for each test, so every test starts with its own device and
     * screen stack.
     */
    private final Device device = new Device();

    @Test
    public void draftSummaryIsEditedAndSaved() throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");
        device.cmd("tap Monthly Summary");
        device.cmd("tap Day Habilitation");
        device.cmd("tap Maple House");
        assertTrue(device.current() instanceof SummaryManagerActivity);
        // The "#2" suffix picks the second row carrying this label.
        device.cmd("tap MARK SMITH#2");
        device.cmd("tap logout_click");   // the individuals list's Logout asks (it threw "Could not find method")
        assertTrue(device.show(), device.show().contains("Are you sure you want to logout?"));
        // No dismisses the prompt and keeps the session, so the individuals list is still there
        // for the next tap.
        device.cmd("tap No");
        device.cmd("tap Alice Smith");
        assertTrue(device.current() instanceof SummayMonthActivity);
        // the approved month's PDF icon opens its document (storage allowed, as the dashboard's plan PDF asks for it)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // currentstatus is the month row's PDF icon; the viewer it opens is reported by the device
        // as an outside app on top, with a file-provider content URI ending in .pdf.
        device.cmd("tap currentstatus");
        assertTrue(device.show(), device.show().contains("outside app on top: android.intent.action.VIEW content://com.talbeno.android.digitalagency.provider/") && device.show().contains(".pdf"));
        // Only the first logged get_DocumentPDF_Mobile request is read, and its request text must
        // contain 7502.
        assertTrue(AgencyServer.query("SELECT Request AS R FROM RequestLog WHERE Method = 'get_DocumentPDF_Mobile'").get(0).get("R").toString().contains("7502"));
        device.cmd("back");
        // SignIn.month(0) gives the shown label of a month row; offset 0 opens the draft month
        // checked next.
        device.cmd("tap " + SignIn.month(0));
        assertTrue(device.current() instanceof SummayDetailActivity);
        assertTrue(device.show().contains("\"Draft\""));
        // View Comments and Summary view open the month's previews
        java.io.File preview = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "summary_comment_preview.pdf");
        // Each pair is a button id and a text that must appear in the PDF that button writes.
        String[][] views = {{"comment_view_click", "Prepare a simple meal: Made a sandwich with one prompt."}, {"summary_view_click", "Alice worked on her meal plan."}};
        for (String[] view : views) {
            device.cmd("tap " + view[0]);
            assertTrue(device.show(), device.show().contains("outside app on top: android.intent.action.VIEW content://com.talbeno.android.digitalagency.provider/") && device.show().contains(".pdf"));
            // ISO-8859-1 maps every byte to one char, so the raw PDF bytes can be searched as text
            // without any byte being rejected.
            assertTrue(new String(java.nio.file.Files.readAllBytes(preview.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1).contains(view[1]));
            device.cmd("back");
        }

        device.cmd("tap summary_entrydescriptionTextView");
        device.cmd("type descriptionfullEditText Alice made lunch twice with one prompt.");
        device.cmd("tap save_button");
        device.cmd("tap back_button"); // the description dialog stays open after saving

        // The save reaches the server at once: row 9501 of MonthlySummary, the draft opened above,
        // must hold the typed text exactly.
        assertEquals("Alice made lunch twice with one prompt.", AgencyServer.query(
                "SELECT SummaryDescription AS D FROM MonthlySummary WHERE MSC_HPMonthlySummaryID = 9501").get(0).get("D"));
        device.cmd("tap summary_service_text"); // a service row opens its services (the screen had a button without a row's tag)
        assertTrue(device.show(), device.current() instanceof SummayDetailServiceActivity);
    }

    /**
     * Shared walk from sign-in to a month's detail screen, taking the individual and month as
     * shown row labels; unlike the first test it skips the logout prompt, and it fails at once if
     * the month does not open the detail screen.
     */
    private void openMonth(String individual, String month) throws Exception {
        SignIn.home(device, "msmith", "Maple#2024x");
        device.cmd("tap Monthly Summary");
        device.cmd("tap Day Habilitation");
        device.cmd("tap Maple House");
        device.cmd("tap MARK SMITH#2");
        device.cmd("tap " + individual);
        device.cmd("tap " + month);
        assertTrue(device.current() instanceof SummayDetailActivity);
    }

    @Test
    public void signingAsksThePasswordAndQueuesTheSignature() throws Exception {
        openMonth("Brian Jones", SignIn.month(1));
        device.cmd("tap statusButton");
        device.cmd("tap radioButtonPassword");
        device.cmd("type password_entryEditText Maple#2024x");
        device.cmd("tap autentication_button");
        // After the first tap the screen still shows the summarydayandtime_hint element; only the
        // second tap leads to the queued signature checked below.
        assertTrue(device.show().contains("summarydayandtime_hint"));
        device.cmd("tap autentication_button");
        // Exactly one queue row must match record 9508 with these action and user ids, so a
        // doubled submission would fail with a count of 2.
        assertEquals(1L, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM DocumentSignQueue WHERE RecordID = 9508 AND SignActionID = 1"
                + " AND UserID = 102").get(0).get("N")).longValue());
        assertEquals(1, ((Number) AgencyServer.query("SELECT QueueStatus AS Q FROM MonthlySummary WHERE MSC_HPMonthlySummaryID = 9508")
                .get(0).get("Q")).intValue());
    }

    @Test
    public void currentMonthCannotBeSignedInsideTheBufferDays() throws Exception {
        openMonth("Alice Smith", SignIn.month(0));
        device.cmd("tap statusButton");
        String shown = device.show();
        java.time.LocalDate today = java.time.LocalDate.now();
        // Worked case: in a 30-day month the limit is 25, so days 26 to 30 take this branch and
        // expect the password choice, while day 25 or earlier must show the buffer-day message.
        if (today.getDayOfMonth() > today.lengthOfMonth() - 5) { // the seed's 5 buffer days: the month's last days may sign
            assertTrue(shown, shown.contains("radioButtonPassword"));
            return;
        }
        assertTrue(shown, shown.contains(RuntimeEnvironment.getApplication().getString(com.talbeno.android.digitalagency.R.string.bufferdays_validation)));
        // No sign request may reach the queue for the blocked month.
        assertEquals(0L, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM DocumentSignQueue WHERE RecordID = 9501").get(0).get("N")).longValue());
    }

    @Test
    public void ampersandInTheDescriptionIsSaved() throws Exception {
        openMonth("Alice Smith", SignIn.month(0));
        device.cmd("tap summary_entrydescriptionTextView");
        device.cmd("type descriptionfullEditText Lunch & dinner with one prompt.");
        device.cmd("tap save_button");
        // The stored description must equal the typed one character for character, ampersand
        // included.
        assertEquals("Lunch & dinner with one prompt.", AgencyServer.query(
                "SELECT SummaryDescription AS D FROM MonthlySummary WHERE MSC_HPMonthlySummaryID = 9501").get(0).get("D"));
    }

    @Test
    public void progressEditSurvivesOpeningAnotherRow() throws Exception {
        openMonth("Alice Smith", SignIn.month(0));
        device.cmd("tap summary_service_progress");
        device.cmd("pick servicedetail_progress No progress");
        device.cmd("tap servicedetail_done");
        // The first row is set to No progress and the second is opened and closed untouched; the
        // first row must still be saved as NP for service 9201.
        device.cmd("tap summary_service_progress#2"); // the next row, left without an edit
        device.cmd("tap servicedetail_done");
        device.cmd("tap detail_save_click");
        assertEquals("NP", AgencyServer.query(
                "SELECT TEXT AS T FROM MsServiceText WHERE MSC_HPMonthlySummaryID = 9501 AND MSC_HPServicesID = 9201").get(0).get("T"));
    }

    @Test
    public void monthWithoutServicesSaysSo() throws Exception {
        // Removing the plan's services on the server before the month opens leaves its service
        // list empty.
        AgencyServer.query("DELETE FROM MsService WHERE MSC_HPInstanceID = 9102"); // Brian's plan has no services
        openMonth("Brian Jones", SignIn.month(0));
        assertTrue(device.show(), device.show().contains("No data available"));
    }
}
