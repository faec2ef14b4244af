package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import server.AgencyServer;

/** J03: choosing the agency offers a newer app version; a mandatory one has no "Later", an optional one continues to Home. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final Device device = new Device();

    @Before
    public void installedVersion() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
    }

    private void offer(String mandatory) throws Exception {
        AgencyServer.query("INSERT INTO AppVersion(VersionID, Platform, VersionNumber, Description, AppUpdateLocation, MandatoryUpdate,"
                + " MinimumVersion, ReleaseDate) VALUES (2, 'ANDROID', '9.9', 'Faster sync', 'PLAYSTORE', ?, '1.0', CURRENT_DATE)", mandatory);
        Screens.signIn(device, "jdoe", "Tulip#2024x", "DEMO");
    }

    @Test
    public void mandatoryUpdateHasNoLater() throws Exception {
        offer("true");
        String dialog = Screens.dialogText(device);
        assertTrue(dialog, dialog.contains("A new version of the app is available. Please update.") && dialog.contains("Update now"));
        assertFalse(dialog, dialog.contains("Later"));
    }

    @Test
    public void laterContinuesTheSignIn() throws Exception {
        offer("false");
        assertTrue(Screens.dialogText(device).contains("Later"));
        device.cmd("tap Later");
        Screens.toHome(device);
        assertTrue(device.current().getClass().getName(), device.current() instanceof HomescreenActivity);
    }
}
