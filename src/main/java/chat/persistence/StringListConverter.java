/*
 * Converts string lists to and from JSON arrays, using one Gson instance per converter.
 */
package chat.persistence;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** Stores string lists as JSON arrays; a NULL column reads back as an empty list. */
public final class StringListConverter {
    private final Gson gson = new Gson();

    public List<String> fromDb(String data) {
        if (data == null || data.isEmpty()) {
            return new ArrayList<>();
        }
        // ["u1","u2"] reads back as a two-item list; empty text, like NULL, gives an empty list.
        return gson.fromJson(data, new TypeToken<List<String>>() {}.getType());
    }

    public String toDb(List<String> list) {
        return gson.toJson(list);
    }
}
