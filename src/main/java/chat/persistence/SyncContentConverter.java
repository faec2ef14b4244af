/*
 * Converts a message's pending sync content to and from JSON with Gson.
 */
package chat.persistence;

import com.google.gson.Gson;

import io.getstream.chat.android.client.models.MessageSyncContent;

/** Stores what is left to sync of a message as JSON. */
public final class SyncContentConverter {
    private final Gson gson = new Gson();

    public MessageSyncContent fromDb(String data) {
        // Null stays null both ways; unlike the list and map converters, there is no empty
        // default.
        return data == null ? null : gson.fromJson(data, MessageSyncContent.class);
    }

    public String toDb(MessageSyncContent content) {
        return content == null ? null : gson.toJson(content);
    }
}
