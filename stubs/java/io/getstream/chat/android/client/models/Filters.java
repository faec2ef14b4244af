// Stand-in for Stream Chat client models.Filters (not served as a usable jar): builds FilterObjects over channel fields
// (type, id, cid, team, name, members).
package io.getstream.chat.android.client.models;

import io.getstream.chat.android.client.api.models.FilterObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public final class Filters {

    private Filters() {
    }

    static Object field(Channel channel, String field) {
        switch (field) {
            case "type": return channel.getType();
            case "id": return channel.getId();
            case "cid": return channel.getCid();
            case "team": return channel.getTeam();
            case "name": return channel.getName();
            case "members": {
                List<String> ids = new ArrayList<>();
                for (Member m : channel.getMembers()) ids.add(m.getUserId());
                return ids;
            }
            default: return channel.getExtraData().get(field);
        }
    }

    /**
     * These filters are matched locally against channels; in Stream Chat a FilterObject only
     * describes the query and the server applies it.
     */
    public static FilterObject eq(String field, Object value) {
        return new FilterObject() {
            @Override
            public boolean matches(Channel channel) {
                Object actual = field(channel, field);
                if (actual instanceof Collection && value instanceof Collection) {
                    return new HashSet<>((Collection<?>) actual).equals(new HashSet<>((Collection<?>) value));
                }
                if (actual instanceof Collection) {
                    return ((Collection<?>) actual).contains(value);
                }
                return actual != null && actual.equals(value);
            }
        };
    }

    public static FilterObject in(String field, List<?> values) {
        return new FilterObject() {
            @Override
            public boolean matches(Channel channel) {
                Object actual = field(channel, field);
                if (actual instanceof Collection) {
                    for (Object v : values) {
                        if (((Collection<?>) actual).contains(v)) return true;
                    }
                    return false;
                }
                return values.contains(actual);
            }
        };
    }

    public static FilterObject and(FilterObject... filters) {
        return new FilterObject() {
            @Override
            public boolean matches(Channel channel) {
                for (FilterObject f : filters) {
                    if (!f.matches(channel)) return false;
                }
                return true;
            }
        };
    }

    public static FilterObject or(FilterObject... filters) {
        return new FilterObject() {
            @Override
            public boolean matches(Channel channel) {
                for (FilterObject f : filters) {
                    if (f.matches(channel)) return true;
                }
                return false;
            }
        };
    }
}
