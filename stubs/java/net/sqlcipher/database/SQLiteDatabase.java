// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (not served as a usable jar):
// hands every call on to android.database.sqlite.SQLiteDatabase. Keys and passwords are accepted
// and ignored; the database file is plain SQLite.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The native library is not needed: plain SQLite comes with the framework. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password,
                                              android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
        // The password never reaches the framework call, unlike SQLCipher, which keys the
        // connection with it, so a file SQLCipher encrypted cannot be read through this stub.
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
    }

    /**
     * Runs a statement as given. PRAGMA key/rekey are no-ops on plain SQLite; sqlcipher_export(name)
     * copies every table of the main database into the attached database of that name.
     */
    public void rawExecSQL(String sql) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)^\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']+)'\\s*\\)").matcher(sql);
        if (m.find()) {
            export(m.group(1));
        } else {
            db.execSQL(sql);
        }
    }

    private void export(String target) {
        // Only tables and their rows are copied here, unlike SQLCipher's sqlcipher_export, which
        // also carries indexes, views, triggers and the user_version into the target database.
        Cursor c = db.rawQuery("SELECT name, sql FROM main.sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        try {
            while (c.moveToNext()) {
                String name = c.getString(0);
                db.execSQL(c.getString(1).replaceFirst("(?i)^CREATE\\s+TABLE\\s+(IF\\s+NOT\\s+EXISTS\\s+)?",
                        "CREATE TABLE $1" + target + "."));
                db.execSQL("INSERT INTO " + target + ".\"" + name + "\" SELECT * FROM main.\"" + name + "\"");
            }
        } finally {
            c.close();
        }
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    /** As SQLCipher's native close, a transaction still open on this thread is rolled back first. */
    public void close() {
        while (db.isOpen() && db.inTransaction()) {
            db.endTransaction();
        }
        db.close();
    }
}
