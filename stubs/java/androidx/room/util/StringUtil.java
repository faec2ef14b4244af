// Stand-in for AndroidX Room's StringUtil (not served as a usable jar): builds the "?,?,?" placeholder lists of IN (...) queries.
package androidx.room.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static void appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append("?");
            if (i < count - 1) builder.append(",");
        }
    }
}
