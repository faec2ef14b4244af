/*
 * Exercises the Change Password dialog opened from Home's side menu. The dialog is captured once,
 * and submit fills its three fields and clicks its confirm button. It then returns the text of the
 * message dialog that results. Three invalid submissions each raise their own rule message, and
 * each message is dismissed while the form stays open for the next try. The valid submission must
 * update the AppUser row and lead to the sign-in screen.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.talbeno.android.digitalagency.Login.SSOLoginActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** Change Password from the side menu: the dialog's rules, then the service stores the new password and the sign-in opens. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private final Device device = new Device();
    /**
     * The form is assigned at the start of the test from device.dialog(). submit reads its fields,
     * so the field must be set before the first submit.
     */
    private Dialog form;

    /**
     * The fields are filled with setText directly on the form's views, and the click goes to the
     * form's own confirm view. idle runs the validation and any server call, so dialogText returns
     * the message that resulted.
     */
    private String submit(String current, String next, String confirm) {
        ((TextView) form.findViewById(R.id.emar_currentPassEditText)).setText(current);
        ((TextView) form.findViewById(R.id.emar_currentNewPassEditText)).setText(next);
        ((TextView) form.findViewById(R.id.emar_currentConfirmPassEditText)).setText(confirm);
        form.findViewById(R.id.textViewYes).performClick();
        device.idle();
        return Screens.dialogText(device);
    }

    @Test
    public void rulesThenTheNewPasswordIsStored() throws Exception {
        Screens.home(device);
        Screens.sideMenu(device, "Change Password");
        form = device.dialog();
        // The cases run in order: a new password of 3 characters against an 8-character minimum,
        // one containing the username, then a mismatched confirmation, and only then a valid pair.
        // Each error message is closed with textViewYes before the next try.
        assertTrue(submit("Tulip#2024x", "abc", "abc").contains("New password should contain at least 8 characters"));
        device.cmd("tap textViewYes");
        assertTrue(submit("Tulip#2024x", "Xjdoe#2025y", "Xjdoe#2025y").contains("New passwords must not contain your username"));
        device.cmd("tap textViewYes");
        assertTrue(submit("Tulip#2024x", "Lotus#2025y", "Lotus#2025x").contains("Confirm password does not match new password"));
        device.cmd("tap textViewYes");
        assertTrue(submit("Tulip#2024x", "Lotus#2025y", "Lotus#2025y").contains("Password changed"));
        // The server must now hold the new password for the signed-in user, which proves the
        // change was sent and not only checked locally.
        assertEquals("Lotus#2025y", AgencyServer.query("SELECT Password AS P FROM AppUser WHERE UserName = 'jdoe'").get(0).get("P"));
        // Confirming the success message must sign the user out to the SSO sign-in screen.
        device.cmd("tap textViewYes");
        assertTrue(device.current().getClass().getName(), device.current() instanceof SSOLoginActivity);
    }
}
