/*
 * Static helpers that get msmith or another user from a cold launch to the Home grid and into
 * Messaging, and that read chat state back from the server for assertions. open chains signIn and
 * tapTile. channels and members query the server tables directly, so tests can compare what the UI
 * did with what was stored.
 */
package com.talbeno.android.streamchat.ui;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.Screens;

import device.Device;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import server.AgencyServer;

/** Signs msmith (who has the MESSAGING module) in from the launcher and opens the messaging tile of the Home grid. */
public final class MessagingSession {
    /**
     * Never instantiated: every helper is static.
     */
    private MessagingSession() { }

    /**
     * Picks the DEMO agency, postpones PIN creation and accepts push. It then clears a repeated
     * PIN prompt and, if Home is not current, taps home_click, so the caller always gets Home
     * whichever screen opened first.
     */
    public static Activity signIn(Device device) throws Exception {
        Screens.signIn(device, "msmith", "Maple#2024x", null);
        device.cmd("tap DEMO");
        device.cmd("tap Create Later");
        device.cmd("tap Yes");
        // the PIN reminder may come again on the dashboard that opens first; its Home button leads to the grid
        if (device.dialog() != null && device.show().contains("Create Later")) device.cmd("tap Create Later");
        // Without this step, tapTile would look for the grid on the dashboard and fail.
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("tap home_click");
        return device.current();
    }

    /** Starts the launcher and signs the user in (a user of one agency, without PIN, answers the push question with No) and goes Home. */
    public static Activity signIn(Device device, String user, String password) throws Exception {
        Screens.signIn(device, user, password, null);
        device.cmd("tap No");
        Screens.toHome(device);
        return device.current();
    }

    /** Taps the grid tile whose tag is the module's internal name (the tile may lie below the rows the grid lays out). */
    public static void tapTile(Device device, String module) {
        // Asks the adapter for a fresh view of every position instead of reading the grid's
        // children, so tiles that were never laid out are still matched by their tag.
        // performItemClick then fires the grid's item listener as a real tap would.
        GridView grid = device.current().findViewById(R.id.homescreen_gridview);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tile = adapter.getView(i, null, grid);
            Object tag = tile.getTag(R.string.tagposition);
            if (tag != null && module.equals(tag.toString())) {
                grid.performItemClick(tile, i, adapter.getItemId(i));
                // idle lets the started activity come up before the caller inspects
                // device.current().
                device.idle();
                return;
            }
        }
        throw new AssertionError("no tile " + module);
    }

    /**
     * The cast throws ClassCastException if the MESSAGING tile opens anything other than
     * ChannelHistoryActivity.
     */
    public static ChannelHistoryActivity open(Device device) throws Exception {
        signIn(device);
        tapTile(device, "MESSAGING");
        return (ChannelHistoryActivity) device.current();
    }

    /** The channels the chat service (backend stand-in) keeps, oldest first: cid, type and extra data (JSON). */
    public static List<Map<String, Object>> channels() throws Exception {
        return AgencyServer.query("SELECT Cid AS \"cid\", ChannelType AS \"type\", ExtraData AS \"extraData\" FROM ChatChannel ORDER BY Seq");
    }

    /** The user ids of a channel's members as the chat service keeps them, in the order they joined. */
    public static List<Object> members(Object cid) throws Exception {
        List<Object> ids = new ArrayList<>();
        // Each row has only the UserID column, so the first value of the row map is the id.
        for (Map<String, Object> m : AgencyServer.query("SELECT UserID FROM ChatMember WHERE Cid = ? ORDER BY Seq", cid)) ids.add(m.values().iterator().next());
        return ids;
    }
}
