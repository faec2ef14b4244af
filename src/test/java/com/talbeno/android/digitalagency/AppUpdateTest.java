/*
 * Checks the app-update dialog that appears during sign-in for a user the seeded server offers a
 * newer version to. One test rewrites the offer as mandatory in the database before signing in and
 * expects no Later button. The other tests use the seeded optional offer: Update now first detours
 * through a storage permission request, and Later lets the sign-in continue to Home.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** Signing in offers the newer app version seeded for lgrant; a mandatory one has no "Later", an optional one continues to Home. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final Device device = new Device();

    @Test
    public void mandatoryUpdateHasNoLater() throws Exception {
        // The row must be changed before signIn, because the dialog reflects the offer as it
        // stands when the user signs in.
        AgencyServer.query("UPDATE AppVersion SET MandatoryUpdate = 'true' WHERE OfferedTo = 'lgrant'");
        Screens.signIn(device, "lgrant", "Lilac#2024x", null);
        String dialog = Screens.dialogText(device);
        // The body text is compared with the app's string resource, so the check follows any
        // change to that resource.
        assertTrue(dialog, dialog.contains(device.current().getString(R.string.appUpdateText)) && dialog.contains("Update now"));
        assertFalse(dialog, dialog.contains("Later"));
    }

    @Test
    public void updateDialogReturnsAfterStorageIsAllowed() throws Exception {
        Screens.signIn(device, "lgrant", "Lilac#2024x", null);
        device.cmd("tap Update now"); // asks for storage first
        // After storage is granted, the same optional dialog must come back with both of its
        // buttons.
        device.cmd("allow");
        String dialog = Screens.dialogText(device);
        assertTrue(device.show(), dialog.contains("Update now") && dialog.contains("Later"));
    }

    @Test
    public void laterContinuesTheSignIn() throws Exception {
        Screens.signIn(device, "lgrant", "Lilac#2024x", null);
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("Faster sync and a clearer home screen"));
        device.cmd("tap Later");
        // The announcement page opens between the update dialog and Home and has to be closed
        // before toHome.
        device.cmd("tap Close"); // agency TEST's announcement
        Screens.toHome(device);
        assertTrue(device.show(), device.current() instanceof HomescreenActivity);
    }
}
