// Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper (not served as a usable jar): opens the database a RoomDatabase works on.
package androidx.sqlite.db;

import java.io.Closeable;

public interface SupportSQLiteOpenHelper extends Closeable {
    String getDatabaseName();

    SupportSQLiteDatabase getWritableDatabase();

    SupportSQLiteDatabase getReadableDatabase();
}
