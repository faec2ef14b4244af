package com.talbeno.android.streamchat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.google.firebase.messaging.RemoteMessage;
import com.talbeno.android.streamchat.ui.ChannelHistoryActivity;
import com.talbeno.android.streamchat.ui.MessagingSession;
import app.sync.AppPreferences;
import device.Device;
import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Message;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * J88: a chat push for a channel of the signed-in user (push enabled at sign-in) is posted by PushNotifier; its tap opens
 * the messaging screen on the Messages tab with the channel's ids. With push switched off the push is dropped silently.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Device device = new Device();

    private static RemoteMessage push(Channel channel, String messageId) {
        return new RemoteMessage.Builder("app")
                .addData("channel", "{\"id\":\"" + channel.getId() + "\",\"type\":\"" + channel.getType() + "\"}")
                .addData("message", messageId).build();
    }

    @Test
    public void chatPushIsShownAndOpensTheChannel() throws Exception {
        MessagingSession.open(device);
        device.cmd("tap Messages");
        device.cmd("tap add_click");
        device.cmd("tap Doe Jane");
        device.cmd("tap btnDone");
        Channel channel = ChatClient.instance().channel(MessagingSession.channels().get(0).get("cid").toString()).watch().execute().data();
        Message hi = new Message();
        hi.setText("hi");
        ChatClient.instance().channel(channel.getCid()).sendMessage(hi).execute();

        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(push(channel, hi.getId()));
        List<Notification> shown = Shadows.shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Mark Smith", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ChannelHistoryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(channel.getId(), open.getStringExtra("EXTRA_CHANNEL_ID"));
        assertEquals("CHAT_MESSAGE", open.getStringExtra("TYPE"));
        device.launch(ChannelHistoryActivity.class, open);
        assertTrue(device.show(), device.show().contains("Mark Smith, Jane Doe\nhi"));

        new AppPreferences(app).setPushEnabled(false);
        service.onMessageReceived(push(channel, hi.getId()));
        assertEquals(1, Shadows.shadowOf(notifications).getAllNotifications().size());
    }
}
