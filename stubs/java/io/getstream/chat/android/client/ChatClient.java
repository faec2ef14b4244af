// Stand-in for Stream Chat ChatClient (+Builder) (not served as a usable jar): the connected user; the channels, members,
// messages and devices are kept by the chat service, whose stand-in is the backend stand-in at the setting agency.server
// (/chat/* endpoints, stubs/server methods/messaging.xml), so every user sees one conversation; calls return Calls whose
// results arrive on the main thread, and listeners hear about every change this client makes.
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

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import kotlin.Unit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChatClient {

    private static ChatClient instance;

    private static final OkHttpClient http = new OkHttpClient();
    private static final Gson gson = new Gson();

    private final String apiKey;
    private final Context appContext;
    private final NotificationConfig notificationConfig;
    private final NotificationHandler notificationHandler;
    private final List<PluginFactory> plugins;
    private final List<ChatEventListener<ChatEvent>> listeners = new CopyOnWriteArrayList<>();
    private User currentUser;
    private String token;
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
        // Unlike Stream, whose client stays until the process ends, a client built for an earlier
        // Application object counts as absent here, so instance() throws until build() runs again.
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
        Channel channel;
        try {
            // The whole channel list is fetched to find one message; a missing channel, a missing
            // user or an unknown message id shows nothing, silently.
            channel = client.requireChannel(pushMessage.getChannelType() + ":" + pushMessage.getChannelId());
        } catch (Exception gone) {
            return; // no such channel (any more), or no user to read it as
        }
        for (Message m : channel.getMessages()) {
            if (m.getId().equals(pushMessage.getMessageId())) {
                client.notificationHandler.showNotification(channel, m);
                return;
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
            // the service checks the token and keeps the user's name and presence for the members who see it
            call(user, token, "POST", "users", Map.of("extraData", gson.toJson(user.getExtraData()), "online", 1));
            user.setOnline(true);
            currentUser = user;
            this.token = token;
            socketConnected = true;
            emit(new ChatEvent("connection.connected", null));
            // The connection id is a random UUID made here, not one returned by a server socket.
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
            try {
                api("POST", "users", Map.of("extraData", gson.toJson(currentUser.getExtraData()), "online", 0));
            } catch (IOException e) {
                e.printStackTrace();
            }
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
            if (find(channelType + ":" + id) == null) {
                api("POST", "channels/" + channelType + "/" + id, Map.of("extraData", gson.toJson(extraData)));
                List<String> others = new ArrayList<>(memberIds);
                others.remove(me.getId());
                api("POST", "channels/" + channelType + "/" + id + "/members", others);
            }
            Channel channel = requireChannel(channelType + ":" + id);
            // channel.created is emitted even when the channel already existed.
            emit(new ChatEvent("channel.created", channel.getCid()));
            return channel;
        });
    }

    public Call<List<Channel>> queryChannels(QueryChannelsRequest request) {
        return new Call<>(() -> {
            requireUser();
            List<Channel> found = new ArrayList<>();
            // Filtering, sorting and paging run on the client over every channel the service
            // returns; an offset past the end gives an empty list, and a limit of 0 or less gives
            // all the rest.
            for (Channel c : channels()) {
                if (request.filter == null || request.filter.matches(c)) found.add(c);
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
            // set and unset are merged into the local copy, and then the whole extraData is sent
            // back rather than the two lists Stream's API takes.
            channel.getExtraData().putAll(set);
            for (String key : unset) channel.getExtraData().remove(key);
            api("PUT", "channels/" + channelType + "/" + channelId, Map.of("extraData", gson.toJson(channel.getExtraData())));
            channel.setUpdatedAt(new Date());
            emit(new ChatEvent("channel.updated", channel.getCid()));
            return channel;
        });
    }

    public Call<Unit> addDevice(Device device) {
        return new Call<>(() -> {
            Map<String, Object> body = new HashMap<>();
            body.put("deviceToken", device.getToken());
            body.put("pushProvider", String.valueOf(device.getPushProvider()));
            body.put("providerName", device.getProviderName());
            api("POST", "devices", body);
            return Unit.INSTANCE;
        });
    }

    /** Messages whose text holds the query, in the current user's channels, newest first. */
    public Call<List<Message>> searchMessages(String query) {
        return new Call<>(() -> {
            User me = requireUser();
            List<Message> found = new ArrayList<>();
            // A plain case-insensitive substring match over the user's channels, in place of
            // Stream's filter-based search request.
            String q = query.toLowerCase();
            for (Channel c : channels()) {
                if (!isMember(c, me.getId())) continue;
                for (Message m : c.getMessages()) {
                    if (m.getText().toLowerCase().contains(q)) found.add(m);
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

    // ----- the chat service (backend stand-in) -----

    /** One call of the chat service as the connected user: a JSON body in, the JSON answer out; an error answer throws. */
    public JsonElement api(String verb, String path, Object body) throws IOException {
        return call(requireUser(), token, verb, path, body);
    }

    private JsonElement call(User user, String token, String verb, String path, Object body) throws IOException {
        String base = (System.getProperty("agency.server", "https://chat.example/") + "/").replaceAll("/+$", "/");
        HttpUrl url = HttpUrl.get(base).newBuilder().addPathSegment("chat").addPathSegments(path)
                .addQueryParameter("api_key", apiKey).addQueryParameter("user_id", user.getId())
                .addQueryParameter("token", token).build();
        RequestBody content = "GET".equals(verb) ? null
                : RequestBody.create(gson.toJson(body == null ? Map.of() : body), MediaType.get("application/json; charset=utf-8"));
        try (Response response = http.newCall(new Request.Builder().url(url).method(verb, content).build()).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
            if (!response.isSuccessful()) {
                JsonElement message = json != null && json.isJsonObject() ? json.getAsJsonObject().get("message") : null;
                throw new IOException(message != null ? message.getAsString() : "Chat service answered " + response.code());
            }
            return json;
        }
    }

    /** Every channel the service keeps, with its members and messages (a null value is left out of the answer). */
    private List<Channel> channels() throws IOException {
        List<Channel> list = new ArrayList<>();
        for (JsonElement e : api("GET", "channels", null).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Channel c = new Channel();
            c.setType(o.get("type").getAsString());
            c.setId(o.get("id").getAsString());
            c.setExtraData(map(o.get("extraData")));
            c.setCreatedBy(new User(o.get("createdBy").getAsString()));
            c.setCreatedAt(date(o.get("createdAt")));
            c.setUpdatedAt(date(o.get("updatedAt")));
            c.setLastMessageAt(date(o.get("lastMessageAt")));
            for (JsonElement m : o.getAsJsonArray("members")) {
                JsonObject mo = m.getAsJsonObject();
                c.getMembers().add(new Member(user(mo.get("id"), mo.get("extraData"), mo.get("online")), mo.get("role").getAsString()));
            }
            for (JsonElement m : o.getAsJsonArray("messages")) {
                JsonObject mo = m.getAsJsonObject();
                Message msg = new Message(mo.has("text") ? mo.get("text").getAsString() : "");
                msg.setId(mo.get("id").getAsString());
                msg.setCid(c.getCid());
                msg.setParentId(mo.has("parentId") ? mo.get("parentId").getAsString() : null);
                msg.getExtraData().putAll(map(mo.get("extraData")));
                msg.setUser(user(mo.get("userId"), mo.get("userExtraData"), mo.get("userOnline")));
                msg.setCreatedAt(date(mo.get("createdAt")));
                msg.setUpdatedAt(date(mo.get("updatedAt")));
                c.getMessages().add(msg);
            }
            list.add(c);
        }
        return list;
    }

    /** The channel with this cid, or null. */
    private Channel find(String cid) throws IOException {
        for (Channel c : channels()) {
            if (c.getCid().equals(cid)) return c;
        }
        return null;
    }

    /** The channel with this cid from the service, or an exception. */
    public Channel requireChannel(String cid) throws IOException {
        Channel channel = find(cid);
        if (channel == null) {
            throw new IllegalArgumentException("Channel " + cid + " does not exist");
        }
        return channel;
    }

    /** A user as the service knows it; one who has not connected yet is shown by its id. */
    private static User user(JsonElement id, JsonElement extraData, JsonElement online) {
        User u = new User(id.getAsString());
        u.setExtraData(map(extraData));
        u.getExtraData().putIfAbsent("name", u.getId());
        u.setOnline(online.getAsInt() == 1);
        return u;
    }

    private static Map<String, Object> map(JsonElement json) {
        Map<String, Object> m = json == null || json.isJsonNull() ? null
                : gson.fromJson(json.getAsString(), new TypeToken<HashMap<String, Object>>() { }.getType());
        return m != null ? m : new HashMap<>();
    }

    public static Date date(JsonElement json) {
        // Timestamp.valueOf takes yyyy-mm-dd hh:mm:ss[.fff] and reads it in the JVM's default time
        // zone; any other format throws IllegalArgumentException.
        return json == null || json.isJsonNull() ? null : new Date(Timestamp.valueOf(json.getAsString()).getTime());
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

        /**
         * The level is stored, but nothing in this stub logs by it.
         */
        public Builder logLevel(ChatLogLevel level) {
            logLevel = level;
            return this;
        }

        /**
         * Plugin factories are kept but never invoked in this stub.
         */
        public Builder withPlugin(PluginFactory plugin) {
            plugins.add(plugin);
            return this;
        }

        public ChatClient build() {
            ChatClient client = new ChatClient(this);
            instance = client;
            return client;
        }
    }
}
