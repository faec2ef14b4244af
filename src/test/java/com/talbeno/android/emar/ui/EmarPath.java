/*
 * Drives the app to known eMAR screens so each eMAR test can start from one. home launches the
 * package's launcher activity and signs in; dashboard builds on home, and aliceMorning builds on
 * dashboard. Each replays taps and returns the activity it lands on, cast to the expected type.
 * step runs one Device command and fails the test unless cmd returns an empty string, so a broken
 * hop stops the walk at that command.
 */
package com.talbeno.android.emar.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import com.talbeno.android.digitalagency.HomescreenActivity;
import device.Device;
import org.robolectric.RuntimeEnvironment;

/** The eMAR path as a user walks it: sign in as jdoe (DEMO), back to Home, the eMAR tile, then facility, status and individual. */
final class EmarPath {
    private EmarPath() {
    }

    static void home(Device device) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launcher is looked up from the package manager, so this starts whatever activity the
        // manifest declares as the entry point.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
            device.launch(launcher, start);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is rethrown unchecked so callers of home need no throws
            // clause.
            throw new IllegalStateException(e);
        }
        device.cmd("type sso_username jdoe");
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        if (device.dialog() != null) device.cmd("tap No");
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("back");
    }

    /** Home → eMAR → Maple House → Administer Meds: the facility's status dashboard for today. */
    static EmarDashboardActivity dashboard(Device device) {
        home(device);
        step(device, "tap eMAR");
        step(device, "tap Maple House");
        step(device, "tap Administer Meds");
        // The cast throws ClassCastException if the last tap landed on another screen.
        return (EmarDashboardActivity) device.current();
    }

    /** The dashboard's "All" row, then Alice Smith's 06:00-11:00 slot (her row is the second): her 08:00 doses. */
    static EmarMedicationActivity aliceMorning(Device device) {
        dashboard(device);
        step(device, "tap All");
        step(device, "tap 06:00 AM-11:00 AM#2");
        return (EmarMedicationActivity) device.current();
    }

    static void step(Device device, String command) {
        // The command is also the failure message, so a failed walk names the tap that broke it.
        assertEquals(command, "", device.cmd(command));
    }
}
