// Stand-in for AndroidX Room's RoomDatabase (not served as a usable jar): compiles statements and runs queries and transactions on the database its open helper opens.
package androidx.room;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class RoomDatabase {
    protected boolean mAllowMainThreadQueries;

    public abstract SupportSQLiteOpenHelper getOpenHelper();

    public void assertNotMainThread() {
        if (mAllowMainThreadQueries) return;
        if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since"
                    + " it may potentially lock the UI for a long period of time.");
        }
    }

    public void assertNotSuspendingTransaction() {
        // no coroutine transactions are tracked here, so nothing can be suspending
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        assertNotMainThread();
        assertNotSuspendingTransaction();
        return getOpenHelper().getWritableDatabase().compileStatement(sql);
    }

    public Cursor query(SupportSQLiteQuery query) {
        return query(query, null);
    }

    public Cursor query(SupportSQLiteQuery query, CancellationSignal signal) {
        assertNotMainThread();
        assertNotSuspendingTransaction();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        return signal != null ? db.query(query, signal) : db.query(query);
    }

    public void beginTransaction() {
        assertNotMainThread();
        // This always calls a plain beginTransaction and does no invalidation-tracker sync, unlike
        // Room, which syncs its triggers and begins a non-exclusive transaction when write-ahead
        // logging is on.
        getOpenHelper().getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getOpenHelper().getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getOpenHelper().getWritableDatabase().endTransaction();
    }

    public boolean inTransaction() {
        return getOpenHelper().getWritableDatabase().inTransaction();
    }
}
