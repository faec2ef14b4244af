/*
 * Exercises channel management through the UI as msmith and checks each step against the member
 * and channel tables the chat service keeps. The first test creates a two-member channel, renames
 * it, adds and removes a member, then leaves. The second test deletes a channel and confirms on a
 * second device that tdriver no longer sees it. Both devices are fields, so they are constructed
 * before either test body runs. Server state is read through MessagingSession.channels and
 * members.
 */
package com.talbeno.android.streamchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The owner of "Night shift" renames it, adds a member through AddMemberActivity (people
 * already in the channel are not offered), removes another and leaves it, after which the channel is gone from the Channels list.
 * Its creator deletes a channel, and it is gone for the other member too.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageChannelTest {
    // each Device puts the backend stand-in back to its seed when made: both are made first
    private final Device device = new Device();
    private final Device otherPhone = new Device();

    @Test
    public void renameAddMemberAndLeave() throws Exception {
        MessagingSession.open(device);
        device.cmd("tap Channels");
        device.cmd("tap add_click");
        device.cmd("type editTextGroupName Night shift");
        device.cmd("tap Doe Jane");
        device.cmd("tap btnDone");

        device.cmd("tap channelMoreOptions");
        // Right after creation the header counts the creator and the one picked member.
        assertTrue(device.show(), device.show().contains("2 Members,1 Online"));
        device.cmd("tap Update Channel Name");
        device.cmd("type editFriendlyName Day shift");
        device.cmd("tap btnYes");
        assertTrue(device.show(), device.show().contains("\"Day shift\""));

        device.cmd("tap channelMoreOptions");
        device.cmd("tap Add Member");
        assertTrue(device.current() instanceof AddMemberActivity);
        String picker = device.show();
        // The picker must not offer jdoe, who is already a member.
        assertFalse(picker, picker.contains("Doe Jane"));
        assertTrue(picker, picker.contains("Channel - Day shift"));
        device.cmd("tap Baker Beth");
        device.cmd("tap btnDone");
        Map<String, Object> channel = MessagingSession.channels().get(0);
        // members() orders by join sequence, so the member added last is listed last.
        assertEquals(List.of("msmith", "jdoe", "bbroker"), MessagingSession.members(channel.get("cid")));
        // The rename is stored as a name key in the channel's JSON extra data, not as a separate
        // column.
        assertTrue(channel.get("extraData").toString(), channel.get("extraData").toString().contains("\"name\":\"Day shift\""));

        device.cmd("tap channelMoreOptions");
        device.cmd("tap Remove Member");
        // cmd returns an empty string for this tap, and any other text fails the assertion with
        // that text shown. The confirmation then removes the member added last.
        assertEquals("", device.cmd("tap imageViewRemove#2"));
        device.cmd("tap Yes");
        assertEquals(List.of("msmith", "jdoe"), MessagingSession.members(channel.get("cid")));

        device.cmd("tap channelMoreOptions");
        device.cmd("tap Leave Channel");
        device.cmd("tap Yes");
        assertTrue(device.show().contains("toast: Left Channel"));
        assertFalse(device.show().contains("Day shift"));
        // Leaving removes only msmith, so the channel stays on the server with jdoe while it
        // disappears from msmith's list.
        assertEquals(List.of("jdoe"), MessagingSession.members(channel.get("cid")));
    }

    @Test
    public void theCreatorDeletesTheChannelForEveryMember() throws Exception {
        MessagingSession.open(device);
        device.cmd("tap Channels");
        device.cmd("tap add_click");
        device.cmd("type editTextGroupName Night shift");
        device.cmd("tap Driver Tom");
        device.cmd("tap btnDone");
        // The cid is captured before deletion because the channel row will no longer exist
        // afterwards.
        Object cid = MessagingSession.channels().get(0).get("cid");
        assertEquals(List.of("msmith", "tdriver"), MessagingSession.members(cid));

        device.cmd("tap channelMoreOptions");
        device.cmd("tap Delete");
        device.cmd("tap btnOk");
        assertTrue(device.show(), device.show().contains("toast: Channel Deleted"));
        assertFalse(device.show().contains("Night shift"));
        // Deletion removes the channel row itself, not just msmith's membership.
        assertTrue(MessagingSession.channels().isEmpty());

        // tdriver checks the Channels list on the second device, so the test covers the other
        // member's view as well as the creator's.
        MessagingSession.signIn(otherPhone, "tdriver", "Cedar#2024x");
        MessagingSession.tapTile(otherPhone, "MESSAGING");
        otherPhone.cmd("tap Channels");
        assertFalse(otherPhone.show(), otherPhone.show().contains("Night shift"));
    }
}
