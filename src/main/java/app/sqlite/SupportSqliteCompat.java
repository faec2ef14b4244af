/*
 * Static helpers for SupportSQLiteDatabase: isSupported always returns false and execUnsupported
 * always throws UnsupportedOperationException.
 */
package app.sqlite;

import android.annotation.SuppressLint;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SupportSqliteCompat {
    public static boolean isSupported(SupportSQLiteDatabase db) {
        return false;
    }

    public static void execUnsupported(
            SupportSQLiteDatabase db,
            String sql,
            @SuppressLint("ArrayReturn") Object[] bindArgs
    ) {
        throw new UnsupportedOperationException();
    }
}
