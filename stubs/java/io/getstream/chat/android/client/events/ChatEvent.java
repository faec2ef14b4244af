// Stand-in for Stream Chat client events.ChatEvent (not served as a usable jar): something that changed a channel.
package io.getstream.chat.android.client.events;

import java.util.Date;

public class ChatEvent {

    private final String type;
    private final String cid;
    private final Date createdAt = new Date();

    public ChatEvent(String type, String cid) {
        this.type = type;
        this.cid = cid;
    }

    public String getType() {
        return type;
    }

    public String getCid() {
        return cid;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
