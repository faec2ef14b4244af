// Stand-in for AndroidX SQLite's SupportSQLiteStatement (not served as a usable jar): a prepared statement that is run after binding.
package androidx.sqlite.db;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    void execute();

    int executeUpdateDelete();

    long executeInsert();

    long simpleQueryForLong();

    String simpleQueryForString();
}
