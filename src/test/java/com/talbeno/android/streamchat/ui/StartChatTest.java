/*
 * Walks msmith through creating a direct chat and a named group channel, sending a message in
 * each. After each step the channel type, its extra data, the member order and the stored message
 * are checked on the server. A layout pass at phone size confirms the new channel's row fits on
 * screen. Trying to save the group without a name must raise the refusal dialog first.
 */
package com.talbeno.android.streamchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * msmith opens Messaging, starts a 1:1 chat with Jane Doe (listed under Messages) and a "Night shift" channel with two colleagues, and chats;
 * a channel without a name is refused by the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChatTest {
    private final Device device = new Device();

    @Test
    public void directAndGroupChat() throws Exception {
        MessagingSession.open(device);

        // 1:1: Messages tab -> new chat with Jane Doe -> the chat opens; "hi" is sent and shown
        device.cmd("tap Messages");
        device.cmd("tap add_click");
        device.cmd("tap Doe Jane");
        device.cmd("tap btnDone");
        // The new direct chat is listed by both members' names.
        assertTrue(device.show(), device.show().contains("Mark Smith, Jane Doe"));
        device.cmd("tap Mark Smith, Jane Doe");
        assertTrue(device.show(), device.current() instanceof ChatActivity);
        assertTrue(device.show(), device.show().contains("\"Jane Doe\"")); // the header names the other member
        device.cmd("type messageInputField hi");
        device.cmd("tap messageSendButton");
        assertTrue(device.show(), device.show().contains("Mark Smith: hi"));
        device.cmd("back");
        // channels() orders by creation sequence, so index 0 is this direct chat and index 1 later
        // is the group.
        Map<String, Object> direct = MessagingSession.channels().get(0);
        assertEquals("messaging", direct.get("type"));
        assertEquals(List.of("msmith", "jdoe"), MessagingSession.members(direct.get("cid")));

        // group: Channels tab -> no name is refused -> "Night shift" with Jane Doe and Beth Baker
        device.cmd("tap Channels");
        device.cmd("tap add_click");
        device.cmd("tap Doe Jane");
        device.cmd("tap Baker Beth");
        device.cmd("tap btnDone");
        // Saving with members picked but no name raises this dialog, and no channel is created
        // yet.
        assertTrue(device.show().contains("Please enter channel name"));
        device.cmd("tap btnOk");
        device.cmd("type editTextGroupName Night shift");
        device.cmd("tap btnDone");
        assertTrue(device.current() instanceof ChannelHistoryActivity);
        // on a phone's screen the new channel's row is shown whole
        View screen = device.current().getWindow().getDecorView();
        // Measures and lays out the window at 480x800 so the views have real bounds. A visible
        // height equal to the row's full height means no part of the row is clipped.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        View row = device.find("Night shift");
        Rect seen = new Rect();
        assertTrue(seen.toString(), row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight());
        device.cmd("tap Night shift");
        // The opened group's header counts the creator plus the two picked members.
        assertTrue(device.show(), device.show().contains("3 members"));
        device.cmd("type messageInputField hi team");
        device.cmd("tap messageSendButton");
        Map<String, Object> team = MessagingSession.channels().get(1);
        assertEquals("team", team.get("type"));
        assertTrue(team.get("extraData").toString(), team.get("extraData").toString().contains("\"name\":\"Night shift\""));
        assertEquals(List.of("msmith", "jdoe", "bbroker"), MessagingSession.members(team.get("cid")));
        // Each query row is a single-column map, so its first value is the stored message text.
        assertEquals("hi team", AgencyServer.query("SELECT MessageText FROM ChatMessage WHERE Cid = ? AND UserID = 'msmith'", team.get("cid"))
                .get(0).values().iterator().next());
    }
}
