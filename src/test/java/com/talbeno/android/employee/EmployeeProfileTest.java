/*
 * Tests the signed-in user's profile screen, starting from PunchInOutTest.signInToHome. The first
 * test checks the shown name and telephone, the picture's size and the enrolled signature, then
 * saves a new number and refuses a short one. Each save is checked both on screen and in
 * EmployeeProfile. The second test clears the signature on the server first, so that the pad opens
 * for drawing and the new signature is saved after a password check.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import device.Device;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** My profile shows the login's details and my enrolled signature; a short number is refused, a full one is saved with the SMS opt-in and shown. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeProfileTest {
    private final Device device = new Device();

    /**
     * Reads the current activity's view by id as a TextView; the cast fails if the id names
     * another kind of view.
     */
    private String text(int id) {
        return ((TextView) device.current().findViewById(id)).getText().toString();
    }

    @Test
    public void editTelephoneWithSmsOptIn() throws Exception {
        PunchInOutTest.signInToHome(device);
        device.cmd("tap employee_details_click");
        assertTrue(device.current() instanceof EmployeeInformationActivity);
        assertEquals("Doe, Jane", text(R.id.user_name_text));
        assertEquals("518-555-0101", text(R.id.user_tel_text));
        // the profile picture is a picture's size, not the screen's width that pushed the phone row off the screen
        android.view.View picture = device.find("user_icon_imageView");
        // The message gives both widths. With a root 1080 wide, for example, the picture must be
        // narrower than 540.
        assertTrue(picture.getWidth() + " of " + picture.getRootView().getWidth(), picture.getWidth() < picture.getRootView().getWidth() / 2);
        device.cmd("tap signature_click");
        // The signature is looked up in the open dialog, not in the activity, because the pad is
        // shown in a dialog.
        android.widget.ImageView signature = device.dialog().findViewById(R.id.signatureViewPad);
        assertTrue(device.show(), signature != null && signature.getDrawable() != null);
        // No closes the signature dialog without changing it, so the telephone edit starts from
        // the profile screen.
        device.cmd("tap textViewNo");

        device.cmd("tap textViewEditTelephoneTitle");
        device.cmd("type editTextTelephone 518-555-0100");
        device.cmd("tap checkBoxTelephone");
        device.cmd("tap Save");
        // The number typed with dashes is shown and stored as its ten digits only.
        assertEquals("5185550100", text(R.id.user_tel_text));
        Map<String, Object> row = AgencyServer.query("SELECT Tel AS T, OptIn AS O FROM EmployeeProfile WHERE UserID = 101").get(0);
        assertEquals("5185550100", row.get("T"));
        assertEquals(0, ((Number) row.get("O")).intValue());

        device.cmd("tap textViewEditTelephoneTitle");
        device.cmd("type editTextTelephone 555-0100");
        device.cmd("tap Save");
        assertTrue(device.show(), device.show().contains("Please enter a valid mobile number"));
        // The refused number must leave the stored telephone as the earlier save wrote it.
        assertEquals("5185550100", AgencyServer.query("SELECT Tel AS T FROM EmployeeProfile WHERE UserID = 101").get(0).get("T"));
    }

    @Test
    public void signatureDrawnAndSavedWhenNoneEnrolled() throws Exception {
        PunchInOutTest.signInToHome(device);
        // The update runs after sign-in but before the profile opens, so the screen loads with no
        // signature enrolled.
        AgencyServer.query("UPDATE AppUser SET SigExists = 0, SigImage = NULL WHERE UserID = 101");
        device.cmd("tap employee_details_click");
        device.cmd("tap signature_click");
        // with no signature enrolled the pad opens for drawing one
        assertEquals(device.show(), "", device.cmd("draw signaturePad"));
        device.cmd("tap textViewYes");
        device.cmd("tap radioButtonPassword");
        device.cmd("type password_entryEditText Tulip#2024x");
        device.cmd("tap autentication_button");
        // The second tap is the signer's confirmation of the signature's date and time, as in
        // EnrollSignatureTest.
        device.cmd("tap autentication_button");
        assertEquals("Signature saved successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // SigExists turning to 1 shows the drawn signature was stored for user 101.
        assertEquals(1, ((Number) AgencyServer.query("SELECT SigExists AS S FROM AppUser WHERE UserID = 101").get(0).get("S")).intValue());
    }
}
