/*
 * Signs msmith in, follows the missing-PIN warning into the PIN screen, and tries a three-digit
 * PIN, then a mismatched pair, then a good pair, checking each message. It then checks the PIN the
 * server stored and the logged request, and lets the sign-in finish on Home. The save helper fills
 * both fields of the dialog held in pin, clicks save, idles the device and returns the dialog's
 * text. So pin must be set from device.dialog() before the first save.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.talbeno.android.employee.mypin.EmployeePinActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** A user whose agency warns about a missing PIN creates one at sign-in (length and match checked), then the sign-in goes on. */
@RunWith(RobolectricTestRunner.class)
public class PinGateTest {
    private final Device device = new Device();
    /**
     * Stays null until the PIN screen's dialog is open; save reads its fields, so it must be
     * assigned before save is called.
     */
    private Dialog pin;

    private String save(String first, String confirm) {
        ((TextView) pin.findViewById(R.id.editTextPin)).setText(first);
        ((TextView) pin.findViewById(R.id.editTextConfirm)).setText(confirm);
        pin.findViewById(R.id.textViewSave).performClick();
        // Idling lets the click's work and the message dialog settle before the text is read, or
        // the old text would be returned.
        device.idle();
        return Screens.dialogText(device);
    }

    @Test
    public void warningUserCreatesAPinAtSignIn() throws Exception {
        // A null agency makes no agency tap; msmith's only agency is chosen by the app.
        Screens.signIn(device, "msmith", "Maple#2024x", null);
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("A PIN has not been created for this account."));
        device.cmd("tap Create Now");
        assertTrue(device.current().getClass().getName(), device.current() instanceof EmployeePinActivity);
        pin = device.dialog();
        // Three digits fail the length check, which comes before any match check, as the expected
        // message shows.
        String shown = save("123", "123");
        assertTrue(shown, shown.contains("Pin should be 4 digit"));
        device.cmd("tap Ok");
        // Both entries have four digits but differ, so only the match check can refuse them.
        assertTrue(save("1234", "4321").contains("Pin mismatch"));
        device.cmd("tap Ok");
        assertTrue(save("1234", "1234").contains("PIN created successfully"));
        assertEquals("1234", AgencyServer.query("SELECT p.Pin AS P FROM EmployeePin p JOIN AppUser u ON u.UserID = p.UserID WHERE u.UserName = 'msmith'").get(0).get("P"));
        String body = (String) AgencyServer.query("SELECT Request AS R FROM RequestLog WHERE Method LIKE '%SaveEmployeePinSetUserPin%'").get(0).get("R");
        // The request is found by a LIKE on its method name. A first PIN is sent with the same
        // value as new and old PIN and pinChange 0.
        assertTrue(body, body.contains("newPin=1234") && body.contains("oldPin=1234") && body.contains("pinChange=0"));
        device.cmd("tap Ok");
        // Ok closes the success message, and back leaves the PIN screen so the sign-in can go on.
        device.cmd("back");
        // the sign-in goes on; this user has messaging, so the push question comes first
        for (int i = 0; i < 200 && !Screens.dialogText(device).contains("Push Notification"); i++) device.idle();
        // At most three No taps, stopping once the question is gone.
        for (int i = 0; i < 3 && Screens.dialogText(device).contains("Push Notification"); i++) device.cmd("tap No");
        Screens.toHome(device);
        // On failure the message carries the screen dump and every logged request method.
        assertTrue(device.show() + AgencyServer.query("SELECT Method FROM RequestLog"), device.current() instanceof HomescreenActivity);
    }
}
