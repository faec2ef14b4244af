// Stand-in for Stream Chat client channel.ChannelClient (not served as a usable jar): member, message and delete calls
// on one channel of the ChatClient's store.
package io.getstream.chat.android.client.channel;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.call.Call;
import io.getstream.chat.android.client.events.NewMessageEvent;
import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Member;
import io.getstream.chat.android.client.models.Message;
import io.getstream.chat.android.client.models.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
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

    private User me() {
        User me = client.getCurrentUser();
        if (me == null) {
            throw new IllegalStateException("User must be connected first");
        }
        return me;
    }

    public Call<Channel> watch() {
        return new Call<>(() -> client.requireChannel(getCid()));
    }

    /** Adds the users; a given system message is posted to the channel too. */
    public Call<Channel> addMembers(List<String> memberIds, Message systemMessage) {
        return new Call<>(() -> {
            me();
            Channel channel = client.requireChannel(getCid());
            client.change(getCid(), "member.added", () -> {
                for (String id : memberIds) {
                    if (!ChatClient.isMember(channel, id)) {
                        channel.getMembers().add(new Member(client.user(id), "member"));
                    }
                }
                channel.setUpdatedAt(new Date());
                return null;
            });
            if (systemMessage != null) post(channel, systemMessage);
            return channel;
        });
    }

    public Call<Channel> removeMembers(List<String> memberIds, Message systemMessage) {
        return new Call<>(() -> {
            me();
            Channel channel = client.requireChannel(getCid());
            client.change(getCid(), "member.removed", () -> {
                channel.getMembers().removeIf(m -> memberIds.contains(m.getUserId()));
                channel.setUpdatedAt(new Date());
                return null;
            });
            if (systemMessage != null) post(channel, systemMessage);
            return channel;
        });
    }

    public Call<Channel> delete() {
        return new Call<>(() -> {
            User me = me();
            Channel channel = client.requireChannel(getCid());
            boolean owner = false;
            for (Member m : channel.getMembers()) {
                owner |= m.getUserId().equals(me.getId()) && "owner".equalsIgnoreCase(m.getChannelRole());
            }
            if (!owner && !"admin".equalsIgnoreCase(me.getRole())) {
                throw new IllegalStateException("User " + me.getId() + " is not allowed to delete channel " + getCid());
            }
            client.change(getCid(), "channel.deleted", () -> {
                client.deleteChannel(getCid());
                return null;
            });
            return channel;
        });
    }

    public Call<Message> sendMessage(Message message) {
        return new Call<>(() -> {
            User me = me();
            Channel channel = client.requireChannel(getCid());
            if (!ChatClient.isMember(channel, me.getId())) {
                throw new IllegalStateException("User " + me.getId() + " is not a member of " + getCid());
            }
            message.setUser(me);
            return post(channel, message);
        });
    }

    public Call<Message> updateMessage(Message message) {
        return new Call<>(() -> {
            me();
            Channel channel = client.requireChannel(getCid());
            return client.change(getCid(), "message.updated", () -> {
                for (Message m : channel.getMessages()) {
                    if (m.getId().equals(message.getId())) {
                        m.setText(message.getText());
                        m.setUpdatedAt(new Date());
                        return m;
                    }
                }
                throw new IllegalArgumentException("Message " + message.getId() + " does not exist");
            });
        });
    }

    public List<Message> messages() {
        return new ArrayList<>(client.requireChannel(getCid()).getMessages());
    }

    private Message post(Channel channel, Message message) {
        Date now = new Date();
        client.change(getCid(), "message.new", () -> {
            if (message.getId() == null || message.getId().isEmpty()) message.setId(UUID.randomUUID().toString());
            message.setCid(getCid());
            message.setCreatedAt(now);
            channel.getMessages().add(message);
            channel.setLastMessageAt(now);
            channel.setUpdatedAt(now);
            return null;
        });
        client.emit(new NewMessageEvent(getCid(), message));
        return message;
    }
}
