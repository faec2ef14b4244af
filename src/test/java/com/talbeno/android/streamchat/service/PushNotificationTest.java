/*
 * Drives one simulated device through the UI to check that direct-message pushes to tdriver follow
 * the push flag the server stores for that sign-in. tdriver signs in and accepts push, then signs
 * out so msmith can sign in on the same device. msmith clears that login history and toggles the
 * box twice, sending tdriver a message after each toggle. pushSetting reads the stored flag
 * straight from the server table, so every UI toggle is checked against the value it wrote, not
 * only against the checkbox.
 */
package com.talbeno.android.streamchat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.streamchat.ui.MessagingSession;
import com.talbeno.android.digitalagency.Screens;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * On one device: Tom Driver has signed in with push notifications on, so a message Mark Smith writes him in their chat
 * comes to this device as a push. With "Enable push" switched off in Settings the push is dropped and the box shows it
 * off; switched on again, the next message is shown as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Device device = new Device();

    /**
     * Reads EnableNotification of the UniqueDeviceLog row for LoginUserID 102 as an int. get(0)
     * fails if the query returns no rows, so the row must already exist from the sign-in at the
     * start of the test.
     */
    private static int pushSetting() throws Exception {
        return ((Number) AgencyServer.query("SELECT EnableNotification AS E FROM UniqueDeviceLog WHERE LoginUserID = 102").get(0).get("E")).intValue();
    }

    @Test
    public void pushesFollowTheSetting() throws Exception {
        Screens.signIn(device, "tdriver", "Cedar#2024x", null);
        device.cmd("tap Yes");                      // push notifications
        device.cmd("tap logout_click");
        device.cmd("tap Yes");
        MessagingSession.signIn(device);
        device.cmd("tap settings_click");
        device.cmd("tap imgDelete");                // Tom Driver's login history: push can't be set on a shared device
        device.cmd("tap Yes");
        device.cmd("tap Enable push notifications");
        // The first tap turns the box off: the rendered checkbox lacks the [checked] marker and
        // the server flag reads 0.
        assertTrue(device.show(), device.show().contains("#checkBoxEnablePush \"Enable push notifications\"\n"));
        assertEquals(0, pushSetting());
        device.cmd("back");

        device.cmd("tap Messaging");
        device.cmd("tap Messages");
        device.cmd("tap add_click");
        device.cmd("tap Driver Tom");
        device.cmd("tap btnDone");
        device.cmd("tap Mark Smith, Tom Driver");
        device.cmd("type messageInputField see you at 9");
        device.cmd("tap messageSendButton");
        assertTrue(device.show(), device.show().contains("Mark Smith: see you at 9"));
        // While the flag is 0 the message is delivered to the chat, but no line starting
        // "notification:" may appear in the rendered output.
        assertFalse(device.show(), device.show().contains("notification:"));

        device.cmd("back");
        device.cmd("back");
        device.cmd("tap settings_click");
        device.cmd("tap Enable push notifications");
        // The second tap turns the box back on in both places, so the next message must now
        // surface as a notification.
        assertTrue(device.show(), device.show().contains("#checkBoxEnablePush \"Enable push notifications\" [checked]"));
        assertEquals(1, pushSetting());
        device.cmd("back");
        device.cmd("tap Messaging");
        device.cmd("tap Messages");
        // The existing chat is reopened by its list row, whose text joins the member names with
        // the last message sent.
        device.cmd("tap Mark Smith, Tom Driver see you at 9");
        device.cmd("type messageInputField or at 10");
        device.cmd("tap messageSendButton");
        assertTrue(device.show(), device.show().contains("notification: Mark Smith: You have a new Direct message"));

        device.cmd("back");
        device.cmd("back");                         // Home, whose header also reads "Mark Smith"
        device.cmd("tap Mark Smith");               // the notification opens the chat list on its Messages tab
        assertTrue(device.show(), device.current() instanceof com.talbeno.android.streamchat.ui.ChannelHistoryActivity);
        // Tab position 1 is the second tab of simpleTabLayout, which confirms that tapping the
        // notification selects that tab.
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) device.current().findViewById(com.talbeno.android.digitalagency.R.id.simpleTabLayout)).getSelectedTabPosition());
    }
}
