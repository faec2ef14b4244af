// Stand-in for Stream Chat ChatClient (+Builder) (not served as a usable jar): the connected user, and the channels,
// members, messages and devices, kept in memory for the life of the app's process (two users signed in to one run see one
// conversation); calls return Calls whose results arrive on the main thread,
// and listeners hear about every change.
package io.getstream.chat.android.client;

import android.content.Context;

import io.getstream.chat.android.client.api.models.QueryChannelsRequest;
import io.getstream.chat.android.client.call.Call;
import io.getstream.chat.android.client.channel.ChannelClient;
import io.getstream.chat.android.client.events.ChatEvent;
import io.getstream.chat.android.client.logger.ChatLogLevel;
import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.ConnectionData;
import io.getstream.chat.android.client.models.Device;
import io.getstream.chat.android.client.models.Member;
import io.getstream.chat.android.client.models.Message;
import io.getstream.chat.android.client.models.PushMessage;
import io.getstream.chat.android.client.models.User;
import io.getstream.chat.android.client.notifications.handler.NotificationConfig;
import io.getstream.chat.android.client.notifications.handler.NotificationHandler;
import io.getstream.chat.android.client.plugin.factory.PluginFactory;
import io.getstream.chat.android.client.utils.observable.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

public class ChatClient {

    private static ChatClient instance;

    // the in-memory store
    private static final Map<String, Channel> channels = new LinkedHashMap<>();
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final List<Device> devices = new ArrayList<>();

    private final String apiKey;
    private final Context appContext;
    private final NotificationConfig notificationConfig;
    private final NotificationHandler notificationHandler;
    private final List<PluginFactory> plugins;
    private final List<ChatEventListener<ChatEvent>> listeners = new CopyOnWriteArrayList<>();
    private User currentUser;
    private boolean socketConnected;

    private ChatClient(Builder b) {
        apiKey = b.apiKey;
        appContext = b.appContext;
        notificationConfig = b.notificationConfig;
        notificationHandler = b.notificationHandler;
        plugins = b.plugins;
    }

    /** The client lives as long as the app's process: a client built for another Application instance is gone. */
    private static boolean current() {
        return instance != null && instance.appContext == android.app.ActivityThread.currentApplication();
    }

