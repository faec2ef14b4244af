/*
 * Checks across two devices that a direct chat and its message, created by msmith on one device,
 * appear for tdriver on the other. The check covers both the list row and the opened chat. In
 * between, the server tables are read to confirm the channel and its two members were stored.
 */
package com.talbeno.android.streamchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.digitalagency.HomescreenActivity;
import device.Device;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With two users: the chat service (the backend stand-in) keeps the conversation, so the message msmith sends Tom
 * Driver in a new 1:1 chat is there when tdriver signs in on another device and opens Messaging.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedConversationTest {
    // each Device puts the backend stand-in back to its seed when made: both are made before anything is sent
    private final Device phone = new Device();
    private final Device otherPhone = new Device();

    @Test
    public void theOtherMemberSeesTheChannelAndTheMessage() throws Exception {
        MessagingSession.open(phone);
        phone.cmd("tap Messages");
        phone.cmd("tap add_click");
        phone.cmd("tap Driver Tom");
        phone.cmd("tap btnDone");
        phone.cmd("tap Mark Smith, Tom Driver");
        phone.cmd("type messageInputField see you at 9");
        phone.cmd("tap messageSendButton");
        assertTrue(phone.show(), phone.show().contains("Mark Smith: see you at 9"));
        // channels() is ordered by creation, and this is the only channel, so index 0 is the new
        // chat.
        String cid = MessagingSession.channels().get(0).get("cid").toString();
        assertEquals(List.of("msmith", "tdriver"), MessagingSession.members(cid));

        // The other user's sign-in answers No to push and goes Home, so Home must be current
        // before the tile tap.
        MessagingSession.signIn(otherPhone, "tdriver", "Cedar#2024x");
        assertTrue(otherPhone.show(), otherPhone.current() instanceof HomescreenActivity);
        MessagingSession.tapTile(otherPhone, "MESSAGING");
        otherPhone.cmd("tap Messages");
        // The list row shows the channel name and, on the next line, the latest message.
        assertTrue(otherPhone.show(), otherPhone.show().contains("Mark Smith, Tom Driver\nsee you at 9"));
        otherPhone.cmd("tap Mark Smith, Tom Driver see you at 9");
        assertTrue(otherPhone.show(), otherPhone.show().contains("Mark Smith: see you at 9"));
    }
}
