// Stand-in for AndroidX Room's CursorUtil (not served as a usable jar): column lookups that also match back-quoted names.
package androidx.room.util;

import android.database.Cursor;

public final class CursorUtil {
    private CursorUtil() {
    }

    public static int getColumnIndex(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        if (index >= 0) return index;
        // No suffix match follows, which Room adds on API 25 and lower.
        return c.getColumnIndex("`" + name + "`");
    }

    public static int getColumnIndexOrThrow(Cursor c, String name) {
        int index = getColumnIndex(c, name);
        if (index >= 0) return index;
        throw new IllegalArgumentException("column '" + name + "' does not exist");
    }
}
