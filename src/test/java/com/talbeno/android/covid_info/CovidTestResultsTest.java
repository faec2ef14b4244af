/*
 * Tests the test-results document screen reached from the side menu. The cases cover adding a
 * photographed result dated today, viewing it listed and enlarged, deleting a saved result, the
 * Save button staying disabled until a document is attached, dropping an attached photo before
 * saving, and attaching a PDF from a file picker. Employee 5001 already has one result with
 * NoteTitleID 2 in the seed. The server count is therefore one before any save, two after one
 * save, and one again after a delete.
 */
package com.talbeno.android.covid_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.Screens;
import device.Device;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** A negative test result photographed today is added from the side menu's test results and listed; one is deleted after confirming. */
@RunWith(RobolectricTestRunner.class)
public class CovidTestResultsTest {
    private final Device device = new Device();

    @Test
    public void testResultIsAddedListedAndDeleted() throws Exception {
        Screens.signIn(device, "jdoe", "Tulip#2024x", "DEMO");
        Screens.toHome(device);
        Screens.sideMenu(device, HomescreenActivity.covidTestResultsLabel);
        assertTrue(device.current() instanceof CovidDocumentActivity);

        // OK accepts the date dialog as opened. Allow and photo answer the camera request, and
        // textViewYes confirms the attachment before Save.
        for (String c : new String[] {"tap add_click", "tap textViewDate", "tap OK", "tap imageViewDocumentUpload", "tap takephoto_textview",
                "allow", "photo", "type editTextDescription Rapid antigen Dec 12", "tap textViewYes", "tap Save_Button"}) device.cmd(c);
        assertTrue(device.show(), device.current() instanceof CovidDocumentActivity);
        // The list shows dates as dd MMM yyyy in the US locale, so today's date in that form must
        // appear.
        assertTrue(device.show(), device.show().contains(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date())));
        device.cmd("tap imageViewDocument");   // the new result, listed first, opens with the description typed for it
        assertTrue(device.show(), device.show().contains("enlargeimageTextView \"Rapid antigen Dec 12\""));
        device.cmd("tap enlarge_backBtn");
        // Ordering by DocumentNoteID descending puts the newest row first, so get(0) is the result
        // just saved. Its StartDate is compared as a yyyy-MM-dd string.
        List<Map<String, Object>> saved = AgencyServer.query("SELECT StartDate AS D, FileData AS F FROM EmpCovidDocument "
                + "WHERE EmployeeID = 5001 AND NoteTitleID = 2 ORDER BY DocumentNoteID DESC");
        assertEquals(2, saved.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), saved.get(0).get("D"));
        // More than 100 characters of FileData shows that the picture's content was stored, not an
        // empty value.
        assertTrue(((String) saved.get(0).get("F")).length() > 100);

        device.cmd("tap imageViewDocumentDelete");
        device.cmd("tap textViewYes");
        // ShadowToast returns the text of the last toast that Robolectric recorded.
        assertEquals("File deleted successfully", ShadowToast.getTextOfLatestToast());
        // After the delete, only the seeded result remains.
        assertEquals(1, AgencyServer.query("SELECT 1 FROM EmpCovidDocument WHERE EmployeeID = 5001 AND NoteTitleID = 2").size());
    }

    @Test
    public void saveTakesNoTapWithoutDocument() throws Exception {
        Screens.signIn(device, "jdoe", "Tulip#2024x", "DEMO");
        Screens.toHome(device);
        Screens.sideMenu(device, HomescreenActivity.covidTestResultsLabel);
        for (String c : new String[] {"tap add_click", "tap textViewDate", "tap OK"}) device.cmd(c);
        // The cmd call returns this text when its target cannot be clicked, so the return value
        // proves the tap did nothing.
        assertEquals("disabled: Save_Button", device.cmd("tap Save_Button")); // greyed out and unclickable until a document is added
        assertTrue(device.show(), device.current() instanceof CovidDocumentAddActivity);
        // Nothing was saved, so the count is still the seeded one.
        assertEquals(1, AgencyServer.query("SELECT 1 FROM EmpCovidDocument WHERE EmployeeID = 5001 AND NoteTitleID = 2").size());
    }

    @Test
    public void pickedPhotoIsDroppedByItsTrashPicture() throws Exception {
        Screens.signIn(device, "jdoe", "Tulip#2024x", "DEMO");
        Screens.toHome(device);
        Screens.sideMenu(device, HomescreenActivity.covidTestResultsLabel);
        for (String c : new String[] {"tap add_click", "tap textViewDate", "tap OK", "tap imageViewDocumentUpload", "tap takephoto_textview",
                "allow", "photo", "tap textViewYes"}) device.cmd(c);
        // An empty return means the tap reached the trash picture of the attached, unsaved photo,
        // and a confirmation dialog follows.
        assertEquals("", device.cmd("tap imageViewDocumentDelete"));
        assertTrue(device.show(), device.show().contains("Are you sure want to delete the File?"));
        device.cmd("tap Delete");
        // With the photo dropped, Save is disabled again.
        assertEquals("disabled: Save_Button", device.cmd("tap Save_Button")); // no document left to save
    }

    @Test
    public void pdfPickedFromFilesIsAddedAsTestResult() throws Exception {
        // The temporary file holds only a minimal PDF header and trailer. The final check needs
        // nothing more than its %PDF prefix.
        java.io.File pdf = java.io.File.createTempFile("result", ".pdf");
        java.nio.file.Files.writeString(pdf.toPath(), "%PDF-1.4\ntrailer<<>>\n%%EOF\n");
        Screens.signIn(device, "jdoe", "Tulip#2024x", "DEMO");
        Screens.toHome(device);
        Screens.sideMenu(device, HomescreenActivity.covidTestResultsLabel);
        // The file command answers the picker with the temporary file's path in place of a photo.
        for (String c : new String[] {"tap add_click", "tap textViewDate", "tap OK", "tap imageViewDocumentUpload", "tap choosegallery_textview",
                "allow", "file " + pdf, "tap textViewYes", "tap Save_Button"}) device.cmd(c);
        assertTrue(device.show(), device.current() instanceof CovidDocumentActivity);
        List<Map<String, Object>> saved = AgencyServer.query("SELECT FileName AS N, ImageType AS T, FileData AS F FROM EmpCovidDocument "
                + "WHERE EmployeeID = 5001 AND NoteTitleID = 2 ORDER BY DocumentNoteID DESC");
        assertEquals(2, saved.size());
        assertTrue(saved.get(0).toString(), String.valueOf(saved.get(0).get("N")).endsWith(".pdf") && String.valueOf(saved.get(0).get("T")).endsWith("pdf"));
        // FileData is decoded with the MIME Base64 decoder, which tolerates line breaks, and the
        // decoded bytes must start with %PDF.
        assertTrue(new String(java.util.Base64.getMimeDecoder().decode((String) saved.get(0).get("F"))).startsWith("%PDF"));
    }
}
