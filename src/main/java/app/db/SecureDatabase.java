package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import app.sync.AppUtils;
import app.sync.UserSession;

import java.io.File;
import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Wrapper around the shared encrypted database connection.
 */
public class SecureDatabase {
    /**
     * The connection is static, so every instance and repository shares it; opening once serves
     * them all.
     */
    private static SQLiteDatabase database;
    private AppDatabaseHelper helper;
    private Context context;
    private String password = "";

    /**
     * Instantiates a new Secure database.
     *
     * @param helper  the helper
     * @param context the context
     */
    public SecureDatabase(AppDatabaseHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    private SQLiteDatabase openWritable() {
        // The key is read from the session on each open, so a changed session password takes
        // effect only on the next open.
        password = new UserSession(context).getPassword();
        return helper.getWritableDatabase(password);
    }

    /**
     * Opens the shared connection if it is not open.
     */
    public void open() {
        ensureOpen();
    }

    /**
     * To change current db password to new password
     *
     * @param currentPassword the current password
     * @param changePassword  new key for the db
     */
    public void updatePassword(String currentPassword, String changePassword) {
        try {
            password = new UserSession(context).getPassword();
            String key = String.format("PRAGMA key = \"%s\";", password);
            String rekey = String.format("PRAGMA rekey = \"%s\";", changePassword);

            // The transaction is begun before keying and rekeying and is not committed; the
            // connection is closed afterwards, and the next ensureOpen reopens it with the session
            // password.
            database.rawExecSQL("BEGIN IMMEDIATE TRANSACTION;");
            database.rawExecSQL(key);
            database.rawExecSQL(rekey);
            database.close();
            password = changePassword;
            // Both session passwords are set to changePassword, the new db key, encrypted as the
            // session getters expect.
            String storedPassword = new AppUtils().encryptString(changePassword);
            new UserSession(context).setEncryptionPassword(storedPassword);
            new UserSession(context).setDbPassword(storedPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; the shared connection stays open.
     */
    public void flush() {
    }


    /**
     * Delete rows int.
     *
     * @param tableName   the table name
     * @param whereClause the where clause
     * @param whereArgs   the where args
     * @return the int
     */
    public int deleteRows(String tableName, String whereClause, String[] whereArgs) {
        int i = 0;
        try {
            i = database.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Copies an existing plain database into an encrypted one and replaces it.
     */
    public void migrateToEncrypted(Context context) throws IOException {
        try {
            // Only the database named "Agencies" is migrated; if it is missing the session is
            // still marked encrypted.
            File original = context.getDatabasePath("Agencies");

            if (original.exists()) {
                password = new UserSession(context).getPassword();
                File temp = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());

                // The plain file is opened with an empty key, then its contents are exported into
                // the attached encrypted copy.
                SQLiteDatabase db = SQLiteDatabase.openDatabase(original.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
                db.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", temp.getAbsolutePath(), password));
                db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
                db.rawExecSQL("DETACH DATABASE encrypted;");

                // The export does not carry the schema version, so it is copied by hand to stop
                // the helper rerunning upgrades.
                int version = db.getVersion();
                db.close();

                db = SQLiteDatabase.openDatabase(temp.getAbsolutePath(), password, null, SQLiteDatabase.OPEN_READWRITE);
                db.setVersion(version);
                db.close();

                // The original is replaced only after the copy is closed; neither delete nor
                // rename is checked.
                original.delete();
                temp.renameTo(original);
            }
            new UserSession(context).markDbEncrypted();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close.
     */
    public void close() {
        flush();
    }

    /**
     * Gets database.
     *
     * @return the database
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }


    /**
     * Insert row long.
     *
     * @param tableName the table name
     * @param values    value for insert
     * @return the long
     */
    public long insertRow(String tableName, ContentValues values) {
        long i = 0;
        try {
            // ROW ID
            i = database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Ensure open.
     */
    public void ensureOpen() {
        // A connection closed by a rekey reopens here with whatever key the session now holds.
        if (database == null || !database.isOpen()) {
            database = openWritable();
        }
    }

    /**
     * To reset db password
     */
    public void prepareForUpdate() {
        try {
            password = new UserSession(context).getPassword();
            String defaultPassword = "admin";
            String key = String.format("PRAGMA key = \"%s\";", password);
            String rekey = String.format("PRAGMA rekey = \"%s\";", defaultPassword);

            // Same sequence as changePassword, but the new key is the fixed default and the saved
            // credentials are cleared.
            database.rawExecSQL("BEGIN IMMEDIATE TRANSACTION;");
            database.rawExecSQL(key);
            database.rawExecSQL(rekey);
            database.close();
            password = defaultPassword;
            new UserSession(context).clearSavedCredentials();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Query from database
     *
     * @param query         Query
     * @param selectionArgs null
     * @return cursor
     */
    public Cursor rawQuery(String query, String[] selectionArgs) {
        try {
            // A failed query returns null, so callers must check for null before using the cursor.
            return database.rawQuery(query, selectionArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing; writes are not wrapped in a transaction.
     */
    public void commit() {
    }
    /**
     * update row in db
     *
     * @param tableName   Table name
     * @param values      values to update
     * @param whereClause where
     * @param whereArgs   conditions
     */
    public int updateRows(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        int i = 0;
        try {
            i = database.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