    public static ChatClient instance() {
        if (!current()) {
            throw new IllegalStateException("ChatClient.Builder::build() must be called before obtaining ChatClient instance");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return current();
    }

    /** A chat push: the handler shows it unless it handles the push itself. */
    public static void handlePushMessage(PushMessage pushMessage) {
        ChatClient client = instance();
        if (client.notificationHandler == null || client.notificationHandler.onPushMessage(pushMessage)) {
            return;
        }
        synchronized (channels) {
            Channel channel = channels.get(pushMessage.getChannelType() + ":" + pushMessage.getChannelId());
            if (channel == null) return;
            for (Message m : channel.getMessages()) {
                if (m.getId().equals(pushMessage.getMessageId())) {
                    client.notificationHandler.showNotification(channel, m);
                    return;
                }
            }
        }
    }

    public String getApiKey() {
        return apiKey;
    }

    public Call<ConnectionData> connectUser(User user, String token) {
        return new Call<>(() -> {
            if (user == null || user.getId() == null || user.getId().isEmpty()) {
                throw new IllegalArgumentException("User id is required to connect");
            }
            if (token == null || token.isEmpty()) {
                throw new IllegalArgumentException("A user token is required to connect " + user.getId());
            }
            synchronized (channels) {
                user.setOnline(true);
                User known = users.get(user.getId());
                if (known != null && known != user) {
                    // the members already holding this user see its name and presence
                    known.getExtraData().putAll(user.getExtraData());
                    known.setOnline(true);
                }
                users.put(user.getId(), user);
            }
            currentUser = user;
            socketConnected = true;
            emit(new ChatEvent("connection.connected", null));
            return new ConnectionData(user, UUID.randomUUID().toString());
        });
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /** Closes the live connection; the user stays set and calls keep working. */
    public void disconnectSocket() {
        socketConnected = false;
    }

    public void reconnectSocket() {
        socketConnected = currentUser != null;
    }

    public boolean isSocketConnected() {
        return socketConnected;
    }

    public void disconnect() {
        if (currentUser != null) {
            currentUser.setOnline(false);
        }
        currentUser = null;
        socketConnected = false;
        emit(new ChatEvent("connection.disconnected", null));
    }

    private User requireUser() {
        if (currentUser == null) {
            throw new IllegalStateException("User must be connected first");
        }
        return currentUser;
    }

    /** A new channel (an empty id makes a distinct channel from the member list) or the existing one. */
    public Call<Channel> createChannel(String channelType, String channelId, List<String> memberIds, Map<String, Object> extraData) {
        return new Call<>(() -> {
            User me = requireUser();
            TreeSet<String> ids = new TreeSet<>(memberIds);
            String id = channelId == null || channelId.isEmpty()
                    ? "!members-" + Integer.toHexString(String.join(",", ids).hashCode()) : channelId;
            Channel channel;
            synchronized (channels) {
                channel = channels.get(channelType + ":" + id);
                if (channel == null) {
                    channel = new Channel();
                    channel.setType(channelType);
                    channel.setId(id);
                    channel.setCreatedBy(me);
                    channel.setCreatedAt(new Date());
                    channel.setUpdatedAt(channel.getCreatedAt());
                    channel.getExtraData().putAll(extraData);
                    channel.getMembers().add(new Member(me, "owner"));
                    for (String memberId : memberIds) {
                        if (!memberId.equals(me.getId())) {
                            channel.getMembers().add(new Member(user(memberId), "member"));
                        }
                    }
                    channels.put(channel.getCid(), channel);
                }
            }
            emit(new ChatEvent("channel.created", channel.getCid()));
            return channel;
        });
    }

    public Call<List<Channel>> queryChannels(QueryChannelsRequest request) {
        return new Call<>(() -> {
            requireUser();
            List<Channel> found = new ArrayList<>();
            synchronized (channels) {
                for (Channel c : channels.values()) {
                    if (request.filter == null || request.filter.matches(c)) found.add(c);
                }
            }
            found.sort(request.querySort.toChannelComparator());
            int from = Math.min(request.offset, found.size());
            int to = request.limit > 0 ? Math.min(found.size(), from + request.limit) : found.size();
            return new ArrayList<>(found.subList(from, to));
        });
    }

    public Call<Channel> updateChannelPartial(String channelType, String channelId, Map<String, Object> set, List<String> unset) {
        return new Call<>(() -> {
            requireUser();
            Channel channel = requireChannel(channelType + ":" + channelId);
            synchronized (channels) {
                channel.getExtraData().putAll(set);
                for (String key : unset) channel.getExtraData().remove(key);
                channel.setUpdatedAt(new Date());
            }
            emit(new ChatEvent("channel.updated", channel.getCid()));
            return channel;
        });
    }

    public Call<Unit> addDevice(Device device) {
        return new Call<>(() -> {
            requireUser();
            synchronized (channels) {
                devices.removeIf(d -> d.getToken().equals(device.getToken()));
                devices.add(device);
            }
            return Unit.INSTANCE;
        });
    }

    public List<Device> getDevices() {
        synchronized (channels) {
            return new ArrayList<>(devices);
        }
    }

    /** Messages whose text holds the query, in the current user's channels, newest first. */
    public Call<List<Message>> searchMessages(String query) {
        return new Call<>(() -> {
            User me = requireUser();
            List<Message> found = new ArrayList<>();
            String q = query.toLowerCase();
            synchronized (channels) {
                for (Channel c : channels.values()) {
                    if (!isMember(c, me.getId())) continue;
                    for (Message m : c.getMessages()) {
                        if (m.getText().toLowerCase().contains(q)) found.add(m);
                    }
                }
            }
            found.sort((a, b) -> b.getCreatedAt().compareTo(a.getCreatedAt()));
            return found;
        });
    }

    public ChannelClient channel(String channelType, String channelId) {
        return new ChannelClient(channelType, channelId, this);
    }

    public ChannelClient channel(String cid) {
        int colon = cid.indexOf(':');
        return channel(cid.substring(0, colon), cid.substring(colon + 1));
    }

    public Disposable subscribe(ChatEventListener<ChatEvent> listener) {
        listeners.add(listener);
        return new Disposable() {
            @Override
            public boolean isDisposed() {
                return !listeners.contains(listener);
            }

            @Override
            public void dispose() {
                listeners.remove(listener);
            }
        };
    }

    // ----- store access for ChannelClient -----

    /** The channel with this cid from the store, or an exception. */
    public Channel requireChannel(String cid) {
        synchronized (channels) {
            Channel channel = channels.get(cid);
            if (channel == null) {
                throw new IllegalArgumentException("Channel " + cid + " does not exist");
            }
            return channel;
        }
    }

    /** Runs a change on the store under its lock, then tells the listeners. */
    public <T> T change(String cid, String eventType, java.util.function.Supplier<T> change) {
        T result;
        synchronized (channels) {
            result = change.get();
        }
        emit(new ChatEvent(eventType, cid));
        return result;
    }

    public void deleteChannel(String cid) {
        synchronized (channels) {
            channels.remove(cid);
        }
    }

    public User user(String id) {
        synchronized (channels) {
            User u = users.get(id);
            if (u == null) {
                // a user who has not connected yet is shown by its id
                u = new User(id);
                u.getExtraData().put("name", id);
                users.put(id, u);
            }
            return u;
        }
    }

    public static boolean isMember(Channel channel, String userId) {
        for (Member m : channel.getMembers()) {
            if (m.getUserId().equals(userId)) return true;
        }
        return false;
    }

    public void emit(ChatEvent event) {
        for (ChatEventListener<ChatEvent> l : listeners) {
            l.onEvent(event);
        }
    }

    public static class Builder {
        private final String apiKey;
        private final Context appContext;
        private NotificationConfig notificationConfig;
        private NotificationHandler notificationHandler;
        private ChatLogLevel logLevel = ChatLogLevel.NOTHING;
        private final List<PluginFactory> plugins = new ArrayList<>();

        public Builder(String apiKey, Context appContext) {
            this.apiKey = apiKey;
            this.appContext = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        }

        public Builder notifications(NotificationConfig config, NotificationHandler handler) {
            notificationConfig = config;
            notificationHandler = handler;
            return this;
        }

        public Builder logLevel(ChatLogLevel level) {
            logLevel = level;
            return this;
        }

        public Builder withPlugin(PluginFactory plugin) {
            plugins.add(plugin);
            return this;
        }

        public ChatClient build() {
            if (!current()) {
                // a new process starts with an empty in-memory store
                synchronized (channels) {
                    channels.clear();
                    users.clear();
                    devices.clear();
                }
            }
            ChatClient client = new ChatClient(this);
            instance = client;
            return client;
        }
    }

    public static List<Channel> snapshot() {
        synchronized (channels) {
            return Collections.unmodifiableList(new ArrayList<>(channels.values()));
        }
    }
}
