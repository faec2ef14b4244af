// Stand-in for Stream Chat client events.NewMessageEvent (not served as a usable jar): a message added to a channel.
package io.getstream.chat.android.client.events;

import io.getstream.chat.android.client.models.Message;

public class NewMessageEvent extends ChatEvent {

    private final Message message;

    public NewMessageEvent(String cid, Message message) {
        super("message.new", cid);
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
