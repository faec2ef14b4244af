/*
 * Signs in as a supervisor, reaches the enrol screen through the side menu, and enrols signatures
 * for two employees. Each one is drawn, accepted, then confirmed with that employee's own password
 * and with a second tap for the date and time. The test then reads SigExists for the employee's
 * user id back from AgencyServer. The steps for each employee must run in the order shown, because
 * every tap acts on the dialog that the one before it opened.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.Screens;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** A supervisor enrols the signatures of two employees who have none; each employee confirms with her password. */
@RunWith(RobolectricTestRunner.class)
public class EnrollSignatureTest {
    private final Device device = new Device();

    @Test
    public void enrolAnotherEmployeesSignature() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        // Starting from the launcher matches EmarPath.home, but this test signs in with another
        // account, so the helper is not reused.
        device.launch(launcher, start);
        device.cmd("type sso_username msmith");
        device.cmd("type sso_password Maple#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        // Create Later is tapped on the screen that follows the agency choice for this account,
        // before any dialog check.
        device.cmd("tap Create Later");
        if (device.dialog() != null) device.cmd("tap No");
        // If sign-in did not end on the home screen, the home picture is tapped to reach it.
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("tap home_click");
        // Screens.sideMenu opens the side menu entry whose title is given.
        Screens.sideMenu(device, HomescreenActivity.enrollSignatureTitle);
        assertTrue(device.current() instanceof EmployeeEnrollActivity);

        device.cmd("tap Beth Baker");
        // The drawing must succeed, since an empty pad would leave nothing to save.
        assertEquals("", device.cmd("draw signaturePad"));
        device.cmd("tap textViewYes");
        device.cmd("tap radioButtonPassword");
        // The password is the employee's own, not the supervisor's, because the employee confirms
        // her own signature.
        device.cmd("type password_entryEditText Birch#2024x");
        device.cmd("tap autentication_button");
        // the signer confirms the date and time of her signature
        device.cmd("tap autentication_button");
        assertEquals("Signature saved successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Number) AgencyServer.query("SELECT SigExists AS S FROM AppUser WHERE UserID = 103").get(0).get("S")).intValue());

        device.cmd("tap Bella Monitor");
        assertEquals("", device.cmd("draw signaturePad"));
        device.cmd("tap textViewYes");
        device.cmd("tap radioButtonPassword");
        device.cmd("type password_entryEditText Aspen#2024x");
        device.cmd("tap autentication_button");
        device.cmd("tap autentication_button");
        // For the second employee only the stored flag for user 106 is checked, not the toast.
        assertEquals(1, ((Number) AgencyServer.query("SELECT SigExists AS S FROM AppUser WHERE UserID = 106").get(0).get("S")).intValue());
    }
}
