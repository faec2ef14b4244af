package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** J05: an agency that requires a signature makes a user without one enrol it at sign-in; the drawn signature is stored, then Home opens. */
@RunWith(RobolectricTestRunner.class)
public class SignatureEnrolTest {
    private final Device device = new Device();

    @Test
    public void mandatorySignatureIsEnrolledAtSignIn() throws Exception {
        AgencyServer.query("UPDATE AppUser SET SigExists = 0, SigImage = NULL, SigMandatory = 1 WHERE UserName = 'jdoe'");
        Screens.signIn(device, "jdoe", "Tulip#2024x", "DEMO");
        String asked = Screens.dialogText(device);
        assertTrue(asked, asked.contains("You must enroll your signature before continuing to use the system."));
        assertFalse(asked, asked.contains("Enroll Later"));
        device.cmd("tap Enroll Now");

        assertEquals("", device.cmd("draw signaturePad"));
        device.cmd("tap textViewYes");
        device.cmd("tap radioButtonPassword");
        device.cmd("type password_entryEditText Tulip#2024x");
        device.cmd("tap autentication_button");
        // the summary of what is signed, confirmed within its time limit
        device.cmd("tap autentication_button");

        assertEquals(1, AgencyServer.query("SELECT SigExists AS S FROM AppUser WHERE UserName = 'jdoe'").get(0).get("S"));
        String image = (String) AgencyServer.query("SELECT SigImage AS I FROM AppUser WHERE UserName = 'jdoe'").get(0).get("I");
        assertTrue(image != null && image.length() > 100);
        Screens.toHome(device);
        assertTrue(device.current().getClass().getName(), device.current() instanceof HomescreenActivity);
    }
}
