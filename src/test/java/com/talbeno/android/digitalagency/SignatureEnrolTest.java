/*
 * Makes jdoe an SSO user with a mandatory but missing signature and a stored PIN, then signs in
 * and takes the forced enrolment. The test draws the signature, finds the password field
 * withdrawn, has a wrong PIN refused, then confirms with the right PIN and the summary. It checks
 * that the signature flag and image were stored and that Home opens.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** An agency that requires a signature makes a user without one enrol it at sign-in; the drawn signature is stored, then Home opens.
 *  An SSO user confirms it with the PIN (the popup withdraws the password option and its field): a wrong PIN is refused. */
@RunWith(RobolectricTestRunner.class)
public class SignatureEnrolTest {
    private final Device device = new Device();

    @Test
    public void mandatorySignatureIsEnrolledAtSignIn() throws Exception {
        // No signature, a mandatory one and SSO sign-in together bring up the forced enrolment
        // with a PIN-only popup.
        AgencyServer.query("UPDATE AppUser SET SigExists = 0, SigImage = NULL, SigMandatory = 1, AuthType = 'SSO_AZURE' WHERE UserName = 'jdoe'");
        // User 101 gets the PIN 1234 that the second attempt enters.
        AgencyServer.query("INSERT INTO EmployeePin(UserID, Pin) VALUES (101, '1234')");
        Screens.signIn(device, "jdoe", "Tulip#2024x", "DEMO");
        String asked = Screens.dialogText(device);
        assertTrue(asked, asked.contains("You must enroll your signature before continuing to use the system."));
        // A mandatory signature offers no way to put it off.
        assertFalse(asked, asked.contains("Enroll Later"));
        device.cmd("tap Enroll Now");

        // An empty answer from the device means the drawing went through.
        assertEquals("", device.cmd("draw signaturePad"));
        device.cmd("tap textViewYes");
        // The password field is hidden for this SSO user, so typing into it is refused with this
        // answer.
        assertEquals("not shown: password_entryEditText", device.cmd("type password_entryEditText Tulip#2024x"));
        device.cmd("type user_pin_entryEditText 9999");
        device.cmd("tap autentication_button");
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("Invalid PIN"));
        // Yes closes the Invalid PIN message before the right PIN is entered.
        device.cmd("tap textViewYes");
        device.cmd("type user_pin_entryEditText 1234");
        device.cmd("tap autentication_button");
        // the summary of what is signed, confirmed within its time limit
        device.cmd("tap autentication_button");

        assertEquals(1, AgencyServer.query("SELECT SigExists AS S FROM AppUser WHERE UserName = 'jdoe'").get(0).get("S"));
        String image = (String) AgencyServer.query("SELECT SigImage AS I FROM AppUser WHERE UserName = 'jdoe'").get(0).get("I");
        // More than 100 characters shows a drawn image was stored, not a null or near-empty value.
        assertTrue(image != null && image.length() > 100);
        Screens.toHome(device);
        assertTrue(device.current().getClass().getName(), device.current() instanceof HomescreenActivity);
    }
}
