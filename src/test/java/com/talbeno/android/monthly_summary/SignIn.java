/*
 * Helpers that take a Device through sign-in to the Home grid and build month labels as the
 * summary lists show them. home starts from the app's own launcher activity, fills the sign-in
 * form, picks the DEMO agency, and clears any prompts that follow.
 */
package com.talbeno.android.monthly_summary;

import android.app.Activity;
import android.content.Intent;

import com.talbeno.android.digitalagency.HomescreenActivity;
import device.Device;
import org.robolectric.RuntimeEnvironment;

/** Signs in from the launcher into agency DEMO and gets past the PIN / push prompts and the staff dashboard to the Home grid. */
public final class SignIn {
    /**
     * Only static helpers, so the class cannot be created.
     */
    private SignIn() {
    }

    /** The seed's summary month that is {@code back} months before the current one, as the month lists show it ("DECEMBER 2026"). */
    public static String month(int back) {
        // minusMonths crosses year ends: month(1) in a January gives DECEMBER of the year before.
        // Locale.US keeps English month names whatever the default locale is.
        return java.time.YearMonth.now().minusMonths(back).format(java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.US)).toUpperCase(java.util.Locale.US);
    }

    public static void home(Device device, String user, String password) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the test starts from whichever
        // activity the manifest marks as launcher.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username " + user);
        device.cmd("type sso_password " + password);
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        // At most six passes, each clearing one prompt: PIN creation, push notifications, or any
        // other screen by going back. It stops at HomescreenActivity and returns without failing
        // if Home is never reached.
        for (int i = 0; i < 6; i++) {
            String shown = device.show();
            if (shown.contains("\"Create Later\"")) device.cmd("tap Create Later");
            else if (shown.contains("Push Notification")) device.cmd("tap No");
            else if (!(device.current() instanceof HomescreenActivity)) device.cmd("back");
            else break;
        }
    }
}
