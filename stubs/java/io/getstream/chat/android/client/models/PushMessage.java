// Stand-in for Stream Chat client models.PushMessage (not served as a usable jar): the ids a chat push carries.
package io.getstream.chat.android.client.models;

public class PushMessage {

    private final String messageId;
    private final String channelId;
    private final String channelType;

    public PushMessage(String messageId, String channelId, String channelType) {
        this.messageId = messageId;
        this.channelId = channelId;
        this.channelType = channelType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelType() {
        return channelType;
    }
}
