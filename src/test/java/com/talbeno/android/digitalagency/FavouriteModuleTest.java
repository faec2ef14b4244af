/*
 * Covers the favourite Home tile. A long press on a tile followed by confirmation marks it as the
 * user's default module on the server, and repeating the same steps clears it. A signed-in user
 * whose seeded favourite is Mileage is taken straight to the Mileage list, both at the first
 * sign-in and after logging out and in again. favourite() reads the server's UserModule and Module
 * tables, so the assertions check what was stored, not only the toasts shown.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.talbeno.android.employee.mileage.Employee_MileageListActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** A long press makes a tile the favourite (and resets it); the favourite opens right after the next sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteModuleTest {
    private final Device device = new Device();

    /**
     * The query joins UserModule to Module for user 101 and returns the InternalName of the row
     * marked DefaultModule = 1. When no row matches it returns the string "none", so a cleared
     * favourite can be compared as a plain value.
     */
    private Object favourite() throws Exception {
        return AgencyServer.query("SELECT m.InternalName AS N FROM UserModule um JOIN Module m ON m.ModuleID = um.ModuleID "
                + "WHERE um.UserID = 101 AND um.DefaultModule = 1").stream().map(r -> r.get("N")).findFirst().orElse("none");
    }

    @Test
    public void longPressSetsThenResetsTheFavourite() throws Exception {
        Screens.home(device);
        // The long press raises a confirmation, and linearLayouYes accepts it.
        Screens.longPressTile(device, "MILEAGE");
        device.cmd("tap linearLayouYes");
        assertEquals("MILEAGE", favourite());
        assertEquals(device.current().getString(R.string.home_favorite_success), ShadowToast.getTextOfLatestToast());
        // The first logged request to sav_FavoriteModule_Mobile must carry the module's internal
        // name in its pInternalName element.
        String sent = (String) AgencyServer.query("SELECT Request AS R FROM RequestLog WHERE Method = 'sav_FavoriteModule_Mobile'").get(0).get("R");
        assertTrue(sent, sent.contains("<pInternalName>MILEAGE</pInternalName>"));

        // A second long press on the tile that is already the favourite clears it, so the server
        // row disappears and the reset toast is shown instead.
        Screens.longPressTile(device, "MILEAGE");
        device.cmd("tap linearLayouYes");
        assertEquals("none", favourite());
        assertEquals(device.current().getString(R.string.home_reset_favorite_success), ShadowToast.getTextOfLatestToast());
    }

    /** ahill (no monthly summary) is seeded with Mileage as favourite: it opens after sign-in, and its tile shows the tick. */
    @Test
    public void favouriteOpensAfterSignIn() throws Exception {
        Screens.signIn(device, "ahill", "Aster#2024x", null);
        // Sign-in must land on the Mileage list rather than Home, because that module is this
        // user's favourite.
        assertTrue(device.current().getClass().getName(), device.current() instanceof Employee_MileageListActivity);
        device.cmd("back");
        assertTrue(device.current() instanceof HomescreenActivity);
        GridView grid = device.current().findViewById(R.id.homescreen_gridview);
        // A fresh view is built from the adapter for the tile's position instead of reading a grid
        // child, so the check does not depend on which tiles are laid out. The tick must be
        // visible and must have an image.
        ImageView tick = grid.getAdapter().getView(Screens.tile(grid, "MILEAGE"), null, grid).findViewById(R.id.grid_item_tickimage);
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertNotNull(tick.getDrawable());
    }

    /** The favourite opens after each sign-in of the run, not only the app's first. */
    @Test
    public void favouriteOpensAfterASecondSignIn() throws Exception {
        Screens.signIn(device, "ahill", "Aster#2024x", null);
        device.cmd("back");
        // Logging out through the header confirmation returns to the sign-in screen, where the
        // same user signs in again.
        device.cmd("tap logout_click");
        device.cmd("tap Yes");
        device.cmd("type sso_username ahill");
        device.cmd("type sso_password Aster#2024x");
        device.cmd("tap sso_sign_in");
        // No agency is picked on the second sign-in, and the favourite must still open.
        assertTrue(device.show(), device.current() instanceof Employee_MileageListActivity);
    }
}
