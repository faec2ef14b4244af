/*
 * Tests the vaccine-info screen: signing in from the launcher, reaching the screen through the
 * side menu, saving a first dose with a chosen manufacturer and date, and uploading, opening and
 * deleting a vaccine card PDF. Each test calls open() first. Dates are set directly on the
 * DatePickerDialog, and device.idle() lets the date listener fill the field before it is read.
 * Server rows for employee 5001 are checked after each save and delete.
 */
package com.talbeno.android.covid_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.Screens;
import device.Device;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import server.AgencyServer;

/** The first Pfizer dose received on 01-15-2021 is saved for the employee. */
@RunWith(RobolectricTestRunner.class)
public class CovidVaccineInfoTest {
    private final Device device = new Device();

    /**
     * Starts at the manifest's launcher activity, signs in and chooses DEMO. A dialog may appear
     * afterwards, and the screen may not be home, so each step runs only if needed: No dismisses
     * the dialog and home_click goes home. The method then opens vaccine info from the side menu.
     */
    private void open() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity> launcher = (Class<? extends android.app.Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        if (device.dialog() != null) device.cmd("tap No");
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("tap home_click");
        Screens.sideMenu(device, HomescreenActivity.covidVaccineInfoTitle);
        assertTrue(device.current() instanceof CovidVaccinInfoActivity);
    }

    @Test
    public void firstDoseIsSaved() throws Exception {
        open();
        device.cmd("pick spinnerManufacture Pfizer-BioNTech");
        device.cmd("tap editDoseDate");
        DatePickerDialog picker = (DatePickerDialog) device.dialog();
        // updateDate takes a zero-based month, so the 0 passed here is the first month and appears
        // as 01 in the field's MM-dd-yyyy text.
        picker.updateDate(2021, 0, 15);
        // Clicking the positive button runs the picker's date listener. idle() then runs pending
        // main-thread work so the field holds the new text.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        assertEquals("01-15-2021", ((TextView) device.find("editDoseDate")).getText().toString());

        device.cmd("tap Save_Button");
        // The first Save shows a warning that the manufacturer cannot change later, and
        // textViewYes confirms the save.
        assertTrue(device.show(), device.show().contains("Manufacturer can't change after save"));
        device.cmd("tap textViewYes");
        List<Map<String, Object>> saved = AgencyServer.query(
                "SELECT VaccineDosageID AS D, VaccinationDate AS V FROM EmpVaccination WHERE EmployeeID = 5001");
        assertEquals(device.show(), 1, saved.size());
        assertEquals(11, ((Number) saved.get(0).get("D")).intValue());
        // The stored date may use slashes or dashes. Replacing each slash with a dash lets one
        // prefix check accept either form.
        assertTrue(String.valueOf(saved.get(0).get("V")), String.valueOf(saved.get(0).get("V")).replace('/', '-').startsWith("01-15-2021"));
    }

    /** A vaccine card PDF picked from the files app is uploaded, opens from its icon and is deleted after confirming. */
    @Test
    public void cardPdfIsUploadedOpenedAndDeleted() throws Exception {
        open();
        // The screen is kept before the dialogs open, so its getExternalFilesDir names the folder
        // used for both the picked file and the fetched copy.
        Activity screen = device.current();
        device.cmd("pick spinnerManufacture Pfizer-BioNTech");
        device.cmd("tap imageViewCalender");   // the calendar picture opens the same picker
        DatePickerDialog picker = (DatePickerDialog) device.dialog();
        picker.updateDate(2021, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();

        // the files app is another app: it hands back a content Uri of the chosen PDF
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        device.cmd("tap imageViewDocumentUpload");
        device.cmd("tap choosegallery_textview");
        // The PDF is written into the app's external files folder before the picker is answered
        // with its path.
        File pdf = new File(screen.getExternalFilesDir(null), "card.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 vaccine card".getBytes(StandardCharsets.UTF_8));
        // The return value proves the app asked for the file with ACTION_GET_CONTENT.
        assertEquals("answered " + Intent.ACTION_GET_CONTENT, device.cmd("file " + pdf));
        device.cmd("type editTextDescription Vaccine card");
        device.cmd("tap textViewYes");
        assertTrue(device.show(), device.show().contains("\"card.pdf\""));
        device.cmd("tap Save_Button");
        device.cmd("tap textViewYes");
        List<Map<String, Object>> card = AgencyServer.query("SELECT Description AS D, ImageType AS T, FileData AS F FROM EmpCovidDocument "
                + "WHERE EmployeeID = 5001 AND NoteTitleID = 1");
        assertEquals(device.show(), 1, card.size());
        assertEquals("Vaccine card", card.get(0).get("D"));
        // ImageType stores the file's extension, dot included.
        assertEquals(".pdf", card.get(0).get("T"));
        assertEquals("%PDF-1.4 vaccine card", new String(Base64.getMimeDecoder().decode((String) card.get(0).get("F")), StandardCharsets.UTF_8));

        // the saved card's PDF icon fetches it and hands it to a PDF viewer
        device.cmd("tap imageViewDocumentPdf");
        // Opening the saved card writes the fetched bytes under this name in the same folder.
        // Matching the original text shows the file made a full round trip through the server.
        File shown = new File(screen.getExternalFilesDir(null), "wpta_temp_file1.pdf");
        assertEquals("%PDF-1.4 vaccine card", new String(Files.readAllBytes(shown.toPath()), StandardCharsets.UTF_8));

        device.cmd("tap delete_file_click");
        device.cmd("tap textViewYes");
        // After the confirmed delete, no card row is left for the employee.
        assertEquals(0, AgencyServer.query("SELECT 1 FROM EmpCovidDocument WHERE EmployeeID = 5001 AND NoteTitleID = 1").size());
    }
}
