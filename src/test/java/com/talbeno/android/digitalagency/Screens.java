/*
 * Helpers that drive the app through a Device as a user would. launch starts the manifest's
 * launcher activity, signIn types into the sign-in screen, and toHome waits out the home screen's
 * first routing. The tile and side-menu helpers click grid items and drawer rows. dialogText
 * flattens the open dialog's visible texts so tests can assert on substrings. Every click here is
 * followed by device.idle(), so the next check sees the settled screen.
 */
package com.talbeno.android.digitalagency;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import app.model.Attachment2;
import com.talbeno.android.global.GlobalData;
import device.Device;
import org.robolectric.RuntimeEnvironment;

/** What the tests do on the screens: start at the launcher and sign in, tap a home tile or a side-menu entry. */
public final class Screens {
    private Screens() { }

    static void launch(Device device) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity, so tests start where a user does without
        // naming the class.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
    }

    /** From the launcher: user name and password, then the agency (null: the user's only agency is chosen by the app). */
    public static void signIn(Device device, String user, String password, String agency) throws Exception {
        launch(device);
        device.cmd("type sso_username " + user);
        device.cmd("type sso_password " + password);
        device.cmd("tap sso_sign_in");
        // Users with one agency pass null, and no agency is tapped.
        if (agency != null) device.cmd("tap " + agency);
    }

    /** jdoe at DEMO, back on the home grid (the staff dashboard opens on top for an MS-executed user). */
    public static HomescreenActivity home(Device device) throws Exception {
        signIn(device, "jdoe", "Tulip#2024x", "DEMO");
        toHome(device);
        return (HomescreenActivity) device.current();
    }

    /** After the sign-in: waits for the home screen's first routing (dashboard or favourite), then returns to the grid. */
    public static void toHome(Device device) {
        GlobalData app = (GlobalData) RuntimeEnvironment.getApplication();
        // Up to 100 idles wait while firstHomeLaunch is still true; if it stays true, the loop
        // ends without failing.
        for (int i = 0; i < 100 && app.firstHomeLaunch; i++) device.idle();
        // If the routing left another screen on top, such as the staff dashboard, the home button
        // brings back the grid.
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("tap home_click");
    }

    static int tile(GridView grid, String code) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Tiles are matched on each item's mimeType field, which holds codes such as
            // SERVICEDELIVERY; the first match wins.
            if (code.equals(((Attachment2) grid.getAdapter().getItem(i)).mimeType)) return i;
        }
        // Throwing here names the missing code instead of failing later on a bad index.
        throw new IllegalArgumentException("no tile " + code);
    }

    static void tapTile(Device device, String code) {
        GridView grid = device.current().findViewById(R.id.homescreen_gridview);
        int i = tile(grid, code);
        // performItemClick needs a row view, and a fresh one from the adapter is enough to reach
        // the grid's click listener with the right position and id.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
        device.idle();
    }

    static void longPressTile(Device device, String code) {
        GridView grid = device.current().findViewById(R.id.homescreen_gridview);
        int i = tile(grid, code);
        // The grid's long-click listener is called directly with a fresh row view, the position
        // and the item id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
        device.idle();
    }

    /** Opens a side-menu entry as a person does: the drawer button, then the entry's row (a Settings entry once Settings is open). */
    public static void sideMenu(Device device, String label) {
        device.cmd("tap navigation_drawer_click");
        ExpandableListView list = device.current().findViewById(R.id.expandable_list_view);
        // If the entry is not a visible row, Settings is tapped to open its rows and the entry is
        // tried again. The method throws with the screen dump only when both tries fail.
        if (!tapRow(device, list, label) && !(tapRow(device, list, HomescreenActivity.settingsLabel) && tapRow(device, list, label)))
            throw new IllegalArgumentException("no side-menu entry " + label + "\n" + device.show());
    }

    private static boolean tapRow(Device device, ExpandableListView list, String label) {
        // Only rows currently laid out are searched, so an entry scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by their tag, not their text, and must be shown on screen.
            if (row.isShown() && label.equals(row.getTag())) {
                // The child index is offset by the first visible position; for example, child 2
                // with first visible position 4 is list position 6.
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                device.idle();
                return true;
            }
        }
        return false;
    }

    /** Every text of the open dialog, one a line. */
    static String dialogText(Device device) {
        Dialog d = device.dialog();
        StringBuilder sb = new StringBuilder();
        // With no dialog open the result is empty, so contains checks on it fail.
        if (d != null) texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // A view that is not visible hides its whole subtree, so none of its texts are collected.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so every line holds shown words.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
