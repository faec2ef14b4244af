/*
 * Helpers that put the app into a session state for the service-screen tests. startSession
 * launches the app through its launcher intent, signs in as an aide with one agency, opens the
 * first home tile and starts a session for one named program and individual. The other helpers act
 * on the screen it returns. Rows are passed zero-based and turned into the one-based index that
 * the tap command takes.
 */
package com.talbeno.android.service_delivery;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;

import device.Device;
import org.robolectric.RuntimeEnvironment;

/** Steps shared by the tests of the session's service screens: the aide kcarter works one program of each kind. */
public class SessionExtras {

    /** Signs in as kcarter (one agency: Home opens directly), taps Service Delivery, the program and one individual, then Done. */
    public static Activity startSession(Device device, String program, String individual) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launcher class comes from the package manager's launch intent, so the test starts
        // whichever activity the manifest declares as launcher.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username kcarter");
        device.cmd("type sso_password Juniper#2024x");
        device.cmd("tap sso_sign_in");
        // If sign-in leaves another screen over Home, one back returns to Home before the grid is
        // looked up.
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("back");
        GridView grid = device.current().findViewById(R.id.homescreen_gridview);
        // The tile is clicked by position (child 0) through performItemClick, and idle runs before
        // the next command so the tile's screen is current.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        device.idle();
        device.cmd("tap " + program);
        device.cmd("tap " + individual);
        device.cmd("tap textViewDone");
        return device.current();
    }

    /** The id of the running session. */
    public static int sessionId(Activity session) {
        // The label text is parsed as an int; a label that is not a plain number throws
        // NumberFormatException.
        return Integer.parseInt(((TextView) session.findViewById(R.id.session_sessionIdValtextView)).getText().toString());
    }

    /** Starts the individual of the session's row, answering the screening questions. */
    public static void arrive(Device device, int row) {
        // row 0 taps suffix #1; the screening items are all selected and the attestation ticked
        // before Proceed.
        device.cmd("tap session_IndividualStart#" + (row + 1));
        device.cmd("tap selectall_checkbox");
        device.cmd("tap checkAttestation");
        device.cmd("tap btnProceed");
    }

    /** Taps the services button of the session's row and returns the screen it opens. */
    public static Activity openServices(Device device, int row) {
        device.cmd("tap session_Service#" + (row + 1));
        return device.current();
    }
}
