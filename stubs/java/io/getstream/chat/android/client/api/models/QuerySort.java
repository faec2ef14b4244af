// Stand-in for Stream Chat client api.models.QuerySort (not served as a usable jar): sort fields for channel queries.
package io.getstream.chat.android.client.api.models;

import io.getstream.chat.android.client.models.Channel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class QuerySort<T> {

    private final List<String> fields = new ArrayList<>();
    private final List<Boolean> descending = new ArrayList<>();

    public QuerySort<T> asc(String field) {
        fields.add(field);
        descending.add(false);
        return this;
    }

    public QuerySort<T> desc(String field) {
        fields.add(field);
        descending.add(true);
        return this;
    }

    private static Date date(Channel c, String field) {
        switch (field) {
            case "created_at": return c.getCreatedAt();
            case "last_message_at": return c.getLastMessageAt() != null ? c.getLastMessageAt() : c.getCreatedAt();
            // Any field but these two sorts by updatedAt in this stub, unlike the library, which
            // compares the value of the field it is given.
            default: return c.getUpdatedAt();
        }
    }

    /** Orders channels by the sort fields (dates; channels without one last). */
    public Comparator<Channel> toChannelComparator() {
        return (a, b) -> {
            for (int i = 0; i < fields.size(); i++) {
                Date da = date(a, fields.get(i));
                Date db = date(b, fields.get(i));
                int c = da == null ? (db == null ? 0 : 1) : db == null ? -1 : da.compareTo(db) * (descending.get(i) ? -1 : 1);
                if (c != 0) return c;
            }
            return 0;
        };
    }
}
