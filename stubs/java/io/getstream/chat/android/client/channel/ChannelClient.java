// Stand-in for Stream Chat client channel.ChannelClient (not served as a usable jar): member, message and delete calls
// on one channel, made to the chat service through the ChatClient.
package io.getstream.chat.android.client.channel;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.call.Call;
import io.getstream.chat.android.client.events.ChatEvent;
import io.getstream.chat.android.client.events.NewMessageEvent;
import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Message;
import io.getstream.chat.android.client.models.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChannelClient {

    private final String channelType;
    private final String channelId;
    private final ChatClient client;

    public ChannelClient(String channelType, String channelId, ChatClient client) {
        this.channelType = channelType;
        this.channelId = channelId;
        this.client = client;
    }

    public String getCid() {
        return channelType + ":" + channelId;
    }

    private String path() {
        return "channels/" + channelType + "/" + channelId;
    }

    private User me() {
        User me = client.getCurrentUser();
        if (me == null) {
            throw new IllegalStateException("User must be connected first");
        }
        return me;
    }

    public Call<Channel> watch() {
        // Only looks the channel up through the client, whereas Stream Chat's watch also
        // subscribes the connection to the channel's events.
        return new Call<>(() -> client.requireChannel(getCid()));
    }

    /** Adds the users; a given system message is posted to the channel too. */
    public Call<Channel> addMembers(List<String> memberIds, Message systemMessage) {
        return new Call<>(() -> {
            me();
            client.api("POST", path() + "/members", memberIds);
            client.emit(new ChatEvent("member.added", getCid()));
            if (systemMessage != null) post(systemMessage);
            return client.requireChannel(getCid());
        });
    }

    public Call<Channel> removeMembers(List<String> memberIds, Message systemMessage) {
        return new Call<>(() -> {
            me();
            client.api("DELETE", path() + "/members", memberIds);
            client.emit(new ChatEvent("member.removed", getCid()));
            if (systemMessage != null) post(systemMessage);
            return client.requireChannel(getCid());
        });
    }

    public Call<Channel> delete() {
        return new Call<>(() -> {
            // This stub checks the right to delete itself and throws, whereas in Stream Chat the
            // server decides and the call returns an error result.
            User me = me();
            Channel channel = client.requireChannel(getCid());
            // the channel's owner is the user who created it (a member or not by now), or an admin
            if (!me.getId().equals(channel.getCreatedBy().getId()) && !"admin".equalsIgnoreCase(me.getRole())) {
                throw new IllegalStateException("User " + me.getId() + " is not allowed to delete channel " + getCid());
            }
            client.api("DELETE", path(), null);
            client.emit(new ChatEvent("channel.deleted", getCid()));
            return channel;
        });
    }

    public Call<Message> sendMessage(Message message) {
        return new Call<>(() -> {
            message.setUser(me());
            return post(message);
        });
    }

    public Call<Message> updateMessage(Message message) {
        return new Call<>(() -> {
            me();
            message.setUpdatedAt(ChatClient.date(client.api("PUT", "messages/" + message.getId(), Map.of("text", message.getText()))));
            client.emit(new ChatEvent("message.updated", getCid()));
            return message;
        });
    }

    public List<Message> messages() throws IOException {
        return new ArrayList<>(client.requireChannel(getCid()).getMessages());
    }

    private Message post(Message message) throws IOException {
        if (message.getId() == null || message.getId().isEmpty()) message.setId(UUID.randomUUID().toString());
        message.setCid(getCid());
        Map<String, Object> body = new HashMap<>();
        body.put("messageId", message.getId());
        body.put("text", message.getText());
        body.put("parentId", message.getParentId());
        body.put("extraData", new com.google.gson.Gson().toJson(message.getExtraData()));
        message.setCreatedAt(ChatClient.date(client.api("POST", path() + "/messages", body)));
        client.emit(new NewMessageEvent(getCid(), message));
        return message;
    }
}
