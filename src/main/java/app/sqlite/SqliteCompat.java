/*
 * Static helpers that each forward to a single Android SQLite call: deleting a database file,
 * running a raw query with a cursor factory and cancellation signal, switching write-ahead
 * logging, and creating or cancelling a CancellationSignal.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.CancellationSignal;

import java.io.File;

public final class SqliteCompat {
    public static boolean deleteDatabase(File file) {
        return SQLiteDatabase.deleteDatabase(file);
    }

    /**
     * Reorders the arguments to fit SQLiteDatabase.rawQueryWithFactory, whose factory comes first.
     */
    public static Cursor rawQuery(
            SQLiteDatabase db,
            String sql,
            String[] selectionArgs,
            String editTable,
            CancellationSignal cancellationSignal,
            SQLiteDatabase.CursorFactory factory
    ) {
        return db.rawQueryWithFactory(factory, sql, selectionArgs, editTable, cancellationSignal);
    }

    public static CancellationSignal createCancellationSignal() {
        return new CancellationSignal();
    }

    public static boolean isWriteAheadLoggingEnabled(SQLiteDatabase db) {
        return db.isWriteAheadLoggingEnabled();
    }

    public static void setWriteAheadEnabled(SQLiteOpenHelper helper, boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    public static void cancel(CancellationSignal cancellationSignal) {
        cancellationSignal.cancel();
    }
}
