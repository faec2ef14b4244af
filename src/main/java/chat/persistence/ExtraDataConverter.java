/*
 * Converts custom-field maps to and from JSON text, using one Gson instance per converter.
 */
package chat.persistence;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/** Stores custom fields as a JSON object; a NULL column reads back as an empty map. */
public final class ExtraDataConverter {
    private final Gson gson = new Gson();

    public Map<String, Object> fromDb(String data) {
        // Empty text counts as NULL too.
        if (data == null || data.isEmpty()) {
            return new HashMap<>();
        }
        // Gson reads untyped JSON numbers as Double, so {"n":1} comes back with n = 1.0.
        return gson.fromJson(data, new TypeToken<Map<String, Object>>() {}.getType());
    }

    public String toDb(Map<String, Object> map) {
        return gson.toJson(map);
    }
}
