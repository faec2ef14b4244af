// Stand-in for AndroidX SQLite's SupportSQLiteQuery (not served as a usable jar): SQL text plus the arguments it binds to a program.
package androidx.sqlite.db;

public interface SupportSQLiteQuery {
    String getSql();

    void bindTo(SupportSQLiteProgram statement);

    int getArgCount();
}
