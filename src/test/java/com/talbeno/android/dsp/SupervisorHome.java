/*
 * Shared helpers for the dsp tests. signIn starts the app's launcher activity on the Device and
 * signs the supervisor in. enter fills the sign-in screen, picks the agency and clears the prompts
 * that follow. tapTile opens a Home grid tile by the module name kept in its tag. enter needs the
 * sign-in screen to be current, and tapTile needs the Home grid.
 */
package com.talbeno.android.dsp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import device.Device;
import org.robolectric.RuntimeEnvironment;

/** The supervisor (msmith), or another user, signed in from the launcher on the Home grid, and a Home tile opened by its module name. */
public final class SupervisorHome {
    private SupervisorHome() {
    }

    public static void signIn(Device device) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launcher class comes from the package manager's launch intent rather than being
        // named, so the test starts whichever activity the manifest marks as launcher.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        enter(device, "msmith", "Maple#2024x");
    }

    /** On the sign-in screen: signs the user in to agency DEMO and reaches the Home grid. */
    public static void enter(Device device, String user, String password) {
        device.cmd("type sso_username " + user);
        device.cmd("type sso_password " + password);
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        // the PIN reminder and the push-notification question come up in either order, then the staff dashboard
        for (int i = 0; i < 4; i++) {
            String screen = device.show();
            if (screen.contains("Create Later")) device.cmd("tap Create Later");
            else if (screen.contains("Push Notification")) device.cmd("tap No");
            else if (!(device.current() instanceof HomescreenActivity)) device.cmd("back");
        }
    }

    /** Taps the Home tile of the module (the tile may lie below the rows the grid lays out). */
    public static void tapTile(Device device, String module) {
        GridView grid = device.current().findViewById(R.id.homescreen_gridview);
        ListAdapter adapter = grid.getAdapter();
        // Each tile view is built from the adapter rather than found among the grid's children,
        // since a tile below the laid-out rows has no child view yet.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tile = adapter.getView(i, null, grid);
            Object tag = tile.getTag(R.string.tagposition);
            if (tag != null && module.equals(tag.toString())) {
                // performItemClick fires the grid's item listener as a tap would, and idle lets
                // the started activity come up before the caller goes on.
                grid.performItemClick(tile, i, adapter.getItemId(i));
                device.idle();
                return;
            }
        }
        // An unknown module fails the test with the module's name.
        throw new AssertionError("no tile " + module);
    }
}
