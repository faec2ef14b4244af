/*
 * Drives the DA log screens end to end under Robolectric through a Device helper. openAliceLog
 * starts the app from its manifest launcher activity, signs in, clears the dialogs stacked over
 * Home and walks through the DA Log tile, a program and one individual to that individual's log
 * list. Each test then works the add/edit screen with device commands. It checks both the rendered
 * screen text and the rows that the AgencyServer test database holds afterwards. JUnit builds a
 * new instance per test, so each test gets its own device field and starts from a fresh app.
 */
package com.talbeno.android.da_log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** DA Log tile -> program -> individual -> add: a category is required; a saved entry tops the log list; a locked entry shows no trash, an open one is deleted by it. */
@RunWith(RobolectricTestRunner.class)
public class DaLogTest {
    final Device device = new Device();


    /** Opens the Home tile with the given name; the grid is laid out tall enough to hold every tile first. */
    public static void tapTile(Device device, String name) {
        android.widget.GridView grid = (android.widget.GridView) device.find("homescreen_gridview");
        grid.getLayoutParams().height = 6000;
        android.view.View root = grid.getRootView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(9000, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 9000);
        for (int i = 0; i < grid.getCount(); i++) {
            // Each adapter item is cast to app.model.Attachment2 and matched on its fileName, so
            // an item of another type would throw ClassCastException here.
            if (name.equals(((app.model.Attachment2) grid.getItemAtPosition(i)).fileName)) {
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, grid.getItemIdAtPosition(i));
            }
        }
        device.idle();
    }

    /** msmith (a nursing admin) opens Alice Smith's DA log list. */
    private void openAliceLog() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager and its class is loaded by reflection,
        // so the test starts at whatever activity the manifest declares as the launcher.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        device.launch(launcher, start);
        device.cmd("type sso_username msmith");
        device.cmd("type sso_password Maple#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        // the PIN reminder, the push opt-in and the staff dashboard come first; Home is under them
        for (int i = 0; i < 6 && !(device.current() instanceof com.talbeno.android.digitalagency.HomescreenActivity && device.dialog() == null); i++) {
            if (device.dialog() != null) device.cmd(device.show().contains("Create Later") ? "tap Create Later" : "tap No");
            else device.cmd("back");
        }
        tapTile(device, "DA Log");
        assertTrue(device.current() instanceof DaProgramsActivity);
        device.cmd("tap Day Habilitation");
        device.cmd("tap Alice Smith");
        assertTrue(device.current() instanceof DaLogListActivity);
    }

    @Test
    public void entryNeedsACategoryAndIsSaved() throws Exception {
        openAliceLog();
        device.cmd("tap addnew_click");
        assertTrue(device.current() instanceof AddDaLogActivity);
        // On a new, unsaved entry the assertion expects Device to report the delete icon as not
        // shown rather than tapping it.
        assertEquals("not shown: imgDelete", device.cmd("tap imgDelete"));   // nothing saved yet to delete

        // The comment is typed in a separate editor opened by comment_update_click and is
        // confirmed with done_button before saving.
        device.cmd("tap comment_update_click");
        device.cmd("type descriptionfullEditText Refused 8am dose");
        device.cmd("tap done_button");
        // Saving with text but no category must raise the "Please fill category" dialog, which has
        // to be dismissed before the spinners can be picked.
        device.cmd("tap Save_Button");
        assertTrue(device.show().contains("Please fill category"));
        device.cmd("tap Ok");

        device.cmd("pick category_spinner Nursing");
        device.cmd("pick subcategory_spinner Medication");
        device.cmd("tap Save_Button");
        assertTrue(device.current() instanceof DaLogListActivity);
        String screen = device.show();
        // The screen dump is searched from the first comment TextView, so the startsWith check
        // proves the new entry is the top row of the list, not merely present in it.
        int first = screen.indexOf("#da_comments_TextView");
        assertTrue(screen, screen.startsWith("#da_comments_TextView \"Refused 8am dose\"", first));
        // the list's empty-view is never hidden by the code, so it must not say the log is empty
        assertTrue(android.text.TextUtils.isEmpty(((android.widget.TextView) device.find("norecords_textview")).getHint()));
        // Counting rows, not just finding one, makes a double save fail, because exactly one
        // stored row is expected.
        List<Map<String, Object>> rows = AgencyServer.query("SELECT COUNT(*) AS N FROM DALog WHERE ClientID = 1 AND Comments = 'Refused 8am dose'");
        assertEquals(1L, ((Number) rows.get(0).get("N")).longValue());
    }

    /** A log the code locks (a nursing admin's Nursing entry) shows no trash; an open one (her Contemporaneous Note) is deleted by its trash. */
    @Test
    public void openEntryIsDeletedByItsTrashAndALockedOneIsNot() throws Exception {
        openAliceLog();
        // The entry opened here is seeded and locked, so its edit screen must not offer the trash
        // icon.
        device.cmd("tap BP 118/76 before lunch");
        assertTrue(device.current() instanceof AddDaLogActivity);
        assertEquals("not shown: imgDelete", device.cmd("tap imgDelete"));
        device.cmd("back");
        device.cmd("tap addnew_click");
        device.cmd("tap comment_update_click");
        device.cmd("type descriptionfullEditText Note to drop");
        device.cmd("tap done_button");
        device.cmd("pick category_spinner Contemporaneous Note");
        device.cmd("tap Save_Button");
        // The new note is reopened from the list by its comment text, and this open entry must
        // show the trash icon.
        device.cmd("tap Note to drop");
        device.cmd("tap imgDelete");
        assertTrue(device.show().contains("Are you sure you wish to delete this log?"));
        device.cmd("tap Yes");
        assertTrue(device.current() instanceof DaLogListActivity);
        assertTrue(!device.show().contains("Note to drop"));
        // A single query sums the Deleted flag for the new note and for row 801. Expecting "1
        // deleted, 0 locked deleted" proves that the note is flagged deleted on the server and
        // that row 801 is not.
        assertEquals("1 deleted, 0 locked deleted", AgencyServer.query("SELECT SUM(CASE WHEN Comments = 'Note to drop' THEN Deleted ELSE 0 END) || ' deleted, '"
                + " || SUM(CASE WHEN DALogID = 801 THEN Deleted ELSE 0 END) || ' locked deleted' AS N FROM DALog").get(0).get("N"));
    }
}
