// Stand-in for Stream Chat NotificationHandler (not served as a usable jar): shows and dismisses chat notifications.
package io.getstream.chat.android.client.notifications.handler;

import io.getstream.chat.android.client.events.NewMessageEvent;
import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Message;
import io.getstream.chat.android.client.models.PushMessage;

public interface NotificationHandler {
    void showNotification(Channel channel, Message message);

    boolean onChatEvent(NewMessageEvent event);

    boolean onPushMessage(PushMessage message);

    void dismissChannelNotifications(String channelType, String channelId);

    void dismissAllNotifications();
}
