/*
 * Converts per-type integer maps to and from JSON text, using one Gson instance per converter.
 */
package chat.persistence;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/** Stores reaction counts and scores by type as a JSON object; a NULL column reads back as an empty map. */
public final class ReactionCountsConverter {
    private final Gson gson = new Gson();

    public Map<String, Integer> fromDb(String data) {
        if (data == null || data.isEmpty()) {
            return new HashMap<>();
        }
        // The type token makes Gson produce Integer values, so {"like":3} reads as like = 3 rather
        // than 3.0.
        return gson.fromJson(data, new TypeToken<Map<String, Integer>>() {}.getType());
    }

    public String toDb(Map<String, Integer> map) {
        return gson.toJson(map);
    }
}
